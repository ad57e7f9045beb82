/*
 * Shows front and rear tyre gauges for a two-wheeler and lets the user exchange which sensor ID
 * belongs to which wheel. Readings come from the static tyre arrays of
 * DBTwoWheelerForeGroundService. A broadcast receiver draws fresh samples on NOTIFICATION_DATA,
 * and a 200 ms handler countdown triggers a full redraw after a refresh request or a stored
 * change. A swap starts when one gauge is dragged onto the other wheel's area or the swap image is
 * tapped, and needs a confirming click; it then exchanges the IDs and the service array entries,
 * saves them to shared preferences and broadcasts a refresh. A reset menu restores the QR-scanned
 * or the previous ID pairing, or broadcasts a navigation request, while the receiver and handler
 * loop live from onCreateView to onDestroyView.
 */
package com.belvevio.db_two_wheeler_tpms_app.ui.tire_rotation;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.belvevio.db_two_wheeler_tpms_app.DBTwoWheelerForeGroundService;
import com.belvevio.db_two_wheeler_tpms_app.DataPacket;
import com.belvevio.db_two_wheeler_tpms_app.MainActivity;
import com.belvevio.two_wheeler_tpms_app.R;

/**
 * Holds all state of the rotation screen; the wheel IDs live both in fields and in the preferences
 * file, and most handlers reload or store them so the two stay in step.
 */
public class IDRotateFragment extends Fragment {

    /**
     * Name of the shared preferences file that all three preference methods below read and write,
     * under keys such as F-ID, R-ID and the backup and previous keys.
     */
    public static final String PREFERENCES_FILE_NAME = "MyAppPreferences";
    /**
     * Sensor ID currently assigned to the front wheel, loaded from key F-ID and written back by
     * storeSharedPreferences; zero means none stored. RearID does the same for the rear wheel
     * under R-ID.
     */
    private long FrontID = 0;
    private long RearID = 0;
    /**
     * QR-scanned pairing loaded from the backup keys; the QR reset treats both being zero as no
     * combination available.
     */
    private long FrontID_QR = 0;
    private long RearID_QR = 0;
    /**
     * Pairing captured just before a confirmed manual swap, so the previous-combination reset can
     * return to it.
     */
    private long FrontID_Prev = 0;
    private long RearID_Prev = 0;
    /**
     * Indexes into arcProgress and into the service tyre arrays, and also the side codes that
     * swapTyres accepts.
     */
    public final int FRONT = 0;
    public final int REAR = 1;


    public TextView CustomizedRotation, PredefinedRotation, txt_view;
    Animation zoom_in, zoom_out;
    public ImageView bike, Front_rear_img,Front_rear_img_dummy, Front_rear_img_dummy_two;
    LinearLayout frontLayout, rearLayout, Predefined_layout;
    public LinearLayout dialogPermission, dialogChanged, QRCombinationNotMatchDialog, Reset_dialog, qr_previous_combination_confirmation;
    public Button dialogYes, dialogNo, dialogOk, dialogYesButton_combination, dialogNoButton_combination, dialog_cancel_Button;
    public FrameLayout tire_rotation_screen;
    /**
     * Handler created in onCreateView, on the main thread, that drives the 200 ms refresh loop.
     */
    Handler handler;
    public TextView Reset_tire_rotate, okQRCombinationNotMatchDialog, QRCombinationNotMatchDialogText, combination_status_msg, reset_QR_combination, reset_previous_combination, reset_tire_learning;

    /**
     * Loop flag cleared in onDestroyView; the running Runnable reposts itself only while this is
     * true.
     */
    boolean keepHandlerRunning = true;
    View view;
    /**
     * Display size in pixels, filled by getScreenResolution and used to place views as fractions
     * of the screen.
     */
    static int screenWidth;
    static int screenHeight;


    /**
     * Two gauges, index FRONT and REAR, each scaled 0 to 60, showing pressure as the main text and
     * temperature as the bottom text.
     */
    private ArcProgress[] arcProgress = new ArcProgress[2];
    /**
     * Action of the broadcasts this fragment listens for, and the keys of their data and payload
     * extras.
     */
    public final static String SERVICE_TO_FRAGMENT_COMMAND = "007";
    public final static String SERVICE_TO_FRAGMENT_DATA = "008";
    public final static String SERVICE_TO_FRAGMENT_PAYLOAD = "009";

    BroadcastReceiver fgReceiver;

    /**
     * Countdown in handler ticks until the next full redraw; zero means idle. It is set to 5 on
     * creation, to 4 by a REFRESH_SCREEN_DATA broadcast and to 2 after each store.
     */
    public int getDataFromServiceCounter;
    public Integer[] incomingData = new Integer[40];
    /**
     * Tells the confirmation's yes handler what triggered it: 1 rear gauge dropped on the front
     * area, 2 front gauge dropped on the rear area, 3 swap image tapped.
     */
    int dialogSide = 0;
    /**
     * Tells the combination yes handler which reset to apply: 1 the QR pairing, 2 the previous
     * pairing.
     */
    public int reset_change_state;


    /**
     * Alert thresholds and units loaded from preferences; pressureUnit 0, 1, 2 selects PSI, kPa,
     * bar and temperatureUnit 0, 1 selects Celsius, Fahrenheit in both draw methods.
     */
    public int lowPressureAlertPoint = 0;
    public int highPressureAlertPoint = 0;
    public int pressureUnit = 0;
    public int highTemperatureAlertPoint = 0;
    public int temperatureUnit = 0;
    public double lowBatteryAlertPoint = 0;


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        view = inflater.inflate(R.layout.fragment_tire_rotation, container, false);

        // Preferences load first so the IDs and units are set before any handler or draw uses
        // them.
        getSharedPreferencesData();

        CustomizedRotation = view.findViewById(R.id.customized);
        PredefinedRotation = view.findViewById(R.id.predefine);
        txt_view = view.findViewById(R.id.values);
        bike = view.findViewById(R.id.bike_view);

        // Both gauges start hidden with placeholder text; getLatestDataFromService makes them
        // visible on its first run.
        arcProgress[FRONT] = view.findViewById(R.id.FrontID);
        arcProgress[FRONT].setMax(60);
        arcProgress[FRONT].setStrokeWidth(8f);
        arcProgress[FRONT].setUnfinishedStrokeColor(getResources().getColor(com.balsikandar.crashreporter.R.color.black));
        arcProgress[FRONT].setProgress(0);
        arcProgress[FRONT].setTextColor(Color.WHITE);
        arcProgress[FRONT].setSuffixText("");
        arcProgress[FRONT].setSuffixTextSize(40);
        arcProgress[FRONT].setTextSize(80);
        arcProgress[FRONT].setText("---");
        arcProgress[FRONT].setBottomText("");
        arcProgress[FRONT].setVisibility(View.INVISIBLE);

        arcProgress[REAR] = view.findViewById(R.id.RearID);
        arcProgress[REAR].setMax(60);
        arcProgress[REAR].setStrokeWidth(8f);
        arcProgress[REAR].setUnfinishedStrokeColor(getResources().getColor(com.balsikandar.crashreporter.R.color.black));
        arcProgress[REAR].setProgress(0);
        arcProgress[REAR].setTextColor(Color.WHITE);
        arcProgress[REAR].setSuffixText("");
        arcProgress[REAR].setSuffixTextSize(40);
        arcProgress[REAR].setTextSize(80);
        arcProgress[REAR].setText("---");
        arcProgress[REAR].setBottomText("");
        arcProgress[REAR].setVisibility(View.INVISIBLE);


        frontLayout = view.findViewById(R.id.FrontTyre);
        rearLayout = view.findViewById(R.id.RearTyre);
        Front_rear_img = view.findViewById(R.id.front_rear_change_img);
        Front_rear_img_dummy = view.findViewById(R.id.front_rear_change_img_dummy);
        Front_rear_img_dummy_two = view.findViewById(R.id.front_rear_change_img_dummy_two);


        dialogPermission = view.findViewById(R.id.permission);
        dialogYes = view.findViewById(R.id.dialogYesButton);
        dialogNo = view.findViewById(R.id.dialogNoButton);
        dialogChanged = view.findViewById(R.id.changed);
        dialogOk = view.findViewById(R.id.btn_dialogOk);


        // zoom_in goes with showing a dialog and zoom_out with hiding one; dimming
        // tire_rotation_screen to 0.4 marks a dialog as open, and alpha 1 restores the screen.
        zoom_in = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in);
        zoom_out = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_out);


        Predefined_layout = view.findViewById(R.id.predefine_layout);
        Reset_dialog = view.findViewById(R.id.Reset_dialog);
        tire_rotation_screen = view.findViewById(R.id.tire_rotation_screen);
        Reset_tire_rotate = view.findViewById(R.id.reset_tire_rotate);
        Reset_dialog = view.findViewById(R.id.Reset_dialog);
        reset_QR_combination = view.findViewById(R.id.reset_QR_code_combination);
        reset_previous_combination = view.findViewById(R.id.reset_previous_combination);
        reset_tire_learning = view.findViewById(R.id.reset_tire_learning);
        dialog_cancel_Button = view.findViewById(R.id.dialog_cancel_Button);
        tire_rotation_screen = view.findViewById(R.id.tire_rotation_screen);

        qr_previous_combination_confirmation = view.findViewById(R.id.qr_previous_combination_confirmation);
        combination_status_msg = view.findViewById(R.id.combination_status_msg);
        dialogYesButton_combination = view.findViewById(R.id.dialogYesButton_combination);
        dialogNoButton_combination = view.findViewById(R.id.dialogNoButton_combination);
        QRCombinationNotMatchDialog = view.findViewById(R.id.QRCombinationNotMatchDialog);
        QRCombinationNotMatchDialogText = view.findViewById(R.id.QRCombinationNotMatchDialogText);
        okQRCombinationNotMatchDialog = view.findViewById(R.id.okQRCombinationNotMatchDialog);
        // Dismisses the QR mismatch notice only; no IDs change.
        okQRCombinationNotMatchDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                QRCombinationNotMatchDialog.setVisibility(View.INVISIBLE);
                QRCombinationNotMatchDialog.setAnimation(zoom_out);
                tire_rotation_screen.setAlpha(1);
            }
        });
        // Applies the reset chosen earlier in the reset menu. Preferences are reloaded first so
        // the comparison uses the stored IDs rather than possibly stale fields.
        dialogYesButton_combination.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qr_previous_combination_confirmation.setVisibility(View.INVISIBLE);
                qr_previous_combination_confirmation.setAnimation(zoom_out);
                tire_rotation_screen.setAlpha(1);
                getSharedPreferencesData();
                if (reset_change_state == 1) {
                    // Both QR backups zero means no QR pairing was ever stored, so the user gets a
                    // notice instead of a swap.
                    if ((FrontID_QR == 0) && (RearID_QR == 0)) {
                        QRCombinationNotMatchDialog.setVisibility(View.VISIBLE);
                        QRCombinationNotMatchDialog.setAnimation(zoom_in);
                        tire_rotation_screen.setAlpha((float) 0.4);
                        QRCombinationNotMatchDialogText.setText("You have no QR Combination");
                    } else if ((getSideFromOriginalSharedPreferences(FrontID_QR) != -1) && (getSideFromOriginalSharedPreferences(RearID_QR) != -1)) {
                        swapTyres(getSideFromOriginalSharedPreferences(FrontID_QR), FRONT);
                        swapTyres(getSideFromOriginalSharedPreferences(RearID_QR), REAR);

                    } else {
                        QRCombinationNotMatchDialog.setVisibility(View.VISIBLE);
                        QRCombinationNotMatchDialog.setAnimation(zoom_in);
                        tire_rotation_screen.setAlpha((float) 0.4);
                        QRCombinationNotMatchDialogText.setText("Existing IDs those not match with QR code combination");
                    }
                } else if (reset_change_state == 2) {
                    swapTyres(getSideFromOriginalSharedPreferences(FrontID_Prev), FRONT);
                    swapTyres(getSideFromOriginalSharedPreferences(RearID_Prev), REAR);
                }
                // Saves and broadcasts even when neither swap changed anything.
                storeSharedPreferences();

            }
        });
        dialogNoButton_combination.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                qr_previous_combination_confirmation.setVisibility(View.INVISIBLE);
                qr_previous_combination_confirmation.setAnimation(zoom_out);
                tire_rotation_screen.setAlpha(1);
            }
        });
        // Opens the reset menu with its three choices and a cancel button.
        Reset_tire_rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Reset_dialog.setVisibility(View.VISIBLE);
                Reset_dialog.setAnimation(zoom_in);
                tire_rotation_screen.setAlpha((float) 0.4);
            }
        });
        // Swaps the reset menu for the shared yes/no confirmation; reset_change_state tells that
        // confirmation's yes handler which pairing to restore.
        reset_QR_combination.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Reset_dialog.setVisibility(View.INVISIBLE);
                Reset_dialog.setAnimation(zoom_out);
                tire_rotation_screen.setAlpha(1);


                qr_previous_combination_confirmation.setVisibility(View.VISIBLE);
                qr_previous_combination_confirmation.setAnimation(zoom_in);
                tire_rotation_screen.setAlpha((float) 0.4);

                reset_change_state = 1;
                combination_status_msg.setText("Are you sure you want to change the QR tyre combination?");
            }
        });
        reset_previous_combination.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Reset_dialog.setVisibility(View.INVISIBLE);
                Reset_dialog.setAnimation(zoom_out);
                tire_rotation_screen.setAlpha(1);
                qr_previous_combination_confirmation.setVisibility(View.VISIBLE);
                qr_previous_combination_confirmation.setAnimation(zoom_in);
                tire_rotation_screen.setAlpha((float) 0.4);

                reset_change_state = 2;
                combination_status_msg.setText("Are you sure you want to change the previous tyre combination?");
            }
        });

        // Broadcasts a NAVIGATE_TO_SCREEN request with argument "2"; the fragment itself does
        // nothing more here.
        reset_tire_learning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent tirePositioning = new Intent();
                tirePositioning.setAction("010");
                tirePositioning.putExtra("011", "NAVIGATE_TO_SCREEN");
                tirePositioning.putExtra("012", "2");
                getActivity().sendBroadcast(tirePositioning);
            }
        });
        dialog_cancel_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Reset_dialog.setVisibility(View.INVISIBLE);
                Reset_dialog.setAnimation(zoom_out);
                tire_rotation_screen.setAlpha(1);
            }
        });

        keepHandlerRunning = true;
        handler = new Handler();

        // Long pressing a gauge starts a drag that carries the gauge view as local state, so the
        // drop handler can tell from its ID which gauge was dragged. The empty clip data is passed
        // because startDrag takes one.
        View.OnLongClickListener longclickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                ClipData data = ClipData.newPlainText("", "");

                View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
                v.startDrag(data, shadowBuilder, v, 0);
                return true;
            }
        };

        // Handles drops on both wheel areas. It returns true for every action, including drag
        // start, so the view keeps receiving events up to the drop.
        View.OnDragListener dragListener = new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                int action = event.getAction();
                final View view = (View) event.getLocalState();

                switch (action) {
                    case DragEvent.ACTION_DROP:

                        // An arc dropped back on its own side swaps nothing and asks nothing.
                        if (v.getId() == R.id.FrontTyre) {
                            if (view.getId() == R.id.RearID) {
                                dialogSide = 1;
                                Toast.makeText(getContext(), "Front to rear", Toast.LENGTH_SHORT).show();
                                showConfirmationDialog(dialogSide);
                            }
                        }
                        if (v.getId() == R.id.RearTyre) {
                            if (view.getId() == R.id.FrontID) {
                                dialogSide = 2;
                                Toast.makeText(getContext(), "Rear to front", Toast.LENGTH_SHORT).show();
                                showConfirmationDialog(dialogSide);
                            }
                        }
                        return true;
                    default:
                        return true;
                }
            }
        };
        // The wheel layouts are the drop targets and the gauges are the drag sources.
        frontLayout.setOnDragListener(dragListener);
        rearLayout.setOnDragListener(dragListener);
        arcProgress[FRONT].setOnLongClickListener(longclickListener);
        arcProgress[REAR].setOnLongClickListener(longclickListener);
        // Confirms a swap. The current pairing is saved as previous before swapping, so a later
        // previous-combination reset undoes exactly this swap.
        dialogYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FrontID_Prev = FrontID;
                RearID_Prev = RearID;
                storeSharedPreferencesPrevious();
                dialogPermission.startAnimation(zoom_out);
                dialogPermission.setVisibility(View.INVISIBLE);
                tire_rotation_screen.setAlpha(1);
                dialogPermission.setClickable(false);

                // Every case exchanges the same two entries, because swapTyres(FRONT, REAR) and
                // swapTyres(REAR, FRONT) both swap the front and rear IDs and service array
                // entries. The fade on the swap image runs only for side 1.
                switch (dialogSide) {
                    case 1:
                        AlphaAnimation alphaAnimation = new AlphaAnimation(1, (float) 0.3);
                        Front_rear_img.startAnimation(alphaAnimation);

                        swapTyres(FRONT, REAR);
                        storeSharedPreferences();
                        break;
                    case 2:
                        swapTyres(FRONT, REAR);
                        storeSharedPreferences();
                        break;
                    case 3:
                        swapTyres(REAR, FRONT);
                        storeSharedPreferences();
                        break;
                }


                storeSharedPreferencesPrevious();
                // After the swap, the changed notice stays up until dialogOk hides it and restores
                // full brightness.
                dialogChanged.startAnimation(zoom_in);
                dialogChanged.setVisibility(View.VISIBLE);
                tire_rotation_screen.setAlpha((float) 0.4);
            }
        });
        // Declining only hides the dialog; dialogSide keeps its value until the next drop or tap
        // sets it again.
        dialogNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPermission.startAnimation(zoom_out);
                dialogPermission.setVisibility(View.INVISIBLE);
                dialogPermission.setClickable(false);
            }
        });


        dialogOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogChanged.startAnimation(zoom_out);
                dialogChanged.setVisibility(View.INVISIBLE);
                tire_rotation_screen.setAlpha(1);
                dialogChanged.setClickable(false);

            }
        });

        getDataFromServiceCounter = 5;

        Front_rear_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown before dialogSide is set. That order still works because the
                // yes handler reads dialogSide only when clicked, and by then it is 3.
                showConfirmationDialog(dialogSide);
                dialogSide = 3;
            }
        });

        // Also fills screenWidth and screenHeight as a side effect, so it must run before the
        // positioning lines below. Example: on a 1080 by 2340 display the reset label lands at x
        // 324, y 1755.
        txt_view.setText(getScreenResolution(MainActivity.mContext));

        // All positions are absolute pixels taken as fractions of the display size, so the layout
        // scales with the screen rather than with the XML.
        Reset_tire_rotate.setX((float) (screenWidth * 0.30));
        Reset_tire_rotate.setY((float) (screenHeight * 0.75));

        PredefinedRotation.setX((float) (screenWidth * 0.12));
        PredefinedRotation.setY((float) (screenHeight * 0.45));

        bike.setX((float) (screenWidth * 0.35));
        bike.setY((float) (screenHeight * 0.03));

        frontLayout.setX((float) (screenWidth * 0.02));
        frontLayout.setY((float) (screenHeight * 0.01));

        rearLayout.setX((float) (screenWidth * 0.62));
        rearLayout.setY((float) (screenHeight * 0.25));
        Front_rear_img.setX((float) (screenWidth * 0.32));
        Front_rear_img.setY((float) (screenHeight * 0.52));

        Front_rear_img_dummy.setX((float) (screenWidth * 0.05));
        Front_rear_img_dummy.setY((float) (screenHeight * 0.52));

        Front_rear_img_dummy_two.setX((float) (screenWidth * 0.6));
        Front_rear_img_dummy_two.setY((float) (screenHeight * 0.52));

        // The predefined layout is sized to 94% of the width and 53% of the height and starts 43%
        // of the way down.
        Predefined_layout.setLayoutParams(new FrameLayout.LayoutParams((int) (screenWidth * 0.94), (int) (screenHeight * 0.53)));
        Predefined_layout.setX((float) (screenWidth * 0.0));
        Predefined_layout.setY((float) (screenHeight * 0.43));

        getDataFromServiceCounter = 5 ;
        // Runs at once and then every 200 ms. From 5 the counter reaches 0 on the fifth run, about
        // 800 ms after creation, and getLatestDataFromService runs once. The counter then stays at
        // 0 until a broadcast or a store sets it again.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (keepHandlerRunning) {
                    handler.postDelayed(this, 200);
                    if (getDataFromServiceCounter != 0) {
                        getDataFromServiceCounter--;
                        if (getDataFromServiceCounter == 0) {
                            getLatestDataFromService();
                        }
                    }
                }
            }
        });
        // NOTIFICATION_DATA draws only the newly flagged samples, at once. REFRESH_SCREEN_DATA
        // defers a full redraw to the handler, within four ticks (600 to 800 ms).
        fgReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String data, payload;
                if (intent.getAction().equals(SERVICE_TO_FRAGMENT_COMMAND)) {
                    data = intent.getStringExtra(SERVICE_TO_FRAGMENT_DATA);
                    payload = intent.getStringExtra(SERVICE_TO_FRAGMENT_PAYLOAD);
                    if (data.contentEquals("NOTIFICATION_DATA")) {
                        unPackAndDisplayData();
                    } else if (data.contentEquals("REFRESH_SCREEN_DATA")) {
                        getDataFromServiceCounter = 4;
                    }
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(SERVICE_TO_FRAGMENT_COMMAND);
        // Registered on the activity, so onDestroyView unregisters it to pair each creation with
        // one removal.
        getActivity().registerReceiver(fgReceiver, filter);
        return view;
    }

    /**
     * Reads the default display's pixel size through the window service, stores it in the static
     * fields and returns it as "width,height", for example "1080,2340".
     */
    private static String getScreenResolution(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        screenWidth = width;
        screenHeight = height;
        return Integer.toString(width) + "," + Integer.toString(height);
    }

    /**
     * Shows the swap confirmation; the yes handler takes the side from the dialogSide field, not
     * from this argument.
     */
    public void showConfirmationDialog(int option) {
        dialogPermission.setVisibility(View.VISIBLE);
        dialogPermission.startAnimation(zoom_in);
        tire_rotation_screen.setAlpha(1);
    }

    /**
     * Draws only samples whose newData flag is set and clears that flag, so each sample is drawn
     * once. It then recomputes the bike background from all tyres.
     */
    public void unPackAndDisplayData() {

        // one bit per tyre that has data and no active alarm
        int alarmData = 0;
        for (int i = 0; i < DBTwoWheelerForeGroundService.serviceTyreData.length; i++) {
            if (DBTwoWheelerForeGroundService.serviceTyreData[i].id != 0) {
                if (DBTwoWheelerForeGroundService.serviceTyreData[i].newData) {
                    DBTwoWheelerForeGroundService.serviceTyreData[i].newData = false;
                    // The arc always fills by the raw pressure against its maximum of 60, whatever
                    // unit the text uses. Example: a pressure of 32 shows as "32" PSI, "221" kPa
                    // (32 × 6.89476 = 220.6, rounded) or "2.2" bar.
                    switch (pressureUnit) {
                        case 0:
                            arcProgress[i].setSuffixText("PSI");
                            arcProgress[i].setProgress(DBTwoWheelerForeGroundService.serviceTyreData[i].new_pressure);
                            arcProgress[i].setText(Integer.toString(DBTwoWheelerForeGroundService.serviceTyreData[i].new_pressure));
                            break;
                        case 1:
                            arcProgress[i].setSuffixText("kPa");
                            arcProgress[i].setProgress(DBTwoWheelerForeGroundService.serviceTyreData[i].new_pressure);
                            arcProgress[i].setText(Integer.toString(convertToKPa(DBTwoWheelerForeGroundService.serviceTyreData[i].new_pressure)));
                            break;
                        case 2:
                            arcProgress[i].setSuffixText("bar");
                            arcProgress[i].setProgress(DBTwoWheelerForeGroundService.serviceTyreData[i].new_pressure);
                            arcProgress[i].setText(String.format("%.1f", convertToBar(DBTwoWheelerForeGroundService.serviceTyreData[i].new_pressure)));
                            break;
                    }

                    switch (temperatureUnit) {
                        case 0:
                            arcProgress[i].setBottomText(Integer.toString(DBTwoWheelerForeGroundService.serviceTyreData[i].temperature) + (char) 0x00B0 + "C");
                            break;
                        case 1:
                            arcProgress[i].setBottomText(Integer.toString(convertToFahrenheit(DBTwoWheelerForeGroundService.serviceTyreData[i].temperature)) + (char) 0x00B0 + "F");
                            break;
                    }

                    // alertStates[0] colours the pressure text and arc, and alertStates[1] colours
                    // the temperature line; nonzero gives red, zero gives green.
                    if (DBTwoWheelerForeGroundService.serviceTyreData[i].alertStates[0] != 0) {
                        arcProgress[i].setTextColor(Color.RED);
                        arcProgress[i].setFinishedStrokeColor(Color.RED);
                    } else {
                        arcProgress[i].setTextColor(Color.GREEN);
                        arcProgress[i].setFinishedStrokeColor(Color.GREEN);
                    }

                    if (DBTwoWheelerForeGroundService.serviceTyreData[i].alertStates[1] != 0) {
                        arcProgress[i].setBottomTextColor(Color.RED);
                    } else {
                        arcProgress[i].setBottomTextColor(Color.GREEN);
                    }


                }
            }
        }


        // Example: front has data and no alarm, rear in alarm, so alarmData is 1. Both fine gives
        // 3 and neither gives 0.
        for (int i = 0; i < DBTwoWheelerForeGroundService.serviceTyreData.length; i++) {
            if (DBTwoWheelerForeGroundService.serviceTyreData[i].id != 0) {
                if (DBTwoWheelerForeGroundService.serviceTyreData[i].firstTimeDataReceived) {
                    if (!DBTwoWheelerForeGroundService.serviceTyreData[i].alarmState) {
                        alarmData |= 1 << i;
                    }

                }
            }

        }
        // Each of the four bit patterns selects its own bike background; any other value leaves
        // the current one.
        switch (alarmData) {
            case 0:
                bike.setBackgroundResource(R.drawable.oo);
                break;
            case 1:
                bike.setBackgroundResource(R.drawable.ol);
                break;
            case 2:
                bike.setBackgroundResource(R.drawable.lo);
                break;
            case 3:
                bike.setBackgroundResource(R.drawable.ll);
                break;
        }
    }

    /**
     * Redraws both gauges in full from the service arrays, using the demo array when demoMode is
     * set. Unlike unPackAndDisplayData it neither checks nor clears newData, so it shows the
     * latest stored values whether or not they were already drawn.
     */
    public void getLatestDataFromService() {
        int alarmData = 0;
        if (DBTwoWheelerForeGroundService.demoMode) {
            // In demo mode the gauges are made visible but not reset, so a tyre without data keeps
            // whatever was drawn last.
            for (int i = 0; i < DBTwoWheelerForeGroundService.serviceTyreDataDemo.length; i++) {
                arcProgress[i].setVisibility(View.VISIBLE);
                if (DBTwoWheelerForeGroundService.serviceTyreDataDemo[i].id != 0) {
                    if (DBTwoWheelerForeGroundService.serviceTyreDataDemo[i].firstTimeDataReceived) {

                        // The arc fills by pressure while the text shows new_pressure.
                        switch (pressureUnit) {
                            case 0:
                                arcProgress[i].setSuffixText("PSI");
                                arcProgress[i].setProgress(DBTwoWheelerForeGroundService.serviceTyreDataDemo[i].pressure);
                                arcProgress[i].setText(Integer.toString(DBTwoWheelerForeGroundService.serviceTyreDataDemo[i].new_pressure));
                                break;
                            case 1:
                                arcProgress[i].setSuffixText("kPa");
                                arcProgress[i].setProgress(DBTwoWheelerForeGroundService.serviceTyreDataDemo[i].pressure);
                                arcProgress[i].setText(Integer.toString(convertToKPa(DBTwoWheelerForeGroundService.serviceTyreDataDemo[i].new_pressure)));
                                break;
                            case 2:
                                arcProgress[i].setSuffixText("bar");
                                arcProgress[i].setProgress(DBTwoWheelerForeGroundService.serviceTyreDataDemo[i].pressure);
                                arcProgress[i].setText(String.format("%.1f", convertToBar(DBTwoWheelerForeGroundService.serviceTyreDataDemo[i].new_pressure)));
                                break;
                        }

                        switch (temperatureUnit) {
                            case 0:
                                arcProgress[i].setBottomText(Integer.toString(DBTwoWheelerForeGroundService.serviceTyreDataDemo[i].temperature) + (char) 0x00B0 + "C");
                                break;
                            case 1:
                                arcProgress[i].setBottomText(Integer.toString(convertToFahrenheit(DBTwoWheelerForeGroundService.serviceTyreDataDemo[i].temperature)) + (char) 0x00B0 + "F");
                                break;
                        }

                        if (DBTwoWheelerForeGroundService.serviceTyreDataDemo[i].alertStates[0] != 0) {
                            arcProgress[i].setFinishedStrokeColor(Color.RED);
                            arcProgress[i].setTextColor(Color.RED);
                        } else {
                            arcProgress[i].setFinishedStrokeColor(Color.GREEN);
                            arcProgress[i].setTextColor(Color.GREEN);
                        }
                        switch (temperatureUnit) {
                            case 0:
                                arcProgress[i].setBottomText(Integer.toString(DBTwoWheelerForeGroundService.serviceTyreDataDemo[i].temperature) + (char) 0x00B0 + "C");
                                break;
                            case 1:
                                arcProgress[i].setBottomText(Integer.toString(convertToFahrenheit(DBTwoWheelerForeGroundService.serviceTyreDataDemo[i].temperature)) + (char) 0x00B0 + "F");
                                break;
                        }
                        if (DBTwoWheelerForeGroundService.serviceTyreDataDemo[i].alertStates[1] != 0) {
                            arcProgress[i].setBottomTextColor(Color.RED);
                        } else {
                            arcProgress[i].setBottomTextColor(Color.GREEN);
                        }

                        // Bits are built in this loop and again in the next, which also counts
                        // tyres that have an ID but no first sample yet.
                        if (DBTwoWheelerForeGroundService.serviceTyreDataDemo[i].alarmState) {
                            alarmData &= ~(1 << i);
                        } else {
                            alarmData |= 1 << i;
                        }
                    }
                }
            }

            for (int i = 0; i < DBTwoWheelerForeGroundService.serviceTyreDataDemo.length; i++) {
                if (DBTwoWheelerForeGroundService.serviceTyreDataDemo[i].id != 0) {
                    if (!DBTwoWheelerForeGroundService.serviceTyreDataDemo[i].alarmState) {
                        alarmData |= 1 << i;
                    }
                }
            }
        } else {
            // Live mode resets each gauge to the placeholder look before drawing, so a tyre with
            // no ID or no first sample shows "---" in white.
            for (int i = 0; i < DBTwoWheelerForeGroundService.serviceTyreData.length; i++) {
                arcProgress[i].setMax(60);
                arcProgress[i].setStrokeWidth(8f);
                arcProgress[i].setUnfinishedStrokeColor(getResources().getColor(com.balsikandar.crashreporter.R.color.black));
                arcProgress[i].setProgress(0);
                arcProgress[i].setTextColor(Color.WHITE);
                arcProgress[i].setSuffixText("");
                arcProgress[i].setSuffixTextSize(40);
                arcProgress[i].setTextSize(80);
                arcProgress[i].setText("---");
                arcProgress[i].setBottomText("");
                arcProgress[i].setVisibility(View.VISIBLE);

                if (DBTwoWheelerForeGroundService.serviceTyreData[i].id != 0) {
                    if (DBTwoWheelerForeGroundService.serviceTyreData[i].firstTimeDataReceived) {
                        switch (pressureUnit) {
                            case 0:
                                arcProgress[i].setSuffixText("PSI");
                                arcProgress[i].setProgress(DBTwoWheelerForeGroundService.serviceTyreData[i].pressure);
                                arcProgress[i].setText(Integer.toString(DBTwoWheelerForeGroundService.serviceTyreData[i].new_pressure));
                                break;
                            case 1:
                                arcProgress[i].setSuffixText("kPa");
                                arcProgress[i].setProgress(DBTwoWheelerForeGroundService.serviceTyreData[i].pressure);
                                arcProgress[i].setText(Integer.toString(convertToKPa(DBTwoWheelerForeGroundService.serviceTyreData[i].new_pressure)));
                                break;
                            case 2:
                                arcProgress[i].setSuffixText("bar");
                                arcProgress[i].setProgress(DBTwoWheelerForeGroundService.serviceTyreData[i].pressure);
                                arcProgress[i].setText(String.format("%.1f", convertToBar(DBTwoWheelerForeGroundService.serviceTyreData[i].new_pressure)));
                                break;
                        }

                        switch (temperatureUnit) {
                            case 0:
                                arcProgress[i].setBottomText(Integer.toString(DBTwoWheelerForeGroundService.serviceTyreData[i].temperature) + (char) 0x00B0 + "C");
                                break;
                            case 1:
                                arcProgress[i].setBottomText(Integer.toString(convertToFahrenheit(DBTwoWheelerForeGroundService.serviceTyreData[i].temperature)) + (char) 0x00B0 + "F");
                                break;
                        }

                        if (DBTwoWheelerForeGroundService.serviceTyreData[i].alertStates[0] != 0) {
                            arcProgress[i].setFinishedStrokeColor(Color.RED);
                            arcProgress[i].setTextColor(Color.RED);
                        } else {
                            arcProgress[i].setFinishedStrokeColor(Color.GREEN);
                            arcProgress[i].setTextColor(Color.GREEN);
                        }
                        switch (temperatureUnit) {
                            case 0:
                                arcProgress[i].setBottomText(Integer.toString(DBTwoWheelerForeGroundService.serviceTyreData[i].temperature) + (char) 0x00B0 + "C");
                                break;
                            case 1:
                                arcProgress[i].setBottomText(Integer.toString(convertToFahrenheit(DBTwoWheelerForeGroundService.serviceTyreData[i].temperature)) + (char) 0x00B0 + "F");
                                break;
                        }
                        if (DBTwoWheelerForeGroundService.serviceTyreData[i].alertStates[1] != 0) {
                            arcProgress[i].setBottomTextColor(Color.RED);
                        } else {
                            arcProgress[i].setBottomTextColor(Color.GREEN);
                        }
                    }
                }
            }

            // Live mode sets a bit only for tyres with an ID, a first sample and no alarm.
            for (int i = 0; i < DBTwoWheelerForeGroundService.serviceTyreData.length; i++) {
                if (DBTwoWheelerForeGroundService.serviceTyreData[i].id != 0) {
                    if (DBTwoWheelerForeGroundService.serviceTyreData[i].firstTimeDataReceived) {
                        if (!DBTwoWheelerForeGroundService.serviceTyreData[i].alarmState) {
                            alarmData |= 1 << i;
                        }

                    }
                }
            }
        }
        switch (alarmData) {
            case 0:
                bike.setBackgroundResource(R.drawable.oo);
                break;
            case 1:
                bike.setBackgroundResource(R.drawable.ol);
                break;
            case 2:
                bike.setBackgroundResource(R.drawable.lo);
                break;
            case 3:
                bike.setBackgroundResource(R.drawable.ll);
                break;
        }
    }

    /**
     * Converts PSI to kPa and rounds, e.g. 30 gives 206.8, shown as 207.
     */
    public int convertToKPa(int press) {
        return (int) Math.round(press * 6.89476);
    }

    /**
     * Returns bar unrounded; callers format it to one decimal, e.g. 30 gives 2.068, shown as
     * "2.1".
     */
    public double convertToBar(int press) {
        return press * .0689476;
    }

    /**
     * Converts Celsius to Fahrenheit and rounds, e.g. 25 gives 77 and 38 gives 100.4, shown as
     * 100.
     */
    public int convertToFahrenheit(int temp) {
        return (int) Math.round(temp * 1.8 + 32.0);
    }


    /**
     * Writes the previous pairing with apply, so the write finishes in the background; it sends no
     * broadcast and arms no redraw.
     */
    public void storeSharedPreferencesPrevious() {
        SharedPreferences sharedPref = getContext().getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong("F-ID_PREVIOUS", FrontID_Prev);
        editor.putLong("R-ID_PREVIOUS", RearID_Prev);
        editor.apply();
    }

    /**
     * Saves the current pairing with apply, then broadcasts the REFRESH_SHARED_PREFERENCES_DATA
     * command so listeners reload it. It also sets the countdown to 2 for a redraw 200 to 400 ms
     * later, and it needs the fragment attached for getContext and getActivity.
     */
    public void storeSharedPreferences() {
        SharedPreferences sharedPref = getContext().getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong("F-ID", FrontID);
        editor.putLong("R-ID", RearID);
        editor.apply();


        Intent tirePositioning = new Intent();
        tirePositioning.setAction("2W_007");
        tirePositioning.putExtra("2W_008", "REFRESH_SHARED_PREFERENCES_DATA");
        tirePositioning.putExtra("2W_009", "");
        getActivity().sendBroadcast(tirePositioning);
        getDataFromServiceCounter = 2;
    }

    public void getSharedPreferencesData() {
        // Reloads every preference field. Defaults for missing keys are: IDs 0, low pressure 27,
        // high pressure 40, high temperature 65, units 0 and low battery 2.90.
        SharedPreferences sharedPref = getContext().getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        FrontID = sharedPref.getLong("F-ID", 0);
        RearID = sharedPref.getLong("R-ID", 0);
        lowPressureAlertPoint = sharedPref.getInt("LOW_P", 27);
        highPressureAlertPoint = sharedPref.getInt("HIGH_P", 40);
        pressureUnit = sharedPref.getInt("P_UNITS", 0);
        highTemperatureAlertPoint = sharedPref.getInt("HIGH_T", 65);
        temperatureUnit = sharedPref.getInt("T_UNITS", 0);
        // Going through Float.toString keeps the short decimal form, so 2.90f becomes 2.9 rather
        // than the float's wider binary value.
        lowBatteryAlertPoint = Double.parseDouble(Float.toString(sharedPref.getFloat("LOW_V", 2.90f)));
        FrontID_QR = sharedPref.getLong("F-ID_QR_DATA_BACKUP", 0);
        RearID_QR = sharedPref.getLong("R-ID_QR_DATA_BACKUP", 0);
        FrontID_Prev = sharedPref.getLong("F-ID_PREVIOUS", 0);
        RearID_Prev = sharedPref.getLong("R-ID_PREVIOUS", 0);
    }

    /**
     * Only the pairs (FRONT, REAR) and (REAR, FRONT) do anything; equal sides, -1 or other values
     * change nothing. Both pairs exchange the two IDs and the two array entries, so a second call
     * restores the starting state.
     */
    public void swapTyres(int toChange, int newPosition) {
        if (DBTwoWheelerForeGroundService.demoMode) {
            switch (toChange) {
                case 0:
                    switch (newPosition) {
                        case 1:
                            long idSwap = FrontID;
                            FrontID = RearID;
                            RearID = idSwap;
                            // Swapping the array entries moves each sensor's DataPacket along with
                            // its ID, so the service array index keeps matching the wheel
                            // position.
                            DataPacket data = DBTwoWheelerForeGroundService.serviceTyreDataDemo[0];
                            DataPacket data1 = DBTwoWheelerForeGroundService.serviceTyreDataDemo[1];
                            DBTwoWheelerForeGroundService.serviceTyreDataDemo[0] = data1;
                            DBTwoWheelerForeGroundService.serviceTyreDataDemo[1] = data;
                            // Stores and broadcasts right away, even though callers usually store
                            // again afterwards.
                            storeSharedPreferences();

                            break;
                    }
                    break;
                case 1:
                    switch (newPosition) {
                        case 0:
                            long idSwap = RearID;
                            RearID = FrontID;
                            FrontID = idSwap;
                            DataPacket data = DBTwoWheelerForeGroundService.serviceTyreDataDemo[1];
                            DataPacket data1 = DBTwoWheelerForeGroundService.serviceTyreDataDemo[0];
                            DBTwoWheelerForeGroundService.serviceTyreDataDemo[1] = data1;
                            DBTwoWheelerForeGroundService.serviceTyreDataDemo[0] = data;
                            storeSharedPreferences();

                            break;
                    }
                    break;
            }
        } else {
            switch (toChange) {
                case 0:
                    switch (newPosition) {
                        case 1:
                            long idSwap = FrontID;
                            FrontID = RearID;
                            RearID = idSwap;
                            DataPacket data = DBTwoWheelerForeGroundService.serviceTyreData[0];
                            DataPacket data1 = DBTwoWheelerForeGroundService.serviceTyreData[1];
                            DBTwoWheelerForeGroundService.serviceTyreData[0] = data1;
                            DBTwoWheelerForeGroundService.serviceTyreData[1] = data;
                            Toast.makeText(getContext(), "case1", Toast.LENGTH_SHORT).show();
                            storeSharedPreferences();
                            break;
                    }
                    break;
                case 1:
                    switch (newPosition) {
                        case 0:
                            long idSwap = RearID;
                            RearID = FrontID;
                            FrontID = idSwap;
                            DataPacket data = DBTwoWheelerForeGroundService.serviceTyreData[1];
                            DataPacket data1 = DBTwoWheelerForeGroundService.serviceTyreData[0];
                            DBTwoWheelerForeGroundService.serviceTyreData[1] = data1;
                            DBTwoWheelerForeGroundService.serviceTyreData[0] = data;
                            storeSharedPreferences();
                            break;
                    }
                    break;
            }
        }

    }

    /**
     * Maps an ID to the wheel that currently holds it: 0 front, 1 rear, -1 neither. Front is
     * checked first, so when both stored IDs are equal the answer is 0.
     */
    public int getSideFromOriginalSharedPreferences(long S_ID) {
        int expectedSide;
        if (S_ID == FrontID) {
            expectedSide = 0;
        } else if (S_ID == RearID) {
            expectedSide = 1;
        } else {
            expectedSide = -1;
        }
        return expectedSide;
    }
    /**
     * Clearing the flag stops the handler loop at its next tick without removing the pending
     * callback. Unregistering the receiver here matches the registration in onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        keepHandlerRunning = false;

        getActivity().unregisterReceiver(fgReceiver);
    }


}
