/*
 * Lets the user pick deal filters (distance, open now, sort by rating, price tier), prefilled from
 * the arguments bundle, and turns the choice into a new Bundle of string values. On Done the
 * fragment pops itself and, 1500 ms later on a Timer thread, posts a DealsFilterAppliedEvent with
 * that bundle on the application bus; Cancel only pops. getPriceRange and getPriceRangeId
 * translate between price button ids and tiers 1 to 4, with 0 meaning no tier. Prefill reads the
 * keys Done writes (sort, open_now, distance, price_range) plus a boolean filterable that controls
 * the price row.
 */
package com.e2g2.E2G2.fragments;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Spinner;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.events.DealsFilterAppliedEvent;
import com.e2g2.views.RippleDrawable;
import com.e2g2.views.SegmentedGroup;
import com.kevinsawicki.wishlist.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DealsFiltersFragment extends BaseFiltersFragment
{
    @InjectView(R.id.sp_distance) Spinner sp_distance;
    @InjectView(R.id.cb_byOpenNow) SwitchCompat cb_byOpenNow;
    @InjectView(R.id.cb_byRating) SwitchCompat cb_byRating;
    @InjectView(R.id.actionbar_cancel) FrameLayout btn_cancel;
    @InjectView(R.id.actionbar_done) FrameLayout btn_done;
    @InjectView(R.id.filter_price) SegmentedGroup filter_price;
    @InjectView(R.id.price) ViewGroup price;

    public DealsFiltersFragment()
    {
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_filters, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.inject(this, view);

        Bundle args = getArguments();
        if (args != null)
        {
            // Empty-string defaults leave both switches unchecked when a key is missing; the
            // rating switch is checked only when sort equals "rating" ignoring case, so a combined
            // value such as "rating,distance" leaves it unchecked.
            cb_byRating.setChecked(args.getString("sort", "").equalsIgnoreCase("rating"));
            cb_byOpenNow.setChecked(args.getString("open_now", "").equalsIgnoreCase("true"));

            if (args.containsKey("distance"))
            {
                // Selects the first label that contains the distance string as a substring; when
                // no label matches, the spinner keeps its current selection.
                String[] distances = getResources().getStringArray(R.array.dealsFiltersDistance);

                int index = 0;
                for (String sp_distanceType : distances)
                {
                    if (sp_distanceType.contains(args.getString("distance")))
                    {
                        sp_distance.setSelection(index);
                        break;
                    }
                    index++;
                }
            }
            if (args.containsKey("price_range"))
            {
                // Integer.decode also accepts 0x or # hex and leading-zero octal text, and throws
                // NumberFormatException on non-numeric text; any tier outside 1 to 4 checks the
                // all-prices button.
                Integer price_range = Integer.decode(args.getString("price_range"));
                filter_price.check(getPriceRangeId(price_range));
            }
            if (args.containsKey("filterable"))
            {
                // Hides the price row when filterable is false and shows it when true.
                ViewUtils.setGone(price, !args.getBoolean("filterable") ? true : false);
            }
        }
        RippleDrawable.createRipple(btn_cancel, getResources().getColor(R.color.material_orange));
        btn_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                getFragmentManager().popBackStack();
            }
        });

        RippleDrawable.createRipple(btn_done, getResources().getColor(R.color.material_orange));
        btn_done.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                // A fresh bundle holds only the chosen filters; sort and filter are always
                // written, possibly as empty strings.
                final Bundle args = new Bundle();

                List<String> filters = new ArrayList<String>();
                List<String> sorters = new ArrayList<String>();

                if (cb_byRating.isChecked())
                {
                    sorters.add("rating");
                }
                if (cb_byOpenNow.isChecked())
                {
                    args.putString("open_now", "true");
                }
                int priceRange = getPriceRange();
                if (priceRange != 0)
                {
                    args.putString("price_range", String.valueOf(priceRange));
                }
                // The values array is indexed by the spinner position, so it must line up entry
                // for entry with the label array shown in the spinner.
                String distanceValue = getResources().getStringArray(R.array.dealsFiltersDistanceValues)[DealsFiltersFragment.this.sp_distance
                        .getSelectedItemPosition()];
                // "0" adds no distance keys, "auto" sorts by distance, and any other value filters
                // by that distance; both of the latter set include_location. For example, rating
                // checked plus "auto" gives sort "rating,distance" and filter "".
                if (!distanceValue.equals("0"))
                {
                    if (distanceValue.equals("auto"))
                    {
                        sorters.add("distance");
                    }
                    else
                    {
                        args.putString("distance", distanceValue);
                        filters.add("distance");
                    }
                    args.putString("include_location", "true");
                }
                args.putString("sort", TextUtils.join(",", sorters));
                args.putString("filter", TextUtils.join(",", filters));

                // The pop is requested first, and the event is posted later from the Timer's own
                // thread, not the main thread; each Done tap creates a new Timer.
                getFragmentManager().popBackStack();

                new Timer().schedule(new TimerTask()
                {
                    @Override public void run()
                    {
                        E2G2Application.BUS().post(new DealsFilterAppliedEvent(args));

                    }
                }, 1500);
            }
        });
    }

    /**
     * Maps the checked price button to tier 1 to 4; the all-prices button or no selection yields
     * 0, which Done treats as no price filter.
     */
    private int getPriceRange()
    {
        int ret = 0;
        switch (filter_price.getCheckedRadioButtonId())
        {
        case R.id.filter_price_1:
            ret = 1;
            break;
        case R.id.filter_price_2:
            ret = 2;
            break;
        case R.id.filter_price_3:
            ret = 3;
            break;
        case R.id.filter_price_4:

            ret = 4;
            break;
        default:
            break;
        }
        return ret;
    }

    /**
     * Inverse of getPriceRange: tiers 1 to 4 map to their buttons, and any other number, including
     * 0, maps to the all-prices button.
     */
    private int getPriceRangeId(int range)
    {
        int ret = 0;
        switch (range)
        {
        case 1:
            ret = R.id.filter_price_1;
            break;
        case 2:
            ret = R.id.filter_price_2;
            break;
        case 3:
            ret = R.id.filter_price_3;
            break;
        case 4:

            ret = R.id.filter_price_4;
            break;
        default:
            ret = R.id.filter_price_all;
            break;
        }
        return ret;
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.fragment_filters, menu);
    }
}
