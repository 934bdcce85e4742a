/*
 * Binds the list and zoom-hint views of the listings map layout into the fragment, after the
 * superclass has bound its own views. It also clears both fields on reset. findRequiredView fails
 * when either id is missing from the inflated source, so the layout must contain both views.
 */
package com.e2g2.E2G2.fragments;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;
import com.e2g2.views.HorizontalListView;

public class ListingsMapFragment$$ViewInjector<T extends ListingsMapFragment> extends com.e2g2.E2G2.fragments.ResultsMapFragment$$ViewInjector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        super.inject(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.lv_markersInfo, "field 'lv_markersInfo'");
        target.lv_markersInfo = finder.castView(view, R.id.lv_markersInfo, "field 'lv_markersInfo'");
        view = finder.findRequiredView(source, R.id.v_zoomMapHintView, "field 'v_zoomMapHintView'");
        target.v_zoomMapHintView = finder.castView(view, R.id.v_zoomMapHintView, "field 'v_zoomMapHintView'");
    }

    @Override public void reset(T target) {
        super.reset(target);

        target.lv_markersInfo = null;
        target.v_zoomMapHintView = null;
    }
}
