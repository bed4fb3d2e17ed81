package com.qd.smreader.bookshelf.newbookshelf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.app.coolreader.R;

/**
 * 在书架上方画出长按的格子的矩形框
 */
public class DragShadowDrawView extends View {

    private final Paint paint = new Paint();
    private Rect frame;

    public DragShadowDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(context.getResources().getColor(R.color.bookshelf_drag_frame));
    }

    /**
     * @param frame 相对本View的矩形，null为不画
     */
    public void setFrame(Rect frame) {
        if (frame == null ? this.frame != null : !frame.equals(this.frame)) {
            this.frame = frame;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (frame != null) {
            canvas.drawRect(frame, paint);
        }
    }
}
