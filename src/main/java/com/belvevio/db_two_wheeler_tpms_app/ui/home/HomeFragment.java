/*
 * Drives a two-tyre home screen that shows front and rear pressure arcs, temperatures, alert icons
 * and a bike image, all read from the static live or demo tyre packet arrays of
 * DBTwoWheelerForeGroundService. Three paths feed the screen. A broadcast receiver calls
 * unPackAndDisplayData when the service sends notification data. A 500 ms handler runs countdowns
 * that trigger getLatestDataFromService, getCurrentStatus or clearDataOnScreen, and once a second
 * it refreshes the "ago" labels. A 25 ms handler moves each displayed pressure one unit at a time
 * toward the newest reading. Overlay panels dim the screen to 0.4 alpha and switch arc
 * clickability, and onCreateView registers the receiver and starts both loops, which onDestroyView
 * stops.
 */
package com.belvevio.db_two_wheeler_tpms_app.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.akexorcist.roundcornerprogressbar.TextRoundCornerProgressBar;
import com.github.lzyzsd.circleprogress.ArcProgress;
import com.belvevio.db_two_wheeler_tpms_app.DBTwoWheelerForeGroundService;
import com.belvevio.db_two_wheeler_tpms_app.DataPacket;
import com.belvevio.db_two_wheeler_tpms_app.DatabaseHelper;
import com.belvevio.two_wheeler_tpms_app.R;

import java.util.Date;

/**
 * Many fields are static, so their values outlive a single view and carry over when the fragment's
 * view is created again in the same process.
 */
public class HomeFragment extends Fragment {

    /**
     * Stays true only until the first onCreateView in the process. Later creations take the
     * not-fresh branch, which hides the arcs and leaves the bike image alone.
     */
    public static boolean freshStart = true;
    /**
     * The receiver registers for this action and reads the extra keyed by
     * SERVICE_TO_FRAGMENT_DATA. Only the value "NOTIFICATION_DATA" leads to a redraw.
     */
    public static final String SERVICE_TO_FRAGMENT_COMMAND = "2W_004";
    public static final String SERVICE_TO_FRAGMENT_DATA = "2W_005";
    public static final String SERVICE_TO_FRAGMENT_PAYLOAD = "2W_006";
    public static boolean showRPM = false;
    /**
     * A countdown in 500 ms ticks. While it is nonzero the 25 ms loop leaves pressures alone, and
     * when it reaches zero getLatestDataFromService runs.
     */
    public static int delayedDisplayTest = 0;
    public static int waitTillNoBluetoothDeviceConfiguredScreenAppear = 0;
    public static int waitForBluetoothDeviceConnect = 0;
    public static int reshowDataTime = 0;
    /**
     * Set in onCreateView from the service state. It chooses the warning text and decides whether
     * the timed load fills the arcs or clears them.
     */
    public static boolean bluetoothConnected = false;
    public static int waitForSendingFirstCommandToDevice = 0;
    /**
     * A countdown in 500 ms ticks. When it runs out, the screen is loaded from the service if
     * connected or in demo mode, and cleared otherwise.
     */
    public static int getLastDataFromDBTime = 0;
    /**
     * Holds one packet per tyre, indexed by FRONT (0) and REAR (1). In demo mode
     * getLatestDataFromService replaces these entries with the service's own demo packets.
     */
    public static DataPacket tyreData[] = new DataPacket[2];

    public static final String PREFERENCES_FILE_NAME = "MyAppPreferences";
    public Integer[] incomingData = new Integer[20];
    BroadcastReceiver fgReceiver;
    /**
     * Loaded from the "F-ID" and "R-ID" preferences. When both are zero and demo mode is off, the
     * QR pairing dialog is shown.
     */
    private long FrontID = 0;
    private long RearID = 0;
    private long fixedID[] = new long[2];
    /**
     * Alert points and units come from preferences in getSharedPreferencesData, with defaults 27,
     * 40, 65 and 2.2. pressureUnit 0, 1 and 2 select PSI, kPa and bar, and temperatureUnit 0 and 1
     * select Celsius and Fahrenheit.
     */
    public int lowPressureAlertPoint = 0;
    public int highPressureAlertPoint = 0;
    public int pressureUnit = 0;
    public int highTemperatureAlertPoint = 0;
    public int temperatureUnit = 0;
    public double lowBatteryAlertPoint = 0;
    public Date presentTime = new Date();
    public final int FRONT = 0, REAR = 1;
    /**
     * Codes compared with a packet's alertStates entries. Slot 0 holds the pressure alert, whose
     * LP, HP and FL values each pick their own red icon.
     */
    final int CLEAR = 0, LP = 1, HP = 2, FL = 3, HT = 4, LB = 5;
    Handler handler, animatedUpdatedHandler;
    /**
     * handlerRunning keeps both loops posting themselves again. animatedUpdatedHandlerRunning
     * stays false until the first getLatestDataFromService, so the arcs do not step before the
     * screen is loaded.
     */
    Boolean handlerRunning, animatedUpdatedHandlerRunning;

    /**
     * Bitmask of healthy tyres: bit 0 is front and bit 1 is rear, and a bit is set when that tyre
     * has data and no alarm. The value 31 matches none of updateBikeImage's cases, so the current
     * image stays as it is.
     */
    public int vehicleErrorState = 31;
    /**
     * Flips on each 500 ms tick, so it alternates once per half second.
     */
    public boolean alertToggle = false;
    /**
     * Counts 500 ms ticks so the update-time labels are refreshed on every second tick, once per
     * second.
     */
    public int secondFlag = 0;
    public ImageView PressureAlertSymbol[] = new ImageView[2];
    public ImageView TemperatureAlertSymbol[] = new ImageView[2];
    public ImageView BatteryAlertSymbol[] = new ImageView[2];
    public ImageView WarningAlertSymbol[]  = new ImageView[2];
    public ImageView centerBikeImage, bluetoothSymbolImage;
    LinearLayout home_fragment;
    private ArcProgress arcProgress[] = new ArcProgress[2];
    public TextView updateTime[] = new TextView[2];
    DatabaseHelper mydb;
    int dialogWarning_details = 0;
    /**
     * True while the warning details panel is open, so a tap on the background can close it.
     */
    boolean warning_touch = false;
    TextView sensor_ID, zero_status, warning_text, tire_position;
    public LinearLayout battery_optimization_dialog;
    LinearLayout qrscreen_show_dialog, warning_details;
    public TextView btn_dialogOk_demo;
    TextView qrscreen_show_dialogdemo_modeButton;
    public TextView demo_dialog_status;
    public Button battery_optimization_dialogokButton;
    ImageView qrscreen_show_dialogQRButton;
    ImageView qrscreen_show_dialogmanualButton;
    Button battery_layout_close, warning_okbutton;
    /**
     * Mirrors the "ModeEnableDisable" preference. "0" shows the demo-mode notice, "1" shows the
     * back-to-live notice, and any other value shows neither.
     */
    public String ModeEnabledDisabled = "";

    Double current_battery;
    TextRoundCornerProgressBar batteryMeterView;
    public LinearLayout changed_mode;
    /**
     * Loaded from preferences with a default of true, so the battery optimization dialog shows
     * until its OK button stores false.
     */
    Boolean batteryOptimizeMessageDisplay;
    Animation zoom_in, zoom_out;
    FrameLayout battery_layout;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The DatabaseHelper and the preference read come first, because the dialog choices at the
        // end of this method use FrontID, RearID, batteryOptimizeMessageDisplay and
        // ModeEnabledDisabled.
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        mydb = new DatabaseHelper(getContext());
        getSharedPreferencesData();

        PressureAlertSymbol[0] = root.findViewById(R.id.FrontTyreAlert1Image);
        PressureAlertSymbol[1] = root.findViewById(R.id.RearTyreAlert1Image);
        TemperatureAlertSymbol[0] = root.findViewById(R.id.FrontTyreAlert2Image);
        TemperatureAlertSymbol[1] = root.findViewById(R.id.RearTyreAlert2Image);
        BatteryAlertSymbol[0] = root.findViewById(R.id.FrontTyreAlert3Image);
        BatteryAlertSymbol[1] = root.findViewById(R.id.RearTyreAlert3Image);
        WarningAlertSymbol[0] = root.findViewById(R.id.FrontTyreAlert4Image);
        WarningAlertSymbol[1] = root.findViewById(R.id.RearTyreAlert4Image);

        centerBikeImage = root.findViewById(R.id.BikeImageView);

        // The periodic loop is allowed to run right away, but pressure stepping waits until
        // getLatestDataFromService sets animatedUpdatedHandlerRunning.
        handlerRunning = true;
        handler = new Handler();
        animatedUpdatedHandlerRunning = false;
        animatedUpdatedHandler = new Handler();

        home_fragment = root.findViewById(R.id.home_fragment_layer_one);
        battery_layout = root.findViewById(R.id.battery_layout);
        sensor_ID = root.findViewById(R.id.sensor_ID);
        tire_position = root.findViewById(R.id.tire_position);
        battery_layout_close = root.findViewById(R.id.battery_layout_close);
        zero_status = root.findViewById(R.id.zero_status);

        qrscreen_show_dialog = root.findViewById(R.id.qrscreen_show_dialog);
        qrscreen_show_dialogQRButton = root.findViewById(R.id.QR_img);
        qrscreen_show_dialogmanualButton = root.findViewById(R.id.manual_pairing_btn);
        qrscreen_show_dialogdemo_modeButton = root.findViewById(R.id.demo_mode);
        warning_text = root.findViewById(R.id.warning_text);

        batteryMeterView = root.findViewById(R.id.progressBarCustom);
        // The battery bar runs from 0 to 100 to match the percentage from batteryCalculation.
        batteryMeterView.setMax(100);

        battery_optimization_dialog = root.findViewById(R.id.battery_optimization_dialog);
        battery_optimization_dialogokButton = root.findViewById(R.id.battery_optimization_dialogokButton);

        changed_mode = root.findViewById(R.id.changed_mode);
        demo_dialog_status = root.findViewById(R.id.demo_dialog_status);
        btn_dialogOk_demo = root.findViewById(R.id.btn_dialogOk_demo);
        warning_details = root.findViewById(R.id.warning_details_dialog);
        warning_okbutton = root.findViewById(R.id.warning_details_dialogokButton);

        btn_dialogOk_demo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // zoom_in and zoom_out are loaded further down in this method. That still works
                // because click listeners fire only after onCreateView has returned.
                changed_mode.setVisibility(View.INVISIBLE);
                changed_mode.setAnimation(zoom_out);
                home_fragment.setAlpha(1f);
                qrscreen_show_dialog.setAlpha(1f);

                // The arcs are made clickable again only if the QR pairing dialog is not on
                // screen, so that dialog still blocks the arcs behind it.
                if (qrscreen_show_dialog.getVisibility() == View.INVISIBLE || qrscreen_show_dialog.getVisibility() == View.GONE) {
                    ArcClickableTrue();
                }

                // Storing "5" means neither the "0" nor the "1" branch in onCreateView or
                // getCurrentStatus shows the mode notice again.
                ModeEnabledDisabled = "5";
                SharedPreferences sharedPreferences = getContext().getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("ModeEnableDisable", ModeEnabledDisabled);
                editor.apply();
            }
        });

        // Click Event to dismiss warning details dialog if show
        home_fragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the background dismisses the warning details only while warning_touch
                // is set; arc taps are re-enabled unless the battery panel is still open.
                if (warning_touch) {
                    warning_details.setVisibility(View.INVISIBLE);
                    warning_details.startAnimation(zoom_out);
                    home_fragment.setAlpha(1f);
                    warning_touch = false;
                }

                //Notifying the Arc touch if warning message disappears
                if (!warning_touch && battery_layout.getVisibility() != View.VISIBLE) {
                    arcProgress[0].setClickable(true);
                    arcProgress[1].setClickable(true);
                }
            }
        });

        qrscreen_show_dialogQRButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends a broadcast with action "010" instead of navigating directly. Extra "012"
                // carries "5" here and "2" for the manual pairing button, and that is the only
                // difference between the two.
                Intent bluetoothSetup = new Intent();
                bluetoothSetup.setAction("010");
                bluetoothSetup.putExtra("011", "NAVIGATE_TO_SCREEN");
                bluetoothSetup.putExtra("012", "5");
                getActivity().sendBroadcast(bluetoothSetup);
            }
        });

        qrscreen_show_dialogmanualButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent bluetoothSetup = new Intent();
                bluetoothSetup.setAction("010");
                bluetoothSetup.putExtra("011", "NAVIGATE_TO_SCREEN");
                bluetoothSetup.putExtra("012", "2");
                getActivity().sendBroadcast(bluetoothSetup);
            }
        });

        qrscreen_show_dialogdemo_modeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Entering demo mode closes the pairing dialog first, because the QR check in
                // getCurrentStatus no longer applies once demoMode is true.
                qrscreen_show_dialog.setVisibility(View.INVISIBLE);
                qrscreen_show_dialog.startAnimation(zoom_out);
                home_fragment.setAlpha(1f);

                DBTwoWheelerForeGroundService.demoMode = true;
                ModeEnabledDisabled = "0";
                SharedPreferences sharedPreferences = getContext().getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("ModeEnableDisable", ModeEnabledDisabled);
                editor.apply();
                // Setting the countdown to 1 makes the next 500 ms tick call
                // getLatestDataFromService, which reads the demo packets because demoMode is now
                // true. That tick also calls getCurrentStatus, which reads back "0" and shows the
                // "You are in Demo mode" notice.
                getLastDataFromDBTime = 1;
                reshowDataTime = 1;

                Intent bluetoothSetup = new Intent();
                bluetoothSetup.setAction("010");
                bluetoothSetup.putExtra("011", "ENTER-DEMO");
                bluetoothSetup.putExtra("012", "0");
                getActivity().sendBroadcast(bluetoothSetup);

                // Ask for the screen data to be refreshed
                Intent homeToFragment = new Intent();
                homeToFragment.setAction("007");
                homeToFragment.putExtra("008", "REFRESH_SCREEN_DATA");
                homeToFragment.putExtra("009", "");
                getActivity().sendBroadcast(homeToFragment);
            }
        });

        // Battery back press
        battery_layout_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the battery panel also hides zero_status, which setBatteryProgress shows
                // for readings of 15% or less, so it does not carry over to the next tyre opened.
                battery_layout.setVisibility(View.INVISIBLE);
                battery_layout.startAnimation(zoom_out);
                home_fragment.setAlpha(1f);
                zero_status.setVisibility(View.INVISIBLE);

                // Enable the Arc touch
                ArcClickableTrue();
            }
        });

        WarningAlertSymbol[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 1 marks the front tyre and 2 the rear. The warning text is chosen from the
                // connection state, whether a sensor ID is set and whether data has arrived. If no
                // branch matches, warning_text keeps its previous text.
                dialogWarning_details = 1;
                showWarningDialog_details(dialogWarning_details);

                //Warning Message for Fornt Tire
                if (bluetoothConnected && DBTwoWheelerForeGroundService.serviceTyreData[0].id != 0 && !DBTwoWheelerForeGroundService.serviceTyreData[0].firstTimeDataReceived) {
                    warning_text.setText("Please drive the vehicle for 3minutes (or) \n inflate/deflate the spare tyre for the data to appear in the screen.");
                } else if (!bluetoothConnected && DBTwoWheelerForeGroundService.serviceTyreData[0].id != 0 && !DBTwoWheelerForeGroundService.serviceTyreData[0].firstTimeDataReceived) {
                    warning_text.setText("Please connect to the Bluetooth Device");
                } else if (bluetoothConnected && DBTwoWheelerForeGroundService.serviceTyreData[0].id == 0 && !DBTwoWheelerForeGroundService.serviceTyreData[0].firstTimeDataReceived) {
                    warning_text.setText("Please configure tyre ID");
                }

            }
        });


        WarningAlertSymbol[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works like the front handler but reads packet index 1 of the live service array.
                dialogWarning_details = 2;
                showWarningDialog_details(dialogWarning_details);

                //Warning Message for back Tire
                if (bluetoothConnected && DBTwoWheelerForeGroundService.serviceTyreData[1].id != 0 && !DBTwoWheelerForeGroundService.serviceTyreData[1].firstTimeDataReceived) {
                    warning_text.setText("Please drive the vehicle for 3minutes (or) \n inflate/deflate the spare tyre for the data to appear in the screen.");
                } else if (!bluetoothConnected && DBTwoWheelerForeGroundService.serviceTyreData[1].id != 0 && !DBTwoWheelerForeGroundService.serviceTyreData[1].firstTimeDataReceived) {
                    warning_text.setText("Please connect to the Bluetooth Device");
                } else if (bluetoothConnected && DBTwoWheelerForeGroundService.serviceTyreData[1].id == 0 && !DBTwoWheelerForeGroundService.serviceTyreData[1].firstTimeDataReceived) {
                    warning_text.setText("Please configure tyre ID");
                }
            }
        });

        warning_okbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the background tap, the OK button re-enables the arcs without checking
                // whether the battery panel is open.
                warning_details.setVisibility(View.INVISIBLE);
                warning_details.startAnimation(zoom_out);
                home_fragment.setAlpha(1f);
                warning_touch = false;

                ArcClickableTrue();
            }
        });


        zoom_in = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in);
        zoom_out = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_out);

        // Progress is always set in PSI values, so a maximum of 60 fills the arc at 60 PSI
        // whatever unit the label shows. "---" is the placeholder shown until data arrives.
        arcProgress[0] = root.findViewById(R.id.Front);
        arcProgress[0].setMax(60);
        arcProgress[0].setStrokeWidth(10);
        arcProgress[0].setUnfinishedStrokeColor(getResources().getColor(com.balsikandar.crashreporter.R.color.black));
        arcProgress[0].setProgress(0);
        arcProgress[0].setTextColor(Color.WHITE);
        arcProgress[0].setSuffixText("");
        arcProgress[0].setText("---");
        arcProgress[0].setBottomText("");
        arcProgress[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the battery panel for the front sensor with its ID shown in upper-case
                // hex, for example 0x1A2B shows "1A2B". batteryCalculation must run before
                // setBatteryProgress because it stores current_battery, which setBatteryProgress
                // checks.
                battery_layout.setVisibility(View.VISIBLE);
                String FrontTyre = "Front";
                tire_position.setText(FrontTyre);
                battery_layout.startAnimation(zoom_in);
                home_fragment.setAlpha((float) 0.4);
                sensor_ID.setText(Long.toHexString(DBTwoWheelerForeGroundService.serviceTyreData[0].id).toUpperCase());
                int batterystatus = batteryCalculation(0);
                setBatteryProgress(batterystatus);

                // Clickable Arc False
                ArcClickableFalse();
            }
        });


        arcProgress[1] = root.findViewById(R.id.Rear);
        arcProgress[1].setMax(60);
        arcProgress[1].setStrokeWidth(10);
        arcProgress[1].setUnfinishedStrokeColor(getResources().getColor(com.balsikandar.crashreporter.R.color.black));
        arcProgress[1].setProgress(0);
        arcProgress[1].setTextColor(Color.WHITE);
        arcProgress[1].setSuffixText("");
        arcProgress[1].setText("---");
        arcProgress[1].setBottomText("");
        arcProgress[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works like the front arc handler but uses packet index 1 and the "Rear" label.
                battery_layout.setVisibility(View.VISIBLE);
                String RearTyre = "Rear";
                tire_position.setText(RearTyre);
                battery_layout.startAnimation(zoom_in);
                sensor_ID.setText(Long.toHexString(DBTwoWheelerForeGroundService.serviceTyreData[1].id).toUpperCase());
                home_fragment.setAlpha((float) 0.4);
                int batterystatus = batteryCalculation(1);
                setBatteryProgress(batterystatus);

                // Clickable Arc False
                ArcClickableFalse();
            }
        });


        updateTime[0] = root.findViewById(R.id.FrontUpdateTime);
        updateTime[1] = root.findViewById(R.id.RearUpdateTime);


        // A scanning service is what this fragment treats as a connected device. The warning
        // texts and the data loads depend on this flag.
        if (DBTwoWheelerForeGroundService.state == DBTwoWheelerForeGroundService.SCANNING_UNDER_PROGRESS) {
            bluetoothConnected = true;
        } else {
            bluetoothConnected = false;
        }

        if (freshStart) {
            // Only the first view creation animates the bike and gives tyreData fresh packets.
            // vehicleErrorState 0 makes updateBikeImage show the "oo" image.
            freshStart = false;

            vehicleErrorState = 0;
            Animation translate_y_axis = AnimationUtils.loadAnimation(getContext(), R.anim.translateyaxis);
            centerBikeImage.startAnimation(translate_y_axis);

            for (int i = 0; i < tyreData.length; ++i) {
                tyreData[i] = new DataPacket();

            }
            updateBikeImage();

        } else {   //Not-freshStart
            // Later creations hide the arcs until getLatestDataFromService makes them visible.
            // Setting 31 keeps updateBikeImage from changing the image.
            vehicleErrorState = 31;
            for (int i = 0; i < tyreData.length; ++i) {
                arcProgress[i].setVisibility(View.INVISIBLE);
            }
        }

        // Broadcast Receiver
        fgReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the notification command redraws the screen. The payload extra is read, but
                // its value is not stored.
                if (intent.getAction().equals(SERVICE_TO_FRAGMENT_COMMAND)) {
                    String serviceData = intent.getStringExtra(SERVICE_TO_FRAGMENT_DATA);

                    intent.getStringExtra(SERVICE_TO_FRAGMENT_PAYLOAD);

                    if (serviceData.contentEquals("NOTIFICATION_DATA")) {

                        unPackAndDisplayData();
                    }
                }
            }
        };

        // Runs every 25 ms and moves each displayed pressure one unit toward new_pressure. After
        // getLatestDataFromService resets pressure to 0, a reading of 32 takes 32 steps, about 800
        // ms, to reach the arc. The loop steps only while delayedDisplayTest is 0 and the tyre has
        // a sensor ID.
        animatedUpdatedHandler.post(new Runnable() {
            @Override
            public void run() {
                if (handlerRunning) {
                    animatedUpdatedHandler.postDelayed(this, 25); //milliSeconds
                    if (animatedUpdatedHandlerRunning) {
                        // In Demo Mode
                        if (DBTwoWheelerForeGroundService.demoMode) {

                            // In demo mode the steps are written into the service's demo packets,
                            // the same objects tyreData holds after getLatestDataFromService.
                            for (int i=0; i<DBTwoWheelerForeGroundService.serviceTyreDataDemo.length; i++) {
                                if ((DBTwoWheelerForeGroundService.serviceTyreDataDemo[i].new_pressure != DBTwoWheelerForeGroundService.serviceTyreDataDemo[i].pressure) &&
                                        (DBTwoWheelerForeGroundService.serviceTyreDataDemo[i].id != 0) && (delayedDisplayTest == 0)) {
                                    if (DBTwoWheelerForeGroundService.serviceTyreDataDemo[i].new_pressure > DBTwoWheelerForeGroundService.serviceTyreDataDemo[i].pressure) {
                                        ++(DBTwoWheelerForeGroundService.serviceTyreDataDemo[i].pressure);
                                    } else {
                                        --(DBTwoWheelerForeGroundService.serviceTyreDataDemo[i].pressure);
                                    }

                                    // The arc position uses the raw PSI value and only the label
                                    // is converted. For example, 30 shows "30" PSI, "207" kPa (30
                                    // × 6.89476 = 206.84, rounded) or "2.1" bar (2.068 formatted
                                    // to one decimal). Other unit codes leave the arc as it is.
                                    switch (pressureUnit) {
                                        case 0:
                                            arcProgress[i].setSuffixText("PSI");
                                            arcProgress[i].setProgress(DBTwoWheelerForeGroundService.serviceTyreDataDemo[i].pressure);
                                            arcProgress[i].setText(Integer.toString(DBTwoWheelerForeGroundService.serviceTyreDataDemo[i].pressure));
                                            break;
                                        case 1:
                                            arcProgress[i].setSuffixText("kPa");
                                            arcProgress[i].setProgress(DBTwoWheelerForeGroundService.serviceTyreDataDemo[i].pressure);
                                            arcProgress[i].setText(Integer.toString(convertToKPa(DBTwoWheelerForeGroundService.serviceTyreDataDemo[i].pressure)));
                                            break;
                                        case 2:
                                            arcProgress[i].setSuffixText("bar");
                                            arcProgress[i].setProgress(DBTwoWheelerForeGroundService.serviceTyreDataDemo[i].pressure);
                                            arcProgress[i].setText(String.format("%.1f", convertToBar(DBTwoWheelerForeGroundService.serviceTyreDataDemo[i].pressure)));
                                            break;
                                    }

                                }
                            }

                        } else { // Not in DEMO MODE
                            // Each tyre has its own try block. A failure on one tyre shows a short
                            // toast and the loop moves on to the next tyre in the same tick.
                            for (int i = 0; i < DBTwoWheelerForeGroundService.serviceTyreData.length; ++i) {
                                try {
                                    if ((DBTwoWheelerForeGroundService.serviceTyreData[i].new_pressure !=
                                            DBTwoWheelerForeGroundService.serviceTyreData[i].pressure) &&
                                            (DBTwoWheelerForeGroundService.serviceTyreData[i].id != 0) &&
                                            (delayedDisplayTest == 0)) {
                                        if (DBTwoWheelerForeGroundService.serviceTyreData[i].new_pressure >
                                                DBTwoWheelerForeGroundService.serviceTyreData[i].pressure) {
                                            ++(DBTwoWheelerForeGroundService.serviceTyreData[i].pressure);
                                        } else {
                                            --(DBTwoWheelerForeGroundService.serviceTyreData[i].pressure);
                                        }

                                        switch (pressureUnit) {
                                            case 0:
                                                arcProgress[i].setSuffixText("PSI");
                                                arcProgress[i].setProgress(DBTwoWheelerForeGroundService.serviceTyreData[i].pressure);
                                                arcProgress[i].setText(Integer.toString(DBTwoWheelerForeGroundService.serviceTyreData[i].pressure));
                                                break;
                                            case 1:
                                                arcProgress[i].setSuffixText("kPa");
                                                arcProgress[i].setProgress(DBTwoWheelerForeGroundService.serviceTyreData[i].pressure);
                                                arcProgress[i].setText(Integer.toString(convertToKPa(DBTwoWheelerForeGroundService.serviceTyreData[i].pressure)));
                                                break;
                                            case 2:
                                                arcProgress[i].setSuffixText("bar");
                                                arcProgress[i].setProgress(DBTwoWheelerForeGroundService.serviceTyreData[i].pressure);
                                                arcProgress[i].setText(String.format("%.1f", convertToBar(DBTwoWheelerForeGroundService.serviceTyreData[i].pressure)));
                                                break;
                                        }
                                    }
                                } catch (Exception ex) {
                                    Toast display_text = Toast.makeText(getContext(), "Error_Message", Toast.LENGTH_SHORT);
                                    display_text.show();
                                }
                            }
                        }
                    }
                }
            }
        });

        // Runs every 500 ms for the countdowns, the alert toggle and, on every second tick, the
        // update-time labels.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (handlerRunning) {
                    handler.postDelayed(this, 500); //milliSeconds
                    long diff;

                    if (alertToggle) {
                        alertToggle = false;
                    } else {
                        alertToggle = true;
                    }

                    // Delay in showing values on screen
                    if (delayedDisplayTest != 0) {
                        // onCreateView sets this to 4, so the first run brings it to 3 and the
                        // fourth run, about 1.5 s later, brings it to 0 and loads the screen.
                        --delayedDisplayTest;
                        if (delayedDisplayTest == 0) {
                            getLatestDataFromService();
                        }
                    }
                    if (getLastDataFromDBTime != 0) {
                        // Starting from 1, the first run brings it to 0. If connected or in demo
                        // mode, the screen is loaded from the service and the dialogs are
                        // refreshed. Otherwise the dialogs are refreshed and the arcs go back to
                        // placeholders.
                        --getLastDataFromDBTime;
                        if (getLastDataFromDBTime == 0 && (bluetoothConnected || DBTwoWheelerForeGroundService.demoMode)) {
                            getLatestDataFromService();
                            getCurrentStatus();
                        } else {
                            getCurrentStatus();
                            clearDataOnScreen();
                        }
                    }

                    ++secondFlag;
                    if (secondFlag == 2) {
                        secondFlag = 0;

                        for (int i = 0; i < DBTwoWheelerForeGroundService.serviceTyreData.length; ++i) {
                            try {
                                if (DBTwoWheelerForeGroundService.serviceTyreData[i].firstTimeDataReceived) {
                                    // Shows the time since that tyre's last packet. For example, a
                                    // packet 3725 s old shows "01:02:05 ago". Tyres with no data
                                    // yet get an empty label.
                                    presentTime.setTime(new Date().getTime());// present time
                                    diff = presentTime.getTime() - DBTwoWheelerForeGroundService.serviceTyreData[i].date.getTime();//since last data time
                                    String time = convertToText(diff / 1000); //in seconds
                                    updateTime[i].setText(time);
                                } else {
                                    updateTime[i].setText("");
                                }

                            } catch (Exception ex) {
                                Toast display_text = Toast.makeText(getContext(), "Error_Message", Toast.LENGTH_SHORT);
                                display_text.show();
                            }
                        }
                    }
                }
            }
        });


        // When user comes to Home Frgment
        if (batteryOptimizeMessageDisplay) {
            // The battery optimization dialog comes before the pairing dialog. The pairing dialog
            // is hidden with alpha 0 rather than by visibility, so it returns at full alpha when
            // OK is pressed.
            battery_optimization_dialog.setVisibility(View.VISIBLE);
            battery_optimization_dialog.setAnimation(zoom_in);
            home_fragment.setAlpha((float) 0.4);
            qrscreen_show_dialog.setAlpha(0f);
        } else {
            if (FrontID == 0 && RearID == 0 && !DBTwoWheelerForeGroundService.demoMode) {
                qrscreen_show_dialog.setVisibility(View.VISIBLE);
                qrscreen_show_dialog.startAnimation(zoom_in);
                home_fragment.setAlpha((float) 0.4);
            } else {
                qrscreen_show_dialog.setVisibility(View.INVISIBLE);
            }
        }

        battery_optimization_dialogokButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Storing false keeps this dialog from showing when the fragment is created again.
                // The pairing check then runs as it would have if this dialog had not been shown.
                battery_optimization_dialog.setVisibility(View.INVISIBLE);
                battery_optimization_dialog.setAnimation(zoom_out);
                home_fragment.setAlpha(1f);
                qrscreen_show_dialog.setAlpha(1f);
                batteryOptimizeMessageDisplay = false;
                SharedPreferences sharedPreferences = getContext().getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("batteryOptimizeMessageDisplay", batteryOptimizeMessageDisplay);
                editor.apply();

                if (FrontID == 0 && RearID == 0 && !DBTwoWheelerForeGroundService.demoMode) {
                    qrscreen_show_dialog.setVisibility(View.VISIBLE);
                    qrscreen_show_dialog.startAnimation(zoom_in);
                    home_fragment.setAlpha((float) 0.4);
                } else {
                    qrscreen_show_dialog.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Demo change Mode
        if (ModeEnabledDisabled.equals("0")) {
            // In demo mode the pairing dialog is only dimmed to 0.4. For "1" it is made fully
            // transparent, so the live-mode notice is the only overlay visible.
            changed_mode.setVisibility(View.VISIBLE);
            changed_mode.setAnimation(zoom_in);
            home_fragment.setAlpha((float) 0.4);
            qrscreen_show_dialog.setAlpha((float) 0.4);
            demo_dialog_status.setText("You are in Demo mode");
            ArcClickableFalse();

        } else if (ModeEnabledDisabled.equals("1")) {
            changed_mode.setVisibility(View.VISIBLE);
            changed_mode.setAnimation(zoom_in);
            home_fragment.setAlpha((float) 0.4);
            qrscreen_show_dialog.setAlpha(0f);
            demo_dialog_status.setText("Back to Live mode");
            ArcClickableFalse();
        }

        //register a broadcast to listen from service
        IntentFilter fgFilter = new IntentFilter();
        // The receiver is registered on the host activity and is unregistered in onDestroyView, so
        // each view creation pairs with one removal.
        fgFilter.addAction(SERVICE_TO_FRAGMENT_COMMAND);
        getActivity().registerReceiver(fgReceiver, fgFilter);

        // These two countdowns start the first data load: getLastDataFromDBTime fires on the first
        // tick and delayedDisplayTest on the fourth.
        delayedDisplayTest = 4;
        getLastDataFromDBTime = 1;
        return root;
    }

    /**
     * Puts both arcs back to their placeholder look and shows the warning icons. Setting 31 leaves
     * the bike image unchanged when updateBikeImage runs.
     */
    public void showArcWidgets() {
        for (int i = 0; i < tyreData.length; ++i) {
            arcProgress[i].setMax(60);
            arcProgress[i].setStrokeWidth(10);
            arcProgress[i].setUnfinishedStrokeColor(getResources().getColor(com.balsikandar.crashreporter.R.color.black));
            arcProgress[i].setProgress(0);
            arcProgress[i].setTextColor(Color.WHITE);
            arcProgress[i].setSuffixText("");
            arcProgress[i].setText("---");
            arcProgress[i].setBottomText("");
            WarningAlertSymbol[i].setVisibility(View.VISIBLE);
        }

        vehicleErrorState = 31;
        updateBikeImage();
    }

    /**
     * Takes an age in seconds. Ages under a day show as hh:mm:ss, and longer ones use whole days,
     * 7-day weeks, 28-day months and 12-month years by integer division. For example, 200000 s
     * shows "2 day(s) ago" and 3000000 s (34 days, 4 weeks) shows "1 month(s) ago".
     */
    public String convertToText(long diff) {

        String time;

        if (diff < 86400) //seconds in a day
        {
            time = String.format("%02d:%02d:%02d ago", (int) Math.floor(diff / 3600), (int) Math.floor(diff / 60 % 60), (int) Math.floor(diff % 60));
        } else if (diff / 86400 < 7) //Days
        {
            time = Integer.toString((int) (diff / 86400)) + " day(s) ago";
        } else if (diff / 86400 / 7 < 4) //Weeks
        {
            time = Integer.toString((int) (diff / 86400 / 7)) + " week(s) ago";
        } else if ((diff / 86400 / 7 / 4) < 12) //Months
        {
            time = Integer.toString((int) (diff / 86400 / 7 / 4)) + " month(s) ago";
        } else {
            time = Integer.toString((int) Math.floor(diff / 86400 / 7 / 4 / 12)) + " year(s) ago";
        }

        return time;
    }

    /**
     * Converts PSI to kPa and rounds, for example 32 × 6.89476 = 220.63, which gives 221.
     */
    public int convertToKPa(int press) {
        return (int) (Math.round(press * 6.89476));
    }

    /**
     * Converts Celsius to Fahrenheit and rounds, for example 25 gives 77 and 38 gives 100 (100.4
     * rounded).
     */
    public int convertToFahrenheit(int value)
    {
        return (int)Math.round(value * 1.8 + 32);
    }

    /**
     * Converts PSI to bar without rounding. Callers format the result to one decimal, for example
     * 32 gives 2.206, which shows as "2.2".
     */
    public double convertToBar(int press)
    {
        return press * 0.0689476;
    }

    /**
     * Reads the preferences again first so that IDs or a mode saved since the last read decide
     * which dialogs show. It then runs the same pairing and mode-notice checks as onCreateView.
     */
    public void getCurrentStatus() {
        getSharedPreferencesData();

        // QR Screen show
        if (FrontID == 0 && RearID == 0 && !DBTwoWheelerForeGroundService.demoMode) {
            qrscreen_show_dialog.setVisibility(View.VISIBLE);
            qrscreen_show_dialog.startAnimation(zoom_in);
            home_fragment.setAlpha((float) 0.4);

        } else {
            qrscreen_show_dialog.setVisibility(View.INVISIBLE);
        }

        // Demo Mode Changed
        if (ModeEnabledDisabled.equals("0")) {
            changed_mode.setVisibility(View.VISIBLE);
            changed_mode.setAnimation(zoom_in);
            home_fragment.setAlpha((float) 0.4);
            qrscreen_show_dialog.setAlpha((float) 0.4);
            demo_dialog_status.setText("You are in Demo mode");
            ArcClickableFalse();
        } else if (ModeEnabledDisabled.equals("1")) {
            changed_mode.setVisibility(View.VISIBLE);
            changed_mode.setAnimation(zoom_in);
            home_fragment.setAlpha((float) 0.4);
            qrscreen_show_dialog.setAlpha(0f);
            demo_dialog_status.setText("Back to Live mode");
            ArcClickableFalse();
        }
    }

    /**
     * Maps the sensor voltage linearly from the low-battery alert point (0%) to 3.1 V (100%). With
     * the default 2.2, a reading of 2.65 gives (0.45 / 0.9) × 100 = 50. Values above 3.1 give more
     * than 100 and values below the alert point give a negative result.
     */
    public int batteryCalculation(int tyreposition) {
        current_battery = DBTwoWheelerForeGroundService.serviceTyreData[tyreposition].battery;
        Double VBat;
        int batteryPercentage;

        VBat = lowBatteryAlertPoint;
        batteryPercentage = (int) Math.round(((current_battery - VBat) / (3.1 - VBat)) * 100);

        // A zero reading is treated as not yet received. The bar shows a red message here, and
        // setBatteryProgress skips its update for this case.
        if (current_battery == 0) {
            batteryMeterView.setProgress(0);
            batteryMeterView.setProgressText("No Battery value Found, Drive for 10mins");
            batteryMeterView.setTextProgressSize(35);
            batteryMeterView.setTextProgressColor(getResources().getColor(R.color.red));
        }
        return batteryPercentage;
    }

    /**
     * Uses current_battery left by batteryCalculation, so it must be called after it. Above 75% is
     * green, 51–75% yellow, 16–50% orange, and 15% or less red with zero_status shown.
     */
    public void setBatteryProgress(int batteryPercentage) {
        //Setting Battery Progress Bar
        if (current_battery != 0) {
            batteryMeterView.setProgress(batteryPercentage);
            batteryMeterView.setProgressText(batteryPercentage + "%");
            batteryMeterView.setProgressBackgroundColor(getResources().getColor(R.color.sample_progress_background));
            // Readings above 3.1 V give more than 100%, so the bar is capped at full and labelled
            // "100%".
            if (batteryPercentage > 100) {
                batteryMeterView.setProgressColor(getResources().getColor(R.color.green));
                batteryMeterView.setProgress(100);
                batteryMeterView.setProgressText("100%");
            } else if ((batteryPercentage > 75) && (batteryPercentage <= 100)) {
                batteryMeterView.setProgressColor(getResources().getColor(R.color.green));
            } else if ((batteryPercentage > 50) && (batteryPercentage <= 75)) {
                batteryMeterView.setProgressColor(getResources().getColor(R.color.yellow));
            } else if ((batteryPercentage > 15) && (batteryPercentage <= 50)) {
                batteryMeterView.setProgressColor(getResources().getColor(R.color.orange));
            } else if ((batteryPercentage <= 15)) {
                // A zero or negative percentage still draws a sliver of 2 so the red bar is
                // visible, with the label fixed at "0%".
                if (batteryPercentage <= 0) {
                    batteryMeterView.setProgress(2);
                    batteryMeterView.setProgressText("0%");
                }

                batteryMeterView.setProgressColor(getResources().getColor(R.color.red));
                batteryMeterView.setTextProgressColor(getResources().getColor(R.color.white));
                zero_status.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Called when an overlay opens, so taps on the arcs cannot open the battery panel behind it.
     */
    public void ArcClickableFalse() {
        arcProgress[0].setClickable(false);
        arcProgress[1].setClickable(false);
    }

    public void ArcClickableTrue() {
        arcProgress[0].setClickable(true);
        arcProgress[1].setClickable(true);
    }

    /**
     * Redraws only tyres whose service packet has a sensor ID and a pending newData flag, and
     * clears the flag so the next broadcast does not redraw the same packet. The pressure number
     * itself is then moved step by step by the 25 ms loop.
     */
    public void unPackAndDisplayData() {
        for (int i = 0; i < DBTwoWheelerForeGroundService.serviceTyreData.length; ++i) {
            if ((DBTwoWheelerForeGroundService.serviceTyreData[i].id != 0) &&
                    (DBTwoWheelerForeGroundService.serviceTyreData[i].newData)) {

                DBTwoWheelerForeGroundService.serviceTyreData[i].newData = false;

                // Setting 1 when the new reading is 0 makes the two values differ, so the 25 ms
                // loop takes one step down and writes 0 on the arc.
                if (DBTwoWheelerForeGroundService.serviceTyreData[i].new_pressure == 0) {
                    // Signifying that cannot draw on scale
                    DBTwoWheelerForeGroundService.serviceTyreData[i].pressure = 1;
                }

                // Pressure alerts
                if (DBTwoWheelerForeGroundService.serviceTyreData[i].alertStates[0] != CLEAR) {
                    arcProgress[i].setFinishedStrokeColor(Color.RED);
                    // Alert Symbol pressure
                    PressureAlertSymbol[i].setVisibility(View.VISIBLE);
                    arcProgress[i].setTextColor(Color.RED);
                    switch (DBTwoWheelerForeGroundService.serviceTyreData[i].alertStates[0]) {
                        case LP:
                            PressureAlertSymbol[i].setBackgroundResource(R.drawable.lp_red);
                            break;
                        case HP:
                            PressureAlertSymbol[i].setBackgroundResource(R.drawable.hp_red);
                            break;
                        case FL:
                            PressureAlertSymbol[i].setBackgroundResource(R.drawable.fleak_red);
                            break;
                    }
                } else {
                    arcProgress[i].setFinishedStrokeColor(Color.GREEN);
                    // Alert Symbol pressure
                    PressureAlertSymbol[i].setVisibility(View.INVISIBLE);
                    arcProgress[i].setTextColor(Color.GREEN);
                }

                //Temperature Alert
                switch (temperatureUnit) {
                    case 0: //Celsius
                        arcProgress[i].setBottomText(Integer.toString(DBTwoWheelerForeGroundService.serviceTyreData[i].temperature) + "\u00b0C");
                        break;
                    case 1: //Fahrenheit
                        arcProgress[i].setBottomText(Integer.toString(convertToFahrenheit(DBTwoWheelerForeGroundService.serviceTyreData[i].temperature)) + "\u00b0F");
                        break;
                }

                if (DBTwoWheelerForeGroundService.serviceTyreData[i].alertStates[1] != CLEAR) {
                    arcProgress[i].setBottomTextColor(Color.RED);
                    TemperatureAlertSymbol[i].setVisibility(View.VISIBLE);
                } else {
                    arcProgress[i].setBottomTextColor(Color.GREEN);
                    TemperatureAlertSymbol[i].setVisibility(View.INVISIBLE);
                }

                //Flickering Arc Heart Beat
                if ((DBTwoWheelerForeGroundService.serviceTyreData[i].alertStates[0] == CLEAR) &&
                        (DBTwoWheelerForeGroundService.serviceTyreData[i].alertStates[1] == CLEAR) &&
                        (DBTwoWheelerForeGroundService.serviceTyreData[i].alertStates[2] == CLEAR)) {
                    arcProgress[i].clearAnimation();
                } else {
                    Animation heartbeat_animation = AnimationUtils.loadAnimation(getContext(), R.anim.heartbeatanimation);
                    arcProgress[i].startAnimation(heartbeat_animation);
                }

            }
        }

        // Tyre Symbols
        vehicleErrorState = 0;
        for (int i = 0; i < DBTwoWheelerForeGroundService.serviceTyreData.length; ++i) {
            if ((DBTwoWheelerForeGroundService.serviceTyreData[i].id != 0) && (DBTwoWheelerForeGroundService.serviceTyreData[i].firstTimeDataReceived)) {
                if (!(DBTwoWheelerForeGroundService.serviceTyreData[i].alarmState)) {
                    vehicleErrorState |= (1 << i);
                }
            }
        }

        updateBikeImage();
    }

    /**
     * Only the visible panel, the dimming and the flags change here. The caller sets warning_text
     * after this call returns.
     */
    public void showWarningDialog_details(int dialogWarning_details) {
        warning_details.setVisibility(View.VISIBLE);
        warning_details.startAnimation(zoom_in);
        home_fragment.setAlpha((float) 0.4);
        warning_touch = true;

        // Disabled the arc Touch when warning message screen is on
        arcProgress[0].setClickable(false);
        arcProgress[1].setClickable(false);
    }

    /**
     * Must run before anything that reads these fields. onCreateView and getCurrentStatus both
     * call it first.
     */
    public void getSharedPreferencesData() {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        FrontID = sharedPreferences.getLong("F-ID", 0);
        RearID = sharedPreferences.getLong("R-ID", 0);

        lowPressureAlertPoint = sharedPreferences.getInt("LOW_P", 27);
        highPressureAlertPoint = sharedPreferences.getInt("HIGH_P", 40);
        pressureUnit = sharedPreferences.getInt("P_UNITS", 0);
        highTemperatureAlertPoint = sharedPreferences.getInt("HIGH_T", 65);
        temperatureUnit = sharedPreferences.getInt("T_UNITS", 0);
        // Going through Float.toString gives 2.2 rather than the widened float 2.200000047..., so
        // the battery formula uses the decimal value that was stored.
        lowBatteryAlertPoint = Double.parseDouble(Float.toString(sharedPreferences.getFloat("LOW_V", 2.2f)));
        batteryOptimizeMessageDisplay = sharedPreferences.getBoolean("batteryOptimizeMessageDisplay", true);
        ModeEnabledDisabled = sharedPreferences.getString("ModeEnableDisable", "");
    }

    /**
     * Turns on pressure stepping and then redraws both arcs from the service. Demo mode reads the
     * demo array and live mode reads the live array, and both finish by updating the bike image.
     */
    public void getLatestDataFromService() {
        animatedUpdatedHandlerRunning = true;


        if (DBTwoWheelerForeGroundService.demoMode) {
            vehicleErrorState = 0;
            for (int i = 0; i < DBTwoWheelerForeGroundService.serviceTyreDataDemo.length; ++i) {
                arcProgress[i].setVisibility(View.VISIBLE);
                // tyreData[i] now refers to the service's own demo packet, so the fields written
                // below change that packet as well.
                tyreData[i] = DBTwoWheelerForeGroundService.serviceTyreDataDemo[i];
                if ((tyreData[i].id != 0) && (tyreData[i].firstTimeDataReceived)) {

                    // Resetting to 0 makes the 25 ms loop count up from empty to the current
                    // reading, so the arc fills on screen.
                    tyreData[i].pressure = 0;

                    WarningAlertSymbol[i].setVisibility(View.INVISIBLE);

                    if (tyreData[i].new_pressure == 0) {
                        //Signifying that you cannot draw in the scale
                        tyreData[i].pressure = 1;
                    }

                    if (tyreData[i].alertStates[0] != CLEAR) {
                        arcProgress[i].setFinishedStrokeColor(Color.RED);
                        // Alert Symbol pressure
                        PressureAlertSymbol[i].setVisibility(View.VISIBLE);
                        arcProgress[i].setTextColor(Color.RED);
                        switch (tyreData[i].alertStates[0]) {
                            case LP:
                                PressureAlertSymbol[i].setBackgroundResource(R.drawable.lp_red);
                                break;
                            case HP:
                                PressureAlertSymbol[i].setBackgroundResource(R.drawable.hp_red);
                                break;
                            case FL:
                                PressureAlertSymbol[i].setBackgroundResource(R.drawable.fleak_red);
                                break;
                        }
                    } else {
                        arcProgress[i].setFinishedStrokeColor(Color.GREEN);
                        PressureAlertSymbol[i].setVisibility(View.INVISIBLE);
                        // Alert Symbol pressure
                        arcProgress[i].setTextColor(Color.GREEN);
                    }

                    //Temperature Alert
                    switch (temperatureUnit) {
                        case 0: //Celsius
                            arcProgress[i].setBottomText(Integer.toString(tyreData[i].temperature) + "\u00b0C");
                            break;
                        case 1: //Fahrenheit
                            arcProgress[i].setBottomText(Integer.toString(convertToFahrenheit(tyreData[i].temperature)) + "\u00b0F");
                            break;
                    }

                    if (tyreData[i].alertStates[1] != CLEAR) {
                        arcProgress[i].setBottomTextColor(Color.RED);
                        TemperatureAlertSymbol[i].setVisibility(View.VISIBLE);
                    } else {
                        arcProgress[i].setBottomTextColor(Color.GREEN);
                        TemperatureAlertSymbol[i].setVisibility(View.INVISIBLE);
                    }

                    tyreData[i].temperatureDataReceived = true;

                    // Tyres
                    if ((tyreData[i].alertStates[0] != CLEAR) ||
                            (tyreData[i].alertStates[1] != CLEAR) || (tyreData[i].alertStates[2] != CLEAR)) {  //any alert
                        vehicleErrorState &= ~(1 << i);
                        tyreData[i].alarmState = true;
                        //Flickering Arc Heart Beat
                        Animation heartbeat_animation = AnimationUtils.loadAnimation(getContext(), R.anim.heartbeatanimation);
                        arcProgress[i].startAnimation(heartbeat_animation);

                    } else {
                        vehicleErrorState |= (1 << i);
                        tyreData[i].alarmState = false;
                        //No-Vehicle Error,(No Alerts)
                        arcProgress[i].clearAnimation();
                    }

                    // Marks the demo packet as fresh and received, which the update-time labels
                    // and the warning checks read.
                    tyreData[i].timeOut = false;
                    tyreData[i].firstTimeDataReceived = true;
                    tyreData[i].temperatureDataReceived = true;
                }
            }

            updateBikeImage();

        } else {  // Not Demo

            // Live mode first returns each arc to the placeholder look and makes it visible. Tyres
            // without an ID or data therefore show "---" instead of older values.
            vehicleErrorState = 0;
            for (int i = 0; i < DBTwoWheelerForeGroundService.serviceTyreData.length; i++) {

                arcProgress[i].setMax(60);
                arcProgress[i].setStrokeWidth(10);
                arcProgress[i].setUnfinishedStrokeColor(getResources().getColor(com.balsikandar.crashreporter.R.color.black));
                arcProgress[i].setProgress(0);
                arcProgress[i].setTextColor(Color.WHITE);
                arcProgress[i].setSuffixText("");
                arcProgress[i].setText("---");
                arcProgress[i].setBottomText("");

                arcProgress[i].setVisibility(View.VISIBLE);

                try {
                    if ((DBTwoWheelerForeGroundService.serviceTyreData[i].id != 0) && (DBTwoWheelerForeGroundService.serviceTyreData[i].firstTimeDataReceived)) {

                        WarningAlertSymbol[i].setVisibility(View.INVISIBLE);

                        // As in demo mode, pressure is reset so the 25 ms loop animates up to
                        // new_pressure. A zero reading is set to 1 so the loop still writes 0.
                        DBTwoWheelerForeGroundService.serviceTyreData[i].pressure = 0;
                        if (DBTwoWheelerForeGroundService.serviceTyreData[i].new_pressure == 0) {
                            //Signifying that you cannot draw in the scale
                            DBTwoWheelerForeGroundService.serviceTyreData[i].pressure = 1;
                        }

                        if (DBTwoWheelerForeGroundService.serviceTyreData[i].alertStates[0] != CLEAR) {
                            arcProgress[i].setFinishedStrokeColor(Color.RED);
                            // Alert Symbol pressure
                            PressureAlertSymbol[i].setVisibility(View.VISIBLE);
                            arcProgress[i].setTextColor(Color.RED);
                            switch (DBTwoWheelerForeGroundService.serviceTyreData[i].alertStates[0]) {
                                case LP:
                                    PressureAlertSymbol[i].setBackgroundResource(R.drawable.lp_red);
                                    break;
                                case HP:
                                    PressureAlertSymbol[i].setBackgroundResource(R.drawable.hp_red);
                                    break;
                                case FL:
                                    PressureAlertSymbol[i].setBackgroundResource(R.drawable.fleak_red);
                                    break;
                            }
                        } else {
                            arcProgress[i].setFinishedStrokeColor(Color.GREEN);
                            PressureAlertSymbol[i].setVisibility(View.INVISIBLE);
                            // Alert Symbol pressure
                            arcProgress[i].setTextColor(Color.GREEN);

                        }

                        //Temperature Alert
                        switch (temperatureUnit) {
                            case 0: //Celsius
                                arcProgress[i].setBottomText(Integer.toString(DBTwoWheelerForeGroundService.serviceTyreData[i].temperature) + "\u00b0C");
                                break;
                            case 1: //Fahrenheit
                                arcProgress[i].setBottomText(Integer.toString(convertToFahrenheit(DBTwoWheelerForeGroundService.serviceTyreData[i].temperature)) + "\u00b0F");
                                break;
                        }

                        if (DBTwoWheelerForeGroundService.serviceTyreData[i].alertStates[1] != CLEAR) {
                            arcProgress[i].setBottomTextColor(Color.RED);
                            TemperatureAlertSymbol[i].setVisibility(View.VISIBLE);
                        } else {
                            arcProgress[i].setBottomTextColor(Color.GREEN);
                            TemperatureAlertSymbol[i].setVisibility(View.INVISIBLE);
                        }

                        // Tyres
                        if ((DBTwoWheelerForeGroundService.serviceTyreData[i].alertStates[0] != CLEAR) ||
                                (DBTwoWheelerForeGroundService.serviceTyreData[i].alertStates[1] != CLEAR) || (DBTwoWheelerForeGroundService.serviceTyreData[i].alertStates[2] != CLEAR)) {  //any alert
                            vehicleErrorState &= ~(1 << i);
                            tyreData[i].alarmState = true;
                            //Flickering Arc Heart Beat
                            Animation heartbeat_animation = AnimationUtils.loadAnimation(getContext(), R.anim.heartbeatanimation);
                            arcProgress[i].startAnimation(heartbeat_animation);

                        } else {
                            vehicleErrorState |= (1 << i);
                            tyreData[i].alarmState = false;
                            //No-Vehicle Error,(No Alerts)
                            arcProgress[i].clearAnimation();
                        }
                    }
                } catch (Exception ex) {
                    Toast display_text = Toast.makeText(getContext(), "Error_Message", Toast.LENGTH_SHORT);
                    display_text.show();
                }
            }

            updateBikeImage();
        }
    }

    /**
     * Picks the bike image from the two-bit health mask: 0 neither healthy, 1 front only, 2 rear
     * only, 3 both. Other values, such as 31, leave the image unchanged.
     */
    public void updateBikeImage() {
        switch (vehicleErrorState) {
            case 0:
                centerBikeImage.setBackgroundResource(R.drawable.oo);
                break;
            case 1:
                centerBikeImage.setBackgroundResource(R.drawable.ol);
                break;
            case 2:
                centerBikeImage.setBackgroundResource(R.drawable.lo);
                break;
            case 3:
                centerBikeImage.setBackgroundResource(R.drawable.ll);
                break;
        }
    }

    public void hideUpdateTime() {
        for (int i = 0; i < updateTime.length; ++i) {
            updateTime[i].setVisibility(View.INVISIBLE);
        }
    }

    public void showUpdateTime() {
        for (int i = 0; i < updateTime.length; ++i) {
            updateTime[i].setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used when the timed load finds no connection and demo mode is off. It clears readings,
     * animations and alert icons, and shows the warning icons so the user can tap them for
     * guidance. State 0 then shows the "oo" image.
     */
    public void clearDataOnScreen() {
        for (int i = 0; i < tyreData.length; ++i) {
            arcProgress[i].setMax(60);
            arcProgress[i].setStrokeWidth(10);
            arcProgress[i].setUnfinishedStrokeColor(getResources().getColor(com.balsikandar.crashreporter.R.color.black));
            arcProgress[i].setProgress(0);
            arcProgress[i].setTextColor(Color.WHITE);
            arcProgress[i].setSuffixText("");
            arcProgress[i].setText("---");
            arcProgress[i].setBottomText("");
            arcProgress[i].clearAnimation();
            PressureAlertSymbol[i].setVisibility(View.INVISIBLE);
            TemperatureAlertSymbol[i].setVisibility(View.INVISIBLE);
            BatteryAlertSymbol[i].setVisibility(View.INVISIBLE);
            WarningAlertSymbol[i].setVisibility(View.VISIBLE);
        }

        vehicleErrorState = 0;
        updateBikeImage();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both runnables check this flag before posting themselves again, so each stops at its
        // next run. Unregistering matches the registration in onCreateView.
        handlerRunning = false;

        getActivity().unregisterReceiver(fgReceiver);
    }
}
