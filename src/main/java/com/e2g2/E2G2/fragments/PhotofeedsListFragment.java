/*
 * Shows the photo feeds of one listing, read from the fragment arguments, in a vertical
 * RecyclerView and handles each row's share and rating buttons. A rating click runs
 * UpdateRatingTypeTask behind a blocking progress dialog and swaps the returned PhotoFeed into the
 * adapter's data set. If the task reports RequestUnauthorizedException, the fragment opens
 * LoginActivity and retries the same rating when that screen returns OK. A share click opens a
 * bottom sheet that routes to the Facebook, Twitter, Google+ or system share paths inherited from
 * ShareItemFragment. For Facebook, selectedItem holds the chosen feed until the overridden
 * shareWithFacebook reads and clears it.
 */
package com.e2g2.E2G2.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ShareCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.e2g2.E2G2.R;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.activities.BaseActivity;
import com.e2g2.E2G2.activities.LoginActivity;
import com.e2g2.E2G2.adapters.PhotofeedsListAdapter;
import com.e2g2.E2G2.models.Listing;
import com.e2g2.E2G2.models.PhotoFeed;
import com.e2g2.E2G2.models.PhotofeedRating;
import com.e2g2.E2G2.tasks.UpdateRatingTypeTask;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.views.bottomsheet.BottomSheet;

import java.util.List;

public class PhotofeedsListFragment extends ShareItemFragment implements View.OnClickListener {
	@InjectView(android.R.id.list) RecyclerView mRecyclerView;

	PhotofeedsListAdapter mAdapter;
	PhotoFeed selectedItem;
	Bitmap selectedBitmap;
	/**
	 * Set in onViewCreated. Its id goes with every rating request, and its short URL, name and
	 * address go into share messages.
	 */
	Listing listing;

	/**
	 * onViewCreated expects the arguments to hold arg_listing and arg_photofeed_index.
	 */
	public static PhotofeedsListFragment newInstance(Bundle args) {
		PhotofeedsListFragment f = new PhotofeedsListFragment();
		if (args != null) f.setArguments(args);
		return f;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// Back from the login screen opened by an unauthorized rating attempt
			case 4729:
				if (resultCode == Activity.RESULT_OK) {
					// Reads back the extras that updateRating put on the login Intent, so the same
					// feed gets the same rating again.
					PhotoFeed feed = data.getParcelableExtra("arg_photofeed");
					String ratingType = data.getStringExtra("rating_type");
					updateRating(feed, ratingType);
				}
				break;
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_photofeeds, container, false);
		ButterKnife.inject(this, view);
		return view;
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);


		// getArguments() and the arg_listing parcelable are dereferenced directly, so both must be
		// present when the view is created.
		listing = getArguments().getParcelable("arg_listing");
		// A missing index reads as 0, the first row.
		int pfIndex = getArguments().getInt("arg_photofeed_index");
		List<PhotoFeed> photoFeeds = listing.getPhotofeed();

		mAdapter = new PhotofeedsListAdapter(getActivity(), photoFeeds, this, this);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.setAdapter(mAdapter);
		// Opens the list at the requested feed. pfIndex is a position in listing.getPhotofeed().
		layoutManager.scrollToPosition(pfIndex);
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Nulls mRecyclerView through the injector's reset, so the fragment does not hold the
		// destroyed view.
		ButterKnife.reset(this);
	}

	@Override
	public void onClick(View v) {
		// The clicked view must carry its PhotoFeed under the tag key R.id.itemPhotofeed. Each
		// container id selects the rating type string passed to updateRating. Any other id is
		// ignored.
		switch (v.getId()) {
			case R.id.btn_share:
				showShareBottomSheet((PhotoFeed) v.getTag(R.id.itemPhotofeed));
				break;
			case R.id.container_props:
				updateRating((PhotoFeed) v.getTag(R.id.itemPhotofeed), "props");
				break;
			case R.id.container_loveit:
				updateRating((PhotoFeed) v.getTag(R.id.itemPhotofeed), "love_it");
				break;
			case R.id.container_lol:
				updateRating((PhotoFeed) v.getTag(R.id.itemPhotofeed), "lol");
				break;
			case R.id.container_omg:
				updateRating((PhotoFeed) v.getTag(R.id.itemPhotofeed), "omg");
				break;
		}
	}

	/**
	 * Shows an indeterminate, non-cancelable progress dialog, then runs UpdateRatingTypeTask with
	 * pf, the listing id and ratingType. The listener dismisses the dialog first and then branches
	 * on the result's type.
	 */
	protected void updateRating(final PhotoFeed pf, final String ratingType) {
		PhotofeedRating photofeedRating = null;
		// Takes the first rating entry of the requested type. It is used only for the "before" log
		// line.
		for (PhotofeedRating pfr : pf.getRatings()) {
			if (ratingType.equals(pfr.getType())) {
				photofeedRating = pfr;
				break;
			}
		}
		// pf may carry no rating entry whose type matches ratingType; photofeedRating then stays
		// null and the log shows no counter.
		Log.e("PhotoFeed", "Rating: " + ratingType + ", before: " + (photofeedRating != null ? String.valueOf(photofeedRating.getCounter()) : "none"));
		final ProgressDialog dialog = ProgressDialog.show(getActivity(), null, getString(R.string.please_wait_), true, false);
		new UpdateRatingTypeTask(pf, listing.getId(), ratingType, new TaskListener() {
			@Override
			public void taskCompleted(Object result) {
				dialog.dismiss();
				// A PhotoFeed result is the updated feed. The same lookup finds its new counter
				// for the "after" log line.
				if (result instanceof PhotoFeed) {
					PhotoFeed newPf = (PhotoFeed) result;
					PhotofeedRating r = null;
					for (PhotofeedRating pfr : newPf.getRatings()) {
						if (ratingType.equals(pfr.getType())) {
							r = pfr;
							break;
						}
					}
					Log.e("PhotoFeed", "Rating: " + ratingType + ", after: " + (r != null ? String.valueOf(r.getCounter()) : "none"));

					// Finds the old copy by id, because newPf is a separate object from the one in
					// the data set. For example, if the entry at position 3 has the same id,
					// pIndex becomes 3.
					int pIndex = -1;

					for (PhotoFeed i : mAdapter.getDataSet()) {
						if (i.getId() == newPf.getId()) {
							pIndex = mAdapter.getDataSet().indexOf(i);
							break;
						}
					}

					// If no entry matches, the data set is left unchanged. Otherwise the element
					// at pIndex is replaced in place and only that row is rebound.
					if (pIndex != -1) {
						mAdapter.getDataSet().remove(pIndex);
						mAdapter.getDataSet().add(pIndex, newPf);
						mAdapter.notifyItemChanged(pIndex);
					}
				} else if (result instanceof RequestUnauthorizedException) {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					intent.putExtra("is_login_from_photofeed", true);
					intent.putExtra("rating_type", ratingType);
					intent.putExtra("arg_photofeed", pf);
					startActivityForResult(intent, 4729);
				} else {
					((BaseActivity) getActivity()).alert("Error", "An error occurred, please try again later.");
				}
			}
		}).execute();

	}


	/**
	 * Opens a grid bottom sheet built from menu_share_list. The which value is compared against
	 * that menu's item ids.
	 */
	private void showShareBottomSheet(final PhotoFeed item) {
		new BottomSheet.Builder(getActivity()).title("Share").sheet(R.menu.menu_share_list)
				.listener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(@NonNull DialogInterface dialog, int which) {

						// A feed without an image shares nothing, whichever option is picked.
						if (item.getImage() != null) {
							String message = "Who wants to check this place out with me! Looks Cool! " + listing.getShortUrl();

							switch (which) {
								case R.id.share_facebook:
									// facebookPublishFeedDialog takes no feed, so the feed is
									// stored in selectedItem for shareWithFacebook to read.
									selectedItem = item;
									facebookPublishFeedDialog();
									break;
								case R.id.share_twitter:
									twitterPublishFeed(message, null, null, null, item.getImage().getFull());
									break;
								case R.id.share_google:
									googleplusPublishFeed(message, null, null, null, item.getImage().getFull());
									break;
								case R.id.share_other:
									// The other-apps message also includes the listing name and
									// full address before the short URL.
									message = "Hey check this out! This place looks cool! \n\n" + listing.getDirectoryName() + "\n" +
											listing.getCompleteAddress() + "\n\n" + listing.getShortUrl();
									shareWithOtherApps(message, item.getImage().getFull());
									break;
							}
						}
					}
				}).grid().show();
	}

	@Override
	protected void shareWithFacebook() {
		// Does nothing unless the Facebook option stored a feed that has an image. The image is
		// loaded into a Uri before the dialog is shown.
		if (selectedItem != null) {

			if (selectedItem.getImage() != null) {
				loadImageForSharing(selectedItem.getImage().getFull(), new TaskListener<Uri>() {
					@Override
					public void taskCompleted(Uri result) {
						String message = "Who wants to check this place out with me! Looks Cool! " + listing.getShortUrl();
						showFacebookShareDialog(message, result);
						// Cleared only after the image load completes and the dialog is shown, so
						// the next Facebook share needs a new selection.
						selectedItem = null;
					}
				});
			}
		}
	}

	/**
	 * Loads picture into a Uri, then opens the system chooser with that stream, the message and
	 * the MIME type image/jpeg.
	 */
	protected void shareWithOtherApps(final String message, final String picture) {
		loadImageForSharing(picture, new TaskListener<Uri>() {
			@Override
			public void taskCompleted(Uri result) {
				ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(getActivity());
				builder.setStream(result);
				builder.setText(message);
				builder.setType("image/jpeg");
				builder.setChooserTitle("Share with");
				builder.startChooser();
			}
		});
	}

	/**
	 * Returns null until onViewCreated has run.
	 */
	public Listing getListing() {
		return listing;
	}
}
