/*
 * Shows a filter screen that gathers the user's choices into a Bundle and hands that Bundle to a
 * listener when done is pressed. onCreateView inflates and injects the layout; onViewCreated then
 * restores or requests the top-level categories, adds date pickers for event screens and adds a
 * switch for each checkbox filter in the arguments. Choosing a category on the business-type
 * spinner or on a nested spinner stores its name and id in args, clears any deeper spinners
 * through a chain of view tags, and can append a new spinner for its children. Category lists
 * arrive through Category.find callbacks, which fill the spinner adapters.
 */
package com.e2g2.E2G2.fragments;

import Util.DateUtils;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.e2g2.E2G2.R;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.adapters.CategoriesSpinnerAdapter;
import com.e2g2.E2G2.adapters.NothingSelectedSpinnerAdapter;
import com.e2g2.E2G2.models.CategoriesWrapper;
import com.e2g2.E2G2.models.Category;
import com.e2g2.E2G2.models.Filter;
import com.e2g2.views.RippleDrawable;
import com.e2g2.views.SegmentedGroup;
import com.e2g2.views.datetimepicker.date.DatePickerDialog;
import com.kevinsawicki.wishlist.ViewUtils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * args is the only state returned to the listener; the fragment's own arguments are only read by
 * the filter handlers.
 */
public class DynamicFiltersFragment extends BaseFragment {
	/**
	 * Bundle key for the loaded top-level categories, so a recreated view can skip the category
	 * request.
	 */
	public static final String INSTANCE_STATE_CATEGORIES = "state_categories";
	
	/**
	 * Presence of either key, whatever its value, marks a news or events screen; only the events
	 * key adds the date filters.
	 */
	public static final String ARG_FILTER_EVENTS = "args_filters_events";
	public static final String ARG_FILTER_NEWS = "args_filters_news";
	
	/**
	 * A null bundle leaves the fragment with no arguments, so every checkArguments call returns
	 * false.
	 */
	public static DynamicFiltersFragment newInstance(Bundle args) {
		DynamicFiltersFragment f = new DynamicFiltersFragment();
		if (args != null) {
			f.setArguments(args);
		}
		return f;
	}
	
	/**
	 * Filter values chosen here, keyed by the names the listener receives; initViews replaces it
	 * with a new Bundle, so choices do not survive view recreation.
	 */
	protected Bundle args;
	protected List<Category> subcategories;
	/**
	 * Top-level list shown in the business-type spinner; set by the top-level load or by a
	 * restore, and saved in onSaveInstanceState.
	 */
	protected List<Category> categories;
	
	@InjectView(R.id.sp_categories) Spinner sp_categories;
	@InjectView(R.id.pb_categories) ProgressBar pb_categories;
	@InjectView(R.id.categories_container) RelativeLayout categories_container;
	@InjectView(R.id.categories_content) LinearLayout categories_content;
	
	@InjectView(R.id.sp_businessType) Spinner sp_businessType;
	@InjectView(R.id.pb_businessType) ProgressBar pb_businessType;
	@InjectView(R.id.business_type_container) RelativeLayout business_type_container;
	@InjectView(R.id.business_type_content) LinearLayout business_type_content;
	
	/**
	 * May be null when the layout lacks the id; onCategorySelected checks tv_count before touching
	 * the count views.
	 */
	@InjectView(R.id.tv_count) @Optional TextView tv_count;
	@InjectView(R.id.count_container) @Optional ViewGroup count_container;
	
	@InjectView(R.id.actionbar_cancel) FrameLayout btn_cancel;
	@InjectView(R.id.actionbar_done) @Optional FrameLayout btn_done;
	
	@InjectView(R.id.spinners_container) LinearLayout spinners_container;
	/**
	 * Cleared in onDetach, so a detached fragment reaches no listener.
	 */
	private OnFiltersSelectedListener mListener;
	CategoriesSpinnerAdapter sp_categoriesAdapter;
	CategoriesSpinnerAdapter sp_businessTypeAdapter;
	private View v_startDateFilter;
	private View v_endDateFilter;
	/**
	 * Long, locale-dependent date format for the date rows; created in initViews.
	 */
	private DateFormat dateFormat;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed for onCreateOptionsMenu to be called at all.
		setHasOptionsMenu(true);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (outState == null) {
			outState = new Bundle();
		}
		
		if (categories != null) {
			// Copied into an ArrayList because putParcelableArrayList takes one and categories may
			// be any List.
			outState.putParcelableArrayList(INSTANCE_STATE_CATEGORIES, new ArrayList<Category>(categories));
		}

		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.fragment_filters, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		View v = inflater.inflate(R.layout.fragment_dynamic_filters, container, false);
		initViews(v);
		return v;
	}
	
	protected void initViews(View v) {
		// Has to run first, as every injected field below is null until it does.
		ButterKnife.inject(this, v);
		
		// A new Bundle here drops any earlier choices whenever the view is recreated.
		args = new Bundle();
		dateFormat = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
		
		RippleDrawable.createRipple(btn_cancel, getResources().getColor(R.color.e2g2_brand_color));
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Leaves without calling the listener, so the chosen filters are discarded.
				getFragmentManager().popBackStack();
			}
		});
		
		RippleDrawable.createRipple(btn_done, getResources().getColor(R.color.e2g2_brand_color));
		btn_done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The listener is read before popping because popBackStackImmediate can detach the
				// fragment at once, and onDetach sets mListener to null.
				OnFiltersSelectedListener listener = mListener;
				getFragmentManager().popBackStackImmediate();
				if (listener != null) {
					listener.onFiltersSelected(args);
				}
			}
		});
		
		sp_businessType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Nested spinners below the business type are removed first, even when the prompt
				// row is picked.
				clearParentSpinners(business_type_content);
				// Position 0 is handled as the prompt row of the NothingSelectedSpinnerAdapter, so
				// position 3 maps to adapter item 2.
				if (position > 0) {
					Category category = (Category) sp_businessTypeAdapter.getItem(position - 1);
					
					args.putString("title", category.getName());
					// A child spinner is added only on screens that are not news or events, with
					// subcategory filters shown, for a category that has children.
					if (!isNewsOrEvents() && !shouldHideSubcategoriesFilters() && category.getChildrenCount() > 0) {
						View s = getCategoriesSpinner(category, business_type_content);
						spinners_container.addView(s);
					}
					
					// A View All pick removes parent_category_id so the whole parent applies; any
					// other pick stores its own id.
					if (category.isShowAll() && args.containsKey("parent_category_id")) {	
						args.remove("parent_category_id");
					} else if (!category.isShowAll()) {
						args.putString("parent_category_id", String.valueOf(category.getId()));
					}
					onCategorySelected(category);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		sp_categories.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// A View All entry sets the title from the item at the spinner's current position
				// and drops parent_category_id; any other entry stores its name, id and the
				// Category itself under arg_category, then updates the count.
				Category category = sp_categoriesAdapter.getItem(position);
				if (category.isShowAll()) {
					Category selected = sp_categoriesAdapter.getItem(sp_categories.getSelectedItemPosition());
					args.putString("title", selected.getName());
					if (category.isShowAll() && args.containsKey("parent_category_id")) {	
						args.remove("parent_category_id");
					} else if (!category.isShowAll()) {
						args.putString("parent_category_id", String.valueOf(category.getId()));
					}
				} else {
					args.putString("title", category.getName());
					args.putString("parent_category_id", String.valueOf(category.getId()));
					args.putParcelable("arg_category", category);
					onCategorySelected(category);
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Restored categories skip the network load below. loadCategories is true whenever no
		// cached list is available.
		if (savedInstanceState != null && savedInstanceState.containsKey(INSTANCE_STATE_CATEGORIES)) {
			categories = savedInstanceState.getParcelableArrayList(INSTANCE_STATE_CATEGORIES);
		}
		
		boolean loadCategories = true;
		if (categories != null) {
			sp_businessTypeAdapter = new CategoriesSpinnerAdapter(getActivity(), categories, false);
			// Listing counts are hidden on news and event screens.
			sp_businessTypeAdapter.setShowCounts(isNewsOrEvents() ? false : true);
			sp_businessType.setAdapter(new NothingSelectedSpinnerAdapter(
					sp_businessTypeAdapter,
					R.layout.spinner_row_initial,
					R.layout.spinner_row_initial,
					getActivity()));
			// The data is already present, so the spinner is shown and its progress bar hidden
			// without a request.
			showCategoriesSpinner(true);
			loadCategories = false;
		}
		
		// Extra filter views are appended to the layout's view with id android.R.id.content.
		LinearLayout content = (LinearLayout) view.findViewById(android.R.id.content);
		
		// Each date picker writes an RFC 3339 string under start_at or end_at and shows the date
		// in the long format.
		if (checkArguments(ARG_FILTER_EVENTS)) {
			v_startDateFilter = getDateFilter("Start date", "start_at", new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
					Calendar calendar = Calendar.getInstance();
					// set(year, month, day) keeps the current time of day, as only those three
					// fields are replaced.
					calendar.set(year, monthOfYear, dayOfMonth);
					// v_startDateFilter is assigned before its row can be tapped, so the field is
					// set by the time a date arrives.
					TextView tv_title = (TextView) v_startDateFilter.findViewById(android.R.id.text2);
					tv_title.setText(dateFormat.format(calendar.getTime()));
					args.putString("start_at", DateUtils.toRFC3339(calendar));
				}
			});
			content.addView(v_startDateFilter);
			
			v_endDateFilter = getDateFilter("End date", "end_at", new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
					DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
					Calendar calendar = Calendar.getInstance();
					calendar.set(year, monthOfYear, dayOfMonth);
					TextView tv_title = (TextView) v_endDateFilter.findViewById(android.R.id.text2);
					tv_title.setText(dateFormat.format(calendar.getTime()));
					args.putString("end_at", DateUtils.toRFC3339(calendar));
				}
			});
			content.addView(v_endDateFilter);
		}
		
		// Only CHECKBOX filters get a view; other types in filters_list are skipped.
		if (getArguments() != null && getArguments().containsKey("filters_list")) {
			ArrayList<Filter> filters = getArguments().getParcelableArrayList("filters_list");
			for (Filter f : filters) {
				switch (f.getType()) {
				case CHECKBOX:
					content.addView(getCheckBoxFilterView(f));
					break;
					
				default:
					break;
				}
			}
		}
		
		// Without restored categories the top-level list is requested with no parent, unless
		// show_categories_filter is among the arguments.
		if (loadCategories && !shouldHideCategoriesFilters()) {
			getChildCategories(null);
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	/**
	 * Tests presence only, so a key holding false or an empty value still counts.
	 */
	private boolean checkArguments(String key) {
		return getArguments() != null && getArguments().containsKey(key); 
	}
	
	private boolean isNewsOrEvents() {
		return checkArguments(ARG_FILTER_EVENTS) || checkArguments(ARG_FILTER_NEWS);
	}

	/**
	 * Builds a row showing title and, when the arguments hold an RFC 3339 value under key, that
	 * date in the long format. Tapping it opens a picker preset to today, and the picked date goes
	 * to listener.
	 */
	private View getDateFilter(String title, String key, final DatePickerDialog.OnDateSetListener listener) {
		// Inflated without a parent; the caller adds it to the content layout.
		View v_dateFilter = LayoutInflater.from(getActivity()).inflate(R.layout.view_filter_date, null, false);
		
		TextView tv_title = (TextView) v_dateFilter.findViewById(android.R.id.text1);
		tv_title.setText(title);
		if (checkArguments(key)) {
			String value = DateUtils.formatRFC3339(getArguments().getString(key), dateFormat);
			TextView tv_value = (TextView) v_dateFilter.findViewById(android.R.id.text2);
			tv_value.setText(value);
		}
		v_dateFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar c = Calendar.getInstance();
				DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(listener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
				datePickerDialog.show(getFragmentManager(), "fragment_date_picker");
			}
		});
		return v_dateFilter;
	}
	
	/**
	 * Used by nested spinners: requests category's children through Category.find, stores the
	 * category id under parent_id in args, and passes the children, led by a View All row carrying
	 * category's listing count, to listener.
	 */
	protected void getChildCategories(final Category category, final TaskListener<CategoriesWrapper> listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		
		String categoryId = String.valueOf(category.getId());
		if (categoryId != null) {
			args.putString("parent_id", categoryId);
			params.put("parent_id", categoryId);
		}
		
		if (categoryId == null && getCategoryId() != null) {
			params.put("parent_id", getCategoryId());
		}
		
		// with_offers is forwarded, and a request that still has no parent_id then asks for parent
		// 1.
		if (checkArguments("with_offers")) {
			params.put("with_offers", getArguments().getString("with_offers"));
			if (!params.containsKey("parent_id")) {
				params.put("parent_id", "1");
			}
		}
		Category.find(100, "", 1, params, new TaskListener<CategoriesWrapper>() {
			@Override
			public void taskCompleted(CategoriesWrapper result) {
				List<Category> categories = result.getResults();
				List<Category> categoryList = new ArrayList<Category>();
				// Prepend a "View All" entry carrying the parent's listing count
				if (category != null) {
					int allCount = category.getListingCount();
					Category allCategory = new Category("View All");
					allCategory.setShowAll(true);
					allCategory.setListingCount(allCount);
					categoryList.add(allCategory);
				}
				categoryList.addAll(categories);
				
				List<Category> categoryCopy = new ArrayList<Category>(categoryList);
				
				if (listener != null) {
					// The result's list is replaced by the copy with the View All row before
					// listener sees it.
					result.setResults(categoryCopy);
					listener.taskCompleted(result);
				}
			}
		});
	}
	
	/**
	 * A null categoryId loads the top-level list into the business-type spinner; any other id
	 * loads that category's children into sp_categories, led by a View All row.
	 */
	protected void getChildCategories(final String categoryId) {
		if (categoryId == null) {
			pb_businessType.setVisibility(View.VISIBLE);
		}
		
		pb_categories.setVisibility(View.VISIBLE);
		
		// Subcategory content stays hidden until its data arrives.
		categories_content.setVisibility(View.GONE);
		
		HashMap<String, String> params = new HashMap<String, String>();
		if (categoryId != null) {
			args.putString("parent_id", categoryId);
			params.put("parent_id", categoryId);
		}
		
		// A top-level load can be scoped by the parent_id argument.
		if (categoryId == null && getCategoryId() != null) {
			params.put("parent_id", getCategoryId());
		}
		// The subcategory block is hidden for a top-level load and shown, with its progress bar,
		// for a child load.
		ViewUtils.setGone(categories_container, categoryId == null ? true : false);
		
		// For example, with_offers "true" and no parent id sends with_offers "true" and parent_id
		// "1".
		if (checkArguments("with_offers")) {
			params.put("with_offers", getArguments().getString("with_offers"));
			if (!params.containsKey("parent_id")) {
				params.put("parent_id", "1");
			}
		}
		Category.find(100, "", 1, params, new TaskListener<CategoriesWrapper>() {
			@Override
			public void taskCompleted(CategoriesWrapper result) {
				// Cleared before the lifecycle checks, so this progress bar stops even when the
				// result is dropped.
				pb_businessType.setVisibility(View.GONE);
				// Results arriving after the fragment is detached or its view is gone are dropped.
				if (isDetached() || getView() == null) {
					pb_categories.setVisibility(View.GONE);
					return;
				}
				
				List<Category> categories = result.getResults();
				
				if (getActivity() == null) {
					pb_categories.setVisibility(View.GONE);
					return;
				}
				
				List<Category> categoryList = new ArrayList<Category>();
				if (categoryId != null) {
					if (sp_businessTypeAdapter != null) {
						// The View All row takes the listing count of the business-type item at
						// the spinner's selected position.
						int allCount = sp_businessTypeAdapter.getItem(sp_businessType.getSelectedItemPosition()).getListingCount();
						Category allCategory = new Category("View All");
						allCategory.setShowAll(true);
						allCategory.setListingCount(allCount);
						categoryList.add(allCategory);
					}
				}
				categoryList.addAll(categories);
				
				List<Category> categoryCopy = new ArrayList<Category>(categoryList);
				CategoriesSpinnerAdapter adapter = new CategoriesSpinnerAdapter(getActivity(), categoryCopy, checkArguments("with_offers"));
				adapter.setShowCounts(isNewsOrEvents() ? false : true);
				// Only a top-level result replaces categories, so that list is what
				// onSaveInstanceState stores.
				if (categoryId == null) {
					DynamicFiltersFragment.this.categories = categoryCopy;
					sp_businessTypeAdapter = adapter;
					sp_businessType.setAdapter(new NothingSelectedSpinnerAdapter(
							adapter,
							R.layout.spinner_row_initial,
							R.layout.spinner_row_initial,
							getActivity()));
					// An empty result keeps the business-type container hidden.
					showCategoriesSpinner(categoryCopy.isEmpty() ? false : true);
				} else {
					DynamicFiltersFragment.this.subcategories = DynamicFiltersFragment.this.subcategories;
					sp_categoriesAdapter = adapter;
					sp_categories.setAdapter(new NothingSelectedSpinnerAdapter(
							adapter,
							R.layout.spinner_row_initial,
							R.layout.spinner_row_initial,
							getActivity()));
					showSubcategoriesSpinner(true);
				}
			}
		});
	}
	
	/**
	 * Parent id from the caller's arguments, or null when there are no arguments or no such key.
	 */
	protected String getCategoryId() {
		return getArguments() != null ? getArguments().getString("parent_id") : null;
	}
	
	/**
	 * Must be set before done is pressed; onDetach clears it again.
	 */
	public void setListener(OnFiltersSelectedListener listener) {
		mListener = listener;
	}
	
	/**
	 * Builds a switch whose state is mirrored in args under the filter name: checking stores
	 * "true", unchecking removes the key if present and otherwise stores "false".
	 */
	private View getCheckBoxFilterView(Filter filter) {
		View v_checkboxFilter = LayoutInflater.from(getActivity()).inflate(R.layout.view_filter_checkbox, null, false);
		
		SwitchCompat v_switch = (SwitchCompat) v_checkboxFilter.findViewById(android.R.id.checkbox);
		v_switch.setText(filter.getLabel());
		v_switch.setId(filter.getLabel().hashCode());
		v_switch.setTag(filter);
		v_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Filter f = (Filter) buttonView.getTag();
				if (!isChecked && args.containsKey(f.getName())) {
					args.remove(f.getName());
				} else {
					args.putString(f.getName(), String.valueOf(isChecked));
				}
			}
		});
		
		// Applied after the listener is set, so an initial true value is also copied into args;
		// getArguments is non-null here because filters_list came from it.
		if (getArguments().containsKey(filter.getName())) {
			boolean checked = Boolean.parseBoolean(getArguments().getString(filter.getName()));
			v_switch.setChecked(checked);
		}
		return v_checkboxFilter;
	}
	
	/**
	 * A filter named price_range gets the segmented control; any other gets a seek bar over the
	 * filter's options, enabled only while its switch is on.
	 */
	private View getRangeFilterView(Filter filter) {
		View v_rangeFilter;
		if (filter.getName().equals("price_range")) {
			v_rangeFilter = getPriceRangeFilter(filter);
		} else {
			v_rangeFilter = LayoutInflater.from(getActivity()).inflate(R.layout.view_filter_range, null, false);
			
			SeekBar sb_range = (SeekBar) v_rangeFilter.findViewById(R.id.sb_range);
			sb_range.setMax(filter.getOptions().size());
			sb_range.setEnabled(false);
			sb_range.setTag(filter);
			sb_range.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Only user drags are stored, so setting the progress in code changes nothing
					// in args.
					if (fromUser) {
						Filter f = (Filter) seekBar.getTag();
						args.putString(f.getName(), f.getOptions().get(progress));
					}
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {}
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {}
			});
			
			SwitchCompat v_switch = (SwitchCompat) v_rangeFilter.findViewById(R.id.cb_title);
			v_switch.setText(filter.getLabel());
			v_switch.setTag(sb_range);
			// Toggling the switch enables or disables the seek bar and drops any stored value
			// either way.
			v_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					SeekBar sb = (SeekBar) buttonView.getTag();
					sb.setEnabled(isChecked);
					Filter f = (Filter) sb.getTag();
					if (args.containsKey(f.getName())) {
						args.remove(f.getName()); 
					}
				}
			});
		}
		
		return v_rangeFilter;
	}
	
	private View getPriceRangeFilter(Filter filter) {
		View v_priceRangeFilter = LayoutInflater.from(getActivity()).inflate(R.layout.view_filter_price_range, null, false);
		
		SegmentedGroup segmentedGroup = (SegmentedGroup) v_priceRangeFilter.findViewById(R.id.filter_price);
		segmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Choosing segment 2 stores "2"; an id outside the four segments maps to 0 and
				// removes the key.
				int priceRange = getPriceRange(checkedId);
				if (priceRange != 0) {
					args.putString("price_range", String.valueOf(priceRange));
				} else {
					if (args.containsKey("price_range")) {
						args.remove("price_range");
					}
				}
			}
		});
		
		return v_priceRangeFilter;
	}
	
	/**
	 * true hides the progress bar and shows the content and container; false shows the progress
	 * bar and hides the other two. Nothing changes when the categories filter is hidden.
	 */
	private void showCategoriesSpinner(boolean show) {
		if (!shouldHideCategoriesFilters()) {
			ViewUtils.setGone(pb_businessType, show);
			ViewUtils.setGone(business_type_content, !show);
			ViewUtils.setGone(business_type_container, show ? false : true);
		}
	}
	
	private void showSubcategoriesSpinner(boolean show) {
		if (!shouldHideSubcategoriesFilters()) {	
			ViewUtils.setGone(pb_categories, show);
			ViewUtils.setGone(categories_content, !show);
			ViewUtils.setGone(categories_container, show ? false : true);
		}
	}
	
	/**
	 * Presence of show_categories_filter hides the categories, whatever its value.
	 */
	protected boolean shouldHideCategoriesFilters() {
		return checkArguments("show_categories_filter") ? true : false;
	}

	/**
	 * Subcategories are hidden only when show_subcategories_filter is present and false; an absent
	 * key means shown.
	 */
	protected boolean shouldHideSubcategoriesFilters() {
		return checkArguments("show_subcategories_filter") && !getArguments().getBoolean("show_subcategories_filter");
	}
	
	/**
	 * Maps a segment id to price level 1 to 4, or 0 for anything else.
	 */
	private int getPriceRange(int id) {
		int priceRange;
		switch (id) {
		case R.id.filter_price_1:
			priceRange = 1;
			break;
			
		case R.id.filter_price_2:
			priceRange = 2;
			break;
			
		case R.id.filter_price_3:
			priceRange = 3;
			break;
			
		case R.id.filter_price_4:
			priceRange = 4;
			break;
			
		default:
			priceRange = 0;
			break;
		}
		return priceRange;
	}
	
	/**
	 * Maps levels 1 to 4 back to their segment ids; any other value maps to the all segment.
	 */
	private int getPriceRangeId(int value) {
		int resId;
		switch (value) {
		case 1:
			resId = R.id.filter_price_1;
			break;
			
		case 2:
			resId = R.id.filter_price_2;
			break;
			
		case 3:
			resId = R.id.filter_price_3;
			break;
			
		case 4:
			resId = R.id.filter_price_4;
			break;

		default:
			resId = R.id.filter_price_all;
			break;
		}
		return resId;
	}
	
	/**
	 * Inflates a spinner for parentCategory's children, links it as parentView's tag so
	 * clearParentSpinners can remove it later, and starts the child request; the callback fills
	 * the adapter, shows the container and hides the progress bar.
	 */
	protected View getCategoriesSpinner(final Category parentCategory, View parentView) {
		final View categoryView = LayoutInflater.from(getActivity()).inflate(R.layout.view_filter_category, spinners_container, false);
		// Fresh ids keep repeated copies of the same layout from sharing ids inside
		// spinners_container.
		categoryView.setId(BaseFragment.generateViewId());
		final FrameLayout subcategoryContainer = (FrameLayout) categoryView.findViewById(R.id.subcategory_container);
		final CategoriesSpinnerAdapter adapter = new CategoriesSpinnerAdapter(getActivity(), new ArrayList<Category>(), checkArguments("with_offers"));
		adapter.setShowCounts(isNewsOrEvents() ? false : true);
		
		// The parent's tag links to the spinner view nested below it
		parentView.setTag(categoryView);
		Spinner spinner = (Spinner) categoryView.findViewById(R.id.sp_category);
		spinner.setId(BaseFragment.generateViewId());
		spinner.setAdapter(new NothingSelectedSpinnerAdapter(adapter, R.layout.spinner_sub_row_initial, R.layout.spinner_sub_row_initial, getActivity()));
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (position > 0) {
					Category category = (Category) adapter.getItem(position - 1);
					args.putString("title", category.getName());
					// Spinners below this level are removed before a new child is added, so one
					// chain remains.
					clearParentSpinners(categoryView);
					if (!isNewsOrEvents() && !shouldHideSubcategoriesFilters() && category.getChildrenCount() > 0) {
						View s = getCategoriesSpinner(category, categoryView);
						spinners_container.addView(s);
					}

					// A View All pick leaves parent_category_id at the value set by the level
					// above.
					if (!category.isShowAll()) {
						args.putString("parent_category_id", String.valueOf(category.getId()));
					}
					onCategorySelected(category);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		
		final ProgressBar progress = (ProgressBar) categoryView.findViewById(android.R.id.progress);
		progress.setId(parentCategory.getName().hashCode() + 2);
		getChildCategories(parentCategory, new TaskListener<CategoriesWrapper>() {
			@Override
			public void taskCompleted(CategoriesWrapper result) {
				adapter.addAll(result.getResults());
				subcategoryContainer.setVisibility(View.VISIBLE);
				progress.setVisibility(View.GONE);
			}
		});
		return categoryView;
	}
	
	/**
	 * Shows the count container and the category's listing count, but only when the layout has
	 * tv_count.
	 */
	protected void onCategorySelected(Category category) {
		if (tv_count != null) {
			ViewUtils.setGone(count_container, false);
			tv_count.setText(String.valueOf(category.getListingCount()));
		}
	}
	
	/**
	 * Each spinner view's tag points to the spinner added under it; this removes that child from
	 * spinners_container, unlinks it and repeats down the chain. For business type, then A, then
	 * B, clearing from business_type_content removes A and then B.
	 */
	private void clearParentSpinners(View parent) {
		if (parent.getTag() != null) {
			View child = (View) parent.getTag();
			int i = spinners_container.indexOfChild(child);
			spinners_container.removeViewAt(i);
			parent.setTag(null);
			if (child.getTag() != null) {
				clearParentSpinners(child);
			}
		}
	}
}
