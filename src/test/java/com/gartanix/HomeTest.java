/*
 * Robolectric tests of the home screen: the three-page pager and its arrows, the introduction
 * dialog controlled by the INTRODUCTION_DIALOG preference, and the go-pro activation flow on home
 * and on each of the three screens the pager opens. Every test first stores a new user. start()
 * then builds a fresh ActHome and drains the main looper, and page() finds a pager page by where
 * it was laid out, not by its child index. Whether activation succeeded is read back from the
 * OSS_SUBSCRIPTION_STATUS preference.
 */
package com.gartanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.gartanix.activity.ActHome;
import com.gartanix.fragment.FragContact;
import com.gartanix.fragment.FragDailyConsumption;
import com.gartanix.fragment.FragHome;
import com.gartanix.fragment.FragHotspot;
import com.gartanix.helpers.PreferenceConnector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Listed in pager order, so SCREENS.get(p) is the screen that page p must open.
     */
    private static final List<Class<?>> SCREENS =
            Arrays.asList(FragDailyConsumption.class, FragHotspot.class, FragContact.class);
    private final Context context = RuntimeEnvironment.getApplication();
    private ActHome home;

    @Before
    public void signIn() throws Exception {
        TestServer.storeNewUser(context, "en");
        PreferenceConnector.writeString(context, PreferenceConnector.INTRODUCTION_DIALOG, "do_not_show");
    }

    @Test
    public void pagerShowsThreePagesArrowsStopAtEndsAndPagesOpenTheirScreens() {
        start();
        ViewPager pager = home.findViewById(R.id.viewPager);
        String[] titles = {context.getString(R.string.speed), context.getString(R.string.spot),
                context.getString(R.string.support)};
        // Next stops at the last page: from page 2 the current item stays 2.
        int[] afterNext = {1, 2, 2};
        for (int p = 0; p < 3; p++) {
            assertEquals(Arrays.asList(titles[p]), TestServer.shownTexts(page(pager, p)));
            home.findViewById(R.id.img_next).performClick();
            assertEquals(afterNext[p], pager.getCurrentItem());
        }
        // Walks back from the last page, so img_previous is checked on the way and clamps at page
        // 0 on the first page.
        for (int p = 2; p >= 0; p--) {
            page(pager, p).performClick();
            Class<?> screen = SCREENS.get(p);
            TestServer.waitFor(() -> screen.isInstance(shown()));
            back();
            assertTrue(shown() instanceof FragHome);
            home.findViewById(R.id.img_previous).performClick();
            assertEquals(Math.max(p - 1, 0), pager.getCurrentItem());
        }
    }

    @Test
    public void introductionDialogShowsWhileFlagIsBlank() {
        PreferenceConnector.writeString(context, PreferenceConnector.INTRODUCTION_DIALOG, "");
        // With the flag blank, the dialog shows on each fresh start until one of its buttons is
        // pressed; accept and cancel each close it.
        for (int button : new int[] {R.id.dialog_Accept, R.id.dialog_cancel}) {
            start();
            Dialog intro = ShadowDialog.getLatestDialog();
            assertTrue(intro.isShowing());
            intro.findViewById(button).performClick();
            assertFalse(intro.isShowing());
        }
        assertEquals("do_not_show", PreferenceConnector.readString(context, PreferenceConnector.INTRODUCTION_DIALOG, ""));
        // Comparing the count of shown dialogs before and after one more start shows that no
        // dialog opens once the flag is set.
        int shown = ShadowDialog.getShownDialogs().size();
        start();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void goProRefusesShortAndUnknownCodes() {
        start();
        View screen = shown().requireView();
        // Seven characters, one short of 8, keep the dialog open and show the length message.
        Dialog dialog = goPro(screen, "1234567");
        assertTrue(dialog.isShowing());
        assertTrue(snackbar(context.getString(R.string.please_enter_8_digit_code)));
        ((EditText) dialog.findViewById(R.id.edtCode)).setText("UNKNOWN1");
        dialog.findViewById(R.id.btnConfirm).performClick();
        TestServer.waitFor(() -> snackbar("Invalid activation code"));
        assertEquals("0", status());
        assertGoPro(screen, View.VISIBLE);
    }

    @Test
    public void registeredCodeSubscribesOnEachScreenAndHidesGoProThereAndLater() throws Exception {
        start();
        // p = -1 is home itself, already open from start(); p 0 to 2 open each pager screen with a
        // newly stored user, for whom go-pro must show again.
        for (int p = -1; p < 3; p++) {
            if (p >= 0) {
                TestServer.storeNewUser(context, "en");
                open(p);
            }
            View screen = shown().requireView();
            assertGoPro(screen, View.VISIBLE);
            String code = UUID.randomUUID().toString().substring(0, 8);
            TestServer.stub().registerActivationCode(code);
            goPro(screen, code);
            TestServer.waitFor(() -> "1".equals(status()));
            assertGoPro(screen, View.GONE);
            if (p >= 0) {
                back();
            }
        }
        // Reopening each screen, and then a new activity, checks that the Pro state holds
        // everywhere and not only on the screen just updated.
        for (int p = 0; p < 3; p++) {
            open(p);
            assertGoPro(shown().requireView(), View.GONE);
            back();
        }
        start();
        assertGoPro(shown().requireView(), View.GONE);
    }

    private void start() {
        home = Robolectric.buildActivity(ActHome.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void open(int p) {
        ViewPager pager = home.findViewById(R.id.viewPager);
        // The pager is moved to p first so that page p is laid out where page() looks for it.
        pager.setCurrentItem(p);
        page(pager, p).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void back() {
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment shown() {
        return home.getSupportFragmentManager().findFragmentById(R.id.home_container);
    }

    /** The pager lays page p out at p widths from its start. */
    private static View page(ViewPager pager, int p) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int k = 0; k < pager.getChildCount(); k++) {
            // Page p's left edge is p pager widths from the start: at a width of 1080 px, page 2
            // starts at 2160.
            if (pager.getChildAt(k).getLeft() == p * pager.getWidth()) {
                return pager.getChildAt(k);
            }
        }
        throw new AssertionError("page " + p + " not laid out");
    }

    private static Dialog goPro(View screen, String code) {
        screen.findViewById(R.id.btnGoPro).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtCode)).setText(code);
        dialog.findViewById(R.id.btnConfirm).performClick();
        // Idles once so the dialog's immediate result, such as the length snackbar, appears before
        // returning; callers wait for server replies with waitFor.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static void assertGoPro(View screen, int visibility) {
        // The button and its txtSubscribeNow label must both have the given visibility.
        assertEquals(visibility, screen.findViewById(R.id.btnGoPro).getVisibility());
        assertEquals(visibility, screen.findViewById(R.id.txtSubscribeNow).getVisibility());
    }

    private String status() {
        return PreferenceConnector.readString(context, PreferenceConnector.OSS_SUBSCRIPTION_STATUS, "");
    }

    private boolean snackbar(String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches text that contains the string, ignoring case, so the id
        // check keeps only a snackbar among the matches.
        home.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.stream().anyMatch(view -> view.getId() == R.id.snackbar_text);
    }
}
