/*
 * Lets the user type a new offset on the keypad. On creation it remembers the offset in effect and
 * zeroes the shared one, so digits routed through MainActivity's presenter build a fresh value
 * that update() shows. Accept keeps the typed value and cancel puts the remembered one back; both
 * then return the shared state to SWITCH_MODE and navigate back to the switch screen.
 */
package com.raldatia.dipswitchcalc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import java.util.Objects;

public class OffsetFragment extends Fragment implements Contract.View {

    private final Contract.Presenter presenter = new Presenter(this);

    private TextView offset;
    /**
     * The offset in effect before this screen opened; cancel restores it, and onSaveInstanceState
     * keeps it across recreation.
     */
    private int tempOffsetValue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_offset, container, false);

        initValues();
        // After a rotation the current offset is already partly typed, so the saved one is kept.
        if (savedInstanceState != null)
            tempOffsetValue = savedInstanceState.getInt("tempOffsetValue");
        // Shows 0 to match the offset just cleared in initValues.
        initOffsetTextView(view);
        initAcceptButton(view);
        initCancelButton(view);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("tempOffsetValue", tempOffsetValue);
    }

    @Override
    public void update() {
        offset.setText(String.valueOf(presenter.getOffset()));
    }

    private void navigate() {
        // The state must be SWITCH_MODE before the activity's update() below, or that call would
        // take the fragment branch and leave the address and offset labels stale.
        presenter.setState(State.SWITCH_MODE);

        FragmentActivity activity = Objects.requireNonNull(getActivity());
        FragmentManager fragMan = activity.getSupportFragmentManager();
        NavHostFragment fragment = (NavHostFragment) fragMan.findFragmentById(R.id.nav_host_fragment);
        NavController navCon = fragment.getNavController();

        navCon.navigate(R.id.actionOffsetToSwitch);

        ((Contract.View) getActivity()).update();
    }

    private void initValues() {
        tempOffsetValue = presenter.getOffset();
        presenter.setOffset(0);
    }

    private void initOffsetTextView(View view) {
        offset = view.findViewById(R.id.tv_offset_value);
        this.offset.setText(String.valueOf(0));
    }

    private void initAcceptButton(View view) {
        final ImageButton acceptOffset = view.findViewById(R.id.btn_accept_offset);
        acceptOffset.setOnClickListener(l -> {
            // The label only ever holds String.valueOf of the offset, so it parses back to the
            // value the keypad stored.
            presenter.setOffset(Integer.parseInt(this.offset.getText().toString()));
            navigate();
        });
    }

    private void initCancelButton(View view) {
        final ImageButton cancelOffset = view.findViewById(R.id.btn_cancel_offset);
        cancelOffset.setOnClickListener(l -> {
            presenter.setOffset(tempOffsetValue);
            navigate();
        });
    }

}
