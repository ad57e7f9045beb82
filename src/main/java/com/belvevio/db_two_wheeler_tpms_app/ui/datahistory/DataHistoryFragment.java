/*
 * Shows a month of stored tyre readings as daily minimum and maximum lines for the front tyre, the
 * rear tyre or both, and writes the whole reading table to a text file on external storage.
 * onCreateView wires the year and month wheels, the parameter and side buttons and a broadcast
 * receiver, fills the wheels from the database through getYearAndMonth and, 50 ms later, draws the
 * combined view. Each redraw reads the wheel positions and queries per-day extremes from
 * DatabaseHelper, using the _demo queries when the foreground service is in demo mode. It converts
 * the values to the units saved in shared preferences, and the modifyGraph methods then build the
 * line series. The fields selectedTyre, selectedItem, yearList and monthList carry the current
 * choice between the listeners and the drawing code, and the export runs in an AsyncTask after a
 * storage permission check through EasyPermissions.
 */
package com.belvevio.db_two_wheeler_tpms_app.ui.datahistory;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.aigestudio.wheelpicker.WheelPicker;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GridLabelRenderer;
import com.jjoe64.graphview.LegendRenderer;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.DataPointInterface;
import com.jjoe64.graphview.series.LineGraphSeries;
import com.jjoe64.graphview.series.OnDataPointTapListener;
import com.jjoe64.graphview.series.Series;
import com.belvevio.db_two_wheeler_tpms_app.DBTwoWheelerForeGroundService;
import com.belvevio.db_two_wheeler_tpms_app.DatabaseHelper;
import com.belvevio.db_two_wheeler_tpms_app.MainActivity;
import com.belvevio.two_wheeler_tpms_app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the WheelPicker listeners so both wheels report to onItemSelected. The
 * OnWheelChangeListener callbacks and the View.OnClickListener onClick are empty, and every button
 * instead gets its own anonymous listener in onCreateView.
 */
public class DataHistoryFragment extends Fragment implements EasyPermissions.PermissionCallbacks,WheelPicker.OnItemSelectedListener,WheelPicker.OnWheelChangeListener,View.OnClickListener
{
    TextView txt_view;
    /**
     * FRONT and REAR are the only selectors getIDfromSharedPreference answers with a saved ID; any
     * other int makes it return 0.
     */
    public final int FRONT = 0;
    public final int REAR = 1;
    TextView pressure_settings,temperature_settings,f_settings,r_settings,all_settings;
    /**
     * Unit codes as the switches in this class read them: pressure 0 is PSI, 1 is kPa, 2 is bar;
     * temperature 0 is Celsius, 1 is Fahrenheit. Both are read again from preferences before each
     * draw.
     */
    public int temperatureUnit,pressureUnit; // Default: Temperature in Celsius, Pressure in PSI
    /**
     * Holds "Pressure" or "Temperature". graphDraw and graphDrawforall switch on this exact text,
     * so any other value gathers the data but draws nothing.
     */
    String selectedItem;
    View view;

    Handler postHandler; //Handler Used For programming delays.

    /**
     * The current positions of these wheels index yearList and monthList directly in every query,
     * so each list must hold exactly what its wheel was last given through setData.
     */
    private WheelPicker month_settings,year_settings;
    ArrayList<String> monthList,yearList;
    ArrayAdapter<String> monthDataAdapter,yearDataAdapter;
    FrameLayout calendar_layout,parameter_layout,side_layout;
    ImageView calendar_settings,parameter_settings,side_settings;
    Spinner monthSpinner,yearSpinner,tyreSpinner,parameterSpinner;
    /**
     * Two-way month table: "03" maps to "MAR" and "MAR" maps to "03". The number keys are
     * zero-padded, so month numbers are formatted with %02d before any lookup.
     */
    Map<String, String> map;
    /**
     * Keys "0" and "1" (front and rear) map to tyre IDs as decimal strings. The live map is read
     * from preferences once per onCreateView, and the demo map holds fixed IDs.
     */
    Map<String, String> tyreNameCode_Map,tyreNameCode_Map_demo;
    DatabaseHelper DB;
    /**
     * Starts at 0, so a year picked before getYearAndMonth has counted rows does not reload the
     * months.
     */
    int rowCount = 0;
    GraphView graphView;
    /**
     * These are set as a side effect of getScreenResolution, and onCreateView calls that before it
     * sizes the graph from them.
     */
    static int screenHeight;
    static int screenWidth;
    /**
     * Holds the comma-separated dump that getAllDataFromDatabase builds on the export task's
     * thread and that export writes. It is not cleared when the table is empty, so it can still
     * hold the previous dump.
     */
    StringBuilder buffer;
    /**
     * Reset by the export task before each run and set only after the file has been written.
     * onPostExecute decides from it whether to show the toast.
     */
    boolean logCreated;
    public  static final String PREFERENCES_FILE_NAME = "MyAppPreferences";


    /**
     * Side code for the graph: "0" is front, "1" is rear and "3" is both. The listeners test for
     * "0" or "1" and otherwise draw the combined view.
     */
    String selectedTyre = "0";
    /**
     * series and series2 hold the minimum and maximum pressure lines, and series4 and series5 hold
     * the temperature lines. Each draw replaces them with new objects.
     */
    LineGraphSeries<DataPoint> series;
    LineGraphSeries<DataPoint> series2;
    LineGraphSeries<DataPoint> series3;
    LineGraphSeries<DataPoint> series4;
    LineGraphSeries<DataPoint> series5;
    LineGraphSeries<DataPoint> series6;
    LineGraphSeries<DataPoint> series7;
    GridLabelRenderer gridLabel;
    GridLabelRenderer gridLabel2;
    GridLabelRenderer gridLabel3;
    ImageView Clipboard;

    Button Export;


    /**
     * Registered on the activity near the end of onCreateView and unregistered in onDestroyView,
     * so it lives exactly as long as the view.
     */
    BroadcastReceiver fgReceiver;
    /**
     * Action string the receiver filters on. The two constants after it are the extra keys read
     * from that intent.
     */
    public static final String SERVICE_TO_FRAGMENT_COMMAND = "007";
    public static final String SERVICE_TO_FRAGMENT_DATA = "008";
    public static final String SERVICE_TO_FRAGMENT_PAYLOAD = "009";



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_data_history, container, false);
        txt_view = view.findViewById(R.id.values);
        // getScreenResolution stores screenWidth and screenHeight, so this call must stay ahead of
        // the layout parameters below, which read them. The text view shows the returned
        // "width,height" string.
        txt_view.setText(getScreenResolution(MainActivity.mContext));
        DB = new DatabaseHelper(getContext());
        map = new HashMap<>();
        tyreNameCode_Map = new HashMap<>();
        tyreNameCode_Map_demo = new HashMap<>();
        buffer = new StringBuilder();
        graphView = view.findViewById(R.id.graph);
        // The graph takes 90% of the screen width and 42% of its height. On a 1080 x 2340 screen
        // that is 972 x 982 pixels, offset by 10.8 and 23.4 pixels.
        graphView.setLayoutParams(new FrameLayout.LayoutParams((int)(screenWidth*0.9),(int)(screenHeight*0.42)));
        graphView.setX((float)(screenWidth*0.01));
        graphView.setY((float)(screenHeight*0.01));

        // Both directions are stored so that a month label on the wheel can be turned back into
        // the month number the queries need, and a queried number into its label.
        map.put("01","JAN");
        map.put("JAN","01");
        map.put("02","FEB");
        map.put("FEB","02");
        map.put("03","MAR");
        map.put("MAR","03");
        map.put("04","APR");
        map.put("APR","04");
        map.put("05","MAY");
        map.put("MAY","05");
        map.put("06","JUN");
        map.put("JUN","06");
        map.put("07","JUL");
        map.put("JUL","07");
        map.put("08","AUG");
        map.put("AUG","08");
        map.put("09","SEP");
        map.put("SEP","09");
        map.put("10","OCT");
        map.put("OCT","10");
        map.put("11","NOV");
        map.put("NOV","11");
        map.put("12","DEC");
        map.put("DEC","12");

        // The tyre IDs are read once here, so an ID saved to preferences later is used only after
        // the view is created again. A missing ID, which defaults to 0, becomes the string "0".
        tyreNameCode_Map.put("0",Long.toString(getIDfromSharedPreference(FRONT)));
        tyreNameCode_Map.put("1",Long.toString(getIDfromSharedPreference(REAR)));
        // The demo map uses fixed IDs instead of preferences, so demo drawing does not depend on
        // anything being saved.
        tyreNameCode_Map_demo.put("0",Long.toString(30874451));
        tyreNameCode_Map_demo.put("1",Long.toString(30874452));
        selectedTyre = "0";

        calendar_layout = view.findViewById(R.id.calendar);
        parameter_layout = view.findViewById(R.id.parameter);
        side_layout = view.findViewById(R.id.side);
        calendar_settings = view.findViewById(R.id.calendar_settings);
        parameter_settings = view.findViewById(R.id.parameter_settings);
        side_settings = view.findViewById(R.id.side_settings);

        // The calendar tab starts as the active one, with a white icon and its layout visible.
        calendar_settings.setImageResource(R.drawable.icons_calendar_white);
        calendar_layout.setVisibility(view.VISIBLE);
        monthList = new ArrayList<>();
        month_settings = view.findViewById(R.id.month_settings);
        month_settings.setCyclic(false);
        month_settings.setItemTextSize(90);
        month_settings.setVisibleItemCount(3);
        month_settings.setBackgroundColor(getResources().getColor(R.color.transblack));
        month_settings.setItemTextColor(getResources().getColor(R.color.white));
        month_settings.setCurved(true);
        month_settings.setIndicator(true);
        month_settings.setIndicatorColor(getResources().getColor(R.color.color_released));
        month_settings.setIndicatorSize(8);
        month_settings.setItemSpace(70);
        month_settings.setAtmospheric(false);
        // Both wheels report their selections to onItemSelected, which tells them apart by view
        // ID.
        month_settings.setOnItemSelectedListener(this);
        yearList = new ArrayList<>();
        year_settings = view.findViewById(R.id.year_settings);
        year_settings.setCyclic(false);
        year_settings.setItemTextSize(80);
        year_settings.setVisibleItemCount(3);
        year_settings.setBackgroundColor(getResources().getColor(R.color.transblack));
        year_settings.setItemTextColor(getResources().getColor(R.color.white));
        year_settings.setCurved(true);
        year_settings.setIndicator(true);
        year_settings.setIndicatorColor(getResources().getColor(R.color.color_released));
        year_settings.setIndicatorSize(8);
        year_settings.setItemSpace(70);
        year_settings.setAtmospheric(false);
        year_settings.setOnItemSelectedListener(this);
        // Only the year wheel registers the scroll listener, and its three callbacks are empty.
        year_settings.setOnWheelChangeListener(this);
        pressure_settings = view.findViewById(R.id.pressure_settings);
        temperature_settings = view.findViewById(R.id.temperature_settings);
        pressure_settings.setTextColor(Color.WHITE);
        // Pressure starts as the selected parameter, matching its white label. The combined side
        // starts highlighted in the same way.
        selectedItem = "Pressure";
        f_settings = view.findViewById(R.id.f_settings);
        r_settings = view.findViewById(R.id.r_settings);
        all_settings = view.findViewById(R.id.all_settings);
        all_settings.setTextColor(Color.WHITE);
        calendar_settings.setOnClickListener(new View.OnClickListener() { //Calendar Settings
            @Override
            public void onClick(View v) {
                // Only one of the three tab layouts is visible at a time. Each tab listener makes
                // its own icon white, greys the other two and hides the other layouts.
                calendar_settings.setImageResource(R.drawable.icons_calendar_white);
                parameter_settings.setImageResource(R.drawable.icons_pressure_gray_dark);
                side_settings.setImageResource(R.drawable.icons_4wd_grays);
                calendar_layout.setVisibility(View.VISIBLE);
                parameter_layout.setVisibility(View.INVISIBLE);
                side_layout.setVisibility(View.INVISIBLE);
            }
        });

        parameter_settings.setOnClickListener(new View.OnClickListener() { //Parameter Settings
            @Override
            public void onClick(View v) {
                calendar_settings.setImageResource(R.drawable.icons_calendar_gray);
                parameter_settings.setImageResource(R.drawable.icons_pressure_white_dark);
                side_settings.setImageResource(R.drawable.icons_4wd_grays);
                parameter_layout.setVisibility(View.VISIBLE);
                calendar_layout.setVisibility(View.INVISIBLE);
                side_layout.setVisibility(View.INVISIBLE);
            }
        });

        side_settings.setOnClickListener(new View.OnClickListener() { //Side Settings
            @Override
            public void onClick(View v) {
                calendar_settings.setImageResource(R.drawable.icons_calendar_gray);
                parameter_settings.setImageResource(R.drawable.icons_pressure_gray_dark);
                side_settings.setImageResource(R.drawable.icons_4wd_whites);
                side_layout.setVisibility(View.VISIBLE);
                parameter_layout.setVisibility(View.INVISIBLE);
                calendar_layout.setVisibility(View.INVISIBLE);
            }
        });
        // The wheels must be filled before the delayed first draw below, because every draw reads
        // yearList and monthList at the wheel positions.
        getYearAndMonth();
        pressure_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching the parameter redraws the current side. A single tyre goes through
                // graphDraw; for both tyres the graph is cleared and each side is drawn in its own
                // try, so a failure on one side still lets the other side draw.
                pressure_settings.setTextColor(Color.WHITE);
                temperature_settings.setTextColor(Color.parseColor("#50504E"));
                selectedItem = "Pressure";
                try {
                    if(selectedTyre.equals("0") || selectedTyre.equals("1"))
                    {
                        graphDraw();
                    }
                    else
                    {
                        // graphDrawforall adds to the graph without clearing it, so the graph has
                        // to be cleared once here, before the loop.
                        graphView.removeAllSeries();
                        for (int i = 0; i < 2; i++) {
                            try
                            {
                                graphDrawforall(Integer.toString(i));
                            }
                            catch (Exception e)
                            {
                            }

                        }
                    }
                }
                catch (Exception e)
                {
                    // Exceptions that escape graphDraw's own catches, such as a failing query, are
                    // shown as a toast with the exception text.
                    Toast.makeText(getContext(), e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        temperature_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the pressure listener, with "Temperature" selected instead.
                temperature_settings.setTextColor(Color.WHITE);
                pressure_settings.setTextColor(Color.parseColor("#50504E"));
                selectedItem = "Temperature";
                try
                {
                    if(selectedTyre.equals("0") || selectedTyre.equals("1"))
                    {
                        graphDraw();
                    }
                    else
                    {
                        graphView.removeAllSeries();
                        for (int i = 0; i < 2; i++) {
                            try
                            {
                                graphDrawforall(Integer.toString(i));
                            }
                            catch (Exception e)
                            {
                            }

                        }
                    }
                }
                catch (Exception e)
                {
                    Toast.makeText(getContext(), e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The button labels show the units in effect when the view is created. An unknown code
        // leaves the text from the layout unchanged.
        getUnitsFromSharedPreference();
        switch (pressureUnit) {
            case 0:
                pressure_settings.setText("Pressure\n(PSI)");
                break;
            case 1:
                pressure_settings.setText("Pressure\n(kPa)");
                break;
            case 2:
                pressure_settings.setText("Pressure\n(bar)");
                break;
        }
        switch (temperatureUnit) {
            case 0:
                temperature_settings.setText("Temperature\n(C\u00B0)");
                break;
            case 1:
                temperature_settings.setText("Temperature\n(F\u00B0)");
                break;
        }
        f_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking a single tyre turns the legend back on, because the combined view hides
                // it.
                selectedTyre = "0";
                f_settings.setTextColor(Color.WHITE);
                r_settings.setTextColor(Color.parseColor("#50504E"));
                all_settings.setTextColor(Color.parseColor("#50504E"));
                graphView.getLegendRenderer().setVisible(true);
                try
                {
                    graphDraw();
                }
                catch (Exception e)
                {
                    Toast.makeText(getContext(), e.toString(), Toast.LENGTH_SHORT).show();
                }
            }

        });
        r_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTyre = "1";
                r_settings.setTextColor(Color.WHITE);
                f_settings.setTextColor(Color.parseColor("#50504E"));
                all_settings.setTextColor(Color.parseColor("#50504E"));
                graphView.getLegendRenderer().setVisible(true);
                try
                {
                    graphDraw();
                }
                catch (Exception e)
                {
                    Toast.makeText(getContext(), e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        all_settings.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Sets side "3" and hides the legend, because the combined series have no titles.
                // It then draws side "0" and side "1" onto the cleared graph, so the graph ends
                // with two lines per side.
                all_settings.setTextColor(Color.WHITE);
                f_settings.setTextColor(Color.parseColor("#50504E"));
                r_settings.setTextColor(Color.parseColor("#50504E"));
                graphView.removeAllSeries();
                selectedTyre = "3";
                graphView.getLegendRenderer().setVisible(false);
                for (int i = 0; i < 2; i++) {
                    try
                    {
                        graphDrawforall(Integer.toString(i));
                    }
                    catch (Exception e)
                    {

                    }
                }
            }
        });

        // The button starts the permission check, which in turn starts the background dump.
        Export= view.findViewById(R.id.copy);
        Export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatabaseDownload();
            }
        });

        // The posted action runs 50 ms later on the main thread, after onCreateView has returned.
        // performClick runs the all_settings listener, so the first graph shown is the combined
        // view; any exception is dropped.
        postHandler = new Handler();
        postHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    all_settings.performClick();
                } catch (Exception e) {
                }
            }
        },50);



        fgReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Every broadcast that passes the filter redraws the combined view. The wheels are
                // reloaded first only when the command is "REFRESH_SCREEN_DATA".
                if(intent.getAction().equals(SERVICE_TO_FRAGMENT_COMMAND))
                {
                    String command = intent.getStringExtra(SERVICE_TO_FRAGMENT_DATA);
                    intent.getStringExtra(SERVICE_TO_FRAGMENT_PAYLOAD);
                    if(command.contentEquals("REFRESH_SCREEN_DATA"))
                    {
                        getYearAndMonth();
                    }
                }

                // This click sits after the if, so it runs for every received broadcast, whatever
                // its command.
                try {
                    all_settings.performClick();
                } catch (Exception e) {
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(SERVICE_TO_FRAGMENT_COMMAND);
        getActivity().registerReceiver(fgReceiver, filter);


        return view;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drop the receiver registered in onCreateView so it does not outlive the view
        if (fgReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(fgReceiver);
            fgReceiver = null;
        }
    }

    /**
     * Because of the annotation, EasyPermissions calls this method again when request 676 is
     * granted, so the export starts without a second tap.
     */
    @AfterPermissionGranted(676)
    private void DatabaseDownload()
    {
        // The export task starts only once the app may write the file. export checks it again.
        String[] perms = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        if (EasyPermissions.hasPermissions(getContext(), perms))
        {
            // Already have permission, do the thing
            new DataHistoryFragment.ExportTask().execute("");
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "We need permissions to Download DB File",
                    676, perms);
        }
    }

    /**
     * The results must reach EasyPermissions here for onPermissionsGranted, onPermissionsDenied
     * and the annotated rerun of DatabaseDownload to take place.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Empty because the annotation on DatabaseDownload already restarts the export after a grant.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial opens the app settings dialog. After an ordinary denial nothing
        // happens until the next tap on the button.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }



    /**
     * Rounds PSI to whole kPa. For example, 32 PSI gives 32 * 6.89476 = 220.63, which rounds to
     * 221.
     */
    public int convertToKPa(int value) {
        return (int) (Math.round(value * 6.89476));
    }

    /**
     * Keeps the fraction for the bar scale. For example, 32 PSI gives 2.2063232 bar.
     */
    public double convertToBar(int value) {
        return value * 0.0689476;
    }

    /**
     * For example, 25 C gives 25 * 1.8 + 32 = 77, and -3 C gives 26.6, which rounds to 27.
     */
    public int convertToFahrenheit(int celsius) {
        double fahrenheit = celsius * 1.8 + 32;
        return (int)Math.round(fahrenheit);
    }

    /**
     * Pairs x[i] with y[i], sized by x. A y list shorter than x throws IndexOutOfBoundsException
     * before any series exists, and the callers' catches then leave the graph as it was.
     */
    public DataPoint[] createDataPoint(ArrayList<Integer> x, ArrayList<Integer> y) {
        DataPoint[] dp = new DataPoint[x.size()];
        for (int i = 0; i < x.size(); i++) {
            dp[i] = new DataPoint(x.get(i), y.get(i));
        }
        return dp;
    }

    /**
     * Same pairing for the bar values, which keep their fraction.
     */
    public DataPoint[] createDataPointDouble(ArrayList<Integer> x, ArrayList<Double> y) {
        DataPoint[] dp = new DataPoint[x.size()];
        for (int i = 0; i < x.size(); i++) {
            dp[i] = new DataPoint(x.get(i), y.get(i));
        }
        return dp;
    }

    /**
     * Refills both wheels from the database. Years are listed in ascending order with the current
     * year selected; the months of the shown year become labels, with the current month selected
     * or, when it has no data, the latest month. Empty results show the placeholders "No" and
     * "Data", and the selections are posted to each wheel's message queue.
     */
    public void getYearAndMonth() {
        if (DBTwoWheelerForeGroundService.demoMode)
        {
            try {
                // rowCount is assigned here and, for the live table, in the branch below.
                // onItemSelected checks it before reloading months for a newly picked year.
                rowCount = DB.getTotalRowCount_demo();
            }
            catch (Exception e)
            {

            }
            try
            {
                // The list is cleared and refilled in place, because it is the same object the
                // draw methods and onItemSelected index.
                yearList.clear();
                Cursor year = DB.get_year_demo();
                // With no years, the wheel shows the single placeholder "No".
                if (year.getCount() == 0)
                {
                    yearList.add("No");
                    year_settings.setData(yearList);
                    year_settings.post(new Runnable() {
                        @Override
                        public void run() {
                            year_settings.setSelectedItemPosition(0);
                        }
                    });

                }
                else {
                    // Years are parsed to integers and sorted numerically before being turned back
                    // into strings, so the wheel order does not depend on the order the cursor
                    // returns.
                    ArrayList<Integer> temp = new ArrayList<>();
                    while (year.moveToNext())
                    {
                        temp.add(Integer.parseInt(year.getString(0)));
                    }
                    Collections.sort(temp);
                    for (int t : temp)
                    {
                        yearList.add(Integer.toString(t));
                    }
                    year_settings.setData(yearList);
                    year_settings.post(new Runnable() {
                        @Override
                        public void run() {
                            // Selects the entry equal to the four-digit current year from
                            // getCurrentYear.
                            year_settings.setSelectedItemPosition(yearList.indexOf(getCurrentYear()));
                        }
                    });
                }

                monthList.clear();
                // The months are loaded for the year the wheel shows: the current calendar year,
                // or the first year when the current one has no data.
                Cursor month = DB.get_month_demo(yearList.get(Math.max(0, yearList.indexOf(getCurrentYear()))));
                // With no months, the wheel shows the single placeholder "Data".
                if (month.getCount() == 0) {
                    monthList.add("Data");

                    month_settings.setData(monthList);
                    month_settings.post(new Runnable() {
                        @Override
                        public void run() {
                            month_settings.setSelectedItemPosition(0);
                        }
                    });
                } else {
                    // Month values are parsed as integers, so "3" and "03" both become 3. Either
                    // one formats back to the key "03" and then to the label "MAR".
                    ArrayList<Integer> temp = new ArrayList<>();
                    while (month.moveToNext()) {
                        temp.add(Integer.parseInt(month.getString(0)));
                    }
                    Collections.sort(temp);
                    for (int t : temp) {
                        monthList.add(map.get(String.format(Locale.US, "%02d", t)));
                    }


                    month_settings.setData(monthList);
                    month_settings.post(new Runnable() {
                        @Override
                        public void run() {
                            // getCurrentMonth gives two digits, for example "03", which map turns
                            // into "MAR". If that label is not in the list, the last entry, the
                            // latest month, is selected instead.
                            String temp_month = map.get(getCurrentMonth());
                            int idx = monthList.indexOf(temp_month);
                            if (idx >= 0) {
                                month_settings.setSelectedItemPosition(idx);
                            } else {
                                month_settings.setSelectedItemPosition(monthList.size() - 1);
                            }
                        }
                    });
                }
            } catch (Exception e) {
            }
        }
        else
        {
            // The live branch repeats the demo steps with the non-demo queries. Here rowCount is
            // counted inside the same try, and a failure shows a toast instead of being dropped.
            try
            {
                rowCount = DB.getTotalRowCount();
                yearList.clear();
                Cursor year = DB.get_year();
                if (year.getCount() == 0)
                {
                    yearList.add("No");
                    year_settings.setData(yearList);
                    year_settings.post(new Runnable() {
                        @Override
                        public void run() {
                            year_settings.setSelectedItemPosition(0);
                        }
                    });
                }
                else
                {
                    ArrayList<Integer> temp = new ArrayList<>();
                    while (year.moveToNext())
                    {
                        temp.add(Integer.parseInt(year.getString(0)));
                    }
                    Collections.sort(temp);
                    for (int t : temp)
                    {
                        yearList.add(Integer.toString(t));
                    }
                    year_settings.setData(yearList);
                    year_settings.post(new Runnable() {
                        @Override
                        public void run() {
                            year_settings.setSelectedItemPosition(yearList.indexOf(getCurrentYear()));
                        }
                    });
                }

                monthList.clear();
                Cursor month = DB.get_month(yearList.get(Math.max(0, yearList.indexOf(getCurrentYear()))));
                if (month.getCount() == 0) {
                    monthList.add("Data");
                    month_settings.setData(monthList);
                    month_settings.post(new Runnable() {
                        @Override
                        public void run() {
                            month_settings.setSelectedItemPosition(0);
                        }
                    });
                }
                else
                {
                    ArrayList<Integer> temp = new ArrayList<>();
                    while (month.moveToNext()) {
                        temp.add(Integer.parseInt(month.getString(0)));
                    }
                    Collections.sort(temp);
                    for (int t : temp) {
                        monthList.add(map.get(String.format(Locale.US, "%02d", t)));
                    }


                    month_settings.setData(monthList);
                    month_settings.post(new Runnable() {
                        @Override
                        public void run() {
                            String temp_month = map.get(getCurrentMonth());
                            int idx = monthList.indexOf(temp_month);
                            if (idx >= 0) {
                                month_settings.setSelectedItemPosition(idx);
                            } else {
                                month_settings.setSelectedItemPosition(monthList.size() - 1);
                            }
                        }
                    });
                }
            } catch (Exception e) {
                Toast.makeText(getContext(), e.toString(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Draws the selected tyre for the month on the wheels. It reads the days that have data, sorts
     * them, then runs one query per day for each of minimum pressure, maximum pressure, minimum
     * temperature and maximum temperature, keeping every value in all units so the unit switch
     * only has to pick lists. selectedTyre must be "0" or "1"; any other value looks up a null
     * tyre ID.
     */
    public void graphDraw() {
        ArrayList<Integer> date = new ArrayList<>();
        ArrayList<Integer> MINpsi = new ArrayList<>();
        ArrayList<Integer> MAXpsi = new ArrayList<>();
        ArrayList<Double> MINBar = new ArrayList<>();
        ArrayList<Double> MAXBar = new ArrayList<>();
        ArrayList<Integer> MINkPa = new ArrayList<>();
        ArrayList<Integer> MAXkPa = new ArrayList<>();
        ArrayList<Integer> MINtempC = new ArrayList<>();
        ArrayList<Integer> MAXtempC = new ArrayList<>();
        ArrayList<Integer> MINtempF = new ArrayList<>();
        ArrayList<Integer> MAXtempF = new ArrayList<>();

        // Demo mode data
        if(DBTwoWheelerForeGroundService.demoMode)
        {
            // The year string is taken straight from yearList at the wheel's position. The month
            // label is mapped back to its number, for example "MAR" to "03".
            Cursor res = DB.getDate_demo(yearList.get(year_settings.getCurrentItemPosition()),map.get(monthList.get(month_settings.getCurrentItemPosition())),tyreNameCode_Map_demo.get(selectedTyre));
            while (res.moveToNext()) {
                date.add(Integer.parseInt(res.getString(0)));
            }
            // Sorted numerically so the x values rise, because GraphView line series need their
            // points in ascending x order.
            Collections.sort(date);
            for (int d : date)
            {

                // Each day is padded to two digits before the query, for example 5 becomes "05".
                res = DB.getMinimumPressure_demo(yearList.get(year_settings.getCurrentItemPosition()),map.get(monthList.get(month_settings.getCurrentItemPosition())),String.format(Locale.US, "%02d", d), tyreNameCode_Map_demo.get(selectedTyre));
                while (res.moveToNext()) {
                    // One stored reading fills three lists: PSI as read, plus bar and kPa
                    // converted from it. List index i matches date i only when every day yields
                    // exactly one row.
                    MINpsi.add(Integer.parseInt(res.getString(0)));
                    MINBar.add(convertToBar(Integer.parseInt(res.getString(0))));
                    MINkPa.add(convertToKPa(Integer.parseInt(res.getString(0))));
                }

            }
            for (int d : date)
            {
                res = DB.getMaximumPressure_demo(yearList.get(year_settings.getCurrentItemPosition()),map.get(monthList.get(month_settings.getCurrentItemPosition())),String.format(Locale.US, "%02d", d),tyreNameCode_Map_demo.get(selectedTyre));
                while (res.moveToNext()) {
                    MAXpsi.add(Integer.parseInt(res.getString(0)));
                    MAXBar.add(convertToBar(Integer.parseInt(res.getString(0))));
                    MAXkPa.add(convertToKPa(Integer.parseInt(res.getString(0))));
                }
            }
            for (int d : date)
            {
                res = DB.getMinimumTemperature_demo(yearList.get(year_settings.getCurrentItemPosition()),map.get(monthList.get(month_settings.getCurrentItemPosition())),String.format(Locale.US, "%02d", d),tyreNameCode_Map_demo.get(selectedTyre));
                while (res.moveToNext()) {
                    // The value read is treated as Celsius. MINtempC keeps it as is and MINtempF
                    // holds its converted value.
                    MINtempC.add(Integer.parseInt(res.getString(0)));
                    MINtempF.add(convertToFahrenheit(Integer.parseInt(res.getString(0))));
                }
            }
            for (int d : date)
            {
                res = DB.getMaximumTemperature_demo(yearList.get(year_settings.getCurrentItemPosition()),map.get(monthList.get(month_settings.getCurrentItemPosition())),String.format(Locale.US, "%02d", d),tyreNameCode_Map_demo.get(selectedTyre));
                while (res.moveToNext()) {
                    MAXtempC.add(Integer.parseInt(res.getString(0)));
                    MAXtempF.add(convertToFahrenheit(Integer.parseInt(res.getString(0))));
                }
            }
            // Units are read again so that a change made elsewhere applies on this draw. PSI and
            // kPa share the integer method, and bar needs the double one.
            getUnitsFromSharedPreference();
            switch (selectedItem) {
                case "Pressure":
                    try {

                        switch (pressureUnit) {
                            case 0:
                                modifyGraphForPressure(date, MINpsi, MAXpsi);
                                break;
                            case 1:
                                modifyGraphForPressure(date, MINkPa, MAXkPa);
                                break;
                            case 2:

                                modifyGraphForPressureBar(date, MINBar, MAXBar);
                                break;
                        }
                    } catch (Exception e) {

                    }
                    break;

                case "Temperature":
                    try {
                        switch (temperatureUnit) {
                            case 0:
                                modifyGraphForTemperature(date, MINtempC, MAXtempC);
                                break;
                            case 1:
                                modifyGraphForTemperature(date, MINtempF, MAXtempF);
                                break;
                        }
                    } catch (Exception e) {
                    }
                    break;
            }
        }
        else
            // Actual mode data
            {
            // Live branch: the same steps with the tyre ID taken from preferences and the non-demo
            // queries.
            Cursor res = DB.getDate(yearList.get(year_settings.getCurrentItemPosition()),map.get(monthList.get(month_settings.getCurrentItemPosition())),tyreNameCode_Map.get(selectedTyre));
            while (res.moveToNext()) {
                date.add(Integer.parseInt(res.getString(0)));
            }
            Collections.sort(date);
            for (int d : date)
            {
                res = DB.getMinimumPressure(yearList.get(year_settings.getCurrentItemPosition()),map.get(monthList.get(month_settings.getCurrentItemPosition())),String.format(Locale.US, "%02d", d), tyreNameCode_Map.get(selectedTyre));
                while (res.moveToNext()) {
                    MINpsi.add(Integer.parseInt(res.getString(0)));
                    MINBar.add(convertToBar(Integer.parseInt(res.getString(0))));
                    MINkPa.add(convertToKPa(Integer.parseInt(res.getString(0))));
                }
            }
            for (int d : date)
            {
                res = DB.getMaximumPressure(yearList.get(year_settings.getCurrentItemPosition()),map.get(monthList.get(month_settings.getCurrentItemPosition())),String.format(Locale.US, "%02d", d),tyreNameCode_Map.get(selectedTyre));
                while (res.moveToNext()) {
                    MAXpsi.add(Integer.parseInt(res.getString(0)));
                    MAXBar.add(convertToBar(Integer.parseInt(res.getString(0))));
                    MAXkPa.add(convertToKPa(Integer.parseInt(res.getString(0))));
                }
            }
            for (int d : date)
            {
                res = DB.getMinimumTemperature(yearList.get(year_settings.getCurrentItemPosition()),map.get(monthList.get(month_settings.getCurrentItemPosition())),String.format(Locale.US, "%02d", d),tyreNameCode_Map.get(selectedTyre));
                while (res.moveToNext()) {
                    MINtempC.add(Integer.parseInt(res.getString(0)));
                    MINtempF.add(convertToFahrenheit(Integer.parseInt(res.getString(0))));
                }
            }
            for (int d : date)
            {
                res = DB.getMaximumTemperature(yearList.get(year_settings.getCurrentItemPosition()),map.get(monthList.get(month_settings.getCurrentItemPosition())),String.format(Locale.US, "%02d", d),tyreNameCode_Map.get(selectedTyre));
                while (res.moveToNext()) {
                    MAXtempC.add(Integer.parseInt(res.getString(0)));
                    MAXtempF.add(convertToFahrenheit(Integer.parseInt(res.getString(0))));
                }
            }
            getUnitsFromSharedPreference();
            switch (selectedItem) {
                case "Pressure":
                    try {

                        switch (pressureUnit) {
                            case 0:
                                modifyGraphForPressure(date, MINpsi, MAXpsi);
                                break;
                            case 1:
                                modifyGraphForPressure(date, MINkPa, MAXkPa);
                                break;
                            case 2:

                                modifyGraphForPressureBar(date, MINBar, MAXBar);
                                break;
                        }
                    } catch (Exception e) {

                    }
                    break;

                case "Temperature":
                    try {
                        switch (temperatureUnit) {
                            case 0:
                                modifyGraphForTemperature(date, MINtempC, MAXtempC);
                                break;
                            case 1:
                                modifyGraphForTemperature(date, MINtempF, MAXtempF);
                                break;
                        }
                    } catch (Exception e) {
                    }
                    break;
            }
        }

    }

    /**
     * Gathers the same data as graphDraw, but for the side passed in as "0" or "1", independently
     * of selectedTyre. The ForAll methods add their series without clearing the graph, so callers
     * clear it once and then call this for both sides.
     */
    public void graphDrawforall(String sideForAll) {
        ArrayList<Integer> date = new ArrayList<>();
        ArrayList<Integer> MINpsi = new ArrayList<>();
        ArrayList<Integer> MAXpsi = new ArrayList<>();
        ArrayList<Double> MINBar = new ArrayList<>();
        ArrayList<Double> MAXBar = new ArrayList<>();
        ArrayList<Integer> MINkPa = new ArrayList<>();
        ArrayList<Integer> MAXkPa = new ArrayList<>();
        ArrayList<Integer> MINtempC = new ArrayList<>();
        ArrayList<Integer> MAXtempC = new ArrayList<>();
        ArrayList<Integer> MINtempF = new ArrayList<>();
        ArrayList<Integer> MAXtempF = new ArrayList<>();

        if(DBTwoWheelerForeGroundService.demoMode)
        {
            Cursor res = DB.getDate_demo(yearList.get(year_settings.getCurrentItemPosition()),map.get(monthList.get(month_settings.getCurrentItemPosition())),tyreNameCode_Map_demo.get(sideForAll));
            while (res.moveToNext()) {
                date.add(Integer.parseInt(res.getString(0)));
            }
            Collections.sort(date);
            for (int d : date)
            {
                res = DB.getMinimumPressure_demo(yearList.get(year_settings.getCurrentItemPosition()),map.get(monthList.get(month_settings.getCurrentItemPosition())),String.format(Locale.US, "%02d", d), tyreNameCode_Map_demo.get(sideForAll));
                while (res.moveToNext()) {
                    MINpsi.add(Integer.parseInt(res.getString(0)));
                    MINBar.add(convertToBar(Integer.parseInt(res.getString(0))));
                    MINkPa.add(convertToKPa(Integer.parseInt(res.getString(0))));
                }
            }
            for (int d : date)
            {
                res = DB.getMaximumPressure_demo(yearList.get(year_settings.getCurrentItemPosition()),map.get(monthList.get(month_settings.getCurrentItemPosition())),String.format(Locale.US, "%02d", d),tyreNameCode_Map_demo.get(sideForAll));
                while (res.moveToNext()) {
                    MAXpsi.add(Integer.parseInt(res.getString(0)));
                    MAXBar.add(convertToBar(Integer.parseInt(res.getString(0))));
                    MAXkPa.add(convertToKPa(Integer.parseInt(res.getString(0))));
                }
            }
            for (int d : date)
            {
                res = DB.getMinimumTemperature_demo(yearList.get(year_settings.getCurrentItemPosition()),map.get(monthList.get(month_settings.getCurrentItemPosition())),String.format(Locale.US, "%02d", d),tyreNameCode_Map_demo.get(sideForAll));
                while (res.moveToNext()) {
                    MINtempC.add(Integer.parseInt(res.getString(0)));
                    MINtempF.add(convertToFahrenheit(Integer.parseInt(res.getString(0))));
                }
            }
            for (int d : date)
            {
                res = DB.getMaximumTemperature_demo(yearList.get(year_settings.getCurrentItemPosition()),map.get(monthList.get(month_settings.getCurrentItemPosition())),String.format(Locale.US, "%02d", d),tyreNameCode_Map_demo.get(sideForAll));
                while (res.moveToNext()) {
                    MAXtempC.add(Integer.parseInt(res.getString(0)));
                    MAXtempF.add(convertToFahrenheit(Integer.parseInt(res.getString(0))));
                }
            }
            getUnitsFromSharedPreference();
            switch (selectedItem) {
                case "Pressure":
                    try {
                        switch (pressureUnit) {
                            case 0:
                                modifyGraphForPressureForAll(date, MINpsi, MAXpsi, sideForAll);
                                break;
                            case 1:
                                modifyGraphForPressureForAll(date, MINkPa, MAXkPa, sideForAll);
                                break;
                            case 2:

                                // Bar values keep their fraction, so they go through the method
                                // that takes doubles.
                                modifyGraphForPressureBarForAll(date, MINBar, MAXBar, sideForAll);
                                break;
                        }
                    } catch (Exception e) {
                    }

                    break;

                case "Temperature":
                    try {
                        switch (temperatureUnit) {
                            case 0:
                                modifyGraphForTemperatureForAll(date, MINtempC, MAXtempC, sideForAll);
                                break;
                            case 1:
                                modifyGraphForTemperatureForAll(date, MINtempF, MAXtempF, sideForAll);
                                break;
                        }
                    } catch (Exception e) {
                    }
                    break;
            }
        }

        else
        {
            Cursor res = DB.getDate(yearList.get(year_settings.getCurrentItemPosition()),map.get(monthList.get(month_settings.getCurrentItemPosition())), tyreNameCode_Map.get(sideForAll));
            while (res.moveToNext()) {
                date.add(Integer.parseInt(res.getString(0)));
            }
            Collections.sort(date);
            for (int d : date)
            {
                res = DB.getMinimumPressure(yearList.get(year_settings.getCurrentItemPosition()),map.get(monthList.get(month_settings.getCurrentItemPosition())),String.format(Locale.US, "%02d", d), tyreNameCode_Map.get(sideForAll));
                while (res.moveToNext()) {
                    MINpsi.add(Integer.parseInt(res.getString(0)));
                    MINBar.add(convertToBar(Integer.parseInt(res.getString(0))));
                    MINkPa.add(convertToKPa(Integer.parseInt(res.getString(0))));
                }
            }
            for (int d : date)
            {
                res = DB.getMaximumPressure(yearList.get(year_settings.getCurrentItemPosition()),map.get(monthList.get(month_settings.getCurrentItemPosition())),String.format(Locale.US, "%02d", d),tyreNameCode_Map.get(sideForAll));
                while (res.moveToNext()) {
                    MAXpsi.add(Integer.parseInt(res.getString(0)));
                    MAXBar.add(convertToBar(Integer.parseInt(res.getString(0))));
                    MAXkPa.add(convertToKPa(Integer.parseInt(res.getString(0))));
                }
            }
            for (int d : date)
            {
                res = DB.getMinimumTemperature(yearList.get(year_settings.getCurrentItemPosition()),map.get(monthList.get(month_settings.getCurrentItemPosition())),String.format(Locale.US, "%02d", d),tyreNameCode_Map.get(sideForAll));
                while (res.moveToNext()) {
                    MINtempC.add(Integer.parseInt(res.getString(0)));
                    MINtempF.add(convertToFahrenheit(Integer.parseInt(res.getString(0))));
                }
            }
            for (int d : date)
            {
                res = DB.getMaximumTemperature(yearList.get(year_settings.getCurrentItemPosition()),map.get(monthList.get(month_settings.getCurrentItemPosition())),String.format(Locale.US, "%02d", d),tyreNameCode_Map.get(sideForAll));
                while (res.moveToNext()) {
                    MAXtempC.add(Integer.parseInt(res.getString(0)));
                    MAXtempF.add(convertToFahrenheit(Integer.parseInt(res.getString(0))));
                }
            }
            getUnitsFromSharedPreference();
            switch (selectedItem) {
                case "Pressure":
                    try {
                        switch (pressureUnit) {
                            case 0:
                                modifyGraphForPressureForAll(date, MINpsi, MAXpsi, sideForAll);
                                break;
                            case 1:
                                modifyGraphForPressureForAll(date, MINkPa, MAXkPa, sideForAll);
                                break;
                            case 2:

                                modifyGraphForPressureBarForAll(date, MINBar, MAXBar, sideForAll);
                                break;
                        }
                    } catch (Exception e) {
                    }

                    break;

                case "Temperature":
                    try {
                        switch (temperatureUnit) {
                            case 0:
                                modifyGraphForTemperatureForAll(date, MINtempC, MAXtempC, sideForAll);
                                break;
                            case 1:
                                modifyGraphForTemperatureForAll(date, MINtempF, MAXtempF, sideForAll);
                                break;
                        }
                    } catch (Exception e) {
                    }
                    break;
            }
        }

    }

    /**
     * Builds the minimum line in green and the maximum line in orange from integer PSI or kPa
     * values, fixes the viewport to days 1 to 35 with scrolling and zoom turned off, and sets the
     * titles and Y range for the unit. Only after all that does it clear the graph and add the two
     * lines.
     */
    public final void modifyGraphForPressure(ArrayList<Integer> date, ArrayList<Integer> MIN, ArrayList<Integer> MAX) {
        series=null;
        series = new LineGraphSeries<DataPoint>(createDataPoint(date, MIN));
        series.setDrawBackground(false);
        series.setColor(Color.parseColor("#8ec641"));
        series.setThickness(5);
        series.setDrawDataPoints(false);
        // Tapping a point shows a toast with its coordinates.
        series.setOnDataPointTapListener(new OnDataPointTapListener() {
            @Override
            public void onTap(Series series, DataPointInterface dataPoint) {
                Toast.makeText(getContext(), "Series: On Data Point clicked: " + dataPoint, Toast.LENGTH_SHORT).show();
            }
        });

        series2=null;
        series2 = new LineGraphSeries<DataPoint>(createDataPoint(date, MAX));
        series2.setColor(Color.parseColor("#f78b1f"));
        series2.setThickness(5);
        series2.setDrawDataPoints(false);
        series2.setOnDataPointTapListener(new OnDataPointTapListener() {
            @Override
            public void onTap(Series series, DataPointInterface dataPoint) {
                Toast.makeText(getContext(), "Series: On Data Point clicked: " + dataPoint, Toast.LENGTH_SHORT).show();
            }
        });

        // Manual bounds keep the axes fixed instead of fitting them to the data. The x range of 1
        // to 35 covers every day of any month.
        graphView.getViewport().setYAxisBoundsManual(true);
        graphView.getViewport().setXAxisBoundsManual(true);
        graphView.getViewport().setMinX(1);
        graphView.getViewport().setMaxX(35);
        graphView.getGridLabelRenderer().setGridColor(Color.WHITE);
        graphView.getGridLabelRenderer().setHighlightZeroLines(false);
        graphView.getGridLabelRenderer().setHorizontalLabelsColor(Color.WHITE);
        graphView.getGridLabelRenderer().setVerticalLabelsColor(Color.WHITE);
        graphView.getGridLabelRenderer().reloadStyles();
        graphView.getViewport().setScalable(false);
        graphView.getViewport().setScrollable(false);
        graphView.getViewport().setScalableY(false);
        graphView.getViewport().setScrollableY(false);
        graphView.getLegendRenderer().setVisible(true);
        // The legend is pinned at the fixed pixel position (350, 3), with white text.
        graphView.getLegendRenderer().setFixedPosition(350, 3);
        graphView.getLegendRenderer().setTextColor(Color.WHITE);
        graphView.getLegendRenderer().setBackgroundColor(15);
        graphView.getLegendRenderer().setAlign(LegendRenderer.LegendAlign.TOP);

        // gridLabel is the graph's own renderer, so these titles and sizes change the graph that
        // is shown.
        gridLabel = graphView.getGridLabelRenderer();
        gridLabel.setHorizontalAxisTitle("Date");
        gridLabel.setLabelsSpace(1);
        gridLabel.setHorizontalAxisTitleTextSize(48);
        gridLabel.setHorizontalAxisTitleColor(Color.WHITE);
        getUnitsFromSharedPreference();
        // Only codes 0 (PSI, 0 to 80) and 1 (kPa, 0 to 550) are handled here. The kPa top is close
        // to 80 PSI, which converts to 551.6. Code 2 goes through modifyGraphForPressureBar
        // instead.
        switch (pressureUnit) {
            case 1:
                series.setTitle("Minimum Pressure(kPa)");
                series2.setTitle("Maximum Pressure(kPa)");
                graphView.getViewport().setMinY(0);
                graphView.getViewport().setMaxY(550);
                gridLabel.setVerticalAxisTitle("Pressure(kPa)");
                break;
            case 0:
                series.setTitle("Minimum Pressure(PSI)");
                series2.setTitle("Maximum Pressure(PSI)");
                graphView.getViewport().setMinY(0);
                graphView.getViewport().setMaxY(80);
                gridLabel.setVerticalAxisTitle("Pressure(PSI)");
                break;
        }
        gridLabel.setVerticalAxisTitleTextSize(48);
        gridLabel.setVerticalAxisTitleColor(Color.WHITE);

        // Clearing right before adding means the graph holds exactly these two lines afterwards.
        graphView.removeAllSeries();
        graphView.addSeries(series);
        graphView.addSeries(series2);
    }

    /**
     * Bar version of the pressure graph, using double values and a fixed range of 0 to 5.5 bar,
     * close to 80 PSI, which is 5.52 bar.
     */
    public final void modifyGraphForPressureBar(ArrayList<Integer> date, ArrayList<Double> MIN, ArrayList<Double> MAX) {
        series = null;
        series = new LineGraphSeries<DataPoint>(createDataPointDouble(date, MIN));
        series.setTitle("Minimum Pressure(bar)");
        series.setDrawBackground(false);
        series.setColor(Color.parseColor("#8ec641"));
        series.setThickness(5);
        series.setDrawDataPoints(false);
        series.setOnDataPointTapListener(new OnDataPointTapListener() {
            @Override
            public void onTap(Series series, DataPointInterface dataPoint) {
                Toast.makeText(getContext(), "Series: On Data Point clicked: " + dataPoint, Toast.LENGTH_SHORT).show();
            }
        });

        series2 = null;
        series2 = new LineGraphSeries<DataPoint>(createDataPointDouble(date, MAX));
        series2.setTitle("Maximum Pressure(bar)");
        series2.setColor(Color.parseColor("#f78b1f"));
        series2.setThickness(5);
        series2.setDrawDataPoints(false);
        series2.setOnDataPointTapListener(new OnDataPointTapListener() {
            @Override
            public void onTap(Series series, DataPointInterface dataPoint) {
                Toast.makeText(getContext(), "Series: On Data Point clicked: " + dataPoint, Toast.LENGTH_SHORT).show();
            }
        });

        graphView.getViewport().setYAxisBoundsManual(true);
        graphView.getViewport().setXAxisBoundsManual(true);
        graphView.getViewport().setMinX(1);
        graphView.getViewport().setMaxX(35);
        graphView.getViewport().setMinY(0);
        graphView.getViewport().setMaxY(5.5);
        graphView.getGridLabelRenderer().setGridColor(Color.WHITE);
        graphView.getGridLabelRenderer().setHighlightZeroLines(false);
        graphView.getGridLabelRenderer().setHorizontalLabelsColor(Color.WHITE);
        graphView.getGridLabelRenderer().setVerticalLabelsColor(Color.WHITE);
        graphView.getGridLabelRenderer().reloadStyles();
        graphView.getViewport().setScalable(false);
        graphView.getViewport().setScrollable(false);
        graphView.getViewport().setScalableY(false);
        graphView.getViewport().setScrollableY(false);
        graphView.getLegendRenderer().setVisible(true);
        graphView.getLegendRenderer().setFixedPosition(350, 3);
        graphView.getLegendRenderer().setTextColor(Color.WHITE);
        graphView.getLegendRenderer().setBackgroundColor(15);
        graphView.getLegendRenderer().setAlign(LegendRenderer.LegendAlign.TOP);

        gridLabel = graphView.getGridLabelRenderer();
        gridLabel.setHorizontalAxisTitle("Date");
        gridLabel.setLabelsSpace(1);
        gridLabel.setHorizontalAxisTitleTextSize(48);
        gridLabel.setHorizontalAxisTitleColor(Color.WHITE);
        gridLabel.setVerticalAxisTitle("Pressure(bar)");
        gridLabel.setVerticalAxisTitleTextSize(48);
        gridLabel.setVerticalAxisTitleColor(Color.WHITE);

        graphView.removeAllSeries();
        graphView.addSeries(series);
        graphView.addSeries(series2);
    }

    /**
     * The temperature lines use series4 and series5 with the same colours as the pressure lines. Y
     * runs from 0 to 80 for Celsius and from 0 to 180 for Fahrenheit, where 80 C converts to 176.
     */
    public final void modifyGraphForTemperature(ArrayList<Integer> date, ArrayList<Integer> MIN, ArrayList<Integer> MAX) {
        series4=null;
        series4 = new LineGraphSeries<DataPoint>(createDataPoint(date, MIN));
        series4.setDrawBackground(false);
        series4.setColor(Color.parseColor("#8ec641"));
        series4.setThickness(5);
        series4.setDrawDataPoints(false);
        series4.setOnDataPointTapListener(new OnDataPointTapListener() {
            @Override
            public void onTap(Series series, DataPointInterface dataPoint) {
                Toast.makeText(getContext(), "Series: On Data Point clicked: " + dataPoint, Toast.LENGTH_SHORT).show();
            }
        });

        series5=null;
        series5 = new LineGraphSeries<DataPoint>(createDataPoint(date, MAX));
        series5.setDrawBackground(false);
        series5.setColor(Color.parseColor("#f78b1f"));
        series5.setThickness(5);
        series5.setDrawDataPoints(false);
        series5.setOnDataPointTapListener(new OnDataPointTapListener() {
            @Override
            public void onTap(Series series, DataPointInterface dataPoint) {
                Toast.makeText(getContext(), "Series: On Data Point clicked: " + dataPoint, Toast.LENGTH_SHORT).show();
            }
        });

        graphView.getViewport().setMinX(1);
        graphView.getViewport().setMaxX(35);
        graphView.getViewport().setYAxisBoundsManual(true);
        graphView.getViewport().setXAxisBoundsManual(true);
        graphView.getGridLabelRenderer().setGridColor(Color.WHITE);
        graphView.getGridLabelRenderer().setHighlightZeroLines(false);
        graphView.getGridLabelRenderer().setHorizontalLabelsColor(Color.WHITE);
        graphView.getGridLabelRenderer().setVerticalLabelsColor(Color.WHITE);
        graphView.getGridLabelRenderer().reloadStyles();
        graphView.getViewport().setScalable(false);
        graphView.getViewport().setScrollable(false);
        graphView.getViewport().setScalableY(false);
        graphView.getViewport().setScrollableY(false);
        graphView.getLegendRenderer().setVisible(true);
        graphView.getLegendRenderer().setFixedPosition(350, 3);
        graphView.getLegendRenderer().setTextColor(Color.WHITE);
        graphView.getLegendRenderer().setBackgroundColor(15);
        graphView.getLegendRenderer().setAlign(LegendRenderer.LegendAlign.TOP);

        // gridLabel2 refers to the same renderer object as gridLabel, because both come from this
        // one graph.
        gridLabel2 = graphView.getGridLabelRenderer();
        gridLabel2.setHorizontalAxisTitle("Date");
        gridLabel2.setLabelsSpace(1);
        gridLabel2.setHorizontalAxisTitleTextSize(48);
        gridLabel2.setHorizontalAxisTitleColor(Color.WHITE);
        getUnitsFromSharedPreference();
        switch (temperatureUnit) {
            case 0:
                series4.setTitle("Minimum Temperature(C\u00B0)");
                series5.setTitle("Maximum Temperature(C\u00B0)");
                graphView.getViewport().setMinY(0);
                graphView.getViewport().setMaxY(80);
                gridLabel2.setVerticalAxisTitle("Temperature(C\u00B0)");
                break;
            case 1:
                series4.setTitle("Minimum Temperature(F\u00B0)");
                series5.setTitle("Maximum Temperature(F\u00B0)");
                graphView.getViewport().setMinY(0);
                graphView.getViewport().setMaxY(180);
                gridLabel2.setVerticalAxisTitle("Temperature(F\u00B0)");
                break;
        }
        gridLabel2.setVerticalAxisTitleTextSize(48);
        gridLabel2.setVerticalAxisTitleColor(Color.WHITE);

        graphView.removeAllSeries();
        graphView.addSeries(series4);
        graphView.addSeries(series5);
    }


    /**
     * Pressure lines for the combined view. Each side gets its own pair of colours, no titles are
     * set, and the legend stays as the caller left it. The graph is never cleared here, so calls
     * for both sides stack their lines.
     */
    public final void modifyGraphForPressureForAll(ArrayList<Integer> date, ArrayList<Integer> MIN, ArrayList<Integer> MAX, String sideForAll) {
        series = null;
        series = new LineGraphSeries<DataPoint>(createDataPoint(date, MIN));
        series.setDrawBackground(false);
        series.setThickness(5);
        series.setDrawDataPoints(false);
        series.setOnDataPointTapListener(new OnDataPointTapListener() {
            @Override
            public void onTap(Series series, DataPointInterface dataPoint) {
                Toast.makeText(getContext(), "Series: On Data Point clicked: " + dataPoint, Toast.LENGTH_SHORT).show();
            }
        });

        series2 = null;
        series2 = new LineGraphSeries<DataPoint>(createDataPoint(date, MAX));
        series2.setThickness(5);
        series2.setDrawDataPoints(false);
        series2.setOnDataPointTapListener(new OnDataPointTapListener() {
            @Override
            public void onTap(Series series, DataPointInterface dataPoint) {
                Toast.makeText(getContext(), "Series: On Data Point clicked: " + dataPoint, Toast.LENGTH_SHORT).show();
            }
        });


        // A side other than "0" or "1" keeps the series' default colour.
        switch (sideForAll) {
            case "0":
                series.setColor(Color.parseColor("#86facc"));
                series2.setColor(Color.parseColor("#fcadad"));
                break;
            case "1":
                series.setColor(Color.parseColor("#30EDB5"));
                series2.setColor(Color.parseColor("#F76E6D"));
                break;
        }
        graphView.getViewport().setYAxisBoundsManual(true);
        graphView.getViewport().setXAxisBoundsManual(true);
        graphView.getViewport().setMinX(1);
        graphView.getViewport().setMaxX(35);
        graphView.getGridLabelRenderer().setGridColor(Color.WHITE);
        graphView.getGridLabelRenderer().setHighlightZeroLines(false);
        graphView.getGridLabelRenderer().setHorizontalLabelsColor(Color.WHITE);
        graphView.getGridLabelRenderer().setVerticalLabelsColor(Color.WHITE);
        graphView.getGridLabelRenderer().reloadStyles();
        graphView.getViewport().setScalable(false);
        graphView.getViewport().setScrollable(false);
        graphView.getViewport().setScalableY(false);
        graphView.getViewport().setScrollableY(false);

        gridLabel = graphView.getGridLabelRenderer();
        gridLabel.setHorizontalAxisTitle("Date");
        gridLabel.setLabelsSpace(1);
        gridLabel.setHorizontalAxisTitleTextSize(48);
        gridLabel.setHorizontalAxisTitleColor(Color.WHITE);
        getUnitsFromSharedPreference();
        // Code 2 is handled by the bar method, and any other code keeps the Y range from the
        // previous draw.
        switch (pressureUnit) {
            case 1:
                graphView.getViewport().setMinY(0);
                graphView.getViewport().setMaxY(550);
                gridLabel.setVerticalAxisTitle("Pressure(kPa)");
                break;
            case 0:
                graphView.getViewport().setMinY(0);
                graphView.getViewport().setMaxY(80);
                gridLabel.setVerticalAxisTitle("Pressure(PSI)");
                break;
        }
        gridLabel.setVerticalAxisTitleTextSize(48);
        gridLabel.setVerticalAxisTitleColor(Color.WHITE);

        graphView.addSeries(series);
        graphView.addSeries(series2);
    }

    /**
     * Bar version of the combined pressure lines, with the same side colours and the fixed range
     * of 0 to 5.5.
     */
    public final void modifyGraphForPressureBarForAll(ArrayList<Integer> date, ArrayList<Double> MIN, ArrayList<Double> MAX, String sideForAll) {
        series = null;
        series = new LineGraphSeries<DataPoint>(createDataPointDouble(date, MIN));
        series.setDrawBackground(false);
        series.setThickness(5);
        series.setDrawDataPoints(false);
        series.setOnDataPointTapListener(new OnDataPointTapListener() {
            @Override
            public void onTap(Series series, DataPointInterface dataPoint) {
                Toast.makeText(getContext(), "Series: On Data Point clicked: " + dataPoint, Toast.LENGTH_SHORT).show();
            }
        });

        series2 = null;
        series2 = new LineGraphSeries<DataPoint>(createDataPointDouble(date, MAX));
        series2.setThickness(5);
        series2.setDrawDataPoints(false);
        series2.setOnDataPointTapListener(new OnDataPointTapListener() {
            @Override
            public void onTap(Series series, DataPointInterface dataPoint) {
                Toast.makeText(getContext(), "Series: On Data Point clicked: " + dataPoint, Toast.LENGTH_SHORT).show();
            }
        });

        switch (sideForAll) {
            case "0":
                series.setColor(Color.parseColor("#86facc"));
                series2.setColor(Color.parseColor("#fcadad"));
                break;
            case "1":
                series.setColor(Color.parseColor("#30EDB5"));
                series2.setColor(Color.parseColor("#F76E6D"));
                break;
        }
        graphView.getViewport().setYAxisBoundsManual(true);
        graphView.getViewport().setMinY(0);
        graphView.getViewport().setMaxY(5.5);
        graphView.getViewport().setXAxisBoundsManual(true);
        graphView.getViewport().setMinX(1);
        graphView.getViewport().setMaxX(35);
        graphView.getGridLabelRenderer().setGridColor(Color.WHITE);
        graphView.getGridLabelRenderer().setHighlightZeroLines(false);
        graphView.getGridLabelRenderer().setHorizontalLabelsColor(Color.WHITE);
        graphView.getGridLabelRenderer().setVerticalLabelsColor(Color.WHITE);
        graphView.getGridLabelRenderer().reloadStyles();
        graphView.getViewport().setScalable(false);
        graphView.getViewport().setScrollable(false);
        graphView.getViewport().setScalableY(false);
        graphView.getViewport().setScrollableY(false);

        gridLabel = graphView.getGridLabelRenderer();
        gridLabel.setHorizontalAxisTitle("Date");
        gridLabel.setLabelsSpace(1);
        gridLabel.setHorizontalAxisTitleTextSize(48);
        gridLabel.setHorizontalAxisTitleColor(Color.WHITE);
        gridLabel.setVerticalAxisTitle("Pressure(bar)");
        gridLabel.setVerticalAxisTitleTextSize(48);
        gridLabel.setVerticalAxisTitleColor(Color.WHITE);

        graphView.addSeries(series);
        graphView.addSeries(series2);
    }

    /**
     * Unlike the pressure version, this does not colour by side, so in the combined view the front
     * and rear temperature lines share green and orange.
     */
    public final void modifyGraphForTemperatureForAll(ArrayList<Integer> date, ArrayList<Integer> MIN, ArrayList<Integer> MAX, String sideForAll) {
        series4 = null;
        series4 = new LineGraphSeries<DataPoint>(createDataPoint(date, MIN));
        series4.setDrawBackground(false);
        series4.setColor(Color.parseColor("#8ec641"));
        series4.setThickness(5);
        series4.setDrawDataPoints(false);
        series4.setOnDataPointTapListener(new OnDataPointTapListener() {
            @Override
            public void onTap(Series series, DataPointInterface dataPoint) {
                Toast.makeText(getContext(), "Series: On Data Point clicked: " + dataPoint, Toast.LENGTH_SHORT).show();
            }
        });

        series5 = null;
        series5 = new LineGraphSeries<DataPoint>(createDataPoint(date, MAX));
        series5.setDrawBackground(false);
        series5.setColor(Color.parseColor("#f78b1f"));
        series5.setThickness(5);
        series5.setDrawDataPoints(false);
        series5.setOnDataPointTapListener(new OnDataPointTapListener() {
            @Override
            public void onTap(Series series, DataPointInterface dataPoint) {
                Toast.makeText(getContext(), "Series: On Data Point clicked: " + dataPoint, Toast.LENGTH_SHORT).show();
            }
        });
        graphView.getViewport().setMinX(1);
        graphView.getViewport().setMaxX(35);
        graphView.getViewport().setYAxisBoundsManual(true);
        graphView.getViewport().setXAxisBoundsManual(true);
        graphView.getGridLabelRenderer().setGridColor(Color.WHITE);
        graphView.getGridLabelRenderer().setHighlightZeroLines(false);
        graphView.getGridLabelRenderer().setHorizontalLabelsColor(Color.WHITE);
        graphView.getGridLabelRenderer().setVerticalLabelsColor(Color.WHITE);
        graphView.getGridLabelRenderer().reloadStyles();
        graphView.getViewport().setScalable(false);
        graphView.getViewport().setScrollable(false);
        graphView.getViewport().setScalableY(false);
        graphView.getViewport().setScrollableY(false);

        gridLabel2 = graphView.getGridLabelRenderer();
        gridLabel2.setHorizontalAxisTitle("Date");
        gridLabel2.setLabelsSpace(1);
        gridLabel2.setHorizontalAxisTitleTextSize(48);
        gridLabel2.setHorizontalAxisTitleColor(Color.WHITE);

        getUnitsFromSharedPreference();
        switch (temperatureUnit) {
            case 0:
                graphView.getViewport().setMinY(0);
                graphView.getViewport().setMaxY(80);
                gridLabel2.setVerticalAxisTitle("Temperature(C\u00B0)");
                break;
            case 1:
                graphView.getViewport().setMinY(0);
                graphView.getViewport().setMaxY(180);
                gridLabel2.setVerticalAxisTitle("Temperature(F\u00B0)");
                break;
        }
        gridLabel2.setVerticalAxisTitleTextSize(48);
        gridLabel2.setVerticalAxisTitleColor(Color.WHITE);

        graphView.addSeries(series4);
        graphView.addSeries(series5);
    }

    /**
     * Dumps every row as six comma-separated columns ending in a newline, for example
     * "a,b,c,d,e,f", into buffer, then calls export on the same thread. An empty table returns
     * before buffer is cleared, and nothing is written.
     */
    void getAllDataFromDatabase() {
        Cursor res = DB.getAllData();
        if (res.getCount() == 0) {
            res.close();
            return;
        }
        buffer.setLength(0);
        while (res.moveToNext()) {
            buffer.append(res.getString(0) + ",");
            buffer.append(res.getString(1) + ",");
            buffer.append(res.getString(2) + ",");
            buffer.append(res.getString(3) + ",");
            buffer.append(res.getString(4) + ",");
            buffer.append(res.getString(5) + "\n");
        }
        res.close();
        export();
    }

    public void export() {
        // Writes only when buffer is non-empty and the external storage state is "mounted". On
        // Android 6.0 (M) and later it also needs the runtime write permission, while earlier
        // versions write directly.
        if (buffer.length() != 0 && "mounted".equals(Environment.getExternalStorageState())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkPermission()) {
                    File sd = Environment.getExternalStorageDirectory();
                    File dir = new File(sd.getAbsolutePath() + "/TYREMATE_DB_TWO_WHEELER/");
                    // mkdir creates only this one folder. Its result is ignored, so a folder that
                    // already exists is fine.
                    dir.mkdir(); //create folder
                    File file = new File(dir, "Tyremate_2Wheeler_data_backup.txt"); //txt file name
                    FileOutputStream outputStream;
                    try {
                        // Opening without the append flag replaces the previous backup. getBytes
                        // uses the platform default charset.
                        outputStream = new FileOutputStream(file);
                        outputStream.write(buffer.toString().getBytes());
                        outputStream.close();
                        logCreated = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Without the permission, nothing is written on this call. The user has to
                    // export again after granting it. export runs on the task's thread, and the
                    // request and its toast belong on the UI thread.
                    getActivity().runOnUiThread(this::requestPermission);
                }
            } else {
                // Below Android 6.0 the same write runs without a runtime check.
                File sd = Environment.getExternalStorageDirectory();
                File dir = new File(sd.getAbsolutePath() + "/TYREMATE_DB_TWO_WHEELER/");
                dir.mkdir(); //create folder
                File file = new File(dir, "Tyremate_2Wheeler_data_backup.txt"); //txt file name
                FileOutputStream outputStream;
                try {
                    outputStream = new FileOutputStream(file);
                    outputStream.write(buffer.toString().getBytes());
                    outputStream.close();
                    logCreated = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Runtime check of the write permission using the fragment's context.
     */
    private boolean checkPermission() {
        return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Request code used by requestPermission. It differs from the 676 that EasyPermissions
     * watches, so results for it do not rerun DatabaseDownload.
     */
    private static final int PERMISSION_REQUEST_CODE = 100;

    private void requestPermission() {
        // When the system says a rationale should be shown, only the toast appears and no request
        // is made. Otherwise the permission is requested through the activity.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(getContext(), "Write External Storage permission allows us to create files. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }


    /**
     * Returns the tyre ID saved under "F-ID" or "R-ID". It returns 0 when nothing is saved or when
     * the selector is neither FRONT nor REAR.
     */
    public long getIDfromSharedPreference(int tyre)
    {
        SharedPreferences prefs = getContext().getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        if(tyre==FRONT)
        {
            return prefs.getLong("F-ID",0);
        }
        else if (tyre==REAR)
        {
            return prefs.getLong("R-ID",0);
        }
        else
        {
            return 0;
        }
    }

    /**
     * The wheel scroll callbacks are required by the interface and do nothing.
     */
    @Override
    public void onWheelScrolled(int offset) {

    }

    @Override
    public void onWheelSelected(int position) {

    }

    @Override
    public void onWheelScrollStateChanged(int state) {

    }
    public void getUnitsFromSharedPreference() {
        SharedPreferences prefs = getContext().getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        // Defaults of 0 mean PSI and Celsius when nothing is saved.
        pressureUnit = prefs.getInt("P_UNITS", 0);
        temperatureUnit = prefs.getInt("T_UNITS", 0);
    }

    private String getCurrentYear() {
       // Locale.US keeps ASCII digits, so the four-digit string matches the entries of yearList.
       return  new SimpleDateFormat("yyyy", Locale.US).format(new Date());
    }

    private String getCurrentMonth() {
       // Gives two digits, "01" to "12", the same form as the number keys of map.
       return  new SimpleDateFormat("MM", Locale.US).format(new Date());
    }

    /**
     * This runs the database dump off the UI thread. The toast is shown on the UI thread when the
     * task finishes, and only if export wrote the file.
     */
    public class ExportTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // doInBackground runs the whole dump and the file write off the UI thread. The buffer
            // text it returns reaches onPostExecute, but only logCreated is checked there.
            logCreated = false;
            getAllDataFromDatabase();
            return buffer.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (logCreated)
                Toast.makeText(getContext(), "Log Created", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        // Both wheels call this method, and picker.getId tells them apart.
        switch (picker.getId())
        {
            // graphDraw uses selectedTyre. While the combined view ("3") is active it has no tyre
            // ID, so the combined view is drawn again instead; any failure is ignored.
            case R.id.month_settings:
                try
                {
                    if (selectedTyre.equals("0") || selectedTyre.equals("1"))
                        graphDraw();
                    else
                        all_settings.performClick();
                }
                catch (Exception e)
                {

                }
                break;
            case R.id.year_settings:
                // A year pick rebuilds monthList from the chosen year's months. It does not redraw
                // the graph itself.
                monthList.clear();
                if (DBTwoWheelerForeGroundService.demoMode)
                {

                    monthList.clear();
                    // The months are reloaded only when rowCount is nonzero; getYearAndMonth sets
                    // it from the table in use. If the new year has no months,
                    // the wheel keeps its old data while monthList is left empty.
                    if (rowCount != 0) {
                        // data is the picked wheel item, which is the year string from yearList.
                        Cursor month = DB.get_month_demo(data.toString());
                        if (month.getCount() != 0)
                        {
                            ArrayList<Integer> temp = new ArrayList<>();
                            while (month.moveToNext()) {
                                temp.add(Integer.parseInt(month.getString(0)));
                            }
                            Collections.sort(temp);
                            for (int t : temp) {
                                monthList.add(map.get(String.format(Locale.US, "%02d", t)));
                            }
                            month_settings.setData(monthList);
                        }
                    }
                }
                else
                {

                    // The live branch does the same with the non-demo month query.
                    monthList.clear();
                    if (rowCount != 0) {
                        Cursor month = DB.get_month(data.toString());
                        if (month.getCount() != 0)
                        {
                            ArrayList<Integer> temp = new ArrayList<>();
                            while (month.moveToNext()) {
                                temp.add(Integer.parseInt(month.getString(0)));
                            }
                            Collections.sort(temp);
                            for (int t : temp) {
                                monthList.add(map.get(String.format(Locale.US, "%02d", t)));
                            }
                            month_settings.setData(monthList);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Required by View.OnClickListener. Every button here has its own listener, so this stays
     * empty.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Static, yet it writes the static screenWidth and screenHeight, and returns them as
     * "width,height", for example "1080,2340".
     */
    private static String getScreenResolution(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        return Integer.toString(screenWidth) + "," + Integer.toString(screenHeight);
    }


}
