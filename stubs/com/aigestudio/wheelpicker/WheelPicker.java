/*
 * Stand-in for com.aigestudio.wheelpicker.WheelPicker (WheelPicker library), which no registry serves.
 * Written from the app's calls: a vertical wheel of visibleItemCount rows with the selected item in
 * the middle. A vertical drag moves through the items; on release the wheel settles on the nearest
 * item and tells its listeners. The look setters shape the drawing.
 */
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    public interface OnWheelChangeListener {
        void onWheelScrolled(int offset);

        void onWheelSelected(int position);

        void onWheelScrollStateChanged(int state);
    }

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List data = new ArrayList();
    private int selectedPosition;
    private float dragOffset;
    private float lastY;
    private int visibleItemCount = 5;
    private int itemTextSize = 40;
    private int itemTextColor = Color.WHITE;
    private int itemSpace = 20;
    private boolean cyclic;
    private boolean curved;
    private boolean atmospheric;
    private boolean indicator;
    private int indicatorColor = Color.WHITE;
    private int indicatorSize = 2;
    private OnItemSelectedListener onItemSelectedListener;
    private OnWheelChangeListener onWheelChangeListener;

    public WheelPicker(Context context) {
        this(context, null);
    }

    /**
     * This stub reads none of the library's custom XML attributes, unlike the library, which takes
     * its look from styled attributes. Only the setters shape the wheel here.
     */
    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List data) {
        this.data = data;
        selectedPosition = clamp(selectedPosition);
        requestLayout();
        invalidate();
    }

    public void setSelectedItemPosition(int position) {
        selectedPosition = clamp(position);
        dragOffset = 0;
        invalidate();
    }

    public int getCurrentItemPosition() {
        return selectedPosition;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) { onItemSelectedListener = listener; }
    public void setOnWheelChangeListener(OnWheelChangeListener listener) { onWheelChangeListener = listener; }
    public void setVisibleItemCount(int count) { visibleItemCount = count; requestLayout(); invalidate(); }
    public void setItemTextSize(int size) { itemTextSize = size; requestLayout(); invalidate(); }
    public void setItemTextColor(int color) { itemTextColor = color; invalidate(); }
    public void setItemSpace(int space) { itemSpace = space; requestLayout(); invalidate(); }
    public void setCyclic(boolean cyclic) { this.cyclic = cyclic; invalidate(); }
    public void setCurved(boolean curved) { this.curved = curved; invalidate(); }
    public void setAtmospheric(boolean atmospheric) { this.atmospheric = atmospheric; invalidate(); }
    public void setIndicator(boolean indicator) { this.indicator = indicator; invalidate(); }
    public void setIndicatorColor(int color) { indicatorColor = color; invalidate(); }
    public void setIndicatorSize(int size) { indicatorSize = size; invalidate(); }

    private int itemHeight() {
        return itemTextSize + itemSpace;
    }

    private int clamp(int position) {
        return Math.max(0, Math.min(position, data.size() - 1));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(itemTextSize * 4, widthMeasureSpec),
                resolveSize(itemHeight() * visibleItemCount, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                if (onWheelChangeListener != null) onWheelChangeListener.onWheelScrollStateChanged(SCROLL_STATE_DRAGGING);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                if (onWheelChangeListener != null) onWheelChangeListener.onWheelScrolled((int) dragOffset);
                invalidate();
                return true;
            // On release this stub jumps straight to the nearest item and reports idle at once.
            // The library instead keeps the wheel moving with a fling and a scroller, and reports
            // a scrolling state before it settles and calls its listeners.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int target = selectedPosition - Math.round(dragOffset / itemHeight());
                if (cyclic && !data.isEmpty()) target = Math.floorMod(target, data.size());
                selectedPosition = clamp(target);
                dragOffset = 0;
                invalidate();
                if (onWheelChangeListener != null) onWheelChangeListener.onWheelScrollStateChanged(SCROLL_STATE_IDLE);
                if (!data.isEmpty()) {
                    if (onItemSelectedListener != null) onItemSelectedListener.onItemSelected(this, data.get(selectedPosition), selectedPosition);
                    if (onWheelChangeListener != null) onWheelChangeListener.onWheelSelected(selectedPosition);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centreX = getWidth() / 2f;
        float centreY = getHeight() / 2f;
        int itemHeight = itemHeight();
        float reach = itemHeight * (visibleItemCount / 2 + 1);
        int shift = Math.round(dragOffset / itemHeight);
        for (int row = -visibleItemCount / 2 - 1; row <= visibleItemCount / 2 + 1; row++) {
            int position = selectedPosition - shift + row;
            if (cyclic && !data.isEmpty()) position = Math.floorMod(position, data.size());
            if (position < 0 || position >= data.size()) continue;
            float y = centreY + (row * itemHeight) + (dragOffset - shift * itemHeight);
            float distance = Math.abs(y - centreY) / reach;
            if (distance >= 1) continue;
            float scale = curved ? (float) Math.cos(distance * Math.PI / 2) : 1f;
            paint.setTextSize(itemTextSize * (0.5f + 0.5f * scale));
            paint.setColor(itemTextColor);
            paint.setAlpha(atmospheric ? (int) (255 * (1 - distance)) : Color.alpha(itemTextColor));
            if (curved) y = centreY + (float) Math.sin((y - centreY) / reach * Math.PI / 2) * reach * 0.8f;
            canvas.drawText(String.valueOf(data.get(position)), centreX, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
        if (indicator) {
            paint.setColor(indicatorColor);
            float half = itemHeight / 2f;
            canvas.drawRect(0, centreY - half - indicatorSize, getWidth(), centreY - half, paint);
            canvas.drawRect(0, centreY + half, getWidth(), centreY + half + indicatorSize, paint);
        }
    }
}
