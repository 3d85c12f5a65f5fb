/*
 * Holds the one shared copy of the address, offset, input mode and nine switch bits, created
 * lazily by the first getInstance() call. The address and the bits are kept in step: setAddress
 * rewrites the bits, and setData rebuilds the address from them.
 */
package com.raldatia.dipswitchcalc;

import java.util.Arrays;

public class Repository {

    private static Repository instance;

    private int[] data;
    private int address;
    private int offset;
    private State state;

    private Repository() {
        this.initData();
    }

    public static Repository getInstance() {
        if (instance == null)
            instance = new Repository();

        return instance;
    }

    public void initData() {
        this.address = 0;
        this.offset = 16;
        this.state = State.SWITCH_MODE;

        data = new int[9];
        Arrays.fill(data, 0);
    }

    public int getAddress() {
        return address;
    }

    public void setAddress(int address) {
        this.address = address;
        changeData();
    }

    public int[] getData() {
        return data;
    }

    public void setData(int index, int val) {
        data[index] = val;

        StringBuilder addressString = new StringBuilder();
        for (int i : data) {
            addressString.append(i);
        }

        // Bits are joined slot 0 first, then reversed so slot 8 leads: [1,0,1,0,0,0,0,0,0] becomes
        // "000000101", which is address 5; every slot must hold 0 or 1.
        address = Integer.parseInt(addressString.reverse().toString(), 2);
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    private void changeData() {
        // Clearing first zeroes the slots above the highest set bit.
        Arrays.fill(data, 0);

        String binaryAddress = Integer.toBinaryString(address);

        // Reversed so that character i is bit i: 6 gives "110", then "011", which sets slots 1 and
        // 2.
        String addressString = new StringBuilder(binaryAddress).reverse().toString();

        // convert string to int, if string[i] == 1, arr[i] == 1
        for (int i = 0; i < addressString.length(); i++) {
            if (addressString.charAt(i) == '1')
                data[i] = 1;
            else
                data[i] = 0;
        }
    }

}
