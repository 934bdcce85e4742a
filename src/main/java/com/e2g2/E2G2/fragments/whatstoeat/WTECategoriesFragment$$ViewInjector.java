/*
 * Binds the views of a WTECategoriesFragment layout to that fragment's fields through ButterKnife.
 * inject finds each required id in source, casts it to the field's type and stores it. It also
 * sends taps on the map button to onMapButtonClick. reset nulls the same seven fields.
 */
package com.e2g2.E2G2.fragments.whatstoeat;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.e2g2.E2G2.R;
import com.e2g2.views.NoDefaultSpinner;

public class WTECategoriesFragment$$ViewInjector<T extends com.e2g2.E2G2.fragments.whatstoeat.WTECategoriesFragment> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView throws, naming the quoted field, when an id is absent from source, so every
   * id here must exist in the fragment layout. target is final so the anonymous click listener can
   * call back into it.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sp_category_1, "field 'spCategory1'");
    target.spCategory1 = finder.castView(view, R.id.sp_category_1, "field 'spCategory1'");
    view = finder.findRequiredView(source, R.id.sp_category_2, "field 'spCategory2'");
    target.spCategory2 = finder.castView(view, R.id.sp_category_2, "field 'spCategory2'");
    view = finder.findRequiredView(source, R.id.tv_nearby, "field 'tvNearby'");
    target.tvNearby = finder.castView(view, R.id.tv_nearby, "field 'tvNearby'");
    // The button view is both a field and a click source, so its lookup description names the
    // field and the method.
    view = finder.findRequiredView(source, R.id.btn_map, "field 'btnMap' and method 'onMapButtonClick'");
    target.btnMap = finder.castView(view, R.id.btn_map, "field 'btnMap'");
    // DebouncingOnClickListener collapses rapid repeated taps into one call of onMapButtonClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onMapButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.rv_markersInfo, "field 'rvMarkersInfo'");
    target.rvMarkersInfo = finder.castView(view, R.id.rv_markersInfo, "field 'rvMarkersInfo'");
    view = finder.findRequiredView(source, R.id.v_zoomMapHintView, "field 'v_zoomMapHintView'");
    target.v_zoomMapHintView = finder.castView(view, R.id.v_zoomMapHintView, "field 'v_zoomMapHintView'");
    view = finder.findRequiredView(source, R.id.map_container, "field 'mapContainer'");
    target.mapContainer = finder.castView(view, R.id.map_container, "field 'mapContainer'");
  }

  /**
   * Nulls exactly the fields inject filled; the click listener set on btn_map is not removed here.
   */
  @Override public void reset(T target) {
    target.spCategory1 = null;
    target.spCategory2 = null;
    target.tvNearby = null;
    target.btnMap = null;
    target.rvMarkersInfo = null;
    target.v_zoomMapHintView = null;
    target.mapContainer = null;
  }
}
