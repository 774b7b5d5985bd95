/*
 * Draws five stars from one reused Path and maps touches to a whole-star rating. onMeasure sizes
 * the view to the stars, gaps and padding, and onDraw fills each star whose index is below rating.
 * onTouchEvent turns the finger's x into a star count, then stores it, redraws and notifies the
 * listener only when the count changes.
 */
package com.garritor.quickmatch51.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 评分条: five stars drawn in a row; touching or dragging over them sets the rating to the number
 * of whole stars up to the finger (at least 1) and reports it to the OnRatingChangeListener.
 * Starts at 0 stars.
 */
public class RatingBar extends View {

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }

    private static final int STAR_COUNT = 5;
    private final Paint onPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint offPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private final int starSize;
    private final int gap;
    private float rating;
    private OnRatingChangeListener listener;

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        starSize = (int) (24 * density);
        gap = (int) (6 * density);
        onPaint.setColor(Color.parseColor("#ffb400"));
        offPaint.setColor(Color.parseColor("#dddddd"));
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 2 this is 5 × 48 + 4 × 12 = 288 px plus padding; resolveSize lets an exact or
        // smaller parent size win.
        int width = STAR_COUNT * starSize + (STAR_COUNT - 1) * gap + getPaddingLeft() + getPaddingRight();
        int height = starSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * (starSize + gap);
            buildStar(left + starSize / 2f, getPaddingTop() + starSize / 2f, starSize / 2f);
            // Star i is lit when i < rating, so a rating of 3 fills stars 0, 1 and 2.
            canvas.drawPath(star, i < rating ? onPaint : offPaint);
        }
    }

    /** A five-pointed star centred on (cx, cy) with outer radius r. */
    private void buildStar(float cx, float cy, float r) {
        // All stars share this one Path, so it is reset here and each star is drawn before the
        // next is built.
        star.reset();
        for (int i = 0; i < 10; i++) {
            // There are ten points, 36° apart, starting straight up. Even ones sit on the outer
            // radius and odd ones at 40% of it, and y is subtracted because screen y grows
            // downward.
            double angle = Math.PI / 2 + i * Math.PI / 5;
            float radius = i % 2 == 0 ? r : r * 0.4f;
            float x = (float) (cx + radius * Math.cos(angle));
            float y = (float) (cy - radius * Math.sin(angle));
            if (i == 0) star.moveTo(x, y); else star.lineTo(x, y);
        }
        star.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            float x = event.getX() - getPaddingLeft();
            // One cell is a star plus its gap, 60 px at density 2. So x = 70 gives ceil(1.17) = 2,
            // and x = 50, over the first gap, gives 1.
            int count = (int) Math.ceil(x / (starSize + gap));
            // Touches left of the first star (x ≤ 0) still give 1, and touches past the last give
            // 5.
            count = Math.max(1, Math.min(STAR_COUNT, count));
            if (count != rating) {
                rating = count;
                invalidate();
                if (listener != null) {
                    listener.onRatingChange(rating);
                }
            }
            // Consuming ACTION_DOWN is what brings the following MOVE and UP events to this view.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
