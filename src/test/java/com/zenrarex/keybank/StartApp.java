package com.zenrarex.keybank;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import server.VendorServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the vendor server stand-in, launches the manifest's launcher
 * Activity under Robolectric, prints what it shows and writes target/screen-1.png; with DEALER and
 * PASSWORD in the environment it logs in through the form and shows the next screen the same way.
 * Its name matches none of surefire's default includes, so only -Dtest=StartApp runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    private int shots;

    @Test
    public void start() throws Exception {
        VendorServer.start();
        Context app = RuntimeEnvironment.getApplication();
        Activity screen = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        show(screen);

        String dealer = System.getenv("DEALER"), password = System.getenv("PASSWORD");
        if (dealer == null || password == null || screen.isFinishing()) {
            return;
        }
        final Activity login = screen;
        TestSupport.type(login, R.id.txtDealerCode, dealer);
        TestSupport.type(login, R.id.txtPassword, password);
        login.findViewById(R.id.btnLogin).performClick();
        TestSupport.waitFor(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
        if (login.isFinishing()) {
            screen = launch(shadowOf(login).getNextStartedActivity());
            // Home's start-up requests each show the progress dialog until they are answered.
            TestSupport.waitForAnswers();
        }
        show(screen);
    }

    private static Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Prints the screen's visible texts (fields as [text or hint], buttons as <text>) and saves a PNG. */
    private void show(Activity screen) throws Exception {
        TestSupport.idle();
        System.out.println("== " + screen.getClass().getName() + (screen.isFinishing() ? " (finished)" : ""));
        View root = screen.getWindow().getDecorView();
        print(root);
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("(toast) " + ShadowToast.getTextOfLatestToast());
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target", "screen-" + (++shots) + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(screenshot " + png.getPath() + ")");
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof EditText) {
            EditText field = (EditText) view;
            boolean hidden = field.getTransformationMethod() instanceof PasswordTransformationMethod;
            String shown = field.length() == 0 ? String.valueOf(field.getHint()) : hidden ? "****" : field.getText().toString();
            System.out.println("[" + shown + "]" + (field.getError() == null ? "" : " " + field.getError()));
        } else if (view instanceof Button) {
            System.out.println("<" + ((Button) view).getText() + ">");
        } else if (view instanceof TextView) {
            if (((TextView) view).length() > 0) {
                System.out.println(((TextView) view).getText());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
