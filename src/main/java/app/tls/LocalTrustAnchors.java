/*
 * Keeps a fixed set of CA certificates, indexed by subject name, and finds the one that signed a
 * given certificate. The constructor groups the certificates by subject, keeping insertion order.
 * findByIssuer looks up the group named by the certificate's issuer and returns the first member
 * whose public key verifies the certificate's signature.
 */
package app.tls;

import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

public final class LocalTrustAnchors implements TrustAnchorFinder {
   /**
    * Each subject maps to a LinkedHashSet, so repeated certificates are stored once, several CAs
    * can share a subject, and lookups try them in the order they were given.
    */
   private final Map<X500Principal, Set<X509Certificate>> certsBySubject = new LinkedHashMap();

   public LocalTrustAnchors(X509Certificate... caCerts) {
      X509Certificate[] certs = caCerts;
      int count = caCerts.length;

      for(int index = 0; index < count; ++index) {
         X509Certificate caCert = certs[index];
         X500Principal subject = caCert.getSubjectX500Principal();
         Set subjectCerts = (Set)this.certsBySubject.get(subject);
         if(subjectCerts == null) {
            subjectCerts = new LinkedHashSet(1);
            this.certsBySubject.put(subject, subjectCerts);
         }

         ((Set)subjectCerts).add(caCert);
      }

   }

   @Override
   public X509Certificate findByIssuer(X509Certificate cert) {
      X500Principal issuer = cert.getIssuerX500Principal();
      // The issuer name selects the candidates, but only a signature check decides which one is
      // returned. A name match alone never counts.
      Set subjectCerts = (Set)this.certsBySubject.get(issuer);
      if(subjectCerts == null) {
         return null;
      } else {
         Iterator iterator = subjectCerts.iterator();

         while(iterator.hasNext()) {
            X509Certificate caCert = (X509Certificate)iterator.next();
            PublicKey publicKey = caCert.getPublicKey();

            try {
               // verify throws on a wrong key or a bad signature. Any exception just moves the
               // search on to the next candidate.
               cert.verify(publicKey);
               return caCert;
            } catch (Exception ignored) {
               ;
            }
         }

         return null;
      }
   }

   /**
    * Two instances are equal when they hold the same certificates under the same subjects.
    * RootedChainValidator's equality depends on this.
    */
   @Override
   public boolean equals(Object other) {
      if(other == this) {
         return true;
      } else if(!(other instanceof LocalTrustAnchors)) {
         return false;
      } else {
         LocalTrustAnchors that = (LocalTrustAnchors)other;
         return that.certsBySubject.equals(this.certsBySubject);
      }
   }

   @Override
   public int hashCode() {
      return this.certsBySubject.hashCode();
   }
}
