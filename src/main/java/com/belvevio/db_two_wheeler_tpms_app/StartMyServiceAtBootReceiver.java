/*
 * Starts the foreground service once the device finishes booting and passes it "Inactive" under
 * "inputExtra". Every broadcast delivered here shows a toast first, whatever its action.
 */
package com.belvevio.db_two_wheeler_tpms_app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

public class StartMyServiceAtBootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
Toast.makeText(context,"BroadCast",Toast.LENGTH_LONG).show();
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            Intent serviceIntent = new Intent(context, DBTwoWheelerForeGroundService.class);
            serviceIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            String input = "Inactive";
            serviceIntent.putExtra("inputExtra", input);
            // ContextCompat calls startForegroundService on Android 8.0 and later and plain
            // startService on older versions.
            ContextCompat.startForegroundService(context, serviceIntent);
        }
    }
}
