/*
 * Runs the app's main screen: a four-tab host, a navigation drawer whose rows depend on the
 * signed-in user, and a custom action bar whose title, logo and back/drawer icon are recomputed
 * after every back-stack change. Incoming intents, either search queries or notification payloads,
 * become a result or detail fragment pushed with replaceFragment. Choosing a city writes it to
 * shared preferences, unwinds the back stack, returns to the first tab and posts a
 * CityChangedEvent on the application bus. When no city is stored, onCreate loads the cities and
 * taskCompleted asks for one. The last tapped tab index is saved and restored on the next launch.
 */
package com.e2g2.E2G2.activities;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.ShareCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.adapters.CitiesSpinnerAdapter;
import com.e2g2.E2G2.adapters.DrawerAdapter;
import com.e2g2.E2G2.enums.EHomeTabs;
import com.e2g2.E2G2.events.CityChangedEvent;
import com.e2g2.E2G2.fragments.DealPopularFragment;
import com.e2g2.E2G2.fragments.DealsResultListFragment;
import com.e2g2.E2G2.fragments.DirectoryFragment;
import com.e2g2.E2G2.fragments.EventFragment;
import com.e2g2.E2G2.fragments.EventsListFragment;
import com.e2g2.E2G2.fragments.FavoritesFragment;
import com.e2g2.E2G2.fragments.FeedbackFragment;
import com.e2g2.E2G2.fragments.ItemFragment;
import com.e2g2.E2G2.fragments.LandingFragment;
import com.e2g2.E2G2.fragments.ListingFragment;
import com.e2g2.E2G2.fragments.ListingsResultListFragment;
import com.e2g2.E2G2.fragments.MyCouponsFragment;
import com.e2g2.E2G2.fragments.NewsFragment;
import com.e2g2.E2G2.fragments.NewsListFragment;
import com.e2g2.E2G2.fragments.ReportRequestFormFragment;
import com.e2g2.E2G2.models.City;
import com.e2g2.E2G2.models.User;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.views.MaterialDialog;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kevinsawicki.wishlist.Toaster;
import com.kevinsawicki.wishlist.ViewUtils;
import com.meg7.widget.CustomShapeImageView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HomeActivity extends BaseActivity implements View.OnClickListener, TaskListener, AdapterView.OnItemClickListener{

	/**
	 * Preference key for the index of the last tab the user tapped; onClick writes it and onCreate
	 * reads it back to reopen that tab.
	 */
	public static final String PREFS_LANDING_CURRENT_TAB = "landing_current_tab";
	
	/**
	 * Tab host whose content is placed in R.id.fragment_container, the same container that
	 * getTopFragment inspects.
	 */
	public FragmentTabHost mTabHost;
	/**
	 * Inflated once and then reused; the null checks in updateDrawerViews rely on this so that
	 * repeated onResume calls never add a second header or footer row.
	 */
	private ViewGroup headerDrawer, footerDrawer;
	private DrawerLayout drawerLayout;
	/**
	 * Only set while cities are being fetched in showChangeCity, and reset to null once that fetch
	 * reports back.
	 */
	private ProgressDialog progressDialog;
	public boolean shouldProceedIntent;
	
    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent comes first so that later getIntent calls see this newest intent rather than
        // the launch intent.
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * Search intents choose a result list from the tag of the fragment currently shown. The tag is
     * tested for "deals", then "news", then "events", in that order, so a tag containing both
     * "deals" and "news" opens deals results. Any other tag, no fragment, or no tag opens listing
     * results. Every other intent is treated as a notification that carries an "extras" bundle.
     */
    private void handleIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            Bundle extras = new Bundle();
            extras.putString("query", query);
            extras.putBoolean("include_location", true);
            extras.putBoolean("is_from_search", true);
            String title = "Results for: " + query;
            extras.putString("title", title);
			// A missing fragment or tag becomes the empty string, so the contains checks below
			// never run on null and fall through to listing results.
			boolean isPreviousValid = (getTopFragment() != null && getTopFragment().getTag() != null);
			String previousTag = isPreviousValid ? getTopFragment().getTag() : "";
			
			Fragment f = null;
			if (previousTag.contains("deals")) {
				f = DealsResultListFragment.newInstance(extras);
			} else if (previousTag.contains("news")) {
				f = NewsListFragment.newInstance(extras);
			} else if (previousTag.contains("events")) {
				f = EventsListFragment.newInstance(extras);
			} else { 
				f = ListingsResultListFragment.newInstance(extras);
			}

			replaceFragment(f, "search_fragment", title, true, true);
        } else {
        	// The notification path needs an "extras" bundle holding an "id" string and is skipped
        	// while the activity is finishing. The id is parsed as an int, so a non-numeric value
        	// throws NumberFormatException.
        	if (intent.getExtras() != null && intent.getExtras().containsKey("extras")) {
	        	Bundle extras = intent.getBundleExtra("extras");
	        	Log.e(HomeActivity.class.getName(), String.valueOf(extras));
        		if (extras != null && extras.containsKey("id") && !isFinishing()) {
			    	int id = Integer.parseInt(extras.getString("id"));
			    	String type = extras.getString("type");
			    	
			    	Bundle args = new Bundle();
			    	Fragment fragment = null;
			    	// NEWS, JOBS and VOLUNTEER_OPPORTUNITIES all open NewsFragment under
			    	// "news_id". A type that matches no case leaves fragment null, and nothing is
			    	// shown.
			    	switch (ItemFragment.highlightsTypeFromString(type)) {
					case NEWS:
						args.putInt("news_id", id);
						fragment = NewsFragment.newInstance(args);
						break;
					case LISTING_ITEM:
						args.putInt("listing_id", id);
						fragment = ListingFragment.newInstance(args);
						break;
					case OFFER_ITEM:
						args.putInt("deal_id", id);
						fragment = DealPopularFragment.newInstance(args);
						break;
					case EVENTS_ITEM:
						args.putInt("event_id", id);
						fragment = EventFragment.newInstance(args);
						break;
					case JOBS:
						args.putInt("news_id", id);
						fragment = NewsFragment.newInstance(args);
						break;
					case VOLUNTEER_OPPORTUNITIES:
						args.putInt("news_id", id);
						fragment = NewsFragment.newInstance(args);
						break;
					default:
						break;
					}
			    	
			    	if (fragment != null) {
				    	// The notification's "alert" text becomes the back-stack title. Removing
				    	// "extras" afterwards means a later handleIntent on the same intent does
				    	// not open the item a second time. When no fragment matched, the extras
				    	// are kept.
				    	replaceFragment(fragment, "fragment_from_notification", extras.getString("alert"), true, true);
				    	intent.removeExtra("extras");
			    	}
			    }
        	}
        }
    }
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerLayout.setStatusBarBackgroundColor(getResources().getColor(R.color.e2g2_brand_color));
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
		
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must run before any addTab call; it binds the host to the support fragment manager
		// and the content container.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.fragment_container);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_drawer);
		
        // With entries on the back stack, this shows the back arrow, hides both logos and the
        // subtitle, and uses the top entry's breadcrumb title. With an empty stack, it shows the
        // drawer icon, the logos, the subtitle and the default title. The default title is the
        // stored city name, or the app name when none is stored. It relies on the custom action
        // bar view that initActionBar installs.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				hideSoftKeyboard();
				FragmentManager fm = getSupportFragmentManager();
				String defaultTitle = E2G2Application.getInstance().getPreferences().getString("city_name", getString(R.string.app_name));
		        boolean hasBackStack = (fm.getBackStackEntryCount() > 0);
		        	
		        if (hasBackStack)
		        	getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_back);
		        else
		        	getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_drawer);
		        
		    	showCityLogo(!hasBackStack);
		    	showLogo(!hasBackStack);
		    	
		    	TextView tv_subtitle = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.ab_subtitle);
		    	if (hasBackStack) {
		    		// The top entry sits at the last index; for example, three entries give index
		    		// 2.
		    		int ec = fm.getBackStackEntryCount() - 1;
					CharSequence breadCrumbTitle = fm.getBackStackEntryAt(ec).getBreadCrumbTitle();
					String title = breadCrumbTitle != null ? breadCrumbTitle.toString() : null;
					if (title != null && !title.isEmpty()) {
						setTitle(title);
					} else {
						setTitle(defaultTitle);
					}
		    		tv_subtitle.setVisibility(View.GONE);
		    	} else {
		    		setTitle(defaultTitle);
		    		tv_subtitle.setVisibility(View.VISIBLE);
		    	}
				
				// Rebuilds the options menu so that it matches whichever fragment is now on top.
				supportInvalidateOptionsMenu();
				hideSoftKeyboard();
			}
		});
        
        // One bundle holding the current city id is shared by Discover, Favorites and Directory;
        // Report gets no arguments. The id is read once, when the tabs are created.
        Bundle bundle = new Bundle();
        bundle.putInt("city_id", E2G2Application.getInstance().getCityId());
        
        mTabHost.addTab(setIndicator(mTabHost.newTabSpec("fragment_discover"), EHomeTabs.DISCOVER), LandingFragment.class, bundle);
        mTabHost.addTab(setIndicator(mTabHost.newTabSpec("fragment_favorites"), EHomeTabs.FAVORITE), FavoritesFragment.class, bundle);
        mTabHost.addTab(setIndicator(mTabHost.newTabSpec("fragment_report"), EHomeTabs.REPORT), ReportRequestFormFragment.class, null);
        mTabHost.addTab(setIndicator(mTabHost.newTabSpec("fragment_directory"), EHomeTabs.DIRECTORY), DirectoryFragment.class, bundle);
        
        mTabHost.getTabWidget().setShowDividers(TabWidget.SHOW_DIVIDER_NONE);
        // Each tab view's tag holds its index, which onClick casts back to Integer. Setting this
        // activity as the click listener sends every tab press through onClick, which also clears
        // the back stack and saves the tab.
        mTabHost.getTabWidget().getChildTabViewAt(0).setTag(0);
        mTabHost.getTabWidget().getChildTabViewAt(0).setOnClickListener(this);
        mTabHost.getTabWidget().getChildTabViewAt(1).setTag(1);
        mTabHost.getTabWidget().getChildTabViewAt(1).setOnClickListener(this);
        mTabHost.getTabWidget().getChildTabViewAt(2).setTag(2);
        mTabHost.getTabWidget().getChildTabViewAt(2).setOnClickListener(this);
        mTabHost.getTabWidget().getChildTabViewAt(3).setTag(3);
        mTabHost.getTabWidget().getChildTabViewAt(3).setOnClickListener(this);
        
        SharedPreferences preferences = E2G2Application.getInstance().getPreferences();
        // The saved index is applied only when the key exists; otherwise the tab host keeps its
        // first tab.
        if (preferences.contains(PREFS_LANDING_CURRENT_TAB)) {
        	mTabHost.setCurrentTab(preferences.getInt(PREFS_LANDING_CURRENT_TAB, 0));
        }

        // A failure while building the action bar is logged so that the rest of onCreate still
        // runs.
        try {
			initActionBar();
		} catch (Exception e) {
			e.printStackTrace();
		}

        // Without a chosen city the cities are loaded and taskCompleted asks for one.
        if (E2G2Application.getInstance().getCityId() == 0) {
        	// This activity is the listener, so the loaded cities arrive in taskCompleted.
        	City.find(this, 10, this);
        }

        // Handle the launch intent (search or notification) after the screen is set up
        Timer t = new Timer();
        // The launch intent is handled 2000 ms later, on the Timer's own thread.
        t.schedule(new TimerTask() {
			@Override
			public void run() {
				handleIntent(getIntent());
			}
		}, 2000);
	}
    
    /**
     * When cities are cached, this shows a picker dialog. Otherwise it fetches them behind a
     * progress dialog, stores them, and calls itself again. A null fetch result only dismisses the
     * progress dialog, and no picker appears.
     */
    public void showChangeCity() {
	    final List<City> cities = E2G2Application.getInstance().getCities();
		if (cities != null && !cities.isEmpty()) {
    		final MaterialDialog dialog = new MaterialDialog(this).setTitle("Change City");
    		ListView citiesListView = new ListView(this);
    		citiesListView.setStackFromBottom(true);
    		citiesListView.setVerticalScrollBarEnabled(false);
    		citiesListView.setVerticalFadingEdgeEnabled(false);
    		
    		CitiesSpinnerAdapter adapter = new CitiesSpinnerAdapter(this, cities);
    		citiesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					E2G2Application app = E2G2Application.getInstance();
					SharedPreferences.Editor edit = app.getPreferences().edit();
					
					// The list has no header view, so position indexes the cities list directly.
					City city = cities.get(position);
					edit.putInt("city_id", city.getId()); 
					edit.putString("city_name", city.getName()); 
					edit.putString("city_logo", city.getSeal_url());
					edit.putString("city_url", city.getShortUrl());
					// commit writes synchronously, so the new city is stored before the back stack
					// is reset and the event is posted.
					edit.commit();
					
					Bundle bundle = new Bundle();
					bundle.putInt("city_id", city.getId());
					
					// The count is read once, and each popBackStackImmediate removes one entry at
					// once. The stack is therefore empty before the first tab is selected.
					int count = getSupportFragmentManager().getBackStackEntryCount();
			        for (int i = 0; i < count; i++) {
			        	getSupportFragmentManager().popBackStackImmediate();
			        }
					
					// Tab 0 is Discover. The saved tab preference is not updated here.
					mTabHost.setCurrentTab(0);
			        
			        // Posted last, after the preferences and the back stack already reflect the
			        // new city.
			        E2G2Application.BUS().post(new CityChangedEvent(city));
    		        dialog.dismiss();
				}
			});
    		
    		citiesListView.setAdapter(adapter);
    		
    		dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
    		
    		dialog.setContentView(citiesListView);
    		dialog.show();
    	} else {
    		progressDialog = ProgressDialog.show(this, null, getString(R.string.please_wait_));
    		City.find(this, 10, new TaskListener() {
				@Override
				public void taskCompleted(Object result) {
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					if (result != null) {
						List<City> cities = ((List<City>) result);
						E2G2Application.getInstance().setCities(cities);
						showChangeCity();
					}
				}
			});
    	}
    }
    
	@Override
	protected void onResume() {
		super.onResume();
		updateDrawerViews();
	}
	
	/**
	 * Runs on every resume and after logout, so the header and the menu rows always match the
	 * current user.
	 */
	public void updateDrawerViews() {
		ListView drawerListView = (ListView) findViewById(R.id.drawer_list);
		User user = E2G2Application.getInstance().getCurrentUser();
		boolean hasUser = user != null;
		
		if (headerDrawer == null) {
			headerDrawer = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.view_drawer_header, null, false);
			// The header is marked not selectable, but it still occupies position 0 of the list;
			// onItemClick adjusts for that.
			drawerListView.addHeaderView(headerDrawer, null, false);
		}
		
		TextView tvUserName = (TextView) headerDrawer.findViewById(R.id.tv_userName);
		CustomShapeImageView ivUserImage = (CustomShapeImageView) headerDrawer.findViewById(R.id.iv_userImage);
		TextView tvUserEmail = (TextView) headerDrawer.findViewById(R.id.tv_userEmail);
		
		if (hasUser) {
			// A locally chosen image, stored by onImageChosen, wins over the server avatar's
			// medium size, which wins over the default icon.
			if (user.getAvatar_attributes() != null) {
				Picasso.with(this).load(user.getAvatar_attributes()).fit().centerCrop().into(ivUserImage);
			} else if (user.getAvatar() != null) {
				Picasso.with(this).load(user.getAvatar().getMedium()).fit().centerCrop().into(ivUserImage);
			} else {
				ivUserImage.setImageResource(R.drawable.profile_icon_default);
			}
			tvUserName.setText(user.getName());
			tvUserEmail.setText(user.getEmail());
			
			ivUserImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showSelectImageDialog();
				}
			});
		} else { 
			ivUserImage.setImageResource(R.drawable.profile_icon_default);
			// Clearing the listener means a signed-out user cannot open the image picker from the
			// header.
			ivUserImage.setOnClickListener(null);
		}
			
		// Name and email rows are hidden when signed out and shown when signed in.
		ViewUtils.setGone(tvUserName, !hasUser);
		ViewUtils.setGone(tvUserEmail, !hasUser);
		
		if (footerDrawer == null) {
			footerDrawer = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.view_drawer_footer, null, false);
			
			ImageView ivFacebook = (ImageView) footerDrawer.findViewById(R.id.ib_facebook);
			ivFacebook.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String url = "https://www.facebook.com/examplepage";
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					HomeActivity.this.startActivity(i);
				}
			});
			
			ImageView ivInstagram = (ImageView) footerDrawer.findViewById(R.id.ib_instagram);
			ivInstagram.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String url = "https://instagram.com/examplepage/";
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					HomeActivity.this.startActivity(i);
				}
			});
			
			// The version name is read from the package manager; if this package cannot be found,
			// the text is left empty.
			TextView tvAppVersion = (TextView) footerDrawer.findViewById(R.id.tv_appVersion);
			try {
			    String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			    tvAppVersion.setText("App Version: " + versionName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			    tvAppVersion.setText(null);
			}

			// The footer is added only on this first pass; later calls reuse the existing footer.
			drawerListView.addFooterView(footerDrawer, null, false);
		}
		
        List<DrawerAdapter.DrawerItem> items = new ArrayList<DrawerAdapter.DrawerItem>();
        
        // The menu order depends on the user state. Signed out: Create Profile, Log in, Settings.
        // Signed in: Your Deals, Settings, Log out. Call Us, Tell a friend, Rate and Feedback always follow.
        if (!hasUser) {
			items.add(new DrawerAdapter.DrawerItem(R.id.menu_create_profile, "Create Profile", R.drawable.ic_menu_profile));
			items.add(new DrawerAdapter.DrawerItem(R.id.menu_login, "Log in", R.drawable.ic_menu_login));
        }
        if (hasUser) {
			items.add(new DrawerAdapter.DrawerItem(R.id.menu_your_deals, "Your Deals", R.drawable.ic_menu_your_deals)); 
        }
		items.add(new DrawerAdapter.DrawerItem(R.id.menu_settings, "Settings", R.drawable.ic_menu_settings));
		if (hasUser) {
			items.add(new DrawerAdapter.DrawerItem(R.id.menu_logout, "Log out", R.drawable.ic_menu_logout));
		}
		items.add(new DrawerAdapter.DrawerItem(R.id.menu_call_us, "Call Us", R.drawable.ic_phone_icon_white_circle));
		items.add(new DrawerAdapter.DrawerItem(R.id.menu_tell, "Tell a friend", R.drawable.ic_menu_chatter));
		items.add(new DrawerAdapter.DrawerItem(R.id.menu_rate, "Rate our app!", R.drawable.ic_menu_rate));
		items.add(new DrawerAdapter.DrawerItem(R.id.menu_feedback, "Feedback", R.drawable.ic_menu_feedback));
        
        // A new adapter is built on every call so the rows match the user state. The header and
        // footer make the list wrap it in a HeaderViewListAdapter, which onItemClick unwraps.
        drawerListView.setAdapter(new DrawerAdapter(this, items));
        drawerListView.setOnItemClickListener(this);
	}
	
	/**
	 * Returns whatever fragment occupies the content container, either tab content or a fragment
	 * pushed over it; may be null.
	 */
	public Fragment getTopFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	/**
	 * Builds the custom tab view, an icon above a label, for one EHomeTabs value. A value with no
	 * case keeps the layout's own icon and text. The type is stored as the view's tag.
	 */
	public TabHost.TabSpec setIndicator(TabHost.TabSpec spec, EHomeTabs type) {
		View v = LayoutInflater.from(this).inflate(R.layout.item_tab, null);
		ImageView icon = (ImageView) v.findViewById(R.id.iv_icon);
		TextView text = (TextView) v.findViewById(R.id.tv_text);
		
		int res = 0;
		String title = null;
		switch (type) {
		case DISCOVER:
			res = R.drawable.ic_action_discovery;
			title = "Discover";
			break;
		case FAVORITE:
			res = R.drawable.ic_favorite;
			title = "Favorites";
			break;
		case REPORT:
			res = R.drawable.ic_action_reports_grey;
			title = "Report";
			break;
		case DIRECTORY:
			res = R.drawable.ic_action_directory;
			title = "Directory";
			break;
		default:
			break;
		}

		if (title != null) {
			text.setText(title);
		}
		
		// res stays 0 only when no case matched, and 0 is not a valid drawable, so the icon is
		// left untouched.
		if (res != 0) {
			icon.setImageResource(res);
		}
		
		v.setTag(type);
		
		return spec.setIndicator(v);
	}

	/**
	 * popBackStack only queues each pop, so the stack empties after this method returns. The tab
	 * is then switched and its index saved; for example, tapping the view tagged 1 selects
	 * Favorites and stores 1.
	 */
	@Override
	public void onClick(View v) {
		int count = getSupportFragmentManager().getBackStackEntryCount();
        for (int i = 0; i < count; i++) {
        	getSupportFragmentManager().popBackStack();
        }
        
        mTabHost.setCurrentTab((Integer) v.getTag());
        E2G2Application.getInstance().getPreferences().edit().putInt(PREFS_LANDING_CURRENT_TAB, (Integer) v.getTag()).commit();
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
        	// Mirrors the icon chosen by the back-stack listener: the back arrow pops one entry,
        	// and the drawer icon opens the drawer.
        	if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
        		getSupportFragmentManager().popBackStack();
        	} else {
        		drawerLayout.openDrawer(Gravity.LEFT);
        	}
            return true;
        default:
        	return super.onOptionsItemSelected(item);
        }
    }
    
    /**
     * Armed by the first back press on an empty stack. A second press within 3000 ms closes the
     * screen, and the timer's onFinish disarms it. Ticks are ignored.
     */
    boolean shouldBackCloseApp;
    
	@Override
	public void onBackPressed() {
		// Pressing back with a non-empty stack pops a fragment and never touches the exit flag.
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            popFragment();
        } else {
	        if (shouldBackCloseApp) {
	        	super.onBackPressed();
	        	shouldBackCloseApp = false;
	        } else {
	        	shouldBackCloseApp = true;
	        	new CountDownTimer(3000, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {}
					@Override
					public void onFinish() {
						shouldBackCloseApp = false;
					}
				}.start();
	        	Toaster.showShort(this, getString(R.string.toast_back_button_message));
	        }
        }
    }
    
	/**
	 * Lets callers rebuild the action bar, for example to show a new city logo, without handling
	 * the exception themselves.
	 */
	public void updateActionBar() {
		try {
			initActionBar();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Replaces the standard title with the item_actionbar layout. setTitle, showLogo and
     * showCityLogo all look up views inside this custom view, so it must exist before they can
     * work. The city logo is loaded into ab_icon with Picasso.
     */
    private void initActionBar() throws Exception {
    	ActionBar actionBar = getSupportActionBar();
    	actionBar.setDisplayShowCustomEnabled(true);
    	actionBar.setDisplayShowTitleEnabled(false);
    	actionBar.setCustomView(R.layout.item_actionbar);
    	
    	View actionbarView = getSupportActionBar().getCustomView();    	
    	
    	showLogo(true);
		ImageView iv_icon = (ImageView)actionbarView.findViewById(R.id.ab_icon);
		
		Picasso.with(this).load(E2G2Application.getInstance().getCityLogo()).into(iv_icon);
    }
	
	@Override
	public void setTitle(CharSequence title) {
		try {
			// A null title is shown as empty text. The subtitle text is reset on every call.
			title = (title == null) ? "" : title;
			
			View v = getSupportActionBar().getCustomView();
			TextView tv_title = (TextView) v.findViewById(R.id.ab_title);
			TextView tv_subtitle = (TextView) v.findViewById(R.id.ab_subtitle);
			tv_subtitle.setText("Making Local Easy To Get To");
			tv_title.setText(title);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The logo container and the text container are toggled oppositely: true shows the logo only,
	 * and false shows only the title text.
	 */
	public void showLogo(boolean shouldShow) {
		try {
	    	View v = getSupportActionBar().getCustomView();
	    	
	    	FrameLayout logoContainer = (FrameLayout) v.findViewById(R.id.ab_logoContainer);
	    	ViewUtils.setGone(logoContainer, !shouldShow);

	    	LinearLayout textContainer = (LinearLayout) v.findViewById(R.id.ab_textContainer);
	    	ViewUtils.setGone(textContainer, shouldShow);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Affects only the city icon; the title and logo containers are left as they are.
	 */
	public void showCityLogo(boolean shouldShow) {
		try {
	    	View v = getSupportActionBar().getCustomView();
	    	
	    	ImageView iv_title = (ImageView) v.findViewById(R.id.ab_icon);
	    	ViewUtils.setGone(iv_title, !shouldShow);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The result is stored only when it is an ArrayList; any other value, including null, stores
	 * null. The location dialog opens only while no city id is stored, and it receives that
	 * possibly null list.
	 */
	@Override
	public void taskCompleted(Object result) {
		ArrayList<City> cities = null;
		if (result instanceof ArrayList<?>) {
			cities = (ArrayList<City>) result;
		}
		E2G2Application.getInstance().setCities(cities);
		
		int currentCityId = E2G2Application.getInstance().getCityId();
		if (currentCityId == 0) {
			showChangeLocationDialog(cities);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// This cast holds only because the header and footer make the ListView wrap DrawerAdapter.
		HeaderViewListAdapter wlAdapter = (HeaderViewListAdapter) parent.getAdapter();
		DrawerAdapter adapter = (DrawerAdapter) wlAdapter.getWrappedAdapter();
		// The drawer list has a header row before the menu items
        DrawerAdapter.DrawerItem menuItem = adapter.getItem(position - 1);
        
		// Most rows close the drawer before navigating. Rate, Call Us and Tell a friend leave it
		// open.
		switch (menuItem.id) {
		case R.id.menu_create_profile:
			drawerLayout.closeDrawers();
			startActivity(new Intent(this, SignupActivity.class));
			break;
		case R.id.menu_login:
			drawerLayout.closeDrawers();
			startActivity(new Intent(this, LoginActivity.class));
			break;
		case R.id.menu_settings:
			drawerLayout.closeDrawers();
			startActivity(new Intent(this, SettingsActivity.class));
			break;
		case R.id.menu_rate:
			// The store link is built from this app's package name. It is pinned to the store app
			// only when that app is installed; otherwise whichever app handles the link opens it.
			String url = "https://play.google.com/store/apps/details?id="+this.getPackageName();
			Intent intent = new Intent(Intent.ACTION_VIEW);
	        intent.setData(Uri.parse(url));
	        if (checkPlayMarketAvailability()) {
	            intent.setPackage("com.android.vending");
	        }
	        startActivity(intent); 
			break;
		case R.id.menu_feedback:
			drawerLayout.closeDrawers();
			replaceFragment(FeedbackFragment.newInstance(null), "fragment_feedback", "Feedback", true, true);
			break;
		case R.id.menu_call_us:
			showCallUsDialog();
			break;
		case R.id.menu_tell:
			// The share text ends with the stored city URL, or with nothing when no URL has been
			// saved.
			String website = E2G2Application.getInstance().getPreferences().getString("city_url", "");
			String message = "Hey check it out! Pretty cool app! " + website;
			ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(this);
            builder.setText(message);
            builder.setType("text/plain");
            builder.startChooser();
            break;
		case R.id.menu_your_deals:
			drawerLayout.closeDrawers();
			Bundle args = new Bundle();
			// The current user is passed as a Parcelable; this row exists only when a user is
			// signed in.
			args.putParcelable("arg_user", E2G2Application.getInstance().getCurrentUser());
			replaceFragment(MyCouponsFragment.newInstance(args), "fragment_mycoupons", "My Deals", true, true);
			break;
		case R.id.menu_logout:
			// Logout runs first, so the rebuilt drawer shows the signed-out rows.
			logout();
			drawerLayout.closeDrawers();
			updateDrawerViews();
			break;
		default:
			break;
		}
	}

	@Override
	public void onImageChosen(final ChosenImage image) {
		if (image != null) {
			User user = E2G2Application.getInstance().getCurrentUser();
			boolean hasUser = user != null;
			if (hasUser) {
				user.setAvatar_attributes(image.getFileThumbnail());
				E2G2Application.getInstance().setCurrentUser(user);
			}
			
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					CustomShapeImageView ivUserImage = (CustomShapeImageView) headerDrawer.findViewById(R.id.iv_userImage);
					ivUserImage.setImageURI(Uri.fromFile(new File(image.getFileThumbnail())));
				}
			});
			
			if (hasUser) {
				try {
					user.update();
				} catch (RequestUnauthorizedException e) {
					e.printStackTrace();
				} catch (E2G2Application.LocationUnavailableException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Returns true only when the store app's package lookup succeeds and the returned name
	 * matches; NameNotFoundException leaves it false.
	 */
	private boolean checkPlayMarketAvailability() {
        boolean androidMarketExists = false;
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo("com.android.vending", 0);
            if (info.packageName.equals("com.android.vending")) {
            	androidMarketExists = true;
            } else {
            	androidMarketExists = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        return androidMarketExists;
	}

	/**
	 * Asks for confirmation first. "Yes" opens the dialer with the number filled in; ACTION_DIAL
	 * lets the user place the call, it does not call directly.
	 */
	private void showCallUsDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this)
		.setTitle("Wanna call us?")
		.setMessage("If you would like to speak to one of our customer service representatives we would be happy to speak with you. Wanna call us?")
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_DIAL);
		        intent.setData(Uri.parse("tel:"+"555-555-0100"));
		        startActivity(intent);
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
		dialog.show();
	}
}
