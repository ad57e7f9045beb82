/*
 * Runs as a foreground service that scans for Bluetooth LE tyre sensors, turns their
 * advertisements into front and rear pressure, temperature and battery readings, and raises sound,
 * vibration and notification alerts when a reading crosses a stored threshold. A 100 ms Handler
 * loop drives every timed step: it waits for the adapter, starts a name-filtered low-latency scan,
 * stops and restarts it about every 120 s, plays the beep, and loads the last stored readings from
 * the database once after start. Each scan result is rebroadcast to fgReceiver, which hands a hex
 * payload to processData. processData matches the sensor ID, updates the static serviceTyreData
 * array, writes a database row and rebroadcasts to the app. A second receiver takes commands from
 * the activity to report state, reload thresholds, and mute or unmute. Thresholds and sensor IDs
 * come from shared preferences and must be loaded before any reading is classified.
 */
package com.belvevio.db_two_wheeler_tpms_app;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.belvevio.two_wheeler_tpms_app.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Used only as a started service, since onBind returns null. All set-up happens in the first
 * onStartCommand after process start or after onDestroy, guarded by the static
 * serviceAleradyRunning flag.
 */
public class DBTwoWheelerForeGroundService extends Service {

    // Bluetooth variables
    public BluetoothAdapter btAdapter;
    public BluetoothGatt btGatt;

    public BluetoothManager btManager;
    public BluetoothLeScanner scanner;
    ScanSettings scanSettings;
    ScanFilter scanFilter;
    List<ScanFilter> scanFilters;

    public BluetoothGattCharacteristic btWriteCharacteristic;
    public ScanCallback callback;
    public BluetoothDevice device;
    //

    boolean keepServiceHandlerRunning = true;

    // Tyre variables
    public static DataPacket[] serviceTyreData = new DataPacket[2];
    /**
     * Fixed sample readings, built once on first start: the front entry has no alert codes, and
     * the rear entry carries LP and HT. Both have alarmState true and firstTimeDataReceived set,
     * so a reader of this array sees them as live alarmed data. Index 0 is FRONT and index 1 is
     * REAR, as in serviceTyreData above.
     */
    public static DataPacket[] serviceTyreDataDemo = new DataPacket[2];

    StringBuilder bleDeviceListPayload;

    //

    //foregroud variables
    public final static String CHANNEL_ID = "ForegroundServiceChannel";
    /**
     * Static, so it outlives the service instance. It is set on the first start and cleared in
     * onDestroy. While it is true, a repeated start skips all receiver, scanner and loop set-up
     * and only rebuilds the notification.
     */
    public static boolean serviceAleradyRunning;
    Notification notification;
    //

    boolean alarmActivated = false;
    /**
     * alarmEnabled is the user mute switch, alarmActivated drives beep and vibration in the loop,
     * and alarmActivatedButDisabled records that an alert exists even while muted, so UNMUTE_ALARM
     * can resume it.
     */
    boolean alarmEnabled = true;
    boolean alarmActivatedButDisabled = false;

    boolean alertWindowOpened = false;

    /**
     * Holds one of the SCANNING_* values. The loop sets it to SCANNING_UNDER_PROGRESS as soon as a
     * scan is scheduled, about 5 s before startScan runs. It goes back to SCANNING_STOPPED when
     * the adapter is off or on a periodic restart.
     */
    public static int state;

    public static boolean demoMode = false;


    // BLE
    public static final int SCANNING_STOPPED = 0;
    /**
     * The beep plays only while state equals this value, and timeCounter advances only in this
     * state.
     */
    public static final int SCANNING_UNDER_PROGRESS = 1;
    public static final int SCANNING_RESTARTED = 2;

    /**
     * Counts 100 ms ticks up to 10 and then adds one second to timeCounter. It resets whenever
     * state is not SCANNING_UNDER_PROGRESS.
     */
    public int hundredMsCounter;

    int data = 0;

    /**
     * Countdowns in 100 ms ticks. Each stays at 0 when idle and fires its action on the tick it
     * moves from 1 to 0. For example, 50 gives a 5 s delay before the scan starts.
     */
    public int dealyedScanStartTime = 0;
    public int delayedCheckForScan = 0;
    public int delayedBluetoothInitTime = 0;

    /**
     * Ticks since the last beep while alarmActivated is true. At 30 ticks (3 s) it wraps to 0 and
     * the sound starts once.
     */
    public int soundNotificationCounter = 0;

    // SHARED PREFERENCES//
    public static final String PREFERENCES_FILE_NAME = "MyAppPreferences";

    final int MY_PERMISSION_REQUEST_CONSTANT = 0;

    /**
     * Action and extra keys for the broadcast that the scan callback sends back into this same
     * service; fgReceiver listens for it.
     */
    public final static String CALL_BACK_TO_SERVICE_COMMAND = "2W_001";
    public final static String CALL_BACK_TO_SERVICE_DATA = "2W_002";
    public final static String CALL_BACK_TO_SERVICE_PAYLOAD = "2W_003";

    /**
     * Action and extra keys for commands sent to MainActivityReceiver.
     */
    public final static String ACTIVITY_TO_SERVICE_COMMAND = "2W_007";
    public final static String ACTIVITY_TO_SERVICE_DATA = "2W_008";
    public final static String ACTIVITY_TO_SERVICE_PAYLOAD = "2W_009";

    public static int repeaterBatteryPercentage;

    /**
     * Stored sensor IDs, slot 0 front and slot 1 rear, read from preferences. A value of 0 means
     * no sensor is stored, and processData and getLastKnownDataFromDb skip that slot.
     */
    private long[] sensorID = new long[2];
    final public int FRONT = 0;
    final public int REAR = 1;

    /**
     * Alert codes kept in DataPacket.alertStates. Slot 0 holds the pressure state (LP, HP or FL),
     * slot 1 holds temperature (HT) and slot 2 holds battery (LB). A tyre is alarmed when any slot
     * is not CLEAR.
     */
    final int CLEAR = 0;
    final int LP = 1;
    final int HP = 2;
    final int FL = 3;
    final int HT = 4;
    final int LB = 5;


    /**
     * Thresholds in the same units as DataPacket.new_pressure, temperature and battery after
     * decoding. Pressure tests are inclusive, so a reading equal to the low point is LP, and the
     * low test runs first.
     */
    public int lowPressureAlertPoint = 0;
    public int highPressureAlertPoint = 0;
    public int lowPressureAlertPoint_rear = 0;
    public int highPressureAlertPoint_rear = 0;
    public int highTemperatureAlertPoint = 0;
    public double lowBatteryAlertPoint = 0;

    public String DeviceID = "";

    Boolean handlerRunning = false;
    Handler myHandle;

    public boolean appTryingToConnect = false;

    public boolean bluetoothTurnOnCommand = false;

    /**
     * Holds one decoded byte per entry. processData writes a payload of n hex characters into the
     * first n/2 entries, so a payload may carry at most 40 bytes.
     */
    public Integer[] incomingData = new Integer[40];

    /**
     * Must match the text format of the timestamp column that getLastKnownDataFromDb parses from
     * column 4.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());

    BroadcastReceiver fgReceiver;
    BroadcastReceiver MainActivityReceiver;

    PendingIntent pendingIntent;

    ArrayList<Integer> txByte = new ArrayList<>();

    MediaPlayer player;
    Uri soundNotification;

    Vibrator mVibrator;

    Boolean vibrationAlertStarted = false;
    String notificationTitle = "";
    String currentNotificationTitle = "";
    public int getLastDataFromDBTime = 0;
    ArrayList<String> devices;
    ArrayList<String> devicesNames;

    // alert window views
    WindowManager wm;
    LinearLayout ll;
    TextView alertText;


    /**
     * 1200 ticks of 100 ms, that is 120 s between forced scan stops. It is reset to this value on
     * each scan start and whenever Bluetooth is found off.
     */
    int bluetoothRestartCounter = 60*20;

    /**
     * Seconds spent in SCANNING_UNDER_PROGRESS since the service was created.
     * checkForAbnormalPressure subtracts lastDataReceivedTime from it to get a drop rate.
     */
    public long timeCounter;

    DatabaseHelper mydb;

    // vibration timings in milliseconds
    int dot = 200;
    int dash = 500;
    int short_gap = 200;
    int medium_gap = 500;
    int long_gap = 1000;
    /**
     * Vibrator patterns start with an off time and then alternate on and off. These six values
     * give wait 200, buzz 200, pause 200, buzz 200, pause 200, buzz 200, and repeat index 0 loops
     * this 1.2 s cycle until cancel.
     */
    long[] pattern = {
            dot, short_gap,
            dot, short_gap,
            dot, short_gap
    };

    @Override
    public void onCreate() {
        super.onCreate();

    }


    /**
     * Rebuilds the channel and foreground notification on every start command and resets the scan
     * state and the 3 s Bluetooth start delay. Only the first start after creation builds the
     * database helper, player, tyre arrays, scanner settings, tick loop, receivers and alert view.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final MediaPlayer AlertSoundMediaPlayer;

        // Text placed under the notification title. The caller supplies it as the inputExtra
        // string.
        String input = intent.getStringExtra("inputExtra");

        createNotificationChannel();

        // Forcing SCANNING_STOPPED here makes the loop schedule a fresh scan once the 30-tick
        // delay ends, even on a repeated start.
        state = SCANNING_STOPPED;
        delayedBluetoothInitTime = 30;

        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_IMMUTABLE is required for PendingIntents on newer Android versions.
        // updateNotificationTitle reuses this same object, so it has to be built before any title
        // update.
        pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("Tyremate 2 wheeler")
                .setContentText(input)
                .setSmallIcon(R.drawable.notification)
                .setContentIntent(pendingIntent)
                .build();


        // Uses notification ID 1, the same ID updateNotificationTitle posts with, so later title
        // changes replace this foreground notification instead of adding a new one.
        startForeground(1, notification);

        mVibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);

        getSharedPreferencesData();

        // Only the first start runs this block. Later starts fall through to the toast in the else
        // branch.
        if (serviceAleradyRunning == false) {
            serviceAleradyRunning = true;
            mydb = new DatabaseHelper(getApplicationContext());
            // Stored both in the player field, so onDestroy can release it, and in a final local,
            // so the anonymous loop Runnable can capture it.
            AlertSoundMediaPlayer = player = MediaPlayer.create(this, R.raw.beep_beep);

            getSharedPreferencesData();

            AlertSoundMediaPlayer.setLooping(false);

            // Needs sensorID loaded by getSharedPreferencesData just above. Both branches copy the
            // same slot, so entry i gets sensorID[i].
            for (int i = 0; i < serviceTyreData.length; i++) {
                serviceTyreData[i] = new DataPacket();
                serviceTyreData[i].date = new Date();
                if (i == FRONT)
                    serviceTyreData[i].id = sensorID[i];
                else if (i == REAR)
                    serviceTyreData[i].id = sensorID[i];
            }
            // Fills the demo entries with fixed values. The rear entry sets LP and HT directly in
            // alertStates without any threshold check.
            for (int i = 0; i < serviceTyreDataDemo.length; i++) {
                serviceTyreDataDemo[i] = new DataPacket();
                serviceTyreDataDemo[i].date = new Date();
                if (i == FRONT) {
                    serviceTyreDataDemo[i].id = 1;
                    serviceTyreDataDemo[i].firstTimeDataReceived = true;
                    serviceTyreDataDemo[i].new_pressure = 32;
                    serviceTyreDataDemo[i].temperature =30;
                    serviceTyreDataDemo[i].battery =3.1;
                    serviceTyreDataDemo[i].alarmState =true;
                }
                else if (i == REAR) {
                    serviceTyreDataDemo[i].id = 2;
                    serviceTyreDataDemo[i].firstTimeDataReceived = true;
                    serviceTyreDataDemo[i].new_pressure = 19;
                    serviceTyreDataDemo[i].temperature =55;
                    serviceTyreDataDemo[i].battery =3.1;
                    serviceTyreDataDemo[i].alertStates[0] = LP;
                    serviceTyreDataDemo[i].alertStates[1] = HT;
                    serviceTyreDataDemo[i].alarmState =true;
                }

            }
            bleDeviceListPayload = new StringBuilder();
            devices = new ArrayList<String>();
            devicesNames = new ArrayList<String>();


            btManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            btAdapter = btManager.getAdapter();

            // The scan reports only advertisers whose device name equals this string exactly, so
            // sensors broadcasting under another name are never seen.
            scanFilter = new ScanFilter.Builder().setDeviceName("TMTB44-02B").build();

            scanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();

            scanFilters = new ArrayList<>();
            scanFilters.add(scanFilter);

            // A Handler made with no Looper argument binds to the calling thread's looper. Here
            // that is the main thread, so the tick loop runs on the same thread as the receivers
            // and never runs at the same time as them.
            myHandle = new Handler();
            handlerRunning = true;

            getSharedPreferencesData();

            // The tick loop, run every 100 ms for the life of the service. Every counter above is
            // measured in these ticks.
            myHandle.post(new Runnable() {
                @Override
                public void run() {
                    // onDestroy clears handlerRunning. The next tick then skips the postDelayed
                    // here, and that ends the loop.
                    if (handlerRunning) {
                        myHandle.postDelayed(this, 100);


                        // The beep needs both alarmActivated and an active scan. Vibration needs
                        // only alarmActivated and starts once, guarded by vibrationAlertStarted,
                        // because vibrate with repeat 0 keeps looping on its own.
                        if (alarmActivated) {
                            soundNotificationCounter += 1;

                            if (soundNotificationCounter >= 30) {
                                soundNotificationCounter = 0;
                                if (state == SCANNING_UNDER_PROGRESS)
                                    AlertSoundMediaPlayer.start();
                            }


                            if (vibrationAlertStarted == false) {
                                vibrationAlertStarted = true;
                                mVibrator.vibrate(pattern, 0);
                            }

                        } else {
                            // With no active alarm, vibration is cancelled on every tick. The
                            // first tick of a later alarm then sees vibrationAlertStarted false
                            // and starts vibration again.
                            soundNotificationCounter = 0;

                            vibrationAlertStarted = false;
                            mVibrator.cancel();
                        }
                        // Counts down the start-up delay, 30 ticks or 3 s. No Bluetooth handling
                        // runs until it reaches 0.
                        if (delayedBluetoothInitTime != 0) {
                            delayedBluetoothInitTime--;
                        }
                        if (delayedBluetoothInitTime == 0) {
                            if (btAdapter.isEnabled()) {
                                // The adapter is on but no scan is running or scheduled. The loop
                                // marks the state as scanning at once, so this branch runs only
                                // once per cycle, and starts the real scan 50 ticks later.
                                if (state == SCANNING_STOPPED) {
                                    notificationTitle = "Keeping an eye on your tyre pressure and temperature";
                                    updateNotificationTitle(notificationTitle);
                                    state = SCANNING_UNDER_PROGRESS;
                                    dealyedScanStartTime = 50;
                                }
                                // Clearing this latch re-arms the Bluetooth-off branch, so turning
                                // the adapter off again raises a new notice.
                                bluetoothTurnOnCommand = false;
                                if (bluetoothRestartCounter != 0) {
                                    bluetoothRestartCounter--;
                                    if (bluetoothRestartCounter == 0) {
                                        // Every 1200 ticks (120 s) the scan is stopped and state
                                        // set to SCANNING_STOPPED. On the next tick the branch
                                        // above schedules a new scan after 5 s. Any exception from
                                        // stopScan is ignored, so the state change still happens.
                                        bluetoothRestartCounter = 60 * 20;

                                        try {
                                            scanner.stopScan(callback);

                                        } catch (Exception e) {

                                        }

                                        state = SCANNING_STOPPED;
                                    }
                                }
                            } else {
                                // The latch makes the off-notice, state reset and broadcast happen
                                // once per off period, not on every tick.
                                if (bluetoothTurnOnCommand == false) {
                                    bluetoothTurnOnCommand = true;

                                    notificationTitle = "Bluetooth is off. Please turn on.";
                                    updateNotificationTitle(notificationTitle);

                                    state = SCANNING_STOPPED;
                                    bluetoothRestartCounter =  60 * 20;

                                    Intent intent1 = new Intent();
                                    intent1.setAction("004");
                                    intent1.putExtra("005", "BLUETOOTH_CONNECTION_STATE");
                                    // The state reply is a string of the form
                                    // "state,alarmEnabled". For example "0,true" means stopped
                                    // with sound enabled.
                                    intent1.putExtra("006", Integer.toString(state) + "," + Boolean.toString(alarmEnabled));
                                    sendBroadcast(intent1);
                                }
                            }
                            // Fires one tick after the countdown reaches 0.
                            // flushPendingScanResults runs before startScan, and the scanner is
                            // fetched again each time because the adapter may have been turned off
                            // and on.
                            if (dealyedScanStartTime != 0) {
                                dealyedScanStartTime--;
                                if (dealyedScanStartTime == 0) {
                                    Toast.makeText(getApplicationContext(),"Scan Start",Toast.LENGTH_LONG).show();
                                    scanner = btAdapter.getBluetoothLeScanner();
                                    scanner.flushPendingScanResults(callback);
                                    scanner.startScan(scanFilters, scanSettings, callback);

                                    // Resets the 120 s restart window from the moment the scan
                                    // actually starts. It then tells the activity the new state in
                                    // the same "state,alarmEnabled" form.
                                    bluetoothRestartCounter = 60 * 20;
                                    state = SCANNING_UNDER_PROGRESS;

                                    Intent intent1 = new Intent();
                                    intent1.setAction("004");
                                    intent1.putExtra("005", "BLUETOOTH_CONNECTION_STATE");
                                    intent1.putExtra("006", Integer.toString(state) + "," + Boolean.toString(alarmEnabled));
                                    sendBroadcast(intent1);
                                }
                            }
                        }

                        // Set to 5 at start-up, so the last stored readings load 500 ms after the
                        // loop begins. At 0 it stays idle.
                        if (getLastDataFromDBTime != 0) {
                            getLastDataFromDBTime--;

                            if (getLastDataFromDBTime == 0) {

                                getLastKnownDataFromDb();

                            }
                        }


                        // Ten ticks make one second of timeCounter. Time spent stopped or waiting
                        // for Bluetooth does not count.
                        if (state == SCANNING_UNDER_PROGRESS) {
                            hundredMsCounter++;

                            if (hundredMsCounter == 10) {
                                hundredMsCounter = 0;

                                timeCounter++;//one sec
                            }
                        } else {
                            hundredMsCounter = 0;
                        }
                    }
                }
            });

            // Receives the scan callback's rebroadcast and passes its hex payload to processData.
            // That processing runs in this onReceive on the main thread.
            fgReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String command;
                    if (intent.getAction().equals(CALL_BACK_TO_SERVICE_COMMAND)) {
                        command = intent.getStringExtra(CALL_BACK_TO_SERVICE_DATA);
                        String payload = intent.getStringExtra(CALL_BACK_TO_SERVICE_PAYLOAD);

                        if (command.contentEquals("NOTIFICATION_DATA")) {
                            processData(payload);
                        }
                    }
                }
            };

            // Commands from the activity. GIVE_BLUETOOTH_CONNECTION_STATE rereads preferences
            // before replying so that alarmEnabled is current. REFRESH_SHARED_PREFERENCES_DATA
            // must reload preferences before copying IDs and reclassifying.
            MainActivityReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String command;
                    if (intent.getAction().equals(ACTIVITY_TO_SERVICE_COMMAND)) {
                        command = intent.getStringExtra(ACTIVITY_TO_SERVICE_DATA);
                        String payload = intent.getStringExtra(ACTIVITY_TO_SERVICE_PAYLOAD);

                        if (command.contentEquals("GIVE_BLUETOOTH_CONNECTION_STATE")) {
                            getSharedPreferencesData();
                            Intent intent1 = new Intent();
                            intent1.setAction("004");
                            intent1.putExtra("005", "BLUETOOTH_CONNECTION_STATE");
                            intent1.putExtra("006", Integer.toString(state) + "," + Boolean.toString(alarmEnabled));
                            sendBroadcast(intent1);
                        } else if (command.contentEquals("REFRESH_SHARED_PREFERENCES_DATA")) {
                            getSharedPreferencesData();
                            refreshSharedPreferencesdata();
                            reCheckValuesWithThresholdValues();
                        } else if (command.contentEquals("MUTE_ALARM")) {
                            alarmEnabled = false;
                            alarmActivated = false;
                        } else if (command.contentEquals("UNMUTE_ALARM")) {
                            alarmEnabled = true;

                            // The alert resumes only if an alert was still recorded. The counter
                            // restarts at 0, so the first beep comes 3 s after unmuting.
                            if (alarmActivatedButDisabled == true) {
                                alarmActivated = true;
                                soundNotificationCounter = 0;
                            }
                        }
                    }
                }
            };

            // Converts each filtered advertisement into a hex string and rebroadcasts it instead
            // of processing it here.
            callback = new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, ScanResult result) {

                    super.onScanResult(callbackType, result);

                    // Reads the raw advertisement bytes at offsets 39 through 45, so the record
                    // must be at least 46 bytes long. Each byte becomes two uppercase hex digits,
                    // giving a 14-character payload. For example the bytes 0x1A and 0x05 become
                    // "1A05".
                    byte[] data = result.getScanRecord().getBytes();
                    StringBuilder sb = new StringBuilder();

                        for (int i = 39; i < 46; i++) {
                            sb.append(String.format("%02X", data[i]));
                        }

                    Intent intent = new Intent();
                    intent.setAction(CALL_BACK_TO_SERVICE_COMMAND);
                    intent.putExtra(CALL_BACK_TO_SERVICE_DATA, "NOTIFICATION_DATA");
                    intent.putExtra(CALL_BACK_TO_SERVICE_PAYLOAD, sb.toString());
                    sendBroadcast(intent);
                }
            };

            // Both receivers use RECEIVER_NOT_EXPORTED, so they take no broadcasts from other
            // apps.
            IntentFilter filter = new IntentFilter();
            filter.addAction(CALL_BACK_TO_SERVICE_COMMAND);
            ContextCompat.registerReceiver(this, fgReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

            IntentFilter filter1 = new IntentFilter();
            filter1.addAction(ACTIVITY_TO_SERVICE_COMMAND);
            ContextCompat.registerReceiver(this, MainActivityReceiver, filter1, ContextCompat.RECEIVER_NOT_EXPORTED);

            // Sets the timers for the first loop ticks: no scan scheduled yet, the database load
            // after 5 ticks and Bluetooth handling after 30.
            dealyedScanStartTime = 0;
            getLastDataFromDBTime = 5;

            delayedBluetoothInitTime = 30;


            // Builds the alert overlay view once. createAlertWindow and clearAlertWindow later add
            // it to and remove it from the window manager.
            wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            // create a new LinearLayout for the alert window
            ll = new LinearLayout(this);
            ll.setBackgroundColor(Color.RED);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400);
            // Replaces the solid red set just above with a translucent red of alpha 66.
            ll.setBackgroundColor(Color.argb(66, 255, 0, 0));
            ll.setLayoutParams(lp);

            // create a TextView for the alert text and set its text
            alertText = new TextView(this);
            alertText.setText("Alert");

            // add the TextView to the LinearLayout
            ViewGroup.LayoutParams textLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            alertText.setLayoutParams(textLp);
            ll.addView(alertText);

        } else {
            Toast.makeText(getApplicationContext(), "service start", Toast.LENGTH_SHORT).show();
        }

        // START_NOT_STICKY: if the system kills the process, the service is not restarted until
        // something starts it again.
        return START_NOT_STICKY;
    }

    /**
     * Clears the static guard so the next start re-runs the full set-up, and stops the tick loop.
     * The cleanup steps share one try block, so an exception at any step skips the steps after it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        serviceAleradyRunning = false;
        handlerRunning = false;
        try {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED) {
                if (btGatt != null) {
                    btGatt.close();
                    btGatt = null;
                }
            }

            unregisterReceiver(fgReceiver);
            unregisterReceiver(MainActivityReceiver);

            mydb.close();
            mVibrator.cancel();
            player.release();
            // The scanner exists only after the first scan has started, so a service destroyed
            // before then skips stopScan.
            if (scanner != null) scanner.stopScan(callback);

        } catch (Exception e) {

        }
    }

    /**
     * Binding is not supported. The activity and service talk only through broadcasts.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * Decodes a hex payload from the scan callback. Bytes 0 to 3 are the sensor ID, byte 4 is
     * pressure, byte 5 is temperature and byte 6 is battery. Only tyres whose stored ID matches
     * are updated, stored and rebroadcast. The payload must have even length and at most 80
     * characters. The overall alarm is re-evaluated over both tyres on every call, even when no
     * tyre matched.
     */
    public void processData(String payload) {

        long tempId;
        int lenOfData = 0;

        // Parses two characters at a time as base-16. For example "1A" becomes 26. A non-hex pair
        // throws NumberFormatException.
        for (int i = 0; i < payload.length(); i+=2) {
            incomingData[lenOfData] = Integer.parseInt(payload.substring(i, i+2),16);
            lenOfData++;
        }

        // Combines four bytes big-endian. The int arithmetic overflows for a first byte of 0x80 or
        // more, and the mask turns the result back into an unsigned 32-bit value. For example 80
        // 00 00 01 gives int -2147483647, which the mask turns into 2147483649.
        tempId = (incomingData[0]*0x1000000+incomingData[1]*0x10000+incomingData[2]*0x100+incomingData[3])&0xFFFFFFFFL;


        for (int i = 0; i < serviceTyreData.length; i++) {

            // Slots with no stored sensor (ID 0) are skipped, so an ID of 0 in a payload never
            // matches.
            if(sensorID[i] != 0) {
                if (tempId == sensorID[i]) {

                    // Temperature is the byte minus 52. For example 0x52 (82) gives 30.
                    serviceTyreData[i].temperature = incomingData[5] - 52;
                    // Pressure is ((b - 2) * 2.5 + 100) / 6.895 - 15, cut to an int. For example b
                    // = 90 gives 320 / 6.895 = 46.41, minus 15 is 31.41, stored as 31.
                    serviceTyreData[i].new_pressure = (int)(((incomingData[4] - 2)*2.5 + 100)/6.895 - 15);
                    // Battery is (b + 150) / 100. For example b = 150 gives 3.0 and b = 140 gives
                    // 2.9.
                    serviceTyreData[i].battery = ((double)incomingData[6]+150)/100;
                    serviceTyreData[i].firstTimeDataReceived = true;
                    serviceTyreData[i].newData = true;
                    serviceTyreData[i].date.setTime((new Date()).getTime());
                    // Very low raw bytes give a negative result from the formula. For example b =
                    // 2 gives 100 / 6.895 - 15, about -0.5, which becomes 0 here.
                    if (serviceTyreData[i].new_pressure < 0) serviceTyreData[i].new_pressure = 0;

                    // Front and rear have their own pressure thresholds. The low test comes first,
                    // so a value at or under the low point is LP even if it also reaches the high
                    // point.
                    if (i == FRONT) {
                        if (serviceTyreData[i].new_pressure <= lowPressureAlertPoint) {
                            serviceTyreData[i].alertStates[0] = LP;
                        } else if (serviceTyreData[i].new_pressure >= highPressureAlertPoint) {
                            serviceTyreData[i].alertStates[0] = HP;
                        } else {
                            serviceTyreData[i].alertStates[0] = CLEAR;
                        }
                    } else if(i == REAR) {
                        if (serviceTyreData[i].new_pressure <= lowPressureAlertPoint_rear) {
                            serviceTyreData[i].alertStates[0] = LP;
                        } else if (serviceTyreData[i].new_pressure >= highPressureAlertPoint_rear) {
                            serviceTyreData[i].alertStates[0] = HP;
                        } else {
                            serviceTyreData[i].alertStates[0] = CLEAR;
                        }
                    }
                    if(serviceTyreData[i].temperature >= highTemperatureAlertPoint) {
                        serviceTyreData[i].alertStates[1] = HT;
                    } else {
                        serviceTyreData[i].alertStates[1] = CLEAR;
                    }

                    if(serviceTyreData[i].battery <= lowBatteryAlertPoint) {
                        serviceTyreData[i].alertStates[2] = LB;
                    } else {
                        serviceTyreData[i].alertStates[2] = CLEAR;
                    }

                    // A tyre is in alarm when any of the three slots is not CLEAR.
                    if(serviceTyreData[i].alertStates[0] == CLEAR && serviceTyreData[i].alertStates[1] == CLEAR && serviceTyreData[i].alertStates[2] == CLEAR) {
                        serviceTyreData[i].alarmState = false;
                    } else {
                        serviceTyreData[i].alarmState = true;
                    }

                    // Writes one row per matched reading, keyed by the stored sensor ID and the
                    // tyre index.
                    mydb.insertData(sensorID[i], i, serviceTyreData[i].new_pressure, serviceTyreData[i].temperature, serviceTyreData[i].battery);


                    // Sends the raw payload to the app under action 2W_004, so the screen can
                    // refresh for the matched tyre.
                    Intent intent = new Intent();
                    intent.setAction("2W_004");
                    intent.putExtra("2W_005", "NOTIFICATION_DATA");
                    intent.putExtra("2W_006", payload);
                    sendBroadcast(intent);
                }
            }
        }

        // Scans both tyres, including one not updated by this payload, so an alarm already
        // recorded on the other tyre keeps the alert on.
        int isAlert = 0;
        for (int i = 0; i < serviceTyreData.length; i++) {
            if (serviceTyreData[i].alarmState == true) isAlert = 1;
        }

        // alarmActivated follows the mute switch, but alarmActivatedButDisabled is set either way
        // so that unmuting can bring the alert back.
        if(isAlert == 1) {
            if (alarmEnabled == true)
                alarmActivated = true;

            alertWindowOpened = true;
            if (!currentNotificationTitle.equals("Alert!!!. Check your tyres. Tap here"))
                updateNotificationTitle("Alert!!!. Check your tyres. Tap here.");

            alarmActivatedButDisabled = true;
        } else {
            alarmActivated = false;
            alarmActivatedButDisabled = false;
            soundNotificationCounter = 0;
            alertWindowOpened = false;
            if (!currentNotificationTitle.equals("Keeping an eye on your tyre pressure & temperature"))
                updateNotificationTitle("Keeping an eye on your tyre pressure & temperature");

        }

        // Every decoded ID is broadcast, matched or not, under TYRE_ID_FOR_LEARN as a decimal
        // string.
        Intent intent = new Intent();
        intent.setAction("2W_004");
        intent.putExtra("2W_005", "TYRE_ID_FOR_LEARN");
        intent.putExtra("2W_006", Long.toString(tempId));
        sendBroadcast(intent);



    }








    /**
     * Decodes packet type 0xA0 as temperature plus pressure and 0xA5 as battery plus pressure. Any
     * other type is ignored. The temperature or battery check runs before checkForAbnormalPressure
     * because that method recomputes alarmState from all three alert slots.
     */
    public void decodePacketType(int packetType, int tyre) {
        switch (packetType) {
            case 0xA0:
                checkForAbnormalTemperature(tyre);
                checkForAbnormalPressure(tyre);
                mydb.insertData(serviceTyreData[tyre].id, tyre, incomingData[0], serviceTyreData[tyre].new_pressure, serviceTyreData[tyre].temperature);
                break;

            case 0xA5:
                checkForAbnormalBatteryVoltage(tyre);
                checkForAbnormalPressure(tyre);
                mydb.insertData(serviceTyreData[tyre].id, tyre, incomingData[0], serviceTyreData[tyre].new_pressure, (int)(serviceTyreData[tyre].battery*10));
                break;
        }
    }

    /**
     * Reads pressure from incomingData[5] with a layout that differs from processData's. It works
     * out a drop rate from the seconds since this tyre's last reading, updates the tyre and then
     * re-evaluates the overall alarm. The pressure state is reclassified only when at least one
     * second has passed since the last reading.
     */
    public void checkForAbnormalPressure(int tyre) {
        // check if new alert is there
        Float tempPressure =  (float) ((incomingData[5] - 2.0) * (95.0) / (262));
        float value = 0.0f;

        // Seconds between readings, from the scan-time clock. Gaps over 10 s or under 1 s give a
        // rate of 0.
        long tempValue = timeCounter - serviceTyreData[tyre].lastDataReceivedTime;

        // pressure drop rate per second, used for the fast loss alert
        if (tempValue > 10) {
            value = 0;
        } else if (tempValue > 0) {
            // Only falling pressure counts. For example, a previous value of 32, a new value of 30
            // and 2 s gives 1.0 per second, which is above the 0.1 fast-loss limit.
            if (Math.round(tempPressure) < serviceTyreData[tyre].new_pressure) {
                value = (float) (serviceTyreData[tyre].new_pressure - Math.round(tempPressure))/(tempValue);
            } else {
                value = 0;
            }
        } else {
            value = 0;
        }


        serviceTyreData[tyre].new_pressure = Math.round(tempPressure);
        // Sensor ID from bytes 1 to 4, big-endian in int arithmetic with no unsigned mask.
        serviceTyreData[tyre].id = incomingData[1] * 0x1000000 + incomingData[2] * 0x10000 + incomingData[3] * 0x100 + incomingData[4];
        serviceTyreData[tyre].lastDataReceivedTime = timeCounter;

        // A decoded pressure of 0 sets the separate pressure field to 1. getLastKnownDataFromDb
        // resets that field to 0.
        if (serviceTyreData[tyre].new_pressure == 0) serviceTyreData[tyre].pressure = 1;

        // LP and HP take priority over FL. A fast drop is reported only while the value is still
        // between the thresholds. With a gap of 0 s the previous pressure state is kept.
        if (tempValue > 0) {
            if (tyre == FRONT) {
                if (serviceTyreData[tyre].new_pressure <= lowPressureAlertPoint) {
                    serviceTyreData[tyre].alertStates[0] = LP;
                } else if (serviceTyreData[tyre].new_pressure >= highPressureAlertPoint) {
                    serviceTyreData[tyre].alertStates[0] = HP;
                } else {
                    if(value > 0.1) {
                        serviceTyreData[tyre].alertStates[0] = FL;
                    } else {
                        serviceTyreData[tyre].alertStates[0] = CLEAR;
                    }
                }
            } else if(tyre == REAR) {
                if (serviceTyreData[tyre].new_pressure <= lowPressureAlertPoint_rear) {
                    serviceTyreData[tyre].alertStates[0] = LP;
                } else if (serviceTyreData[tyre].new_pressure >= highPressureAlertPoint_rear) {
                    serviceTyreData[tyre].alertStates[0] = HP;
                } else {
                    if(value > 0.1) {
                        serviceTyreData[tyre].alertStates[0] = FL;
                    } else {
                        serviceTyreData[tyre].alertStates[0] = CLEAR;
                    }
                }
            }
        }

        // Recomputes alarmState from all slots, including a temperature or battery state set by
        // decodePacketType just before.
        if(serviceTyreData[tyre].alertStates[0] == CLEAR && serviceTyreData[tyre].alertStates[1] == CLEAR && serviceTyreData[tyre].alertStates[2] == CLEAR) {
            serviceTyreData[tyre].alarmState = false;
        } else {
            serviceTyreData[tyre].alarmState = true;
        }

        // Marks the tyre fresh: the age counter is cleared, the timestamp is now, timeOut is
        // cleared and the first reading is noted.
        serviceTyreData[tyre].lastUpdateInSeconds = 0;
        serviceTyreData[tyre].date.setTime((new Date()).getTime());
        serviceTyreData[tyre].timeOut = false;
        serviceTyreData[tyre].firstTimeDataReceived = true;
        int tempAlarmCount = 0;
        for(int i = 0; i < serviceTyreData.length; i++) {
            if(serviceTyreData[i].alarmState == true) tempAlarmCount = 1;
        }
        // Same overall alarm handling as in processData: any alarmed tyre turns the alert on, and
        // none clears it along with the calm title.
        if(tempAlarmCount == 1) {
            if (alarmEnabled == true) {
                alarmActivated = true;
            }

            alertWindowOpened = true;
            if (!currentNotificationTitle.equals("Alert!!!. Check your tyres. Tap here")) {
                updateNotificationTitle("Alert!!!. Check your tyres. Tap here.");
            }
            alarmActivatedButDisabled = true;
        } else {
            alarmActivated = false;
            alarmActivatedButDisabled = false;
            soundNotificationCounter = 0;
            alertWindowOpened = false;
            if (!currentNotificationTitle.equals("Keeping an eye on your tyre pressure & temperature")) {
                updateNotificationTitle("Keeping an eye on your tyre pressure & temperature");
            }
        }


    }

    /**
     * Temperature is incomingData[6] minus 52. For example 117 gives 65, which meets the default
     * 65 limit and sets HT.
     */
    public void checkForAbnormalTemperature(int tyre) {

        serviceTyreData[tyre].temperature = (incomingData[6] - 52);

        if(serviceTyreData[tyre].temperature >= highTemperatureAlertPoint) {
            serviceTyreData[tyre].alertStates[1] = HT;
        } else {
            serviceTyreData[tyre].alertStates[1] = CLEAR;
        }

        serviceTyreData[tyre].temperatureDataReceived = true;
    }



    /**
     * Battery is (incomingData[6] + 150) / 100. For example 140 gives 2.9, which is at or under
     * the default 2.90 and sets LB.
     */
    public void checkForAbnormalBatteryVoltage(int tyre) {

        serviceTyreData[tyre].battery = ((double)incomingData[6] + 150)/100;

        if(serviceTyreData[tyre].battery <= lowBatteryAlertPoint) {
            serviceTyreData[tyre].alertStates[2] = LB;
        } else {
            serviceTyreData[tyre].alertStates[2] = CLEAR;
        }

    }

    /**
     * Channels exist only from Android 8.0 (API 26). Calling this on every start is fine, because
     * the platform keeps a single channel per ID.
     */
    private void createNotificationChannel() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    CHANNEL_ID,
                    "Inactive",
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }
    }

    /**
     * Stores the text first so callers can compare against currentNotificationTitle. The rebuilt
     * notification keeps the pendingIntent from onStartCommand and is posted under ID 1, which
     * replaces the foreground one. The post happens only on API 26 and above.
     */
    public void updateNotificationTitle(String notificationTitleData) {
        currentNotificationTitle = notificationTitleData;

        notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("Tyremate")
                .setContentText(notificationTitleData)
                .setSmallIcon(R.drawable.notification)
                .setContentIntent(pendingIntent)
                .build();

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.notify(1, notification);
        }
    }



    /**
     * Copies the current sensorID slots into the tyre entries and asks the screen to redraw with
     * action 007. Callers must run getSharedPreferencesData first so that the IDs are current.
     */
    public void refreshSharedPreferencesdata() {

        for (int i = 0; i < serviceTyreData.length; i++) {
            if (i == FRONT)
                serviceTyreData[i].id = sensorID[i];
            else if (i == REAR)
                serviceTyreData[i].id = sensorID[i];
        }
        Intent intent = new Intent();
        intent.setAction("007");
        intent.putExtra("008", "REFRESH_SCREEN_DATA");
        intent.putExtra("009", "");
        sendBroadcast(intent);
    }

    /**
     * Reclassifies stored readings against freshly loaded thresholds without new sensor data.
     * Tyres with no stored ID or no reading yet are skipped. The battery slot is left untouched
     * while battery is 0, meaning no battery value has arrived.
     */
    public void reCheckValuesWithThresholdValues() {
        for (int i = 0; i < serviceTyreData.length; i++) {
            if (sensorID[i] != 0 && serviceTyreData[i].firstTimeDataReceived == true) {
                if (i == FRONT) {
                    if (serviceTyreData[i].new_pressure <= lowPressureAlertPoint) {
                        serviceTyreData[i].alertStates[0] = LP;
                    } else if (serviceTyreData[i].new_pressure >= highPressureAlertPoint) {
                        serviceTyreData[i].alertStates[0] = HP;
                    } else {
                        serviceTyreData[i].alertStates[0] = CLEAR;
                    }
                } else if(i == REAR) {
                    if (serviceTyreData[i].new_pressure <= lowPressureAlertPoint_rear) {
                        serviceTyreData[i].alertStates[0] = LP;
                    } else if (serviceTyreData[i].new_pressure >= highPressureAlertPoint_rear) {
                        serviceTyreData[i].alertStates[0] = HP;
                    } else {
                        serviceTyreData[i].alertStates[0] = CLEAR;
                    }
                }

                if(serviceTyreData[i].temperature >= highTemperatureAlertPoint) {
                    serviceTyreData[i].alertStates[1] = HT;
                } else {
                    serviceTyreData[i].alertStates[1] = CLEAR;
                }

                if (serviceTyreData[i].battery != 0) {
                    if(serviceTyreData[i].battery <= lowBatteryAlertPoint) {
                        serviceTyreData[i].alertStates[2] = LB;
                    } else {
                        serviceTyreData[i].alertStates[2] = CLEAR;
                    }
                }

                if(serviceTyreData[i].alertStates[0] == CLEAR && serviceTyreData[i].alertStates[1] == CLEAR && serviceTyreData[i].alertStates[2] == CLEAR) {
                    serviceTyreData[i].alarmState = false;
                } else {
                    serviceTyreData[i].alarmState = true;
                }

            }
        }

        int tempAlarmCount = 0;


            for (int i = 0; i < serviceTyreData.length; i++) {
                if (serviceTyreData[i].alarmState == true)
                    tempAlarmCount = 1;
            }
        // An alarm sets the alert title on every call. With no alarm, sound and the pending flag
        // are cleared, but the title is left as it is.
        if(tempAlarmCount == 1) {
            if (alarmEnabled == true)
                alarmActivated = true;
            updateNotificationTitle("Alert!!!. Check your tyres. Tap here");
            alarmActivatedButDisabled = true;
        } else {
            alarmActivated = false;
            alarmActivatedButDisabled = false;
            soundNotificationCounter = 0;
        }
    }


    /**
     * Loads the sensor IDs and all thresholds. When a key is missing the defaults are: pressure
     * low 27 and high 40 for each tyre, temperature 65 and battery 2.90.
     */
    public void getSharedPreferencesData() {

        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);

        sensorID[0] = (sharedPreferences.getLong("F-ID", 0)) ;   // front sensor id
        sensorID[1] = (sharedPreferences.getLong("R-ID", 0));   // rear sensor id


        lowPressureAlertPoint = sharedPreferences.getInt("LOW_P_F", 27);
        highPressureAlertPoint = sharedPreferences.getInt("HIGH_P_F", 40);
        lowPressureAlertPoint_rear = sharedPreferences.getInt("LOW_P_R", 27);
        highPressureAlertPoint_rear = sharedPreferences.getInt("HIGH_P_R", 40);
        highTemperatureAlertPoint = sharedPreferences.getInt("HIGH_T", 65);
        // Going through Float.toString gives the float's shortest decimal text, so 2.90f becomes
        // the double 2.9 rather than the widened 2.9000000953674316. A decoded battery of exactly
        // 2.9 then compares as equal.
        lowBatteryAlertPoint = Double.parseDouble(Float.toString(sharedPreferences.getFloat("LOW_V", 2.90f)));

    }

    /**
     * Restores each tyre from the newest database row for its stored ID. It reclassifies pressure
     * and temperature, keeps the existing battery alert slot, and then re-evaluates the overall
     * alarm. The cursor is closed on every branch. mydb must already exist, which the 500 ms
     * start-up delay ensures.
     */
    public void getLastKnownDataFromDb() {
        Cursor res;

        for(int i = 0; i < serviceTyreData.length; i++) {
            // The query runs even for ID 0. The branch below then skips that slot.
            res = mydb.getLastData(Long.toString(sensorID[i]));

            if (res.getCount() == 0) {
                res.close();
                continue;
            } else if(sensorID[i] == 0) {
                res.close();
                continue;
            } else {
                // Columns are read by position: 0 is the ID text, 1 pressure, 2 temperature, 3
                // battery and 4 the timestamp text.
                res.moveToLast();

                serviceTyreData[i].new_pressure = res.getInt(1);
                serviceTyreData[i].id = Long.parseLong(res.getString(0));
                serviceTyreData[i].temperature = res.getInt(2);
                serviceTyreData[i].battery = res.getDouble(3);
                serviceTyreData[i].pressure = 0;

                // A timestamp that does not parse leaves the entry's existing date in place.
                try {
                    serviceTyreData[i].date = dateFormat.parse(res.getString(4));
                } catch(Exception e) {

                }
                res.close();

                if (i == FRONT) {
                    if (serviceTyreData[i].new_pressure <= lowPressureAlertPoint) {
                        serviceTyreData[i].alertStates[0] = LP;
                    } else if (serviceTyreData[i].new_pressure >= highPressureAlertPoint) {
                        serviceTyreData[i].alertStates[0] = HP;
                    } else {
                        serviceTyreData[i].alertStates[0] = CLEAR;
                    }
                } else if (i == REAR) {
                    if (serviceTyreData[i].new_pressure <= lowPressureAlertPoint_rear) {
                        serviceTyreData[i].alertStates[0] = LP;
                    } else if (serviceTyreData[i].new_pressure >= highPressureAlertPoint_rear) {
                        serviceTyreData[i].alertStates[0] = HP;
                    } else {
                        serviceTyreData[i].alertStates[0] = CLEAR;
                    }
                }

                if (serviceTyreData[i].temperature >= highTemperatureAlertPoint) {
                    serviceTyreData[i].alertStates[1] = HT;
                } else {
                    serviceTyreData[i].alertStates[1] = CLEAR;
                }

                serviceTyreData[i].temperatureDataReceived = true;

                if (serviceTyreData[i].alertStates[0] == CLEAR && serviceTyreData[i].alertStates[1] == CLEAR && serviceTyreData[i].alertStates[2] == CLEAR) {
                    serviceTyreData[i].alarmState = false;
                } else {
                    serviceTyreData[i].alarmState = true;
                }

                serviceTyreData[i].lastUpdateInSeconds = 0;
                serviceTyreData[i].timeOut = false;
                serviceTyreData[i].firstTimeDataReceived = true;
                serviceTyreData[i].temperatureDataReceived = true;
            }
        }

        int tempAlarmCount = 0;


            for (int i = 0; i < serviceTyreData.length; i++) {
                if (serviceTyreData[i].alarmState == true)
                    tempAlarmCount = 1;
            }
        // Same rule as in reCheckValuesWithThresholdValues: any alarmed tyre turns the alert and
        // alert title on, and none clears sound and flags without changing the title.
        if(tempAlarmCount == 1) {
            if (alarmEnabled == true)
                alarmActivated = true;
            updateNotificationTitle("Alert!!!. Check your tyres. Tap here");
            alarmActivatedButDisabled = true;
        } else {
            alarmActivated = false;
            alarmActivatedButDisabled = false;
            soundNotificationCounter = 0;
        }
    }

    /**
     * Shows the prepared overlay as a 500 by 200 window at the screen centre. It cannot take
     * focus, so touches and keys reach the app underneath.
     */
    public void createAlertWindow() {

        // TYPE_APPLICATION_OVERLAY needs the draw-over-apps permission, and adding a view that is
        // already attached throws. Both cases are caught and ignored.
        try {
            // specify the size and position of the alert window
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                    500, // width
                    200, // height
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, // type (system alert window)
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, // flags (not focusable)
                    PixelFormat.TRANSLUCENT // format
            );
            lp.gravity = Gravity.CENTER;
            lp.x = 0;
            lp.y = 0;

            // add the LinearLayout to the WindowManager to display the alert window
            wm.addView(ll, lp);

        } catch (Exception e) {

        }

    }

    /**
     * Removes the overlay. Removing a view that is not attached throws, and the catch ignores it,
     * so calling this twice does no harm.
     */
    public void clearAlertWindow() {

        try {
            // remove the alert window
            wm.removeView(ll);

        } catch (Exception e) {

        }

    }
}
