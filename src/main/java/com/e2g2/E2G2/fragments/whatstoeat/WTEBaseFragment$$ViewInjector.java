/*
 * Binds the two banner frame layouts of a WTEBaseFragment to views looked up by id in the given
 * source, failing if either is missing, and clears both references again on reset.
 */
package com.e2g2.E2G2.fragments.whatstoeat;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;

public class WTEBaseFragment$$ViewInjector<T extends com.e2g2.E2G2.fragments.whatstoeat.WTEBaseFragment>
    implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.v_topBanner, "field 'vTopBanner'");
    target.vTopBanner = finder.castView(view, R.id.v_topBanner, "field 'vTopBanner'");
    view = finder.findRequiredView(source, R.id.v_bottomBanner, "field 'vBottomBanner'");
    target.vBottomBanner = finder.castView(view, R.id.v_bottomBanner, "field 'vBottomBanner'");
  }

  /**
   * Called through ButterKnife.reset in onDestroyView, so the fragment stops holding the old
   * banner views.
   */
  @Override public void reset(T target) {
    target.vTopBanner = null;
    target.vBottomBanner = null;
  }
}
