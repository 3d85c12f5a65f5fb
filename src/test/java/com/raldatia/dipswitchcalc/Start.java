package com.raldatia.dipswitchcalc;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/**
 * The start: runs MainActivity under Robolectric, this app's host here, on a stand-in device with
 * one camera that has a flash and the FEATURE_CAMERA_FLASH feature. Each argument is a user action:
 * a view id to click (btn_1, switch_3 ...), long:ID for a long click, or back for the back key.
 * It then prints each TextView and Button on screen, the last toast and the torch mode, and saves
 * target/screen.png. Not named *Test, so the test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("dipswitchcalc.actions", String.join(" ", args));
        Result result = new JUnitCore().run(Start.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        // Robolectric leaves threads running that would keep exec:java waiting.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Adds camera "0" with a flash, its torch off, and the flash feature toggleFlash asks for. */
    static CameraManager addCamera(Context context) {
        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameraManager).addCamera("0", characteristics);
        try {
            cameraManager.setTorchMode("0", false);
        } catch (CameraAccessException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        return cameraManager;
    }

    /** Performs one action as the user would, then lets the main looper run. */
    static void act(MainActivity activity, String action) {
        if (action.equals("back")) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else if (action.startsWith("long:"))
            view(activity, action.substring(5)).performLongClick();
        else
            view(activity, action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View view(MainActivity activity, String id) {
        int resId = activity.getResources().getIdentifier(id, "id", activity.getPackageName());
        View view = activity.findViewById(resId);
        if (view == null)
            throw new IllegalArgumentException("No view " + id + " on screen");
        return view;
    }

    @Test
    public void run() throws Exception {
        CameraManager cameraManager = addCamera(RuntimeEnvironment.getApplication());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (String action : System.getProperty("dipswitchcalc.actions", "").split("\\s+"))
            if (!action.isEmpty())
                act(activity, action);

        View root = activity.getWindow().getDecorView();
        print(root);
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("torch: " + (shadowOf(cameraManager).getTorchMode("0") ? "on" : "off"));

        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screen.png");
    }

    private static void print(View view) {
        if (!view.isShown())
            return;
        String id = view.getId() == View.NO_ID ? "-" : view.getResources().getResourceEntryName(view.getId());
        if (view instanceof TextView)
            System.out.println(id + " " + ((TextView) view).getText());
        else if (view instanceof ImageView && view.getContentDescription() != null)
            System.out.println(id + " [" + view.getContentDescription() + "]");
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
