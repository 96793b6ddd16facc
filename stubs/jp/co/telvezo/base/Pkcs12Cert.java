/*
 * Replacement for the remote-control engine's PKCS#12 holder (jp.co.telvezo.base.Pkcs12Cert),
 * which is not in the tree and not served by any registry: it loads the PKCS#12 bytes with their
 * password through java.security and throws IllegalArgumentException when they do not load.
 */
package jp.co.telvezo.base;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;

public class Pkcs12Cert {
    private final KeyStore keyStore;

    public Pkcs12Cert(byte[] p12, String password) {
        try {
            keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(new ByteArrayInputStream(p12), password.toCharArray());
        } catch (Exception e) {
            throw new IllegalArgumentException("not a PKCS#12 store with this password", e);
        }
    }
}
