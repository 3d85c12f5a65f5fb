/*
 * Turns keypad and offset-button input into changes on the shared Repository singleton and redraws
 * its own view after each accepted change. Digit input edits the address in SWITCH_MODE and the
 * offset otherwise. Results of 512 or more, or below 0, are dropped, which keeps the address
 * within the nine switch bits.
 */
package com.raldatia.dipswitchcalc;

public class Presenter implements Contract.Presenter {

    private final Repository repository = Repository.getInstance();
    private final Contract.View view;

    public Presenter(Contract.View view) {
        this.view = view;
    }

    @Override
    public void addKeyButtonValue(int value) {
        int newValue;
        if (repository.getState() == State.SWITCH_MODE) {
            // Appends the digit in decimal: address 51 with key 1 gives 511 and is kept, while key
            // 2 gives 512 and is ignored.
            newValue = repository.getAddress() * 10;
            newValue += value;

            if (newValue < 512) {
                repository.setAddress(newValue);
                view.update();
            }
        } else {
            newValue = repository.getOffset() * 10;
            newValue += value;

            if (newValue < 512) {
                repository.setOffset(newValue);
                view.update();
            }
        }

    }

    @Override
    public void clearData() {
        if (getState() == State.SWITCH_MODE) {
            repository.setAddress(0);
            view.update();
        } else {
            // No update() here; MainActivity's clear listener redraws the offset screen itself.
            repository.setOffset(0);
        }
    }

    @Override
    public void increaseOffset() {
        int address = repository.getAddress();
        int offset = repository.getOffset();

        int newAddress = address + offset;

        // Out-of-range moves are skipped, not clamped: 500 + 16 = 516 leaves the address at 500.
        if (newAddress < 512) {
            repository.setAddress(newAddress);
            view.update();
        }
    }

    @Override
    public void decreaseOffset() {
        int address = repository.getAddress();
        int offset = repository.getOffset();

        int newAddress = address - offset;

        // Likewise 10 - 16 = -6 is skipped, so the address never goes negative.
        if (newAddress >= 0) {
            repository.setAddress(newAddress);
            view.update();
        }
    }

    @Override
    public int getAddress() {
        return repository.getAddress();
    }

    @Override
    public int[] getData() {
        return repository.getData();
    }

    @Override
    public void setState(State state) {
        repository.setState(state);
    }

    @Override
    public State getState() {
        return repository.getState();
    }

    @Override
    public int getOffset() {
        return repository.getOffset();
    }

    @Override
    public void setOffset(int offset) {
        repository.setOffset(offset);
    }

    @Override
    public void setData(int position, int value) {
        repository.setData(position, value);
    }
}
