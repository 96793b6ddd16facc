/*
 * Checks how ResponseCode packs an operation number and a detail code into one int, which code
 * counts as success, and how the two top bytes are read back.
 */
package jp.co.telvezo.optialib.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ResponseCodeTest {

    @Test
    public void packsOperationAboveDetail() {
        assertEquals(0x5001d, ResponseCode.pack(0x1d, 5));
        // Only the low 16 bits of the detail survive: 0x10001 keeps 0x0001, and with operation 2
        // above it the result is 0x20001.
        assertEquals(0x20001, ResponseCode.pack(0x10001, 2));
        assertTrue(ResponseCode.isSuccess(100));
        assertFalse(ResponseCode.isSuccess(ResponseCode.pack(1, 7)));
        // getMajor and getMinor read the top byte and the next one of 0x01020003, giving 1 and 2.
        assertEquals(1, ResponseCode.getMajor(0x01020003));
        assertEquals(2, ResponseCode.getMinor(0x01020003));
    }
}
