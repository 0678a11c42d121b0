/*
 * Builds a ViewPager over the images extra, with one ImageGalleryFragment per entry created when
 * the pager asks for it. It then jumps without animation to initialSelected and keeps the title in
 * step as pages change.
 */
package com.pritetro.android.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.pritetro.android.R;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Pages through the images (paths, made absolute by each page), starting at initialSelected. The
 * title shows the position, e.g. 2/5.
 */
@EActivity(R.layout.activity_image_gallery)
public class ImageGalleryActivity extends BaseActivity {
    @Extra
    ArrayList<String> images;
    @Extra
    int initialSelected;

    @ViewById(R.id.pager)
    ViewPager pager;

    @AfterViews
    void initViews() {
        // A missing extra becomes an empty list, which gives zero pages and leaves the title as it
        // was.
        if (images == null) {
            images = new ArrayList<>();
        }
        // FragmentStatePagerAdapter keeps only nearby pages alive and saves the state of the
        // others, so getItem may be called again for the same position.
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                ImageGalleryFragment fragment = new ImageGalleryFragment();
                fragment.setAsset(images.get(position));
                return fragment;
            }

            @Override
            public int getCount() {
                return images.size();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition(position);
            }
        });
        // The jump has no animation, and the title is then set from the pager's own position
        // rather than from initialSelected.
        pager.setCurrentItem(initialSelected, false);
        showPosition(pager.getCurrentItem());
    }

    void showPosition(int position) {
        if (images.size() > 0) {
            // Positions start at 0, so 1 is added: the third of four images shows 3/4.
            tvTitle.setText((position + 1) + "/" + images.size());
        }
    }
}
