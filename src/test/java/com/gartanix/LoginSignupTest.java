/*
 * Drives the login and sign-up screens of ActLoginSignup under Robolectric by typing into fields,
 * clicking buttons and then reading the alert dialog, snackbar, stored preferences and next
 * started activity. Before each test, setUp prepares the stub server through TestServer and stores
 * English as the language, so the activity opens on the login form rather than the language
 * picker. The click and start helpers drain the main looper after each action, so posted UI work
 * has run before any assertion. Server answers arrive later than that, so the tests poll for them
 * with TestServer.waitFor. Some tests call ApiClient directly to prepare or verify an account at
 * the server.
 */
package com.gartanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.gartanix.activity.ActHome;
import com.gartanix.activity.ActLoginSignup;
import com.gartanix.api.ApiClient;
import com.gartanix.fragment.FragLogin;
import com.gartanix.fragment.FragSignIn;
import com.gartanix.helpers.Config;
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

/** FragLogin and FragSignIn in ActLoginSignup, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class LoginSignupTest {
    /**
     * Robolectric's application context, used for every preference read and write and every string
     * lookup.
     */
    private Context app;

    @Before
    public void setUp() {
        // Runs before each test so every test talks to the stub server; the returned value is not
        // needed here.
        TestServer.stub();
        app = RuntimeEnvironment.getApplication();
        // With a language stored, ActLoginSignup opens on the login form; without one it would
        // show the language picker.
        PreferenceConnector.writeString(app, PreferenceConnector.LANG_CODE, "en");
    }

    /**
     * Creates, starts and resumes the activity, then runs queued main-looper tasks so fragment
     * transactions and the introduction dialog are in place before any field is looked up.
     */
    private ActLoginSignup start() {
        ActLoginSignup act = Robolectric.buildActivity(ActLoginSignup.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return act;
    }

    /**
     * Idling after performClick runs the follow-up work the click posted, so alerts and fragment
     * changes can be asserted right after this returns.
     */
    private static void click(ActLoginSignup act, int id) {
        act.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text without idling the looper; the value is only read when the next click is
     * handled.
     */
    private static void type(ActLoginSignup act, int id, String text) {
        ((EditText) act.findViewById(id)).setText(text);
    }

    /**
     * Returns the message of the most recently created dialog, and fails when that dialog has
     * already been dismissed.
     */
    private static String alert() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return ((TextView) d.findViewById(R.id.dialog_alert_txt_msg)).getText().toString();
    }

    /**
     * Searches the window's view tree for the snackbar's text view and returns null while no
     * snackbar is shown, which lets waitFor poll it.
     */
    private static String snackbar(ActLoginSignup act) {
        TextView tv = act.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return tv == null ? null : tv.getText().toString();
    }

    /**
     * A missing key reads as the empty string.
     */
    private String pref(String key) {
        return PreferenceConnector.readString(app, key, "");
    }

    @Test
    public void loginStoresServerUserAndOpensHome() throws Exception {
        // A subscribed account, so the stored status must come from the server's answer.
        SignInModel user = TestServer.storeNewUser(app, "en");
        // Makes the account subscribed by sending a go_pro request with a code the stub now
        // accepts, so the later login must bring the subscription status back from the server.
        TestServer.stub().registerActivationCode("LOGIN123");
        JsonObject goPro = new JsonObject();
        goPro.addProperty("request_category", "go_pro");
        goPro.addProperty("oss_username", user.getOssUsername());
        goPro.addProperty("oss_secret", user.getOssToken());
        goPro.addProperty("subscription_secret", "LOGIN123");
        assertEquals("success", ApiClient.getClient().callApi(goPro).execute().body().getResponseMessage());
        // Clears the app's preference file so the login has to store the account itself. The
        // language is written again because clearing removed it.
        app.getSharedPreferences("com.gartanix", Context.MODE_PRIVATE).edit().clear().commit();
        PreferenceConnector.writeString(app, PreferenceConnector.LANG_CODE, "en");

        ActLoginSignup act = start();
        type(act, R.id.edtUserName, user.getOssUsername());
        type(act, R.id.edtPassword, "wrongpass");
        click(act, R.id.btnLogin);
        // A wrong password must produce the invalid-credentials snackbar while the login flag
        // stays off and no activity starts.
        String invalid = app.getString(R.string.invalid_email_password);
        // The sign-in answer arrives asynchronously, so the snackbar is polled instead of asserted
        // right after the click.
        TestServer.waitFor(() -> invalid.equals(snackbar(act)));
        assertFalse(PreferenceConnector.readBoolean(app, PreferenceConnector.KEY_IS_LOGIN, false));
        assertNull(shadowOf(act).getNextStartedActivity());

        type(act, R.id.edtPassword, "password1");
        click(act, R.id.btnLogin);
        // Waits until the activity finishes after the correct password is accepted, then checks
        // what was stored.
        TestServer.waitFor(act::isFinishing);
        assertTrue(PreferenceConnector.readBoolean(app, PreferenceConnector.KEY_IS_LOGIN, false));
        assertEquals(user.getOssUsername(), pref(PreferenceConnector.OSS_USER_NAME));
        assertEquals(user.getOssToken(), pref(PreferenceConnector.OSS_TOKEN));
        // "1" is the stored status for this subscribed account; the sign-up test expects "0" for a
        // new one.
        assertEquals("1", pref(PreferenceConnector.OSS_SUBSCRIPTION_STATUS));
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(ActHome.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loginAlertsForMissingUserNameThenPassword() {
        ActLoginSignup act = start();
        type(act, R.id.edtPassword, "password1");
        click(act, R.id.btnLogin);
        // An empty user name is reported before the password, even though a password was typed.
        assertEquals(app.getString(R.string.require_user_name), alert());

        type(act, R.id.edtUserName, "someone");
        // A password of only spaces still counts as missing.
        type(act, R.id.edtPassword, "  ");
        click(act, R.id.btnLogin);
        assertEquals(app.getString(R.string.require_password), alert());
        // Neither validation failure starts another activity.
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void loginWithoutNetworkShowsSnackbar() {
        // With the network reported unavailable, the snackbar appears right after the click
        // without polling, and the activity stays open.
        TestServer.offline(app);
        ActLoginSignup act = start();
        type(act, R.id.edtUserName, "someone");
        type(act, R.id.edtPassword, "password1");
        click(act, R.id.btnLogin);
        assertEquals(app.getString(R.string.no_network_error), snackbar(act));
        assertFalse(act.isFinishing());
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void answersAfterLeavingTheScreenShowOnTheActivity() {
        ActLoginSignup act = start();
        type(act, R.id.edtUserName, "someone");
        type(act, R.id.edtPassword, "password1");
        // The stub's next sign_in answer fails even though its status is 200.
        TestServer.stub().failNext("sign_in", 200);
        // The click is not followed by an idle, so the answer is still pending when
        // leaveThenAwaitFailure is called with the login container.
        act.findViewById(R.id.btnLogin).performClick();
        TestServer.leaveThenAwaitFailure(act, R.id.login_container);

        act = signUpForm();
        TestServer.stub().failNext("sign_up", 200);
        act.findViewById(R.id.btnSignIn).performClick();
        TestServer.leaveThenAwaitFailure(act, R.id.login_container);

        // A successful sign-up whose fragment is popped from the back stack before the answer
        // arrives must still finish the activity and open ActHome.
        ActLoginSignup signUp = signUpForm();
        signUp.findViewById(R.id.btnSignIn).performClick();
        signUp.getSupportFragmentManager().popBackStackImmediate();
        TestServer.waitFor(signUp::isFinishing);
        assertEquals(ActHome.class.getName(),
                shadowOf(signUp).getNextStartedActivity().getComponent().getClassName());
    }

    /** The sign-up screen with a valid password typed and the terms accepted. */
    private ActLoginSignup signUpForm() {
        ActLoginSignup act = start();
        // Create account switches to the sign-up fragment. The eight-character password passes the
        // length check, and accepting the terms dialog ticks the check box.
        click(act, R.id.btnCreateAccount);
        type(act, R.id.edtPassword, "abcd1234");
        click(act, R.id.txtTermsCondition);
        // After the click, the terms dialog is the latest dialog; its Accept button ticks the box
        // that sign-up requires.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_Accept).performClick();
        return act;
    }

    @Test
    public void introductionDialogShowsUntilDoNotShow() {
        start();
        // The introduction dialog appears on start while no DONT_SHOW value is stored.
        Dialog intro = ShadowDialog.getLatestDialog();
        assertTrue(intro.isShowing());
        assertNotNull(intro.findViewById(R.id.dialogTxtIntro));
        intro.findViewById(R.id.dialog_Accept).performClick();
        assertFalse(intro.isShowing());
        // Accept closes the dialog without storing anything, so the dialog returns on the next
        // start.
        assertEquals("", pref(PreferenceConnector.INTRODUCTION_DIALOG));

        start();
        intro = ShadowDialog.getLatestDialog();
        assertTrue(intro.isShowing());
        intro.findViewById(R.id.dialog_cancel).performClick();
        assertFalse(intro.isShowing());
        // Cancel stores Config.DONT_SHOW, which stops the dialog from being created on later
        // starts.
        assertEquals(Config.DONT_SHOW, pref(PreferenceConnector.INTRODUCTION_DIALOG));

        start();
        // No new dialog was created, so the latest one is still the dialog dismissed above.
        assertSame(intro, ShadowDialog.getLatestDialog());
    }

    @Test
    public void signUpStoresUnsubscribedUserAndOpensHome() throws Exception {
        ActLoginSignup act = signUpForm();
        // After signUpForm, the sign-up fragment is the visible one.
        assertTrue(act.getVisibleFragment() instanceof FragSignIn);
        click(act, R.id.btnSignIn);
        TestServer.waitFor(act::isFinishing);

        assertTrue(PreferenceConnector.readBoolean(app, PreferenceConnector.KEY_IS_LOGIN, false));
        // A fresh sign-up stores subscription status "0".
        assertEquals("0", pref(PreferenceConnector.OSS_SUBSCRIPTION_STATUS));
        assertEquals(ActHome.class.getName(),
                shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        // The stored account exists at the server with the typed password.
        JsonObject signIn = new JsonObject();
        // Signing in with the stored user name and the typed password shows the account was
        // created with that password, and the returned token must match the stored one.
        signIn.addProperty("request_category", "sign_in");
        signIn.addProperty("oss_username", pref(PreferenceConnector.OSS_USER_NAME));
        signIn.addProperty("oss_secret", "abcd1234");
        SignInModel back = ApiClient.getClient().callApi(signIn).execute().body();
        assertEquals("success", back.getResponseMessage());
        assertEquals(back.getOssToken(), pref(PreferenceConnector.OSS_TOKEN));
    }

    @Test
    public void signUpValidatesPasswordAndTermsAndGoesBack() {
        ActLoginSignup act = start();
        click(act, R.id.btnCreateAccount);
        CheckBox box = act.findViewById(R.id.check_box);
        // With an empty password, the password alert comes first.
        click(act, R.id.btnSignIn);
        assertEquals(app.getString(R.string.require_password), alert());
        // Seven characters fail the length check; eight pass it, as the next step shows.
        type(act, R.id.edtPassword, "abc1234");
        click(act, R.id.btnSignIn);
        assertEquals(app.getString(R.string.password_length), alert());
        type(act, R.id.edtPassword, "abcd1234");
        click(act, R.id.btnSignIn);
        // A valid password without the ticked box gives the check-box alert.
        assertEquals(app.getString(R.string.check_check_box), alert());

        click(act, R.id.txtTermsCondition);
        Dialog terms = ShadowDialog.getLatestDialog();
        WebView web = terms.findViewById(R.id.webview);
        // The terms dialog loads Config.TERMS_AND_CONDITION_URL in its WebView.
        assertEquals(Config.TERMS_AND_CONDITION_URL, shadowOf(web).getLastLoadedUrl());
        terms.findViewById(R.id.dialog_Accept).performClick();
        assertFalse(terms.isShowing());
        assertTrue(box.isChecked());
        click(act, R.id.txtTermsCondition);
        terms = ShadowDialog.getLatestDialog();
        // Cancel unticks the box that Accept ticked.
        terms.findViewById(R.id.dialog_cancel).performClick();
        assertFalse(terms.isShowing());
        assertFalse(box.isChecked());
        assertNull(shadowOf(act).getNextStartedActivity());

        // The back button returns from the sign-up fragment to the login fragment.
        click(act, R.id.btnBack);
        assertTrue(act.getVisibleFragment() instanceof FragLogin);
    }
}
