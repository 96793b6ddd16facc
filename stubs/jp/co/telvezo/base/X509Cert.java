/*
 * Replacement for the remote-control engine's certificate holder (jp.co.telvezo.base.X509Cert),
 * which is not in the tree and not served by any registry: it parses a PEM X.509 certificate with
 * java.security and throws IllegalArgumentException when the text holds none.
 */
package jp.co.telvezo.base;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class X509Cert {
    private final X509Certificate certificate;

    public X509Cert(String pem) {
        try {
            certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(pem.getBytes(StandardCharsets.US_ASCII)));
        } catch (CertificateException e) {
            throw new IllegalArgumentException("not an X.509 certificate", e);
        }
    }
}
