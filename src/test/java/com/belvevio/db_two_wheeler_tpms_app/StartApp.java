package com.belvevio.db_two_wheeler_tpms_app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.ArcProgress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (see README): starts the app on Robolectric as the phone would, lets ten
 * seconds of the app's clock pass, prints the visible texts of the page asked for with -Dpage=N
 * (0 to 7, Home by default) and writes a screenshot to target/screen-pageN.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // A value that is not a number throws here, before the app starts.
        int page = Integer.parseInt(System.getProperty("page", "0"));
        TestPhone phone = new TestPhone();
        // Ten seconds passes the roughly 8 s before the first scan, so the screenshot shows the
        // app after set-up.
        phone.advance(10000);
        // The app starts on page 0, so only other pages need a move and the 3 s wait that comes
        // with it.
        if (page != 0) phone.page(page);
        View decor = phone.activity.getWindow().getDecorView();
        System.out.println("Page " + page + ", action bar: " + phone.activity.getActionBar().getTitle()
                + " / " + phone.activity.getActionBar().getSubtitle());
        printTexts(decor);
        // The decor view has its size from setup(): 411dp by 891dp at xxhdpi is 1233 by 2673
        // pixels. Real pixels need the NATIVE graphics mode set on the class.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        String file = "target/screen-page" + page + ".png";
        // The path is relative to the working directory, and the target folder must already exist.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }

    /** Prints the texts a person sees: shown, not transparent and on the screen. */
    static void printTexts(View view) {
        // A hidden, transparent or fully clipped view hides its whole subtree, so returning here
        // also skips its children.
        if (!view.isShown() || view.getAlpha() == 0 || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        } else if (view instanceof ArcProgress) {
            ArcProgress arc = (ArcProgress) view;
            System.out.println("  " + arc.getText() + " " + arc.getSuffixText() + " " + arc.getBottomText());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
    }
}
