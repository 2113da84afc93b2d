/*
 * Robolectric tests of the hotspot screen: the permission request and the honeycomb of plans in
 * both languages, connecting, the connect button following connectivity callbacks, and server
 * refusals and failures. Connecting is checked through the stored network preferences, a PEAP
 * Wi-Fi suggestion and the Wi-Fi panel that opens when Wi-Fi is off. The class runs with
 * DeviceWifiManager as the WifiManager shadow so removing suggestions behaves as on a device.
 * Screens are reached through ContactTest.home and compared with ContactTest.stubData. Results are
 * read from PreferenceConnector strings, the shadow WifiManager and the activity's
 * started-for-result intents.
 */
package com.gartanix;

import static com.gartanix.helpers.PreferenceConnector.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.*;
import android.content.res.Configuration;
import android.graphics.*;
import android.net.ConnectivityManager;
import android.net.wifi.*;
import android.provider.Settings;
import android.view.*;
import android.widget.*;

import com.gartanix.activity.ActHome;
import com.gartanix.fragment.FragHotspot;
import com.google.common.collect.ImmutableList;
import com.google.gson.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.security.cert.CertificateFactory;
import java.util.*;
import java.util.concurrent.FutureTask;
import java.util.stream.IntStream;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HotspotTest.DeviceWifiManager.class)
public class HotspotTest {
    /** As on a device, removing an empty list drops all the app's suggestions. */
    @Implements(WifiManager.class)
    public static class DeviceWifiManager extends ShadowWifiManager {
        @Implementation
        protected int removeNetworkSuggestions(List<WifiNetworkSuggestion> list) {
            // A non-empty list is filtered out of the current suggestions and the rest written
            // back by reflection into lastAddedSuggestions, which getNetworkSuggestions then
            // returns; 0 is the Wi-Fi suggestion success status.
            ReflectionHelpers.setField(this, "lastAddedSuggestions", ImmutableList.copyOf(
                    list.isEmpty() ? list : getNetworkSuggestions().stream().filter(s -> !list.contains(s)).toList()));
            return 0;
        }
    }

    private final Context app = RuntimeEnvironment.getApplication();
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    private final JsonObject data = ContactTest.stubData();
    private ActHome home;

    @Test
    public void hotspotFromHomeAsksMissingPermissionsAndLaysOutThePlansInReadingOrder() throws Exception {
        // Coarse location is granted up front, so the screen should ask only for fine location, as
        // the assertion checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        String[] langs = {"en", "ar"};
        // Each row gives the plans() index expected at each mLabelArr slot: English starts with
        // Search, Arabic with Speed and then plan 8.
        int[][] orders = {{0, 2, 5, 1, 4, 7, 3, 6, 9, 8}, {9, 8, 3, 6, 1, 4, 7, 0, 2, 5}}; // 0 Search, 9 Speed
        for (int k = 0; k < 2; k++) {
            home = ContactTest.home(langs[k]);
            ContactTest.clickPage(home, R.string.spot);
            TestServer.waitFor(this::plansShown);
            assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    shadowOf(home).getLastRequestedPermission().requestedPermissions);
            String[] p = plans(langs[k]);
            assertArrayEquals(IntStream.of(orders[k]).mapToObj(n -> p[n]).toArray(),
                    ReflectionHelpers.getField(view(R.id.honeyCombView), "mLabelArr"));
            // the middle cell of the second column from the reading side holds plan 4
            assertEquals("Pos: " + (4 + k) + "\nData: " + p[4], tap(1.25f + 0.75f * k, 2f));
        }
    }

    @Test
    public void connectStoresTheDetailsSuggestsThePeapNetworkAndAsksForWifi() throws Exception {
        showHotspot();
        // With Wi-Fi off, connect must open the Wi-Fi panel once, as counted below.
        wifi.setWifiEnabled(false);
        connect();
        String ssid = data.getAsJsonObject("hotspot").get("SSID").getAsString();
        assertEquals(ssid, pref(NETWORK_SSID));
        // The network username is the OSS username stored at login.
        assertEquals(pref(OSS_USER_NAME), pref(NETWORK_USERNAME));
        assertEquals(1, wifi.getNetworkSuggestions().size());
        assertEquals(ssid, wifi.getNetworkSuggestions().get(0).getSsid());
        var eap = wifi.getNetworkSuggestions().get(0).getEnterpriseConfig();
        assertEquals(WifiEnterpriseConfig.Eap.PEAP, eap.getEapMethod());
        assertEquals(pref(OSS_USER_NAME), eap.getIdentity());
        assertEquals(pref(NETWORK_PASSWORD), eap.getPassword());
        // The CA has to equal the X.509 certificate parsed from the raw resource gdroot_g2.
        assertEquals(CertificateFactory.getInstance("X.509").generateCertificate(
                app.getResources().openRawResource(R.raw.gdroot_g2)), eap.getCaCertificate());
        assertEquals("oss-lb.app", eap.getDomainSuffixMatch());

        assertEquals(1, wifiPanels());
        Intent panel = new Intent(Settings.Panel.ACTION_WIFI);
        // A cancelled panel result ends the flow without opening another panel.
        shadowOf(home).receiveResult(panel, Activity.RESULT_CANCELED, null);
        assertEquals(0, wifiPanels());
        shadowOf(home).receiveResult(panel, Activity.RESULT_OK, null); // retried, Wi-Fi still off
        assertEquals(1, wifiPanels());
    }

    @Test
    public void buttonFollowsTheWifiConnectionAndDisconnectDropsTheNetwork() throws Exception {
        showHotspot();
        connect();
        // Wi-Fi was left enabled here, so connecting opens no panel.
        assertEquals(0, wifiPanels());
        // The first registered network callback is taken as the screen's.
        var callback = shadowOf((ConnectivityManager)
                app.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkCallbacks().iterator().next();
        TextView button = view(R.id.btnConnectHotspot);
        String ssid = pref(NETWORK_SSID);
        int connected = R.string.disconnect, other = R.string.connect_to_hotspot;
        // Each step is the connected SSID, whether the network becomes available or is lost, and
        // the expected button text: another SSID keeps Connect, and the stored SSID shows
        // Disconnect until its network is lost.
        Object[][] steps = {{"Some cafe", true, other}, {ssid, true, connected}, {ssid, false, other}, {ssid, true, connected}};
        for (Object[] step : steps) {
            var info = ShadowWifiInfo.newInstance();
            shadowOf(info).setSSID((String) step[0]);
            shadowOf(wifi).setConnectionInfo(info);
            wifi.setWifiEnabled((Boolean) step[1]);
            var delivery = new FutureTask<Void>(() -> { // on its own thread, as on a device
                if ((Boolean) step[1]) callback.onAvailable(ShadowNetwork.newInstance(1));
                else callback.onLost(ShadowNetwork.newInstance(1));
            }, null);
            new Thread(delivery).start();
            // get() waits for the callback to finish and rethrows anything it threw; the button
            // text is read only after waitFor returns.
            delivery.get();
            TestServer.waitFor(() -> true);
            assertEquals(home.getString((Integer) step[2]), button.getText().toString());
        }
        // The stored network is connected, so the button reads Disconnect; clicking it removes the
        // suggestion and clears NETWORK_SSID.
        button.performClick();
        assertEquals(0, wifi.getNetworkSuggestions().size());
        assertEquals("", pref(NETWORK_SSID));
        assertEquals(home.getString(R.string.connect_to_hotspot), button.getText().toString());
    }

    @Test
    public void aRefusedConnectShowsTheServerMessage() throws Exception {
        showHotspot();
        com.gartanix.api.ApiClient.getClient().callApi(JsonParser.parseString(String.format( // ends the token
                "{request_category: log_out, oss_username: %s, oss_secret: %s}", pref(OSS_USER_NAME), pref(OSS_TOKEN)))
                .getAsJsonObject()).execute();
        // The connect request now carries an ended token, so the server's Invalid token message
        // shows and nothing is stored or suggested.
        view(R.id.btnConnectHotspot).performClick();
        TestServer.waitFor(() -> home.findViewById(R.id.snackbar_text) != null);
        assertEquals("Invalid token", ((TextView) home.findViewById(R.id.snackbar_text)).getText().toString());
        assertEquals("", pref(NETWORK_SSID));
        assertEquals(0, wifi.getNetworkSuggestions().size());
    }

    @Test
    public void failuresAfterLeavingTheScreenShowOnHome() throws Exception {
        home = ContactTest.home("en");
        // The first part fails the plans fetch made on opening, the second the connect request,
        // and each failure is checked after leaving the screen.
        TestServer.stub().failNext("get_services", 200);
        home.switchContent(new FragHotspot(), "FragHotspot", true);
        home.getSupportFragmentManager().executePendingTransactions();
        TestServer.leaveThenAwaitFailure(home, R.id.home_container);

        showHotspot();
        TestServer.stub().failNext("connect_hotspot", 200);
        view(R.id.btnConnectHotspot).performClick();
        TestServer.leaveThenAwaitFailure(home, R.id.home_container);
    }

    private void showHotspot() throws Exception {
        home = ContactTest.home("en");
        home.switchContent(new FragHotspot(), "FragHotspot", true);
        TestServer.waitFor(this::plansShown);
    }

    private void connect() {
        view(R.id.btnConnectHotspot).performClick();
        // NETWORK_SSID is written once the connect reply is handled, so a non-empty value marks
        // the end of the connect.
        TestServer.waitFor(() -> !pref(NETWORK_SSID).isEmpty());
    }

    private boolean plansShown() {
        View plans = view(R.id.ScrollHotspot);
        // view() returns null while the container holds another layout, and isShown also needs
        // every ancestor visible and attached.
        return plans != null && plans.isShown();
    }

    private <T extends View> T view(int id) {
        return home.getSupportFragmentManager().findFragmentById(R.id.home_container).requireView().findViewById(id);
    }

    private String pref(String key) {
        return readString(app, key, "");
    }

    /** Takes the activities started for a result; counts the Wi-Fi panels among them. */
    private int wifiPanels() {
        int panels = 0;
        // Each call removes one started intent, so a later count sees only panels opened after
        // this one.
        for (ShadowActivity.IntentForResult i; (i = shadowOf(home).getNextStartedActivityForResult()) != null; ) {
            panels += Settings.Panel.ACTION_WIFI.equals(i.intent.getAction()) ? 1 : 0;
        }
        return panels;
    }

    /** Search, plans 1 to 8 labelled from the data file and the language's strings, Speed. */
    private String[] plans(String lang) {
        // A configuration copy with the locale changed gives that language's strings without
        // changing the app's own.
        var conf = new Configuration(app.getResources().getConfiguration());
        conf.setLocale(new Locale(lang));
        var strings = app.createConfigurationContext(conf);
        String[] p = {"Search", "", "", "", "", "", "", "", "", "Speed"};
        for (int k = 1; k <= 8; k++) {
            JsonObject s = data.getAsJsonObject("services").getAsJsonObject("" + k);
            // The label is speed with the mbps string, a newline, daily_limit, a space and the
            // daily string, a newline, then price with the currency; entries 1 to 8 come from
            // services keys "1" to "8".
            p[k] = s.get("speed").getAsString() + strings.getString(R.string.mbps) + "\n"
                    + s.get("daily_limit").getAsString() + " " + strings.getString(R.string.daily) + "\n"
                    + s.get("price").getAsString() + data.get("currency").getAsString();
        }
        return p;
    }

    /** Taps the honeycomb at (x, y) in cell widths and heights; returns what the screen logged. */
    private String tap(float x, float y) {
        View honeyComb = view(R.id.honeyCombView);
        honeyComb.draw(new Canvas(Bitmap.createBitmap(honeyComb.getWidth(), honeyComb.getHeight(),
                Bitmap.Config.ARGB_8888)));
        // The column step is a quarter of the width times 1.25 and the row step is the height over
        // 3.5: at 800 by 700 px, x = 1.25 becomes 312.5 px and y = 2 becomes 400 px.
        x *= honeyComb.getWidth() / 4f * 1.25f;
        y *= honeyComb.getHeight() / 3.5f;
        // The log is cleared so only messages from this tap are read.
        ShadowLog.clear();
        honeyComb.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        honeyComb.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        // reduce keeps the last message starting with Pos:, or null when none was logged under the
        // tag.
        return ShadowLog.getLogsForTag("423u5").stream().map(item -> item.msg)
                .filter(msg -> msg.startsWith("Pos:")).reduce(null, (a, b) -> b);
    }
}
