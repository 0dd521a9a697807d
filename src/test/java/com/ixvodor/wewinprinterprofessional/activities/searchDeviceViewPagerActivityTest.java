/*
 * Robolectric tests of the device-search screen and of the connection helpers it relies on. The
 * first test checks that the tab strip and the ViewPager follow each other, with the selected tab
 * in white. The network tests run a StandInPrinter on its own thread, open the screen on its
 * network page through networkPage and connect by search result, by scanned code or directly, and
 * checks are made on the shared BaseApplication.operateApi and BaseApplication.printerObject. A
 * shadow that refuses Bluetooth discovery checks that the search reports a failure, and the last
 * tests read "OK" back through the Bluetooth and Wi-Fi helpers and run a shell command with large
 * output.
 */
package com.ixvodor.wewinprinterprofessional.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.ixvodor.standin.StandInPrinter;
import com.ixvodor.wewinprinter_connect.bluetooth.BluetoothSearchHelper;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.fragments.SearchNetworkFragment;
import com.ixvodor.wewinprinterprofessional.helper.Bluetooth;
import com.ixvodor.wewinprinterprofessional.helper.ProcessUtils;
import com.ixvodor.wewinprinterprofessional.helper.WifiHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class searchDeviceViewPagerActivityTest {
    private searchDeviceViewPagerActivity activity;

    /**
     * Finds the tab by its visible text inside magic_indicator and takes the first match; it
     * throws if no tab has that text.
     */
    private TextView tab(int name) {
        ArrayList<View> found = new ArrayList<>();
        activity.findViewById(R.id.magic_indicator).findViewsWithText(found, activity.getString(name), View.FIND_VIEWS_WITH_TEXT);
        return (TextView) found.get(0);
    }

    @Test
    public void tabsFollowThePagerAndATabTapTurnsThePager() {
        activity = Robolectric.buildActivity(searchDeviceViewPagerActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // White marks the selected tab; template_save_color marks the others.
        int white = ContextCompat.getColor(activity, R.color.white), normal = ContextCompat.getColor(activity, R.color.template_save_color);
        // The pager starts on page 0, the Bluetooth tab.
        assertEquals(white, tab(R.string.connect_bt).getCurrentTextColor());

        // Page 2 is the network tab; idling lets the page change reach the tab strip.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(white, tab(R.string.connect_network).getCurrentTextColor());
        assertEquals(normal, tab(R.string.connect_bt).getCurrentTextColor());
        assertEquals(2, activity.GetFragmentPosition());

        // Tapping the Wi-Fi tab must move the pager back to page 1.
        tab(R.string.connect_wifi).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(white, tab(R.string.connect_wifi).getCurrentTextColor());
        assertEquals(normal, tab(R.string.connect_network).getCurrentTextColor());
    }

    @Test
    public void networkSearchListsTheStandInPrinterAndATapConnectsIt() throws Exception {
        // The DatagramSocket only claims a free local port; it is closed below so the app's search
        // can bind that port itself.
        try (StandInPrinter printer = new StandInPrinter("P70-NET", 0, 0, null); DatagramSocket free = new DatagramSocket(0)) {
            // The printer serves on its own thread, because serve keeps running while the test
            // drives the screen.
            new Thread(printer::serve).start();
            // These properties point the search at the loopback address and at the printer's
            // discovery port instead of a broadcast.
            System.setProperty("printer.searchAddress", "127.0.0.1");
            System.setProperty("printer.searchPort", String.valueOf(printer.getDiscoveryPort()));
            System.setProperty("printer.searchLocalPort", String.valueOf(free.getLocalPort()));
            free.close();
            View page = networkPage();
            page.findViewById(R.id.searchConnectButton).performClick();
            ListView list = page.findViewById(R.id.searchDevicesList);
            // Discovery is asynchronous; the list gets an adapter and a row only once the printer
            // has answered.
            MainActivityPrintTest.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
            // Taps row 0 as the ListView would, passing that row's view and position.
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            // connected at the port the stand-in answered with (a free port, above 32767 on Linux)
            MainActivityPrintTest.await(() -> BaseApplication.operateApi.isConnected());
            assertEquals("P70-NET", BaseApplication.operateApi.getPrinterName());
            // saved for the next start's reconnect
            MainActivityPrintTest.await(() -> String.valueOf(printer.getPort()).equals(activity.getShareData(BaseActivity.ShareKeyName.printerConnectPort)));
            // operateApi is shared static state, so the search is stopped and the connection
            // closed before the next test.
            BaseApplication.operateApi.doStopSearch();
            BaseApplication.operateApi.doCloseConnection();
        }
    }

    @Test
    public void aScannedOneAddressCodeConnectsItsPrinterWithoutAnErrorToast() throws Exception {
        try (StandInPrinter printer = new StandInPrinter("P70-NET", 0, 0, null)) {
            new Thread(printer::serve).start();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            View page = networkPage();
            page.findViewById(R.id.scanQrCode).performClick();
            // the scanner hands back the printer's code: one address
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().putExtra("scanResult", "[{\"sn\":\"P70-NET\",\"ip\":\"127.0.0.1\",\"port\":" + printer.getPort() + "}]"));
            // The connection is made in the background from the scan result.
            MainActivityPrintTest.await(() -> BaseApplication.operateApi.isConnected());
            // Twenty steps of 50 ms move both real time and looper time on by about one second, so
            // a late error toast would have time to appear.
            for (int i = 0; i < 20; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            boolean errorShown = ShadowToast.showedToast(activity.getString(R.string.connectErrorMessage5));
            // The connection is closed before the assertion, so a failing check does not leave it
            // open for later tests.
            BaseApplication.operateApi.doCloseConnection();
            assertFalse(errorShown);
        }
    }

    @Test
    public void aTagThatNamesTheConnectedPrinterInUtf16TextIsKnownAsThatPrinter() throws Exception {
        try (StandInPrinter printer = new StandInPrinter("P70-NET", 0, 0, null)) {
            new Thread(printer::serve).start();
            networkPage();
            activity.connectPrinterWithAsyncByNetwork("P70-NET", "127.0.0.1", printer.getPort(), 1, 2000);
            // Waits until the connected printer's address has been recorded in the shared printer
            // object.
            MainActivityPrintTest.await(() -> "127.0.0.1".equals(BaseApplication.printerObject.get(BaseApplication.ixvodorPrinterObject.printerAddress)));
            // the tag's second record is a text record in UTF-16 (status bit 7), language "en"
            byte[] text = "127.0.0.1".getBytes(StandardCharsets.UTF_16), payload = new byte[3 + text.length];
            // NDEF text status byte: bit 7 set selects UTF-16 and the low bits give the language
            // code length, 2 for "en"; the UTF-16 text that follows starts with a byte-order mark.
            payload[0] = (byte) 0x82;
            payload[1] = 'e';
            payload[2] = 'n';
            System.arraycopy(text, 0, payload, 3, text.length);
            // Record one is a URI record and record two is the text record carrying the address.
            NdefMessage tag = new NdefMessage(NdefRecord.createUri("http://127.0.0.1/"),
                    new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0], payload));
            // the foreground dispatch hands the tapped tag to the screen in front
            activity.onNewIntent(new Intent("android.nfc.action.TECH_DISCOVERED")
                    .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[]{tag}));
            // Runs whatever the screen posted while handling the tag, before checking for the
            // error toast.
            shadowOf(Looper.getMainLooper()).idle();
            boolean errorShown = ShadowToast.showedToast(activity.getString(R.string.connectErrorMessage5));
            BaseApplication.operateApi.doCloseConnection();
            assertFalse(errorShown);
        }
    }

    /** an adapter whose discovery the app may not start, as without the Bluetooth scan permission */
    @Implements(BluetoothAdapter.class)
    public static class NoScanPermission extends ShadowBluetoothAdapter {
        @Implementation
        protected boolean startDiscovery() {
            // Throwing here stands in for a missing scan permission; the test passes only if the
            // search turns it into a failure callback.
            throw new SecurityException("Need android.permission.BLUETOOTH_SCAN");
        }
    }

    @Test
    @Config(shadows = NoScanPermission.class)
    public void aBluetoothSearchThatMayNotScanEndsInAFailure() throws Exception {
        // Failure callbacks may arrive on another thread; the test only waits until at least one
        // is recorded.
        List<BluetoothSearchHelper.BluetoothErrorType> failures = new ArrayList<>();
        BaseApplication.operateApi.doSearchBluetooth(RuntimeEnvironment.getApplication(), new BluetoothSearchHelper.SearchBluetoothListener() {
            public void onSearchBluetoothFailed(BluetoothSearchHelper.BluetoothErrorType error) {
                failures.add(error);
            }

            public void onSearchBluetoothSuccess(List<BluetoothDevice> list) {
            }

            public void onSearchBluetoothOver(List<BluetoothDevice> list) {
            }
        });
        MainActivityPrintTest.await(() -> !failures.isEmpty());
    }

    @Test
    public void aCommandThatWritesMoreThanAPipeHoldsEndsWithItsExitCode() {
        // The command writes 300000 bytes, well past the 65536-byte default pipe buffer on Linux,
        // so it can finish only if its output is read while it runs; 0 is the expected exit code.
        assertEquals(0, ProcessUtils.executeCommand("head -c 300000 /dev/zero", 5000));
    }

    @Test
    public void theTextReceiveOfTheBluetoothHelperHandsBackWhatItRead() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        Bluetooth bluetooth = new Bluetooth();
        // The address is one that the Robolectric Bluetooth shadow accepts for a connection.
        assertTrue(bluetooth.connect("00:11:22:33:44:55"));
        // Feeds "OK" into the shadow socket's input, as if the device had sent it.
        shadowOf(bluetooth.connectObject()).getInputStreamFeeder().write("OK".getBytes(StandardCharsets.UTF_8));
        // The builder starts with other text, so the check proves it is replaced by what was read;
        // 2 is the count of bytes read.
        StringBuilder text = new StringBuilder("12345678");
        assertEquals(2, bluetooth.ReceiveData(text, Bluetooth.charsetType.UTF8));
        assertEquals("OK", text.toString());
    }

    @Test
    public void theTextReceiveOfTheWifiHelperHandsBackWhatItRead() throws Exception {
        // A loopback server with a backlog of 1 plays the printer on a free port.
        try (ServerSocket printer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            WifiHelper wifi = new WifiHelper(RuntimeEnvironment.getApplication());
            assertTrue(wifi.connectSocket(printer.getInetAddress().getHostAddress(), String.valueOf(printer.getLocalPort())));
            // Accepts the helper's connection and sends "OK" for ReceiveData to read.
            printer.accept().getOutputStream().write("OK".getBytes(StandardCharsets.UTF_8));
            StringBuilder text = new StringBuilder("12345678");
            assertEquals(2, wifi.ReceiveData(text, WifiHelper.charsetType.UTF8));
            assertEquals("OK", text.toString());
        }
    }

    // the device screen, past its intro, on the network tab
    private View networkPage() {
        // Skips the intro so the search screen opens directly.
        RuntimeEnvironment.getApplication().getSharedPreferences("wewinprinterParam", 0).edit()
                .putString(BaseActivity.ShareKeyName.firstShowAppIntro.toString(), "1").commit();
        activity = Robolectric.buildActivity(searchDeviceViewPagerActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Stays null if no SearchNetworkFragment is attached; with several, the last one found
        // wins.
        View page = null;
        for (androidx.fragment.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SearchNetworkFragment) {
                page = fragment.getView();
            }
        }
        return page;
    }
}
