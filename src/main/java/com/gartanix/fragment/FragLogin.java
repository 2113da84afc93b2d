/*
 * Runs the login screen inside the host login/sign-up activity, which every cast of mContext
 * assumes is an ActLoginSignup. The layout and setup survive re-attachment: onCreateView keeps one
 * rootView, and onActivityCreated binds the views and may show the introduction dialog only once
 * per instance. The login button checks that both fields are non-blank, builds a sign_in JSON
 * request and posts it through ApiClient while a loader is shown. A 200 response with a "success"
 * message stores the login flag and user details, then opens ActHome. The create-account button
 * swaps this fragment for FragSignIn through the host.
 */
package com.gartanix.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.gartanix.R;
import com.gartanix.activity.ActHome;
import com.gartanix.activity.ActLoginSignup;
import com.gartanix.api.ApiClient;
import com.gartanix.helpers.AppDialogHelper;
import com.gartanix.helpers.CommonUtils;
import com.gartanix.helpers.PreferenceConnector;
import com.gartanix.listners.IntroductionDialogListner;
import com.gartanix.model.SignInModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragLogin extends Fragment implements View.OnClickListener {
    private String TAG = FragLogin.class.getSimpleName();
    private Context mContext;
    private View rootView;
    /**
     * Set on first setup so a re-attached fragment, which gets back the same cached view, does not
     * bind listeners or show the introduction dialog again.
     */
    private boolean mAlreadyLoaded;
    private EditText edtuserName, edtPassword;
    private TextView txtUserName, txtPassword;
    private Button btnLogin, btnCreateAccount;
    private static final int RC_SIGN_IN = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing the inflated view keeps the text already typed in the fields when the fragment
        // comes back from another screen.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_login, container, false);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!mAlreadyLoaded) {
            // mContext is the host activity and is never refreshed, since this block runs only
            // once.
            mContext = getActivity();
            mAlreadyLoaded = true;
            initViews();
            showIntroductionDialog();
        }
    }

    private void showIntroductionDialog() {
        // show the introduction dialog unless the user chose not to see it again
        String value = PreferenceConnector.readString(mContext, "INTRODUCTION_DIALOG", "");
        // Any non-blank stored value hides the dialog, and only the do-not-show button writes one.
        if (value.trim().isEmpty()) {
            // showing intro dialog
            AppDialogHelper.showIntroductionDialog(mContext, new IntroductionDialogListner() {
                @Override
                public void onDoNotShowBtnClick() {
                    // remember not to show the dialog again
                    PreferenceConnector.writeString(mContext, "INTRODUCTION_DIALOG", "do_not_show");
                }

                // OK stores nothing, so the dialog shows again the next time a new instance of
                // this fragment is set up.
                @Override
                public void onOkBtnClick() {

                }
            });
        }

    }

    private void initViews() {
        edtuserName = rootView.findViewById(R.id.edtUserName);
        edtPassword = rootView.findViewById(R.id.edtPassword);

        txtPassword = rootView.findViewById(R.id.txtPassword);
        txtUserName = rootView.findViewById(R.id.txtUserName);

        btnLogin = rootView.findViewById(R.id.btnLogin);
        btnCreateAccount = rootView.findViewById(R.id.btnCreateAccount);

        btnLogin.setOnClickListener(this);
        btnCreateAccount.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Hands navigation to the host's switchFragment with the tag "FragSignIn".
            case R.id.btnCreateAccount:
                ((ActLoginSignup) mContext).switchFragment(new FragSignIn(), "FragSignIn");
                break;
            case R.id.btnLogin:
                CommonUtils.hideKeyboard(mContext);
                // validate input, then call login api
                checkValidation();
                break;

        }

    }

    /**
     * Checks run in order and only the first failure alerts; blankness is tested on trimmed text,
     * but untrimmed values are sent, so "bob " goes out with its trailing space.
     */
    private void checkValidation() {
        String userName = edtuserName.getText().toString();
        String password = edtPassword.getText().toString();
        String langCode = CommonUtils.getLangCode(mContext);

        if (userName.trim().isEmpty()) {
            CommonUtils.showAlertDialog(CommonUtils.gettingString(R.string.require_user_name, mContext), 0, mContext);
        } else if (password.trim().isEmpty()) {
            CommonUtils.showAlertDialog(CommonUtils.gettingString(R.string.require_password, mContext),0, mContext);
        } else {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("request_category", "sign_in");
            jsonObject.addProperty("oss_language", langCode);
            jsonObject.addProperty("oss_username", userName);
            jsonObject.addProperty("oss_secret", password);
            doLogin(jsonObject);
        }
    }

    private void doLogin(final JsonObject jsonObject) {
        // When offline no request is made; dismissing the loader here is harmless even though none
        // was shown yet.
        if (!CommonUtils.isConnectingToInternet(mContext)) {
            CommonUtils.dismissLoader();
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
            return;
        }
        // Every callback path dismisses this loader first, so it never stays up after a response
        // or failure.
        CommonUtils.showLoader(mContext);
        ApiClient.getClient().callApi(jsonObject).enqueue(new Callback<SignInModel>() {
            @Override
            public void onResponse(@NonNull Call<SignInModel> call, @NonNull Response<SignInModel> response) {
                CommonUtils.dismissLoader();
                // Only exactly 200 is treated as a reply to parse; any other code, even 201, shows
                // the HTTP reason phrase instead.
                if (response.code() == 200) {
                    Log.e("Login", "url       ===== " + call.request().url());
                    // The server's message decides success, compared without regard to case, so
                    // "SUCCESS" also logs in.
                    if (response.body().getResponseMessage().equalsIgnoreCase("success")) {
                        // login succeeded
                        PreferenceConnector.writeBoolean(mContext, "KEY_IS_LOGIN", true);
                        // Token, username, result and subscription status all come from the same
                        // response body.
                        CommonUtils.setUserDetail(mContext,
                                response.body().getOssToken(),
                                response.body().getOssUsername(),
                                response.body().getResponseResult(),
                                response.body().getSubscriptionStatus());
                        goToHome();
                    }else{
                        String errorType = response.body().getResponseMessage();
                        // Only this exact, case-sensitive text is swapped for the localized
                        // invalid-credentials string; any other message is shown as the server
                        // sent it.
                        if(errorType.equals("Invalid Credentials")){
                            CommonUtils.showSnackbarWithoutView(CommonUtils.gettingString(R.string.invalid_email_password, mContext), mContext, 0);
                        }else {
                            CommonUtils.showSnackbarWithoutView(errorType,mContext,0);
                        }
                    }
                } else {
                    CommonUtils.showSnackbarWithoutView(response.message(), mContext, 0);
                }
            }

            // Network errors and responses that cannot be converted end here, and the user sees
            // only the generic default_error text.
            @Override
            public void onFailure(@NonNull Call<SignInModel> call, @NonNull Throwable t) {
                CommonUtils.dismissLoader();
                CommonUtils.showSnackbarWithoutView(CommonUtils.gettingString(R.string.default_error, mContext), mContext, 0);
            }
        });
    }

    /**
     * Finishing the host after starting ActHome removes the login screen from the task, so back
     * from home does not return to it.
     */
    private void goToHome() {
        mContext.startActivity(new Intent(mContext, ActHome.class));
        ((ActLoginSignup) mContext).finish();
    }

}
