/*
 * Plays a bundled intro video and, after a fixed delay, either signs in again with the username
 * and token saved in preferences or opens the login screen. A successful sign-in stores the
 * returned user details and opens the home activity. Every other outcome ends at the login
 * activity: no saved username, no network, a failed call, a non-200 status or a non-success
 * message. Both destinations finish the splash so it is not left in the back stack.
 */
package com.gartanix.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.gartanix.R;
import com.gartanix.api.ApiClient;
import com.gartanix.helpers.CommonUtils;
import com.gartanix.helpers.PreferenceConnector;
import com.gartanix.model.SignInModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActSplash extends AppCompatActivity {
    private Context mContext;
    /**
     * Delay in milliseconds before the saved-credential check runs, counted from onCreate and
     * independent of the video's own length.
     */
    private static final int SPLASH_TIME_OUT = 8000;
    private VideoView videoView;
    private String langCode;
    /**
     * Created with the looper of the thread that builds the activity, the main thread, so the
     * delayed runnable runs on the UI thread.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_splash);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        mContext = this;
        videoView = findViewById(R.id.videoView);
        videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.oss_intro));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The info listener is attached only once the player is prepared. Until the first
                // frame renders, the view's own background covers it; clearing the background then
                // lets the video show through.
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            videoView.setBackgroundColor(Color.TRANSPARENT);
                        }
                        return true;
                    }
                });
            }
        });
        videoView.start();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A non-empty saved username is the only condition for trying an automatic
                // sign-in. The token is not checked here and may be sent as an empty string.
                if (!PreferenceConnector.readString(mContext,
                        "OSS_USER_NAME", "").isEmpty())
                    passLoginRequest();
                else
                    goToLogin();
            }
        }, SPLASH_TIME_OUT);
    }

    private void passLoginRequest() {
        // Builds the sign_in request body from the current language code and the username and
        // token read from preferences; a missing preference is sent as "".
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("request_category", "sign_in");
        jsonObject.addProperty("oss_language", CommonUtils.getLangCode(mContext));
        jsonObject.addProperty("oss_username",
                PreferenceConnector.readString(mContext, "OSS_USER_NAME", ""));
        jsonObject.addProperty("oss_secret",
                PreferenceConnector.readString(mContext, "OSS_TOKEN", ""));
        doLogin(jsonObject);
    }

    private void doLogin(JsonObject jsonObject) {
        // Without a connection no request is made: the loader is dismissed, the no-network message
        // is shown and the login screen opens.
        if (CommonUtils.isConnectingToInternet(mContext)) {
            CommonUtils.showLoader(mContext);
            Call<SignInModel> call = ApiClient.getClient().callApi(jsonObject);
            call.enqueue(new Callback<SignInModel>() {
                @Override
                public void onResponse(Call<SignInModel> call, Response<SignInModel> response) {
                    CommonUtils.dismissLoader();
                    // Only HTTP 200 is examined further; every other status, including other 2xx
                    // codes, goes straight to login.
                    if (response.code() == 200) {
                        Log.e("Login", "url       ===== " + call.request().url());
                        // The message is compared with "success" ignoring case, so "Success" also
                        // counts. The "error" branch and the fallback branch both lead to login.
                        if (response.body().getResponseMessage().equalsIgnoreCase("success")) {
                            // The login flag and the user details are written before navigating,
                            // so the home screen starts with them already stored.
                            PreferenceConnector.writeBoolean(mContext, "KEY_IS_LOGIN", true);
                            CommonUtils.setUserDetail(mContext, response.body().getOssToken(),
                                    response.body().getOssUsername(),
                                    response.body().getResponseResult(),
                                    response.body().getSubscriptionStatus()
                            );
                            goToHome();
                        } else if (response.body().getResponseMessage().equals("error")) {
                            goToLogin();
                        } else {
                            goToLogin();
                        }
                    } else {
                        goToLogin();
                    }
                }

                @Override
                public void onFailure(Call<SignInModel> call, Throwable t) {
                    CommonUtils.dismissLoader();
                    // A transport failure shows the generic error message and falls back to login;
                    // it does not retry.
                    CommonUtils.showSnackbarWithoutView(getString(R.string.default_error),
                            mContext, 0);
                    goToLogin();
                }
            });
        } else {
            CommonUtils.dismissLoader();
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
            goToLogin();
        }
    }

    /*
     * Flow to login activity
     * */
    private void goToLogin() {
        startActivity(new Intent(mContext, ActLoginSignup.class));
        finish();
    }

    /*
     * Flow to home activity
     * */
    private void goToHome() {
        startActivity(new Intent(mContext, ActHome.class));
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Once the splash is closed, by Back or by the system, the pending sign-in or login is
        // cancelled.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
