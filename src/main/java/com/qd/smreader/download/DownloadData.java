/*
 * An immutable holder of a download's name, url and type, set once in the constructor and read
 * through getters; the class defines no values for the int type.
 */
package com.qd.smreader.download;

/**
 * A book to download: its name on the shelf, the file's url and the kind of download.
 */
public class DownloadData {

    private final String name;

    private final String url;

    private final int type;

    public DownloadData(String name, String url, int type) {
        this.name = name;
        this.url = url;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }
}
