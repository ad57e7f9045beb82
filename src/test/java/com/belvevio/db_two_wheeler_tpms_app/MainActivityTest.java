/*
 * Robolectric tests drive the launcher through TestPhone, which builds the activity, moves the
 * clock, clicks views and feeds sensor advertisements. Each test then checks the pager, the pages'
 * views, the options menu, the vibrator or the beep count. They cover start-up, Home's navigation
 * and demo requests, muting and unmuting a live alarm, and the Bluetooth state broadcast. Any
 * preferences a test needs are written before new TestPhone(), since the screens read them as they
 * start.
 */
package com.belvevio.db_two_wheeler_tpms_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Vibrator;
import android.view.Menu;
import android.widget.TextView;

import com.belvevio.db_two_wheeler_tpms_app.ui.home.HomeFragment;
import com.belvevio.db_two_wheeler_tpms_app.ui.tire_change.TireChangeFragment;
import com.belvevio.two_wheeler_tpms_app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The options menu as the action bar builds it when it is opened. */
    static Menu menu(TestPhone phone) {
        // Create runs before prepare, in the framework's order, because prepare looks items up
        // with findItem, which needs them added first.
        Menu menu = new RoboMenu(phone.activity);
        phone.activity.onCreateOptionsMenu(menu);
        phone.activity.onPrepareOptionsMenu(menu);
        return menu;
    }

    @Test
    public void startOpensHomeStartsTheServiceAndAsksForScanPermissions() {
        TestPhone phone = new TestPhone();
        assertEquals(0, phone.activity.viewPager.getCurrentItem());
        assertNotNull(phone.fragment(HomeFragment.class));
        assertEquals(DBTwoWheelerForeGroundService.class.getName(), phone.serviceIntent.getComponent().getClassName());
        assertEquals("Inactive", phone.serviceIntent.getStringExtra("inputExtra"));
        // BLUETOOTH_SCAN is only requested from Android 12, so this check holds only when the test
        // runs at that level or later.
        String[] asked = shadowOf(phone.activity).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).containsAll(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN)));
    }

    @Test
    public void aNavigationRequestFromHomesManualPairingButtonShowsTheTyreChangePage() {
        // Stored before new TestPhone() so Home reads it as it starts; with it false, Home is
        // expected to show the pairing dialog after a second.
        TestPhone.prefs().edit().putBoolean("batteryOptimizeMessageDisplay", false).commit();
        TestPhone phone = new TestPhone();
        phone.advance(1000);
        assertTrue(phone.view(HomeFragment.class, R.id.qrscreen_show_dialog).isShown());
        phone.click(phone.view(HomeFragment.class, R.id.manual_pairing_btn));
        // Page 2 is the tyre change page; with no front ID stored, it shows "Enter ID".
        assertEquals(2, phone.activity.viewPager.getCurrentItem());
        TextView frontID = phone.view(TireChangeFragment.class, R.id.FrontID);
        assertEquals("Enter ID", frontID.getText().toString());
    }

    @Test
    public void demoFromThePairingDialogShowsTheDemoTyresAndLiveModeLeavesIt() {
        TestPhone.prefs().edit().putBoolean("batteryOptimizeMessageDisplay", false).commit();
        TestPhone phone = new TestPhone();
        phone.advance(1000);
        phone.click(phone.view(HomeFragment.class, R.id.demo_mode));
        // The demo gets three seconds to be set up before its flag and notice are checked.
        phone.advance(3000);
        assertTrue(DBTwoWheelerForeGroundService.demoMode);
        TextView notice = phone.view(HomeFragment.class, R.id.demo_dialog_status);
        assertEquals("You are in Demo mode", notice.getText().toString());
        phone.page(2);
        TextView frontID = phone.view(TireChangeFragment.class, R.id.FrontID);
        assertEquals("30874451", frontID.getText().toString());
        // A fresh menu is built for each check, so it sees what onPrepareOptionsMenu makes of the
        // current demoMode.
        assertTrue(menu(phone).findItem(MainActivity.MENU_LIVE_MODE).isVisible());

        // clickMenuItem goes through onOptionsItemSelected, which clears demoMode and rebuilds the
        // pages.
        shadowOf(phone.activity).clickMenuItem(MainActivity.MENU_LIVE_MODE);
        phone.page(0);
        assertFalse(DBTwoWheelerForeGroundService.demoMode);
        notice = phone.view(HomeFragment.class, R.id.demo_dialog_status);
        assertEquals("Back to Live mode", notice.getText().toString());
        assertTrue(phone.view(HomeFragment.class, R.id.changed_mode).isShown());
        assertFalse(menu(phone).findItem(MainActivity.MENU_LIVE_MODE).isVisible());
    }

    @Test
    public void muteStopsTheBeepAndVibrationOfAnAlarmedTyreAndUnmuteBringsThemBack() {
        // Stored before start so this ID is the stored front ID when the service starts.
        TestPhone.prefs().edit().putLong("F-ID", 0x11223344L).commit();
        TestPhone phone = new TestPhone();
        Vibrator vibrator = phone.activity.getSystemService(Vibrator.class);
        phone.waitForScan();
        phone.advertise(0x11223344L, 80, 82, 150);
        phone.advance(3500);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertTrue(phone.beeps > 0);

        shadowOf(phone.activity).clickMenuItem(MainActivity.MENU_MUTE);
        // The mute command gets 200 ms to reach the service; the beep count taken then must not
        // grow over the next four seconds.
        phone.advance(200);
        int beeps = phone.beeps;
        phone.advance(4000);
        assertFalse(shadowOf(vibrator).isVibrating());
        assertEquals(beeps, phone.beeps);
        assertEquals("Unmute alarm", menu(phone).findItem(MainActivity.MENU_MUTE).getTitle().toString());

        // This second click sends UNMUTE_ALARM, because the first click flipped alarmEnabled to
        // false.
        shadowOf(phone.activity).clickMenuItem(MainActivity.MENU_MUTE);
        phone.advance(3500);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertTrue(phone.beeps > beeps);
    }

    @Test
    public void theServicesBluetoothStateReachesHomeAndTheActionBar() {
        TestPhone phone = new TestPhone();
        assertFalse(HomeFragment.bluetoothConnected);
        phone.waitForScan();
        assertTrue(HomeFragment.bluetoothConnected);
        assertEquals("Scanning tyres", phone.activity.getActionBar().getSubtitle());

        // a new launcher screen asks the running service for its state
        MainActivity again = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
        phone.advance(100);
        assertEquals("Scanning tyres", again.getActionBar().getSubtitle());
    }
}
