/*
 * A TextView subclass with only the inflation constructor, so layouts can declare it by name and
 * give it its cover styling in XML.
 */
package com.qd.smreader.bookshelf;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A book as the shelf shows it: a cover with the book's name on it.
 */
public class BookShelfImageView extends TextView {

    public BookShelfImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
