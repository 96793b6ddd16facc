/*
 * Replacement for the engine's jp.co.telvezo.util.Hasher (not in the tree, not served): a fixed
 * 32-bit hash (CRC32 of the UTF-8 bytes), equal on the host and the guest side.
 */
package jp.co.telvezo.util;

import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

public class Hasher {
    public static int hash(String s) {
        CRC32 crc = new CRC32();
        crc.update(s.getBytes(StandardCharsets.UTF_8));
        return (int) crc.getValue();
    }
}
