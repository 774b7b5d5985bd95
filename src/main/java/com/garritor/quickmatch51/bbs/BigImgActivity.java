/*
 * Shows full-screen, swipeable images from a comma-separated list of URLs passed in the launching
 * Intent, starting at a given index. onCreate splits the "imgs" extra into imageUrls and hands
 * that list to an inner PagerAdapter, which creates one Glide-loaded ImageView per page. A
 * page-change listener keeps the "current/total" counter in step. The adapter and the counter read
 * the same list object, so both see the same total.
 */
package com.garritor.quickmatch51.bbs;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图展示页面
 */
public class BigImgActivity extends Activity
{
    private ViewPager viewPager;
    private TextView numberText; // 显示图片的数量/总数量
    private List<String>imageUrls = new ArrayList<>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置全屏显示
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_big_img);
        
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        numberText = (TextView) findViewById(R.id.tv_img_num);

        // Index of the image to open first; it defaults to 0 when the extra is absent.
        int position = getIntent().getIntExtra("intwhich", 0);
        String imgs = getIntent().getStringExtra("imgs");
        // Example: "a.jpg,b.jpg" yields two URLs and shows 1/2 at position 0, while a value with
        // no comma becomes a one-element list; String.split drops trailing empty pieces, so
        // "a.jpg," still yields one URL.
        if(StringUtil.isNotEmpty(imgs)){
            if(imgs.contains(",")) {
                String[] s = imgs.split(",");
                for (int i = 0; i < s.length; i++) {
                    imageUrls.add(s[i]);
                }
            }else{
                imageUrls.add(imgs);
            }
        }

        viewPager.setAdapter(new ImagePagerAdapter(this, imageUrls));
        // The counter is 1-based while pager positions are 0-based, so position 2 of 5 reads 3/5.
        numberText.setText((position+1)+"/"+ imageUrls.size());
        viewPager.setCurrentItem(position);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                numberText.setText((position+1)+"/"+ imageUrls.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    /**
     * 图片小部件显示 PagerAdapter
     */
    private class ImagePagerAdapter extends PagerAdapter {
        private Context context;
        private List<String> imageUrls;

        public ImagePagerAdapter(Context context, List<String> mImagesResourcesId) {
            this.context = context;
            this.imageUrls = mImagesResourcesId;
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the ImageView itself as the page key, so an identity
            // comparison is enough.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView image = new ImageView(context);
            // CENTER_CROP fills the whole page and trims whatever overflows, rather than
            // letterboxing.
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(context).load(imageUrls.get(position)).into(image);
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            ImageView bmp = (ImageView) object;
            Drawable d = bmp.getDrawable();
            // Clearing the callback detaches the drawable from the removed view, so it stops
            // asking that view to redraw.
            if (d != null)
                d.setCallback(null);

        }

    }
}
