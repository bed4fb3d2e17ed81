/*
 * A mutable shelf entry shared by the controller's map and the views. selected is flipped in
 * place, so it survives view recycling until the next rescan builds new items.
 */
package com.qd.smreader.bookshelf.model;

import java.io.File;

/**
 * 书架上的一项：书籍文件或分类文件夹
 */
public class BookshelfItem {
    public final File file;
    public final String name;
    public final boolean isFolder;
    /** 阅读记录里的书籍ID，本地导入的书为null */
    public String bookId;
    /** 新章节数 */
    public int newChapterNum;
    /** 文件夹里的书数 */
    public int bookCount;
    public boolean selected;

    public BookshelfItem(File file, String name, boolean isFolder) {
        this.file = file;
        this.name = name;
        this.isFolder = isFolder;
    }
}
