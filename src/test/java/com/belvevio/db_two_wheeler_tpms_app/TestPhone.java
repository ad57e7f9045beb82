package com.belvevio.db_two_wheeler_tpms_app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import androidx.fragment.app.Fragment;


import com.belvevio.db_two_wheeler_tpms_app.ui.home.HomeFragment;
import com.belvevio.db_two_wheeler_tpms_app.ui.qr_code.QR_code_Fragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/**
 * Does the phone's part for the tests and the start command: starts the app as the launcher does,
 * runs the service the app asked for, moves the app's clock, and plays the tyre sensors through
 * Robolectric's Bluetooth LE scanner shadow.
 */
public class TestPhone {
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final Intent serviceIntent;
    public final DBTwoWheelerForeGroundService service;
    public MediaPlayer beepPlayer;
    public int beeps;

    /** The app's settings; write them before the phone starts to have the app start with them. */
    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyAppPreferences", Context.MODE_PRIVATE);
    }

    /** Robolectric keeps one class loader for many tests, so the app's static state is set back here. */
    public static void resetStatics() {
        DBTwoWheelerForeGroundService.serviceAleradyRunning = false;
        DBTwoWheelerForeGroundService.demoMode = false;
        DBTwoWheelerForeGroundService.state = 0;
        DBTwoWheelerForeGroundService.serviceTyreData = new DataPacket[2];
        DBTwoWheelerForeGroundService.serviceTyreDataDemo = new DataPacket[2];
        HomeFragment.freshStart = true;
        HomeFragment.bluetoothConnected = false;
        HomeFragment.getLastDataFromDBTime = 0;
        HomeFragment.delayedDisplayTest = 0;
        HomeFragment.tyreData = new DataPacket[2];
        QR_code_Fragment.qrScanComplete = false;
        QR_code_Fragment.delayedDisconnect = 0;
    }

    public TestPhone() {
        resetStatics();
        // Every media source gets a 300 ms length and no preparation delay, so started beeps
        // complete and are counted.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        // Every player the app creates is kept, and each completion adds one to beeps.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            beepPlayer = player;
            player.setOnCompletionListener(mp -> beeps++);
        });
        // Bluetooth must be on before setup(), so the app sees it enabled from the start.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Robolectric only records startService, so the service is built and started by hand with
        // the same intent.
        serviceIntent = shadowOf(activity).getNextStartedService();
        // startCommand gets flags 0 and start id 1.
        service = Robolectric.buildService(DBTwoWheelerForeGroundService.class, serviceIntent).create().startCommand(0, 1).get();
    }

    /**
     * Lets the app's clock run on, doing all that falls due meanwhile. Robolectric draws no frames,
     * so the two frames that end a smooth scroll of the pager are done here.
     */
    public void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        activity.viewPager.computeScroll();
        activity.viewPager.computeScroll();
        // This lets work posted by the end of the scroll run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The scan starts about 8 s after the service: 3 s Bluetooth set-up, then 5 s scan delay. */
    public void waitForScan() {
        // 9 s is the 8 s of set-up plus 1 s of margin.
        advance(9000);
    }

    /** One advertisement of sensor id with raw pressure, temperature and battery bytes. */
    public void advertise(long id, int pressure, int temperature, int battery) {
        byte[] record = new byte[62];
        // The flags structure is 2, 1, 6, and the name structure is 11, 9 followed by ten name
        // characters.
        byte[] nameAndFlags = {2, 1, 6, 11, 9, 'T', 'M', 'T', 'B', '4', '4', '-', '0', '2', 'B'};
        System.arraycopy(nameAndFlags, 0, record, 0, nameAndFlags.length);
        // The id is written big-endian. For example, 0x11223344 becomes 0x11, 0x22, 0x33, 0x44.
        byte[] data = {(byte) (id >> 24), (byte) (id >> 16), (byte) (id >> 8), (byte) id,
                (byte) pressure, (byte) temperature, (byte) battery};
        // These bytes sit past the zero length byte at offset 15, which ends the structures the
        // parser reads, so they exist only in the raw bytes.
        System.arraycopy(data, 0, record, 39, data.length);
        BluetoothAdapter adapter = service.btAdapter;
        ScanResult result = new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"),
                ScanRecord.parseFromBytes(record), -60, SystemClock.elapsedRealtimeNanos());
        // Every registered callback gets the result. With no scan running, nothing is delivered.
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        // This runs the work the callback posted before the test checks anything.
        advance(100);
    }

    /** Moves the pager to a page and waits until the page has drawn its data. */
    public void page(int index) {
        // The move has no smooth scroll, so it does not wait on frames.
        activity.viewPager.setCurrentItem(index, false);
        advance(3000);
    }

    @SuppressWarnings("unchecked")
    public <T extends Fragment> T fragment(Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // A fragment without a view is skipped. The first matching fragment with a view is
            // returned.
            if (type.isInstance(fragment) && fragment.getView() != null) return (T) fragment;
        }
        throw new AssertionError(type.getSimpleName() + " is not showing");
    }

    public <T extends View> T view(Class<? extends Fragment> page, int id) {
        return fragment(page).getView().findViewById(id);
    }

    public String notificationText() {
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        // The notification is looked up by id 1. If none was posted, this fails with a
        // NullPointerException.
        Notification notification = shadowOf(manager).getNotification(1);
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    public void click(View view) {
        view.performClick();
        advance(100);
    }
}
