/*
 * Fills the screen with the camera view, opening the camera in onResume and releasing it in
 * onPause. handleResult checks each decoded text. For a good one it writes the two IDs, their
 * backups and the three vehicle fields in one editor, hands the text to the QR screen's static
 * members and closes. A bad text leaves the scanner open for another try.
 */
package com.belvevio.db_two_wheeler_tpms_app;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.belvevio.db_two_wheeler_tpms_app.ui.qr_code.QR_code_Fragment;
import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * QR scanner for pairing. The code holds "SERIAL_NO,MODEL_CODE,MONTH_YEAR,FRONT_ID,REAR_ID", the IDs
 * as 8 hex digits. A valid code is stored and handed to the QR screen; any other text is refused.
 */
public class ScanCodeActivity extends Activity implements ZXingScannerView.ResultHandler {

    ZXingScannerView scannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scannerView = new ZXingScannerView(this);
        setContentView(scannerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        scannerView.setResultHandler(this);
        scannerView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        scannerView.stopCamera();
    }

    @Override
    public void handleResult(Result result) {
        String text = result.getText();
        // Limit -1 keeps trailing empty fields, so "A,B,C,1A2B3C4D," counts as five fields and
        // fails on the empty rear ID instead of being read as four.
        String[] fields = text.split(",", -1);
        if (fields.length != 5 || !fields[3].matches("[0-9A-Fa-f]{8}") || !fields[4].matches("[0-9A-Fa-f]{8}")) {
            Toast.makeText(this, "Invalid QR code", Toast.LENGTH_SHORT).show();
            // After a result the scanner stops decoding; this lets it take the next frame.
            scannerView.resumeCameraPreview(this);
            return;
        }
        // Eight hex digits can reach 4294967295, which is past int, hence long; "1A2B3C4D" gives
        // 439041101.
        long frontID = Long.parseLong(fields[3], 16);
        long rearID = Long.parseLong(fields[4], 16);
        SharedPreferences.Editor editor = getSharedPreferences(DBTwoWheelerForeGroundService.PREFERENCES_FILE_NAME, MODE_PRIVATE).edit();
        editor.putLong("F-ID", frontID);
        editor.putLong("R-ID", rearID);
        // The backup keys keep the scanned pair even after later swaps change F-ID and R-ID.
        editor.putLong("F-ID_QR_DATA_BACKUP", frontID);
        editor.putLong("R-ID_QR_DATA_BACKUP", rearID);
        editor.putString("SERIAL_NO", fields[0]);
        editor.putString("MODEL_CODE", fields[1]);
        editor.putString("MONTH_YEAR", fields[2]);
        editor.apply();
        // The static text and flag are set before processQRCodeResult runs.
        QR_code_Fragment.result_txt.setText(text);
        QR_code_Fragment.qrScanComplete = true;
        QR_code_Fragment.processQRCodeResult();
        finish();
    }
}
