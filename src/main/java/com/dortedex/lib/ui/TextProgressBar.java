package com.dortedex.lib.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A {@link android.widget.ProgressBar} subclass with additional support for text rendering.
 * To set the text, use one of the provided setter methods.
 *
 * The text is rendered at the vertical center of the view, at the points:
 * - Start text: startTextPaddingStart
 * - End text: getWidth() - (text bounds width of endText) - endTextPaddingEnd
 */
public class TextProgressBar extends ProgressBar {

    private String startText = "";
    private String endText = "";

    private int startTextPaddingStart = 0;
    private int startTextSize = 0;
    private int startTextColor;

    private int endTextPaddingEnd = 0;
    private int endTextSize = 0;
    private int endTextColor;

    private Paint startTextPaint;
    private Paint endTextPaint;

    public TextProgressBar(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public TextProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    /**
     * Sets the text to be rendered at the start of the view.
     */
    public synchronized void setStartText(String startText) {
        this.startText = startText;
        // Redraws the view with the new text; a null text would fail in onDraw on length().
        invalidate();
    }

    /**
     * Returns the text rendered at the start of the view.
     */
    public synchronized String getStartText() {
        return startText;
    }

    /**
     * Sets the text rendered at the end of the view.
     */
    public synchronized void setEndText(String endText) {
        this.endText = endText;
        invalidate();
    }

    /**
     * Returns the text rendered at the end of the view.
     */
    public synchronized String getEndText() {
        return endText;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Rect bounds = new Rect();

        // Start text
        startTextPaint.setColor(startTextColor);
        startTextPaint.setTextSize(startTextSize);
        startTextPaint.getTextBounds(startText, 0, startText.length(), bounds);
        float xPos = startTextPaddingStart;
        // Subtracting the bounds centre (negative for text above the baseline) places the text's
        // visual middle at half the height. Example: height 40, bounds top -12 bottom 0 gives
        // centerY -6 and baseline 26.
        float yPos = ((getHeight() / 2) - bounds.centerY());
        canvas.drawText(startText, xPos, yPos, startTextPaint);

        // A fresh Rect so the end text measurement does not reuse the start text bounds.
        bounds = new Rect();

        // End text
        endTextPaint.setColor(endTextColor);
        endTextPaint.setTextSize(endTextSize);
        endTextPaint.getTextBounds(endText, 0, endText.length(), bounds);
        // Right-aligns the end text. Example: width 300, text width 50, padding 10 gives x 240.
        xPos = getWidth() - (bounds.width() + endTextPaddingEnd);
        yPos = ((getHeight() / 2) - bounds.centerY());
        canvas.drawText(endText, xPos, yPos, endTextPaint);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Zero for defStyleAttr and defStyleRes, so only attrs and the theme supply values;
        // defaults below apply otherwise.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.TextProgressBar,
                0, 0);

        try {
            startText = getString(a, R.styleable.TextProgressBar_startText, "");
            startTextPaddingStart = a.getDimensionPixelSize(R.styleable.TextProgressBar_startTextPaddingStart, 0);
            startTextSize = a.getDimensionPixelSize(R.styleable.TextProgressBar_startTextSize, 0);
            startTextColor = a.getColor(R.styleable.TextProgressBar_startTextColor, 0);

            endText = getString(a, R.styleable.TextProgressBar_endText, "");
            endTextPaddingEnd = a.getDimensionPixelSize(R.styleable.TextProgressBar_endTextPaddingEnd, 0);
            endTextSize = a.getDimensionPixelSize(R.styleable.TextProgressBar_endTextSize, 0);
            endTextColor = a.getColor(R.styleable.TextProgressBar_endTextColor, 0);
        } finally {
            // TypedArrays are pooled and must be recycled, even if reading an attribute throws.
            a.recycle();
        }

        startTextPaint = new Paint();
        endTextPaint = new Paint();
    }

    private String getString(TypedArray a, int index, String defaultValue) {
        // getString returns null for an attribute that is not set; the fallback keeps onDraw from
        // getting null text.
        String value = a.getString(index);
        if (value == null) {
            value = defaultValue;
        }

        return value;
    }
}
