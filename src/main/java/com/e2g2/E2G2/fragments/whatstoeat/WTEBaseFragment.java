/*
 * Shared base for list fragments of Novelty items that fills two banner frames from the first two
 * Highlights in a list, and turns list item clicks into a listing screen or a listings result
 * list. Subclasses pass banners to handleBanners, which stores them in banners before drawing
 * them. onViewCreated redraws stored banners once the frames are injected. The list also survives
 * recreation through the saved-state bundle under banners_items. A click on a banner reads its
 * Highlights from the frame's tag and hands it to handleOnHighlightClick.
 */
package com.e2g2.E2G2.fragments.whatstoeat;

import Util.Utility;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.activities.HomeActivity;
import com.e2g2.E2G2.fragments.ItemListFragment;
import com.e2g2.E2G2.fragments.ListingFragment;
import com.e2g2.E2G2.fragments.ListingsResultListFragment;
import com.e2g2.E2G2.models.Highlights;
import com.e2g2.E2G2.models.Novelty;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Class that holds shared methods used in classes that extend {@link com.e2g2.E2G2.fragments.ItemListFragment} containing
 * {@link com.e2g2.E2G2.models.Novelty} items.
 * It provides basic functionality (responses to clicks mainly) and will store the {@link com.e2g2.E2G2.models.Highlights} retrieved by its child classes.
 *
 */
public abstract class WTEBaseFragment extends ItemListFragment<Novelty> {

	@InjectView(R.id.v_topBanner) FrameLayout vTopBanner;
	@InjectView(R.id.v_bottomBanner) FrameLayout vBottomBanner;

	/**
	 * The last list given to handleBanners, kept so the banners can be redrawn on a new view and
	 * saved with the instance state.
	 */
	protected List<Highlights> banners;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Injection must run before handleBanners, which reads vTopBanner and vBottomBanner and
		// would find them null otherwise.
		ButterKnife.inject(this, view);

		mListView.setDividerHeight(0);

		// Banners stored while no view existed are drawn onto the new view here.
		if (banners != null) {
			handleBanners(banners);
		}
	}

	@Override
	public void onDestroyView() {
		// Clears the injected frames so the fragment does not keep the destroyed view hierarchy.
		ButterKnife.reset(this);
		super.onDestroyView();
	}

	protected void handleBanners(List<Highlights> banners) {
		this.banners = banners;

		// A null or empty list leaves both frames as they are. One item fills only the top frame,
		// two or more fill top and bottom, and items past index 1 are ignored.
		if ((banners != null) && (!banners.isEmpty())) {
			final ImageView ivTopBanner = (ImageView) vTopBanner.findViewById(R.id.bannerImage);
			final TextView tvTopBanner = (TextView) vTopBanner.findViewById(R.id.bannerTitle);
			final Highlights topBanner = banners.get(0);
			Picasso.with(getActivity()).load(topBanner.getImgUrl()).into(ivTopBanner);
			tvTopBanner.setText(topBanner.getTitle());
			vTopBanner.setVisibility(View.VISIBLE);
			// The listener reads the Highlights back from this tag rather than from a captured
			// variable.
			vTopBanner.setTag(topBanner);
			vTopBanner.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final Highlights banner = (Highlights)v.getTag();
					handleOnHighlightClick(banner);
				}
			});

			if (banners.size() > 1) { /* we should add another banner */
				final ImageView ivBottomBanner = (ImageView) vBottomBanner.findViewById(R.id.bannerImage);
				final TextView tvBottomBanner = (TextView) vBottomBanner.findViewById(R.id.bannerTitle);
				final Highlights bottomBanner = banners.get(1);
				Picasso.with(getActivity()).load(bottomBanner.getImgUrl()).into(ivBottomBanner);
				tvBottomBanner.setText(bottomBanner.getTitle());
				vBottomBanner.setVisibility(View.VISIBLE);
				vBottomBanner.setTag(bottomBanner);
				vBottomBanner.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final Highlights banner = (Highlights) v.getTag();
						handleOnHighlightClick(banner);
					}
				});
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);

		final Novelty novelty = adapter.getItem(position);

		final Bundle args = new Bundle();
		Fragment fragment = null;
	
		// The reference title is preferred and the plain title is the fallback. The result is used
		// both as an argument and as the title of the next screen.
		String title = novelty.getReferenceTitle();
		if (title == null) {
			title = novelty.getTitle();
		}

		args.putString("title", title);
		args.putBoolean("extras_opened_from_tile", true);

		// With null or empty licensees no fragment is built, so the click does nothing beyond the
		// superclass handling.
		if ((novelty.getLicensees() != null) && (!novelty.getLicensees().isEmpty())) {
			args.putString("city_id", String.valueOf(E2G2Application.getInstance().getCityId()));
			
			// For example, licensees [3, 7] open a result list with both ids joined by
			// Utility.listToParamsString, while [3] opens listing 3 directly.
			if(novelty.getLicensees().size() > 1) { /* has more than one */
				String licensee_ids = Utility.listToParamsString(novelty.getLicensees());
				args.putString("licensee_ids", licensee_ids);
				fragment = ListingsResultListFragment.newInstance(args);
	
			} else { /* show listing */
				args.putInt("licensee_id", novelty.getLicensees().get(0));
			
				if (novelty.getImage() != null) {
					/* in the case of listings, the image may be null.
					 * In this case, the listing image should be displayed.
					 * Otherwise, the novelty image will be displayed. */
					args.putInt("additional_image_id", novelty.getImage().getId());
				}
				
				fragment = ListingFragment.newInstance(args);
			}
		}

		if (fragment != null) {
			((HomeActivity) getActivity()).replaceFragment(fragment, null, title, true, true);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (outState == null) {
			outState = new Bundle();
		}

		if (banners != null) {
			// The list is copied into an ArrayList because putParcelableArrayList takes only that
			// type.
			outState.putParcelableArrayList("banners_items", new ArrayList<Highlights>(banners));
		}

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);

		// The list is restored under the same key and redrawn. This runs after onViewCreated, so
		// the frames are already injected.
		if (savedInstanceState != null && savedInstanceState.containsKey("banners_items")) {
			banners = savedInstanceState.getParcelableArrayList("banners_items");
			handleBanners(banners);
		}
	}
}
