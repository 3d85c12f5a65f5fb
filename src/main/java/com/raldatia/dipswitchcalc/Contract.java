/*
 * Pairs each screen with a presenter: views redraw themselves through update(), while the
 * presenter edits the shared address, offset, switch bits and input mode.
 */
package com.raldatia.dipswitchcalc;

public interface Contract {

    interface View {
        void update();
    }

    interface Presenter {
        void addKeyButtonValue(int value);

        void clearData();

        void increaseOffset();

        void decreaseOffset();

        int getAddress();

        int[] getData();

        State getState();

        void setState(State state);

        int getOffset();

        void setOffset(int value);

        void setData(int position, int value);
    }
}
