/*
 * Replacement for the remote-control engine's session description
 * (jp.co.telvezo.orsip1.SessionDesc), which is not in the tree and not served by any registry. It
 * checks its url, a comma-separated list of orcprs:// (relay) or orcpds:// (direct) addresses of
 * the form scheme://host:port/, and throws IllegalArgumentException on a bad one; the TLS, SIP and
 * retry parameters are kept as given.
 */
package jp.co.telvezo.orsip1;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.telvezo.base.X509Cert;

public class SessionDesc {
    private static final Pattern ADDRESS = Pattern.compile("orcp[rd]s://[^/:,\\s]+:(\\d{1,5})/?");

    private final String url;
    private final String sessionId;
    private X509Cert[] relayCerts;
    private X509Cert[] directCerts;
    private int sipMs;
    private int retryA;
    private int retryB;

    public SessionDesc(String url, String sessionId) {
        for (String address : url.split(",")) {
            final Matcher m = ADDRESS.matcher(address.trim());
            if (!m.matches() || Integer.parseInt(m.group(1)) > 65535)
                throw new IllegalArgumentException("bad session url: " + url);
        }
        this.url = url;
        this.sessionId = sessionId;
    }

    public void setTlsParam(int mode, boolean verify, X509Cert[] relayCerts, X509Cert[] directCerts) {
        this.relayCerts = relayCerts;
        this.directCerts = directCerts;
    }

    public void setSipParam(int ms) {
        this.sipMs = ms;
    }

    public void setRetryParam(int a, int b) {
        this.retryA = a;
        this.retryB = b;
    }
}
