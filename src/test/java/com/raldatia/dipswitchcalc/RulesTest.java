/*
 * Checks the Presenter's nine-bit cap on offset steps and typed digits, and the Repository's
 * address-to-bits mapping, lowest bit first.
 */
package com.raldatia.dipswitchcalc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

/** The rules the jobs rest on: the nine-bit bounds and the bit order. */
public class RulesTest {

    private final Repository repository = Repository.getInstance();
    private int updates;
    /**
     * The callback counts updates, so refused changes can be told from accepted ones.
     */
    private final Presenter presenter = new Presenter(() -> updates++);

    @Before
    public void setUp() {
        repository.initData();
    }

    @Test
    public void presenterKeepsTheAddressWithinNineBits() {
        // 496 + 16 = 512 is over 511, so the address stays and no update is counted.
        repository.setAddress(496);
        presenter.increaseOffset();
        assertEquals(496, presenter.getAddress());
        assertEquals(0, updates);

        repository.setAddress(495);
        presenter.increaseOffset();
        assertEquals(511, presenter.getAddress());

        repository.setAddress(16);
        presenter.decreaseOffset();
        assertEquals(0, presenter.getAddress());

        // 51 * 10 + 1 = 511 fits; the three accepted changes give three updates.
        repository.setAddress(51);
        presenter.addKeyButtonValue(1);
        assertEquals(511, presenter.getAddress());
        assertEquals(3, updates);
    }

    @Test
    public void repositoryKeepsTheLowestBitFirstBothWays() {
        repository.setAddress(6);
        assertArrayEquals(new int[]{0, 1, 1, 0, 0, 0, 0, 0, 0}, repository.getData());

        repository.setData(0, 1);
        assertEquals(7, repository.getAddress());
        // Bit 8 adds 256: 7 + 256 = 263.
        repository.setData(8, 1);
        assertEquals(263, repository.getAddress());

        // setAddress rewrites every bit, clearing bits 0 and 8 set above.
        repository.setAddress(2);
        assertArrayEquals(new int[]{0, 1, 0, 0, 0, 0, 0, 0, 0}, repository.getData());
    }
}
