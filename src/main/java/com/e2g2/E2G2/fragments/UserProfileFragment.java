/*
 * Shows the signed-in user's name and avatar with coupons and logout actions, or sign-in and
 * sign-up buttons when no user is signed in. onResume calls refreshWithProgress unless a loader is
 * already running. onCreateLoader uses the loader id to pick what to do: save the item, delete the
 * registration id and reload, or simply reload the current user. onLoadFinished then passes the
 * result to fillViews, which sets each view's visibility from whether the user has an email.
 * addPhoto stores an image path on the item and restarts loading with the save id.
 */
package com.e2g2.E2G2.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.activities.BaseActivity;
import com.e2g2.E2G2.activities.HomeActivity;
import com.e2g2.E2G2.activities.LoginActivity;
import com.e2g2.E2G2.activities.SettingsActivity;
import com.e2g2.E2G2.activities.SignupActivity;
import com.e2g2.E2G2.core.ThrowableLoader;
import com.e2g2.E2G2.models.User;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.views.RippleDrawable;
import com.e2g2.views.RoundedTransformation;
import com.kevinsawicki.wishlist.ViewUtils;
import com.squareup.picasso.Picasso;

public class UserProfileFragment extends ItemFragment<User> {

    private static final String TAG = "UserProfileFragment";

    /**
     * Loader ids read in onCreateLoader: 98 runs item.update(), 99 deletes the registration id
     * before reloading, and any other id only reloads the current user.
     */
    protected static final int ACTION_LOADER_SAVE_USER = 98;
    protected static final int ACTION_LOADER_LOGOUT = 99;

    @InjectView(R.id.iv_icon)        ImageView iv_icon;
    @InjectView(R.id.tv_name)        TextView tv_name;

    @InjectView(R.id.btn_signUp)   View btn_signUp;
    @InjectView(R.id.btn_signIn)   View btn_signIn;
    @InjectView(R.id.btn_settings) View btn_settings;
    @InjectView(R.id.btn_logout)   View btn_logout;
    @InjectView(R.id.btn_myReviews) View btn_myReviews;
    @InjectView(R.id.btn_myCoupons) View btn_myCoupons;

    public UserProfileFragment() { }

    public static UserProfileFragment newInstance(Bundle processBundle) {
        UserProfileFragment fragment = new UserProfileFragment();
        fragment.setArguments(processBundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Renders whatever item already holds before any load finishes; a null item shows the
        // signed-out buttons.
        fillViews(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        final LoaderManager loaderManager = getLoaderManager();
        // Skips starting a second load while one is in flight, for example when resuming during a
        // logout reload.
        if(!loaderManager.hasRunningLoaders()){
            refreshWithProgress();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_user_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.inject(this, view);

        RippleDrawable.createRipple(btn_signIn, R.color.e2g2_brand_color);
        btn_signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        });

        RippleDrawable.createRipple(btn_settings, R.color.e2g2_brand_color);
        btn_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SettingsActivity.class));
            }
        });

        RippleDrawable.createRipple(btn_myCoupons, R.color.e2g2_brand_color);
        btn_myCoupons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The current item goes to the coupons screen under "arg_user"; the cast requires
                // the host activity to be a HomeActivity.
                bundle.putParcelable("arg_user", item);
                ((HomeActivity) getActivity()).replaceFragment(
                        MyCouponsFragment.newInstance(bundle),
                        "fragment_mycoupons",
                        "My Deals", true, true);
            }
        });

        RippleDrawable.createRipple(btn_logout, R.color.e2g2_brand_color);
        btn_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity)getActivity()).logout();
                // Reloads with the logout id so the registration id is deleted and the screen
                // refetches the current user.
                refreshWithProgress(ACTION_LOADER_LOGOUT);
            }
        });

        RippleDrawable.createRipple(btn_signUp, R.color.e2g2_brand_color);
        btn_signUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SignupActivity.class));
            }
        });


    }

    @Override
    protected int getErrorMessage(Exception exception) {
        return 0;
    }

    @Override
    public Loader<User> onCreateLoader(final int id, Bundle args) {
        // The null second argument is passed through to ThrowableLoader unchanged.
        return new ThrowableLoader<User>(getActivity(), null) {
            @Override
            public User loadData() throws Exception {
                User user = null;
                try {
                    if(id == ACTION_LOADER_SAVE_USER){
                        user = item.update();
                    } else {
                        if (id == ACTION_LOADER_LOGOUT) {
                            User.deleteRegistrationId();
                        }
                        user = User.findCurrentUser(null);
                    }

                } catch (RequestUnauthorizedException e) {}
                return user;
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<User> loader, User user) {
        super.onLoadFinished(loader, user);
        fillViews(user);
    }

    private void fillViews(User user){
        // A user counts as signed in only with a non-null email, so a loaded user whose email is
        // null still gets the signed-out layout.
        final boolean authorized = user != null && user.getEmail() != null;
        ViewUtils.setGone(tv_name, !authorized);
        ViewUtils.setGone(btn_logout, !authorized);
        ViewUtils.setGone(iv_icon, !authorized);
        ViewUtils.setGone(btn_myCoupons, !authorized);
        ViewUtils.setGone(btn_signIn, authorized);
        ViewUtils.setGone(btn_signUp, authorized);
        if(authorized){
            final SharedPreferences preferences = E2G2Application.getInstance().getPreferences();
            // The last name is appended only when present: first name "Ann" with last name "Lee"
            // gives "Ann Lee", and with a null last name gives "Ann".
            tv_name.setText(user.getFirstName() + (user.getLastName()!= null
                    ? " " + user.getLastName() : ""));
            // This runs only when the email is non-null, so in practice only an empty email is
            // replaced with the stored "username" preference.
            if(user.getEmail() == null || user.getEmail().equalsIgnoreCase("")){
                user.setEmail(preferences.getString("username", ""));
            }
            final boolean hasAvatar = user.getAvatar() != null;
            iv_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectImage();
                }
            });
            if(hasAvatar) {
                final String profileImageUrl = item.getAvatar().getSquare();
                if (profileImageUrl != null) {
                    // Loads the square avatar image, shows ic_profile_user if loading fails,
                    // applies RoundedTransformation(20, 0), and scales the result to fit inside
                    // iv_icon.
                    Picasso.with(getActivity())
                           .load(profileImageUrl)
                           .error(R.drawable.ic_profile_user)
                           .transform(new RoundedTransformation(20, 0))
                           .fit()
                           .centerInside()
                           .into(iv_icon);
                }
            }
        }
        // Runs for signed-in and signed-out users alike.
        setViewShown(true, true);
    }

    @Override
    protected void addPhoto(final String imagePath) {
        item.setAvatar_attributes(imagePath);
        // Starts the save loader, whose item.update() sends the new avatar path with the rest of
        // the item.
        refresh(ACTION_LOADER_SAVE_USER, null);
    }
}
