/*
 * Hosts the keypad, address label, offset buttons and flash toggle around a navigation host that
 * shows either the switch or the offset fragment. Digit, clear and offset clicks go to this
 * activity's presenter, which changes the shared Repository and, for most changes, calls back
 * update(); the listener then redraws whichever fragment is current. A long press on either offset
 * button sets OFFSET_MODE and opens the offset screen, after which digits edit the offset instead
 * of the address.
 */
package com.raldatia.dipswitchcalc;

import android.content.pm.PackageManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import java.util.List;

public class MainActivity extends AppCompatActivity implements Contract.View {

    /**
     * Bound to this activity, so presenter changes redraw the labels through update(); the
     * fragments hold their own presenters over the same Repository.
     */
    private final Contract.Presenter presenter = new Presenter(this);

    /**
     * Each button's index is the digit it enters, which the click listener relies on.
     */
    private final Button[] keyButtons = new Button[10];

    private NavHostFragment navHostFragment;

    /**
     * Tracks only the torch changes made here; a recreated activity starts again at false.
     */
    private boolean isFlashEnabled = false;

    /**
     * Back is swallowed without calling super, so the offset screen is left only through its
     * accept or cancel buttons, which restore SWITCH_MODE.
     */
    @Override
    public void onBackPressed() {
        // nop
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initElements();
        initListeners();
        update();
    }

    @Override
    public void update() {
        // In OFFSET_MODE only the fragment is redrawn, and the labels keep their old text until
        // OffsetFragment.navigate() calls update() again after SWITCH_MODE is restored. In onCreate
        // after a rotation the restored fragment has no view yet and draws itself in onCreateView.
        if (presenter.getState() == State.OFFSET_MODE) {
            if (navHostFragment.getView() != null)
                updateCurrentFragment();
        } else {
            // The address is shown in decimal, and with the default offset of 16 the buttons read
            // "-16" and "+16".
            final TextView address = findViewById(R.id.tv_address);
            address.setText(String.valueOf(presenter.getAddress()));

            final Button offsetDecrease = findViewById(R.id.btn_offset_decrease);
            offsetDecrease.setText("-" + presenter.getOffset());
            final Button offsetIncrease = findViewById(R.id.btn_offset_increase);
            offsetIncrease.setText("+" + presenter.getOffset());
        }

    }

    private void initElements() {
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);

        keyButtons[0] = findViewById(R.id.btn_0);
        keyButtons[1] = findViewById(R.id.btn_1);
        keyButtons[2] = findViewById(R.id.btn_2);
        keyButtons[3] = findViewById(R.id.btn_3);
        keyButtons[4] = findViewById(R.id.btn_4);
        keyButtons[5] = findViewById(R.id.btn_5);
        keyButtons[6] = findViewById(R.id.btn_6);
        keyButtons[7] = findViewById(R.id.btn_7);
        keyButtons[8] = findViewById(R.id.btn_8);
        keyButtons[9] = findViewById(R.id.btn_9);

    }

    private void initListeners() {
        setClearButtonListener();
        setFlashButtonListener();
        setKeyButtonsListeners();
        setOffsetButtonsListeners();
    }

    private void setClearButtonListener() {
        final Button clear = findViewById(R.id.btn_clear);
        clear.setOnClickListener(this::clearButtonClick);
    }

    private void setFlashButtonListener() {
        final Button flash = findViewById(R.id.btn_flash);
        flash.setOnClickListener(l -> toggleFlash());
    }

    private void setKeyButtonsListeners() {
        final View.OnClickListener keyButtonClickListener = view -> {
            // The clicked button's index is the digit; addKeyButtonValue redraws the labels via
            // update(), and the call below redraws the current fragment, either the switches or
            // the offset text.
            for (int i = 0; i < keyButtons.length; i++)
                if (view.equals(keyButtons[i])) {
                    presenter.addKeyButtonValue(i);
                    updateCurrentFragment();

                    break;
                }
        };

        for (Button button : keyButtons)
            button.setOnClickListener(keyButtonClickListener);
    }

    private void setOffsetButtonsListeners() {
        final Button offsetDecrease = findViewById(R.id.btn_offset_decrease);
        final Button offsetIncrease = findViewById(R.id.btn_offset_increase);

        offsetDecrease.setOnClickListener(l -> {
            if (presenter.getState() == State.SWITCH_MODE) {
                // Address minus offset, e.g. 20 - 16 = 4; results below 0 are skipped by the
                // presenter, and the switches are then redrawn from the stored bits.
                presenter.decreaseOffset();
                updateCurrentFragment();
            }
        });
        offsetIncrease.setOnClickListener(l -> {
            if (presenter.getState() == State.SWITCH_MODE) {
                presenter.increaseOffset();
                updateCurrentFragment();
            }
        });


        final View.OnLongClickListener longClickListener = v -> {
            if (presenter.getState() == State.SWITCH_MODE) {
                presenter.setState(State.OFFSET_MODE);
                // The state changes first so that key presses from then on edit the offset rather
                // than the address.
                navHostFragment.getNavController().navigate(R.id.actionSwitchToOffset);
            }

            // Returning false leaves the press unconsumed, so a click still follows on release;
            // the state checks in the click listeners make that click do nothing, because the
            // state is already OFFSET_MODE.
            return false;
        };

        offsetDecrease.setOnLongClickListener(longClickListener);
        offsetIncrease.setOnLongClickListener(longClickListener);
    }

    private void clearButtonClick(View view) {
        // In OFFSET_MODE the presenter zeroes the offset without calling update(), so this redraw
        // is what shows the cleared value.
        presenter.clearData();
        updateCurrentFragment();
    }

    private void updateCurrentFragment() {
        List<Fragment> frags = navHostFragment.getChildFragmentManager().getFragments();
        // Takes the first child of the navigation host as the visible screen; both SwitchFragment
        // and OffsetFragment implement Contract.View, so the cast holds for either.
        Contract.View curFrag = (Contract.View) frags.get(0);

        curFrag.update();
    }

    // Method to toggle flashlight on and off
    private void toggleFlash() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!getApplicationContext().getPackageManager().
                    hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                Toast.makeText(this, "Flash is not available", Toast.LENGTH_SHORT).show();
                return;
            }

            CameraManager cameraManager = (CameraManager) getSystemService(CAMERA_SERVICE);

            String cameraID;
            try {
                // Uses the first camera ID reported; the flag flips only after setTorchMode
                // returns, so a failure leaves it unchanged.
                cameraID = cameraManager.getCameraIdList()[0];
                if (isFlashEnabled) {
                    cameraManager.setTorchMode(cameraID, false);
                    isFlashEnabled = false;
                } else {
                    cameraManager.setTorchMode(cameraID, true);
                    isFlashEnabled = true;
                }
            } catch (CameraAccessException | IllegalArgumentException e) {
                e.printStackTrace();
                Toast.makeText(this, "Can't get flash", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Flash toggle available for Android 6.0 and higher", Toast.LENGTH_SHORT).show();
        }
    }
}
