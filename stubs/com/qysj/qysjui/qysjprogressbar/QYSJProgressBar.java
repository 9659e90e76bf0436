// Stand-in for the QYSJ UI library's level bar (not served by any registry here): a horizontal
// bar whose filled part follows progress / max, usable in layout XML.
package com.qysj.qysjui.qysjprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class QYSJProgressBar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int max = 100;
    private int progress;

    public QYSJProgressBar(Context context) {
        this(context, null);
    }

    public QYSJProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.LTGRAY);
        fillPaint.setColor(Color.rgb(0x4C, 0xAF, 0x50));
    }

    public void setMax(int max) {
        this.max = Math.max(0, max);
        progress = Math.min(progress, this.max);
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    /** Sets the level, clamped to 0..max. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultHeight = Math.round(8 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(defaultHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        canvas.drawRect(0, 0, width, height, trackPaint);
        if (max > 0 && progress > 0) {
            canvas.drawRect(0, 0, width * (float) progress / max, height, fillPaint);
        }
    }
}
