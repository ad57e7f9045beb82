/*
 * Shows live pressure and temperature for the front and rear tyre sensors of a two-wheeler and
 * lets the user set each wheel's sensor ID, either by typing it or by a timed relearn. Readings
 * come from static tyre records held by DBTwoWheelerForeGroundService. A broadcast receiver
 * redraws them on request, and a 200 ms handler loop schedules full refreshes and drives the
 * 60-second relearn countdown. During a relearn, IDs broadcast by the service reach AdvertisedData
 * and are assigned once the same ID comes back after being stored. Assigned IDs are saved in
 * SharedPreferences, kept off both wheels at once, and announced by a broadcast so other
 * components reload them.
 */
package com.belvevio.db_two_wheeler_tpms_app.ui.tire_change;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.belvevio.db_two_wheeler_tpms_app.DBTwoWheelerForeGroundService;
import com.belvevio.db_two_wheeler_tpms_app.ExampleDialoge;
import com.belvevio.db_two_wheeler_tpms_app.MainActivity;
import com.belvevio.two_wheeler_tpms_app.R;

import java.util.Objects;

/**
 * Implements ExampleDialoge.ExampleDialogListener so a dialog can push an ID back through
 * applyTexts. All state lives in instance fields shared by the view listeners, the broadcast
 * receiver and the handler runnable. All of these run on the main thread, so they never
 * interleave.
 */
public class TireChangeFragment extends Fragment implements ExampleDialoge.ExampleDialogListener {

    Button dialogOk;
    Button dialogCancel,tire_id_ok_btn;
    EditText manualSensorID;
    TextView tire_change_title;
    /**
     * Root layer behind the two overlays. Its alpha drops to 0.4 while the manual-entry or success
     * dialog is shown and goes back to 1.0 when either is dismissed.
     */
    FrameLayout Tire_change_Fragment;
    Animation zoom_in, zoom_out;
    LinearLayout dialogMenu,tire_id_learn_dialog;
    TextView Tire_id_show;
    TextView txt_view;
    TextView success_msg;

    View view;

    /**
     * SharedPreferences file read in getSharedPreferencesData and written in
     * storeSharedPreferences. The keys "F-ID" and "R-ID" hold the two wheel IDs as longs.
     */
    public static final String PREFERENCES_FILE_NAME = "MyAppPreferences";

    /**
     * Action that the receiver's IntentFilter matches. Only intents with this action reach
     * onReceive.
     */
    public static final String SERVICE_TO_FRAGMENT_COMMAND = "2W_004";
    /**
     * Extra key whose string value selects the command: "NOTIFICATION_DATA" or
     * "TYRE_ID_FOR_LEARN".
     */
    public static final String SERVICE_TO_FRAGMENT_DATA = "2W_005";
    /**
     * Extra key for the command's argument. For "TYRE_ID_FOR_LEARN" it must hold a decimal number,
     * because AdvertisedData parses it with Long.parseLong.
     */
    public static final String SERVICE_TO_FRAGMENT_PAYLOAD = "2W_006";
    /**
     * Registered in onCreateView and unregistered in onDestroyView. The two calls must stay
     * paired, or the receiver outlives the view it updates.
     */
    BroadcastReceiver fgReceiver;

    /**
     * Created in onCreateView on the main thread, so the runnable it runs may touch views
     * directly.
     */
    Handler handler;

    /**
     * Relearn state: 0 means idle, 1 means the front wheel is learning and 2 means the rear wheel
     * is learning. It gates which arc responds to taps, whether unPackAndDisplayData draws, and
     * which wheel AdvertisedData assigns.
     */
    int two_wheeler_relearnMode = 0;
    /**
     * Seconds left in the current relearn. Each start of a relearn sets it to 60 before it is
     * read, so its initial value only matters if the mode is changed by other means.
     */
    int relearnTimeoutSeconds = 15;

    private TextView Front_ID_textview, Rear_ID_textview;
    private LinearLayout l1;

    ImageView bikeImage;
    /**
     * Saved sensor IDs per wheel, where 0 means no ID is assigned. They are shown in hex by
     * loadScreenData and are the values compared in checkAndReplaceExistingIDs.
     */
    private long FrontID = 0;
    private long RearID = 0;

    public TextView relearnMessageTextView;

    public Integer[] incomingData = new Integer[40];

    public Integer[] delayedIDSettingsTaskForRepeaterArray = new Integer[4];
    public int delayedIDSettingsTaskForRepeaterArray_Pointer = -1;

    public TextView RearID_txtview, FrontID_txtview, FrontIDTextView_label;

    /**
     * FRONT and REAR index both arcProgress and the service's tyre array. The relearn mode uses 1
     * and 2 for the same wheels, so convert with care when passing one where the other is
     * expected.
     */
    public final int FRONT = 0, REAR = 1, FRONT_ID = 0, REAR_ID = 1;

    /**
     * CLEAR is the no-alert value. Each alertStates entry is compared against it, and clearOldData
     * writes it back.
     */
    int CLEAR = 0, LP = 1, HP = 2, FL = 3, HT = 4, LB = 5;



    /**
     * Loaded from preferences. Of these, pressureUnit selects the display unit (0 PSI, 1 kPa, 2
     * bar) and temperatureUnit selects 0 for °C or 1 for °F. Any other value leaves the arc's unit
     * text as it was.
     */
    public int lowPressureAlertPoint = 0, highPressureAlertPoint = 0, pressureUnit = 0, highTemperatureAlertPoint = 0, temperatureUnit = 0;
    public double lowBatteryAlertPoint = 0;

    /**
     * Countdown in 200 ms ticks. When it reaches 0, the tick loop calls getLatestDataFromService
     * once. Setting it to 4 schedules a refresh about four ticks later, and 0 means nothing is
     * pending.
     */
    public int getDataFromServiceCounter;

    /**
     * Static values filled by getScreenResolution. The layout code in onCreateView multiplies them
     * by fractions, so they must be set before that code runs.
     */
    static int screenHeight, screenWidth;
    /**
     * Cleared in onDestroyView. The tick runnable checks it before reposting, so the loop stops
     * after at most one more run.
     */
    boolean keepHandlerRunning = true;
    /**
     * Counts ticks up to 5, so the relearn countdown advances once per second (5 × 200 ms).
     */
    int seconds_200ms = 0;
    /**
     * Candidate ID remembered during a relearn. A later advertisement carrying the same non-zero
     * value assigns it to the wheel being learned. It is 0 when nothing is held.
     */
    long stored_tyreId_for_relearn = 0;

    /**
     * Counts 200 ms ticks while startCounting is true and is zeroed on any tick while it is false.
     * AdvertisedData also zeroes it each time it stores a candidate.
     */
    long backgroundCounter = 0;
    boolean startCounting = false;

    int dialogSide = 0, dialogSide_entry = 0; // dialogSide: 0 represents FRONT and 1 represents REAR; dialogSide_entry: 1 = FRONT, 2 = REAR

    /**
     * Index 0 is the front gauge and index 1 is the rear gauge. Loops over the service's tyre
     * array use the same index, so that array must not hold more than two entries.
     */
    private ArcProgress[] arcProgress = new ArcProgress[2];

    /**
     * Inflates the layout, loads saved settings, configures and positions the widgets, wires every
     * listener, starts the tick loop and registers the receiver. Several steps depend on earlier
     * ones: preferences before loadScreenData, getScreenResolution before the layout math, and the
     * view lookups before anything reads those fields.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {


        view = inflater.inflate(R.layout.fragment_tire_change, container, false);

        // Runs first so FrontID, RearID and the unit settings are ready for loadScreenData and for
        // any redraw.
        getSharedPreferencesData();

        relearnMessageTextView = view.findViewById(R.id.relearnMessage);

        txt_view = view.findViewById(R.id.values);

        // Besides returning the "width,height" text, this call fills screenWidth and screenHeight,
        // which the positioning code below relies on.
        txt_view.setText(getScreenResolution(MainActivity.mContext));



        FrontID_txtview = view.findViewById(R.id.FrontID);
        RearID_txtview = view.findViewById(R.id.RearID);
        bikeImage=view.findViewById(R.id.relearnScreenCarView);


        arcProgress[FRONT] = view.findViewById(R.id.FrontIDLearnButton);

        // A maximum of 60 serves two uses: the relearn countdown runs from 60 seconds, and
        // pressures are drawn against it in PSI. For example, 32 PSI fills 32/60 of the arc,
        // whatever display unit is chosen.
        arcProgress[FRONT].setMax(60);
        arcProgress[FRONT].setStrokeWidth(10);
        arcProgress[FRONT].setUnfinishedStrokeColor(getResources().getColor(com.balsikandar.crashreporter.R.color.black));
        arcProgress[FRONT].setProgress(0);
        arcProgress[FRONT].setTextColor(Color.WHITE);
        arcProgress[FRONT].setSuffixText("");
        arcProgress[FRONT].setText("---");
        arcProgress[FRONT].setBottomText("");
        arcProgress[FRONT].setVisibility(View.INVISIBLE);


        arcProgress[REAR] = view.findViewById(R.id.RearIDLearnButton);

        arcProgress[REAR].setMax(60);
        arcProgress[REAR].setStrokeWidth(10);
        arcProgress[REAR].setUnfinishedStrokeColor(getResources().getColor(com.balsikandar.crashreporter.R.color.black));
        arcProgress[REAR].setProgress(0);
        arcProgress[REAR].setTextColor(Color.WHITE);
        arcProgress[REAR].setSuffixText("");
        arcProgress[REAR].setText("---");
        arcProgress[REAR].setBottomText("");
        arcProgress[REAR].setFinishedStrokeColor(Color.GRAY);
        arcProgress[REAR].setVisibility(View.INVISIBLE);


        // This second block overrides parts of the first. Both gauges start as a full 60-of-60
        // grey ring showing "---", and they stay invisible until getLatestDataFromService sets
        // them visible.
        arcProgress[FRONT].setProgress(60);
        arcProgress[FRONT].setSuffixText("");
        arcProgress[FRONT].setText("---");
        arcProgress[FRONT].setBottomText("");
        arcProgress[FRONT].setUnfinishedStrokeColor(getResources().getColor(com.balsikandar.crashreporter.R.color.black));
        arcProgress[FRONT].setTextColor(Color.GRAY);
        arcProgress[FRONT].setBottomTextColor(Color.GREEN);
        arcProgress[FRONT].setFinishedStrokeColor(Color.GRAY);

        arcProgress[REAR].setProgress(60);
        arcProgress[REAR].setSuffixText("");
        arcProgress[REAR].setText("---");
        arcProgress[REAR].setBottomText("");
        arcProgress[REAR].setUnfinishedStrokeColor(getResources().getColor(com.balsikandar.crashreporter.R.color.black));
        arcProgress[REAR].setTextColor(Color.GRAY);
        arcProgress[REAR].setBottomTextColor(Color.GREEN);
        arcProgress[REAR].setFinishedStrokeColor(Color.GRAY);

        Front_ID_textview = view.findViewById(R.id.FrontID);
        Rear_ID_textview = view.findViewById(R.id.RearID);
        FrontIDTextView_label = view.findViewById(R.id.leftFrontID_label);

        // Needs FrontID_txtview and RearID_txtview to be looked up already and the saved IDs
        // loaded. It writes the hex ID, or "Enter ID" when the ID is 0.
        loadScreenData();


        // Reset the per-view tick state before the loop is posted, so a recreated view starts its
        // one-second grouping and loop flag fresh.
        seconds_200ms = 0;
        keepHandlerRunning = true;
        handler = new Handler();


        // The manual-entry panel stays in the layout but hidden. openDialog makes it visible, and
        // both its buttons hide it again.
        dialogMenu = view.findViewById(R.id.ManualEntryLayout);
        dialogMenu.setVisibility(View.INVISIBLE);
        dialogMenu.setClickable(false);


        dialogOk = view.findViewById(R.id.dialogOkButton);
        dialogCancel = view.findViewById(R.id.dialogCancelButton);
        manualSensorID = view.findViewById(R.id.manualSensorID);


        // zoom_in is played when an overlay opens and zoom_out when it closes.
        zoom_in = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in);
        zoom_out = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_out);
        Tire_change_Fragment = view.findViewById(R.id.tire_change_fragment_layer_one);
        tire_change_title = view.findViewById(R.id.tire_change_title);

        tire_id_learn_dialog=view.findViewById(R.id.changed);
        Tire_id_show=view.findViewById(R.id.tire_ID);
        tire_id_ok_btn=view.findViewById(R.id.btn_dialogOk);



        success_msg = view.findViewById(R.id.success_msg);


        Front_ID_textview.setClickable(true);
        Rear_ID_textview.setClickable(true);


        // Sizes and positions are fractions of the screen. On a 1080 x 2340 screen the front gauge
        // becomes 313 x 374 px at x = 54 and y = 280.8. The (int) casts truncate the size (313.2
        // becomes 313), while setX and setY keep the fraction.
        arcProgress[FRONT].setLayoutParams(new FrameLayout.LayoutParams((int) (screenWidth * 0.29),(int)(screenHeight * 0.16)));
        arcProgress[FRONT].setX((float)(screenWidth*0.05));
        arcProgress[FRONT].setY((float)(screenHeight*0.12));

        arcProgress[REAR].setLayoutParams(new FrameLayout.LayoutParams((int) (screenWidth * 0.29),(int)(screenHeight * 0.16)));
        arcProgress[REAR].setX((float)(screenWidth*0.67));
        arcProgress[REAR].setY((float)(screenHeight*0.54));


        Front_ID_textview.setLayoutParams(new FrameLayout.LayoutParams((int) (screenWidth * 0.25),(int)(screenHeight * 0.07)));
        Front_ID_textview.setX((float)(screenWidth*0.10));
        Front_ID_textview.setY((float)(screenHeight*0.32));

        Rear_ID_textview.setLayoutParams(new FrameLayout.LayoutParams((int) (screenWidth * 0.25),(int)(screenHeight * 0.07)));
        Rear_ID_textview.setX((float)(screenWidth*0.71));
        Rear_ID_textview.setY((float)(screenHeight*0.75));


        bikeImage.setLayoutParams(new FrameLayout.LayoutParams((int) (screenWidth * 0.54),(int)(screenHeight * 0.60)));
        bikeImage.setX((float)(screenWidth*0.25));
        bikeImage.setY((float)(screenHeight*0.18));


        // Closes the relearn success overlay shown by visibleTireIDSuccessDialog and undims the
        // fragment.
        tire_id_ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tire_id_learn_dialog.setVisibility(View.INVISIBLE);
                tire_id_learn_dialog.setAnimation(zoom_out);
                Tire_change_Fragment.setAlpha(1.0f);
            }
        });

        // Handles the two commands the service sends. "NOTIFICATION_DATA" redraws any tyres with
        // fresh readings. "TYRE_ID_FOR_LEARN" passes an advertised sensor ID to the relearn
        // matcher. Other command values are ignored.
        fgReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(SERVICE_TO_FRAGMENT_COMMAND)) {
                    String payload1 = intent.getStringExtra(SERVICE_TO_FRAGMENT_DATA);
                    String payload2 = intent.getStringExtra(SERVICE_TO_FRAGMENT_PAYLOAD);
                    if (payload1.contentEquals("NOTIFICATION_DATA")) {
                        unPackAndDisplayData();
                    } else if (payload1.contentEquals("TYRE_ID_FOR_LEARN")) {
                        AdvertisedData(payload2);
                    }
                }
            }
        };


        // A self-reposting runnable that acts as a 200 ms tick. It runs pending refreshes, counts
        // time for the relearn matcher and, on every fifth tick, advances or ends the relearn
        // countdown.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (keepHandlerRunning == true) {




                    // The repost happens before the work, so the loop keeps going even if a later
                    // step in this run returns early.
                    handler.postDelayed(this, 200);
                    // The first tick runs after onCreateView returns, so it sees the 4 set at the
                    // end of onCreateView. Trace: 4 becomes 3 on that tick, then 2, 1 and 0 over
                    // three more ticks, so the first full refresh comes about 600 ms after the
                    // loop starts.
                    if (getDataFromServiceCounter != 0) {
                        getDataFromServiceCounter--;
                        if (getDataFromServiceCounter == 0)
                            getLatestDataFromService();
                    }

                    // The counter grows only while a relearn is running. Once counting stops, the
                    // next tick zeroes it, so each relearn starts its wait from scratch.
                    if (startCounting)
                        backgroundCounter++;
                    else
                        backgroundCounter = 0;


                    // Groups five 200 ms ticks into one second for the countdown below.
                    seconds_200ms++;
                    if (seconds_200ms >= 5) {


                        seconds_200ms = 0;


                        if (two_wheeler_relearnMode != 0)              // a relearn is in progress
                        {
                            // The countdown has expired without a match. Both ID fields become
                            // tappable again, and the wheel being learned goes back to showing the
                            // service's live reading, or a blank "Enter ID" gauge if the service
                            // has no record with data for it.
                            if (relearnTimeoutSeconds == 0) {
                                Front_ID_textview.setClickable(true);
                                Rear_ID_textview.setClickable(true);
                                if (two_wheeler_relearnMode == 1) {
                                    startCounting = false;
                                    two_wheeler_relearnMode=0;
                                    relearnTimeoutSeconds = 60;
                                    // A wheel counts as live only when the service has a non-zero
                                    // ID and at least one reading for it. Otherwise there is
                                    // nothing to draw but placeholders.
                                    if (DBTwoWheelerForeGroundService.serviceTyreData[FRONT].id != 0 && DBTwoWheelerForeGroundService.serviceTyreData[FRONT].firstTimeDataReceived) {
                                        FrontID_txtview.setText(Long.toHexString(DBTwoWheelerForeGroundService.serviceTyreData[FRONT].id).toUpperCase());

                                        switch (pressureUnit) {


                                            case 0:
                                                arcProgress[FRONT].setSuffixText("PSI");
                                                arcProgress[FRONT].setProgress(DBTwoWheelerForeGroundService.serviceTyreData[FRONT].new_pressure);
                                                arcProgress[FRONT].setText(Integer.toString(DBTwoWheelerForeGroundService.serviceTyreData[FRONT].new_pressure));
                                                break;
                                            case 1:
                                                arcProgress[FRONT].setSuffixText("kPa");
                                                arcProgress[FRONT].setProgress(DBTwoWheelerForeGroundService.serviceTyreData[FRONT].new_pressure);
                                                arcProgress[FRONT].setText(Integer.toString(convertToKPa(DBTwoWheelerForeGroundService.serviceTyreData[FRONT].new_pressure)));
                                                break;
                                            case 2:
                                                arcProgress[FRONT].setSuffixText("bar");
                                                arcProgress[FRONT].setProgress(DBTwoWheelerForeGroundService.serviceTyreData[FRONT].new_pressure);
                                                arcProgress[FRONT].setText(String.format("%.1f", convertToBar(DBTwoWheelerForeGroundService.serviceTyreData[FRONT].new_pressure)));
                                                break;
                                        }

                                        switch (temperatureUnit) {

                                            case 0:
                                                arcProgress[FRONT].setBottomText(Integer.toString(DBTwoWheelerForeGroundService.serviceTyreData[FRONT].temperature) + "°C");
                                                break;
                                            case 1:
                                                arcProgress[FRONT].setBottomText(Integer.toString(convertToFahrenheit(DBTwoWheelerForeGroundService.serviceTyreData[FRONT].temperature)) + "°F");
                                                break;

                                        }

                                        if (DBTwoWheelerForeGroundService.serviceTyreData[FRONT].alertStates[0] != CLEAR) {
                                            arcProgress[FRONT].setTextColor(Color.RED);
                                            arcProgress[FRONT].setFinishedStrokeColor(Color.RED);
                                        } else {
                                            arcProgress[FRONT].setTextColor(Color.GREEN);
                                            arcProgress[FRONT].setFinishedStrokeColor(Color.GREEN);
                                        }

                                        if (DBTwoWheelerForeGroundService.serviceTyreData[FRONT].alertStates[1] != CLEAR) {
                                            arcProgress[FRONT].setBottomTextColor(Color.RED);
                                        } else {
                                            arcProgress[FRONT].setBottomTextColor(Color.GREEN);
                                        }
                                    } else {
                                        // No live record for the front wheel, so the gauge is
                                        // reset to the idle look: a full black ring with white
                                        // "---" text.
                                        FrontID_txtview.setText("Enter ID");
                                        arcProgress[FRONT].setProgress(60);
                                        arcProgress[FRONT].setSuffixText("");
                                        arcProgress[FRONT].setText("---");
                                        arcProgress[FRONT].setBottomText("");
                                        arcProgress[FRONT].setUnfinishedStrokeColor(getResources().getColor(com.balsikandar.crashreporter.R.color.black));
                                        arcProgress[FRONT].setTextColor(Color.WHITE);
                                        arcProgress[FRONT].setBottomTextColor(Color.GREEN);
                                        arcProgress[FRONT].setFinishedStrokeColor(getResources().getColor(com.balsikandar.crashreporter.R.color.black));
                                    }
                                }
                                // Mirror of the front branch for the rear wheel. Only one of the
                                // two branches can run, because the mode is set to 0 inside each.
                                if (two_wheeler_relearnMode == 2) {
                                    startCounting = false;
                                    two_wheeler_relearnMode=0;
                                    relearnTimeoutSeconds = 60;
                                    if (DBTwoWheelerForeGroundService.serviceTyreData[REAR].id != 0 && DBTwoWheelerForeGroundService.serviceTyreData[REAR].firstTimeDataReceived) {
                                        RearID_txtview.setText(Long.toHexString(DBTwoWheelerForeGroundService.serviceTyreData[REAR].id).toUpperCase());

                                        switch (pressureUnit) {


                                            case 0:
                                                arcProgress[REAR].setSuffixText("PSI");
                                                arcProgress[REAR].setProgress(DBTwoWheelerForeGroundService.serviceTyreData[REAR].new_pressure);
                                                arcProgress[REAR].setText(Integer.toString(DBTwoWheelerForeGroundService.serviceTyreData[REAR].new_pressure));
                                                break;
                                            case 1:
                                                arcProgress[REAR].setSuffixText("kPa");
                                                arcProgress[REAR].setProgress(DBTwoWheelerForeGroundService.serviceTyreData[REAR].new_pressure);
                                                arcProgress[REAR].setText(Integer.toString(convertToKPa(DBTwoWheelerForeGroundService.serviceTyreData[REAR].new_pressure)));
                                                break;
                                            case 2:
                                                arcProgress[REAR].setSuffixText("bar");
                                                arcProgress[REAR].setProgress(DBTwoWheelerForeGroundService.serviceTyreData[REAR].new_pressure);
                                                arcProgress[REAR].setText(String.format("%.1f", convertToBar(DBTwoWheelerForeGroundService.serviceTyreData[REAR].new_pressure)));
                                                break;
                                        }

                                        switch (temperatureUnit) {

                                            case 0:
                                                arcProgress[REAR].setBottomText(Integer.toString(DBTwoWheelerForeGroundService.serviceTyreData[REAR].temperature) + "°C");
                                                break;
                                            case 1:
                                                arcProgress[REAR].setBottomText(Integer.toString(convertToFahrenheit(DBTwoWheelerForeGroundService.serviceTyreData[REAR].temperature)) + "°F");
                                                break;

                                        }

                                        if (DBTwoWheelerForeGroundService.serviceTyreData[REAR].alertStates[0] != CLEAR) {
                                            arcProgress[REAR].setTextColor(Color.RED);
                                            arcProgress[REAR].setFinishedStrokeColor(Color.RED);
                                        } else {
                                            arcProgress[REAR].setTextColor(Color.GREEN);
                                            arcProgress[REAR].setFinishedStrokeColor(Color.GREEN);
                                        }

                                        if (DBTwoWheelerForeGroundService.serviceTyreData[REAR].alertStates[1] != CLEAR) {
                                            arcProgress[REAR].setBottomTextColor(Color.RED);
                                        } else {
                                            arcProgress[REAR].setBottomTextColor(Color.GREEN);
                                        }
                                    } else {
                                        RearID_txtview.setText("Enter ID");
                                        arcProgress[REAR].setProgress(60);
                                        arcProgress[REAR].setSuffixText("");
                                        arcProgress[REAR].setText("---");
                                        arcProgress[REAR].setBottomText("");
                                        arcProgress[REAR].setUnfinishedStrokeColor(getResources().getColor(com.balsikandar.crashreporter.R.color.black));
                                        arcProgress[REAR].setTextColor(Color.WHITE);
                                        arcProgress[REAR].setBottomTextColor(Color.GREEN);
                                        arcProgress[REAR].setFinishedStrokeColor(getResources().getColor(com.balsikandar.crashreporter.R.color.black));
                                    }
                                }
                                two_wheeler_relearnMode = 0;
                            } else              // time not out
                            {
                                // Counts down once per second and updates only the gauge being
                                // learned. Trace: a relearn starts at 60, ticks show 59 down to 0,
                                // and the tick after 0 ends it, so a relearn lasts about 61
                                // seconds.
                                relearnTimeoutSeconds--;

                                switch (two_wheeler_relearnMode) {

                                    case 1:
                                        arcProgress[FRONT].setProgress(relearnTimeoutSeconds);
                                        arcProgress[FRONT].setText(Integer.toString(relearnTimeoutSeconds));
                                        break;
                                    case 2:
                                        arcProgress[REAR].setProgress(relearnTimeoutSeconds);
                                        arcProgress[REAR].setText(Integer.toString(relearnTimeoutSeconds));
                                        break;
                                }
                            }
                        }               //if two_wheeler_relearnMode
                    }                   //if 1 seconds
                }                       // repeat the Task
            }                           //run
        });                             //Runnable

        // Only the service-to-fragment action is accepted. The command inside it is chosen by an
        // extra, not by a separate action.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SERVICE_TO_FRAGMENT_COMMAND);

        // RECEIVER_NOT_EXPORTED keeps the receiver from getting broadcasts sent by other apps. It
        // is registered on the activity, so onDestroyView must unregister it from the same
        // context.
        ContextCompat.registerReceiver(getActivity(), fgReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // Tapping the front gauge starts a front relearn when idle and cancels it when a front
        // relearn is running. During a rear relearn the tap does nothing, so only one wheel learns
        // at a time.
        arcProgress[FRONT].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (two_wheeler_relearnMode == 0)               // start relearn
                {
                    // The red stroke and the "secs" suffix turn the pressure gauge into a
                    // countdown display until the relearn ends.
                    arcProgress[FRONT].setFinishedStrokeColor(Color.RED);
                    FrontID_txtview.setText("Inflate/deflate tyre");
                    two_wheeler_relearnMode = 1;
                    startCounting = true;
                    relearnTimeoutSeconds = 60;
                    // Both manual-entry fields are disabled for the whole relearn so a typed ID
                    // cannot clash with the learned one. They are re-enabled on success, timeout
                    // or cancel.
                    Front_ID_textview.setClickable(false);
                    Rear_ID_textview.setClickable(false);

                    arcProgress[FRONT].setText(Integer.toString(relearnTimeoutSeconds));
                    arcProgress[FRONT].setSuffixText("secs");
                    arcProgress[FRONT].setTextColor(Color.RED);
                    arcProgress[FRONT].setBottomText("");
                    arcProgress[FRONT].setProgress(relearnTimeoutSeconds);


                } else if (two_wheeler_relearnMode == 1)    // cancel relearn
                {
                    // The cancel path restores the gauge the same way the timeout path does. If
                    // the service has no live front record, it falls back to the saved FrontID
                    // text.
                    startCounting = false;
                    two_wheeler_relearnMode=0;
                    relearnTimeoutSeconds = 60;


                    // The live-reading display here matches the formatting in
                    // unPackAndDisplayData, getLatestDataFromService and the timeout branch. A
                    // change to the units or colours has to be made in each copy.
                    if (DBTwoWheelerForeGroundService.serviceTyreData[FRONT].id != 0 && DBTwoWheelerForeGroundService.serviceTyreData[FRONT].firstTimeDataReceived) {
                        FrontID_txtview.setText(Long.toHexString(DBTwoWheelerForeGroundService.serviceTyreData[FRONT].id).toUpperCase());

                        switch (pressureUnit) {


                            case 0:
                                arcProgress[FRONT].setSuffixText("PSI");
                                arcProgress[FRONT].setProgress(DBTwoWheelerForeGroundService.serviceTyreData[FRONT].new_pressure);
                                arcProgress[FRONT].setText(Integer.toString(DBTwoWheelerForeGroundService.serviceTyreData[FRONT].new_pressure));
                                break;
                            case 1:
                                arcProgress[FRONT].setSuffixText("kPa");
                                arcProgress[FRONT].setProgress(DBTwoWheelerForeGroundService.serviceTyreData[FRONT].new_pressure);
                                arcProgress[FRONT].setText(Integer.toString(convertToKPa(DBTwoWheelerForeGroundService.serviceTyreData[FRONT].new_pressure)));
                                break;
                            case 2:
                                arcProgress[FRONT].setSuffixText("bar");
                                arcProgress[FRONT].setProgress(DBTwoWheelerForeGroundService.serviceTyreData[FRONT].new_pressure);
                                arcProgress[FRONT].setText(String.format("%.1f", convertToBar(DBTwoWheelerForeGroundService.serviceTyreData[FRONT].new_pressure)));
                                break;
                        }

                        switch (temperatureUnit) {

                            case 0:
                                arcProgress[FRONT].setBottomText(Integer.toString(DBTwoWheelerForeGroundService.serviceTyreData[FRONT].temperature) + "°C");
                                break;
                            case 1:
                                arcProgress[FRONT].setBottomText(Integer.toString(convertToFahrenheit(DBTwoWheelerForeGroundService.serviceTyreData[FRONT].temperature)) + "°F");
                                break;

                        }

                        if (DBTwoWheelerForeGroundService.serviceTyreData[FRONT].alertStates[0] != CLEAR) {
                            arcProgress[FRONT].setTextColor(Color.RED);
                            arcProgress[FRONT].setFinishedStrokeColor(Color.RED);

                        } else {
                            arcProgress[FRONT].setTextColor(Color.GREEN);
                            arcProgress[FRONT].setFinishedStrokeColor(Color.GREEN);
                        }

                        if (DBTwoWheelerForeGroundService.serviceTyreData[FRONT].alertStates[1] != CLEAR) {
                            arcProgress[FRONT].setBottomTextColor(Color.RED);
                        } else {
                            arcProgress[FRONT].setBottomTextColor(Color.GREEN);
                        }
                    } else {
                        // With no live reading, the saved ID is still shown in hex, so a cancel
                        // does not wipe a known ID to "Enter ID".
                        if (FrontID != 0) {
                            FrontID_txtview.setText(Long.toHexString(FrontID).toUpperCase());
                        } else {
                            FrontID_txtview.setText("Enter ID");
                        }
                        arcProgress[FRONT].setProgress(60);
                        arcProgress[FRONT].setSuffixText("");
                        arcProgress[FRONT].setText("---");
                        arcProgress[FRONT].setBottomText("");
                        arcProgress[FRONT].setUnfinishedStrokeColor(getResources().getColor(com.balsikandar.crashreporter.R.color.black));
                        arcProgress[FRONT].setTextColor(Color.WHITE);
                        arcProgress[FRONT].setBottomTextColor(Color.GREEN);
                        arcProgress[FRONT].setFinishedStrokeColor(getResources().getColor(com.balsikandar.crashreporter.R.color.black));

                        Front_ID_textview.setClickable(true);
                        Rear_ID_textview.setClickable(true);
                    }
                }
            }
        });

        // Rear counterpart of the front gauge listener. It uses mode 2 and responds only when idle
        // or during a rear relearn.
        arcProgress[REAR].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (two_wheeler_relearnMode == 0)               // start relearn
                {
                    arcProgress[REAR].setFinishedStrokeColor(Color.RED);
                    RearID_txtview.setText("Inflate/deflate tyre");
                    two_wheeler_relearnMode = 2;
                    startCounting = true;
                    // Disables manual entry on both wheels while this relearn runs. Success,
                    // timeout or cancel enable it again.
                    Front_ID_textview.setClickable(false);
                    Rear_ID_textview.setClickable(false);
                    relearnTimeoutSeconds = 60;

                    arcProgress[REAR].setText(Integer.toString(relearnTimeoutSeconds));
                    arcProgress[REAR].setSuffixText("secs");
                    arcProgress[REAR].setTextColor(Color.RED);
                    arcProgress[REAR].setBottomText("");
                    arcProgress[REAR].setProgress(relearnTimeoutSeconds);


                } else if (two_wheeler_relearnMode == 2)    // cancel relearn
                {
                    startCounting = false;
                    two_wheeler_relearnMode=0;
                    relearnTimeoutSeconds = 60;
                    // Same live-record test as the front cancel path, applied to the rear wheel.
                    if (DBTwoWheelerForeGroundService.serviceTyreData[REAR].id != 0 && DBTwoWheelerForeGroundService.serviceTyreData[REAR].firstTimeDataReceived) {
                        RearID_txtview.setText(Long.toHexString(DBTwoWheelerForeGroundService.serviceTyreData[REAR].id).toUpperCase());

                        switch (pressureUnit) {


                            case 0:
                                arcProgress[REAR].setSuffixText("PSI");
                                arcProgress[REAR].setProgress(DBTwoWheelerForeGroundService.serviceTyreData[REAR].new_pressure);
                                arcProgress[REAR].setText(Integer.toString(DBTwoWheelerForeGroundService.serviceTyreData[REAR].new_pressure));
                                break;
                            case 1:
                                arcProgress[REAR].setSuffixText("kPa");
                                arcProgress[REAR].setProgress(DBTwoWheelerForeGroundService.serviceTyreData[REAR].new_pressure);
                                arcProgress[REAR].setText(Integer.toString(convertToKPa(DBTwoWheelerForeGroundService.serviceTyreData[REAR].new_pressure)));
                                break;
                            case 2:
                                arcProgress[REAR].setSuffixText("bar");
                                arcProgress[REAR].setProgress(DBTwoWheelerForeGroundService.serviceTyreData[REAR].new_pressure);
                                arcProgress[REAR].setText(String.format("%.1f", convertToBar(DBTwoWheelerForeGroundService.serviceTyreData[REAR].new_pressure)));
                                break;
                        }

                        switch (temperatureUnit) {

                            case 0:
                                arcProgress[REAR].setBottomText(Integer.toString(DBTwoWheelerForeGroundService.serviceTyreData[REAR].temperature) + "°C");
                                break;
                            case 1:
                                arcProgress[REAR].setBottomText(Integer.toString(convertToFahrenheit(DBTwoWheelerForeGroundService.serviceTyreData[REAR].temperature)) + "°F");
                                break;

                        }

                        if (DBTwoWheelerForeGroundService.serviceTyreData[REAR].alertStates[0] != CLEAR) {
                            arcProgress[REAR].setTextColor(Color.RED);
                            arcProgress[REAR].setFinishedStrokeColor(Color.RED);
                        } else {
                            arcProgress[REAR].setTextColor(Color.GREEN);
                            arcProgress[REAR].setFinishedStrokeColor(Color.GREEN);
                        }

                        if (DBTwoWheelerForeGroundService.serviceTyreData[REAR].alertStates[1] != CLEAR) {
                            arcProgress[REAR].setBottomTextColor(Color.RED);
                        } else {
                            arcProgress[REAR].setBottomTextColor(Color.GREEN);
                        }
                    } else {
                        if (RearID != 0) {
                            RearID_txtview.setText(Long.toHexString(RearID).toUpperCase());
                        } else {
                            RearID_txtview.setText("Enter ID");
                        }
                        arcProgress[REAR].setProgress(60);
                        arcProgress[REAR].setSuffixText("");
                        arcProgress[REAR].setText("---");
                        arcProgress[REAR].setBottomText("");
                        arcProgress[REAR].setUnfinishedStrokeColor(getResources().getColor(com.balsikandar.crashreporter.R.color.black));
                        arcProgress[REAR].setTextColor(Color.WHITE);
                        arcProgress[REAR].setBottomTextColor(Color.GREEN);
                        arcProgress[REAR].setFinishedStrokeColor(getResources().getColor(com.balsikandar.crashreporter.R.color.black));

                        Front_ID_textview.setClickable(true);
                        Rear_ID_textview.setClickable(true);
                    }
                }
            }
        });

        // Opens manual entry for the front wheel and pre-fills it with the text currently shown in
        // the front ID field.
        Front_ID_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSide_entry=1;
                openDialog(FrontID_txtview.getText().toString(), FRONT);
            }
        });
        Rear_ID_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSide_entry=2;
                openDialog(RearID_txtview.getText().toString(), REAR);
            }
        });
        // Saves a typed ID for the wheel chosen in openDialog. The input is validated first, then
        // stored, removed from the other wheel if it was there, saved, and announced. After that
        // the panel and the keyboard are closed.
        dialogOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ValidateID repeats the live checks from the TextWatcher and sets the error text
                // on the field, so the panel stays open while the input is invalid.
                if (!ValidateID())
                {
                    manualSensorID.setError("Enter valid ID");

                } else {
                    switch (dialogSide) {
                        case 0:
                            // The input is read as hexadecimal. For example, "1A2B3C4D" becomes
                            // 439041101. Eight hex digits at most 0xFFFFFFFF fit easily in a long,
                            // and validation has already rejected other characters.
                            FrontID = Long.parseLong(manualSensorID.getText().toString().trim(), 16);
                            checkAndReplaceExistingIDs(FrontID, 1);        // relearn modes are numbered 1 = front, 2 = rear
                            break;
                        case 1:
                            RearID = Long.parseLong(manualSensorID.getText().toString().trim(), 16);
                            checkAndReplaceExistingIDs(RearID, 2);
                            break;
                    }
                    // Redraws both ID fields from FrontID and RearID. Long.toHexString drops
                    // leading zeros, so "0000ABCD" shows as "ABCD".
                    loadScreenData();
                    storeSharedPreferences(0, 0);
                    dialogMenu.startAnimation(zoom_out);
                    dialogMenu.setVisibility(View.INVISIBLE);
                    dialogMenu.setClickable(false);
                    Tire_change_Fragment.setAlpha(1.0f);
                    // Hides the soft keyboard that the EditText opened, using the field's window
                    // token.
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(manualSensorID.getWindowToken(), 0);



                }

            }
        });

        // Closes the panel without saving and clears any error, so the next openDialog starts
        // without a stale message.
        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogMenu.startAnimation(zoom_out);
                dialogMenu.setVisibility(View.INVISIBLE);
                dialogMenu.setClickable(false);
                Tire_change_Fragment.setAlpha(1.0f);
                InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(manualSensorID.getWindowToken(), 0);
                manualSensorID.setError(null);
            }
        });


        // Gives live feedback while typing. The checks run in order: empty, longer than 8, shorter
        // than 8, then non-hex. The text turns red and the success message is hidden unless all
        // checks pass.
        manualSensorID.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
                // Trimmed the same way ValidateID and the parse in dialogOk trim it, so
                // surrounding spaces never count toward the 8 digits.
                String input = manualSensorID.getText().toString().trim();
                if (input.isEmpty()) {
                    manualSensorID.setError("Field Can't be Empty");
                    success_msg.setVisibility(View.INVISIBLE);
                } else if (input.length() > 8) {
                    manualSensorID.setError("ID too Long,Enter 8 digit value");
                    manualSensorID.setTextColor(getResources().getColor(R.color.red));
                    success_msg.setVisibility(View.INVISIBLE);
                } else if (input.length() < 8) {
                    manualSensorID.setError("ID too small,Enter 8 digit value");
                    manualSensorID.setTextColor(getResources().getColor(R.color.red));
                    success_msg.setVisibility(View.INVISIBLE);
                } else if (!input.matches("[0-9A-Fa-f]+")) {
                    manualSensorID.setError(" 0-9 and A-F values only Acceptable");
                    manualSensorID.setTextColor(getResources().getColor(R.color.red));
                    success_msg.setVisibility(View.INVISIBLE);

                } else {

                    manualSensorID.setTextColor(getResources().getColor(R.color.ButtonClickChange));
                    success_msg.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

        });


        // Queues the first full refresh. The tick loop turns this into a getLatestDataFromService
        // call about four ticks later, which is also when the gauges become visible.
        getDataFromServiceCounter = 4;

        return view;
    }



    /**
     * Reads the default display's pixel size and stores it in the static screenWidth and
     * screenHeight fields. The returned text is only for the values label.
     */
    private static String getScreenResolution(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);

        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        // Stored statically, so every instance shares the last measured size.
        screenWidth = width;
        screenHeight = height;

        return (Integer.toString(width) + "," + Integer.toString(height));
    }


    /**
     * Rounds to the nearest kPa. For example, 32 PSI × 6.89476 = 220.63, which shows as 221.
     */
    public int convertToKPa(int press)        // converts PSI to kPa
    {
        return (int) Math.round(press * 6.89476);     // As 1 PSI  =  6.89 kPa
    }

    /**
     * Returns an unrounded value that callers format with one decimal. For example, 32 PSI gives
     * 2.2063, which shows as "2.2".
     */
    public double convertToBar(int press)        // converts PSI to bar
    {
        return press * 0.0689476;     // As 1 PSI  =  0.069 BAR
    }


    /**
     * Rounds to the nearest degree. For example, 25 °C gives 77 °F and −10 °C gives 14 °F.
     */
    public int convertToFahrenheit(int celcius) {
        return (int) Math.round(celcius * 1.8 + 32);
    }


    /**
     * Redraws each tyre whose service record has a non-zero ID and unread data, but only while no
     * relearn is running, so the countdown on a gauge is not overwritten. After the gauges, it
     * rebuilds the bike image from the alarm flags.
     */
    public void unPackAndDisplayData() {

    for (int i = 0; i < DBTwoWheelerForeGroundService.serviceTyreData.length; i++) {

        if (DBTwoWheelerForeGroundService.serviceTyreData[i].id != 0 && DBTwoWheelerForeGroundService.serviceTyreData[i].newData == true &&two_wheeler_relearnMode==0) {
            // Consumes the flag so each reading is drawn once. Records skipped during a relearn
            // keep the flag and are drawn by the first broadcast after the relearn ends.
            DBTwoWheelerForeGroundService.serviceTyreData[i].newData = false;


            // The arc always gets the raw PSI value against a maximum of 60, while the text shows
            // the converted unit.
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
                    arcProgress[i].setBottomText(Integer.toString(DBTwoWheelerForeGroundService.serviceTyreData[i].temperature) + "°C");
                    break;
                case 1:
                    arcProgress[i].setBottomText(Integer.toString(convertToFahrenheit(DBTwoWheelerForeGroundService.serviceTyreData[i].temperature)) + "°F");
                    break;

            }

            // alertStates[0] colours the pressure text and stroke, and alertStates[1] colours the
            // temperature line below. Any value other than CLEAR shows red.
            if (DBTwoWheelerForeGroundService.serviceTyreData[i].alertStates[0] != CLEAR) {
                arcProgress[i].setTextColor(Color.RED);
                arcProgress[i].setFinishedStrokeColor(Color.RED);

            } else {
                arcProgress[i].setTextColor(Color.GREEN);
                arcProgress[i].setFinishedStrokeColor(Color.GREEN);
            }

            if (DBTwoWheelerForeGroundService.serviceTyreData[i].alertStates[1] != CLEAR) {
                arcProgress[i].setBottomTextColor(Color.RED);
            } else {
                arcProgress[i].setBottomTextColor(Color.GREEN);
            }
        }



    }

        // Bit i is set for each wheel with an ID, received data and alarmState false. That gives 0
        // for neither wheel, 1 for front only, 2 for rear only and 3 for both.
        int flag_Alarm=0;

        for (int i = 0; i < DBTwoWheelerForeGroundService.serviceTyreData.length; i++) {
            if (DBTwoWheelerForeGroundService.serviceTyreData[i].id != 0 && DBTwoWheelerForeGroundService.serviceTyreData[i].firstTimeDataReceived && DBTwoWheelerForeGroundService.serviceTyreData[i].alarmState == false) {

                flag_Alarm |= (1 << i);

            }

    }

        // Picks the bike picture for the mask. A value outside 0 to 3 leaves the background
        // unchanged.
        switch (flag_Alarm) {
            case 0:
                bikeImage.setBackgroundResource(R.drawable.oo);
                break;
            case 1:
                bikeImage.setBackgroundResource(R.drawable.ol);
                break;
            case 2:
                bikeImage.setBackgroundResource(R.drawable.lo);
                break;
            case 3:
                bikeImage.setBackgroundResource(R.drawable.ll);
                break;

        }

    }


    /**
     * Same ordered checks as the TextWatcher: empty, too long, too short, non-hex. It returns true
     * only for exactly 8 hex digits after trimming, and it clears the error in that case.
     */
    private boolean ValidateID() {
        String input = manualSensorID.getText().toString().trim();
        if (input.isEmpty()) {
            manualSensorID.setError("Field Can't be Empty");
            return false;
        } else if (input.length() > 8) {

            manualSensorID.setError("ID too Long,Enter 8 digit value");
            return false;
        } else if (input.length() < 8) {

            manualSensorID.setError("ID too small,Enter 8 digit value");
            return false;
        } else if (!input.matches("[0-9A-Fa-f]+")) {
            manualSensorID.setError(" 0-9 and A-F values only Acceptable");
            return false;
        } else {
            manualSensorID.setError(null);
            return true;
        }

    }

    /**
     * Shows the manual-entry panel for one wheel. side is FRONT or REAR and is kept in dialogSide
     * for dialogOk. The "Enter ID" placeholder becomes an empty field, and any other shown text is
     * copied in for editing.
     */
    public void openDialog(String ID1, int side) {

        dialogMenu.setVisibility(View.VISIBLE);
        dialogMenu.setClickable(false);
        dialogMenu.startAnimation(zoom_in);
        if(!ID1.equals("Enter ID"))
        {
            manualSensorID.setText(ID1);

        }if(ID1.equals("Enter ID")){
            manualSensorID.setText("");
        }
        // dialogSide follows FRONT/REAR numbering, so dialogOk's switch checks 0 and 1 rather than
        // the relearn numbers.
        dialogSide = side;
        Tire_change_Fragment.setAlpha(0.4f);

    }

    /**
     * Rebuilds both gauges from the service: each is reset to a visible placeholder, then filled
     * when a record has data. The ID labels and the bike image are updated too. It runs from the
     * tick loop whenever getDataFromServiceCounter counts down to 0.
     */
    public void getLatestDataFromService() {
        int flag_Alarm = 0;

        // Demo mode reads the demo tyre array and shows fixed ID labels instead of the service's
        // live records.
        if(DBTwoWheelerForeGroundService.demoMode==true)
        {

            FrontID_txtview.setText("30874451");
            RearID_txtview.setText("30874452");

            for (int i = 0; i < DBTwoWheelerForeGroundService.serviceTyreDataDemo.length; i++) {


                // Every gauge is reset to visible placeholders first, so a wheel with no data
                // still shows "---" rather than staying hidden.
                arcProgress[i].setMax(60);
                arcProgress[i].setStrokeWidth(8);
                arcProgress[i].setUnfinishedStrokeColor(getResources().getColor(com.balsikandar.crashreporter.R.color.black));
                arcProgress[i].setProgress(0);
                arcProgress[i].setTextColor(Color.WHITE);
                arcProgress[i].setSuffixText("");
                arcProgress[i].setSuffixTextSize(40);
                arcProgress[i].setTextSize(80);

                arcProgress[i].setText("---");
                arcProgress[i].setBottomText("");
                arcProgress[i].setVisibility(View.VISIBLE);

                // Only records with a non-zero ID and at least one reading replace the
                // placeholders.
                if (DBTwoWheelerForeGroundService.serviceTyreDataDemo[i].id != 0 && DBTwoWheelerForeGroundService.serviceTyreDataDemo[i].firstTimeDataReceived) {


                    switch (pressureUnit) {


                        case 0:
                            arcProgress[i].setSuffixText("PSI");
                            arcProgress[i].setProgress(DBTwoWheelerForeGroundService.serviceTyreDataDemo[i].new_pressure);
                            arcProgress[i].setText(Integer.toString(DBTwoWheelerForeGroundService.serviceTyreDataDemo[i].new_pressure));
                            break;
                        case 1:
                            arcProgress[i].setSuffixText("kPa");
                            arcProgress[i].setProgress(DBTwoWheelerForeGroundService.serviceTyreDataDemo[i].new_pressure);
                            arcProgress[i].setText(Integer.toString(convertToKPa(DBTwoWheelerForeGroundService.serviceTyreDataDemo[i].new_pressure)));
                            break;
                        case 2:
                            arcProgress[i].setSuffixText("bar");
                            arcProgress[i].setProgress(DBTwoWheelerForeGroundService.serviceTyreDataDemo[i].new_pressure);
                            arcProgress[i].setText(String.format("%.1f", convertToBar(DBTwoWheelerForeGroundService.serviceTyreDataDemo[i].new_pressure)));
                            break;
                    }

                    switch (temperatureUnit) {

                        case 0:
                            arcProgress[i].setBottomText(Integer.toString(DBTwoWheelerForeGroundService.serviceTyreDataDemo[i].temperature) + "°C");
                            break;
                        case 1:
                            arcProgress[i].setBottomText(Integer.toString(convertToFahrenheit(DBTwoWheelerForeGroundService.serviceTyreDataDemo[i].temperature)) + "°F");
                            break;

                    }

                    if (DBTwoWheelerForeGroundService.serviceTyreDataDemo[i].alertStates[0] != CLEAR) {
                        arcProgress[i].setFinishedStrokeColor(Color.RED);
                        arcProgress[i].setTextColor(Color.RED);
                    } else {
                        arcProgress[i].setFinishedStrokeColor(Color.GREEN);
                        arcProgress[i].setTextColor(Color.GREEN);
                    }

                    if (DBTwoWheelerForeGroundService.serviceTyreDataDemo[i].alertStates[1] != CLEAR) {
                        arcProgress[i].setBottomTextColor(Color.RED);
                    } else {
                        arcProgress[i].setBottomTextColor(Color.GREEN);
                    }
                }




            }
            // Builds the alarm mask from the demo records. Unlike the live loop, it does not
            // require firstTimeDataReceived.
            for (int i = 0; i < DBTwoWheelerForeGroundService.serviceTyreDataDemo.length; i++) {
                if (DBTwoWheelerForeGroundService.serviceTyreDataDemo[i].id != 0 && DBTwoWheelerForeGroundService.serviceTyreDataDemo[i].alarmState == false) {

                    flag_Alarm |= (1 << i);
                    Toast.makeText(getContext(),""+flag_Alarm,Toast.LENGTH_SHORT).show();

                }

            }
        }

        else
        {
            // Live counterpart of the demo loop. It also writes the service's ID into the label
            // when data exists; otherwise the label keeps the text from loadScreenData.
            for (int i = 0; i < DBTwoWheelerForeGroundService.serviceTyreData.length; i++) {


                arcProgress[i].setMax(60);
                arcProgress[i].setStrokeWidth(8);
                arcProgress[i].setUnfinishedStrokeColor(getResources().getColor(com.balsikandar.crashreporter.R.color.black));
                arcProgress[i].setProgress(0);
                arcProgress[i].setTextColor(Color.WHITE);
                arcProgress[i].setSuffixText("");
                arcProgress[i].setSuffixTextSize(40);
                arcProgress[i].setTextSize(80);

                arcProgress[i].setText("---");
                arcProgress[i].setBottomText("");
                arcProgress[i].setVisibility(View.VISIBLE);

                if (DBTwoWheelerForeGroundService.serviceTyreData[i].id != 0 && DBTwoWheelerForeGroundService.serviceTyreData[i].firstTimeDataReceived) {

            // The label shows the service's ID in upper-case hex, replacing the saved ID shown by
            // loadScreenData.
            if(i==FRONT)
                FrontID_txtview.setText(Long.toHexString(DBTwoWheelerForeGroundService.serviceTyreData[i].id).toUpperCase());
            else if(i==REAR)
                RearID_txtview.setText(Long.toHexString(DBTwoWheelerForeGroundService.serviceTyreData[i].id).toUpperCase());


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
                    arcProgress[i].setBottomText(Integer.toString(DBTwoWheelerForeGroundService.serviceTyreData[i].temperature) + "°C");
                    break;
                case 1:
                    arcProgress[i].setBottomText(Integer.toString(convertToFahrenheit(DBTwoWheelerForeGroundService.serviceTyreData[i].temperature)) + "°F");
                    break;

            }

            if (DBTwoWheelerForeGroundService.serviceTyreData[i].alertStates[0] != CLEAR) {
                arcProgress[i].setFinishedStrokeColor(Color.RED);
                arcProgress[i].setTextColor(Color.RED);
            } else {
                arcProgress[i].setFinishedStrokeColor(Color.GREEN);
                arcProgress[i].setTextColor(Color.GREEN);
            }

            if (DBTwoWheelerForeGroundService.serviceTyreData[i].alertStates[1] != CLEAR) {
                arcProgress[i].setBottomTextColor(Color.RED);
            } else {
                arcProgress[i].setBottomTextColor(Color.GREEN);
            }

        }




    }
            // Same mask rule as in unPackAndDisplayData: bit i means wheel i has an ID, data, and
            // alarmState false.
            for (int i = 0; i < DBTwoWheelerForeGroundService.serviceTyreData.length; i++) {
                if (DBTwoWheelerForeGroundService.serviceTyreData[i].id != 0 && DBTwoWheelerForeGroundService.serviceTyreData[i].firstTimeDataReceived&& DBTwoWheelerForeGroundService.serviceTyreData[i].alarmState == false) {

                    flag_Alarm |= (1 << i);
                    Toast.makeText(getContext(),""+flag_Alarm,Toast.LENGTH_SHORT).show();
                }
            }
        }

        // Same mapping from mask to picture as in unPackAndDisplayData.
        switch (flag_Alarm) {
            case 0:
                bikeImage.setBackgroundResource(R.drawable.oo);
                break;
            case 1:
                bikeImage.setBackgroundResource(R.drawable.ol);
                break;
            case 2:
                bikeImage.setBackgroundResource(R.drawable.lo);
                break;
            case 3:
                bikeImage.setBackgroundResource(R.drawable.ll);
                break;

        }

    }

    /**
     * Listener callback from ExampleDialoge. side uses FRONT/REAR numbering. Front_ID_textview and
     * FrontID_txtview are bound to the same view (R.id.FrontID), and the same holds for the rear
     * pair.
     */
    @Override
    public void applyTexts(String ID1, int side) {


        switch (side) {
            case FRONT:
                Front_ID_textview.setText(ID1);
                break;
            case REAR:

                Rear_ID_textview.setText(ID1);
                break;
        }
    }

    /**
     * Reads the saved IDs, alert points and units, with defaults used when a key is missing: IDs
     * 0, low and high pressure 18 and 40, high temperature 65, battery 2.90, and both units 0.
     */
    public void getSharedPreferencesData() {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        FrontID = sharedPreferences.getLong("F-ID", 0);
        RearID = sharedPreferences.getLong("R-ID", 0);
        lowPressureAlertPoint = sharedPreferences.getInt("LOW_P", 18);
        highPressureAlertPoint = sharedPreferences.getInt("HIGH_P", 40);
        pressureUnit = sharedPreferences.getInt("P_UNITS", 0);
        highTemperatureAlertPoint = sharedPreferences.getInt("HIGH_T", 65);
        temperatureUnit = sharedPreferences.getInt("T_UNITS", 0);
        // The detour through Float.toString keeps the decimal value. 2.90f widened directly would
        // be 2.9000000953674316, while parsing "2.9" gives 2.9.
        lowBatteryAlertPoint = Double.parseDouble(Float.toString(sharedPreferences.getFloat("LOW_V", 2.90f)));
    }


    /**
     * Saves both current IDs, then broadcasts an action carrying "REFRESH_SHARED_PREFERENCES_DATA"
     * so other components reload them. The writes come from the fields, not from the parameters.
     */
    public void storeSharedPreferences(long ID, int wheel) {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor writer = sharedPreferences.edit();


        writer.putLong("F-ID", FrontID);
        writer.putLong("R-ID", RearID);

        // apply() writes in the background, but the in-memory values it updates are what later
        // reads of the same SharedPreferences return.
        writer.apply();


        // The intent sets no target component, so it reaches any receiver registered for this
        // action.
        Intent intent = new Intent();
        intent.setAction("2W_007");
        intent.putExtra("2W_008", "REFRESH_SHARED_PREFERENCES_DATA");
        intent.putExtra("2W_009", "");
        getActivity().sendBroadcast(intent);
    }

    /**
     * Shows each saved ID in upper-case hex, or "Enter ID" when it is 0. openDialog treats that
     * exact text as an empty field.
     */
    public void loadScreenData() {
        if (FrontID == 0)
            FrontID_txtview.setText("Enter ID");
        else {
            FrontID_txtview.setText(Long.toHexString(FrontID).toUpperCase());
        }

        if (RearID == 0)
            RearID_txtview.setText("Enter ID");
        else {
            RearID_txtview.setText(Long.toHexString(RearID).toUpperCase());
        }


    }

    /**
     * Shows the overlay that confirms a learned ID and dims the fragment. tire_id_ok_btn closes
     * it.
     */
    public  void visibleTireIDSuccessDialog(String ID){

        tire_id_learn_dialog.setVisibility(View.VISIBLE);
        tire_id_learn_dialog.setAnimation(zoom_in);
        Tire_id_show.setText("Tyre ID : "+ID);
        Tire_change_Fragment.setAlpha(0.4f);
    }
    /**
     * Two-step match for a relearn. While counting, an ID that arrives after more than 18 ticks
     * since the last stored one becomes the candidate. A later advertisement with the same
     * non-zero ID is then assigned to the wheel being learned.
     */
    public void AdvertisedData(String payload)        // Advertise for sensor ID match
    {
        // The payload is decimal text, unlike the hex that users type and see.
        long advertisedID = Long.parseLong(payload);
        // The match check runs before the store step, so a single advertisement can never both set
        // the candidate and confirm it.
        if (advertisedID==stored_tyreId_for_relearn)          // same ID seen again: assign it to the wheel being relearned
        {

                // The candidate starts at 0, and an advertised 0 matches it without being
                // assigned. The candidate is cleared here so the same ID cannot be confirmed
                // twice.
                if (advertisedID != 0) {
                    stored_tyreId_for_relearn = 0;

                    // When the mode is 0, no wheel is assigned, but the candidate is still cleared
                    // and manual entry enabled below.
                    switch (two_wheeler_relearnMode) {
                        case 1:
                            relearnTimeoutSeconds = 60;
                            relearnMessageTextView.setText("");
                            FrontID_txtview.setText(Long.toHexString(advertisedID).toUpperCase());
                            visibleTireIDSuccessDialog(Long.toHexString(advertisedID).toUpperCase());

                            FrontID = advertisedID;
                            // Called while the mode still holds 1 or 2, because
                            // checkAndReplaceExistingIDs uses relearn numbering to pick the other
                            // wheel. Setting the mode to 0 first would skip the duplicate check.
                            checkAndReplaceExistingIDs(advertisedID, two_wheeler_relearnMode);
                            two_wheeler_relearnMode = 0;
                            loadScreenData();
                            break;
                        case 2:
                            relearnTimeoutSeconds = 60;
                            relearnMessageTextView.setText("");
                            RearID_txtview.setText(Long.toHexString(advertisedID).toUpperCase());
                            visibleTireIDSuccessDialog(Long.toHexString(advertisedID).toUpperCase());

                            RearID = advertisedID;
                            checkAndReplaceExistingIDs(advertisedID, two_wheeler_relearnMode);
                            two_wheeler_relearnMode = 0;
                            loadScreenData();
                            break;
                    }
                    // The relearn is over: counting stops and manual entry is open again.
                    startCounting = false;
                    Front_ID_textview.setClickable(true);
                    Rear_ID_textview.setClickable(true);
                }
        }


        if ((startCounting == true) && backgroundCounter > 18)             // remember the ID once more than 18 ticks of 200 ms have passed since the last one
        {
            // Trace: an ID arriving at tick 20 of counting is stored and the count restarts. If
            // the same ID comes back at any later time it is assigned. A different ID stored after
            // another 19 ticks replaces it.
            stored_tyreId_for_relearn = advertisedID;
            backgroundCounter = 0;
        }


    }

    /**
     * Keeps one sensor ID off both wheels. Wheel uses relearn numbering, 1 for front and 2 for
     * rear. The new ID is compared with the other wheel's saved ID, and a match clears that wheel.
     * Then the IDs are saved and broadcast, and a refresh is queued.
     */
    public void checkAndReplaceExistingIDs(long advertisedID, int Wheel) {
        switch (Wheel) {
            case 1:      // if front wheel Relearn process
                // A front assignment that equals the rear ID empties the rear slot and its service
                // record, so the rear gauge falls back to placeholders on the next refresh.
                if (advertisedID == RearID) {
                    RearID = 0;
                    clearOldData(REAR);
                }
                break;
            case 2:      // if Rear wheel Relearn process
                if (advertisedID == FrontID) {
                    FrontID = 0;
                    clearOldData(FRONT);
                }
                break;
        }
        // The caller has already set the new ID into FrontID or RearID, so this redraw and save
        // include both the new value and any cleared one.
        loadScreenData();
        storeSharedPreferences(0, 0);
        // Queues getLatestDataFromService about four ticks later, so the gauges pick up the
        // cleared record and the new IDs.
        getDataFromServiceCounter = 4;

    }


    /**
     * Resets the service's shared tyre record for FRONT or REAR in place. The fragment and the
     * service share this static state, so the service sees the cleared values too.
     */
    public void clearOldData(int Position) {

        DBTwoWheelerForeGroundService.serviceTyreData[Position].id = 0;
        DBTwoWheelerForeGroundService.serviceTyreData[Position].side = CLEAR;
        DBTwoWheelerForeGroundService.serviceTyreData[Position].pressure = 0;
        DBTwoWheelerForeGroundService.serviceTyreData[Position].temperature = 0;
        DBTwoWheelerForeGroundService.serviceTyreData[Position].battery = 0;
        DBTwoWheelerForeGroundService.serviceTyreData[Position].alertStates[0] = CLEAR;
        DBTwoWheelerForeGroundService.serviceTyreData[Position].alertStates[1] = CLEAR;
        DBTwoWheelerForeGroundService.serviceTyreData[Position].alertStates[2] = CLEAR;


        DBTwoWheelerForeGroundService.serviceTyreData[Position].fastLeakDetected = false;
        DBTwoWheelerForeGroundService.serviceTyreData[Position].fastLeakContinousCount = 0;
        DBTwoWheelerForeGroundService.serviceTyreData[Position].lastUpdateInSeconds = 0;
        DBTwoWheelerForeGroundService.serviceTyreData[Position].alarmState = false;
        // With firstTimeDataReceived false, the display paths treat the wheel as having no data
        // until the service records a new reading.
        DBTwoWheelerForeGroundService.serviceTyreData[Position].firstTimeDataReceived = false;


    }




    /**
     * Undoes the two things onCreateView started: the tick loop and the receiver registration.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The loop is stopped by this flag rather than by removing callbacks. One run that is
        // already queued may still execute, but it sees the flag and neither works nor reposts.
        keepHandlerRunning = false;
        // Unregisters from the activity, the same context used in ContextCompat.registerReceiver.
        getActivity().unregisterReceiver(fgReceiver);
    }
}
