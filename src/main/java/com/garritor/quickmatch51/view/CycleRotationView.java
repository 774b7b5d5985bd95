/*
 * Shows banner images in a ViewPager whose pages are ImageViews loaded by Glide, and moves to the
 * next page every INTERVAL_MS while the view is attached. setUrls copies the banners into the list
 * that both the adapter and the rotation runnable read, refreshes the adapter, jumps to page 0 and
 * reschedules. Attaching reschedules and detaching cancels. The runnable reposts itself through
 * restartRotation, so at most one turn is pending at a time, and none while fewer than two banners
 * are held.
 */
package com.garritor.quickmatch51.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garritor.quickmatch51.domain.BannerBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图: shows the banners' images in a ViewPager that moves on to the next image every few
 * seconds (wrapping to the first) while the view is attached; a tap reports the banner's index.
 */
public class CycleRotationView extends FrameLayout {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private static final long INTERVAL_MS = 3000;

    private final ViewPager pager;
    private final List<BannerBean> banners = new ArrayList<>();
    private OnItemClickListener listener;

    /**
     * Advances one page modulo the banner count: with 3 banners, page 2 goes to (2+1)%3 = 0. It is
     * posted only while more than one banner is held, so the modulo never divides by zero, and it
     * then queues the next turn itself.
     */
    private final Runnable rotation = new Runnable() {
        @Override
        public void run() {
            pager.setCurrentItem((pager.getCurrentItem() + 1) % banners.size());
            restartRotation();
        }
    };

    public CycleRotationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The pager is built in code and fills the frame; its adapter is set once here and later
        // refreshed by setUrls.
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.setAdapter(new BannerAdapter());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** Replaces the banners shown (a copy of the list is kept) and restarts from the first. */
    public void setUrls(List<BannerBean> list) {
        banners.clear();
        if (list != null) {
            banners.addAll(list);
        }
        pager.getAdapter().notifyDataSetChanged();
        pager.setCurrentItem(0, false);
        restartRotation();
    }

    /** Schedules the next turn; a single banner (or none) does not rotate. */
    private void restartRotation() {
        // Removing first keeps at most one turn queued, so overlapping calls from attach and
        // setUrls do not make the rotation faster.
        removeCallbacks(rotation);
        if (banners.size() > 1) {
            postDelayed(rotation, INTERVAL_MS);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartRotation();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops the self-reposting runnable from continuing after the view has
        // left the window.
        removeCallbacks(rotation);
        super.onDetachedFromWindow();
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return banners.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(container.getContext()).load(banners.get(position).getImgUrl()).into(imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured when the page is built; every page is rebuilt after a
                    // change of banners, so it matches the current list.
                    if (listener != null) {
                        listener.onItemClick(v, position);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Rebuild every page when the banners change.
            return POSITION_NONE;
        }
    }
}
