/*
 * Tests the app's start path and its navigation under Robolectric: the timed splash hand-off, the
 * language picker, the home screen's language toggle, logout, and Back on both activities. The
 * splash, the picker and the toggle finish the current activity and ask for the next one, so the
 * tests follow them with TestServer.startNext, which builds the activity that was asked for.
 * Server state comes from the stub prepared before each test, and direct ApiClient calls create or
 * check accounts. Helpers drain the main looper so fragment changes and dialogs are settled before
 * assertions read them.
 */
package com.gartanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.gartanix.activity.ActHome;
import com.gartanix.activity.ActLoginSignup;
import com.gartanix.activity.ActSplash;
import com.gartanix.api.ApiClient;
import com.gartanix.fragment.FragDailyConsumption;
import com.gartanix.fragment.FragHome;
import com.gartanix.fragment.FragLanguage;
import com.gartanix.fragment.FragLogin;
import com.gartanix.fragment.FragSignIn;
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

import java.time.Duration;

/** The start (splash, language picker), the language toggle, logout and Back. */
@RunWith(RobolectricTestRunner.class)
public class StartAndNavigationTest {
    /**
     * Robolectric's application context; preferences written through it are seen by every activity
     * the test builds.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Prepares the stub server before each test; the returned value is not needed here.
        TestServer.stub();
    }

    /**
     * Reads a stored string, with a missing key read as the empty string.
     */
    private String pref(String key) {
        return PreferenceConnector.readString(app, key, "");
    }

    /** Runs the splash for its 8 seconds and starts the screen it opens. */
    private Activity afterSplash() {
        // The splash waits 8 seconds before moving on. After 7.9 seconds of looper time nothing
        // has started yet, and the last 0.1 second lets it act.
        Activity splash = Robolectric.buildActivity(ActSplash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Finishing can depend on the automatic sign-in answer, which does not arrive on the main
        // looper, so it is polled.
        TestServer.waitFor(splash::isFinishing);
        // Builds and returns the activity the splash asked to start.
        return TestServer.startNext(splash);
    }

    /**
     * Idles first so pending fragment transactions are committed, then returns the first visible
     * fragment, or null when none is visible.
     */
    private static Fragment visible(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : ((AppCompatActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    /**
     * Sends a full key press, down then up, because Back is acted on when the key is released;
     * then idles so the resulting dialog or fragment change is in place.
     */
    private static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks Yes (or No) in the latest two-button dialog after checking its title. */
    private static void answer(String title, boolean yes) {
        // Checks that the dialog is showing and has the given title before clicking OK or cancel,
        // then verifies that the click dismissed it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, ((TextView) dialog.findViewById(R.id.dialog_txt_title)).getText().toString());
        dialog.findViewById(yes ? R.id.dialog_btn_ok : R.id.dialog_btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    /** The login screen shows the values-ar strings, laid out right to left. */
    private static void assertArabicLogin(Activity login) {
        // Checks both the button text from the Arabic resources and that right-to-left direction
        // reached the configuration and the laid-out view.
        TextView button = login.findViewById(R.id.btnLogin);
        assertEquals("تسجيل الدخول", button.getText().toString());
        assertEquals(View.LAYOUT_DIRECTION_RTL, login.getResources().getConfiguration().getLayoutDirection());
        assertEquals(View.LAYOUT_DIRECTION_RTL, button.getLayoutDirection());
    }

    private static SignInModel signIn(String user, String secret) throws Exception {
        // Sends a sign_in request straight to the server without the UI; callers read the response
        // message.
        JsonObject body = new JsonObject();
        body.addProperty("request_category", "sign_in");
        body.addProperty("oss_username", user);
        body.addProperty("oss_secret", secret);
        return ApiClient.getClient().callApi(body).execute().body();
    }

    @Test
    public void firstStartShowsLanguagePickerThenLoginOnceALanguageIsStored() {
        // With no stored language, the splash leads to ActLoginSignup showing the language picker.
        Activity first = afterSplash();
        assertTrue(first instanceof ActLoginSignup);
        assertTrue(visible(first) instanceof FragLanguage);

        // Once a language code is stored, the next start skips the picker and opens the login form
        // in that language.
        PreferenceConnector.writeString(app, PreferenceConnector.LANG_CODE, "ar");
        Activity next = afterSplash();
        assertTrue(next instanceof ActLoginSignup);
        assertTrue(visible(next) instanceof FragLogin);
        assertArabicLogin(next);
    }

    @Test
    public void splashSignsInAgainWithTheStoredTokenUnlessTheServerRefusesIt() throws Exception {
        // A stored user makes the splash sign in again and open ActHome.
        SignInModel user = TestServer.storeNewUser(app, "en");
        PreferenceConnector.writeString(app, PreferenceConnector.INTRODUCTION_DIALOG, "do_not_show");
        Activity home = afterSplash();
        assertTrue(home instanceof ActHome);
        // The stored token is still the user's token after the automatic sign-in.
        assertEquals(user.getOssToken(), pref(PreferenceConnector.OSS_TOKEN));

        // Logging out at the server invalidates the stored token, so the next splash's sign-in is
        // refused and it opens the login form instead of home.
        JsonObject logOut = new JsonObject();
        logOut.addProperty("request_category", "log_out");
        logOut.addProperty("oss_username", user.getOssUsername());
        logOut.addProperty("oss_secret", user.getOssToken());
        assertEquals("success", ApiClient.getClient().callApi(logOut).execute().body().getResponseMessage());
        Activity login = afterSplash();
        assertTrue(login instanceof ActLoginSignup);
        assertTrue(visible(login) instanceof FragLogin);
    }

    @Test
    public void splashOpensLoginWhenTheAutomaticSignInCannotBeDone() throws Exception {
        TestServer.storeNewUser(app, "en");
        // A server error, an answer the client cannot read and no network each lead the splash to
        // the login screen rather than home.
        TestServer.stub().failNext("sign_in", 500);
        assertTrue(afterSplash() instanceof ActLoginSignup);
        TestServer.stub().failNext("sign_in", 200); // the answer is not JSON, so the call fails
        assertTrue(afterSplash() instanceof ActLoginSignup);
        TestServer.offline(app);
        assertTrue(afterSplash() instanceof ActLoginSignup);
    }

    @Test
    public void languagePickerStoresTheChoiceAndRestartsIntoLoginInThatLanguage() {
        // No language is stored, so this activity shows the picker.
        Activity picker = Robolectric.buildActivity(ActLoginSignup.class).setup().get();
        picker.findViewById(R.id.btnEnglish).performClick();
        assertEquals("en", pref(PreferenceConnector.LANG_CODE));
        // Choosing a language stores it and restarts the activity, which then shows the login form
        // in English.
        assertTrue(picker.isFinishing());
        Activity english = TestServer.startNext(picker);
        assertTrue(visible(english) instanceof FragLogin);
        assertEquals("Login", ((TextView) english.findViewById(R.id.btnLogin)).getText().toString());

        english.finish();
        // Clearing the language brings the picker back for the Arabic choice.
        PreferenceConnector.writeString(app, PreferenceConnector.LANG_CODE, "");
        picker = Robolectric.buildActivity(ActLoginSignup.class).setup().get();
        picker.findViewById(R.id.btnArabic).performClick();
        assertEquals("ar", pref(PreferenceConnector.LANG_CODE));
        Activity arabic = TestServer.startNext(picker);
        assertTrue(visible(arabic) instanceof FragLogin);
        assertArabicLogin(arabic);
    }

    @Test
    public void homeLanguageToggleFlipsBetweenEnglishAndArabic() throws Exception {
        TestServer.storeNewUser(app, "en");
        PreferenceConnector.writeString(app, PreferenceConnector.INTRODUCTION_DIALOG, "do_not_show");
        Activity home = Robolectric.buildActivity(ActHome.class).setup().get();
        // Each press toggles the language: from English the first press selects Arabic and the
        // second returns to English. Each switch finishes home, and the restarted home is checked.
        for (String lang : new String[]{"ar", "en"}) {
            home.findViewById(R.id.layoutLanguage).performClick();
            assertEquals(lang, pref(PreferenceConnector.LANG_CODE));
            assertTrue(home.isFinishing());
            home = TestServer.startNext(home);
            boolean ar = lang.equals("ar");
            // The back icon, the bold and regular fonts of the two language labels, the logout
            // description and the toolbar direction all follow the chosen language.
            assertEquals(ar ? R.mipmap.img_back_icon_ar : R.mipmap.img_back_icon, shadowOf(
                    home.findViewById(R.id.img_icon_back).getBackground()).getCreatedFromResId());
            TextView bold = home.findViewById(ar ? R.id.lblArabic : R.id.lblEng);
            TextView plain = home.findViewById(ar ? R.id.lblEng : R.id.lblArabic);
            assertSame(ResourcesCompat.getFont(home, R.font.fontsfree_net_din_next_arabic_bold), bold.getTypeface());
            assertSame(ResourcesCompat.getFont(home, R.font.din_next_lt_regular), plain.getTypeface());
            assertEquals(ar ? "تسجيل الخروج" : "Logout",
                    home.findViewById(R.id.img_icon_Logout).getContentDescription().toString());
            assertEquals(ar ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR,
                    home.findViewById(R.id.toolbar).getLayoutDirection());
        }
    }

    @Test
    public void logoutAsksFirstThenEndsTheSessionAndKeepsDeviceSettings() throws Exception {
        SignInModel user = TestServer.storeNewUser(app, "en");
        PreferenceConnector.writeString(app, PreferenceConnector.INTRODUCTION_DIALOG, "do_not_show");
        PreferenceConnector.writeString(app, PreferenceConnector.NETWORK_SSID, "Home G");
        PreferenceConnector.writeString(app, PreferenceConnector.NETWORK_PASSWORD, "secret");
        Activity home = Robolectric.buildActivity(ActHome.class).setup().get();

        home.findViewById(R.id.layoutLogout).performClick();
        // Declining the confirmation keeps the session: the activity stays open and the token is
        // still stored.
        answer("Logout", false);
        assertFalse(home.isFinishing());
        assertEquals(user.getOssToken(), pref(PreferenceConnector.OSS_TOKEN));

        home.findViewById(R.id.layoutLogout).performClick();
        // Confirming ends the session; once home finishes, the login form opens.
        answer("Logout", true);
        TestServer.waitFor(home::isFinishing);
        Activity login = TestServer.startNext(home);
        assertTrue(visible(login) instanceof FragLogin);
        // Account values and the network password are cleared, while the language, the
        // introduction setting and the network SSID stay on the device.
        assertEquals("", pref(PreferenceConnector.OSS_TOKEN));
        assertEquals("", pref(PreferenceConnector.OSS_USER_NAME));
        assertEquals("", pref(PreferenceConnector.NETWORK_PASSWORD));
        assertEquals("en", pref(PreferenceConnector.LANG_CODE));
        assertEquals("do_not_show", pref(PreferenceConnector.INTRODUCTION_DIALOG));
        assertEquals("Home G", pref(PreferenceConnector.NETWORK_SSID));
        // The server refuses the old token afterwards, so the logout also reached the server.
        assertEquals("Invalid Credentials",
                signIn(user.getOssUsername(), user.getOssToken()).getResponseMessage());
    }

    @Test
    public void backOnHomeReturnsFromInnerScreensAndAsksBeforeExit() throws Exception {
        TestServer.storeNewUser(app, "en");
        PreferenceConnector.writeString(app, PreferenceConnector.INTRODUCTION_DIALOG, "do_not_show");
        Activity home = Robolectric.buildActivity(ActHome.class).setup().get();
        ViewPager pager = home.findViewById(R.id.viewPager);
        // Clicking the first page of the home pager opens the daily consumption screen, which
        // shows a loading dialog.
        pager.getChildAt(0).performClick();
        assertTrue(visible(home) instanceof FragDailyConsumption);
        Dialog loader = ShadowDialog.getLatestDialog();
        // Waits until the loading dialog closes before pressing Back.
        TestServer.waitFor(() -> !loader.isShowing());
        back(home);
        assertTrue(visible(home) instanceof FragHome);
        // Back from an inner screen returns to FragHome and makes the toolbar visible again.
        assertEquals(View.VISIBLE, home.findViewById(R.id.toolbar).getVisibility());

        // On FragHome, Back asks to exit: No keeps the activity open on FragHome, and Yes finishes
        // it.
        back(home);
        answer("Exit", false);
        assertFalse(home.isFinishing());
        assertTrue(visible(home) instanceof FragHome);
        back(home);
        answer("Exit", true);
        assertTrue(home.isFinishing());
    }

    @Test
    public void backInLoginSignupReturnsToLoginAndAsksBeforeExitOnRootScreens() {
        Activity picker = Robolectric.buildActivity(ActLoginSignup.class).setup().get();
        // On the language picker, Back asks to exit; No keeps the picker showing.
        back(picker);
        answer("Exit", false);
        assertFalse(picker.isFinishing());
        assertTrue(visible(picker) instanceof FragLanguage);

        PreferenceConnector.writeString(app, PreferenceConnector.LANG_CODE, "en");
        // With a language stored, the activity opens on login, and the sign-up screen is then
        // opened from it.
        PreferenceConnector.writeString(app, PreferenceConnector.INTRODUCTION_DIALOG, "do_not_show");
        Activity login = Robolectric.buildActivity(ActLoginSignup.class).setup().get();
        login.findViewById(R.id.btnCreateAccount).performClick();
        assertTrue(visible(login) instanceof FragSignIn);
        // Back from sign-up returns to login, and Back on login asks to exit.
        back(login);
        assertTrue(visible(login) instanceof FragLogin);
        back(login);
        answer("Exit", true);
        assertTrue(login.isFinishing());
    }
}
