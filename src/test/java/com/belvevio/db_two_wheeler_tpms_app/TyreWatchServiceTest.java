/*
 * Drives the foreground service through TestPhone: sensor advertisements are decoded, readings
 * from paired ids are logged, and alert codes, alarm, vibration, beeps and notification text
 * follow the alert points. Other tests cover the alarm state rebuilt from the log at start-up,
 * release of the scan and alarm on destroy, the Bluetooth-off report and boot-time start. Each
 * test pairs FRONT and REAR in the preferences first. A test then builds a fresh phone and waits
 * for the scan before it advertises anything.
 */
package com.belvevio.db_two_wheeler_tpms_app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.database.Cursor;
import android.os.Vibrator;

import com.belvevio.db_two_wheeler_tpms_app.ui.home.HomeFragment;
import com.belvevio.two_wheeler_tpms_app.R;
import com.github.lzyzsd.circleprogress.ArcProgress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class TyreWatchServiceTest {
    static final long FRONT = 0x11223344L;
    /**
     * Logged in decimal as 2712847316.
     */
    static final long REAR = 0xA1B2C3D4L;
    static final String WATCHING = "Keeping an eye on your tyre pressure & temperature";
    static final String ALERT = "Alert!!!. Check your tyres. Tap here.";

    @Before
    public void pairTyres() {
        TestPhone.prefs().edit().putLong("F-ID", FRONT).putLong("R-ID", REAR).putBoolean("batteryOptimizeMessageDisplay", false).commit();
    }

    boolean vibrating(TestPhone phone) {
        return shadowOf(phone.activity.getSystemService(Vibrator.class)).isVibrating();
    }

    @Test
    public void readingsOfThePairedTyresAreDecodedLoggedAndShownOnHome() {
        TestPhone phone = new TestPhone();
        phone.waitForScan();
        phone.advertise(FRONT, 100, 82, 150);
        phone.advertise(REAR, 113, 116, 141);
        // This id is not paired, so it must leave no row; that is why only two rows are expected.
        phone.advertise(0x01020304L, 100, 82, 150);
        phone.advance(2000);

        Cursor rows = new DatabaseHelper(phone.activity).getAllData();
        assertEquals(2, rows.getCount());
        rows.moveToFirst();
        // The columns are sensor id, tyre index (0 front, 1 rear), PSI, °C and volts; the raw
        // bytes 100, 82 and 150 give 35, 30 and 3.0.
        assertEquals("287454020,0,35,30,3.0", rows.getString(1) + "," + rows.getString(2) + "," + rows.getInt(3) + "," + rows.getInt(4) + "," + rows.getDouble(5));
        rows.moveToNext();
        // The raw bytes 113, 116 and 141 give 39 PSI, 64 °C and 2.91 V.
        assertEquals("2712847316,1,39,64,2.91", rows.getString(1) + "," + rows.getString(2) + "," + rows.getInt(3) + "," + rows.getInt(4) + "," + rows.getDouble(5));

        ArcProgress front = phone.view(HomeFragment.class, R.id.Front);
        assertEquals("35", front.getText());
        assertEquals("30\u00b0C", front.getBottomText());
        ArcProgress rear = phone.view(HomeFragment.class, R.id.Rear);
        assertEquals("39", rear.getText());
        assertEquals(WATCHING, phone.notificationText());
        assertFalse(vibrating(phone));
    }

    @Test
    public void eachReadingAtOrPastItsAlertPointRaisesItsCodeAndTheAlarmUntilAllIsClear() {
        // The rear low point is stored before start-up and is checked only at the end of the test.
        TestPhone.prefs().edit().putInt("LOW_P_R", 30).commit();
        TestPhone phone = new TestPhone();
        phone.waitForScan();
        // raw pressure 80 is 27 PSI, 114 is 40 PSI; temperature 117 is 65 C; battery 140 is 2.90 V
        int[][] alerts = {{80, 82, 150, 0, 1}, {114, 82, 150, 0, 2}, {100, 117, 150, 1, 4}, {100, 82, 140, 2, 5}};
        for (int[] alert : alerts) {
            int beeps = phone.beeps;
            phone.advertise(FRONT, alert[0], alert[1], alert[2]);
            assertEquals(alert[4], DBTwoWheelerForeGroundService.serviceTyreData[0].alertStates[alert[3]]);
            assertTrue(DBTwoWheelerForeGroundService.serviceTyreData[0].alarmState);
            assertEquals(ALERT, phone.notificationText());
            // With the media length set to 300 ms in TestPhone, 3.5 s is enough for at least one
            // beep to complete and be counted.
            phone.advance(3500);
            assertTrue(vibrating(phone));
            assertTrue(phone.beeps > beeps);

            // one step inside each alert point: 28 PSI, 39 PSI, 64 C, 2.91 V
            phone.advertise(FRONT, 81, 116, 141);
            // After the reading just above the low point, this one sits just below the high point.
            // With both, every edge has been crossed back inside, so all three codes must read 0.
            phone.advertise(FRONT, 113, 116, 141);
            assertArrayEquals(new int[]{0, 0, 0}, DBTwoWheelerForeGroundService.serviceTyreData[0].alertStates);
            assertEquals(WATCHING, phone.notificationText());
            // Counted only after the alarm clears, so an unchanged count proves the beeping
            // stopped.
            beeps = phone.beeps;
            phone.advance(3500);
            assertFalse(vibrating(phone));
            assertEquals(beeps, phone.beeps);
        }

        // the rear tyre has its own low point (30): 29 PSI is low there, not at the front
        phone.advertise(FRONT, 84, 82, 150);
        // Raw 84 is 29 PSI: below the rear point of 30, but above the front's.
        phone.advertise(REAR, 84, 82, 150);
        assertEquals(0, DBTwoWheelerForeGroundService.serviceTyreData[0].alertStates[0]);
        assertEquals(1, DBTwoWheelerForeGroundService.serviceTyreData[1].alertStates[0]);
    }

    @Test
    public void theLastLoggedReadingsAreShownWithTheirAlertsWhenTheServiceStarts() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db.insertData(FRONT, 0, 33, 30, 3.0);
        // The later front row is the one restored: 25 PSI and 70 °C give low pressure (1) and hot
        // (4), while 3.0 V stays clear.
        db.insertData(FRONT, 0, 25, 70, 3.0);
        db.insertData(REAR, 1, 32, 30, 3.0);
        TestPhone phone = new TestPhone();
        // No scan has run yet, so the alarm and notification come from the log alone.
        phone.advance(1000);
        DataPacket front = DBTwoWheelerForeGroundService.serviceTyreData[0];
        assertEquals(25, front.new_pressure);
        assertArrayEquals(new int[]{1, 4, 0}, front.alertStates);
        assertTrue(front.alarmState);
        assertFalse(DBTwoWheelerForeGroundService.serviceTyreData[1].alarmState);
        assertEquals("Alert!!!. Check your tyres. Tap here", phone.notificationText());

        phone.waitForScan();
        ArcProgress arc = phone.view(HomeFragment.class, R.id.Front);
        assertEquals("25", arc.getText());
        assertTrue(phone.view(HomeFragment.class, R.id.FrontTyreAlert1Image).isShown());
        assertTrue(phone.view(HomeFragment.class, R.id.FrontTyreAlert2Image).isShown());
    }

    @Test
    public void aStoppedServiceLetsGoOfScanAlarmAndReceiversAndWatchesAgainWhenStartedAgain() {
        TestPhone phone = new TestPhone();
        phone.waitForScan();
        phone.advertise(FRONT, 80, 82, 150);
        phone.advance(500);
        assertTrue(vibrating(phone));
        // Called directly; it must stop the vibration and remove every scan callback.
        phone.service.onDestroy();
        assertFalse(vibrating(phone));
        assertTrue(shadowOf(phone.service.btAdapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());

        // A new service instance from the same intent must register a scan again.
        Robolectric.buildService(DBTwoWheelerForeGroundService.class, phone.serviceIntent).create().startCommand(0, 1);
        phone.waitForScan();
        phone.advertise(REAR, 100, 82, 150);
        // One logged rear row shows that the new scan delivers readings.
        assertEquals(1, new DatabaseHelper(phone.activity).getLastData(Long.toString(REAR)).getCount());
    }

    @Test
    public void bluetoothOffIsToldInTheNotificationAndInTheStateBroadcast() {
        TestPhone phone = new TestPhone();
        phone.waitForScan();
        assertTrue(HomeFragment.bluetoothConnected);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        phone.advance(500);
        assertEquals("Bluetooth is off. Please turn on.", phone.notificationText());
        assertFalse(HomeFragment.bluetoothConnected);
        assertEquals("Not scanning", phone.activity.getActionBar().getSubtitle());
    }

    @Test
    public void bootCompletedStartsTheServiceAndNoOtherBroadcastDoes() {
        // No TestPhone is built here, so the static reset and the media length are set by hand.
        TestPhone.resetStatics();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        Application app = RuntimeEnvironment.getApplication();
        // Called directly with another action, the receiver must start nothing.
        new StartMyServiceAtBootReceiver().onReceive(app, new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        assertNull(shadowOf(app).getNextStartedService());

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The broadcast is delivered through the main looper, so it is idled before the check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DBTwoWheelerForeGroundService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records a started service, so it is created by hand, as TestPhone does.
        Robolectric.buildService(DBTwoWheelerForeGroundService.class, started).create().startCommand(0, 1);
        assertTrue(DBTwoWheelerForeGroundService.serviceAleradyRunning);
        android.app.Notification notification = shadowOf(app.getSystemService(android.app.NotificationManager.class)).getNotification(1);
        // With no reading and no scan yet, the notification reads "Inactive".
        assertEquals("Inactive", notification.extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());
    }
}
