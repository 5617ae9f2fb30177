/*
 * Pages through the image URLs passed in the "images" extra, one full-size image per page, opening
 * on the page given by the "position" extra (0 when absent). onSubCreate reads both extras and
 * hands the pager an inner adapter. That adapter builds each page's ImageView only when the pager
 * asks for it and loads the URL with Glide. A page-change listener keeps the "n/total" title in
 * step as the user swipes.
 */
package com.vellalix.products.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alvovo.vellalix.R;
import com.bumptech.glide.Glide;
import com.vellalix.common.base.BaseActivity;

import java.util.List;

/**
 * Shows the "images" URLs one per page, starting at "position"; the title shows "n/total".
 */
public class ProductImageDisplayActivity extends BaseActivity {

    private List<String> images;

    @Override
    protected void onSubCreate(Bundle savedInstanceState) {
        setContentView(R.layout.base_activity_image_display);
        // Kept in a field because the adapter's count, its page loading and the title all read
        // this one list.
        images = getIntent().getStringArrayListExtra("images");
        int position = getIntent().getIntExtra("position", 0);

        ViewPager pager = (ViewPager) findViewById(R.id.base_pager);
        pager.setAdapter(new ImagePagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                showIndex(index);
            }
        });
        // Jumps straight to the start page with no scroll animation.
        pager.setCurrentItem(position, false);
        // The direct call is needed because, when the start page is 0, it is already current and
        // the listener gets no onPageSelected. Reading getCurrentItem rather than position also
        // uses the page the pager actually settled on.
        showIndex(pager.getCurrentItem());
    }

    private void showIndex(int index) {
        // Pages count from 0, so index 2 of 5 images reads "3/5".
        init((index + 1) + "/" + images.size());
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The new view is added to the container and also returned as the page's key. That is
            // why isViewFromObject compares by identity and destroyItem removes that same object.
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            Glide.with(imageView).load(images.get(position)).into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
