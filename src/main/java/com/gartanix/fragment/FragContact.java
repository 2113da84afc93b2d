/*
 * Shows the app's support contact details, fetched from the server once per fragment instance. On
 * the first onActivityCreated, it binds the views, asks the host ActHome to hide or show the
 * go-pro button, and posts a support_info request through ApiClient. A successful reply reveals
 * the scroll view and fills the texts. It also stores the phone, mail and social links that
 * onClick later hands to the dialer, an email chooser or a browser. Rows whose values come back
 * empty are hidden. The host activity must be ActHome, since mContext is cast to it for the
 * toolbar, back navigation and activation dialog.
 */
package com.gartanix.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.gartanix.R;
import com.gartanix.activity.ActHome;
import com.gartanix.api.ApiClient;
import com.gartanix.helpers.CommonUtils;
import com.gartanix.helpers.PreferenceConnector;
import com.gartanix.model.SignInModel;
import com.gartanix.model.SupportDict;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragContact extends Fragment implements View.OnClickListener {
    private String TAG = FragContact.class.getSimpleName();
    private Context mContext;
    /**
     * Set on the first onActivityCreated so view binding and the API call run once per instance,
     * even when the view is shown again after returning from the back stack.
     */
    private boolean mAlreadyLoaded;
    /**
     * Kept across onCreateView calls so the same filled view tree, and the references bound in
     * initViews, are reused instead of re-inflated.
     */
    private View rootView;
    /**
     * Static reference to the last FragContact whose onCreateView ran; null until then.
     */
    private static FragContact mInstance;

    /*****************
     * DECLARE VIEWS*
     * ***************/

    private ImageView img_home;
    /* LAYOUT */

    private LinearLayout linearContactUs, linearimgContactUsTxt, contactTxtLayout;
    private LinearLayout locationLayout, contactLayout, emailLayout, facebookLayout, instaLayout, maintainanceLayout, phoneReviewLayout;
    private RelativeLayout relativeHeadingLayout, relativeTopLayout;

    /*ICON*/
    private ImageView imgLocationIcon, imgContactIcon, imgEmailIcon, imgFacebookIcon, imgInstaIcon;

    /*TEXT VIEWS*/
    private TextView txtContactUs, txtLocation, txtContactOne, txtContactTwo, txtEmail, txtFacebook, txtInsta, txtMaintainanceHead, txtMaintainance, txtPhoneReviewHead, txtPhoneReview, txtSubscribeNow;

    /*BACKGROUND*/
    private ImageView imgTopBg;

    /*NESTED SCROLLVIEW*/
    private NestedScrollView ScrollContact;

    /*EXTERNAL LINKS*/
    private String phoneOne = "", phoneTwo = "", mail = "", fb = "", insta = "";

    /*BUTTON*/
    private Button btnGoPro;


    /**
     * Returns the most recent instance set in onCreateView, or null if none has created its view
     * yet.
     */
    public static FragContact getInstance() {
        return mInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation happens only when no view exists yet, so a returning fragment keeps its loaded
        // data. attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_contact, container, false);
        }
        // Reassigned on every view creation, so getInstance follows the latest fragment shown.
        mInstance = FragContact.this;
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // First load only. mContext stays null until this branch runs, and initViews and
        // setUpJsonObject both depend on it.
        if (mAlreadyLoaded == false) {


            // The activity is cast to ActHome below and in onClick, so hosting this fragment
            // elsewhere fails with a ClassCastException.
            mContext = getActivity();
            mAlreadyLoaded = true;

            /** Initialize Views **/
            initViews();

            ((ActHome) mContext).hideGoProBtn(btnGoPro, txtSubscribeNow);

            /** Call Support API **/
            setUpJsonObject();

        }

        // Runs on every activity creation, not just the first load, so the toolbar title is
        // restored each time the fragment comes back.
        if (mContext != null) {
            ((ActHome) mContext).setUpToolBar(FragContact.this, getResources().getString(R.string.contact_us));

        }
    }

    /**
     * Must run after rootView is inflated and mContext is set, because the language check and the
     * subscribe text read mContext.
     */
    private void initViews() {

        /* LINEAR LAYOUT */
        linearimgContactUsTxt = rootView.findViewById(R.id.linearimgContactUsTxt);
        linearContactUs = rootView.findViewById(R.id.linearContactUs);
        locationLayout = rootView.findViewById(R.id.locationLayout);
        contactLayout = rootView.findViewById(R.id.contactLayout);
        contactTxtLayout = rootView.findViewById(R.id.contactTxtLayout);
        emailLayout = rootView.findViewById(R.id.emailLayout);
        facebookLayout = rootView.findViewById(R.id.facebookLayout);
        instaLayout = rootView.findViewById(R.id.instaLayout);
        maintainanceLayout = rootView.findViewById(R.id.maintainanceLayout);
        phoneReviewLayout = rootView.findViewById(R.id.phoneReviewLayout);
        relativeHeadingLayout = rootView.findViewById(R.id.relativeHeadingLayout);

        btnGoPro = rootView.findViewById(R.id.btnGoPro);

        /* ICONS */
        img_home = rootView.findViewById(R.id.img_home);
        imgLocationIcon = rootView.findViewById(R.id.imgLocationIcon);
        imgContactIcon = rootView.findViewById(R.id.imgContactIcon);
        imgEmailIcon = rootView.findViewById(R.id.imgEmailIcon);
        imgFacebookIcon = rootView.findViewById(R.id.imgFacebookIcon);
        imgInstaIcon = rootView.findViewById(R.id.imgInstaIcon);


        /* TEXT VIEWS */
        txtContactUs = rootView.findViewById(R.id.txtContactUs);
        txtLocation = rootView.findViewById(R.id.txtLocation);
        txtContactOne = rootView.findViewById(R.id.txtContactOne);
        txtContactTwo = rootView.findViewById(R.id.txtContactTwo);
        txtEmail = rootView.findViewById(R.id.txtEmail);
        txtFacebook = rootView.findViewById(R.id.txtFacebook);
        txtInsta = rootView.findViewById(R.id.txtInsta);
        txtMaintainanceHead = rootView.findViewById(R.id.txtMaintainanceHead);
        txtMaintainance = rootView.findViewById(R.id.txtMaintainance);
        txtPhoneReviewHead = rootView.findViewById(R.id.txtPhoneReviewHead);
        txtPhoneReview = rootView.findViewById(R.id.txtPhoneReview);

        /* SCROLLVIEW */
        ScrollContact = rootView.findViewById(R.id.ScrollContact);

        /* TOP LAYOUT */
        relativeTopLayout = rootView.findViewById(R.id.relativeTopLayout);

        /* BACKGROUND */
        imgTopBg = rootView.findViewById(R.id.imgTopBg);

        txtSubscribeNow = rootView.findViewById(R.id.txtSubscribeNow);


        // All clickable views route to this fragment's onClick, which tells them apart by view id.
        txtEmail.setOnClickListener(this);
        txtFacebook.setOnClickListener(this);
        txtInsta.setOnClickListener(this);

        txtContactOne.setOnClickListener(this);
        txtContactTwo.setOnClickListener(this);
        img_home.setOnClickListener(this);

        btnGoPro.setOnClickListener(this);

        // Backgrounds are picked by language code. Any code other than "en" or "ar" leaves both
        // views with whatever background the layout defines.
        if (CommonUtils.getLangCode(mContext).equals("en")) {
            imgTopBg.setBackgroundResource(R.mipmap.img_contact_us_background_top);
            linearContactUs.setBackgroundResource(R.mipmap.img_contact_us_background_bottom);
        } else if (CommonUtils.getLangCode(mContext).equals("ar")) {
            linearContactUs.setBackgroundResource(R.mipmap.img_contact_us_background_botttom_ar);
            imgTopBg.setBackgroundResource(R.mipmap.img_contact_us_background_top_ar);
        }

        // Joins two localized strings with a newline, so the prompt and the call to subscribe
        // appear on separate lines.
        txtSubscribeNow.setText(String.format("%s\n%s", CommonUtils.gettingString(R.string.are_you_not_subscribe, mContext),
                CommonUtils.gettingString(R.string.subscribe_now, mContext)));

    }

    /***
     * SETUP JSON TO API
     *******/
    private void setUpJsonObject() {
        Log.e("LANGUAGE IS ", CommonUtils.getLangCode(mContext));
        // Builds the request body. When no username or token is stored in preferences, both
        // credentials are sent as empty strings.
        JsonObject jsObj = new JsonObject();
        jsObj.addProperty("request_category", "support_info");
        jsObj.addProperty("oss_language", CommonUtils.getLangCode(mContext));
        jsObj.addProperty("oss_username", PreferenceConnector.readString(mContext, "OSS_USER_NAME", ""));
        jsObj.addProperty("oss_secret", PreferenceConnector.readString(mContext, "OSS_TOKEN", ""));
        callContactUsApi(jsObj);
    }

    /*****
     * CALL SUPPORT API
     **/

    private void callContactUsApi(final JsonObject jsObj) {

        // When offline, no request is made and only the no-network snackbar is shown.
        if (CommonUtils.isConnectingToInternet(mContext)) {
            // The loader shown here is dismissed in both onResponse and onFailure, so it closes
            // whichever way the call ends.
            CommonUtils.showLoader(mContext);
            Call<SignInModel> call = ApiClient.getClient().callApi(jsObj);
            call.enqueue(new Callback<SignInModel>() {
                @Override
                public void onResponse(@NonNull Call<SignInModel> call, @NonNull Response<SignInModel> response) {
                    CommonUtils.dismissLoader();
                    // Only HTTP 200 is parsed. Any other status shows the HTTP reason phrase from
                    // response.message() instead.
                    if (response.code() == 200) {

                        Log.e("Support", "url       ===== " + call.request().url());
                        Log.e("Support", "response  ===== " + new Gson().toJson(response.body()));

                        // The server signals success in the body's responseMessage, compared
                        // case-insensitively with "success". Any other message is shown to the
                        // user as it stands, and the scroll view is made visible only on success.
                        if (response.body().getResponseMessage().equalsIgnoreCase("success")) {
                            ScrollContact.setVisibility(View.VISIBLE);
                            setData(response.body().getSupportDict());
                        } else {
                            CommonUtils.showSnackbarWithoutView(response.body().getResponseMessage(), mContext, 0);
                        }
                    } else {
                        CommonUtils.showSnackbarWithoutView(response.message(), mContext, 0);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<SignInModel> call, @NonNull Throwable t) {
                    CommonUtils.dismissLoader();
                    // Network or parsing failures show a generic localized error rather than the
                    // throwable's message.
                    CommonUtils.showSnackbarWithoutView(CommonUtils.gettingString(R.string.default_error, mContext), mContext, 0);
                }
            });
        } else {
            CommonUtils.dismissLoader();
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }

    private void setData(SupportDict supportDict) {

        // The links are kept in fields because onClick reads them after this method returns. Until
        // a successful response they stay empty strings, so the phone taps do nothing.
        phoneOne = supportDict.getPhoneNumber1();
        phoneTwo = supportDict.getPhoneNumber2();
        mail = supportDict.getEmailAddress();
        fb = supportDict.getFacebookLink();
        insta = supportDict.getInstagramLink();
        imgLocationIcon.setVisibility(View.VISIBLE);
        imgContactIcon.setVisibility(View.VISIBLE);
        imgEmailIcon.setVisibility(View.VISIBLE);
        imgFacebookIcon.setVisibility(View.VISIBLE);
        imgInstaIcon.setVisibility(View.VISIBLE);

        // Must come after the five link fields are assigned, because hideShowLayout tests them for
        // emptiness.
        hideShowLayout(supportDict);

        txtLocation.setText(supportDict.getAddress());

        // The email text shows the address itself, while Facebook and Instagram show a
        // server-supplied caption instead of the raw link.
        CommonUtils.underlineText(txtEmail, mail);
        CommonUtils.underlineText(txtFacebook, supportDict.getFacebookMsg());
        CommonUtils.underlineText(txtInsta, supportDict.getInstagramMsg());

        // Each phone line gets its title and number together. The number stays in phoneOne or
        // phoneTwo for dialing.
        CommonUtils.setUnderlineText(mContext, txtContactOne, supportDict.getPhoneNumber1Title(), phoneOne);
        CommonUtils.setUnderlineText(mContext, txtContactTwo, supportDict.getPhoneNumber2Title(), phoneTwo);

        txtMaintainanceHead.setText(supportDict.getWorkTimeTitle());
        txtMaintainance.setText(supportDict.getWorkTime());

        txtPhoneReviewHead.setText(supportDict.getPhoneSupportTitle());
        txtPhoneReview.setText(supportDict.getPhoneSupportTime());

    }

    /*HIDE LAYOUTS WITH EMPTY VALUES*/
    private void hideShowLayout(SupportDict supportDict) {

        // Rows are only ever set to GONE and never made visible again here, which works because
        // setData runs at most once per instance.
        if (supportDict.getAddress().isEmpty()) {
            locationLayout.setVisibility(View.GONE);
        }
        if (phoneOne.isEmpty()) {
            txtContactOne.setVisibility(View.GONE);
        }
        if (phoneTwo.isEmpty()) {
            txtContactTwo.setVisibility(View.GONE);
        }
        // Each phone text is hidden on its own, and the whole contact row only when both are
        // empty. For example, phoneOne "" and phoneTwo "123" hide txtContactOne but keep
        // contactLayout with the second number.
        if (phoneOne.isEmpty() && phoneTwo.isEmpty()) {
            contactLayout.setVisibility(View.GONE);
        }
        if (mail.isEmpty()) {
            emailLayout.setVisibility(View.GONE);
        }
        if (fb.isEmpty()) {
            facebookLayout.setVisibility(View.GONE);
        }
        if (insta.isEmpty()) {
            instaLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id, which matches the listeners registered in
        // initViews.
        switch (v.getId()) {
            case R.id.img_home:
                ((ActHome) mContext).onBackPressed();
                break;

            case R.id.txtContactOne:
                callPhone(phoneOne);
                break;

            case R.id.txtContactTwo:
                callPhone(phoneTwo);
                break;

            case R.id.txtEmail:
                // The ACTION_SENDTO selector with a bare mailto: URI limits the chooser to email
                // apps. The ACTION_SEND intent carries the recipient with an empty subject and
                // body.
                Intent selectorIntent = new Intent(Intent.ACTION_SENDTO);
                selectorIntent.setData(Uri.parse("mailto:"));

                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{mail});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                emailIntent.setSelector(selectorIntent);

                startActivity(Intent.createChooser(emailIntent, "Send email..."));
                break;

            case R.id.txtFacebook:
                openExternalBrowser(fb);
                break;

            case R.id.txtInsta:
                openExternalBrowser(insta);
                break;

            // ActHome receives the button and the subscribe text, so it can update the same two
            // views it was given in onActivityCreated.
            case R.id.btnGoPro:
                ((ActHome) mContext).openActivationCodeDialog(btnGoPro, txtSubscribeNow);
                break;
        }
    }

    /*OPEN FACEBOOK INSTA LINK*/
    private void openExternalBrowser(String externalLink) {
        // If no installed app can handle the parsed link, the ActivityNotFoundException is caught
        // and a localized invalid-URL snackbar is shown instead of crashing.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(externalLink));
            startActivity(intent);

        } catch (ActivityNotFoundException e) {
            CommonUtils.showSnackbarWithoutView(mContext.getResources().getString(R.string.url_not_valid), mContext, 0);
        }
    }

    private void callPhone(String phoneNo) {

        // An empty number is skipped. Otherwise ACTION_DIAL opens the dialer with "tel:" plus the
        // number prefilled, without placing the call.
        if (!phoneNo.equals("")) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phoneNo));
            startActivity(intent);
        }
    }
}
