/*
 * Lets the user start a QR scan and guides them afterwards. The scan button opens the scan
 * activity if the camera permission is held. Otherwise it shows an explanation dialog, and that
 * dialog's OK button asks for the permission through EasyPermissions. Static members carry state
 * between instances. processQRCodeResult arms a countdown, and a 500 ms main-thread poller running
 * from onCreateView to onDestroyView turns it into the instruction dialog and a refresh broadcast.
 * Dismissing that dialog sends a navigation broadcast.
 */
package com.belvevio.db_two_wheeler_tpms_app.ui.qr_code;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belvevio.db_two_wheeler_tpms_app.ScanCodeActivity;
import com.belvevio.two_wheeler_tpms_app.R;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class QR_code_Fragment extends Fragment implements EasyPermissions.PermissionCallbacks {
    public Button qr_btn;
    LinearLayout camera_permission;
    LinearLayout instruction;
    Button camera_ok_permission;
    Button ok_info;
    FrameLayout QR_Fragment_layout;
    Animation zoom_in;
    Animation zoom_out;

    /**
     * Static so processQRCodeResult can read the result without an instance. It holds the view of
     * the most recently created fragment, so that method needs onCreateView to have run first.
     */
    public static TextView result_txt,btDeviceID;
    public static final String PREFERENCES_FILE_NAME = "MyAppPreferences";
    /**
     * Countdown measured in 500 ms poll ticks. Zero means idle, and the tick that takes it from 1
     * to 0 shows the instruction dialog.
     */
    public static int delayedDisconnect=0;
    public static int delayedConnect=0;
    public static int delayedQRSuccessDialogView=0;
    public static boolean qrScanComplete=false;
    Handler handler;
    Boolean handlerRunning;
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    )
    {
        View root;
        root = inflater.inflate(R.layout.fragment_q_r_code_, container, false);
        camera_permission= root.findViewById(R.id.permission_dialog_camera);
        camera_ok_permission= root.findViewById(R.id.camera_permission_dialogokButton);
        QR_Fragment_layout=root.findViewById(R.id.QR_Fragment_layout_layer_one);
        instruction=root.findViewById(R.id.instruction);
        ok_info=root.findViewById(R.id.dialogokButton);
        zoom_in=AnimationUtils.loadAnimation(getContext(),R.anim.zoom_in);
        zoom_out=AnimationUtils.loadAnimation(getContext(),R.anim.zoom_out);

        camera_ok_permission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the explanation dialog and restores full opacity before asking for the
                // permission.
                camera_permission.startAnimation(zoom_out);
                camera_permission.setVisibility(View.INVISIBLE);
                camera_permission.setClickable(false);
                QR_Fragment_layout.setAlpha(1);
                OpenCamera();
            }
        });
        result_txt=root.findViewById(R.id.result);
        ok_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                instruction.startAnimation(zoom_out);
                instruction.setVisibility(View.INVISIBLE);
                instruction.setClickable(false);
                QR_Fragment_layout.setAlpha(1);
                Intent intent = new Intent();
                // The receiving side matches on this action and these extra keys, so they must
                // stay in step with it. The extras ask for NAVIGATE_TO_SCREEN with the value "0".
                intent.setAction("010");
                intent.putExtra("011", "NAVIGATE_TO_SCREEN");
                intent.putExtra("012", "0");
                getActivity().sendBroadcast(intent);
            }
        });
        // Resetting the flag first means only one view creation handles a scan result.
        if(qrScanComplete) {
            qrScanComplete=false;
            String result=(String) result_txt.getText();
            String qrCodeData[]=result.split(",");
        }
        qr_btn=root.findViewById(R.id.QR_img);
        qr_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ((getContext().checkCallingOrSelfPermission(Manifest.permission.CAMERA)) != PackageManager.PERMISSION_GRANTED){
                    //Show the camera permission explanation dialog
                    camera_permission.startAnimation(zoom_in);
                    camera_permission.setVisibility(View.VISIBLE);
                    // Dims the page behind the dialog to 40 percent opacity, and each dismiss
                    // handler restores it to 1.
                    QR_Fragment_layout.setAlpha((float) 0.4);
                }else{
                    startActivity(new Intent(getContext(), ScanCodeActivity.class));
                }                            }
        });
        // Poll every 500 ms to show the instruction dialog once the post-scan delay has elapsed
        handlerRunning = true;
        handler = new Handler();
        handler.post(new Runnable() {
            public void run()
            {
                if(handlerRunning)
                {
                    // Reposting before doing the work keeps the 500 ms cadence going even while
                    // the counter is idle.
                    handler.postDelayed(this, 500);
                    if(delayedDisconnect!=0)
                    {
                        // Example: processQRCodeResult sets 3, so the ticks take it to 2, then 1,
                        // then 0. The dialog appears about 1 to 1.5 seconds later, depending on
                        // where the first tick falls.
                        delayedDisconnect--;
                        if(delayedDisconnect==0)
                        {
                            instruction.setVisibility(View.VISIBLE);
                            instruction.startAnimation(zoom_in);
                            QR_Fragment_layout.setAlpha((float) 0.4);
                            Intent intent = new Intent();
                            // Sent once per countdown, when it reaches zero, asking listeners to
                            // reload the stored preference data.
                            intent.setAction("2W_007");
                            intent.putExtra("2W_008", "REFRESH_SHARED_PREFERENCES_DATA");
                            intent.putExtra("2W_009", "");
                            getActivity().sendBroadcast(intent);
                        }
                    }
                }
            }
        });
        return root;
    }
    /**
     * EasyPermissions calls this method again once request code 123 is granted, so a granted
     * request goes straight on to the scan activity.
     */
    @AfterPermissionGranted(123)
    private void OpenCamera() {
        String camera = Manifest.permission.CAMERA;
        if (EasyPermissions.hasPermissions(getContext(), camera)) {
            startActivity(new Intent(getContext(), ScanCodeActivity.class));

        }else {
            //Request the permission
            EasyPermissions.requestPermissions(this,"Please grant permission to access camera.", 123, camera);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        //Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        // Only a permanent denial leads to the app settings screen, because the system no longer
        // shows its own prompt.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public static void processQRCodeResult(){
        // Reads the static result view, so a view must already exist. The cast assumes the text is
        // a plain String.
        String result=(String) result_txt.getText();
        String qrCodeData[]=result.split(",");
        // Arms the countdown that the poller turns into the instruction dialog three ticks later.
        delayedDisconnect=3;
        delayedQRSuccessDialogView=4;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handlerRunning = false;
        // Removes any pending tick so the poller never touches the destroyed view.
        handler.removeCallbacksAndMessages(null);
    }
}
