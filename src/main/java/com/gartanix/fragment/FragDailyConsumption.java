/*
 * Shows the signed-in user's plan and data consumption, fetched from the server, with a meter for
 * usage against quota. On first activity creation it binds the views, asks the host ActHome about
 * the Go Pro button, and starts a request with a blocking loader; a swipe-to-refresh later repeats
 * the same request without that loader. setUpJsonObject builds the request and reads the stored
 * subscription status to pick one of two endpoints. Each endpoint has its own response model and
 * its own setData method. Every outcome (success, server message, HTTP error, failure or offline)
 * stops the loader and the refresh spinner.
 */
package com.gartanix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.gartanix.R;
import com.gartanix.activity.ActHome;
import com.gartanix.api.ApiClient;
import com.gartanix.customview.MeterView;
import com.gartanix.helpers.CommonUtils;
import com.gartanix.helpers.PreferenceConnector;
import com.gartanix.model.InfoModel;
import com.gartanix.model.InfoUnsubscribed;
import com.gartanix.model.Plan;
import com.gartanix.model.PlanUnsubscribed;
import com.gartanix.model.SignInModel;
import com.gartanix.model.UnsubscribedModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragDailyConsumption extends Fragment implements View.OnClickListener {
    /**
     * Holds the instance whose view was most recently created; the static getter hands it to other
     * code, and it stays null until the first onCreateView.
     */
    private static FragDailyConsumption mInstance;

    public static FragDailyConsumption getInstance() {
        return mInstance;
    }

    private Context mContext;
    private View rootView;
    /**
     * Set once the views are bound and the first request is sent, so returning to this fragment
     * does not rebind listeners or refetch.
     */
    private boolean mAlreadyLoaded;
    private ImageView img_home;
    private TextView txtDailyConsumption, txtUserName, txtPlanName,
            txtDownloadSpeed, txtUploadSpeed, txtPrice, txtExpiryDate, txtSubscribeNow;
    private NestedScrollView ScrollConsumption;
    private MeterView mMeterView;
    private Button btnGoPro;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    public FragDailyConsumption() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The inflated view is kept in a field and returned again when the same instance recreates
        // its view, so earlier data and view state survive.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_daily_consumption, container, false);
        }
        mInstance = this;
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mContext is only assigned in this block, so initViews and the request must run after it;
        // the context is cast to ActHome and so must be that activity.
        if (!mAlreadyLoaded) {
            mContext = getActivity();
            mAlreadyLoaded = true;
            initViews();
            ((ActHome) mContext).hideGoProBtn(btnGoPro, txtSubscribeNow);
            setUpJsonObject(true);
        }
        // Runs on every activity creation, not only the first, so the toolbar title is reset each
        // time the fragment returns.
        if (mContext != null)
            ((ActHome) mContext).setUpToolBar(this, getResources().getString(R.string.daily_consumption));
    }

    private void initViews() {
        btnGoPro = rootView.findViewById(R.id.btnGoPro);
        img_home = rootView.findViewById(R.id.img_home);
        txtDailyConsumption = rootView.findViewById(R.id.txtDailyConsumption);
        txtUserName = rootView.findViewById(R.id.txtUserName);
        txtPlanName = rootView.findViewById(R.id.txtPlanName);
        txtDownloadSpeed = rootView.findViewById(R.id.txtDownloadSpeed);
        txtUploadSpeed = rootView.findViewById(R.id.txtUploadSpeed);
        txtPrice = rootView.findViewById(R.id.txtPrice);
        txtExpiryDate = rootView.findViewById(R.id.txtExpiryDate);
        mMeterView = rootView.findViewById(R.id.mMeterView);
        ScrollConsumption = rootView.findViewById(R.id.ScrollConsumption);
        txtSubscribeNow = rootView.findViewById(R.id.txtSubscribeNow);
        mSwipeRefreshLayout = rootView.findViewById(R.id.swipeDailyConsumption);
        mSwipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        btnGoPro.setOnClickListener(this);
        img_home.setOnClickListener(this);
        // Joins the two localized strings with a newline so the prompt spans two lines.
        txtSubscribeNow.setText(String.format("%s\n%s",
                CommonUtils.gettingString(R.string.are_you_not_subscribe, mContext),
                CommonUtils.gettingString(R.string.subscribe_now, mContext)));
    }

    /**
     * A swipe passes false because the SwipeRefreshLayout already shows its own spinner, so the
     * full-screen loader is not needed.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            setUpJsonObject(false);
        }
    };

    /**
     * get Daily Consumption detail
     */
    private void setUpJsonObject(boolean showLoder) {
        // Body sent to both endpoints: the request type, the app language, and the stored user
        // name and token, each defaulting to an empty string when not saved.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("request_category", "get_consumption");
        jsonObject.addProperty("oss_language", CommonUtils.getLangCode(mContext));
        jsonObject.addProperty("oss_username", PreferenceConnector.readString(mContext, "OSS_USER_NAME", ""));
        jsonObject.addProperty("oss_secret", PreferenceConnector.readString(mContext, "OSS_TOKEN", ""));
        String mUserSubscription = PreferenceConnector.readString(mContext, "OSS_SUBSCRIPTION_STATUS", "");
        // Only a stored status of "0" (case-insensitive) uses the unsubscribed endpoint; any other
        // value, including the empty default when nothing is stored, uses the subscribed one.
        if (mUserSubscription.equalsIgnoreCase("0")) {
            callDailyConsumptionApiUnsubscribed(jsonObject, showLoder);
        } else callDailyConsumptionApiSubscribed(jsonObject, showLoder);
    }

    /**
     * Posts the request asynchronously and fills the screen from InfoUnsubscribed and
     * PlanUnsubscribed when the server reports success.
     */
    private void callDailyConsumptionApiUnsubscribed(JsonObject jsonObject, boolean showLoder) {
        if (CommonUtils.isConnectingToInternet(mContext)) {
            if (showLoder)
                CommonUtils.showLoader(mContext);
            Call<UnsubscribedModel> call = ApiClient.getClient().callUnsubscribed(jsonObject);
            call.enqueue(new Callback<UnsubscribedModel>() {
                @Override
                public void onResponse(Call<UnsubscribedModel> call, Response<UnsubscribedModel> response) {
                    // Both are stopped whichever path started the request, since only one of them
                    // is showing.
                    CommonUtils.dismissLoader();
                    mSwipeRefreshLayout.setRefreshing(false);
                    // Only HTTP 200 reaches the body; other codes show the HTTP status message.
                    if (response.code() == 200) {
                        Log.e("Support", "url       ===== " + call.request().url());
                        Log.e("Support", "response  ===== " + new Gson().toJson(response.body()));
                        // The server's own message decides success; any other message is shown to
                        // the user as the error text.
                        if (response.body().getResponseMessage().equalsIgnoreCase("success")) {
                            ScrollConsumption.setVisibility(View.VISIBLE);
                            setDataUnsubscribe(response.body().getInfo(), response.body().getPlan());
                        } else CommonUtils.showSnackbarWithoutView(response.body().getResponseMessage(), mContext, 0);
                    } else CommonUtils.showSnackbarWithoutView(response.message(), mContext, 0);
                }

                @Override
                public void onFailure(Call<UnsubscribedModel> call, Throwable t) {
                    CommonUtils.dismissLoader();
                    mSwipeRefreshLayout.setRefreshing(false);
                    CommonUtils.showSnackbarWithoutView(CommonUtils.gettingString(R.string.default_error, mContext), mContext, 0);
                }
            });
        } else {
            // No request is made offline, so the loader and the swipe spinner are stopped here
            // and the no-network message shown.
            CommonUtils.dismissLoader();
            mSwipeRefreshLayout.setRefreshing(false);
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }

    /**
     * Same flow as the unsubscribed call, but posts through callApi and reads a SignInModel whose
     * info and plan carry the speed fields.
     */
    private void callDailyConsumptionApiSubscribed(JsonObject jsonObject, boolean showLoder) {
        if (CommonUtils.isConnectingToInternet(mContext)) {
            if (showLoder)
                CommonUtils.showLoader(mContext);
            Call<SignInModel> call = ApiClient.getClient().callApi(jsonObject);
            call.enqueue(new Callback<SignInModel>() {
                @Override
                public void onResponse(Call<SignInModel> call, Response<SignInModel> response) {
                    CommonUtils.dismissLoader();
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (response.code() == 200) {
                        Log.e("Support", "url       ===== " + call.request().url());
                        Log.e("Support", "response  ===== " + new Gson().toJson(response.body()));
                        if (response.body().getResponseMessage().equalsIgnoreCase("success")) {
                            ScrollConsumption.setVisibility(View.VISIBLE);
                            setDataSubscribe(response.body().getInfo(), response.body().getPlan());
                        } else CommonUtils.showSnackbarWithoutView(response.body().getResponseMessage(), mContext, 0);
                    } else CommonUtils.showSnackbarWithoutView(response.message(), mContext, 0);
                }

                @Override
                public void onFailure(Call<SignInModel> call, Throwable t) {
                    CommonUtils.dismissLoader();
                    mSwipeRefreshLayout.setRefreshing(false);
                    CommonUtils.showSnackbarWithoutView(CommonUtils.gettingString(R.string.default_error, mContext), mContext, 0);
                }
            });
        } else {
            // Same offline handling as the unsubscribed branch.
            CommonUtils.dismissLoader();
            mSwipeRefreshLayout.setRefreshing(false);
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }

    /**
     * Shows the speed rows because this plan type has a speed; the same speed value fills both the
     * upload and the download labels.
     */
    private void setDataSubscribe(InfoModel info, Plan plan) {
        txtDownloadSpeed.setVisibility(View.VISIBLE);
        txtUploadSpeed.setVisibility(View.VISIBLE);
        txtUserName.setText(info.getFullName());
        txtPlanName.setText(String.format("%s: %s", CommonUtils.gettingString(R.string.plan, mContext), plan.getPlanName()));
        txtExpiryDate.setText(String.format("%s: %s", CommonUtils.gettingString(R.string.expiry_date, mContext), info.getExpirationDate()));
        txtUploadSpeed.setText(String.format("%s: %s", CommonUtils.gettingString(R.string.upld_speed, mContext), plan.getSpeed()));
        txtDownloadSpeed.setText(String.format("%s: %s", CommonUtils.gettingString(R.string.dwnld_speed, mContext), plan.getSpeed()));
        txtPrice.setText(String.format("%s: %s %s/%s", CommonUtils.gettingString(R.string.price, mContext),
                plan.getPrice(), plan.getCurrency(), CommonUtils.gettingString(R.string.month, mContext)));
        // Quota and consumption go through text to a float, so a quota of 50 becomes "50" and then
        // 50.0f; both must print as numbers or parseFloat throws NumberFormatException.
        String mQuota = String.valueOf(plan.getQuota());
        String mConsumed = String.valueOf(info.getConsumption());
        // The maximum is set before the current value so the meter scales consumption against this
        // plan's quota.
        mMeterView.setMaxProcess(Float.parseFloat(mQuota), info.getUnit());
        mMeterView.setProcess(Float.parseFloat(mConsumed), info.getUnit(), true);
    }


    /**
     * Hides the speed rows, since these models supply no speed, then fills the same fields as the
     * subscribed version, reading the expiry from getExpiryDate.
     */
    private void setDataUnsubscribe(InfoUnsubscribed info, PlanUnsubscribed plan) {
        txtDownloadSpeed.setVisibility(View.GONE);
        txtUploadSpeed.setVisibility(View.GONE);
        txtUserName.setText(info.getFullName());
        txtPlanName.setText(String.format("%s: %s", CommonUtils.gettingString(R.string.plan, mContext), plan.getPlanName()));
        txtExpiryDate.setText(String.format("%s: %s", CommonUtils.gettingString(R.string.expiry_date, mContext), info.getExpiryDate()));
        txtPrice.setText(String.format("%s: %s %s/%s", CommonUtils.gettingString(R.string.price, mContext),
                plan.getPrice(), plan.getCurrency(), CommonUtils.gettingString(R.string.month, mContext)));
        String mQuota = String.valueOf(plan.getQuota());
        String mConsumed = String.valueOf(info.getConsumption());
        mMeterView.setMaxProcess(Float.parseFloat(mQuota), info.getUnit());
        mMeterView.setProcess(Float.parseFloat(mConsumed), info.getUnit(), true);
    }


    @Override
    public void onClick(View v) {
        // The Go Pro button opens the activation dialog in ActHome, which receives the button and
        // prompt so it can update them; the home icon acts as the back key.
        switch (v.getId()) {
            case R.id.btnGoPro:
                ((ActHome) mContext).openActivationCodeDialog(btnGoPro, txtSubscribeNow);
                break;
            case R.id.img_home:
                ((ActHome) mContext).onBackPressed();
                break;
        }
    }


}
