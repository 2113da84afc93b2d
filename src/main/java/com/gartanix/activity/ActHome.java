/*
 * Hosts the signed-in home screen: it swaps fragments in one container, shows toolbar buttons that
 * depend on the current fragment, switches the app language between English and Arabic by
 * restarting itself, and sends logout and upgrade requests through the shared API client. It also
 * joins a Wi-Fi hotspot with stored credentials: showInstructionDialog saves SSID, identity and
 * password to preferences and static fields, and connectToWifiHotspot builds a PEAP enterprise
 * network, as a suggestion from Android 10 or as a saved WifiConfiguration before it.
 * onActivityResult resumes that flow after the certificate-install or Wi-Fi panel screens. Once
 * registered, a Wi-Fi network callback compares the current SSID with the stored one and reports
 * the result to FragHotspot.
 */
package com.gartanix.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSuggestion;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.security.KeyChain;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.gartanix.R;
import com.gartanix.api.ApiClient;
import com.gartanix.fragment.FragContact;
import com.gartanix.fragment.FragDailyConsumption;
import com.gartanix.fragment.FragHome;
import com.gartanix.fragment.FragHotspot;
import com.gartanix.helpers.AppDialogHelper;
import com.gartanix.helpers.CommonUtils;
import com.gartanix.helpers.MessageStatusCode;
import com.gartanix.helpers.PreferenceConnector;
import com.gartanix.listners.GoProDialogListner;
import com.gartanix.listners.TwoButtonAlertDialogListener;
import com.gartanix.model.ConnectionInfoModel;
import com.gartanix.model.SignInModel;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for the back, language and logout areas wired in initToolBar, and
 * onClick dispatches on the view id.
 */
public class ActHome extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private TextView txtHeader;
    private LinearLayout linearBack;
    private RelativeLayout relLanguage, relLogout;
    private ImageView imgBack, imgLogout;
    private TextView lblEng, lblArabic;
    private View viewLang;
    private Context mContext;
    private Dialog InstructionDialog;
    private View InstructionDialogView;
    private TextView txtHeading;
    private WebView webView;
    private Button doNotShow, Install;
    /**
     * Name passed to the certificate installer and the alias written by setAlias after a
     * successful install.
     */
    private static final String DEFAULT_ALIAS = "OSS Mobile";
    /**
     * Preference file and key used only by setAlias and getAlias to keep the certificate alias,
     * separate from the PreferenceConnector keys.
     */
    private static final String KEYCHAIN_PREF = "com.gartanix";
    /**
     * Network name used when building configurations. Before Android 10 it must carry surrounding
     * quotes for WifiConfiguration.SSID, and from Android 10 it is bare for WifiNetworkSuggestion.
     * showInstructionDialog and onChangeNetworkState overwrite it in the matching form.
     */
    private String ssid = "\"Home G\"";
    private static final String KEYCHAIN_PREF_ALIAS = "OSS_MOBILE_ALIAS";
    /**
     * Request code matched in onActivityResult to continue connecting after the key-chain install
     * screen returns.
     */
    private static final int INSTALL_KEYCHAIN_CODE = 1;
    /**
     * Asset file whose bytes installPkcs12 hands to the system certificate installer.
     */
    public static final String PKCS12_FILENAME = "oss_mobile.p12";
    /**
     * Static, so the values are shared by every instance of this activity. showInstructionDialog
     * or onChangeNetworkState fills them, and connectToWifiHotspot passes them to saveEapConfig.
     */
    private static String INT_PASSWORD = "";
    private static String INT_IDENTITY = "";
    WifiManager mWifiManager;
    StringBuilder stringBuilder = new StringBuilder();
    /**
     * Request code for the Wi-Fi settings panel opened by connectToWifiHotspot on Android 10 and
     * later.
     */
    private static final int ENABLE_WIFI_REQUEST_CODE = 2;
    private ConnectivityManager connectivityManager;
    /**
     * Latest list handed to WifiManager. Each use replaces it with a new list rather than
     * appending to it.
     */
    private ArrayList<WifiNetworkSuggestion> suggestionList = new ArrayList<>();
    /**
     * At most one callback stays registered: registerConnectivityManager unregisters the old one
     * before adding a new one, and onDestroy unregisters the last.
     */
    ConnectivityManager.NetworkCallback networkCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_home);

        // Lets the activity paint its own status bar, with dark icons from the light-status-bar
        // flag.
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        mContext = this;

        // Both system services come from the application context, so they are not tied to this
        // activity instance.
        mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Applies the stored language code before initToolBar chooses icons and fonts from the
        // same code.
        String code = CommonUtils.getLangCode(mContext);
        CommonUtils.setLanguage(mContext, code);
        initToolBar();
        // The home fragment is placed without a back-stack entry, so back from home reaches the
        // exit dialog in onBackPressed.
        loadHomeFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skipped when registerConnectivityManager was never called, because the callback is still
        // null.
        if (networkCallback != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        }
    }

    /**
     * Watches Wi-Fi transport only. Any network becoming available, being lost, or a request being
     * unavailable triggers a full recheck in onChangeNetworkState rather than using the Network
     * argument.
     */
    public void registerConnectivityManager() {

        // Unregistering first prevents duplicate callbacks when this is called more than once,
        // which would each fire onChangeNetworkState.
        if (networkCallback != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        }
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        NetworkRequest networkRequest = builder.build();
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                onChangeNetworkState();
            }

            @Override
            public void onLost(Network network) {
                super.onLost(network);
                onChangeNetworkState();
            }

            @Override
            public void onUnavailable() {
                super.onUnavailable();
                onChangeNetworkState();
            }
        };
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback);
    }

    /**
     * Decides connection state by comparing SSIDs only. WifiInfo.getSSID returns the name wrapped
     * in double quotes, so the stored bare name is quoted before comparing. For example, a stored
     * Home G becomes "Home G" and matches. When Wi-Fi is off, or the SSID differs, FragHotspot is
     * told it is disconnected.
     */
    public void onChangeNetworkState() {
        FragHotspot fragHotspot = FragHotspot.getInstance();
        if (mWifiManager.isWifiEnabled()) {
            // An empty stored SSID becomes "" in quotes, which matches no joined network, so after
            // disconnectFromHotspot this branch reports disconnected.
            String quotedSsid = "\"" + PreferenceConnector.readString(mContext, "NETWORK_SSID", "") + "\"";
            if (mWifiManager.getConnectionInfo().getSSID().equals(quotedSsid)) {
                fragHotspot.onConnectAndDisconnect(true);
                // Reloads credentials from preferences into the static fields so a later
                // connectToWifiHotspot works even if showInstructionDialog was not called in this
                // process.
                INT_IDENTITY = PreferenceConnector.readString(mContext, "NETWORK_USERNAME", "");
                INT_PASSWORD = PreferenceConnector.readString(mContext, "NETWORK_PASSWORD", "");
                // Keeps ssid in the form the configuration builders of this API level expect: bare
                // for suggestions, quoted for WifiConfiguration.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    ssid = PreferenceConnector.readString(mContext, "NETWORK_SSID", "");
                } else {
                    ssid = "\"" + PreferenceConnector.readString(mContext, "NETWORK_SSID", "") + "\"";
                }
            } else {
                fragHotspot.onConnectAndDisconnect(false);
            }
            Log.d("ConnectivityManager", "onAvailable1:" + mWifiManager.getConnectionInfo().getSSID() + "====" + PreferenceConnector.readString(mContext, "NETWORK_SSID", ""));
        } else {
            fragHotspot.onConnectAndDisconnect(false);
        }
    }

    /**
     * On Android 10 and later, removes this app's suggestions and clears the stored SSID, then
     * reports disconnected directly. Before Android 10, turns Wi-Fi off and forgets the current
     * network, leaving state reporting to the network callback.
     */
    public void disconnectFromHotspot() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            FragHotspot fragHotspot = FragHotspot.getInstance();
            Log.d("ConnectivityManager", "disconnectFromHotspot");
            // an empty list removes every suggestion this app has added
            suggestionList = new ArrayList<>();
            mWifiManager.removeNetworkSuggestions(suggestionList);
            // Clearing the SSID stops onChangeNetworkState from treating the hotspot as joined
            // afterwards.
            PreferenceConnector.writeString(mContext, "NETWORK_SSID", "");
            fragHotspot.onConnectAndDisconnect(false);


        } else {
            if (mWifiManager != null) {
                if (mWifiManager.isWifiEnabled()) {
                    WifiInfo connection = mWifiManager.getConnectionInfo();
                    // getNetworkId is -1 when no network is configured for the current connection,
                    // which the check below skips.
                    int myNetId = connection.getNetworkId();

                    mWifiManager.setWifiEnabled(false);
                    if (myNetId >= 0) {
                        mWifiManager.disableNetwork(myNetId);
                        mWifiManager.removeNetwork(myNetId);
                    }
                }
            }
        }
    }

    /**
     * Binds toolbar views and sets the back arrow image by language. A code other than en or ar
     * leaves the layout's default image and fonts.
     */
    private void initToolBar() {
        toolbar = findViewById(R.id.toolbar);
        txtHeader = toolbar.findViewById(R.id.lblHeaderTitle);
        imgBack = toolbar.findViewById(R.id.img_icon_back);
        imgLogout = toolbar.findViewById(R.id.img_icon_Logout);
        linearBack = toolbar.findViewById(R.id.layoutBack);
        relLogout = toolbar.findViewById(R.id.layoutLogout);
        relLanguage = toolbar.findViewById(R.id.layoutLanguage);
        lblEng = toolbar.findViewById(R.id.lblEng);
        lblArabic = toolbar.findViewById(R.id.lblArabic);
        viewLang = toolbar.findViewById(R.id.viewLang);
        setFontBold();
        if (CommonUtils.getLangCode(mContext).equals("en")) {
            imgBack.setBackgroundResource(R.mipmap.img_back_icon);
        } else if (CommonUtils.getLangCode(mContext).equals("ar")) {
            imgBack.setBackgroundResource(R.mipmap.img_back_icon_ar);
        }

        linearBack.setOnClickListener(this);
        relLogout.setOnClickListener(this);
        relLanguage.setOnClickListener(this);
    }

    /**
     * Bolds the label of the active language and sets the other to the regular face, so the toggle
     * shows which language is current.
     */
    private void setFontBold(){
        String langCode = CommonUtils.getLangCode(mContext);
        if (langCode.equals("en")){
            lblEng.setTypeface(ResourcesCompat.getFont(mContext, R.font.fontsfree_net_din_next_arabic_bold));
            lblArabic.setTypeface(ResourcesCompat.getFont(mContext, R.font.din_next_lt_regular));
        }else if (langCode.equals("ar")){
            lblEng.setTypeface(ResourcesCompat.getFont(mContext, R.font.din_next_lt_regular));
            lblArabic.setTypeface(ResourcesCompat.getFont(mContext, R.font.fontsfree_net_din_next_arabic_bold));
        }
    }

    /**
     * Called by fragments to set the title and controls. Only FragHome keeps the toolbar visible,
     * with language and logout shown. For every other fragment, including the three named ones,
     * the back control is set visible but the whole toolbar is hidden. A null fragment changes
     * nothing.
     */
    public void setUpToolBar(Fragment fragment, String title) {
        if (fragment != null) {
            // Pans content instead of resizing when the keyboard opens, and forces the window out
            // of full-screen so the toolbar area is not hidden by the status bar.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            toolbar.setVisibility(View.VISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            txtHeader.setText(title);
            if (fragment instanceof FragHome) {
                linearBack.setVisibility(View.GONE);
                relLanguage.setVisibility(View.VISIBLE);
                relLogout.setVisibility(View.VISIBLE);
            } else if (fragment instanceof FragContact || fragment instanceof FragDailyConsumption || fragment instanceof FragHotspot) {
                linearBack.setVisibility(View.VISIBLE);
                relLanguage.setVisibility(View.GONE);
                relLogout.setVisibility(View.GONE);
                toolbar.setVisibility(View.GONE);
            } else {
                linearBack.setVisibility(View.VISIBLE);
                relLanguage.setVisibility(View.GONE);
                relLogout.setVisibility(View.GONE);
                toolbar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Uses replace rather than add so that a restart or a second call never stacks two home
     * fragments in the container.
     */
    private void loadHomeFragment() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.home_container, new FragHome(), "FragLogin")
                .commit();
    }

    /**
     * Pops a back-stack entry if any exists. Otherwise, on the home screen it asks before
     * finishing, and elsewhere it falls back to the default behaviour.
     */
    @Override
    public void onBackPressed() {
        int backStackEnty = getSupportFragmentManager().getBackStackEntryCount();
        if (backStackEnty > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            Fragment fragment = getVisibleFragment();
            if (fragment instanceof FragHome) {
                AppDialogHelper.showDialogWithTwoButton(mContext, gettingString(R.string.exit), gettingString(R.string.are_you_sure_to_exit),
                        gettingString(R.string.str_no), gettingString(R.string.str_yes), new TwoButtonAlertDialogListener() {
                            @Override
                            public void onYesBtnClick() {
                                finish();
                            }

                            @Override
                            public void onNoBtnClick() {

                            }
                        });
            } else {
                super.onBackPressed();
            }
        }
    }


    /**
     * Returns the first visible fragment in the manager's list order, or null when none is
     * visible, which leads onBackPressed to the default path.
     */
    public Fragment getVisibleFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isVisible())
                    return fragment;
            }
        }
        return null;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutBack:
                onBackPressed();
                break;

            // Flips the language: en becomes ar, and any other code, including ar, becomes en. The
            // code is saved, applied, and then the activity restarts so views are rebuilt in the
            // new language.
            case R.id.layoutLanguage:
                if (CommonUtils.getLangCode(mContext).equals("en")) {
                    PreferenceConnector.writeString(mContext, "LANG_CODE", "ar");
                    Log.e("Act home=====>", "Lang code === " + CommonUtils.getLangCode(mContext));
                    CommonUtils.setLanguage(mContext, "ar");
                } else {
                    PreferenceConnector.writeString(mContext, "LANG_CODE", "en");
                    Log.e("Act Home======>", "Lang code === " + CommonUtils.getLangCode(mContext));
                    CommonUtils.setLanguage(mContext, "en");
                }
                restartApplication();
                break;

            case R.id.layoutLogout:
                AppDialogHelper.showDialogWithTwoButton(mContext, gettingString(R.string.logout), gettingString(R.string.are_you_sure_to_logout),
                        gettingString(R.string.str_no), gettingString(R.string.str_yes), new TwoButtonAlertDialogListener() {
                            @Override
                            public void onYesBtnClick() {
                                // Logout body: request type, current language, and the stored
                                // username and token. Empty strings are sent when no user is
                                // stored.
                                JsonObject jsonObject = new JsonObject();
                                jsonObject.addProperty("request_category", "log_out");
                                jsonObject.addProperty("oss_language", CommonUtils.getLangCode(mContext));
                                jsonObject.addProperty("oss_username", PreferenceConnector.readString(mContext, "OSS_USER_NAME", ""));
                                jsonObject.addProperty("oss_secret", PreferenceConnector.readString(mContext, "OSS_TOKEN", ""));
                                callDoLogoutApi(jsonObject);
                            }

                            @Override
                            public void onNoBtnClick() {

                            }
                        });
                break;
        }
    }

    /**
     * Finishing and then starting the same intent recreates the screen from scratch, so every view
     * and fragment is inflated again under the newly applied language.
     */
    public void restartApplication() {
        Intent intent = getIntent();
        finish();  //finish current activity
        startActivity(intent);
    }

    /**
     * Only HTTP 200 counts as logged out. Then stored user details are cleared and the login
     * screen replaces this one. Other status codes go to MessageStatusCode, and transport failures
     * show a generic error. The loader is dismissed on every path.
     */
    private void callDoLogoutApi(JsonObject jsonObject) {
        if (CommonUtils.isConnectingToInternet(mContext)) {
            CommonUtils.showLoader(mContext);
            Call<SignInModel> call = ApiClient.getClient().callApi(jsonObject);
            call.enqueue(new Callback<SignInModel>() {
                @Override
                public void onResponse(Call<SignInModel> call, Response<SignInModel> response) {
                    CommonUtils.dismissLoader();
                    if (response.code() == 200) {
                        Log.e("Logout", "url       ===== " + call.request().url());
                        Log.e("Logout", "response  ===== " + new Gson().toJson(response.body()));
                        CommonUtils.clearUserDetail(mContext);
                        goToLogin();
                    } else {
                        MessageStatusCode.showErrorMessageByStatusCode(response.message(), mContext);
                    }
                }

                @Override
                public void onFailure(Call<SignInModel> call, Throwable t) {
                    CommonUtils.dismissLoader();
                    CommonUtils.showSnackbarWithoutView(getString(R.string.default_error), mContext, Snackbar.LENGTH_LONG);
                }
            });
        } else {
            // No loader was shown on this branch. Dismissing it anyway keeps the offline path the
            // same as the callback paths.
            CommonUtils.dismissLoader();
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, Snackbar.LENGTH_LONG);
        }
    }

    private void goToLogin() {
        mContext.startActivity(new Intent(mContext, ActLoginSignup.class));
        finish();
    }

    private String gettingString(int resId) {
        return (mContext.getResources().getString(resId));
    }

    /**
     * With back stack enabled, name labels the back-stack entry and the fragment gets no tag.
     * Without it, name becomes the fragment tag and back from that fragment does not return to the
     * replaced one.
     */
    public void switchContent(Fragment fragment, String name, boolean isAddToBackStack) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (isAddToBackStack) {
            fragmentTransaction.replace(R.id.home_container, fragment).addToBackStack(name).commit();
        } else {
            fragmentTransaction.replace(R.id.home_container, fragment, name).commit();
        }
    }

    /**
     * The dialog's confirm button passes the entered code to callGoProApi, together with the views
     * to hide on success.
     */
    public void openActivationCodeDialog(Button btnGoPro, TextView txtSubscribeNow) {
        AppDialogHelper.showGoProDialog(mContext, new GoProDialogListner() {
            @Override
            public void onConfirmBtnClick(String activation_code) {
                callGoProApi(activation_code, btnGoPro, txtSubscribeNow);
            }
        });
    }

    /**
     * Sends the activation code with the user's stored credentials. A 200 response alone is not
     * enough: the body's message must equal success, ignoring case, before the subscription flag
     * is set to 1. Otherwise the server message, or the HTTP message for non-200 codes, is shown
     * in a snackbar.
     */
    public void callGoProApi(String secretCode, Button btnGoPro, TextView txtSubscribeNow) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("request_category", "go_pro");
        jsonObject.addProperty("oss_language", CommonUtils.getLangCode(mContext));
        jsonObject.addProperty("oss_username", PreferenceConnector.readString(mContext, "OSS_USER_NAME", ""));
        jsonObject.addProperty("oss_secret", PreferenceConnector.readString(mContext, "OSS_TOKEN", ""));
        jsonObject.addProperty("subscription_secret", secretCode);

        if (CommonUtils.isConnectingToInternet(mContext)) {
            CommonUtils.showLoader(mContext);
            Call<SignInModel> call = ApiClient.getClient().callApi(jsonObject);
            call.enqueue(new Callback<SignInModel>() {
                @Override
                public void onResponse(Call<SignInModel> call, Response<SignInModel> response) {
                    CommonUtils.dismissLoader();
                    if (response.code() == 200) {
                        Log.e("Support", "url       ===== " + call.request().url());
                        Log.e("Support", "response  ===== " + new Gson().toJson(response.body()));
                        if (response.body().getResponseMessage().equalsIgnoreCase("success")){
                            PreferenceConnector.writeString(mContext, "OSS_SUBSCRIPTION_STATUS", "1");
                            // Visibility is then re-read from the stored flag, so the buttons stay
                            // in step with the preference rather than with the response.
                            hideGoProBtn(btnGoPro, txtSubscribeNow);
                        } else {
                            CommonUtils.showSnackbarWithoutView(response.body().getResponseMessage(), mContext, Snackbar.LENGTH_LONG);
                        }
                    } else {
                        CommonUtils.showSnackbarWithoutView(response.message(), mContext, Snackbar.LENGTH_LONG);
                    }
                }

                @Override
                public void onFailure(Call<SignInModel> call, Throwable t) {
                    CommonUtils.dismissLoader();
                    CommonUtils.showSnackbarWithoutView(getString(R.string.default_error), mContext, Snackbar.LENGTH_LONG);
                }
            });
        } else {
            CommonUtils.dismissLoader();
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, Snackbar.LENGTH_LONG);
        }
    }

    /**
     * Hides the upgrade button and its caption only when the stored status is 1. Any other value,
     * including none, shows both.
     */
    public void hideGoProBtn(Button btnGoPro, TextView txtSubscribeNow){
        if (PreferenceConnector.readString(mContext, "OSS_SUBSCRIPTION_STATUS", "").equalsIgnoreCase("1")){
            btnGoPro.setVisibility(View.GONE);
            txtSubscribeNow.setVisibility(View.GONE);
        } else {
            btnGoPro.setVisibility(View.VISIBLE);
            txtSubscribeNow.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Copies credentials into the static fields, writes them to preferences for
     * onChangeNetworkState, sets the certificate alias, and starts connecting straight away. The
     * ssid field is set before connectToWifiHotspot because saveEapConfig reads it rather than
     * taking a parameter.
     */
    public void showInstructionDialog(ConnectionInfoModel connectionInfoModel) {
        INT_IDENTITY = connectionInfoModel.getIdentity();
        INT_PASSWORD = connectionInfoModel.getPassword();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            ssid = connectionInfoModel.getSSID();
        } else {
            ssid = "\"" + connectionInfoModel.getSSID() + "\"";
        }
        PreferenceConnector.writeString(mContext, "NETWORK_SSID", connectionInfoModel.getSSID());
        PreferenceConnector.writeString(mContext, "NETWORK_USERNAME", connectionInfoModel.getIdentity());
        PreferenceConnector.writeString(mContext, "NETWORK_PASSWORD", connectionInfoModel.getPassword());

        setAlias(DEFAULT_ALIAS);
        connectToWifiHotspot();
    }

    /**
     * Must inflate the dialog view first, because webView and Install are only bound in
     * initIntructionDialogView. The page loaded depends on language, and any code other than en or
     * ar leaves the web view empty.
     */
    private void openIntstructionDialog() {
        initIntructionDialogView();
        InstructionDialog = new Dialog(mContext, R.style.CustomDialogTheme);
        Window window = InstructionDialog.getWindow();
        //for status bar transparent
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.setStatusBarColor(ContextCompat.getColor(mContext, R.color.colorGreen));
        }
        //for center gravity
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Centres the dialog and removes the translucent-status flag from its own window
        // attributes.
        wlp.gravity = Gravity.CENTER;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        window.setAttributes(wlp);

        InstructionDialog.setCancelable(true);
        InstructionDialog.setCanceledOnTouchOutside(true);
        InstructionDialog.setContentView(InstructionDialogView);
        webView.getSettings().setJavaScriptEnabled(true);
        if (CommonUtils.getLangCode(mContext).equals("en")) {
            webView.loadUrl("http://203.0.113.10:8080/static/instructions/android/en.html");
        } else if (CommonUtils.getLangCode(mContext).equals("ar")) {
            webView.loadUrl("http://203.0.113.10:8080/static/instructions/android/ar.html");
        }
        Install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing install launches the certificate installer and closes this dialog.
                // Installing then continues in onActivityResult.
                installPkcs12();
            }
        });
        InstructionDialog.show();
    }

    private void initIntructionDialogView() {
        InstructionDialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_introduction, null, false);
        txtHeading = InstructionDialogView.findViewById(R.id.dialog_txt_title);
        webView = InstructionDialogView.findViewById(R.id.webview);
        doNotShow = InstructionDialogView.findViewById(R.id.dialog_btn_donot_show);
        Install = InstructionDialogView.findViewById(R.id.dialog_btn_install);
    }

    /**
     * Returns the stored alias, or an empty string when setAlias has never run.
     */
    private String getAlias() {
        SharedPreferences prefs = mContext.getSharedPreferences(KEYCHAIN_PREF, Context.MODE_PRIVATE);
        return prefs.getString(KEYCHAIN_PREF_ALIAS, "");
    }

    /**
     * Reads the whole bundled certificate into memory, sizing the buffer from available(), and
     * passes it with a display name to the system installer. If the asset cannot be read, no
     * installer starts, but the dialog is still dismissed. InstructionDialog must already exist,
     * as openIntstructionDialog creates it.
     */
    private void installPkcs12() {
        try (BufferedInputStream bufInput = new BufferedInputStream(mContext.getAssets().open(PKCS12_FILENAME))) {
            byte[] buf = new byte[bufInput.available()];
            bufInput.read(buf);

            Intent installIntent = KeyChain.createInstallIntent();
            installIntent.putExtra("PKCS12", buf);
            installIntent.putExtra("name", DEFAULT_ALIAS);
            startActivityForResult(installIntent, INSTALL_KEYCHAIN_CODE);
        } catch (IOException e) {
            e.printStackTrace();
        }
        InstructionDialog.dismiss();
    }

    /**
     * Joins a WPA2 personal network using the ssid field, so that field must be set first. From
     * Android 10 the network is offered as a suggestion, and an earlier equal suggestion is
     * removed before the new one is added. Before Android 10 it is added as a saved configuration
     * and enabled.
     */
    void connectToWifi(String passphrase, String networkSsid) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            WifiNetworkSuggestion suggestion = new WifiNetworkSuggestion.Builder().setSsid(ssid).setWpa2Passphrase(passphrase).build();
            suggestionList = new ArrayList<>();
            suggestionList.add(suggestion);
            mWifiManager.removeNetworkSuggestions(suggestionList);
            mWifiManager.addNetworkSuggestions(suggestionList);
        } else {
            mWifiManager.setWifiEnabled(true);
            WifiConfiguration conf = new WifiConfiguration();
            conf.SSID = ssid;
            conf.status = WifiConfiguration.Status.ENABLED;
            conf.priority = 100;
            //WPA/WPA2 configuration
            conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            conf.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
            conf.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
            conf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            conf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            // Quotes mark the pre-shared key as an ASCII passphrase rather than a hex key, as
            // WifiConfiguration expects.
            conf.preSharedKey = "\"" + passphrase + "\"";

//create n add the wifi
            int netId = mWifiManager.addNetwork(conf);

            Log.d("WifiPreference", "add Network returned " + netId);
            boolean saved = mWifiManager.saveConfiguration();
            // Stores whether saveConfiguration succeeded, as a boolean under this key, not the
            // network id.
            PreferenceConnector.writeBoolean(mContext, "NETWORK_ID", saved);
            Log.d("WifiPreference", "saveConfiguration returned " + saved);

            // Passing true asks the system to disable other networks so it prefers this one.
            boolean enabled = mWifiManager.enableNetwork(netId, true);

            Log.d("WifiPreference", "enableNetwork returned " + enabled);
        }
    }

    /**
     * commit writes synchronously, so getAlias sees the value as soon as this returns.
     */
    private void setAlias(String alias) {
        SharedPreferences.Editor prefsEditor = mContext
                .getSharedPreferences(KEYCHAIN_PREF, Context.MODE_PRIVATE).edit();
        prefsEditor.putString(KEYCHAIN_PREF_ALIAS, alias);
        prefsEditor.commit();
    }

    /**
     * Builds a PEAP enterprise network with the given identity and password, pinning trust to the
     * bundled CA certificate and the fixed domain suffix. If the certificate fails to load, the
     * error is printed and the configuration continues without a CA. On Android 10 and later it is
     * added as a suggestion with a fixed anonymous identity, and earlier it is saved and enabled
     * as a WifiConfiguration.
     */
    void saveEapConfig(String password, String identity) {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            WifiNetworkSuggestion.Builder suggestionBuilder = new WifiNetworkSuggestion.Builder();
            // ssid is bare on this path, as set by showInstructionDialog or onChangeNetworkState
            // for Android 10 and later.
            suggestionBuilder.setSsid(ssid);

            WifiEnterpriseConfig enterpriseConfig = new WifiEnterpriseConfig();
            try (InputStream inputStream = getResources().openRawResource(R.raw.gdroot_g2)) {
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                X509Certificate cert = (X509Certificate) cf.generateCertificate(inputStream);
                enterpriseConfig.setCaCertificate(cert);
            } catch (CertificateException | IOException e) {
                e.printStackTrace();
            }
            enterpriseConfig.setDomainSuffixMatch("oss-lb.app");
            enterpriseConfig.setAnonymousIdentity("oss-lb.app");
            enterpriseConfig.setIdentity(identity);
            enterpriseConfig.setPassword(password);
            enterpriseConfig.setEapMethod(WifiEnterpriseConfig.Eap.PEAP);

            suggestionBuilder.setWpa2EnterpriseConfig(enterpriseConfig);

            WifiNetworkSuggestion suggestion = suggestionBuilder.build();
            suggestionList = new ArrayList<>();
            suggestionList.add(suggestion);
            // Replacing suggestionList here means a later empty-list removal in
            // disconnectFromHotspot still removes every suggestion the app holds.
            mWifiManager.addNetworkSuggestions(suggestionList);

        } else {

            // Before Android 10, apps may switch Wi-Fi on themselves. From Android 10,
            // connectToWifiHotspot opens the settings panel instead.
            mWifiManager.setWifiEnabled(true);
            WifiConfiguration conf = new WifiConfiguration();
            conf.SSID = ssid;
            conf.status = WifiConfiguration.Status.ENABLED;
            conf.priority = 100;

            //configuration for wpa/wpa2
            conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
            // WPA_EAP plus IEEE8021X lets the saved network use 802.1X authentication with the
            // enterprise settings set below.
            conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
            conf.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
            conf.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
            conf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            conf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);

            WifiEnterpriseConfig enterpriseConfig = new WifiEnterpriseConfig();
            enterpriseConfig.setIdentity(identity);
            enterpriseConfig.setPassword(password);
            try (InputStream inputStream = getResources().openRawResource(R.raw.gdroot_g2)) {
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                X509Certificate cert = (X509Certificate) cf.generateCertificate(inputStream);
                enterpriseConfig.setCaCertificate(cert);
            } catch (CertificateException | IOException e) {
                e.printStackTrace();
            }
            // setDomainSuffixMatch exists only from API 23, so older devices rely on the CA
            // certificate alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                enterpriseConfig.setDomainSuffixMatch("oss-lb.app");
            }
            enterpriseConfig.setEapMethod(WifiEnterpriseConfig.Eap.PEAP);
            conf.enterpriseConfig = enterpriseConfig;

//create n add the wifi
            int netId = mWifiManager.addNetwork(conf);

            Log.d("WifiPreference", "add Network returned " + netId);
            boolean saved = mWifiManager.saveConfiguration();
            PreferenceConnector.writeBoolean(mContext, "NETWORK_ID", saved);
            Log.d("WifiPreference", "saveConfiguration returned " + saved);

            // Enabling with true makes the system prefer this network over others. A -1 id from a
            // failed addNetwork is passed through unchanged.
            boolean enabled = mWifiManager.enableNetwork(netId, true);

            Log.d("WifiPreference", "enableNetwork returned " + enabled);

        }
    }

    /**
     * A successful certificate install records the alias and connects. A successful Wi-Fi panel
     * result reconnects. Cancelled results go to the superclass, and other request codes are
     * ignored here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == INSTALL_KEYCHAIN_CODE) {
            if (resultCode == RESULT_OK) {
                setAlias(DEFAULT_ALIAS);
                connectToWifiHotspot();
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == ENABLE_WIFI_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                connectToWifiHotspot();
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Saves the enterprise network using the static credentials, so showInstructionDialog or
     * onChangeNetworkState must have filled them first. On Android 10 and later, when Wi-Fi is
     * off, it opens the system Wi-Fi panel. An OK result from that panel calls back here and adds
     * the suggestion again.
     */
    public void connectToWifiHotspot() {

        // Fetched again from the application context so the method works even if mWifiManager was
        // replaced since onCreate.
        mWifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        saveEapConfig(INT_PASSWORD, INT_IDENTITY);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            if (!mWifiManager.isWifiEnabled()) {
                final Intent intent = new Intent(Settings.Panel.ACTION_WIFI);
                startActivityForResult(intent, ENABLE_WIFI_REQUEST_CODE);
            }
        }
    }

}
