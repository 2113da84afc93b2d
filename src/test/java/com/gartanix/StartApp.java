package com.gartanix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.gartanix.activity.ActSplash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The app's start, with Robolectric as the phone: launches ActSplash, runs the 8-second splash,
 * starts the activities the app asks for and prints what is on screen. Run it with
 * mvn -q test -Dtest=StartApp (add -Dstart.signedIn=true for a user already stored on the device).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestServer.stub();
        if (Boolean.getBoolean("start.signedIn")) {
            TestServer.storeNewUser(RuntimeEnvironment.getApplication(), "en");
        }
        Activity splash = Robolectric.buildActivity(ActSplash.class).setup().get();
        System.out.println("Started " + splash.getClass().getSimpleName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        TestServer.waitFor(splash::isFinishing);
        Activity activity = splash;
        for (Activity next = TestServer.startNext(activity); next != null; next = TestServer.startNext(activity)) {
            activity = next;
        }
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = null;
        for (Fragment f : ((AppCompatActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                fragment = f;
            }
        }
        System.out.println("On screen: " + activity.getClass().getSimpleName()
                + (fragment == null ? "" : " with " + fragment.getClass().getSimpleName()));
        System.out.println("Texts: " + TestServer.shownTexts(activity.getWindow().getDecorView()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + TestServer.shownTexts(dialog.getWindow().getDecorView()));
        }
    }
}
