/*
 * Drives MainActivity under Robolectric the way a user would, through Start, and checks the
 * address text, the offset step labels, the switch knobs, the torch and the toast. Each test
 * resets the shared Repository, registers camera "0" with a flash and builds a fresh activity, so
 * no state carries between tests.
 */
package com.raldatia.dipswitchcalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.hardware.camera2.CameraManager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The jobs, run as a user would through MainActivity and its fragments. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Returned by Start.addCamera; the flash tests read the torch mode of camera "0" from its
     * shadow.
     */
    private CameraManager cameraManager;
    /**
     * Kept so rotatingKeepsTheOffsetScreen can recreate the activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // Repository is a singleton that outlives each test, so its data is reset first.
        Repository.getInstance().initData();
        // Registers camera "0" with a flash and turns on FEATURE_CAMERA_FLASH before the activity
        // starts.
        cameraManager = Start.addCamera(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Each action goes through Start.act: an id to click, long:ID for a long click, or back, with
     * the main looper idled after each.
     */
    private void act(String... actions) {
        for (String action : actions)
            Start.act(activity, action);
    }

    private String text(String id) {
        return ((TextView) Start.view(activity, id)).getText().toString();
    }

    /** The knobs of switch_1 to switch_9, 1 for up. */
    private String knobs() {
        StringBuilder knobs = new StringBuilder();
        for (int i = 1; i <= 9; i++) {
            // Child 0 of each switch is its knob; its FrameLayout gravity gives the position.
            ViewGroup knob = (ViewGroup) ((ViewGroup) Start.view(activity, "switch_" + i)).getChildAt(0);
            knobs.append(((FrameLayout.LayoutParams) knob.getLayoutParams()).gravity == Gravity.TOP ? 1 : 0);
        }
        return knobs.toString();
    }

    @Test
    public void startShowsAddressZeroAndTheDefaultOffset() {
        assertEquals("0", text("tv_address"));
        assertEquals("-16", text("btn_offset_decrease"));
        assertEquals("+16", text("btn_offset_increase"));
        assertEquals("000000000", knobs());
    }

    @Test
    public void digitsTypeTheAddressAndSetTheSwitches() {
        act("btn_1", "btn_2", "btn_3");
        assertEquals("123", text("tv_address"));
        // 123 is 1111011 in binary; read lowest bit first into switch_1 to switch_9 it gives
        // 110111100.
        assertEquals("110111100", knobs());

        // 512 would exceed 511, so the third digit is refused and the address stays 51.
        act("btn_clear", "btn_5", "btn_1", "btn_2");
        assertEquals("51", text("tv_address"));
    }

    @Test
    public void switchesToggleTheirBits() {
        act("switch_1", "switch_3");
        assertEquals("5", text("tv_address"));
        act("switch_1");
        assertEquals("4", text("tv_address"));
        assertEquals("001000000", knobs());
    }

    @Test
    public void clearResetsTheAddress() {
        act("btn_3", "btn_7", "btn_clear");
        assertEquals("0", text("tv_address"));
        assertEquals("000000000", knobs());
    }

    @Test
    public void offsetButtonsStepTheAddressWithinBounds() {
        act("btn_offset_increase", "btn_offset_increase");
        assertEquals("32", text("tv_address"));
        act("btn_offset_decrease");
        assertEquals("16", text("tv_address"));
        assertEquals("000010000", knobs());

        // 500 + 16 = 516 is over 511 and 10 - 16 is below zero, so both steps leave the address
        // unchanged.
        act("btn_clear", "btn_5", "btn_0", "btn_0", "btn_offset_increase");
        assertEquals("500", text("tv_address"));
        act("btn_clear", "btn_1", "btn_0", "btn_offset_decrease");
        assertEquals("10", text("tv_address"));
    }

    @Test
    public void acceptedOffsetBecomesTheStep() {
        // The long click opens the offset screen at 0; the next click changes neither the offset
        // value nor the address.
        act("long:btn_offset_increase", "btn_offset_increase");
        assertEquals("0", text("tv_offset_value"));
        assertEquals("0", text("tv_address"));

        act("btn_5", "btn_1", "btn_2");
        // The offset entry has the same nine-bit cap, so 512 is refused.
        assertEquals("51", text("tv_offset_value"));
        act("btn_clear", "btn_3", "btn_2");
        assertEquals("32", text("tv_offset_value"));

        // Accepting makes 32 the step on both offset buttons; 0 + 32 sets only bit 5, the sixth
        // switch.
        act("btn_accept_offset");
        assertEquals("-32", text("btn_offset_decrease"));
        assertEquals("+32", text("btn_offset_increase"));
        act("btn_offset_increase");
        assertEquals("32", text("tv_address"));
        assertEquals("000001000", knobs());
    }

    @Test
    public void cancelledOffsetKeepsTheOldStep() {
        act("long:btn_offset_decrease", "btn_7", "btn_cancel_offset");
        assertEquals("-16", text("btn_offset_decrease"));
        assertEquals("+16", text("btn_offset_increase"));
        act("btn_offset_increase");
        assertEquals("16", text("tv_address"));
    }

    @Test
    public void rotatingKeepsTheOffsetScreen() {
        act("btn_4", "long:btn_offset_increase");
        // recreate destroys the old instance, so the field must point at the new one.
        activity = controller.recreate().get();
        assertEquals("0", text("tv_offset_value"));
        assertEquals("4", text("tv_address"));
    }

    @Test
    public void flashTogglesTheTorch() {
        act("btn_flash");
        assertTrue(shadowOf(cameraManager).getTorchMode("0"));
        act("btn_flash");
        assertFalse(shadowOf(cameraManager).getTorchMode("0"));
    }

    @Test
    public void flashWithoutTheFeatureShowsAToast() {
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
        act("btn_flash");
        assertEquals("Flash is not available", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(cameraManager).getTorchMode("0"));
    }

    @Test
    public void backIsIgnoredOnBothScreens() {
        act("btn_4", "back");
        assertFalse(activity.isFinishing());
        assertEquals("4", text("tv_address"));

        // On the offset screen, back neither finishes the activity nor leaves OFFSET_MODE.
        act("long:btn_offset_increase", "back");
        assertFalse(activity.isFinishing());
        assertEquals("0", text("tv_offset_value"));
        assertEquals(State.OFFSET_MODE, Repository.getInstance().getState());
    }
}
