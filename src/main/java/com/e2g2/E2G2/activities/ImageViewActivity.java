/*
 * Displays image URLs full screen in a ViewPager, with one ImageView per page loaded through
 * Picasso, plus a page counter and a close button. onCreate reads the URLs and shows an empty
 * message when there are none. Otherwise it picks the start page (saved state wins over the intent
 * extra, then the value is clamped), sets the adapter, and adds a page listener that keeps the
 * counter in step. Every Picasso request is tagged with the activity, so onDestroy can cancel any
 * load still pending. destroyItem cancels a single page's load when the pager drops that page.
 */
package com.e2g2.E2G2.activities;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.e2g2.E2G2.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows pictures full screen, one per page.
 * <p>
 * Extras: "image_urls" (ArrayList&lt;String&gt;) and "selected_position" (int, the page to open
 * at; a -1 or any value out of range is clamped into the list). A counter shows "2 / 5".
 */
public class ImageViewActivity extends AppCompatActivity {

    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_SELECTED_POSITION = "selected_position";

    /**
     * Bundle key for the current page. It is written in onSaveInstanceState and read back in
     * onCreate, so a rotation reopens the same picture.
     */
    private static final String STATE_POSITION = "state_position";

    private ViewPager pager;
    private TextView counter;
    /**
     * Never null after onCreate, because a missing extra becomes an empty list.
     */
    private List<String> urls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);

        pager = (ViewPager) findViewById(R.id.vp_act_images);
        counter = (TextView) findViewById(R.id.tv_act_image_counter);
        TextView empty = (TextView) findViewById(R.id.tv_act_image_empty);

        findViewById(R.id.btn_act_image_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ArrayList<String> extraUrls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
        urls = extraUrls != null ? extraUrls : new ArrayList<String>();

        // There is nothing to page through, so the pager never gets an adapter and only the empty
        // message shows.
        if (urls.isEmpty()) {
            pager.setVisibility(View.GONE);
            counter.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
            return;
        }

        int position = getIntent().getIntExtra(EXTRA_SELECTED_POSITION, 0);
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt(STATE_POSITION, position);
        }
        // Clamps the position into 0..size-1; for example, 7 with 5 URLs becomes 4.
        position = Math.max(0, Math.min(position, urls.size() - 1));

        pager.setAdapter(new ImagesPagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showCounter(position);
            }
        });
        // false skips the scroll animation. The listener is not called when the start page is
        // already current (page 0), so the counter is set directly below.
        pager.setCurrentItem(position, false);
        showCounter(position);
        // A single picture needs no counter.
        counter.setVisibility(urls.size() > 1 ? View.VISIBLE : View.GONE);
    }

    private void showCounter(int position) {
        // Shows the 1-based page; for example, position 1 of 5 URLs passes 2 and 5 to the format
        // string.
        counter.setText(getString(R.string.act_image_counter, position + 1, urls.size()));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (pager != null) {
            outState.putInt(STATE_POSITION, pager.getCurrentItem());
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels every load tagged with this activity, so Picasso keeps no reference to it or its
        // ImageViews after it is gone.
        Picasso.with(this).cancelTag(this);
        super.onDestroy();
    }

    private class ImagesPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so an identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ImageViewActivity.this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The view is added to the container before it is returned, as PagerAdapter requires
            // of instantiateItem.
            container.addView(imageView);

            String url = urls.get(position);
            if (TextUtils.isEmpty(url)) {
                // Picasso rejects an empty path.
                imageView.setImageResource(android.R.drawable.ic_menu_report_image);
            } else {
                Picasso.with(ImageViewActivity.this)
                        .load(url)
                        .tag(ImageViewActivity.this)
                        .fit()
                        .centerInside()
                        .error(android.R.drawable.ic_menu_report_image)
                        .into(imageView);
            }
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ImageView imageView = (ImageView) object;
            // Stops a load still running for a page the pager has dropped, before its view is
            // removed.
            Picasso.with(ImageViewActivity.this).cancelRequest(imageView);
            container.removeView(imageView);
        }
    }
}
