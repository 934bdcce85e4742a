/*
 * Pages a city's navigation screens in a ViewPager. The constructor takes the city's list once.
 * Each page inflates item_landing and fills its image, title, subtitle and hint from one
 * NavigationScreen, and it keeps that screen as the view's tag next to the shared click listener.
 * Images load through Picasso under a tag from the caller, which is held only weakly. The page
 * view is itself the key the pager tracks, and no state is saved or restored.
 */
package com.e2g2.E2G2.adapters;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.e2g2.E2G2.R;
import com.e2g2.E2G2.models.City;
import com.e2g2.E2G2.models.NavigationScreen;
import com.kevinsawicki.wishlist.ViewUtils;
import com.squareup.picasso.Picasso;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.List;

public class LandingItemsAdapter extends PagerAdapter {

    private View.OnClickListener onClickListener;
    private Context context;
    private List<NavigationScreen> data;
    /**
     * Weak reference to the Picasso request tag, so this adapter does not keep the tag object
     * alive; once that object is collected, get() yields null.
     */
    private Reference<Object> mTag;

    public LandingItemsAdapter(Context context, View.OnClickListener onClickListener, City city, Object tag) {
        this.context = context;
        // Page data is the list the city returns; no copy is made here, and a null city throws at
        // this point.
        this.data = getNavigationItems(city);
        this.onClickListener = onClickListener;
        this.mTag = new WeakReference<>(tag);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        // attachToRoot is false because instantiateItem adds the view to the collection itself
        // further down.
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_landing, collection, false);
        NavigationScreen navigationScreen = data.get(position);
        ImageView iv_navigationImage = (ImageView) rootView.findViewById(R.id.iv_navigationImage);
        String imageUrl = navigationScreen.getImgUrl();
        // With no URL, no load is started and the image view keeps what the layout gives it.
        if (imageUrl != null) {
			Picasso.with(context).load(imageUrl).fit().centerCrop().tag(mTag.get()).into(iv_navigationImage);
		}
        TextView tv_navigationTitle = (TextView) rootView.findViewById(R.id.tv_navigationTitle);
        tv_navigationTitle.setText(String.valueOf(navigationScreen.getTitle()));
        TextView tv_navigationLocation = (TextView) rootView.findViewById(R.id.tv_navigationLocation);
        tv_navigationLocation.setText(navigationScreen.getSubtitle());
        // The subtitle view is removed from layout when the subtitle is null or empty; for
        // example, "" gives setGone(true). The hint below follows the same rule.
        ViewUtils.setGone(tv_navigationLocation, navigationScreen.getSubtitle() == null || navigationScreen.getSubtitle().isEmpty() ? true : false);
        TextView tv_hint = (TextView) rootView.findViewById(R.id.tv_hint);
        tv_hint.setText(navigationScreen.getHint());
        ViewUtils.setGone(tv_hint, navigationScreen.getHint() == null || navigationScreen.getHint().isEmpty() ? true : false);
        // The tag carries the NavigationScreen, so the click listener can read which screen
        // belongs to the clicked view.
        rootView.setTag(navigationScreen);
        rootView.setOnClickListener(onClickListener);
        // The pager expects instantiateItem to add the view itself. The returned view is the key
        // that isViewFromObject and destroyItem receive later.
        collection.addView(rootView);
        return rootView;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        // The key object is the page view itself, so it can be cast and removed directly.
        collection.removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // An identity check is enough because instantiateItem returns the page view as its own
        // key.
        return view == object;
    }

    @Override
    public void restoreState(android.os.Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // Returning null here and doing nothing in restoreState means pages are always rebuilt
        // from data.
        return null;
    }

    private List<NavigationScreen> getNavigationItems(City city) {
        return city.getNavigation_screens();
    }
}
