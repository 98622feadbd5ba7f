/*
 * Abstract checker that turns a presented certificate chain into a trusted chain. fromTrustManager
 * gets a concrete validator for a trust manager from the TrustFactory singleton.
 */
package app.tls;

import java.security.cert.Certificate;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.X509TrustManager;

import platform.TrustFactory;

public abstract class CertificateChainValidator {
   public static CertificateChainValidator fromTrustManager(X509TrustManager trustManager) {
      return TrustFactory.getInstance().createChainValidator(trustManager);
   }

   public abstract List<Certificate> findTrustedChain(List<Certificate> chain, String hostname) throws SSLPeerUnverifiedException;
}
