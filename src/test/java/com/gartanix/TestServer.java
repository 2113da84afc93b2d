package com.gartanix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.gartanix.api.ApiClient;
import com.gartanix.helpers.CommonUtils;
import com.gartanix.helpers.PreferenceConnector;
import com.gartanix.model.SignInModel;
import com.gartanix.stub.MobileApiStub;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the stub server once and points the app's ApiClient at it; runs the main looper while the
 * stub answers; plays the host's part in starting the activities that the app asks for.
 */
public final class TestServer {
    private static MobileApiStub stub;

    private TestServer() {
    }

    public static MobileApiStub stub() {
        if (stub == null) {
            try {
                stub = MobileApiStub.start(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.setProperty("api.base.url", stub.baseUrl());
        }
        return stub;
    }

    /** Runs the main looper until the condition holds: the stub answers on its own threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the screen in the container away at once while a request is out, as Back does, or a
     * rotation where there is no back stack; then waits for the request's failure to show.
     */
    public static void leaveThenAwaitFailure(AppCompatActivity activity, int container) {
        FragmentManager fragments = activity.getSupportFragmentManager();
        if (!fragments.popBackStackImmediate()) {
            fragments.beginTransaction().remove(fragments.findFragmentById(container)).commitNow();
        }
        String error = activity.getString(R.string.default_error);
        waitFor(() -> {
            TextView text = activity.findViewById(R.id.snackbar_text);
            return text != null && error.equals(text.getText().toString());
        });
    }

    /** Puts every network of the device in the disconnected state. */
    public static void offline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            shadowOf(cm).setNetworkInfo(info.getType(), ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, info.getType(), 0, true,
                    NetworkInfo.State.DISCONNECTED));
        }
    }

    /** Signs up a new user at the stub and stores it on the device as the app does after login. */
    public static SignInModel storeNewUser(Context context, String lang) throws IOException {
        stub();
        JsonObject signUp = new JsonObject();
        signUp.addProperty("request_category", "sign_up");
        signUp.addProperty("oss_secret", "password1");
        SignInModel user = ApiClient.getClient().callApi(signUp).execute().body();
        PreferenceConnector.writeString(context, PreferenceConnector.LANG_CODE, lang);
        PreferenceConnector.writeBoolean(context, PreferenceConnector.KEY_IS_LOGIN, true);
        CommonUtils.setUserDetail(context, user.getOssToken(), user.getOssUsername(),
                user.getResponseResult(), user.getSubscriptionStatus());
        return user;
    }

    /** Starts the activity that the given one asked for, or returns null when it asked for none. */
    public static Activity startNext(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class);
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the shown text views under the view, in layout order. */
    public static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (!view.isShown()) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int k = 0; k < group.getChildCount(); k++) {
                texts.addAll(shownTexts(group.getChildAt(k)));
            }
        }
        return texts;
    }
}
