/*
 * SWITCH_MODE routes digits to the address, OFFSET_MODE to the offset.
 */
package com.raldatia.dipswitchcalc;

public enum State {
    SWITCH_MODE,
    OFFSET_MODE
}
