/*
 * Builds a trusted path from a presented certificate chain up to a trust anchor. Starting from the
 * first certificate, each step asks the TrustAnchorFinder for a signing anchor. If none is found,
 * the step looks among the remaining presented certificates for one that signs the current end of
 * the path. The walk stops at a self-signed anchor. It also stops when no further issuer is found
 * after an anchor has already been reached. It fails if no anchor is reached or the loop runs out
 * of steps. equals and hashCode depend only on the anchor finder.
 */
package app.tls;

import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

public final class RootedChainValidator extends CertificateChainValidator {
   private final TrustAnchorFinder trustAnchors;

   public RootedChainValidator(TrustAnchorFinder trustAnchors) {
      this.trustAnchors = trustAnchors;
   }

   /**
    * Checks the name first, then requires from's signature to verify under to's public key. A
    * signature failure gives false.
    */
   private boolean isIssuedBy(X509Certificate from, X509Certificate to) {
      if(!from.getIssuerDN().equals(to.getSubjectDN())) {
         return false;
      } else {
         try {
            from.verify(to.getPublicKey());
            return true;
         } catch (GeneralSecurityException e) {
            return false;
         }
      }
   }

   @Override
   public List<Certificate> findTrustedChain(List<Certificate> chain, String hostname) throws SSLPeerUnverifiedException {
      // The presented chain is copied, so removing issuers that have been used leaves the caller's
      // list unchanged. An empty chain makes removeFirst throw NoSuchElementException.
      ArrayDeque queue = new ArrayDeque(chain);
      ArrayList result = new ArrayList();
      result.add(queue.removeFirst());
      boolean foundTrustedCertificate = false;

      // Nine steps cap the work. For [leaf, intermediate] with a self-signed root anchor, step 1
      // finds the intermediate in the queue and step 2 adds the root and returns [leaf,
      // intermediate, root].
      nextLink:
      for(int i = 0; i < 9; ++i) {
         X509Certificate trustedCandidate = (X509Certificate)result.get(result.size() - 1);
         X509Certificate trust = this.trustAnchors.findByIssuer(trustedCandidate);
         if(trust != null) {
            // When the first certificate is itself the anchor, it is not added a second time.
            if(result.size() > 1 || !trustedCandidate.equals(trust)) {
               result.add(trust);
            }

            // A self-signed anchor is a root, so the path is complete.
            if(this.isIssuedBy(trust, trust)) {
               return result;
            }

            // The anchor is not self-signed, so the walk goes on from it. Reaching it is enough
            // for the path to be accepted later.
            foundTrustedCertificate = true;
         } else {
            Iterator search = queue.iterator();

            while(search.hasNext()) {
               X509Certificate issuerCandidate = (X509Certificate)search.next();
               if(this.isIssuedBy(trustedCandidate, issuerCandidate)) {
                  search.remove();
                  result.add(issuerCandidate);
                  // issuer found among the presented certificates; keep walking up the chain
                  continue nextLink;
               }
            }

            // With no anchor on the path and no presented issuer left, nothing ties the chain to
            // trust.
            if(!foundTrustedCertificate) {
               throw new SSLPeerUnverifiedException("Failed to find a trusted cert that signed " + trustedCandidate);
            }

            return result;
         }
      }

      throw new SSLPeerUnverifiedException("Certificate chain too long: " + result);
   }

   @Override
   public boolean equals(Object other) {
      if(other == this) {
         return true;
      } else if(!(other instanceof RootedChainValidator)) {
         return false;
      } else {
         RootedChainValidator that = (RootedChainValidator)other;
         return that.trustAnchors.equals(this.trustAnchors);
      }
   }

   @Override
   public int hashCode() {
      return this.trustAnchors.hashCode();
   }
}
