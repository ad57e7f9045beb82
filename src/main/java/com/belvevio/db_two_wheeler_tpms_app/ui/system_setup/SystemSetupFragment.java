/*
 * When the view is created, the six fields and two radio groups are filled from the preferences
 * file. Save parses all six fields and writes them, with the two unit choices, in one editor. It
 * then broadcasts a refresh request and shows a toast. Units are kept as the checked button's
 * position in its group, so the layout's button order is part of what the stored number means.
 */
package com.belvevio.db_two_wheeler_tpms_app.ui.system_setup;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.belvevio.two_wheeler_tpms_app.R;

/**
 * Alert points and display units. Save stores them in "MyAppPreferences" and tells the service to
 * reload them; a field that is empty or not a number shows an error and nothing is stored.
 */
public class SystemSetupFragment extends Fragment {
    /**
     * The read in onCreateView and the write in saveSettings both use this name, so they meet in
     * one file.
     */
    public static final String PREFERENCES_FILE_NAME = "MyAppPreferences";
    EditText lowPressureFront, highPressureFront, lowPressureRear, highPressureRear, highTemperature, lowBattery;
    RadioGroup pressureUnits, temperatureUnits;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_system_setup, container, false);
        lowPressureFront = root.findViewById(R.id.low_pressure_front);
        highPressureFront = root.findViewById(R.id.high_pressure_front);
        lowPressureRear = root.findViewById(R.id.low_pressure_rear);
        highPressureRear = root.findViewById(R.id.high_pressure_rear);
        highTemperature = root.findViewById(R.id.high_temperature);
        lowBattery = root.findViewById(R.id.low_battery);
        pressureUnits = root.findViewById(R.id.pressure_units);
        temperatureUnits = root.findViewById(R.id.temperature_units);

        // The defaults are the service's own, used until the settings are first saved.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        // Each key falls back on its own default; with nothing stored, the fields show 27, 40, 27,
        // 40, 65 and "2.9".
        lowPressureFront.setText(Integer.toString(sharedPreferences.getInt("LOW_P_F", 27)));
        highPressureFront.setText(Integer.toString(sharedPreferences.getInt("HIGH_P_F", 40)));
        lowPressureRear.setText(Integer.toString(sharedPreferences.getInt("LOW_P_R", 27)));
        highPressureRear.setText(Integer.toString(sharedPreferences.getInt("HIGH_P_R", 40)));
        highTemperature.setText(Integer.toString(sharedPreferences.getInt("HIGH_T", 65)));
        lowBattery.setText(Float.toString(sharedPreferences.getFloat("LOW_V", 2.90f)));
        // The stored number is the button's position in its group; it must be below the group's
        // child count, or getChildAt gives null.
        pressureUnits.check(pressureUnits.getChildAt(sharedPreferences.getInt("P_UNITS", 0)).getId());
        temperatureUnits.check(temperatureUnits.getChildAt(sharedPreferences.getInt("T_UNITS", 0)).getId());

        Button save = root.findViewById(R.id.save_settings);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSettings();
            }
        });
        return root;
    }

    public void saveSettings() {
        // Integer, not int, because a failed parse leaves its slot null; the slots are read only
        // after every field has parsed.
        Integer[] points = new Integer[5];
        EditText[] pointFields = {lowPressureFront, highPressureFront, lowPressureRear, highPressureRear, highTemperature};
        boolean valid = true;
        // The loop goes on past a bad field, so every bad field is marked in a single click.
        for (int i = 0; i < pointFields.length; i++) {
            try {
                // trim lets " 30 " through; "", "3.5" and "abc" throw and mark the field.
                points[i] = Integer.parseInt(pointFields[i].getText().toString().trim());
            } catch (NumberFormatException e) {
                pointFields[i].setError("Enter a number");
                valid = false;
            }
        }
        // Only a placeholder; a failed parse sets valid to false, so this value is never stored.
        float lowVoltage = 0;
        try {
            lowVoltage = Float.parseFloat(lowBattery.getText().toString().trim());
        } catch (NumberFormatException e) {
            lowBattery.setError("Enter a number");
            valid = false;
        }
        // Returning before the editor is opened means a bad field leaves every stored value as it
        // was.
        if (!valid) {
            return;
        }

        SharedPreferences.Editor editor = getContext().getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt("LOW_P_F", points[0]);
        editor.putInt("HIGH_P_F", points[1]);
        editor.putInt("LOW_P_R", points[2]);
        editor.putInt("HIGH_P_R", points[3]);
        editor.putInt("HIGH_T", points[4]);
        editor.putFloat("LOW_V", lowVoltage);
        // Stored as the checked button's position, the same index onCreateView passes to
        // getChildAt; the second button, for example, stores 1.
        editor.putInt("P_UNITS", pressureUnits.indexOfChild(pressureUnits.findViewById(pressureUnits.getCheckedRadioButtonId())));
        editor.putInt("T_UNITS", temperatureUnits.indexOfChild(temperatureUnits.findViewById(temperatureUnits.getCheckedRadioButtonId())));
        // apply updates the in-memory preferences at once and writes to disk later, so a reader in
        // this process already sees the new values when the broadcast arrives.
        editor.apply();

        Intent intent = new Intent();
        intent.setAction("2W_007");
        intent.putExtra("2W_008", "REFRESH_SHARED_PREFERENCES_DATA");
        intent.putExtra("2W_009", "");
        getActivity().sendBroadcast(intent);
        Toast.makeText(getContext(), "Settings saved", Toast.LENGTH_SHORT).show();
    }
}
