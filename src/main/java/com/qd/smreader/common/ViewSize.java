package com.qd.smreader.common;

/**
 * 宽高
 */
public class ViewSize {
    public int width;
    public int height;

    public ViewSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
