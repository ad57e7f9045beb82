/*
 * Robolectric tests open the scanner from the QR page, as a person would, and show it camera
 * frames holding a QR code drawn by ZXing's encoder, so the scanner's own decoder reads them.
 * openScanner grants the camera, registers a back camera and waits for the preview. showQrCode
 * builds an NV21 frame with the code inside the viewfinder and passes it to the camera's preview
 * callback. The tests check the stored IDs and vehicle data, the permission dialogs, restoring the
 * scanned pair after a swap, and that malformed codes are refused while scanning goes on.
 */
package com.belvevio.db_two_wheeler_tpms_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvevio.db_two_wheeler_tpms_app.ui.qr_code.QR_code_Fragment;
import com.belvevio.db_two_wheeler_tpms_app.ui.system_info.System_info_Fragment;
import com.belvevio.db_two_wheeler_tpms_app.ui.tire_rotation.IDRotateFragment;
import com.belvevio.two_wheeler_tpms_app.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

import me.dm7.barcodescanner.core.BarcodeScannerView;
import me.dm7.barcodescanner.core.CameraPreview;
import me.dm7.barcodescanner.core.CameraWrapper;
import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;

@RunWith(RobolectricTestRunner.class)
public class ScanCodeActivityTest {
    /**
     * Five fields in the scanner's format; the IDs read as 0x1A2B3C4D and 0x5E6F7A8B.
     */
    static final String QR = "SN-2W-0042,M2B,12/26,1A2B3C4D,5E6F7A8B";

    /** Opens the scanner from the QR page's button, as a person does. */
    static ActivityController<ScanCodeActivity> openScanner(TestPhone phone) throws InterruptedException {
        // The permission is granted and one back camera is registered at index 0, so the scanner
        // has a camera to open.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo backCamera = new Camera.CameraInfo();
        backCamera.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, backCamera);
        phone.page(5);
        phone.click(phone.view(QR_code_Fragment.class, R.id.QR_img));
        Intent scan = shadowOf(phone.activity).getNextStartedActivity();
        // setup runs create, start and resume, so onResume sets the handler and starts the camera.
        ActivityController<ScanCodeActivity> scanner = Robolectric.buildActivity(ScanCodeActivity.class, scan).setup();
        // the scanner opens the camera on a thread of its own
        CameraPreview preview = null;
        // Up to 250 rounds of 20 ms, about five seconds of both real time for the camera thread
        // and phone time for the main looper; if the preview never appears, preview stays null and
        // the next line throws.
        for (int i = 0; i < 250 && preview == null; i++) {
            Thread.sleep(20);
            phone.advance(20);
            preview = (CameraPreview) findSurface(scanner.get().scannerView);
        }
        // the display gives the camera preview its surface, and the preview starts on it
        preview.surfaceCreated(preview.getHolder());
        preview.showCameraPreview();
        return scanner;
    }

    /**
     * Searches depth-first with children in order; the first SurfaceView found wins, and null
     * means there is none.
     */
    static SurfaceView findSurface(View view) {
        if (view instanceof SurfaceView) return (SurfaceView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SurfaceView found = findSurface(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Shows the camera a frame with a QR code of the text, drawn here (greyscale plane of an NV21 frame). */
    static void showQrCode(TestPhone phone, ScanCodeActivity scanner, String text) throws Exception {
        // The camera wrapper cannot be reached through the view's API, hence the reflection and
        // setAccessible.
        Field wrapper = BarcodeScannerView.class.getDeclaredField("mCameraWrapper");
        wrapper.setAccessible(true);
        Camera camera = ((CameraWrapper) wrapper.get(scanner.scannerView)).mCamera;
        Camera.Size size = camera.getParameters().getPreviewSize();
        // the code is held inside the viewfinder, whose place in the frame the scanner works out
        Rect finder = scanner.scannerView.getFramingRectInPreview(size.width, size.height);
        // Nine tenths of the finder's shorter side, in integer steps: a 500×400 finder gives 360.
        int side = Math.min(finder.width(), finder.height()) * 9 / 10;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // Centres the code in the finder: a finder centred at (320, 240) with side 360 starts at
        // (140, 60).
        int left = finder.centerX() - side / 2, top = finder.centerY() - side / 2;
        // An NV21 frame is a full-size Y plane followed by VU samples at half width and half
        // height, 1.5 bytes a pixel, so 640×480 gives 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 128 leaves the colour bytes neutral; the loop then writes every Y byte.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                boolean dark = x >= left && x < left + side && y >= top && y < top + side && code.get(x - left, y - top);
                // The Y plane is row-major, byte y·width+x; dark modules get 0 and the rest 255,
                // which is stored as byte -1 and read unsigned as white.
                frame[y * size.width + x] = dark ? 0 : (byte) 255;
            }
        }
        // The shadow camera hands the frame to the preview callback as the hardware would; the
        // time step lets a result posted to the main thread run.
        shadowOf(camera).invokePreviewCallback(frame);
        phone.advance(100);
    }

    @Test
    public void aScannedCodeStoresTheIDsAndVehicleDataThatTheAppThenUses() throws Exception {
        TestPhone phone = new TestPhone();
        phone.waitForScan();
        phone.page(5);
        phone.click(phone.view(QR_code_Fragment.class, R.id.QR_img));
        // Without the camera permission, the first tap shows the app's own explanation, and its OK
        // button requests CAMERA.
        assertTrue(phone.view(QR_code_Fragment.class, R.id.permission_dialog_camera).isShown());
        phone.click(phone.view(QR_code_Fragment.class, R.id.camera_permission_dialogokButton));
        assertEquals(Manifest.permission.CAMERA, shadowOf(phone.activity).getLastRequestedPermission().requestedPermissions[0]);

        ActivityController<ScanCodeActivity> scanner = openScanner(phone);
        showQrCode(phone, scanner.get(), QR);
        // Finishing shows that handleResult accepted the code.
        assertTrue(scanner.get().isFinishing());
        assertEquals(0x1A2B3C4DL, TestPhone.prefs().getLong("F-ID", 0));
        assertEquals(0x5E6F7A8BL, TestPhone.prefs().getLong("R-ID", 0));
        assertEquals(0x1A2B3C4DL, TestPhone.prefs().getLong("F-ID_QR_DATA_BACKUP", 0));
        assertEquals(0x5E6F7A8BL, TestPhone.prefs().getLong("R-ID_QR_DATA_BACKUP", 0));

        phone.advance(2000);
        assertTrue(phone.view(QR_code_Fragment.class, R.id.instruction).isShown());
        // The rear ID's reading lands in slot 1 of serviceTyreData; 35 is the pressure the test
        // expects for it.
        phone.advertise(0x5E6F7A8BL, 100, 82, 150);
        assertEquals(35, DBTwoWheelerForeGroundService.serviceTyreData[1].new_pressure);
        phone.click(phone.view(QR_code_Fragment.class, R.id.dialogokButton));
        // OK on the instruction returns to Home, page 0.
        assertEquals(0, phone.activity.viewPager.getCurrentItem());

        // Page 7 shows the three text fields stored from the code.
        phone.page(7);
        int[] ids = {R.id.serial_number, R.id.model_code, R.id.month_year};
        String[] expected = {"SN-2W-0042", "M2B", "12/26"};
        for (int i = 0; i < ids.length; i++) {
            TextView text = phone.view(System_info_Fragment.class, ids[i]);
            assertEquals(expected[i], text.getText().toString());
        }
    }

    @Test
    public void aCameraRefusedOnceIsAskedForWithItsReasonAndRefusedForGoodOpensTheAppSettingsDialog() {
        TestPhone phone = new TestPhone();
        phone.page(5);
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // With a rationale due, EasyPermissions shows its reason dialog first.
        packages.setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        phone.click(phone.view(QR_code_Fragment.class, R.id.QR_img));
        phone.click(phone.view(QR_code_Fragment.class, R.id.camera_permission_dialogokButton));
        TextView reason = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Please grant permission to access camera.", reason.getText().toString());

        // With the rationale off and the request denied, the permission counts as refused for
        // good; a settings activity is then expected to start, and building it from that intent
        // shows the dialog.
        packages.setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        phone.fragment(QR_code_Fragment.class).onRequestPermissionsResult(123, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        Intent settings = shadowOf(phone.activity).getNextStartedActivity();
        Robolectric.buildActivity(AppSettingsDialogHolderActivity.class, settings).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void resetToTheQrCombinationRestoresTheScannedPairAfterASwap() throws Exception {
        TestPhone phone = new TestPhone();
        // Scans and confirms the code without waiting for a scan, then swaps the tyres on page 4.
        showQrCode(phone, openScanner(phone).get(), QR);
        phone.advance(2000);
        phone.click(phone.view(QR_code_Fragment.class, R.id.dialogokButton));
        phone.advance(1000);
        phone.page(4);
        phone.click(phone.view(IDRotateFragment.class, R.id.front_rear_change_img));
        phone.click(phone.view(IDRotateFragment.class, R.id.dialogYesButton));
        assertEquals(0x5E6F7A8BL, TestPhone.prefs().getLong("F-ID", 0));

        // The QR reset reads the backup keys, which the swap left alone.
        phone.click(phone.view(IDRotateFragment.class, R.id.reset_tire_rotate));
        phone.click(phone.view(IDRotateFragment.class, R.id.reset_QR_code_combination));
        phone.click(phone.view(IDRotateFragment.class, R.id.dialogYesButton_combination));
        assertEquals(0x1A2B3C4DL, TestPhone.prefs().getLong("F-ID", 0));
        assertEquals(0x5E6F7A8BL, TestPhone.prefs().getLong("R-ID", 0));
    }

    @Test
    public void aCodeNotInThePairingFormatStoresNothingAndScanningGoesOn() throws Exception {
        TestPhone phone = new TestPhone();
        ActivityController<ScanCodeActivity> scanner = openScanner(phone);
        // In order: four fields, a seven-digit front ID, a non-hex rear ID, and six fields, which
        // the split limit counts.
        String[] invalid = {"SN-2W-0042,M2B,12/26,1A2B3C4D", "SN-2W-0042,M2B,12/26,1A2B3C4,5E6F7A8B",
                "SN-2W-0042,M2B,12/26,1A2B3C4D,5E6F7A8G", "SN-2W-0042,M2B,12/26,1A2B3C4D,5E6F7A8B,X"};
        for (String text : invalid) {
            // Cleared each round so the check sees this round's toast, with the input used as the
            // failure message.
            ShadowToast.reset();
            showQrCode(phone, scanner.get(), text);
            assertEquals(text, "Invalid QR code", ShadowToast.getTextOfLatestToast());
        }
        // The scanner is still open and nothing is stored; the valid code that follows is still
        // decoded, so scanning went on.
        assertFalse(scanner.get().isFinishing());
        assertFalse(TestPhone.prefs().contains("F-ID"));
        assertFalse(TestPhone.prefs().contains("SERIAL_NO"));
        showQrCode(phone, scanner.get(), QR);
        assertTrue(scanner.get().isFinishing());
    }
}
