package app.tls;

import java.security.cert.X509Certificate;

/**
 * Finds the trusted CA certificate that issued and signed the given certificate, or null.
 */
public interface TrustAnchorFinder {
   X509Certificate findByIssuer(X509Certificate cert);
}
