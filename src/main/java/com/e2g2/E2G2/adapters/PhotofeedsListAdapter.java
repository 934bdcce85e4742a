/*
 * Shows PhotoFeed items as RecyclerView rows. onBindViewHolder loads background and avatar images
 * through Picasso with the fragment as request tag, fills the rating counts, and gives the share
 * button and the four reaction containers one outside click listener with the item stored under
 * R.id.itemPhotofeed. The row menu checks login and asks for confirmation. reportPhoto then calls
 * PhotoFeed.report on a background thread and, on success, removes the item from the shared list
 * and shows a success dialog.
 */
package com.e2g2.E2G2.adapters;

import Util.Utility;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.activities.BaseActivity;
import com.e2g2.E2G2.fragments.PhotofeedsListFragment;
import com.e2g2.E2G2.models.PhotoFeed;
import com.e2g2.E2G2.models.PhotofeedRating;
import com.e2g2.E2G2.models.User;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.views.RoundedTransformation;
import com.kevinsawicki.wishlist.ViewUtils;
import com.meg7.widget.CustomShapeImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.List;

public class PhotofeedsListAdapter extends RecyclerView.Adapter<PhotofeedsListAdapter.ViewHolder> {

    /**
     * Held weakly so the adapter does not keep the activity alive. onBindViewHolder and the login
     * path cast it to BaseActivity, so the context given must be one.
     */
    private Reference<Context> mContext;
    /**
     * Stored as given, not copied: a successful report removes from this same list, and changes
     * the caller makes need a matching notify call.
     */
    private List<PhotoFeed> mDataSet;
    /**
     * The fragment is the Picasso tag on every load, so its requests can be paused or cancelled
     * together. It also supplies the listing id for a report.
     */
    private Reference<PhotofeedsListFragment> mTag;
    /**
     * Set when a report starts and cleared when its task finishes, so it refers to the dialog of
     * the latest report.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Receives taps on the share button and on the four reaction containers, and finds the tapped
     * item under the R.id.itemPhotofeed tag.
     */
    private View.OnClickListener mOnClickListener;

    public PhotofeedsListAdapter(Context context, List<PhotoFeed> items,
                                 PhotofeedsListFragment tag, View.OnClickListener l) {
        mContext = new WeakReference<>(context);
        mDataSet = items;
        mTag = new WeakReference<>(tag);
        mOnClickListener = l;
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows rather than an exception.
        return mDataSet == null ? 0 : mDataSet.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. The parent is still
        // passed so that the row's layout params are applied.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_photofeed, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        PhotoFeed photoFeed = mDataSet.get(position);
        // Loads the full-size image, with the placeholder shown while loading and on error, and
        // corners rounded by RoundedTransformation. fit() scales to the view's laid-out size,
        // which the end of this method sets to a square.
        if (photoFeed.getImage() != null) {
                Picasso.with(mContext.get())
                    .load(photoFeed.getImage().getFull())
                    .error(R.drawable.placeholder_image_list)
                    .placeholder(R.drawable.placeholder_image_list)
                    .transform(new RoundedTransformation(10, 0))
                    .tag(mTag.get())
                    .fit()
                    .centerCrop()
                    .into(holder.ivBackground);
        } else {
            // Without an image, the placeholder drawable is loaded directly and centred whole
            // instead of cropped.
            Picasso.with(mContext.get())
                    .load(R.drawable.placeholder_image_list)
                    .tag(mTag.get())
                    .fit()
                    .centerInside()
                    .into(holder.ivBackground);
        }

        // The row view carries its item as a tag, for code that has only the view.
        holder.itemView.setTag(photoFeed);
        holder.tvMessage.setText(photoFeed.getTitle());
        User user = photoFeed.getUser();
        // A missing user shows an empty name and hides the avatar view.
        holder.tvUserName.setText(user == null ? "" : user.getFirstName());
        ViewUtils.setGone(holder.ivUserImage, user == null);
        // The avatar uses the medium size, with no fade and no fit, so Picasso does not resize the
        // bitmap to the view.
        if (user != null && user.getAvatar() != null) {
            Picasso.with(mContext.get())
                    .load(user.getAvatar().getMedium())
                    .tag(mTag.get())
                    .noFade()
                    .into(holder.ivUserImage);
        } else {
            // The default profile icon covers both a missing user, whose view is already gone, and
            // a user without an avatar. Loading it also replaces any avatar left from a recycled
            // row.
            Picasso.with(mContext.get())
                    .load(R.drawable.profile_icon_default)
                    .tag(mTag.get())
                    .fit()
                    .centerInside()
                    .into(holder.ivUserImage);
        }

        // The share tags hold the item and the background ImageView itself, not a Bitmap despite
        // the id name, so the listener must read the picture from that view.
        holder.btnShare.setOnClickListener(mOnClickListener);
        holder.btnShare.setTag(R.id.itemPhotofeed, photoFeed);
        holder.btnShare.setTag(R.id.itemBitmap, holder.ivBackground);

        // getRatings() must not return null, or the loop throws. A type missing from the list
        // shows a count of 0.
        holder.tvCountLol.setText("0");
        holder.tvCountOmg.setText("0");
        holder.tvCountProps.setText("0");
        holder.tvCountLoveit.setText("0");
        List<PhotofeedRating> ratings = photoFeed.getRatings();
        for (PhotofeedRating r : ratings) {
            // A switch on a String throws NullPointerException when the type is null. Unknown
            // types are skipped, and a repeated type leaves its last counter shown. Example:
            // ratings lol 3 and omg 5 show lol 3, omg 5, props 0 and love_it 0.
            switch (r.getType()) {
                case "lol":
                    holder.tvCountLol.setText(String.valueOf(r.getCounter()));
                    break;
                case "omg":
                    holder.tvCountOmg.setText(String.valueOf(r.getCounter()));
                    break;
                case "props":
                    holder.tvCountProps.setText(String.valueOf(r.getCounter()));
                    break;
                case "love_it":
                    holder.tvCountLoveit.setText(String.valueOf(r.getCounter()));
                    break;
            }
        }
        // All four containers share one listener and the same item tag, so the listener has to
        // tell the reactions apart by the view it receives.
        holder.containerLOL.setOnClickListener(mOnClickListener);
        holder.containerLOL.setTag(R.id.itemPhotofeed, photoFeed);

        holder.containerLOVEIT.setOnClickListener(mOnClickListener);
        holder.containerLOVEIT.setTag(R.id.itemPhotofeed, photoFeed);

        holder.containerOMG.setOnClickListener(mOnClickListener);
        holder.containerOMG.setTag(R.id.itemPhotofeed, photoFeed);

        holder.containerPROPS.setOnClickListener(mOnClickListener);
        holder.containerPROPS.setTag(R.id.itemPhotofeed, photoFeed);

        // The date view is hidden when there is no creation time. Otherwise it shows a span
        // relative to now, such as a few minutes ago, built from getDateMillis.
        ViewUtils.setGone(holder.tvDate, photoFeed.getCreatedAt() == null);
        if (photoFeed.getCreatedAt() != null) {
            holder.tvDate.setText(
                    DateUtils.getRelativeTimeSpanString(mContext.get(), photoFeed.getDateMillis()));
        }

        // The position bound here goes stale when rows above are removed without a rebind, so a
        // report looks the item up again.
        holder.pf_menu.setOnClickListener(new PhotofeedMenuClickListener(photoFeed, position));

        //Set image view size here
        Point screenSize = new Point();
        ((BaseActivity) mContext.get()).getWindowManager().getDefaultDisplay().getSize(screenSize);
        // The background is made square, each side the screen width minus 4 dp. If 4 dp converts
        // to 12 px on a screen 1080 px wide, each side is 1068 px.
        ViewGroup.LayoutParams lp = holder.ivBackground.getLayoutParams();
        int padding = Utility.convertDpToPixels(mContext.get(), 4);
        lp.height = screenSize.x - padding;
        lp.width = screenSize.x - padding;
        holder.ivBackground.setLayoutParams(lp);
    }

    /**
     * Returns the live list, so callers see and can change what the adapter shows.
     */
    public List<PhotoFeed> getDataSet() {
        return mDataSet;
    }

    /**
     * Shows a modal progress dialog that cannot be cancelled, then reports on a background thread.
     * index must be the item's position in mDataSet when this runs.
     */
    private void reportPhoto(final PhotoFeed photoFeed, final int index) {
        mProgressDialog = ProgressDialog.show(mContext.get(), null,
                mContext.get().getString(R.string.please_wait_), true, false);

        new AsyncTask<Void, Void, PhotoFeed>() {
            @Override
            protected PhotoFeed doInBackground(Void... params) {
                try {
                    // Any of the three caught exceptions ends in null, so the item stays in the
                    // list and nothing is shown beyond the stack trace.
                    return photoFeed.report(mTag.get().getListing().getId());
                } catch(E2G2Application.LocationUnavailableException e) {
                    e.printStackTrace();
                } catch(RequestUnauthorizedException e) {
                    e.printStackTrace();
                } catch(IOException e) {
                    e.printStackTrace();
                }
                return null;

            }

            @Override
            protected void onPostExecute(PhotoFeed photoFeed) {
                try {
                    mProgressDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    // The dialog's window went away with its activity.
                }
                mProgressDialog = null;
                if(photoFeed != null) {
                    // index is the item's position when the report was confirmed.
                    mDataSet.remove(index);
                    // Removing from the list and notifying with the same index keeps the
                    // RecyclerView in step with mDataSet.
                    notifyItemRemoved(index);
                    PhotofeedsListFragment fragment = mTag.get();
                    // The success dialog needs a live window, so it is shown only while the
                    // fragment is attached and the context still exists.
                    if (fragment != null && fragment.isAdded() && mContext.get() != null) {
                        showReportSendDialog();
                    }
                }
            }
        }.execute();
    }

    /**
     * Yes starts the report and closes the dialog, and No only closes it. The title and message
     * are fixed English text here, not resources.
     */
    private void showReportSendConfirmationDialog(final PhotoFeed photoFeed, final int index) {
        AlertDialog d = new AlertDialog.Builder(mContext.get())
                .setTitle("Report Inappropriate Photo")
                .setMessage("WARNING!! If you report this photo it will be sent to be reviewed by Northpost and will be deleted temporarily from the app. Are you sure you would like to report this photo?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reportPhoto(photoFeed, index);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        d.show();
    }

    /**
     * Shown after a successful report. Close only dismisses it.
     */
    private void showReportSendDialog() {
        AlertDialog d = new AlertDialog.Builder(mContext.get())
                .setTitle("Success!")
                .setMessage("The photo has been sent to Northpost for review and is temporarily deleted from the app! Thanks for giving us the heads up!")
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        d.show();
    }

    /**
     * Holds the views for one row, filled by ButterKnife.inject in the constructor. The fields are
     * package-private so the injector in the same package can set them, and ivBackground is also
     * public.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.iv_background)
        public ImageView ivBackground;

        @InjectView(R.id.iv_userImage)
        CustomShapeImageView ivUserImage;

        @InjectView(R.id.tv_userName)
        TextView tvUserName;

        @InjectView(R.id.tv_date)
        TextView tvDate;

        @InjectView(R.id.tv_message)
        TextView tvMessage;

        @InjectView(R.id.btn_share)
        ImageButton btnShare;

        @InjectView(R.id.btn_share_container)
        FrameLayout btnShareContainer;

        @InjectView(R.id.ic_photofeed_omg)
        ImageView icPhotofeedOmg;

        @InjectView(R.id.tv_photofeed_omg)
        TextView tvPhotofeedOmg;

        @InjectView(R.id.tv_count_omg)
        TextView tvCountOmg;

        @InjectView(R.id.ic_photofeed_lol)
        ImageView icPhotofeedLol;

        @InjectView(R.id.tv_photofeed_lol)
        TextView tvPhotofeedLol;

        @InjectView(R.id.tv_count_lol)
        TextView tvCountLol;

        @InjectView(R.id.ic_photofeed_loveit)
        ImageView icPhotofeedLoveit;

        @InjectView(R.id.tv_photofeed_loveit)
        TextView tvPhotofeedLoveit;

        @InjectView(R.id.tv_count_loveit)
        TextView tvCountLoveit;

        @InjectView(R.id.ic_photofeed_props)
        ImageView icPhotofeedProps;

        @InjectView(R.id.tv_photofeed_props)
        TextView tvPhotofeedProps;

        @InjectView(R.id.tv_count_props)
        TextView tvCountProps;

        @InjectView(R.id.container_lol)
        LinearLayout containerLOL;

        @InjectView(R.id.container_loveit)
        LinearLayout containerLOVEIT;

        @InjectView(R.id.container_omg)
        LinearLayout containerOMG;

        @InjectView(R.id.container_props)
        LinearLayout containerPROPS;

        @InjectView(R.id.pf_menu)
        ImageButton pf_menu;

        public ViewHolder(View view) {
            super(view);
            // Injection must run here, before any bind reads the fields. A layout missing one of
            // the ids makes it throw.
            ButterKnife.inject(this, view);
        }
    }

    /**
     * A Picasso Target that puts a loaded bitmap into a CustomShapeImageView and asks for a
     * redraw. Failure and prepare do nothing, so the view keeps what it showed before. Picasso
     * holds Targets only weakly, so a caller must keep its own reference until the load ends.
     */
    public class UserImageTarget implements Target {

        CustomShapeImageView imageView;

        public UserImageTarget(CustomShapeImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            imageView.setImageBitmap(bitmap);
            imageView.postInvalidate();
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    }

    /**
     * Menu listener for one row. It keeps the bound position, but report looks the item up again
     * with indexOf.
     */
    public class PhotofeedMenuClickListener implements View.OnClickListener {

        private PhotoFeed mItem;
        private int mPosition;

        public PhotofeedMenuClickListener(PhotoFeed p, int position) {
            mItem = p;
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            // The items come from R.array.photofeed_item_menu. Index 0 starts a report, and any
            // other choice does nothing.
            AlertDialog d = new AlertDialog.Builder(mContext.get())
                    .setItems(R.array.photofeed_item_menu, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            switch (which) {
                                case 0: //report
                                    report();
                                    break;
                                default:
                            }
                        }
                    })
                    .create();
            d.show();
        }

        private void report() {
            // Login state is read from shared preferences and counts as false when the key is
            // absent. A logged-out user is sent to BaseActivity.login with request code 4676
            // instead.
            boolean loggedIn = E2G2Application.getInstance().getPreferences().getBoolean("pref_isUserLoggedIn", false);
            if (!loggedIn) {
                ((BaseActivity) mContext.get()).login(4676);
            } else {
                // indexOf compares with equals and gives the item's current position after any
                // earlier removals.
                showReportSendConfirmationDialog(mItem, mDataSet.indexOf(mItem));
            }
        }
    }
}
