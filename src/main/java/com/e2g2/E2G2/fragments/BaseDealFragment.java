/*
 * Abstract detail screen for one offer. It loads the offer and its listing in the background, then
 * calls the subclass's fillContent once both the view and the offer exist. Four server actions run
 * on the held offer: redeem, store, delete stored and delete redeemed. Each one shows a
 * cancellable progress dialog and treats only an Offer result as success. An unauthorized result
 * opens the login screen, and anything else shows a generic alert. Confirmation dialogs and a
 * share sheet lead into these actions.
 */
package com.e2g2.E2G2.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.Loader;
import android.view.View;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.activities.LoginActivity;
import com.e2g2.E2G2.core.ThrowableLoader;
import com.e2g2.E2G2.models.Address;
import com.e2g2.E2G2.models.Listing;
import com.e2g2.E2G2.models.Offer;
import com.e2g2.E2G2.tasks.ApiTask;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.views.MaterialDialog;
import com.e2g2.views.bottomsheet.BottomSheet;

public abstract class BaseDealFragment extends ItemFragment<Offer> {

	/**
	 * Holds the confirmation dialog currently shown. Each new dialog dismisses and replaces the
	 * previous one, and the button handlers dismiss through this field.
	 */
	protected MaterialDialog mMaterialDialog;
	/**
	 * Set from the loaded offer's listing in onLoadFinished, and left unchanged when the offer has
	 * no listing.
	 */
	protected Address address;

	/**
	 * To be implemented by sub-class to fill the content of their view.
	 */
	protected abstract void fillContent();

    /**
     * implement this to enable/disable the redeem button
     */
    protected abstract void configureRedeemButton();

    @Override
	public Loader<Offer> onCreateLoader(int id, final Bundle args) {
		// The args parameter is ignored, and the offer id is read from the fragment's own
		// arguments instead.
		return new ThrowableLoader<Offer>(getActivity(), item) {

			@Override
			public Offer loadData() throws Exception {
				// A missing "_id" argument falls back to 0, which is then passed to findById.
				int offerId = getArguments().getInt("_id", 0);
				Offer offer = Offer.findById(offerId);
				// The offer's embedded listing is replaced by the result of Listing.findById for
				// the same id. This is skipped when no offer was found.
				if (offer != null) {
					Listing listing = Listing.findById(offer.getListing().getId());
					offer.setListing(listing);
				}
				return offer;
			}

		};
	}

	@Override
	public void onLoadFinished(Loader<Offer> loader, Offer item) {
		super.onLoadFinished(loader, item);
		// The parameter shadows the item field, so this guard checks the freshly loaded offer. A
		// null offer or a negative id skips both the address update and fillContent.
		if (item != null && item.getId() >= 0) {
			if (item.getListing() != null) {
				address = item.getListing().getAddress();
			}
			// fillContent runs here only when isUsable holds. If the offer arrives before the
			// view, onViewCreated does the filling instead.
			if (isUsable()) {
				fillContent();
			}
		}
	}

	@Override
	protected int getErrorMessage(Exception exception) {
		// Returns 0 for every exception type.
		return 0;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Views are injected before fillContent so the subclass writes to bound fields.
		ButterKnife.inject(this, view);

		// Covers the order where the offer was already held before the view existed.
		if (item != null && isUsable()) {
			fillContent();
		}

	}

	/**
	 * Success replaces the held offer and pushes its redemption code screen. It then refreshes
	 * this fragment and, if present, the coupons fragment. An unauthorized result opens login with
	 * the same extra and request code that deleteRedeemed uses, and any other result, null
	 * included, shows a generic alert.
	 */
	protected void redeem() {

        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "Redeeming", "Please wait ....");
        // A cancel from the user reaches the cancel listener set below, which stops the request.
        progressDialog.setCancelable(true);

		// The task is kept in a final local so the cancel listener can stop it.
		final ApiTask redeemOfferTask = item.redeem(new TaskListener() {

			@Override
			public void taskCompleted(Object result) {
                progressDialog.dismiss();

                Offer redeemedOffer = null;
                boolean success = false;
                // Only an Offer counts as success. Exceptions and null fall to the else branch.
                if (result instanceof Offer) {
                    redeemedOffer = ((Offer) result);
                    success = true;
                }

                if(success) {
                    item = redeemedOffer;
                    showRedemptionCode(item);
                    // Runs after item is replaced, so the refresh works on the redeemed offer.
                    refresh();
                    // refresh current mycoupons
                    MyCouponsFragment f = (MyCouponsFragment) getBaseActivity().getSupportFragmentManager().findFragmentByTag("fragment_mycoupons");
                    // The coupons fragment is found only if it was added under this tag, and it is
                    // skipped when absent.
                    if (f != null) {
                        f.refresh();
                    }
                } else {
					if (result instanceof RequestUnauthorizedException) {
						Intent intent = new Intent(getActivity(), LoginActivity.class);
						intent.putExtra("is_login_from_redeem", true);
						startActivityForResult(intent, 4660);
					} else {
						getBaseActivity()
								.alert("Error", "An error occurred, please try again later.");
					}
				}
            }
		});

        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancels only a task that is neither finished nor already cancelled. cancel(true)
                // lets AsyncTask interrupt the worker thread if it is running.
                if (!(redeemOfferTask.getStatus() == AsyncTask.Status.FINISHED)
                        && !redeemOfferTask.isCancelled()) {
                    redeemOfferTask.cancel(true);
                }
            }
        });
	}


	/**
	 * Saves the offer for later. Success replaces the held offer and refreshes this fragment and
	 * the coupons fragment without showing a code. An unauthorized result opens login with the
	 * same extra and request code that deleteStore uses.
	 */
	protected void store() {

        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "Saving", "Please wait ....");
        progressDialog.setCancelable(true);

        final ApiTask storeOfferTask = item.store(new TaskListener() {

			@Override
			public void taskCompleted(Object result) {

                progressDialog.dismiss();

                Offer storedOffer = null;
                boolean success = false;
                if (result instanceof Offer) {
                    storedOffer = ((Offer) result);
                    success = true;
                }

                if (success) {
                    item = storedOffer;
                    refresh();
                    // refresh current mycoupons
                    MyCouponsFragment f = (MyCouponsFragment) getBaseActivity().getSupportFragmentManager().findFragmentByTag("fragment_mycoupons");
                    if (f != null) {
                        f.refresh();
                    }
                } else {
					if(result instanceof RequestUnauthorizedException) {
						Intent intent = new Intent(getActivity(), LoginActivity.class);
						intent.putExtra("is_login_from_save", true);
						startActivityForResult(intent, 4724);
					} else {
						getBaseActivity().alert("Error",
								"An error occurred, please try again later.");
					}
				}

			}
		});

        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (!(storeOfferTask.getStatus() == AsyncTask.Status.FINISHED)
                        && !storeOfferTask.isCancelled()) {
                    storeOfferTask.cancel(true);
                }
            }
        });
	}

	/**
	 * Removes the saved offer. On success the coupons fragment refreshes and the top back-stack
	 * entry is popped instead of refreshing this fragment.
	 */
	protected void deleteStore() {

        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "Deleting", "Please wait ....");
        progressDialog.setCancelable(true);

        final ApiTask deleteStoreOfferTask = item.deleteStore(new TaskListener() {

            @Override
            public void taskCompleted(Object result) {

                progressDialog.dismiss();

                Offer storedOffer = null;
                boolean success = false;
                if (result instanceof Offer) {
                    storedOffer = ((Offer) result);
                    success = true;
                }

                if(success) {
                    item = storedOffer;
                    // refresh current mycoupons
                    MyCouponsFragment f = (MyCouponsFragment) getBaseActivity().getSupportFragmentManager().findFragmentByTag("fragment_mycoupons");
                    if (f != null) {
                        f.refresh();
                    }
                    // popBackStack is asynchronous, so the pop happens after this callback
                    // returns.
                    getBaseActivity().getSupportFragmentManager().popBackStack();
                } else {
					if (result instanceof RequestUnauthorizedException) {
						Intent intent = new Intent(getActivity(), LoginActivity.class);
						intent.putExtra("is_login_from_save", true);
						startActivityForResult(intent, 4724);
					} else {
						getBaseActivity()
								.alert("Error", "An error occurred, please try again later.");
					}
				}
            }
        });

        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (!(deleteStoreOfferTask.getStatus() == AsyncTask.Status.FINISHED)
                        && !deleteStoreOfferTask.isCancelled()) {
                    deleteStoreOfferTask.cancel(true);
                }
            }
        });
    }

    /**
     * Follows the deleteStore flow for a redeemed offer. An unauthorized result, however, reuses
     * redeem's login extra and request code.
     */
    protected void deleteRedeemed() {

        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "Deleting", "Please wait ....");
        progressDialog.setCancelable(true);

        final ApiTask deleteRedeemedOfferTask = item.deleteRedeemed(new TaskListener() {

            @Override
            public void taskCompleted(Object result) {

                progressDialog.dismiss();

                Offer updatedOffer = null;
                boolean success = false;
                if (result instanceof Offer) {
                    updatedOffer = ((Offer) result);
                    success = true;
                }

                if(success) {
                    item = updatedOffer;
                    // refresh current mycoupons
                    MyCouponsFragment f = (MyCouponsFragment) getBaseActivity().getSupportFragmentManager().findFragmentByTag("fragment_mycoupons");
                    if (f != null) {
                        f.refresh();
                    }
                    getBaseActivity().getSupportFragmentManager().popBackStack();
                } else {
					if (result instanceof RequestUnauthorizedException) {
						Intent intent = new Intent(getActivity(), LoginActivity.class);
						intent.putExtra("is_login_from_redeem", true);
						startActivityForResult(intent, 4660);
					} else {
						getBaseActivity()
								.alert("Error", "An error occurred, please try again later.");
					}
				}
            }
        });

        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (!(deleteRedeemedOfferTask.getStatus() == AsyncTask.Status.FINISHED)
                        && !deleteRedeemedOfferTask.isCancelled()) {
                    deleteRedeemedOfferTask.cancel(true);
                }
            }
        });
    }

    /**
     * Menu item ids choose the target; unknown ids do nothing. Every branch except Facebook reads
     * the listing's directory name, which is empty if the listing is null.
     */
    protected void showShareBottomSheet() {
		// Twitter gets the directory name and title joined by a line break, while Google+ gets
		// them as separate arguments. Other apps receive no image.
		new BottomSheet.Builder(getActivity()).title("Share").sheet(R.menu.menu_share_list)
				.listener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Read at tap time, so shares reflect an offer that an earlier action
						// replaced.
						String directoryName = item.getListing() != null
								? item.getListing().getDirectoryName() : "";
						switch (which) {
							case R.id.share_facebook:
								facebookPublishFeedDialog();
								break;
							case R.id.share_twitter:
								twitterPublishFeed(directoryName + "\n"
										+ item.getTitle(), null, null, item.getShortUrl(),
										item.getImgUrl());
								break;
							case R.id.share_google:
								googleplusPublishFeed(directoryName,
										item.getTitle(), null, item.getShortUrl(), item.getImgUrl());
								break;
							case R.id.share_other:
								shareWithOtherApps(directoryName,
										item.getTitle(), null, item.getShortUrl(), null);
								break;
							default:
								break;
						}
					}
				}).grid().show();
	}

	/**
	 * Unlike the sheet's other targets, Facebook also receives the offer body.
	 */
	@Override
	protected void shareWithFacebook() {
		showFacebookShareDialog(item.getTitle(), item.getBody(), null,
				item.getShortUrl(), item.getImgUrl());
	}

	/**
	 * "Show now" redeems immediately and "Show later" stores the offer. Any earlier dialog is
	 * dismissed first so no visible dialog is left without a reference.
	 */
	protected void showGetDealDialog() {
		if (mMaterialDialog != null) {
			mMaterialDialog.dismiss();
		}
		mMaterialDialog = new MaterialDialog(getActivity()).setTitle("You got it!")
				.setMessage("Check out this deal in your Profile; or redeem it right now if you're ready to show it to the business")
				.setPositiveButton("Show now", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mMaterialDialog.dismiss();
						redeem();
					}
				}).setNegativeButton("Show later", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mMaterialDialog.dismiss();
						store();
					}
				});
		mMaterialDialog.show();
	}

	/**
	 * Final confirmation before redeeming. Only ACCEPT calls redeem, and Cancel just dismisses.
	 */
	protected void showRedeemDealDialog() {
		if (mMaterialDialog != null) {
			mMaterialDialog.dismiss();
		}
		mMaterialDialog = new MaterialDialog(getActivity()).setTitle("This is it!")
				.setMessage("Redeeming this coupon now means that you're face to face with whoever needs to see this coupon for you to redeem it. Once you do this the coupon will no longer be accessible. All set?")
				.setPositiveButton("ACCEPT", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mMaterialDialog.dismiss();
						redeem();
					}
				}).setNegativeButton("Cancel", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mMaterialDialog.dismiss();
					}
				});
		mMaterialDialog.show();
	}

    /**
     * Adds the code fragment over fragment_container without removing this one, on the back stack
     * so back returns here. commitAllowingStateLoss avoids an exception when the network callback
     * lands after the activity saved its state, but that transaction may then be lost on restore.
     */
    private void showRedemptionCode(Offer offer) {
        Bundle args = new Bundle();
        args.putParcelable("offer", offer);

        FragmentTransaction transaction = getBaseActivity().getSupportFragmentManager().beginTransaction();
        transaction.addToBackStack(null);
        // The four animations are enter, exit, pop-enter and pop-exit, so the same grow and shrink
        // play when going back.
        transaction.setCustomAnimations(R.anim.grow_from_middle, R.anim.shrink_to_middle, R.anim.grow_from_middle, R.anim.shrink_to_middle);

        transaction.add(R.id.fragment_container, RedemptionCodeFragment.newInstance(args), "fragment_redemption_code");
        transaction.setBreadCrumbTitle("Redemption Code");
        transaction.commitAllowingStateLoss();
    }

}
