/*
 * Checks that the System setup page refuses bad input, stores what Save accepts, and passes a
 * stored change on to the service's alarm, the notification and the Home page. Each test builds
 * its own TestPhone after the front sensor has been paired in the preferences. onSetupWithAReading
 * first gives the service a reading, so a new alert point has a value to be judged against.
 */
package com.belvevio.db_two_wheeler_tpms_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.belvevio.db_two_wheeler_tpms_app.ui.home.HomeFragment;
import com.belvevio.db_two_wheeler_tpms_app.ui.system_setup.SystemSetupFragment;
import com.belvevio.two_wheeler_tpms_app.R;
import com.github.lzyzsd.circleprogress.ArcProgress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemSetupTest {
    static final long FRONT = 0x11223344L;

    @Before
    public void pairFrontTyre() {
        // Written before any TestPhone is built, so the app starts with only the front tyre
        // paired; commit writes the values at once, before the app reads them.
        TestPhone.prefs().edit().putLong("F-ID", FRONT).putBoolean("batteryOptimizeMessageDisplay", false).commit();
    }

    /** The app with a 35 PSI front reading, on the System setup page. */
    static TestPhone onSetupWithAReading() {
        TestPhone phone = new TestPhone();
        // The scan must be running first, because advertise only reaches scan callbacks that are
        // already registered with the scanner.
        phone.waitForScan();
        // The raw bytes 100, 82 and 150 decode to 35 PSI, 30 °C and 3.0 V.
        phone.advertise(FRONT, 100, 82, 150);
        phone.page(3);
        return phone;
    }

    static void type(TestPhone phone, int field, String text) {
        EditText edit = phone.view(SystemSetupFragment.class, field);
        edit.setText(text);
    }

    @Test
    public void aFrontLowPointAboveTheReadingPutsTheTyreInAlarmAndHomeShowsIt() {
        TestPhone phone = onSetupWithAReading();
        assertFalse(DBTwoWheelerForeGroundService.serviceTyreData[0].alarmState);
        // 36 is one PSI above the 35 PSI reading, so saving it must raise the low-pressure code
        // without any new reading.
        type(phone, R.id.low_pressure_front, "36");
        phone.click(phone.view(SystemSetupFragment.class, R.id.save_settings));
        assertEquals(36, TestPhone.prefs().getInt("LOW_P_F", 0));
        assertEquals(1, DBTwoWheelerForeGroundService.serviceTyreData[0].alertStates[0]);
        assertTrue(DBTwoWheelerForeGroundService.serviceTyreData[0].alarmState);
        assertEquals("Alert!!!. Check your tyres. Tap here", phone.notificationText());
        phone.page(0);
        assertTrue(phone.view(HomeFragment.class, R.id.FrontTyreAlert1Image).isShown());
    }

    @Test
    public void choosingKpaShowsHomesArcInKpa() {
        TestPhone phone = onSetupWithAReading();
        phone.click(phone.view(SystemSetupFragment.class, R.id.unit_kpa));
        phone.click(phone.view(SystemSetupFragment.class, R.id.save_settings));
        assertEquals(1, TestPhone.prefs().getInt("P_UNITS", 0));
        phone.page(0);
        ArcProgress arc = phone.view(HomeFragment.class, R.id.Front);
        // 35 PSI is about 241 kPa, so Home converts the stored reading into the chosen unit.
        assertEquals("241", arc.getText());
        assertEquals("kPa", arc.getSuffixText());
    }

    @Test
    public void anEmptyOrNonNumericFieldShowsItsErrorAndStoresNothing() {
        TestPhone phone = new TestPhone();
        phone.page(3);
        type(phone, R.id.high_temperature, "");
        // A comma decimal is refused like an empty field, and Save then stores no field at all,
        // not even the untouched front low point.
        type(phone, R.id.low_battery, "2,9");
        phone.click(phone.view(SystemSetupFragment.class, R.id.save_settings));
        assertNotNull(((EditText) phone.view(SystemSetupFragment.class, R.id.high_temperature)).getError());
        assertNotNull(((EditText) phone.view(SystemSetupFragment.class, R.id.low_battery)).getError());
        assertNull(((EditText) phone.view(SystemSetupFragment.class, R.id.low_pressure_front)).getError());
        assertFalse(TestPhone.prefs().contains("LOW_P_F"));
        assertFalse(TestPhone.prefs().contains("HIGH_T"));
    }
}
