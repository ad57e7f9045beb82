/*
 * Stand-in for com.github.lzyzsd.circleprogress.ArcProgress (circleprogress library). Its only served
 * version, 1.1.0, lacks setText(String) and setBottomTextColor(int), which the app calls. Written
 * from the app's calls: an open arc in the unfinished colour with the part for progress/max over it
 * in the finished colour, the text and its suffix in the middle and the bottom text under them.
 */
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ArcProgress extends View {
    private static final float ARC_ANGLE = 288f;
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float strokeWidth = 10f;
    private int max = 100;
    private int progress;
    private int finishedStrokeColor = Color.WHITE;
    private int unfinishedStrokeColor = Color.DKGRAY;
    private String text = "";
    private int textColor = Color.WHITE;
    private float textSize;
    private String suffixText = "";
    private float suffixTextSize;
    private String bottomText = "";
    private int bottomTextColor = Color.WHITE;

    public ArcProgress(Context context) {
        this(context, null);
    }

    /**
     * This stub reads none of the library's custom XML attributes, unlike the library, which takes
     * its colours, sizes and texts from them.
     */
    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float sp = getResources().getDisplayMetrics().scaledDensity;
        textSize = 30 * sp;
        suffixTextSize = 14 * sp;
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * This stub stores any max, even zero or negative, where the library ignores a max that is not
     * above zero.
     */
    public void setMax(int max) { this.max = max; invalidate(); }
    /**
     * This stub keeps a progress above max as it is and only clamps it while drawing. The library
     * instead wraps it by max.
     */
    public void setProgress(int progress) { this.progress = progress; invalidate(); }
    public void setStrokeWidth(float strokeWidth) { this.strokeWidth = strokeWidth; invalidate(); }
    public void setFinishedStrokeColor(int color) { finishedStrokeColor = color; invalidate(); }
    public void setUnfinishedStrokeColor(int color) { unfinishedStrokeColor = color; invalidate(); }
    public void setText(String text) { this.text = text; invalidate(); }
    public void setTextColor(int color) { textColor = color; invalidate(); }
    public void setTextSize(float size) { textSize = size; invalidate(); }
    public void setSuffixText(String suffixText) { this.suffixText = suffixText; invalidate(); }
    public void setSuffixTextSize(float size) { suffixTextSize = size; invalidate(); }
    public void setBottomText(String bottomText) { this.bottomText = bottomText; invalidate(); }
    public void setBottomTextColor(int color) { bottomTextColor = color; invalidate(); }

    public int getProgress() { return progress; }
    public String getText() { return text; }
    public String getSuffixText() { return suffixText; }
    public String getBottomText() { return bottomText; }
    public int getFinishedStrokeColor() { return finishedStrokeColor; }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + strokeWidth / 2;
        float top = (getHeight() - size) / 2 + strokeWidth / 2;
        rect.set(left, top, left + size - strokeWidth, top + size - strokeWidth);
        float start = 270 - ARC_ANGLE / 2;
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setColor(unfinishedStrokeColor);
        canvas.drawArc(rect, start, ARC_ANGLE, false, arcPaint);
        float part = max > 0 ? Math.max(0, Math.min(progress, max)) / (float) max : 0;
        arcPaint.setColor(finishedStrokeColor);
        canvas.drawArc(rect, start, ARC_ANGLE * part, false, arcPaint);

        float centreX = rect.centerX();
        float centreY = rect.centerY();
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        float textWidth = textPaint.measureText(text);
        textPaint.setTextSize(suffixTextSize);
        float suffixWidth = suffixText.isEmpty() ? 0 : textPaint.measureText(suffixText) + suffixTextSize / 4;
        float baseline = centreY + textSize / 3;
        textPaint.setTextSize(textSize);
        // This stub draws the text set through setText, where the library draws the current
        // progress number in the middle.
        canvas.drawText(text, centreX - suffixWidth / 2, baseline, textPaint);
        if (suffixWidth > 0) {
            textPaint.setTextSize(suffixTextSize);
            canvas.drawText(suffixText, centreX + textWidth / 2 + suffixTextSize / 4, baseline, textPaint);
        }
        textPaint.setColor(bottomTextColor);
        textPaint.setTextSize(suffixTextSize);
        canvas.drawText(bottomText, centreX, rect.bottom - suffixTextSize / 2, textPaint);
    }
}
