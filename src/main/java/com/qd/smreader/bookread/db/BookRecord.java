/*
 * Holds one shelf book's chapter-update record as public fields set in one constructor call;
 * BookFileCallback builds one for each downloaded book, with both chapter counts 0, an empty last
 * chapter and the local file path in href.
 */
package com.qd.smreader.bookread.db;

/**
 * 书架书籍的章节更新记录
 */
public final class BookRecord {
    public String bookId;
    public String bookName;
    /** 最后更新时间，单位秒 */
    public long updateTime;
    public String href;
    public boolean isFull;
    public int chapterNum;
    public int newChapterNum;
    public String lastChapter;

    public BookRecord(String bookId, String bookName, long updateTime, String href, boolean isFull,
            int chapterNum, int newChapterNum, String lastChapter) {
        this.bookId = bookId;
        this.bookName = bookName;
        this.updateTime = updateTime;
        this.href = href;
        this.isFull = isFull;
        this.chapterNum = chapterNum;
        this.newChapterNum = newChapterNum;
        this.lastChapter = lastChapter;
    }
}
