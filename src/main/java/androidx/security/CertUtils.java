/*
 * Parses X.509 certificates from bytes or a stream, using a new CertificateFactory on every call.
 * The byte-array overloads wrap the data in a ByteArrayInputStream and delegate to the stream
 * forms. Any failure, such as a malformed encoding, is printed and returned as null. The stream is
 * read here but never closed, so the caller keeps ownership of it.
 */
package androidx.security;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Collection;

public class CertUtils {
    public static <T extends Certificate> T generateCertificate(byte[] bytes) {
        return generateCertificate(new ByteArrayInputStream(bytes));
    }

    @SuppressWarnings("unchecked")
    public static <T extends Certificate> T generateCertificate(InputStream input) {
        try {
            final CertificateFactory factory = CertificateFactory.getInstance("X.509");
            // The cast to T is unchecked, so asking for a subtype other than what the factory
            // produced fails at the caller's assignment, not here.
            return (T)factory.generateCertificate(input);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Collection<? extends Certificate> generateCertificates(byte[] bytes) {
        return generateCertificates(new ByteArrayInputStream(bytes));
    }

    public static Collection<? extends Certificate> generateCertificates(InputStream input) {
        try {
            final CertificateFactory factory = CertificateFactory.getInstance("X.509");
            // Reads every certificate the stream holds, for example a PEM bundle or a PKCS#7
            // chain, in the order the factory returns them.
            return factory.generateCertificates(input);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
