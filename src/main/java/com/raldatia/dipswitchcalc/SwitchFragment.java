/*
 * Draws the nine DIP switches from the shared bit array and lets a tap flip one bit. A tap writes
 * the flipped bit through the presenter, which rebuilds the address in the Repository. It then
 * asks the activity to refresh its address label and redraws every switch. Each switch is a
 * FrameLayout whose first child is the knob: gravity TOP shows on and BOTTOM shows off.
 */
package com.raldatia.dipswitchcalc;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;

import java.util.Objects;

public class SwitchFragment extends Fragment implements Contract.View {

    private final FrameLayout[] switches = new FrameLayout[9];
    private final Presenter presenter = new Presenter(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_switch, container, false);

        // switch_1 is bit 0 (value 1) and switch_9 is bit 8 (value 256), matching the Repository
        // slot order.
        switches[0] = view.findViewById(R.id.switch_1);
        switches[1] = view.findViewById(R.id.switch_2);
        switches[2] = view.findViewById(R.id.switch_3);
        switches[3] = view.findViewById(R.id.switch_4);
        switches[4] = view.findViewById(R.id.switch_5);
        switches[5] = view.findViewById(R.id.switch_6);
        switches[6] = view.findViewById(R.id.switch_7);
        switches[7] = view.findViewById(R.id.switch_8);
        switches[8] = view.findViewById(R.id.switch_9);

        View.OnClickListener switchClickListener = this::onSwitchClick;
        for (final FrameLayout s : switches)
            s.setOnClickListener(switchClickListener);

        // Draws the current bits once the switches are found, since MainActivity redraws this
        // fragment only after later input.
        update();

        return view;
    }

    @Override
    public void update() {
        final int[] data = presenter.getData();

        // Any value other than 1 is drawn as off.
        for (int i = 0; i < data.length; i++)
            if (data[i] == 1)
                turnSwitchOn(i);
            else
                turnSwitchOff(i);
    }

    private void turnSwitchOn(int switchPosition) {
        final FrameLayout child = (FrameLayout) switches[switchPosition].getChildAt(0);

        AutoTransition autoTransition = new AutoTransition();
        autoTransition.setDuration(100);

        // The gravity change below is animated over 100 ms instead of jumping.
        TransitionManager.beginDelayedTransition(child, autoTransition);

        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) child.getLayoutParams();
        params.gravity = Gravity.TOP;

        child.setLayoutParams(params);
    }

    private void turnSwitchOff(int switchPosition) {
        // Same as turnSwitchOn, but settles the knob at the bottom.
        final FrameLayout child = (FrameLayout) switches[switchPosition].getChildAt(0);

        AutoTransition autoTransition = new AutoTransition();
        autoTransition.setDuration(100);

        TransitionManager.beginDelayedTransition(child, autoTransition);

        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) child.getLayoutParams();
        params.gravity = Gravity.BOTTOM;

        child.setLayoutParams(params);
    }

    private void onSwitchClick(View v) {
        // Flips the tapped bit: 0 becomes 1, and 1 falls back to the default 0. With address 5,
        // tapping switch_2 sets slot 1 and gives 7.
        int newVal = 0;

        for (int i = 0; i < switches.length; i++) {
            if (v.equals(switches[i])) {
                if (presenter.getData()[i] == 0)
                    newVal = 1;
                presenter.setData(i, newVal);
                break;
            }
        }

        /* ---- refresh the address TextView from main activity ------ */
        Contract.View activity = (Contract.View) Objects.requireNonNull(getActivity());
        activity.update();

        update();
    }

}
