/*
 * Shows a hotspot screen: it fetches service plans from the server into a honeycomb view, and lets
 * the user connect to or disconnect from the hotspot, open an activation code dialog or go back.
 * On the first onActivityCreated it binds the views, asks for any location permissions not yet
 * granted, sends a get_services request, and asks the host to track network changes. A successful
 * reply is turned into ten labels whose order depends on layout direction. The connect button
 * either asks the host to disconnect or sends a connect_hotspot request. The button's text, set
 * through onConnectAndDisconnect, is the state the click handler reads back. Every cast of the
 * context assumes the host activity is ActHome.
 */
package com.gartanix.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.gartanix.R;
import com.gartanix.activity.ActHome;
import com.gartanix.api.ApiClient;
import com.gartanix.customview.HoneyCombView;
import com.gartanix.helpers.CommonUtils;
import com.gartanix.helpers.PreferenceConnector;
import com.gartanix.model.ServicesInfoModel;
import com.gartanix.model.SignInModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragHotspot extends Fragment implements View.OnClickListener ,
        HoneyCombView.ClickListener
{

    /**
     * Written on each onCreateView, so it holds the fragment whose view was created most recently,
     * and stays null until any view has been created.
     */
    private static FragHotspot                  mInstance;
    private Context                             mContext;
    private View                                rootView;
    private String                              TAG = FragHotspot.class.getSimpleName();
    /**
     * One-time setup guard; rootView is kept across view recreation, so without it the listeners,
     * the permission request and the services request would all run again on every
     * onActivityCreated.
     */
    private boolean                             mAlreadyLoaded;
    private RelativeLayout                      relativeHeadingLayout;
    private ImageView                           img_home;
    private ImageView                           imgHotspot;
    private ImageView                           imgSpeedIcon;
    private TextView                            txtHotspot;
    private LinearLayout                        linearSpeed;
    private LinearLayout                        linear2mbps;
    private TextView                            txt2Mbps;
    private LinearLayout                        linear4mbps;
    private TextView                            txt4Mbps;
    private LinearLayout                        linear6mbps;
    private TextView                            txt6Mbps;
    private LinearLayout                        linear8mbps;
    private TextView                            txt8Mbps;
    private LinearLayout                        linear10mbps;
    private TextView                            txt10Mbps;
    private LinearLayout                        linear12mbps;
    private TextView                            txt12Mbps;
    private LinearLayout                        linear15mbps;
    private TextView                            txt15Mbps;
    private LinearLayout                        linear20mbps;
    private TextView                            txt20Mbps;
    private LinearLayout                        linearHotspotTxt;
    public  Button                              btnConnectHotspot;
    private Button                              btnGoPro;
    private TextView                            txtSubscribeNow;
    private TextView                            txtUnlimitedData;
    private TextView                            txtTime;
    private HoneyCombView                       honeyCombView;
    private ScrollView                          ScrollHotspot;

    /**
     * Request code passed to requestPermissions so the permission result can be matched to this
     * request.
     */
    private static final int ALL_PERMISSIONS_RESULT = 1011;
    /**
     * Filled by requestPermission. Each call appends both entries again, so the list only stays
     * duplicate-free because that method runs under the mAlreadyLoaded guard.
     */
    private ArrayList<String> permissions = new ArrayList<>();
    private ArrayList<String> permissionsToRequest;

    StringBuilder                               stringBuilder = new StringBuilder();

    /**
     * Returns the last instance that inflated or reused its view, or null if none has yet.
     */
    public static FragHotspot getInstance() { return mInstance; }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // The inflated view is kept and returned again later, so view state and listeners bound by
        // initViews survive the fragment's view being destroyed and recreated; attachToRoot is
        // false because the fragment manager adds the view itself.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.frag_hotspot, container, false);
        }
        // Set after the view exists, so a caller of getInstance never gets a fragment that has not
        // created its view.
        mInstance = this;

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Order matters here: mContext must be set before initViews, which reads strings through
        // it. initViews must bind btnGoPro and txtSubscribeNow before hideGoProBtn receives them,
        // and it must bind honeyCombView and ScrollHotspot before the services reply can touch
        // them.
        if (!mAlreadyLoaded)
        {
            mContext = getActivity();
            mAlreadyLoaded = true;
            initViews();
            requestPermission();

            ((ActHome) mContext).hideGoProBtn(btnGoPro, txtSubscribeNow);
            setUpJsonObject();

            ((ActHome) mContext).registerConnectivityManager();
            ((ActHome) mContext).onChangeNetworkState();
        }
        // Runs outside the guard, so the toolbar title is set again every time the fragment's
        // activity is created, not only on first load.
        if (mContext != null)
        {
            ((ActHome) mContext).setUpToolBar(this, getResources().getString(R.string.hot_spot));
        }
    }


    /**
     * @desc This method is called when the activity is created.
     * This method requests the location permissions that are not granted yet.
     */
    private void requestPermission()
    {
        // Both location permissions are wanted; only those not already granted are requested, e.g.
        // fine granted and coarse not gives a request for coarse only.
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);

        permissionsToRequest = permissionsToRequest(permissions);

        // Runtime permission requests exist only from API 23; below that hasPermission returns
        // true, so the list is empty anyway.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permissionsToRequest.size() > 0) {
                requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), ALL_PERMISSIONS_RESULT);
            }
        }
    }

    /**
     * Returns the wanted permissions that are not granted, in their original order; an empty input
     * or all-granted input gives an empty list.
     */
    private ArrayList<String> permissionsToRequest(ArrayList<String> wantedPermissions) {
        ArrayList<String> result = new ArrayList<>();

        for (String perm : wantedPermissions) {
            if (!hasPermission(perm)) {
                result.add(perm);
            }
        }

        return result;
    }

    /**
     * Below API 23 permissions are granted at install time, so they count as held; needs mContext
     * to be set.
     */
    private boolean hasPermission(String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return mContext.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    /**
     * Requires rootView to be inflated and mContext to be set, since every lookup uses rootView
     * and the text setup reads strings through mContext.
     */
    private void initViews()
    {
        linearHotspotTxt       = rootView.findViewById(R.id.linearHotspotTxt);
        relativeHeadingLayout  = rootView.findViewById(R.id.relativeHeadingLayout);
        btnConnectHotspot      = rootView.findViewById(R.id.btnConnectHotspot);
        btnGoPro               = rootView.findViewById(R.id.btnGoPro);
        img_home               = rootView.findViewById(R.id.img_home);
        txtHotspot             = rootView.findViewById(R.id.txtHotspot);
        txtUnlimitedData       = rootView.findViewById(R.id.txtUnlimitedData);
        txtTime                = rootView.findViewById(R.id.txtTime);
        txtSubscribeNow        = rootView.findViewById(R.id.txtSubscribeNow);
        ScrollHotspot          = rootView.findViewById(R.id.ScrollHotspot);
        honeyCombView          = rootView.findViewById(R.id.honeyCombView);

        btnConnectHotspot.setOnClickListener(this);
        btnGoPro.setOnClickListener(this);
        img_home.setOnClickListener(this);
        honeyCombView.setClickListener(this);

        showUnlimitedData();

        // Joins the two strings on separate lines of one text view.
        txtSubscribeNow.setText(String.format("%s\n%s",
                CommonUtils.gettingString(R.string.are_you_not_subscribe, mContext),
                CommonUtils.gettingString(R.string.subscribe_now, mContext)));
    }

    /**
     * Both strings are joined, and the 1.5x size and bold spans cover only the first string's
     * length. For example, if the first string is 10 characters long, characters 0 to 9 are large
     * and bold and the rest keep the default style.
     */
    private void showUnlimitedData() {
        String unmetered = CommonUtils.gettingString(R.string.unlimeted_data, mContext);
        String unRestricted = unmetered +
                CommonUtils.gettingString(R.string.time, mContext);
        SpannableString unRestrictedSpan = new SpannableString(unRestricted);
        unRestrictedSpan.setSpan(new RelativeSizeSpan(1.5f), 0, unmetered.length(), 0); // set size
        unRestrictedSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, unmetered.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// set bold
        txtTime.setText(unRestrictedSpan);
    }

    /**
     * Computes the diagonal in inches by Pythagoras on width/xdpi and height/ydpi and only logs
     * it. For example, 1080 x 1920 px at 400 dpi on both axes gives 2.7 and 4.8 inches, and
     * sqrt(7.29 + 23.04) is about 5.51.
     */
    private void getScreenSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        ((ActHome)getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenHeight = metrics.heightPixels;
        double x = Math.pow((double) metrics.widthPixels/metrics.xdpi,2);
        double y = Math.pow((double) screenHeight/metrics.ydpi,2);
        double screenInches = Math.sqrt(x + y);
        Log.e("Screen Size", "" + screenInches);
    }

    /**
     * This method will set up the json object with the request parameters.
     */
    private void setUpJsonObject()
    {
        Log.e("LANGUAGE IS ", CommonUtils.getLangCode(mContext));
        // The credentials come from preferences and default to an empty string when nothing is
        // stored; the request is sent through the same callApi endpoint, with request_category
        // choosing the operation.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("request_category", "get_services");
        jsonObject.addProperty("oss_language", CommonUtils.getLangCode(mContext));
        jsonObject.addProperty("oss_username",
                PreferenceConnector.readString(mContext, "OSS_USER_NAME", ""));
        jsonObject.addProperty("oss_secret",
                PreferenceConnector.readString(mContext, "OSS_TOKEN", ""));
        callGetServicesApi(jsonObject);
    }

    /**
     * @desc this method call API for get services
     * @param jsonObject pass the json obj as Param
     */
    private void callGetServicesApi(JsonObject jsonObject)
    {
        // When offline, no request is made: the loader is dismissed and a no-network snackbar is
        // shown instead.
        if (CommonUtils.isConnectingToInternet(mContext))
        {
            CommonUtils.showLoader(mContext);
            Call<SignInModel> call = ApiClient.getClient().callApi(jsonObject);
            // The call runs asynchronously; both callbacks dismiss the loader first, so it never
            // stays on screen whatever the outcome.
            call.enqueue(new Callback<SignInModel>()
            {
                @Override
                public void onResponse(Call<SignInModel> call, Response<SignInModel> response)
                {
                    CommonUtils.dismissLoader();
                    // Only HTTP 200 reads the body; any other status shows the HTTP status message
                    // instead.
                    if (response.code() == 200)
                    {
                        Log.e("Support","url       ===== " + call.request().url());
                        Log.e("Support","response  ===== " + new Gson().toJson(response.body()));
                        // The server signals success in the body message, compared ignoring case;
                        // any other message is shown to the user as is.
                        if (response.body().getResponseMessage().equalsIgnoreCase("success"))
                        {
                            // The plans area becomes visible only after a successful reply, so the
                            // user does not see an empty honeycomb.
                            ScrollHotspot.setVisibility(View.VISIBLE);
                            setData(response.body().getServicesInfo(),response.body().getCurrency());
                        }
                        else
                        {
                            CommonUtils.showSnackbarWithoutView(response.body().getResponseMessage(), mContext, 0);
                        }
                    }
                    else
                    {
                        CommonUtils.showSnackbarWithoutView(response.message(), mContext, 0);
                    }
                }

                @Override
                public void onFailure(Call<SignInModel> call, Throwable t)
                {
                    CommonUtils.dismissLoader();
                    CommonUtils.showSnackbarWithoutView(CommonUtils.gettingString(R.string.default_error, mContext), mContext,
                            0);
                }
            });
        } else
        {
            CommonUtils.dismissLoader();
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }

    /**
     * Picks the label order by the honeycomb's layout direction string: "RTL" in any case uses the
     * RTL order, anything else uses the other order.
     */
    private void setData(ServicesInfoModel servicesInfo,String Currency)
    {
        if (honeyCombView.getLayoutDirectionStr().equalsIgnoreCase("RTL")) {
            honeyCombView.setLabel(getHoneyCombLabel(servicesInfo, Currency));
        }else{
            honeyCombView.setLabel(getHoneyCombLabelEng(servicesInfo, Currency));
        }

    }

    /**
     * Builds ten labels: the fixed texts "Speed" and "Search", and eight plan labels of three
     * lines each (speed plus the mbps text, daily limit plus the daily text, price directly
     * followed by the currency with no space). For example, speed 4, limit 2GB, price 10 and
     * currency X give "4" + mbps, then "2GB " + daily, then "10X".
     */
    private String[] getHoneyCombLabel(ServicesInfoModel servicesInfo, String Currency)
    {
        String speed = "Speed";
        String       price = servicesInfo.get8().getSpeed() + CommonUtils.gettingString(R.string.mbps, mContext) + "\n"
                + servicesInfo.get8().getDailyLimit() + " " + CommonUtils.gettingString(R.string.daily, mContext) + "\n"
                + servicesInfo.get8().getPrice()+Currency,
                       price1 = servicesInfo.get3().getSpeed() + CommonUtils.gettingString(R.string.mbps, mContext) + "\n"
                       + servicesInfo.get3().getDailyLimit() + " " + CommonUtils.gettingString(R.string.daily, mContext) + "\n"
                       + servicesInfo.get3().getPrice()+Currency,
                       price2 = servicesInfo.get6().getSpeed() + CommonUtils.gettingString(R.string.mbps, mContext) + "\n"
                       + servicesInfo.get6().getDailyLimit() + " " + CommonUtils.gettingString(R.string.daily, mContext) + "\n"
                       + servicesInfo.get6().getPrice()+Currency,
                       price3 = servicesInfo.get1().getSpeed() + CommonUtils.gettingString(R.string.mbps, mContext) + "\n"
                       + servicesInfo.get1().getDailyLimit() + " " + CommonUtils.gettingString(R.string.daily, mContext) + "\n"
                       + servicesInfo.get1().getPrice()+Currency,
                       price4 = servicesInfo.get4().getSpeed() + CommonUtils.gettingString(R.string.mbps, mContext) + "\n"
                       + servicesInfo.get4().getDailyLimit() + " " + CommonUtils.gettingString(R.string.daily, mContext) + "\n"
                       + servicesInfo.get4().getPrice()+Currency,
                       price5 = servicesInfo.get7().getSpeed() + CommonUtils.gettingString(R.string.mbps, mContext) + "\n"
                       + servicesInfo.get7().getDailyLimit() + " " + CommonUtils.gettingString(R.string.daily, mContext) + "\n"
                       + servicesInfo.get7().getPrice()+Currency,
                       search = "Search",
                       price7 = servicesInfo.get2().getSpeed() + CommonUtils.gettingString(R.string.mbps, mContext) + "\n"
                       + servicesInfo.get2().getDailyLimit() + " " + CommonUtils.gettingString(R.string.daily, mContext) + "\n"
                       + servicesInfo.get2().getPrice()+Currency,
                       price8 = servicesInfo.get5().getSpeed() + CommonUtils.gettingString(R.string.mbps, mContext) + "\n"
                               + servicesInfo.get5().getDailyLimit() + " " + CommonUtils.gettingString(R.string.daily, mContext) + "\n"
                                  +servicesInfo.get5().getPrice()+Currency;

        // The honeycomb view reads labels by position; this order is Speed, plans 8, 3, 6, 1, 4,
        // 7, then Search, then plans 2 and 5.
        return new String[] {speed,price,price1,price2,price3,price4,price5,search,price7,price8};
    }

    /**
     * Builds the same ten labels as getHoneyCombLabel; only the order of the returned array
     * differs.
     */
    private String[] getHoneyCombLabelEng(ServicesInfoModel servicesInfo, String Currency)
    {
        String speed = "Speed";
        String       price = servicesInfo.get8().getSpeed() + CommonUtils.gettingString(R.string.mbps, mContext) + "\n"
                + servicesInfo.get8().getDailyLimit() + " " + CommonUtils.gettingString(R.string.daily, mContext) + "\n"
                + servicesInfo.get8().getPrice()+Currency,
                price1 = servicesInfo.get3().getSpeed() + CommonUtils.gettingString(R.string.mbps, mContext) + "\n"
                        + servicesInfo.get3().getDailyLimit() + " " + CommonUtils.gettingString(R.string.daily, mContext) + "\n"
                        + servicesInfo.get3().getPrice()+Currency,
                price2 = servicesInfo.get6().getSpeed() + CommonUtils.gettingString(R.string.mbps, mContext) + "\n"
                        + servicesInfo.get6().getDailyLimit() + " " + CommonUtils.gettingString(R.string.daily, mContext) + "\n"
                        + servicesInfo.get6().getPrice()+Currency,
                price3 = servicesInfo.get1().getSpeed() + CommonUtils.gettingString(R.string.mbps, mContext) + "\n"
                        + servicesInfo.get1().getDailyLimit() + " " + CommonUtils.gettingString(R.string.daily, mContext) + "\n"
                        + servicesInfo.get1().getPrice()+Currency,
                price4 = servicesInfo.get4().getSpeed() + CommonUtils.gettingString(R.string.mbps, mContext) + "\n"
                        + servicesInfo.get4().getDailyLimit() + " " + CommonUtils.gettingString(R.string.daily, mContext) + "\n"
                        + servicesInfo.get4().getPrice()+Currency,
                price5 = servicesInfo.get7().getSpeed() + CommonUtils.gettingString(R.string.mbps, mContext) + "\n"
                        + servicesInfo.get7().getDailyLimit() + " " + CommonUtils.gettingString(R.string.daily, mContext) + "\n"
                        + servicesInfo.get7().getPrice()+Currency,
                search = "Search",
                price6 = servicesInfo.get2().getSpeed() + CommonUtils.gettingString(R.string.mbps, mContext) + "\n"
                        + servicesInfo.get2().getDailyLimit() + " " + CommonUtils.gettingString(R.string.daily, mContext) + "\n"
                        + servicesInfo.get2().getPrice()+Currency,
                price7 = servicesInfo.get5().getSpeed() + CommonUtils.gettingString(R.string.mbps, mContext) + "\n"
                        + servicesInfo.get5().getDailyLimit() + " " + CommonUtils.gettingString(R.string.daily, mContext) + "\n"
                        +servicesInfo.get5().getPrice()+Currency;

        // This order is Search, plans 2, 5, 1, 4, 7, 3, 6, then Speed, then plan 8. Moving an
        // entry changes which cell shows which plan.
        return new String[] {search,price6,price7,price3,price4,price5, price1, price2,speed,price};
    }

    /**
     * This method using for the click listener
     */

    @Override
    public void onClick(View view)
    {
        // One handler serves three views, so it dispatches on the clicked view's id.
        int id = view.getId();

        switch (id)
        {
            case R.id.btnConnectHotspot:
                // The button's current text stands for the connection state: if it equals the
                // disconnect string set by onConnectAndDisconnect, the host disconnects; otherwise
                // a connect request is sent.
                if (btnConnectHotspot.getText().equals(getResources().getString(R.string.disconnect))){
                    ((ActHome) mContext).disconnectFromHotspot();
                }else{
                    callConnectToHotspot();
                }

                break;

            case R.id.btnGoPro:
                ((ActHome) mContext).openActivationCodeDialog(btnGoPro, txtSubscribeNow);
                break;

            case R.id.img_home:
                ((ActHome) mContext).onBackPressed();

                break;
        }
    }

    @Override
    public void onClick(int position, String label)
    {
        // Honeycomb cell taps are only logged with their position and label; no plan is selected
        // here.
        Log.i("423u5", "Pos: " + position + "\nData: " + label);
    }

    /**
     * @desc this method calls the API to connect to the hotspot
     */
    private void callConnectToHotspot()
    {
        // Same credential fields as the services request, plus an empty uid and the device type
        // "android".
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("request_category", "connect_hotspot");
        jsonObject.addProperty("oss_language", CommonUtils.getLangCode(mContext));
        jsonObject.addProperty("oss_username",
                PreferenceConnector.readString(mContext, "OSS_USER_NAME", ""));
        jsonObject.addProperty("oss_secret",
                PreferenceConnector.readString(mContext, "OSS_TOKEN", ""));
        jsonObject.addProperty("uid", "");
        jsonObject.addProperty("device_type", "android");

        // When offline, no request is made and only a no-network snackbar is shown.
        if (CommonUtils.isConnectingToInternet(mContext))
        {
            CommonUtils.showLoader(mContext);
            Call<SignInModel> call = ApiClient.getClient().callApi(jsonObject);
            call.enqueue(new Callback<SignInModel>()
            {
                @Override
                public void onResponse(Call<SignInModel> call, Response<SignInModel> response)
                {
                    CommonUtils.dismissLoader();
                    if (response.code() == 200)
                    {
                        Log.e("Support","url       ===== " + call.request().url());
                        Log.e("Support","response  ===== " + new Gson().toJson(response.body()));
                        // On success the connection info is passed to the host's instruction
                        // dialog; the button text is not changed here, only through
                        // onConnectAndDisconnect.
                        if (response.body().getResponseMessage().equalsIgnoreCase("success"))
                        {
                            ((ActHome) mContext).showInstructionDialog(response.body().getConnectionInfo());
                        }
                        else
                        {
                            CommonUtils.showSnackbarWithoutView(response.body().getResponseMessage(), mContext, 0);
                        }
                    }
                    else
                    {
                        CommonUtils.showSnackbarWithoutView(response.message(), mContext, 0);
                    }
                }

                @Override
                public void onFailure(Call<SignInModel> call, Throwable t)
                {
                    CommonUtils.dismissLoader();
                    CommonUtils.showSnackbarWithoutView(CommonUtils.gettingString(R.string.default_error, mContext), mContext,
                            0);
                }
            });
        } else
        {
            CommonUtils.dismissLoader();
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }

    /**
     * Sets the button text that onClick later compares with the disconnect string, so this text
     * drives whether the next tap connects or disconnects; btnConnectHotspot must already be bound
     * by initViews.
     */
    public void onConnectAndDisconnect(boolean isSupplicantConnected) {
        if (isSupplicantConnected) {
            btnConnectHotspot.setText(R.string.disconnect);

        }else {
            btnConnectHotspot.setText(R.string.connect_to_hotspot);
        }
    }
}
