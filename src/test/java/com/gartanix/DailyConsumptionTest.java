/*
 * Robolectric tests of the daily consumption screen against the stub server. Each test stores a
 * new user with the intro dialog suppressed, opens ActHome, clicks the pager page at the left edge
 * and waits until the latest dialog stops showing before reading the screen. The screen's plan
 * branch follows the OSS_SUBSCRIPTION_STATUS preference, "1" or "0", which the tests write next to
 * real go_pro or log_out calls made through ApiClient. A swipe is simulated by starting the
 * spinner and calling the layout's private listener, and the meter is read through its private
 * string fields.
 */
package com.gartanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.gartanix.activity.ActHome;
import com.gartanix.api.ApiClient;
import com.gartanix.customview.MeterView;
import com.gartanix.helpers.PreferenceConnector;
import com.gartanix.model.SignInModel;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class DailyConsumptionTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The expected line assumes an expiry 30 days after the test's date, printed in LocalDate's
     * ISO yyyy-MM-dd form.
     */
    private final String expiry = "Expiry date: " + LocalDate.now().plusDays(30);
    private SignInModel user;
    private ActHome home;
    private View screen;

    @Before
    public void signIn() throws Exception {
        user = TestServer.storeNewUser(context, "en");
        PreferenceConnector.writeString(context, PreferenceConnector.INTRODUCTION_DIALOG, "do_not_show");
    }

    @Test
    public void subscribedUserSeesPlanSpeedsPriceExpiryAndMeter() throws Exception {
        subscribe();
        TestServer.stub().setConsumption(user.getOssUsername(), 37.5);
        open();
        assertProPlan("37.5GB");
    }

    @Test
    public void unsubscribedUserSeesFreePlanWithoutSpeeds() throws Exception {
        TestServer.stub().setConsumption(user.getOssUsername(), 2.5);
        open();
        assertEquals(Arrays.asList(user.getOssUsername(), "Plan: Free", "Price: 0 USD/Month", expiry), texts());
        assertEquals(View.GONE, screen.findViewById(R.id.txtDownloadSpeed).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.txtUploadSpeed).getVisibility());
        // The free plan's meter maximum is 5.0GB against 100.0GB for Pro; 2.5 consumed shows as
        // 2.5GB.
        assertMeter("5.0GB", "2.5GB");
    }

    @Test
    public void swipeRefreshFetchesAgainAndStopsSpinner() throws Exception {
        TestServer.stub().setConsumption(user.getOssUsername(), 4);
        open();
        // The screen first loads as unsubscribed with 4, then the user goes Pro and usage becomes
        // 40, so passing needs a fresh fetch that shows both the Pro layout and 40.0GB.
        subscribe();
        TestServer.stub().setConsumption(user.getOssUsername(), 40);
        swipe();
        assertProPlan("40.0GB");
    }

    @Test
    public void serverRefusalShowsInSnackbarAndKeepsContentHidden() throws Exception {
        // Logging out on the server ends the token, so every later request made with it is refused
        // with Invalid token.
        call("log_out", "");
        PreferenceConnector.writeString(context, PreferenceConnector.OSS_SUBSCRIPTION_STATUS, "1");
        open();
        TextView first = snackbar();
        assertEquals("Invalid token", first.getText().toString());
        // Switching the status to 0 before the swipe sends the refresh down the unsubscribed path,
        // so both branches are checked for the refusal.
        PreferenceConnector.writeString(context, PreferenceConnector.OSS_SUBSCRIPTION_STATUS, "0");
        swipe();
        // assertNotSame shows a new snackbar was made for the second refusal, not the first one
        // still on screen.
        assertNotSame(first, snackbar());
        assertEquals("Invalid token", snackbar().getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.ScrollConsumption).getVisibility());
    }

    @Test
    public void swipeWithoutNetworkSaysSoAndStopsSpinner() {
        open();
        TestServer.offline(context);
        // Both status values are tried, so the offline message is checked on the subscribed and
        // the unsubscribed fetch.
        for (String status : new String[]{"0", "1"}) {
            PreferenceConnector.writeString(context, PreferenceConnector.OSS_SUBSCRIPTION_STATUS, status);
            swipe();
            assertEquals(context.getString(R.string.no_network_error), snackbar().getText().toString());
        }
    }

    @Test
    public void failureAfterLeavingTheScreenShowsOnHome() {
        open();
        TestServer.stub().failNext("get_consumption", 200);
        // startSwipe returns without waiting, so the screen is left while the queued
        // get_consumption failure is still pending.
        startSwipe();
        TestServer.leaveThenAwaitFailure(home, R.id.home_container);
    }

    @Test
    public void meterWithoutIndicatorDraws() {
        // A meter built in code, without layout attributes, only has to draw without throwing;
        // there is no other assertion.
        MeterView meter = new MeterView(context);
        meter.layout(0, 0, 400, 400);
        meter.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
    }

    private void open() {
        home = Robolectric.buildActivity(ActHome.class).setup().get();
        ViewPager pager = home.findViewById(R.id.viewPager);
        for (int k = 0; k < pager.getChildCount(); k++) {
            // The page laid out at left 0 is the first page, the consumption entry.
            if (pager.getChildAt(k).getLeft() == 0) {
                pager.getChildAt(k).performClick();
            }
        }
        // Runs queued main-thread work so the fragment transaction has committed before
        // requireView is called.
        shadowOf(Looper.getMainLooper()).idle();
        screen = home.getSupportFragmentManager().findFragmentById(R.id.home_container).requireView();
        TestServer.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** As a swipe does: the spinner starts and the listener is told. */
    private void swipe() {
        SwipeRefreshLayout swipe = startSwipe();
        TestServer.waitFor(() -> !swipe.isRefreshing());
    }

    private SwipeRefreshLayout startSwipe() {
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipeDailyConsumption);
        // setRefreshing(true) does not call the OnRefreshListener, so the private mListener is
        // read by reflection and called directly.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        return swipe;
    }

    private void subscribe() throws Exception {
        // Eight characters of a random UUID give a code that no earlier run registered, and 8 is
        // the length the go-pro dialog accepts.
        String code = UUID.randomUUID().toString().substring(0, 8);
        TestServer.stub().registerActivationCode(code);
        assertEquals("success", call("go_pro", code).getResponseMessage());
        // The API is called directly here rather than through the app, so the status preference
        // the screen reads is written by hand.
        PreferenceConnector.writeString(context, PreferenceConnector.OSS_SUBSCRIPTION_STATUS, "1");
    }

    private SignInModel call(String category, String code) throws Exception {
        JsonObject request = new JsonObject();
        request.addProperty("request_category", category);
        request.addProperty("oss_username", user.getOssUsername());
        request.addProperty("oss_secret", user.getOssToken());
        request.addProperty("subscription_secret", code);
        // execute() runs on the test thread, and Retrofit's body() is null when the reply is not
        // successful.
        return ApiClient.getClient().callApi(request).execute().body();
    }

    private Object texts() {
        return TestServer.shownTexts(screen.findViewById(R.id.ScrollConsumption));
    }

    private void assertProPlan(String consumed) {
        assertEquals(Arrays.asList(user.getOssUsername(), "Plan: Pro", "Download speed: 10 Mbps",
                "Upload speed: 10 Mbps", "Price: 20 USD/Month", expiry), texts());
        assertMeter("100.0GB", consumed);
    }

    private void assertMeter(String max, String value) {
        // Advances the main looper six seconds so time-driven meter updates have finished before
        // its fields are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        View meter = screen.findViewById(R.id.mMeterView);
        // mMaxString and mProcessString are MeterView's private fields, read by reflection.
        assertEquals(max, ReflectionHelpers.getField(meter, "mMaxString"));
        assertEquals(value, ReflectionHelpers.getField(meter, "mProcessString"));
    }

    private TextView snackbar() {
        // findViewById returns only the first snackbar_text under the decor view.
        return home.getWindow().getDecorView().findViewById(R.id.snackbar_text);
    }
}
