package platform;

import javax.net.ssl.X509TrustManager;

import app.tls.CertificateChainValidator;
import app.tls.LocalTrustAnchors;
import app.tls.RootedChainValidator;

/**
 * Builds the TLS helpers for this platform: a chain validator rooted in the CA certificates that
 * the trust manager accepts.
 */
public class TrustFactory {
   private static final TrustFactory INSTANCE = new TrustFactory();

   public static TrustFactory getInstance() {
      return INSTANCE;
   }

   public CertificateChainValidator createChainValidator(X509TrustManager trustManager) {
      return new RootedChainValidator(new LocalTrustAnchors(trustManager.getAcceptedIssuers()));
   }
}
