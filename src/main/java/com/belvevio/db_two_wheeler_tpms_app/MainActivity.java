/*
 * Starts the tyre service in the foreground, asks for the permissions this Android version needs
 * to scan, and registers two receivers that last until onDestroy. Screen requests on "010" either
 * move the pager or, for demo mode, rebuild the pages and the menu. Service broadcasts on "004"
 * set Home's static Bluetooth flag, the action bar subtitle and alarmEnabled. Right after
 * registering, it asks the service for its state, so a new screen catches up with a service that
 * is already running.
 */
package com.belvevio.db_two_wheeler_tpms_app;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.belvevio.db_two_wheeler_tpms_app.ui.home.HomeFragment;
import com.belvevio.two_wheeler_tpms_app.R;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Launcher: hosts the eight screens in a ViewPager, starts the tyre watch service and carries the
 * screens' requests ("010") and the service's Bluetooth state ("004").
 */
public class MainActivity extends FragmentActivity {

    /**
     * Points at the newest launcher instance, because every onCreate sets it again.
     */
    public static Context mContext;
    /**
     * These item IDs are used when the items are added, when they are looked up, and when a click
     * is handled; the tests use them too.
     */
    static final int MENU_MUTE = 1;
    static final int MENU_LIVE_MODE = 2;
    /**
     * Indexed directly by the state number in the service's payload, so only 0, 1 and 2 are valid.
     */
    static final String[] STATE_TEXT = {"Not scanning", "Scanning tyres", "Scan restarted"};

    ViewPager viewPager;
    ViewPagerAdapter adapter;
    BroadcastReceiver screenReceiver;
    BroadcastReceiver serviceStateReceiver;
    /**
     * Starts true, is replaced by every state broadcast and is flipped by each mute click; it
     * picks both the Mute title and the command sent.
     */
    boolean alarmEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_main);
        viewPager = findViewById(R.id.view_pager);
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        Intent serviceIntent = new Intent(this, DBTwoWheelerForeGroundService.class);
        serviceIntent.putExtra("inputExtra", "Inactive");
        // ContextCompat calls startForegroundService on Android 8 and later, and startService on
        // older versions.
        ContextCompat.startForegroundService(this, serviceIntent);

        // From Android 12, scanning and connecting need the Bluetooth runtime permissions as well
        // as location.
        String[] perms = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}
                : new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, "Bluetooth and location are needed to read the tyre sensors.", 1, perms);
        }

        screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String command = intent.getStringExtra("011");
                if ("NAVIGATE_TO_SCREEN".equals(command)) {
                    // "012" holds the page index as decimal text; "2", for example, shows the
                    // third page.
                    viewPager.setCurrentItem(Integer.parseInt(intent.getStringExtra("012")));
                } else if ("ENTER-DEMO".equals(command)) {
                    // The pager rebuilds its pages for demo data, and the menu is invalidated so
                    // onPrepareOptionsMenu reads demoMode again.
                    adapter.notifyDataSetChanged();
                    invalidateOptionsMenu();
                }
            }
        };
        // Not exported, so other apps cannot deliver to it.
        ContextCompat.registerReceiver(this, screenReceiver, new IntentFilter("010"), ContextCompat.RECEIVER_NOT_EXPORTED);

        serviceStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("BLUETOOTH_CONNECTION_STATE".equals(intent.getStringExtra("005"))) {
                    // The payload is "state,alarmFlag"; "1,false", for example, sets the subtitle
                    // to "Scanning tyres" and alarmEnabled to false. A payload without a comma
                    // throws at payload[1].
                    String[] payload = intent.getStringExtra("006").split(",");
                    int state = Integer.parseInt(payload[0]);
                    HomeFragment.bluetoothConnected = state == DBTwoWheelerForeGroundService.SCANNING_UNDER_PROGRESS;
                    HomeFragment.getLastDataFromDBTime = 1;
                    // parseBoolean gives true only for "true", in any letter case.
                    alarmEnabled = Boolean.parseBoolean(payload[1]);
                    getActionBar().setSubtitle(STATE_TEXT[state]);
                    invalidateOptionsMenu();
                }
            }
        };
        ContextCompat.registerReceiver(this, serviceStateReceiver, new IntentFilter("004"), ContextCompat.RECEIVER_NOT_EXPORTED);
        // Sent only after both receivers are registered, so the reply on "004" cannot arrive
        // before anything is listening for it.
        sendToService("GIVE_BLUETOOTH_CONNECTION_STATE");
    }

    void sendToService(String command) {
        Intent intent = new Intent(DBTwoWheelerForeGroundService.ACTIVITY_TO_SERVICE_COMMAND);
        intent.putExtra(DBTwoWheelerForeGroundService.ACTIVITY_TO_SERVICE_DATA, command);
        // The payload is always empty here; only the command varies.
        intent.putExtra(DBTwoWheelerForeGroundService.ACTIVITY_TO_SERVICE_PAYLOAD, "");
        sendBroadcast(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The titles and visibility set here are redone in onPrepareOptionsMenu each time the menu
        // is invalidated.
        menu.add(Menu.NONE, MENU_MUTE, Menu.NONE, "Mute alarm");
        menu.add(Menu.NONE, MENU_LIVE_MODE, Menu.NONE, "Live mode");
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(MENU_MUTE).setTitle(alarmEnabled ? "Mute alarm" : "Unmute alarm");
        menu.findItem(MENU_LIVE_MODE).setVisible(DBTwoWheelerForeGroundService.demoMode);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_MUTE) {
            // The command is chosen from the state before the flip; the next state broadcast from
            // the service overwrites the local value.
            sendToService(alarmEnabled ? "MUTE_ALARM" : "UNMUTE_ALARM");
            alarmEnabled = !alarmEnabled;
        } else if (item.getItemId() == MENU_LIVE_MODE) {
            DBTwoWheelerForeGroundService.demoMode = false;
            // Clearing the static flag changes the running process at once; the "1" goes into the
            // file named by the service's own constant.
            SharedPreferences.Editor editor = getSharedPreferences(DBTwoWheelerForeGroundService.PREFERENCES_FILE_NAME, MODE_PRIVATE).edit();
            editor.putString("ModeEnableDisable", "1");
            editor.apply();
            adapter.notifyDataSetChanged();
        } else {
            return super.onOptionsItemSelected(item);
        }
        // Both handled items change what onPrepareOptionsMenu shows.
        invalidateOptionsMenu();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the two registrations made in onCreate.
        unregisterReceiver(screenReceiver);
        unregisterReceiver(serviceStateReceiver);
    }
}
