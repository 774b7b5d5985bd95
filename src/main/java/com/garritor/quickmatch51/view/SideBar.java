/*
 * Draws the 27 index letters in equal-height cells and turns a vertical touch position into one of
 * them. onDraw and onTouchEvent divide the height by LETTERS.length in the same way, so a touch
 * lands on the letter drawn there. chosen remembers the current letter, so the listener and
 * overlay fire only when it changes, and it is cleared when the finger lifts.
 */
package com.garritor.quickmatch51.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 字母索引条: the letters A-Z and # stacked from top to bottom. Touching or sliding over a letter
 * reports it to the OnLetterChangedListener and shows it in the overlay TextView; lifting the
 * finger hides the overlay again.
 */
public class SideBar extends View {

    public interface OnLetterChangedListener {
        void onLetterChanged(String letter);
    }

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLetterChangedListener listener;
    private TextView overlay;
    /**
     * A value of -1 means no letter is held; it is reset on lift, so touching the same letter
     * again reports it anew.
     */
    private int chosen = -1;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#666666"));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                context.getResources().getDisplayMetrics()));
    }

    public void setOnLetterChangedListener(OnLetterChangedListener listener) {
        this.listener = listener;
    }

    /** The view that shows the touched letter in large type while a finger is down. */
    public void setOverlay(TextView overlay) {
        this.overlay = overlay;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellHeight = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            // Each baseline is the cell's centre plus a third of the text size, which roughly
            // centres the glyph vertically in its cell.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cellHeight * i + cellHeight / 2 + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            chosen = -1;
            if (overlay != null) overlay.setVisibility(GONE);
            return true;
        }
        // Before layout the height is 0, and the division below would have nothing to map onto.
        if (getHeight() == 0) return true;
        // With a 540 px height, y = 100 gives 100 / 540 × 27 = 5, the letter F.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        // Slides above or below the bar clamp to A or #.
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        if (index != chosen) {
            chosen = index;
            if (overlay != null) {
                overlay.setText(LETTERS[index]);
                overlay.setVisibility(VISIBLE);
            }
            if (listener != null) {
                listener.onLetterChanged(LETTERS[index]);
            }
        }
        return true;
    }
}
