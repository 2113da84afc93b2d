/*
 * Robolectric tests of the support screen against the stub server, with stubs/stub-data.json as
 * the reference for each language's support values. A test reaches the screen either through the
 * home pager (clickPage) or by switching FragContact in directly (showContact). It then polls with
 * waitForPage until the scroll view shows and keeps that root in page for the helpers that read
 * views. Some tests replace the stub's support data, so the @After step writes every language's
 * original object back before the next test runs.
 */
package com.gartanix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.*;
import android.widget.TextView;

import com.gartanix.activity.ActHome;
import com.gartanix.fragment.FragContact;
import com.gartanix.helpers.PreferenceConnector;
import com.google.gson.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.Reader;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;

@RunWith(RobolectricTestRunner.class)
public class ContactTest {
    private final JsonObject support = stubData().getAsJsonObject("support");
    private ActHome home;
    private View page;

    @After
    public void restoreSupportData() {
        // Runs after every test, failed ones included, so blanked values from one test never reach
        // the next.
        support.keySet().forEach(lang -> TestServer.stub().setSupportInfo(lang, support.getAsJsonObject(lang)));
    }

    @Test
    public void supportFromHomeFillsThePageInTheUsersLanguage() throws Exception {
        // Row 0 is English and row 1 Arabic, matching langs; each pair holds the expected top and
        // bottom background resources.
        int[][] backgrounds = {
                {R.mipmap.img_contact_us_background_top, R.mipmap.img_contact_us_background_bottom},
                {R.mipmap.img_contact_us_background_top_ar, R.mipmap.img_contact_us_background_botttom_ar}};
        String[] langs = {"en", "ar"};
        for (int k = 0; k < 2; k++) {
            home = home(langs[k]);
            // Two taps on next move the pager from the first page to the third, where the support
            // entry sits, so clickPage can find it.
            home.findViewById(R.id.img_next).performClick();
            home.findViewById(R.id.img_next).performClick();
            clickPage(home, R.string.support);
            waitForPage();
            JsonObject d = support.getAsJsonObject(langs[k]);
            // Each phone line is its title and number joined by one space, and the whole list is
            // compared in this order with the texts shownTexts collects from the contact block.
            assertEquals(Arrays.asList(s(d, "address"),
                    s(d, "phone_number_1_title") + " " + s(d, "phone_number_1"),
                    s(d, "phone_number_2_title") + " " + s(d, "phone_number_2"),
                    s(d, "email_address"), s(d, "facebook_msg"), s(d, "instagram_msg"),
                    s(d, "work_time_title"), s(d, "work_time"),
                    s(d, "phone_support_title"), s(d, "phone_support_time")),
                    TestServer.shownTexts(page.findViewById(R.id.linearimgContactUsTxt)));
            // Only the underlined text is compared, so the underline has to cover just the number
            // and not the title before it.
            assertEquals(s(d, "phone_number_1"), underlined(R.id.txtContactOne));
            assertEquals(s(d, "phone_number_2"), underlined(R.id.txtContactTwo));
            assertEquals(s(d, "email_address"), underlined(R.id.txtEmail));
            // getCreatedFromResId gives the resource a drawable was loaded from, which shows
            // whether the Arabic run picked the _ar images.
            assertEquals(backgrounds[k][0], shadowOf(page.findViewById(R.id.imgTopBg).getBackground()).getCreatedFromResId());
            assertEquals(backgrounds[k][1], shadowOf(page.findViewById(R.id.linearContactUs).getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void anEmptyValueHidesItsRow() throws Exception {
        // deepCopy keeps these edits off the shared support object that @After writes back.
        JsonObject d = support.getAsJsonObject("en").deepCopy();
        d.addProperty("phone_number_1", "");
        d.addProperty("email_address", "");
        d.addProperty("facebook_link", "");
        showContact(d);
        // A blank first number hides only its own line and contactLayout stays because the second
        // number is still set; a blank email or facebook_link hides the whole row.
        assertEquals(Arrays.asList(View.GONE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE),
                visibilities(R.id.txtContactOne, R.id.txtContactTwo, R.id.contactLayout, R.id.emailLayout,
                        R.id.facebookLayout, R.id.instaLayout, R.id.locationLayout));

        // With both numbers blank the whole contact block goes, a blank address hides the location
        // row and a blank instagram_link the Instagram row, while the untouched email stays.
        d = support.getAsJsonObject("en").deepCopy();
        for (String key : Arrays.asList("phone_number_1", "phone_number_2", "address", "instagram_link")) {
            d.addProperty(key, "");
        }
        showContact(d);
        assertEquals(Arrays.asList(View.GONE, View.GONE, View.GONE, View.VISIBLE),
                visibilities(R.id.contactLayout, R.id.locationLayout, R.id.instaLayout, R.id.emailLayout));
    }

    @Test
    public void tapsOpenTheDialerMailAndLinks() throws Exception {
        JsonObject d = support.getAsJsonObject("en");
        showContact(d);
        // tap and intent both reduce an intent to its toUri string, so action and data must both
        // match.
        assertEquals(intent(Intent.ACTION_DIAL, "tel:" + s(d, "phone_number_1")), tap(R.id.txtContactOne));
        assertEquals(intent(Intent.ACTION_DIAL, "tel:" + s(d, "phone_number_2")), tap(R.id.txtContactTwo));
        page.findViewById(R.id.txtEmail).performClick();
        var chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        var mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(Arrays.asList(s(d, "email_address")), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        // The send intent carries a selector whose data is mailto:, the Intent.setSelector way of
        // steering the chooser toward mail handlers.
        assertEquals(Uri.parse("mailto:"), mail.getSelector().getData());
        assertEquals(intent(Intent.ACTION_VIEW, s(d, "facebook_link")), tap(R.id.txtFacebook));
        assertEquals(intent(Intent.ACTION_VIEW, s(d, "instagram_link")), tap(R.id.txtInsta));

        // With checkActivities on, starting an intent that no activity resolves throws, and the
        // screen must answer with the url_not_valid snackbar.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // nothing opens links now
        tap(R.id.txtInsta);
        TestServer.waitFor(() -> home.findViewById(R.id.snackbar_text) != null);
        assertEquals(home.getString(R.string.url_not_valid),
                ((TextView) home.findViewById(R.id.snackbar_text)).getText().toString());
    }

    @Test
    public void failureAfterLeavingTheScreenShowsOnHome() throws Exception {
        home = home("en");
        // The failure is queued before the fragment is added, so the screen's first support_info
        // request is the one that fails.
        TestServer.stub().failNext("support_info", 200);
        home.switchContent(new FragContact(), "FragContact", true);
        home.getSupportFragmentManager().executePendingTransactions();
        TestServer.leaveThenAwaitFailure(home, R.id.home_container);
    }

    /**
     * Clicks every pager child whose txtImgName equals the title; when none matches nothing is
     * clicked and no error is raised.
     */
    static void clickPage(ActHome home, int title) {
        ViewGroup pager = home.findViewById(R.id.viewPager);
        for (int k = 0; k < pager.getChildCount(); k++) {
            TextView text = pager.getChildAt(k).findViewById(R.id.txtImgName);
            if (text.getText().toString().equals(home.getString(title))) {
                pager.getChildAt(k).performClick();
            }
        }
    }

    static JsonObject stubData() {
        // The path is relative to the directory the tests run in; a read error fails the test as
        // an AssertionError.
        try (Reader reader = Files.newBufferedReader(Path.of("stubs", "stub-data.json"))) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Home for a new user stored on the device, as after login. */
    static ActHome home(String lang) throws Exception {
        TestServer.storeNewUser(RuntimeEnvironment.getApplication(), lang);
        // The introduction flag is set to do_not_show so no intro dialog covers the screen;
        // setup() then creates, starts and resumes ActHome.
        PreferenceConnector.writeString(RuntimeEnvironment.getApplication(),
                PreferenceConnector.INTRODUCTION_DIALOG, "do_not_show");
        return Robolectric.buildActivity(ActHome.class).setup().get();
    }

    private void showContact(JsonObject dict) throws Exception {
        // The stub is set before the activity starts, so the screen's first fetch returns dict.
        TestServer.stub().setSupportInfo("en", dict);
        home = home("en");
        home.switchContent(new FragContact(), "FragContact", true);
        waitForPage();
    }

    private void waitForPage() {
        TestServer.waitFor(() -> {
            // page is reassigned on every poll, so after waitFor it holds the root from the poll
            // that passed.
            page = home.getSupportFragmentManager().findFragmentById(R.id.home_container).requireView();
            return page.findViewById(R.id.ScrollContact) != null && page.findViewById(R.id.ScrollContact).isShown();
        });
    }

    private List<Integer> visibilities(int... ids) {
        return IntStream.of(ids).mapToObj(id -> page.findViewById(id).getVisibility()).collect(Collectors.toList());
    }

    private String tap(int id) {
        page.findViewById(id).performClick();
        TestServer.waitFor(() -> true);
        Intent started = shadowOf(home).getNextStartedActivity();
        // Intent has no value equality, so toUri(0) flattens it into a comparable string; null
        // means nothing was started.
        return started == null ? null : started.toUri(0);
    }

    private static String intent(String action, String uri) {
        return new Intent(action, Uri.parse(uri)).toUri(0);
    }

    private String underlined(int id) {
        Spanned text = (Spanned) ((TextView) page.findViewById(id)).getText();
        // Joins the text under every UnderlineSpan; a view with no underline gives an empty
        // string.
        return Arrays.stream(text.getSpans(0, text.length(), UnderlineSpan.class))
                .map(span -> text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString())
                .collect(Collectors.joining());
    }

    private static String s(JsonObject dict, String key) {
        // An absent key makes get return null and the call throw, which fails the test.
        return dict.get(key).getAsString();
    }
}
