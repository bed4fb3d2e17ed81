/*
 * Immutable value for one chapter of a book's list, built by ChapterListParser from one JSON
 * entry; the chapter page marks paid chapters in the list.
 */
package com.qd.smreader.zone.novelzone;

/**
 * One chapter of a book's chapter list.
 */
public class ChapterItem {
    private final String id;
    private final String name;
    private final int chapterIndex;
    private final boolean paid;

    public ChapterItem(String id, String name, int chapterIndex, boolean paid) {
        this.id = id;
        this.name = name;
        this.chapterIndex = chapterIndex;
        this.paid = paid;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public boolean isPaid() {
        return paid;
    }
}
