/*
 * Keeps a report form whose state lives in fields as well as views. The photo paths, the selected
 * category id and the pending-send flag are saved, while the category list is reloaded whenever it
 * is missing. Send runs validate, then either calls send directly or, for a signed-out user, sets
 * pendingSend and starts a log-in that onActivityResult turns into send. PostReportTask answers
 * through a listener that re-enables the button and shows an alert. On a 2xx response it clears
 * the form, or defers clearing through clearOnNextView when the view is gone. An unauthorised
 * answer starts the log-in again.
 */
package com.e2g2.E2G2.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.activities.BaseActivity;
import com.e2g2.E2G2.models.Report;
import com.e2g2.E2G2.models.RequestCategory;
import com.e2g2.E2G2.tasks.ApiTask;
import com.e2g2.E2G2.tasks.GetCityRequestCategoriesTask;
import com.e2g2.E2G2.tasks.PostReportTask;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.oauth2.Response;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The Report tab: a city request (title, description, category, location, photos) sent with
 * PostReportTask. Sending needs a signed-in user: a signed-out user is sent to log in first
 * (request code 4727) and the report goes once the log-in returns RESULT_OK.
 */
public class ReportRequestFormFragment extends BasePhotoAttachingFragment {

    public static final int REQUEST_CODE_LOGIN_REPORT = 4727;

    /**
     * Keys for state kept across recreation. The text fields are absent because EditText views
     * save their own text.
     */
    private static final String STATE_PHOTOS = "state_report_photos";
    private static final String STATE_CATEGORY_ID = "state_report_category_id";
    private static final String STATE_PENDING_SEND = "state_report_pending_send";

    private EditText etTitle;
    private EditText etDescription;
    private EditText etLocation;
    private Spinner spCategory;
    private ProgressBar pbCategories;
    private TextView tvCategoryError;
    private LinearLayout photosContainer;
    private TextView tvPhotosHint;
    private Button btnSend;
    /**
     * Shown while a report is sending. dismissProgress closes it and nulls the field.
     */
    private ProgressDialog progressDialog;

    /** Loaded request categories; position p + 1 of the spinner is categories.get(p). */
    private List<RequestCategory> categories;
    /**
     * 0 means no category. showCategories receives it so the choice can be selected again once
     * categories load.
     */
    private int selectedCategoryId;
    /**
     * True after a load that gave no usable category. It makes the error label act as a retry
     * button and changes validate's message.
     */
    private boolean categoriesFailed;
    /**
     * Final and filled in place, so the list restored in onCreate is the same one the views and
     * listeners read.
     */
    private final ArrayList<String> photoPaths = new ArrayList<>();
    /** Set while a log-in started by Send is open, so its result sends the report. */
    private boolean pendingSend;
    /** Set when a report was sent while the view was gone: the restored form is then cleared. */
    private boolean clearOnNextView;

    /**
     * Null when idle. A non-null sendTask blocks a second send, and unlike categoriesTask it is
     * not cancelled in onDestroyView, so a send finishes after the tab is left.
     */
    private ApiTask categoriesTask;
    private ApiTask sendTask;

    public ReportRequestFormFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Copied into the final list instead of replacing it.
            ArrayList<String> saved = savedInstanceState.getStringArrayList(STATE_PHOTOS);
            if (saved != null) {
                photoPaths.clear();
                photoPaths.addAll(saved);
            }
            selectedCategoryId = savedInstanceState.getInt(STATE_CATEGORY_ID, 0);
            // Lets a log-in started before recreation still send when it returns.
            pendingSend = savedInstanceState.getBoolean(STATE_PENDING_SEND, false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_report_request_form, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        etTitle = (EditText) view.findViewById(R.id.et_report_title);
        etDescription = (EditText) view.findViewById(R.id.et_report_description);
        etLocation = (EditText) view.findViewById(R.id.et_report_location);
        spCategory = (Spinner) view.findViewById(R.id.sp_report_category);
        pbCategories = (ProgressBar) view.findViewById(R.id.pb_report_categories);
        tvCategoryError = (TextView) view.findViewById(R.id.tv_report_category_error);
        photosContainer = (LinearLayout) view.findViewById(R.id.report_photos_container);
        tvPhotosHint = (TextView) view.findViewById(R.id.tv_report_photos_hint);
        btnSend = (Button) view.findViewById(R.id.btn_report_send);

        spCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // A position with no category, such as 0, records 0 and leaves any category error
                // showing.
                RequestCategory category = getCategoryAt(position);
                selectedCategoryId = category == null ? 0 : category.getId();
                if (category != null) {
                    tvCategoryError.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                selectedCategoryId = 0;
            }
        });
        tvCategoryError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing unless the label is showing a load failure.
                if (categoriesFailed) {
                    loadCategories();
                }
            }
        });

        view.findViewById(R.id.btn_report_add_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendClicked();
            }
        });

        // Photos and category are reset here, before they are drawn. The text fields are emptied
        // only after their saved text comes back, in onViewStateRestored.
        if (clearOnNextView) {
            photoPaths.clear();
            selectedCategoryId = 0;
        }
        // showCategories runs even before categories exist, with a null list. The load below fills
        // it in.
        showPhotos();
        showCategories();
        // Categories are not in the bundle, so a recreated fragment loads them again. A kept
        // instance with only its view rebuilt reuses its list.
        if (categories == null) {
            loadCategories();
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // The text fields get their saved text back here, so a form already sent is emptied after.
        if (clearOnNextView && getView() != null) {
            clearOnNextView = false;
            clearForm();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(STATE_PHOTOS, new ArrayList<>(photoPaths));
        outState.putInt(STATE_CATEGORY_ID, selectedCategoryId);
        outState.putBoolean(STATE_PENDING_SEND, pendingSend);
    }

    @Override
    public void onDestroyView() {
        // Only the category load is cancelled. A send in flight is allowed to finish and report
        // back.
        if (categoriesTask != null && categoriesTask.getStatus() != AsyncTask.Status.FINISHED) {
            categoriesTask.cancel(true);
        }
        categoriesTask = null;
        // Closed before the views go, so no progress dialog is left on screen without its form.
        dismissProgress();
        etTitle = null;
        etDescription = null;
        etLocation = null;
        spCategory = null;
        pbCategories = null;
        tvCategoryError = null;
        photosContainer = null;
        tvPhotosHint = null;
        btnSend = null;
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_LOGIN_REPORT) {
            // Both conditions must hold: Send started this log-in, and the log-in returned
            // RESULT_OK. Any other result just drops the pending send.
            boolean send = pendingSend && resultCode == Activity.RESULT_OK;
            pendingSend = false;
            // send validates again, because the form may have been recreated while the log-in was
            // open.
            if (send && getView() != null) {
                send();
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called by BasePhotoAttachingFragment with the picked or taken picture.
     */
    @Override
    protected void addPhoto(String path) {
        // Paths to missing files are ignored, and a path already attached is not added twice.
        if (path == null || !new File(path).exists()) {
            return;
        }
        if (!photoPaths.contains(path)) {
            photoPaths.add(path);
        }
        showPhotos();
    }

    private BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    // ---------------------------------------------------------------- categories

    private void loadCategories() {
        if (getView() == null) {
            return;
        }
        categoriesFailed = false;
        pbCategories.setVisibility(View.VISIBLE);
        tvCategoryError.setVisibility(View.GONE);
        // The listener stores the result even when the view is gone, so a later onViewCreated
        // finds categories set and skips the reload.
        categoriesTask = new GetCityRequestCategoriesTask(new TaskListener() {
            @Override
            public void taskCompleted(Object result) {
                categoriesTask = null;
                List<RequestCategory> list = new ArrayList<>();
                if (result instanceof List) {
                    for (Object o : (List<?>) result) {
                        if (o instanceof RequestCategory) {
                            list.add((RequestCategory) o);
                        }
                    }
                }
                // An empty answer counts as failure just like an error. categories then stays
                // null, so the next view creation tries again.
                categoriesFailed = list.isEmpty();
                categories = categoriesFailed ? null : list;
                if (getView() == null) {
                    return;
                }
                pbCategories.setVisibility(View.GONE);
                showCategories();
                if (categoriesFailed) {
                    tvCategoryError.setText(R.string.frag_categories_failed);
                    tvCategoryError.setVisibility(View.VISIBLE);
                }
            }
        });
        categoriesTask.execute();
    }

    private void showCategories() {
        RequestCategorySpinner.show(spCategory, categories, selectedCategoryId);
    }

    @Nullable
    private RequestCategory getCategoryAt(int position) {
        return RequestCategorySpinner.at(categories, position);
    }

    // ---------------------------------------------------------------- photos

    private void showPhotos() {
        if (photosContainer == null) {
            return;
        }
        // Every row is rebuilt from photoPaths on each call, so the list is the only record of
        // attached photos.
        photosContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (final String path : photoPaths) {
            View row = inflater.inflate(R.layout.item_frag_photo, photosContainer, false);
            File file = new File(path);
            ((TextView) row.findViewById(R.id.tv_photo_name)).setText(file.getName());
            // Resized to a 96 by 96 centre crop, so a large camera file is not decoded at full
            // size for the thumbnail.
            Picasso.with(getActivity())
                    .load(file)
                    .resize(96, 96)
                    .centerCrop()
                    .placeholder(R.drawable.xsmall_placeholder)
                    .tag(this)
                    .into((ImageView) row.findViewById(R.id.iv_photo_thumb));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // path is the final loop variable, so each row removes its own entry. The rows
                    // are then rebuilt from the shorter list.
                    photoPaths.remove(path);
                    showPhotos();
                }
            });
            photosContainer.addView(row);
        }
        // The hint is shown only when at least one photo is attached.
        tvPhotosHint.setVisibility(photoPaths.isEmpty() ? View.GONE : View.VISIBLE);
    }

    // ---------------------------------------------------------------- sending

    /**
     * Checks the required fields, showing an error on each empty one; true when all are filled.
     */
    private boolean validate() {
        // Fields are checked bottom to top so that firstError ends on the topmost empty one. For
        // example, an empty title and description focus the title. The spinner takes focus only
        // when both texts are filled.
        View firstError = null;
        // Old errors are cleared first, so a corrected field loses its message.
        etTitle.setError(null);
        etDescription.setError(null);
        if (etDescription.getText().toString().trim().isEmpty()) {
            etDescription.setError(getString(R.string.frag_report_error_description));
            firstError = etDescription;
        }
        if (etTitle.getText().toString().trim().isEmpty()) {
            etTitle.setError(getString(R.string.frag_report_error_title));
            firstError = etTitle;
        }
        if (getCategoryAt(spCategory.getSelectedItemPosition()) == null) {
            // If categories failed to load, the failure text is shown instead of the
            // required-field text.
            tvCategoryError.setText(categoriesFailed ? R.string.frag_categories_failed : R.string.frag_error_category_required);
            tvCategoryError.setVisibility(View.VISIBLE);
            // The selected view comes from the spinner's adapter, so the error is set only when
            // that view is a TextView.
            View selected = spCategory.getSelectedView();
            if (selected instanceof TextView) {
                ((TextView) selected).setError(getString(R.string.frag_error_category_required));
            }
            if (firstError == null) {
                firstError = spCategory;
            }
        }
        if (firstError != null) {
            firstError.requestFocus();
            return false;
        }
        return true;
    }

    private void onSendClicked() {
        // A send in flight or an invalid form stops here, and validate has already marked the
        // fields.
        if (sendTask != null || !validate()) {
            return;
        }
        // An absent or false stored log-in flag starts the log-in instead of sending.
        if (!E2G2Application.getInstance().getPreferences().getBoolean("pref_isUserLoggedIn", false)) {
            pendingSend = true;
            login(REQUEST_CODE_LOGIN_REPORT);
            return;
        }
        send();
    }

    private void send() {
        // The checks are repeated because send is also reached from onActivityResult, after the
        // form may have changed.
        if (getView() == null || sendTask != null || !validate()) {
            return;
        }
        RequestCategory category = getCategoryAt(spCategory.getSelectedItemPosition());
        Report report = new Report();
        report.setTitle(etTitle.getText().toString().trim());
        report.setDescription(etDescription.getText().toString().trim());
        report.setLocation(etLocation.getText().toString().trim());
        // validate has just required a category, so 0 is only a fallback.
        report.setCategoryId(category == null ? 0 : category.getId());
        // A copy, so clearing photoPaths after success leaves the report's list unchanged.
        report.setImages_attributes(new ArrayList<>(photoPaths));

        if (getActivity() instanceof BaseActivity) {
            getBaseActivity().hideSoftKeyboard();
        }
        // The disabled button and a dialog that cannot be cancelled stop a second tap while
        // sending. sendTask also blocks one.
        btnSend.setEnabled(false);
        dismissProgress();
        progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.frag_sending), true, false);

        sendTask = new PostReportTask(report, new TaskListener() {
            @Override
            public void taskCompleted(Object result) {
                sendTask = null;
                dismissProgress();
                // With no activity there is nothing to show an alert or start a log-in from, so
                // the result is dropped.
                if (getActivity() == null) {
                    return;
                }
                // The tab may have been left while sending: the answer is still shown.
                boolean hasView = getView() != null;
                if (hasView) {
                    btnSend.setEnabled(true);
                }
                // An unauthorised answer sets pendingSend and logs in again, keeping the form, so
                // a successful log-in resends it.
                if (result instanceof RequestUnauthorizedException) {
                    pendingSend = true;
                    login(REQUEST_CODE_LOGIN_REPORT);
                } else if (result instanceof Response && isSuccess(((Response) result).getHttpStatusCode())) {
                    if (hasView) {
                        clearForm();
                    } else {
                        // When the view comes back it restores the old text, so clearing waits for
                        // onViewStateRestored.
                        clearOnNextView = true;
                    }
                    getBaseActivity().alert(getString(R.string.frag_thank_you), getString(R.string.frag_report_sent));
                } else {
                    // Anything else is a failure, including a non-2xx status or a null result, and
                    // the form is kept.
                    getBaseActivity().alert(getString(R.string.frag_error), getString(R.string.frag_report_failed));
                }
            }
        });
        sendTask.execute();
    }

    private static boolean isSuccess(int status) {
        // Any 2xx status counts as sent, for example 201.
        return status >= 200 && status < 300;
    }

    private void clearForm() {
        etTitle.setText("");
        etTitle.setError(null);
        etDescription.setText("");
        etDescription.setError(null);
        etLocation.setText("");
        selectedCategoryId = 0;
        // Position 0 maps to no category in getCategoryAt. Passing false skips the selection
        // animation.
        spCategory.setSelection(0, false);
        tvCategoryError.setVisibility(View.GONE);
        photoPaths.clear();
        showPhotos();
    }

    private void dismissProgress() {
        // Can be called when no dialog exists, and it always leaves the field null.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }
}
