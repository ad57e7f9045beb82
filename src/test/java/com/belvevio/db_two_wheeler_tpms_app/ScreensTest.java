/*
 * Robolectric tests for the pager's pages, run with a front and a rear ID stored before each test.
 * They check Home's readings, alerts and dialogs, the history graph for live, logged and demo
 * data, and the export file. They also check typed and learned IDs, the rotation swaps and resets,
 * the user guide and the system info page. graph reads the history chart back as text, drag and
 * drop feed touch and drag events to the wheels and the rotation page, and logFrontReading puts
 * rows straight into the reading table so other dates can be shown.
 */
package com.belvevio.db_two_wheeler_tpms_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.os.Environment;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleRegistry;

import com.aigestudio.wheelpicker.WheelPicker;
import com.akexorcist.roundcornerprogressbar.TextRoundCornerProgressBar;
import com.belvevio.db_two_wheeler_tpms_app.ui.datahistory.DataHistoryFragment;
import com.belvevio.db_two_wheeler_tpms_app.ui.home.HomeFragment;
import com.belvevio.db_two_wheeler_tpms_app.ui.system_info.System_info_Fragment;
import com.belvevio.db_two_wheeler_tpms_app.ui.tire_change.TireChangeFragment;
import com.belvevio.db_two_wheeler_tpms_app.ui.tire_rotation.IDRotateFragment;
import com.belvevio.db_two_wheeler_tpms_app.ui.user_guide.user_guideFragment;
import com.belvevio.two_wheeler_tpms_app.R;
import com.github.lzyzsd.circleprogress.ArcProgress;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.DataPointInterface;
import com.jjoe64.graphview.series.Series;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Stored as F-ID and R-ID before each test; in decimal they are 287454020 and 1432778632, as
     * the export lines show.
     */
    static final long FRONT = 0x11223344L;
    static final long REAR = 0x55667788L;

    @Before
    public void pairTyres() {
        // commit writes at once, so the stored IDs and the switched-off battery notice are in
        // place when the phone starts.
        TestPhone.prefs().edit().putLong("F-ID", FRONT).putLong("R-ID", REAR).putBoolean("batteryOptimizeMessageDisplay", false).commit();
    }

    /** Each series of the graph as "x:y x:y ...". */
    static List<String> graph(TestPhone phone) {
        GraphView graph = phone.view(DataHistoryFragment.class, R.id.graph);
        List<String> lines = new ArrayList<>();
        for (Series<?> series : graph.getSeries()) {
            StringBuilder line = new StringBuilder();
            Iterator<? extends DataPointInterface> points = series.getValues(0, 40);
            while (points.hasNext()) {
                DataPointInterface point = points.next();
                // No space goes before the first pair, which gives strings such as "6:25 19:20
                // 29:25".
                line.append(line.length() == 0 ? "" : " ").append((int) point.getX()).append(':').append((int) point.getY());
            }
            lines.add(line.toString());
        }
        return lines;
    }

    /** Drags a wheel up by the given pixels (down when negative) and lets go. */
    static void drag(TestPhone phone, WheelPicker wheel, float upBy) {
        long now = SystemClock.uptimeMillis();
        // The finger goes down at y 400, moves halfway, then moves to 400 − upBy, 50 ms apart;
        // with upBy 0 it touches and lifts without moving.
        float from = 400, to = from - upBy;
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, from, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 50, (from + to) / 2, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 50, to, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, 50, to, 0));
        // Lets the wheel settle on an item before it is read.
        phone.advance(100);
    }

    @Test
    public void homeShowsAReadingInTheStoredUnitsItsAlertAndTheTyrePanel() {
        // T_UNITS 1 stores the second temperature button, which the expected °F texts rely on.
        TestPhone.prefs().edit().putInt("T_UNITS", 1).commit();
        TestPhone phone = new TestPhone();
        phone.waitForScan();
        phone.advertise(FRONT, 80, 82, 150);
        phone.advance(2000);

        ArcProgress arc = phone.view(HomeFragment.class, R.id.Front);
        assertEquals("27", arc.getText());
        assertEquals("PSI", arc.getSuffixText());
        // 86°F is 30 °C × 9/5 + 32, the 30 that the export test logs for the same advertised
        // temperature value.
        assertEquals("86\u00b0F", arc.getBottomText());
        ImageView lowPressure = phone.view(HomeFragment.class, R.id.FrontTyreAlert1Image);
        assertTrue(lowPressure.isShown());
        // getCreatedFromResId tells which drawable the alert image was built from.
        assertEquals(R.drawable.lp_red, shadowOf(lowPressure.getBackground()).getCreatedFromResId());

        phone.click(arc);
        // Tapping the arc opens the panel with the sensor ID in hex and the battery percentage.
        assertTrue(phone.view(HomeFragment.class, R.id.battery_layout).isShown());
        TextView sensorID = phone.view(HomeFragment.class, R.id.sensor_ID);
        assertEquals("11223344", sensorID.getText().toString());
        TextRoundCornerProgressBar battery = phone.view(HomeFragment.class, R.id.progressBarCustom);
        assertEquals("89%", battery.getProgressText());
    }

    @Test
    public void homesNoticeWarningDetailsBikeImageAndAgoLabels() {
        // Removing the flag makes the notice show as it would on a first start; dismissing it
        // stores false.
        TestPhone.prefs().edit().remove("batteryOptimizeMessageDisplay").commit();
        TestPhone phone = new TestPhone();
        phone.advance(1000);
        assertTrue(phone.view(HomeFragment.class, R.id.battery_optimization_dialog).isShown());
        phone.click(phone.view(HomeFragment.class, R.id.battery_optimization_dialogokButton));
        assertFalse(phone.view(HomeFragment.class, R.id.battery_optimization_dialog).isShown());
        assertFalse(TestPhone.prefs().getBoolean("batteryOptimizeMessageDisplay", true));

        phone.waitForScan();
        // Before any rear reading, tapping this alert image opens the drive-the-vehicle warning.
        phone.click(phone.view(HomeFragment.class, R.id.RearTyreAlert4Image));
        assertTrue(phone.view(HomeFragment.class, R.id.warning_details_dialog).isShown());
        TextView warning = phone.view(HomeFragment.class, R.id.warning_text);
        assertTrue(warning.getText().toString().startsWith("Please drive the vehicle"));
        phone.click(phone.view(HomeFragment.class, R.id.warning_details_dialogokButton));
        assertFalse(phone.view(HomeFragment.class, R.id.warning_details_dialog).isShown());

        phone.advertise(FRONT, 100, 82, 150);
        phone.advance(1000);
        ImageView bike = phone.view(HomeFragment.class, R.id.BikeImageView);
        assertEquals(R.drawable.ol, shadowOf(bike.getBackground()).getCreatedFromResId());
        TextView ago = phone.view(HomeFragment.class, R.id.FrontUpdateTime);
        // The text is passed as the failure message so a mismatch shows what was there; the rear
        // label stays empty because no rear reading came.
        assertTrue(ago.getText().toString(), ago.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d ago"));
        TextView rearAgo = phone.view(HomeFragment.class, R.id.RearUpdateTime);
        assertEquals("", rearAgo.getText().toString());
    }

    /** On a phone whose language writes other digits, too. */
    @Test
    @Config(qualifiers = "ar-rEG")
    public void dataHistoryDrawsTodaysMinimaAndMaximaForTheCurrentMonth() {
        // Under Arabic (Egypt), numbers formatted by the locale would use other digits; the
        // expected lists still use plain digits.
        TestPhone.prefs().edit().putInt("T_UNITS", 1).commit();
        TestPhone phone = new TestPhone();
        phone.waitForScan();
        phone.advertise(FRONT, 100, 82, 150);
        phone.advertise(FRONT, 81, 90, 150);
        phone.advertise(REAR, 113, 82, 150);
        phone.page(3);
        phone.page(1);
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        List<String> lines = graph(phone);
        // Four series: the front's two readings give 28 and 35, and the single rear reading
        // supplies both 39s.
        assertEquals(List.of(day + ":28", day + ":35", day + ":39", day + ":39"), lines);

        phone.click(phone.view(DataHistoryFragment.class, R.id.temperature_settings));
        // The same series switch to temperatures: front 86 and 100 °F, rear 86 twice.
        assertEquals(List.of(day + ":86", day + ":100", day + ":86", day + ":86"), graph(phone));
    }

    /** A front reading logged at a date of the test's choosing, as the service logs one (25 C, 3.0 V). */
    static void logFrontReading(String date, int pressure) {
        // The columns are those the service logs, with the sensor ID as decimal text and side "0"
        // for the front.
        ContentValues reading = new ContentValues();
        reading.put("DATE", date);
        reading.put("SENSOR_ID", Long.toString(FRONT));
        reading.put("SIDE", "0");
        reading.put("PRESSURE", pressure);
        reading.put("TEMPERATURE", 25);
        reading.put("BATTERY", 3.0);
        new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("graph_data", null, reading);
    }

    @Test
    public void dataHistoryLoadsTheMonthsOfAnotherChosenYear() {
        logFrontReading("2024-05-17 10:00:00.000", 31);
        TestPhone phone = new TestPhone();
        phone.waitForScan();
        phone.advertise(FRONT, 100, 82, 150);
        phone.page(3);
        phone.page(1);

        WheelPicker year = phone.view(DataHistoryFragment.class, R.id.year_settings);
        // Position 1 before the drag; dragging down 150 px moves back one item to 0, the year of
        // the logged reading.
        assertEquals(1, year.getCurrentItemPosition());
        drag(phone, year, -150);
        assertEquals(0, year.getCurrentItemPosition());
        WheelPicker month = phone.view(DataHistoryFragment.class, R.id.month_settings);
        // A touch without movement on the month wheel, then the front button; the single logged
        // day gives the same point in both series.
        drag(phone, month, 0);
        phone.click(phone.view(DataHistoryFragment.class, R.id.f_settings));
        assertEquals(List.of("17:31", "17:31"), graph(phone));
    }

    @Test
    public void dataHistoryOfAnEarlierYearOnlyShowsItsMonthsAndRedrawsBothTyresForAnotherMonth() {
        logFrontReading("2024-05-17 10:00:00.000", 31);
        logFrontReading("2024-06-03 10:00:00.000", 33);
        TestPhone phone = new TestPhone();
        phone.page(1);
        // Without any drag, the graph shows the 3 June reading in both front series, and the rear
        // series are empty.
        assertEquals(List.of("3:33", "3:33", "", ""), graph(phone));
        drag(phone, phone.view(DataHistoryFragment.class, R.id.month_settings), -150);
        // Dragging the month wheel down one item brings up May's reading.
        assertEquals(List.of("17:31", "17:31", "", ""), graph(phone));
    }

    @Test
    public void demoHistoryDrawsTheChosenYearMonthAndTyre() {
        TestPhone phone = new TestPhone();
        phone.click(phone.view(HomeFragment.class, R.id.demo_mode));
        phone.page(1);
        WheelPicker year = phone.view(DataHistoryFragment.class, R.id.year_settings);
        drag(phone, year, 300);
        WheelPicker month = phone.view(DataHistoryFragment.class, R.id.month_settings);
        drag(phone, month, 160);
        phone.click(phone.view(DataHistoryFragment.class, R.id.f_settings));
        // Three demo days for each series; the rear button then switches to the other tyre's
        // values.
        assertEquals(List.of("6:25 19:20 29:25", "6:38 19:32 29:38"), graph(phone));
        phone.click(phone.view(DataHistoryFragment.class, R.id.r_settings));
        assertEquals(List.of("6:25 19:25 29:29", "6:37 19:37 29:37"), graph(phone));
        // The demo table holds 81 rows for the demo front ID shown on the tyre change page.
        assertEquals(81, new DatabaseHelper(phone.activity).getLastData_demo("30874451").getCount());
    }

    @Test
    public void exportWritesEveryLoggedReadingToTheBackupFile() throws Exception {
        TestPhone phone = new TestPhone();
        phone.waitForScan();
        phone.advertise(FRONT, 100, 82, 150);
        phone.advertise(REAR, 113, 116, 141);
        phone.page(1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // External storage is reported as mounted and the storage permission is granted, so the
        // export can write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        phone.click(phone.view(DataHistoryFragment.class, R.id.copy));
        File dir = new File(Environment.getExternalStorageDirectory(), "TYREMATE_DB_TWO_WHEELER");
        File file = new File(dir, "Tyremate_2Wheeler_data_backup.txt");
        // The test waits up to 50 rounds of 100 ms, in both real and phone time, for the file to
        // appear.
        for (int i = 0; i < 50 && !file.exists(); i++) {
            Thread.sleep(100);
            phone.advance(100);
        }
        List<String> lines = Files.readAllLines(file.toPath());
        // One line per logged reading, ending with the sensor ID in decimal, the side, the
        // pressure, the temperature and the battery.
        assertEquals(2, lines.size());
        assertTrue(lines.get(0), lines.get(0).endsWith(",287454020,0,35,30,3"));
        assertTrue(lines.get(1), lines.get(1).endsWith(",1432778632,1,39,64,2.91"));
    }

    @Test
    public void tyreChangeStoresAndShowsATypedID() {
        TestPhone phone = new TestPhone();
        phone.page(2);
        TextView frontID = phone.view(TireChangeFragment.class, R.id.FrontID);
        // The stored front ID shows as eight uppercase hex digits.
        assertEquals("11223344", frontID.getText().toString());
        phone.click(frontID);
        assertTrue(phone.view(TireChangeFragment.class, R.id.ManualEntryLayout).isShown());
        EditText entry = phone.view(TireChangeFragment.class, R.id.manualSensorID);
        // Lowercase is accepted, stored as 0x1A2B3C4D and shown in uppercase.
        entry.setText("1a2b3c4d");
        phone.click(phone.view(TireChangeFragment.class, R.id.dialogOkButton));
        assertEquals(0x1A2B3C4DL, TestPhone.prefs().getLong("F-ID", 0));
        assertEquals("1A2B3C4D", frontID.getText().toString());
        assertFalse(phone.view(TireChangeFragment.class, R.id.ManualEntryLayout).isShown());

        // the rear sensor's ID typed for the front moves that sensor to the front
        phone.click(frontID);
        entry.setText("55667788");
        phone.click(phone.view(TireChangeFragment.class, R.id.dialogOkButton));
        assertEquals(REAR, TestPhone.prefs().getLong("F-ID", 0));
        // The rear slot is cleared to 0, which the page shows as "Enter ID".
        assertEquals(0, TestPhone.prefs().getLong("R-ID", -1));
        TextView rearID = phone.view(TireChangeFragment.class, R.id.RearID);
        assertEquals("Enter ID", rearID.getText().toString());

        // spaces typed around an ID are let go, as the check lets them go
        phone.click(rearID);
        entry.setText(" 1a2b3c4e ");
        phone.click(phone.view(TireChangeFragment.class, R.id.dialogOkButton));
        assertEquals(0x1A2B3C4EL, TestPhone.prefs().getLong("R-ID", 0));
    }

    @Test
    public void tyreChangeRefusesAnEmptyShortLongOrNonHexID() {
        TestPhone phone = new TestPhone();
        phone.page(2);
        // the entry tells what is wrong while typing; OK then refuses the ID
        String[][] cases = {{"", "Field Can't be Empty"}, {"1A2B3C", "ID too small,Enter 8 digit value"},
                {"1A2B3C4D5", "ID too Long,Enter 8 digit value"}, {"1A2B3G4D", " 0-9 and A-F values only Acceptable"}};
        for (String[] bad : cases) {
            phone.click(phone.view(TireChangeFragment.class, R.id.RearID));
            EditText entry = phone.view(TireChangeFragment.class, R.id.manualSensorID);
            entry.setText(bad[0]);
            assertEquals(bad[1], entry.getError().toString());
            phone.click(phone.view(TireChangeFragment.class, R.id.dialogOkButton));
            assertEquals("Enter valid ID", entry.getError().toString());
            assertTrue(phone.view(TireChangeFragment.class, R.id.ManualEntryLayout).isShown());
            assertEquals(REAR, TestPhone.prefs().getLong("R-ID", 0));
            phone.click(phone.view(TireChangeFragment.class, R.id.dialogCancelButton));
        }
    }

    @Test
    public void idLearningAssignsAnIDAdvertisedTwiceDuringARelearn() {
        TestPhone phone = new TestPhone();
        phone.waitForScan();
        phone.page(2);
        phone.click(phone.view(TireChangeFragment.class, R.id.RearIDLearnButton));
        // Four seconds after Learn, one advertisement of a new ID is not enough; a second one 200
        // ms later assigns it and ends the relearn.
        phone.advance(4000);
        phone.advertise(0xCAFE0001L, 100, 82, 150);
        assertEquals(REAR, TestPhone.prefs().getLong("R-ID", 0));
        phone.advance(200);
        phone.advertise(0xCAFE0001L, 100, 82, 150);
        assertEquals(0xCAFE0001L, TestPhone.prefs().getLong("R-ID", 0));
        TextView learned = phone.view(TireChangeFragment.class, R.id.tire_ID);
        assertEquals("Tyre ID : CAFE0001", learned.getText().toString());
        TextView rearID = phone.view(TireChangeFragment.class, R.id.RearID);
        assertEquals("CAFE0001", rearID.getText().toString());
        // the relearn is over, so the IDs can be typed again
        assertTrue(rearID.isClickable());
        assertTrue(phone.view(TireChangeFragment.class, R.id.FrontID).isClickable());
    }

    @Test
    public void tyreRotationSwapsTheIDsAndThePreviousCombinationSwapsThemBack() {
        TestPhone phone = new TestPhone();
        phone.page(4);
        phone.click(phone.view(IDRotateFragment.class, R.id.front_rear_change_img));
        // The swap waits for a yes on this confirmation.
        assertTrue(phone.view(IDRotateFragment.class, R.id.permission).isShown());
        phone.click(phone.view(IDRotateFragment.class, R.id.dialogYesButton));
        // The swap stores each ID under the other key.
        assertEquals(REAR, TestPhone.prefs().getLong("F-ID", 0));
        assertEquals(FRONT, TestPhone.prefs().getLong("R-ID", 0));

        // OK closes the result, and the reset menu then offers the previous combination.
        phone.click(phone.view(IDRotateFragment.class, R.id.btn_dialogOk));
        phone.click(phone.view(IDRotateFragment.class, R.id.reset_tire_rotate));
        phone.click(phone.view(IDRotateFragment.class, R.id.reset_previous_combination));
        phone.click(phone.view(IDRotateFragment.class, R.id.dialogYesButton_combination));
        assertEquals(FRONT, TestPhone.prefs().getLong("F-ID", 0));
        assertEquals(REAR, TestPhone.prefs().getLong("R-ID", 0));
    }

    /** Ends a drag of a tyre's arc with a drop on a side's layout. */
    static void drop(TestPhone phone, int arc, int side) {
        // DragEvent cannot be built, filled or dispatched through public API, so obtain, its
        // fields and the handler call are reached by reflection, the way the framework would
        // deliver a drop.
        DragEvent drop = ReflectionHelpers.callStaticMethod(DragEvent.class, "obtain");
        ReflectionHelpers.setField(drop, "mAction", DragEvent.ACTION_DROP);
        // The local state is the dragged arc, which the drop handler reads.
        ReflectionHelpers.setField(drop, "mLocalState", phone.view(IDRotateFragment.class, arc));
        ReflectionHelpers.callInstanceMethod(phone.view(IDRotateFragment.class, side), "callDragEventHandler",
                ReflectionHelpers.ClassParameter.from(DragEvent.class, drop));
        phone.advance(100);
    }

    @Test
    public void tyreRotationSwapsAnArcDroppedOnTheOtherSideAndAsksNothingForOneDroppedOnItsOwn() {
        TestPhone phone = new TestPhone();
        phone.page(4);
        drop(phone, R.id.RearID, R.id.FrontTyre);
        assertTrue(phone.view(IDRotateFragment.class, R.id.permission).isShown());
        phone.click(phone.view(IDRotateFragment.class, R.id.dialogYesButton));
        assertEquals(REAR, TestPhone.prefs().getLong("F-ID", 0));
        phone.click(phone.view(IDRotateFragment.class, R.id.btn_dialogOk));

        drop(phone, R.id.FrontID, R.id.FrontTyre);
        // An arc dropped on its own side brings up no confirmation.
        assertFalse(phone.view(IDRotateFragment.class, R.id.permission).isShown());
    }

    @Test
    public void tyreRotationTellsWhenThereIsNoQrCombinationOrItDoesNotMatchTheTyres() {
        TestPhone phone = new TestPhone();
        phone.page(4);
        TextView message = phone.view(IDRotateFragment.class, R.id.QRCombinationNotMatchDialogText);
        // In the first round no backup keys are stored; in the second, a backup whose front
        // 0x99999999 matches neither tyre gives the second message. F-ID stays unchanged both
        // times.
        String[] expected = {"You have no QR Combination", "Existing IDs those not match with QR code combination"};
        for (String text : expected) {
            phone.click(phone.view(IDRotateFragment.class, R.id.reset_tire_rotate));
            phone.click(phone.view(IDRotateFragment.class, R.id.reset_QR_code_combination));
            phone.click(phone.view(IDRotateFragment.class, R.id.dialogYesButton_combination));
            assertTrue(phone.view(IDRotateFragment.class, R.id.QRCombinationNotMatchDialog).isShown());
            assertEquals(text, message.getText().toString());
            phone.click(phone.view(IDRotateFragment.class, R.id.okQRCombinationNotMatchDialog));
            assertEquals(FRONT, TestPhone.prefs().getLong("F-ID", 0));
            TestPhone.prefs().edit().putLong("F-ID_QR_DATA_BACKUP", 0x99999999L).putLong("R-ID_QR_DATA_BACKUP", REAR).commit();
        }
    }

    @Test
    public void userGuideBindsBothPlayersToItsLifecycle() {
        TestPhone phone = new TestPhone();
        phone.page(6);
        user_guideFragment guide = phone.fragment(user_guideFragment.class);
        assertNotNull(guide.getView().findViewById(R.id.youtube_player_view));
        assertNotNull(guide.getView().findViewById(R.id.youtube_player_view2));
        // The observer count of another fragment serves as a baseline, so the guide's two extra
        // observers are its two players.
        int others = ((LifecycleRegistry) phone.fragment(System_info_Fragment.class).getLifecycle()).getObserverCount();
        assertEquals(others + 2, ((LifecycleRegistry) guide.getLifecycle()).getObserverCount());
    }

    @Test
    public void systemInfoShowsTheStoredVehicleDataAndTheVersion() {
        TestPhone.prefs().edit().putString("SERIAL_NO", "SN-2W-0042").putString("MODEL_CODE", "M2B").putString("MONTH_YEAR", "12/26").commit();
        TestPhone phone = new TestPhone();
        phone.page(7);
        int[] ids = {R.id.serial_number, R.id.psr_number, R.id.model_code, R.id.month_year, R.id.software_version};
        // The PSR field shows the serial number too, and "6.1" is the expected version text.
        String[] expected = {"SN-2W-0042", "SN-2W-0042", "M2B", "12/26", "6.1"};
        for (int i = 0; i < ids.length; i++) {
            TextView text = phone.view(System_info_Fragment.class, ids[i]);
            assertEquals(expected[i], text.getText().toString());
        }
    }
}
