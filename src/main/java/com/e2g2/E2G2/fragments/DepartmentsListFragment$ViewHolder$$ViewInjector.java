/*
 * Binds the four views of a department list row into the fields of
 * DepartmentsListFragment.ViewHolder, and unbinds them again. inject looks up each view by id in
 * source, requires it to be present, and casts it to the field's type. reset sets the same four
 * fields back to null.
 */
package com.e2g2.E2G2.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;
import com.e2g2.views.EllipsizingTextView;

public class DepartmentsListFragment$ViewHolder$$ViewInjector<T extends DepartmentsListFragment.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the row layout, and the quoted field name
    // appears in that error.
    view = (View) finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = (ImageView) finder.castView(view, R.id.image, "field 'image'");
    view = (View) finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (EllipsizingTextView) finder.castView(view, R.id.title, "field 'title'");
    view = (View) finder.findRequiredView(source, R.id.description, "field 'description'");
    target.description = (EllipsizingTextView) finder.castView(view, R.id.description, "field 'description'");
    view = (View) finder.findRequiredView(source, R.id.tv_open, "field 'tvOpen'");
    target.tvOpen = (TextView) finder.castView(view, R.id.tv_open, "field 'tvOpen'");
  }

  @Override public void reset(T target) {
    target.image = null;
    target.title = null;
    target.description = null;
    target.tvOpen = null;
  }
}
