/*
 * A TextView that listens to its own clicks: one tap sets closed and hides the view with GONE, and
 * closed is never reset in this class.
 */
package com.qd.smreader.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The reader's bottom line (book title and progress). The reader hides it while a menu is open;
 * a tap closes it for the rest of the reading.
 */
public class GlobalPushReadView extends android.widget.TextView implements View.OnClickListener {
    private boolean closed;

    public GlobalPushReadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * Makes the view visible without reading closed; isClosed tells callers whether a tap has
     * closed it.
     */
    public void show() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        closed = true;
        setVisibility(View.GONE);
    }
}
