package ssl;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;

/**
 * TLS context for the request queue of the local (LAN) host names. It trusts what the platform
 * trusts: the system certificate store, no extra certificate and no trust-all manager.
 */
public class SslSocketProvider {
    private static SslSocketProvider instance;
    private SSLContext sslContext;

    private SslSocketProvider() {
    }

    public static synchronized SslSocketProvider getInstance() {
        if (instance == null)
            instance = new SslSocketProvider();
        return instance;
    }

    public synchronized SSLContext getSslContext() throws GeneralSecurityException {
        if (sslContext == null) {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, null, null);
            sslContext = context;
        }
        return sslContext;
    }
}
