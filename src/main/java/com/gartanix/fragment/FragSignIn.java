/*
 * Runs the account-creation screen, despite its name: the user enters only a password and must
 * accept the terms before a sign_up request is sent. The layout is inflated once and the views are
 * bound once, as in FragLogin. The terms text opens in a dialog whose web view loads a fixed page.
 * Its Accept and Cancel buttons set the screen's checkbox, which validation then requires. The
 * request is posted through ApiClient with a loader. On success the login flag and user details
 * are stored and ActHome opens, while failures are turned into messages by a different mapping
 * than the login screen uses. The host activity must be an ActLoginSignup, since back and finish
 * calls cast mContext to it.
 */
package com.gartanix.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.gartanix.R;
import com.gartanix.activity.ActHome;
import com.gartanix.activity.ActLoginSignup;
import com.gartanix.api.ApiClient;
import com.gartanix.helpers.CommonUtils;
import com.gartanix.helpers.MessageStatusCode;
import com.gartanix.helpers.PreferenceConnector;
import com.gartanix.model.SignInModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragSignIn extends Fragment implements View.OnClickListener {
    private String TAG = FragSignIn.class.getSimpleName();
    private Context mContext;
    private View rootView;
    /**
     * Guards the one-time setup, so a re-attached fragment does not bind its click listeners
     * twice.
     */
    private boolean mAlreadyLoaded;
    private TextView txtPassword;
    private EditText edtPassword;
    private Button btnBack, btnSignIn;
    private TextView txtTermsCondition;
    private CheckBox check_box;
    private static final int RC_SIGN_IN = 0;
    private WebView webView;
    /**
     * These dialog fields are replaced on every open, so each showing gets a new view, web view
     * and buttons.
     */
    private Dialog TermConditionDialog;
    private View TermConditionDialogView;
    private Button AcceptBtn;
    private Button CancelBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning the cached view keeps the typed password and the checkbox state when the
        // fragment is shown again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_sign_in, container, false);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!mAlreadyLoaded) {
            mContext = getActivity();
            mAlreadyLoaded = true;
            initViews();
        }
    }

    private void initViews() {
        // No username field is bound here, because the sign-up request carries only language and
        // password.
        edtPassword = rootView.findViewById(R.id.edtPassword);

        txtPassword = rootView.findViewById(R.id.txtEnterPassword);
        btnBack = rootView.findViewById(R.id.btnBack);
        btnSignIn = rootView.findViewById(R.id.btnSignIn);
        check_box = rootView.findViewById(R.id.check_box);
        txtTermsCondition = rootView.findViewById(R.id.txtTermsCondition);

        btnSignIn.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        txtTermsCondition.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                ((ActLoginSignup) mContext).onBackPressed();
                break;
            case R.id.txtTermsCondition:
                openTermsAndConditionDialog();

                break;
            case R.id.btnSignIn:
                CommonUtils.hideKeyboard(mContext);
                checkValidation();

                break;

        }

    }

    private void openTermsAndConditionDialog() {

        // Must run first, because it assigns webView, AcceptBtn and CancelBtn, which are used
        // further down.
        initTermsAndConditionDialogView();
        TermConditionDialog = new Dialog(mContext,R.style.CustomDialogTheme);
        Window window = TermConditionDialog.getWindow();
        // The status-bar color and flag changes need API 21 or later, so older devices keep the
        // theme's default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.setStatusBarColor(ContextCompat.getColor(mContext, R.color.colorGreen));
        }
        // Centers the dialog and clears the translucent-status flag in the window's own layout
        // params as well.
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        window.setAttributes(wlp);
        // With back and outside touches disabled, the dialog closes only through Accept or Cancel,
        // so each close sets the checkbox state.
        TermConditionDialog.setCancelable(false);
        TermConditionDialog.setCanceledOnTouchOutside(false);
        TermConditionDialog.setContentView(TermConditionDialogView);
        // JavaScript is switched on before the page loads so that scripts on the terms page can
        // run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("http://203.0.113.10:8080/static/terms_and_conditions.html");

        AcceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepting ticks the box that checkValidation requires before any request is
                // sent.
                check_box.setChecked(true);
                TermConditionDialog.dismiss();
            }
        });
        CancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel unticks the box even if it was already ticked, so a later sign-up is
                // refused until the user accepts.
                check_box.setChecked(false);
                TermConditionDialog.dismiss();
            }
        });
        TermConditionDialog.show();
    }
    private void initTermsAndConditionDialogView() {
        TermConditionDialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_terms_and_condition, null, false);
        webView = TermConditionDialogView.findViewById(R.id.webview);
        AcceptBtn = TermConditionDialogView.findViewById(R.id.dialog_Accept);
        CancelBtn = TermConditionDialogView.findViewById(R.id.dialog_cancel);
    }

    /**
     * Checks run in order with one alert for the first failure: blank after trimming, then fewer
     * than 8 characters counting spaces, then an unticked box. For example "abc" gives
     * password_length, and "abcdefgh" with the box unticked gives check_check_box.
     */
    private void checkValidation() {
        String password = edtPassword.getText().toString();
        String langCode = CommonUtils.getLangCode(mContext);

        if (password.trim().isEmpty()) {
            CommonUtils.showAlertDialog(CommonUtils.gettingString(R.string.require_password, mContext), 0, mContext);
        } else if (password.length() < 8) {
            CommonUtils.showAlertDialog(CommonUtils.gettingString(R.string.password_length, mContext), 0, mContext);
        }else if (!check_box.isChecked()) {
            CommonUtils.showAlertDialog(CommonUtils.gettingString(R.string.check_check_box, mContext), 0, mContext);
        } else {
            JsonObject jsonObject = new JsonObject();
            // The request has no username field, yet the username stored on success comes from the
            // response.
            jsonObject.addProperty("request_category", "sign_up");
            jsonObject.addProperty("oss_language", langCode);
            jsonObject.addProperty("oss_secret", password);
            doSignUp(jsonObject);
        }
    }

    private void doSignUp(final JsonObject jsonObject) {
        // When offline no request is made and the user gets the no-network snackbar.
        if (!CommonUtils.isConnectingToInternet(mContext)) {
            // dismiss progress bar
            CommonUtils.dismissLoader();
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
            return;
        }
        // Each callback path below dismisses this loader before doing anything else.
        CommonUtils.showLoader(mContext);
        ApiClient.getClient().callApi(jsonObject).enqueue(new Callback<SignInModel>() {
            @Override
            public void onResponse(@NonNull Call<SignInModel> call, @NonNull Response<SignInModel> response) {
                CommonUtils.dismissLoader();
                // Any status other than exactly 200 shows only the HTTP reason phrase.
                if (response.code() == 200) {
                    Log.e("Sign Up", "url       ===== " + call.request().url());
                    // Success is decided by the body's message, compared without regard to case.
                    if (response.body().getResponseMessage().equalsIgnoreCase("success")) {
                        // sign up succeeded, user is logged in
                        PreferenceConnector.writeBoolean(mContext, "KEY_IS_LOGIN", true);
                        // Subscription status is passed as 0 here, unlike login, which passes the
                        // server's value.
                        CommonUtils.setUserDetail(mContext,
                                response.body().getOssToken(),
                                response.body().getOssUsername(),
                                response.body().getResponseResult(),
                                0);
                        goToHome();
                    } else {
                        String errorType = response.body().getResponseMessage();
                        // "no_record_found" is shown with the invalid-credentials string; any
                        // other message goes to MessageStatusCode, which chooses what to display.
                        if (errorType.equals("no_record_found")) {
                            CommonUtils.showSnackbarWithoutView(CommonUtils.gettingString(R.string.invalid_email_password, mContext), mContext, 0);
                        } else {
                            MessageStatusCode.showErrorMessageByStatusCode(errorType,mContext);
                        }
                    }
                } else {
                    CommonUtils.showSnackbarWithoutView(response.message(), mContext, 0);
                }
            }

            // Transport and conversion failures all show the generic default_error text.
            @Override
            public void onFailure(@NonNull Call<SignInModel> call, @NonNull Throwable t) {
                CommonUtils.dismissLoader();
                CommonUtils.showSnackbarWithoutView(CommonUtils.gettingString(R.string.default_error, mContext), mContext, 0);
            }
        });
    }

    /**
     * Finishing the host after starting ActHome keeps back navigation from returning to the
     * sign-up screen.
     */
    private void goToHome() {
        mContext.startActivity(new Intent(mContext, ActHome.class));
        ((ActLoginSignup) mContext).finish();
    }

}
