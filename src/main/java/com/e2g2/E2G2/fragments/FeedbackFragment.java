/*
 * Collects app feedback and posts it. The loaded categories, their failure flag and the chosen
 * category id live in fields that outlive the view; only the id goes into the saved state.
 * onViewCreated pre-fills the e-mail, wires the spinner, the retry text and the send button, then
 * fills the spinner and loads the categories when none are held. send() runs validate(), builds
 * the form parameters from the views and starts PostFeedbackTask behind a modal progress dialog.
 * Its listener turns the result into an alert. Two tasks can run, one for categories and one for
 * sending, and each field is cleared in its own callback.
 */
package com.e2g2.E2G2.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.activities.BaseActivity;
import com.e2g2.E2G2.models.APIModel;
import com.e2g2.E2G2.models.RequestCategoriesWrapper;
import com.e2g2.E2G2.models.RequestCategory;
import com.e2g2.E2G2.models.User;
import com.e2g2.E2G2.tasks.ApiTask;
import com.e2g2.E2G2.tasks.GetFeedbackCategoriesTask;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.oauth2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Feedback about the app: a feedback category (GetFeedbackCategoriesTask), a message and an
 * optional e-mail, posted to /feedbacks. On success a "Thank you" alert is shown and the screen is
 * popped. Opened from the drawer's "Feedback" item.
 */
public class FeedbackFragment extends BaseFragment {

    private static final String STATE_CATEGORY_ID = "state_feedback_category_id";

    private Spinner spCategory;
    private ProgressBar pbCategories;
    private TextView tvCategoryError;
    private EditText etMessage;
    private EditText etEmail;
    private Button btnSend;
    private ProgressDialog progressDialog;

    /** Loaded categories; position p + 1 of the spinner is categories.get(p). */
    private List<RequestCategory> categories;
    /**
     * True when the last load ended with no usable category; a tap on tvCategoryError only retries
     * then.
     */
    private boolean categoriesFailed;
    /**
     * 0 means no category. It is saved across recreation so the spinner can select the same
     * category again once the categories are back.
     */
    private int selectedCategoryId;

    private ApiTask categoriesTask;
    /**
     * Non-null while a post is running; send() refuses to start a second one.
     */
    private ApiTask sendTask;

    public FeedbackFragment() {
    }

    public static Fragment newInstance(Bundle args) {
        FeedbackFragment fragment = new FeedbackFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The categories themselves are not saved, so after recreation they are loaded again
            // and only the id is kept.
            selectedCategoryId = savedInstanceState.getInt(STATE_CATEGORY_ID, 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_feedback, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        spCategory = (Spinner) view.findViewById(R.id.sp_feedback_category);
        pbCategories = (ProgressBar) view.findViewById(R.id.pb_feedback_categories);
        tvCategoryError = (TextView) view.findViewById(R.id.tv_feedback_category_error);
        etMessage = (EditText) view.findViewById(R.id.et_feedback_message);
        etEmail = (EditText) view.findViewById(R.id.et_feedback_email);
        btnSend = (Button) view.findViewById(R.id.btn_feedback_send);

        // Only on a fresh view, so text the EditText restores itself after recreation is not
        // overwritten. An address already typed is also left alone.
        if (savedInstanceState == null) {
            // The signed-in user's address is offered; it can be changed or removed.
            User user = E2G2Application.getInstance().getCurrentUser();
            if (user != null && user.getEmail() != null && etEmail.getText().length() == 0) {
                etEmail.setText(user.getEmail());
            }
        }

        spCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // Positions that map to no category store 0, so a later send has no category.
                RequestCategory category = getCategoryAt(position);
                selectedCategoryId = category == null ? 0 : category.getId();
                // The category error is hidden only once a real category is picked.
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
                if (categoriesFailed) {
                    loadCategories();
                }
            }
        });
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });

        // The spinner is filled at once, with the held categories when the view comes back from
        // the back stack, or with null while loading.
        showCategories();
        // Categories are kept across view destruction, so they are loaded only when none are held.
        if (categories == null) {
            loadCategories();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_CATEGORY_ID, selectedCategoryId);
    }

    @Override
    public void onDestroyView() {
        // Only the categories fetch is cancelled here. A running post continues, and its listener
        // copes with the missing view by checking getActivity() and btnSend.
        if (categoriesTask != null && categoriesTask.getStatus() != AsyncTask.Status.FINISHED) {
            categoriesTask.cancel(true);
        }
        categoriesTask = null;
        // The dialog is closed so it does not outlive the screen's views.
        dismissProgress();
        spCategory = null;
        pbCategories = null;
        tvCategoryError = null;
        etMessage = null;
        etEmail = null;
        btnSend = null;
        super.onDestroyView();
    }

    private BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    private void loadCategories() {
        if (getView() == null) {
            return;
        }
        // The failure flag is reset so the retry text stops acting as a button until this load
        // ends.
        categoriesFailed = false;
        pbCategories.setVisibility(View.VISIBLE);
        tvCategoryError.setVisibility(View.GONE);
        categoriesTask = new GetFeedbackCategoriesTask(new TaskListener() {
            @Override
            public void taskCompleted(Object result) {
                categoriesTask = null;
                List<RequestCategory> list = new ArrayList<>();
                // Anything other than a wrapper with a non-null result list gives an empty list;
                // null entries are skipped.
                if (result instanceof RequestCategoriesWrapper && ((RequestCategoriesWrapper) result).getResults() != null) {
                    for (RequestCategory category : ((RequestCategoriesWrapper) result).getResults()) {
                        if (category != null) {
                            list.add(category);
                        }
                    }
                }
                // An empty list counts as a failure and categories stays null. validate() then
                // asks for no category, so a server with zero categories still accepts feedback
                // without one.
                categoriesFailed = list.isEmpty();
                categories = categoriesFailed ? null : list;
                // The result is stored even without a view, so a recreated view shows it.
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

    /**
     * The message is required, and so is a category once the categories are loaded; an e-mail,
     * when given, must look like one.
     */
    private boolean validate() {
        // All checks run, so every field shows its own error. firstError is overwritten in order,
        // so focus goes to the message before the e-mail, and to the spinner only when no text
        // field failed. Example: a bad e-mail plus an empty message marks both and focuses the
        // message.
        View firstError = null;
        // Errors from an earlier attempt are cleared before checking again.
        etMessage.setError(null);
        etEmail.setError(null);
        String email = etEmail.getText().toString().trim();
        if (!email.isEmpty() && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            etEmail.setError(getString(R.string.frag_feedback_error_email));
            firstError = etEmail;
        }
        if (etMessage.getText().toString().trim().isEmpty()) {
            etMessage.setError(getString(R.string.frag_feedback_error_message));
            firstError = etMessage;
        }
        // While the categories are loading or have failed, categories is null and no category is
        // required.
        if (categories != null && getCategoryAt(spCategory.getSelectedItemPosition()) == null) {
            tvCategoryError.setText(R.string.frag_error_category_required);
            tvCategoryError.setVisibility(View.VISIBLE);
            // A Spinner has no setError of its own, so the error is put on the selected row's view
            // when that is a TextView.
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

    private void send() {
        // validate() only runs when no post is in flight, so a double tap sends once.
        if (sendTask != null || !validate()) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // With no category selected or loaded, feedback[feedback_category_id] is left out.
        RequestCategory category = getCategoryAt(spCategory.getSelectedItemPosition());
        if (category != null) {
            params.put("feedback[feedback_category_id]", String.valueOf(category.getId()));
        }
        // The message is sent trimmed, and the e-mail only when it is not blank.
        params.put("feedback[message]", etMessage.getText().toString().trim());
        String email = etEmail.getText().toString().trim();
        if (!email.isEmpty()) {
            params.put("feedback[email]", email);
        }

        getBaseActivity().hideSoftKeyboard();
        // The button is disabled and the dialog cannot be cancelled (last argument false) until
        // the listener runs.
        btnSend.setEnabled(false);
        // An earlier dialog is dismissed first so progressDialog only ever refers to the one
        // showing.
        dismissProgress();
        progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.frag_sending), true, false);

        sendTask = new PostFeedbackTask(params, new TaskListener() {
            @Override
            public void taskCompleted(Object result) {
                sendTask = null;
                dismissProgress();
                // With no activity there is nothing left to update or alert.
                if (getActivity() == null) {
                    return;
                }
                // btnSend is null when the view was destroyed while the fragment stayed attached.
                if (btnSend != null) {
                    btnSend.setEnabled(true);
                }
                // Only a Response with a 2xx status counts as sent, e.g. 201 succeeds and 422
                // fails. The exception objects PostFeedbackTask passes on also take the failure
                // branch.
                if (result instanceof Response && ((Response) result).getHttpStatusCode() >= 200
                        && ((Response) result).getHttpStatusCode() < 300) {
                    getBaseActivity().alert(getString(R.string.frag_thank_you), getString(R.string.frag_feedback_sent));
                    // The screen is popped only while resumed; otherwise the alert is shown and
                    // the screen stays.
                    if (isResumed()) {
                        getBaseActivity().popFragment();
                    }
                } else {
                    getBaseActivity().alert(getString(R.string.frag_error), getString(R.string.frag_feedback_failed));
                }
            }
        });
        sendTask.execute();
    }

    /**
     * Can be called any number of times; it leaves progressDialog null.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    /**
     * POST /feedbacks with feedback[feedback_category_id], feedback[message] and feedback[email].
     * Hands on the raw Response, or the exception when the request could not be made.
     */
    static class PostFeedbackTask extends ApiTask {
        /**
         * The form fields built by send(), posted unchanged.
         */
        private final HashMap<String, String> params;

        PostFeedbackTask(HashMap<String, String> params, TaskListener listener) {
            super(listener);
            this.params = params;
        }

        @Nullable
        @Override
        protected Integer doInBackground(String... strings) {
            // Every failure is stored in response instead of being thrown, so the listener
            // receives the exception object and shows the failure alert.
            try {
                response = APIModel.post("/feedbacks", params, false, false);
            } catch (RequestUnauthorizedException e) {
                response = e;
            } catch (E2G2Application.LocationUnavailableException e) {
                response = e;
            } catch (Exception e) {
                e.printStackTrace();
                response = e;
            }
            // The return value is unused; the outcome travels in response.
            return null;
        }
    }
}
