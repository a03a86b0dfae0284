/*
 * Checks two DozecareUtils helpers on fixed inputs: swapping each byte pair, and stepping a
 * colon-separated address by one in its last byte.
 */
package com.ixbenor.dozecare_app_android_formal.utils;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The byte and address helpers. */
public class DozecareUtilsTest {

    @Test
    public void theByteOrderSwapsEachPair() {
        assertArrayEquals(new byte[]{2, 1, 4, 3}, DozecareUtils.convertByteArrayOrder(new byte[]{1, 2, 3, 4}));
    }

    @Test
    public void aNeighbourAddressKeepsTwoHexDigits() {
        assertEquals("C0:FF:EE:00:00:0A", DozecareUtils.incrementAddress("C0:FF:EE:00:00:09"));
        // The last byte wraps within itself: FF plus one gives 00 with no carry into the fifth
        // byte, and 00 minus one gives FF.
        assertEquals("C0:FF:EE:00:00:00", DozecareUtils.incrementAddress("C0:FF:EE:00:00:FF"));
        assertEquals("C0:FF:EE:00:00:09", DozecareUtils.decrementAddress("C0:FF:EE:00:00:0A"));
        assertEquals("C0:FF:EE:00:00:FF", DozecareUtils.decrementAddress("C0:FF:EE:00:00:00"));
    }
}
