package okhttp3.internal.tls;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.PublicKey;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.X509TrustManager;
import javax.security.auth.x500.X500Principal;

/**
 * Finds which trusted root signed a given certificate. Two implementations: {@link
 * TrustRootIndex.BasicTrustRootIndex}, which searches a fixed set of certificates, and {@link
 * TrustRootIndex.AndroidTrustRootIndex}, which calls a hidden method of the trust manager through
 * reflection.
 */
public abstract class TrustRootIndex {
    /**
     * Returns the trusted cert that signed the specified certificate, or null if none is found.
     */
    public abstract X509Certificate findByIssuerAndSignature(X509Certificate cert);

    /** Looks up trust anchors through the trust manager's findTrustAnchorByIssuerAndSignature method. */
    static final class AndroidTrustRootIndex extends TrustRootIndex {
        /**
         * Trust manager the lookup method is invoked on.
         */
        private final X509TrustManager trustManager;
        /**
         * Made accessible by the factory before this constructor runs.
         */
        private final Method findByIssuerAndSignatureMethod;

        AndroidTrustRootIndex(X509TrustManager trustManager, Method findByIssuerAndSignatureMethod) {
            this.findByIssuerAndSignatureMethod = findByIssuerAndSignatureMethod;
            this.trustManager = trustManager;
        }

        @Override
        public boolean equals(Object obj) {
            // Equal when both wrap the same trust manager and the same reflected method, so two
            // indexes built from one manager compare equal.
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof AndroidTrustRootIndex)) {
                return false;
            }
            final AndroidTrustRootIndex other = (AndroidTrustRootIndex) obj;
            return trustManager.equals(other.trustManager)
                    && findByIssuerAndSignatureMethod.equals(other.findByIssuerAndSignatureMethod);
        }

        @Override
        public int hashCode() {
            // Combines the same two fields that equals compares, keeping hashCode consistent with
            // it.
            return trustManager.hashCode()
                    + 31 * findByIssuerAndSignatureMethod.hashCode();
        }

        @Override
        public X509Certificate findByIssuerAndSignature(X509Certificate cert) {
            try {
                // The reflected method returns a TrustAnchor, or null when no anchor matches.
                TrustAnchor trustAnchor = (TrustAnchor) findByIssuerAndSignatureMethod.invoke(
                        trustManager, cert);
                return trustAnchor != null
                        ? trustAnchor.getTrustedCert()
                        : null;
            } catch (IllegalAccessException e) {
                // The factory called setAccessible(true), so an access failure is treated as
                // impossible.
                throw new AssertionError();
            } catch (InvocationTargetException e) {
                // An exception thrown inside the lookup counts as "no trusted root" rather than
                // propagating.
                return null;
            }
        }
    }

    /** Basic implementation that works anywhere. */
    static final class BasicTrustRootIndex extends TrustRootIndex {
        /**
         * Keyed by subject; several CA certs may share one subject, hence a set per key.
         */
        private final Map<X500Principal, Set<X509Certificate>> subjectToCaCerts;

        BasicTrustRootIndex(X509Certificate... caCerts) {
            subjectToCaCerts = new LinkedHashMap<X500Principal, Set<X509Certificate>>();
            for (X509Certificate caCert : caCerts) {
                X500Principal subject = caCert.getSubjectX500Principal();
                Set<X509Certificate> subjectCaCerts = subjectToCaCerts.get(subject);
                if (subjectCaCerts == null) {
                    // Starts at capacity 1; the set grows if more certs share this subject.
                    subjectCaCerts = new LinkedHashSet<X509Certificate>(1);
                    subjectToCaCerts.put(subject, subjectCaCerts);
                }
                // An identical cert passed twice is stored once.
                subjectCaCerts.add(caCert);
            }
        }

        @Override
        public boolean equals(Object obj) {
            return obj == this
                    || obj instanceof BasicTrustRootIndex
                    && ((BasicTrustRootIndex) obj).subjectToCaCerts.equals(subjectToCaCerts);
        }

        @Override
        public int hashCode() {
            return subjectToCaCerts.hashCode();
        }

        @Override
        public X509Certificate findByIssuerAndSignature(X509Certificate cert) {
            // A CA could have signed this cert only if its subject equals the cert's issuer.
            X500Principal issuer = cert.getIssuerX500Principal();
            Set<X509Certificate> subjectCaCerts = subjectToCaCerts.get(issuer);
            if (subjectCaCerts == null) {
                return null;
            }
            // Search through all CA certs that have the right issuer.
            for (X509Certificate caCert : subjectCaCerts) {
                // Names can collide, so the signature decides; the first CA in insertion order
                // whose key verifies wins.
                PublicKey publicKey = caCert.getPublicKey();
                try {
                    // If the cert wasn't signed with this CA cert, try again.
                    cert.verify(publicKey);
                    // Else, it was signed! We found the CA.
                    return caCert;
                } catch (Exception ignored) {
                }
            }

            // Either no CA has this subject or none of their keys verified the signature.
            return null;
        }
    }

    /**
     * Returns an index that uses the trust manager's findTrustAnchorByIssuerAndSignature method if
     * it declares one, otherwise an index of the trust manager's accepted issuers.
     */
    public static TrustRootIndex get(X509TrustManager trustManager) {
        try {
            // getDeclaredMethod searches only the trust manager's own class, so a method declared
            // in a superclass leads to the basic index.
            Method findByIssuerAndSignatureMethod = trustManager.getClass()
                    .getDeclaredMethod("findTrustAnchorByIssuerAndSignature", X509Certificate.class);
            findByIssuerAndSignatureMethod.setAccessible(true);
            return new AndroidTrustRootIndex(trustManager, findByIssuerAndSignatureMethod);
        } catch (NoSuchMethodException e) {
            // Fallback indexes the accepted issuers as returned at this moment.
            return get(trustManager.getAcceptedIssuers());
        }
    }

    /**
     * Returns a trust root index backed by certificates in {@code caCerts}.
     */
    public static TrustRootIndex get(X509Certificate... caCerts) {
        return new BasicTrustRootIndex(caCerts);
    }
}
