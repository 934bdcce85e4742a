/*
 * Binds the three views of a WTEHealthyContainerFragment to its fields and clears them again.
 * inject looks up each id in the source, fails if any is absent, casts the view to the field's
 * type and assigns it. reset nulls the same three fields, so the fragment holds no views after
 * teardown.
 */
package com.e2g2.E2G2.fragments.whatstoeat;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;

public class WTEHealthyContainerFragment$$ViewInjector<T extends com.e2g2.E2G2.fragments.whatstoeat.WTEHealthyContainerFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerView, "field 'mRecyclerView'");
    // The progress and content ids come from the android.R namespace, not the app's R, so the
    // layout must use those framework ids.
    view = finder.findRequiredView(source, android.R.id.progress, "field 'progress'");
    target.progress = finder.castView(view, android.R.id.progress, "field 'progress'");
    view = finder.findRequiredView(source, android.R.id.content, "field 'content'");
    target.content = finder.castView(view, android.R.id.content, "field 'content'");
  }

  @Override public void reset(T target) {
    target.mRecyclerView = null;
    target.progress = null;
    target.content = null;
  }
}
