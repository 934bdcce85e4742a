/*
 * Binds the signup screen's widgets to SignupActivity's fields and clears them again. inject looks
 * up each view by id in the source through the Finder, casts it to the field's widget type and
 * assigns it, so the activity's layout must already be set when it runs. reset nulls the same
 * eleven fields.
 */
package com.e2g2.E2G2.activities;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.andreabaccega.widget.FormEditText;
import com.e2g2.E2G2.R;

/**
 * Typed to SignupActivity or a subclass, so it can write the activity's package-visible widget
 * fields directly.
 */
public class SignupActivity$$ViewInjector<T extends SignupActivity> implements ButterKnife.Injector<T> {
  /**
   * For each field, findRequiredView fails when the id is missing from source instead of returning
   * null, and castView checks the widget type; the quoted field name is the label that either
   * failure reports.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.first_name, "field 'firstName'");
    target.firstName = (FormEditText) finder.castView(view, R.id.first_name, "field 'firstName'");
    view = finder.findRequiredView(source, R.id.last_name, "field 'lastName'");
    target.lastName = (FormEditText) finder.castView(view, R.id.last_name, "field 'lastName'");
    view = finder.findRequiredView(source, R.id.email, "field 'email'");
    target.email = (FormEditText) finder.castView(view, R.id.email, "field 'email'");
    view = finder.findRequiredView(source, R.id.password, "field 'password'");
    target.password = (FormEditText) finder.castView(view, R.id.password, "field 'password'");
    view = finder.findRequiredView(source, R.id.password_confirmation, "field 'passwordConfirmation'");
    target.passwordConfirmation = (FormEditText) finder.castView(view, R.id.password_confirmation, "field 'passwordConfirmation'");
    view = finder.findRequiredView(source, R.id.cb_terms, "field 'cb_terms'");
    target.cb_terms = (CheckBox) finder.castView(view, R.id.cb_terms, "field 'cb_terms'");
    view = finder.findRequiredView(source, R.id.tv_terms, "field 'tv_terms'");
    target.tv_terms = (TextView) finder.castView(view, R.id.tv_terms, "field 'tv_terms'");
    view = finder.findRequiredView(source, R.id.btn_facebook, "field 'btn_facebook'");
    target.btn_facebook = (ImageButton) finder.castView(view, R.id.btn_facebook, "field 'btn_facebook'");
    view = finder.findRequiredView(source, R.id.btn_twitter, "field 'btn_twitter'");
    target.btn_twitter = (ImageButton) finder.castView(view, R.id.btn_twitter, "field 'btn_twitter'");
    view = finder.findRequiredView(source, R.id.btn_googlePlus, "field 'btn_googlePlus'");
    target.btn_googlePlus = (ImageButton) finder.castView(view, R.id.btn_googlePlus, "field 'btn_googlePlus'");
    view = finder.findRequiredView(source, R.id.email_sign_up_button, "field 'email_sign_up_button'");
    target.email_sign_up_button = (Button) finder.castView(view, R.id.email_sign_up_button, "field 'email_sign_up_button'");
  }

  /**
   * Drops the references set by inject, so the target no longer holds its views; the fields must
   * not be used again until inject runs.
   */
  @Override public void reset(T target) {
    target.firstName = null;
    target.lastName = null;
    target.email = null;
    target.password = null;
    target.passwordConfirmation = null;
    target.cb_terms = null;
    target.tv_terms = null;
    target.btn_facebook = null;
    target.btn_twitter = null;
    target.btn_googlePlus = null;
    target.email_sign_up_button = null;
  }
}
