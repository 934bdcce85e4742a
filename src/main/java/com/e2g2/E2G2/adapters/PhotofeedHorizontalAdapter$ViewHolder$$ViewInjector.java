/*
 * Binds a photo feed row holder's four fields, the background image, user image, user name and
 * message, to the views with matching ids in the source view, casting each to its field's type.
 * reset sets all four back to null.
 */
package com.e2g2.E2G2.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;
import com.meg7.widget.CustomShapeImageView;

public class PhotofeedHorizontalAdapter$ViewHolder$$ViewInjector<T extends PhotofeedHorizontalAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id fails here, with the quoted field name in the error, instead of leaving a null
    // field for onBindViewHolder to reach later.
    view = finder.findRequiredView(source, R.id.iv_background, "field 'ivBackground'");
    target.ivBackground = finder.castView(view, R.id.iv_background, "field 'ivBackground'");
    view = finder.findRequiredView(source, R.id.iv_userImage, "field 'ivUserImage'");
    target.ivUserImage = finder.castView(view, R.id.iv_userImage, "field 'ivUserImage'");
    view = finder.findRequiredView(source, R.id.tv_userName, "field 'tvUserName'");
    target.tvUserName = finder.castView(view, R.id.tv_userName, "field 'tvUserName'");
    view = finder.findRequiredView(source, R.id.tv_message, "field 'tvMessage'");
    target.tvMessage = finder.castView(view, R.id.tv_message, "field 'tvMessage'");
  }

  @Override public void reset(T target) {
    target.ivBackground = null;
    target.ivUserImage = null;
    target.tvUserName = null;
    target.tvMessage = null;
  }
}
