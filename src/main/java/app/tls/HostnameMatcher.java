/*
 * Decides whether a TLS peer certificate covers a given host, for use as a HostnameVerifier.
 * verify takes the first peer certificate. matchesHost then sends IP-address hosts to an exact,
 * case-insensitive compare against iPAddress subject alternative names, and sends other hosts to
 * DNS-name matching, which allows a single leading wildcard label. Every name comes from
 * getSubjectNamesOfType, which reads the subject alternative names extension. The class holds no
 * state, so the shared INSTANCE serves all callers.
 */
package app.tls;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

import util.HostAddressUtils;

public final class HostnameMatcher implements HostnameVerifier {
   public static final HostnameMatcher INSTANCE = new HostnameMatcher();

   private HostnameMatcher() {
   }

   /**
    * Returns a new list with the iPAddress entries (tag 7) first and the dNSName entries (tag 2)
    * after them.
    */
   public static List<String> getSubjectNames(X509Certificate certificate) {
      List ipAddresses = getSubjectNamesOfType(certificate, 7);
      List dnsNames = getSubjectNamesOfType(certificate, 2);
      ArrayList subjectNames = new ArrayList(ipAddresses.size() + dnsNames.size());
      subjectNames.addAll(ipAddresses);
      subjectNames.addAll(dnsNames);
      return subjectNames;
   }

   /**
    * Each entry from getSubjectAlternativeNames is a list of the form [Integer tag, value].
    * Entries that are null, have fewer than two items, or carry another tag are skipped. With no
    * extension, or on a parse failure, the result is an empty list, so matching fails instead of
    * throwing.
    */
   private static List<String> getSubjectNamesOfType(X509Certificate certificate, int type) {
      Object result = new ArrayList();

      java.util.Collection altNames;
      try {
         altNames = certificate.getSubjectAlternativeNames();
         if(altNames == null) {
            return Collections.emptyList();
         }

         Iterator iterator = altNames.iterator();

         while(true) {
            List altName;
            do {
               do {
                  do {
                     if(!iterator.hasNext()) {
                        return (List)result;
                     }

                     altName = (List)iterator.next();
                  } while(altName == null);
               } while(altName.size() < 2);
            } while(altName.get(0) == null || ((Integer)altName.get(0)).intValue() != type);

            // For dNSName and iPAddress entries the JDK gives the value as a String. Null values
            // are left out.
            String altObject = (String)altName.get(1);
            if(altObject != null) {
               ((List)result).add(altObject);
            }
         }
      } catch (CertificateParsingException e) {
         return Collections.emptyList();
      }
   }

   private boolean matchesDnsName(String host, X509Certificate certificate) {
      String lowercaseHost = host.toLowerCase(Locale.US);
      List altNames = getSubjectNamesOfType(certificate, 2);
      Iterator iterator = altNames.iterator();

      String pattern;
      do {
         if(!iterator.hasNext()) {
            return false;
         }

         pattern = (String)iterator.next();
      } while(!this.matchesDomainPattern(lowercaseHost, pattern));

      return true;
   }

   private boolean matchesIpAddress(String ipAddress, X509Certificate certificate) {
      List altNames = getSubjectNamesOfType(certificate, 7);
      int i = 0;

      for(int size = altNames.size(); i < size; ++i) {
         // This compares the text of the address exactly, ignoring case only, with no other
         // normalisation.
         if(ipAddress.equalsIgnoreCase((String)altNames.get(i))) {
            return true;
         }
      }

      return false;
   }

   public boolean matchesHost(String host, X509Certificate certificate) {
      return HostAddressUtils.isIpAddress(host)?this.matchesIpAddress(host, certificate):this.matchesDnsName(host, certificate);
   }

   /**
    * Expects hostName to be lowercase already; only the pattern is lowercased in this method. A
    * null or empty value, a leading dot, or a trailing "..", on either side, gives false.
    */
   public boolean matchesDomainPattern(String hostName, String pattern) {
      if(hostName != null && hostName.length() != 0 && !hostName.startsWith(".") && !hostName.endsWith("..")) {
         if(pattern != null && pattern.length() != 0 && !pattern.startsWith(".") && !pattern.endsWith("..")) {
            // Appending a final dot makes "example.com" and "example.com." compare as equal.
            if(!hostName.endsWith(".")) {
               hostName = hostName + '.';
            }

            if(!pattern.endsWith(".")) {
               pattern = pattern + '.';
            }

            pattern = pattern.toLowerCase(Locale.US);
            // Without '*' the match is exact. With one, it must appear only as a leading "*."
            // label; indexOf(42, 1) looks for a second '*'. "*." on its own is refused because it
            // would match any single-label host.
            if(!pattern.contains("*")) {
               return hostName.equals(pattern);
            } else if(pattern.startsWith("*.") && pattern.indexOf(42, 1) == -1) {
               // A host shorter than the pattern cannot match. For example, "example.com." (12
               // chars) never matches "*.example.com." (14 chars).
               if(hostName.length() < pattern.length()) {
                  return false;
               } else if("*.".equals(pattern)) {
                  return false;
               } else {
                  String suffix = pattern.substring(1);
                  if(!hostName.endsWith(suffix)) {
                     return false;
                  } else {
                     int suffixStartIndexInHostName = hostName.length() - suffix.length();
                     return suffixStartIndexInHostName <= 0 || hostName.lastIndexOf(46, suffixStartIndexInHostName - 1) == -1;
                  }
               }
            } else {
               return false;
            }
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   @Override
   public boolean verify(String host, SSLSession session) {
      try {
         // Index 0 is the peer's own certificate. SSLPeerUnverifiedException is a subclass of
         // SSLException, so an unverified peer gives false.
         X509Certificate certificate = (X509Certificate)session.getPeerCertificates()[0];
         return this.matchesHost(host, certificate);
      } catch (SSLException e) {
         return false;
      }
   }
}
