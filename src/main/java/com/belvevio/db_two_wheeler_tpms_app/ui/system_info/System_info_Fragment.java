/*
 * Shows the stored device identity and the app's version string on the system information page. On
 * view creation it reads the serial number, model code and month-year from the "MyAppPreferences"
 * file, using "Not Configured" for any missing key. In demo mode nothing is written, so the
 * layout's own text stays.
 */
package com.belvevio.db_two_wheeler_tpms_app.ui.system_info;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belvevio.db_two_wheeler_tpms_app.DBTwoWheelerForeGroundService;
import com.belvevio.two_wheeler_tpms_app.R;

public class System_info_Fragment extends Fragment {
    TextView serial_number,prs_number,model_code,month_year,software_version;
    /**
     * Must match the file name used wherever these keys are written, or every field shows the
     * fallback text.
     */
    public static final String PREFERENCES_FILE_NAME = "MyAppPreferences";
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    )
    {
        View root = inflater.inflate(R.layout.fragment_system_info, container, false);
        serial_number = root.findViewById(R.id.serial_number);
        prs_number = root.findViewById(R.id.psr_number);
        model_code=root.findViewById(R.id.model_code);
        month_year=root.findViewById(R.id.month_year);
        software_version=root.findViewById(R.id.software_version);

        // Runs only after all the views are bound, because it writes into each of them.
        getSharedPreferencesData();

        return root;
    }
    public  void  getSharedPreferencesData() {
        if(!DBTwoWheelerForeGroundService.demoMode)
        {
            //Restore preferences from shared preferences file
            SharedPreferences settings = getContext().getSharedPreferences(PREFERENCES_FILE_NAME,
                    Context.MODE_PRIVATE);
            String qrCodeValue = settings.getString("SERIAL_NO","Not Configured");
            serial_number.setText(qrCodeValue);
            // Filled from the SERIAL_NO key, the same key the serial field above uses.
            prs_number.setText(settings.getString("SERIAL_NO","Not Configured"));
            model_code.setText(settings.getString("MODEL_CODE","Not Configured"));
            month_year.setText(settings.getString("MONTH_YEAR","Not Configured"));

            //Display version from applications
            software_version.setText(getString(R.string.app_version));
        }
    }
}
