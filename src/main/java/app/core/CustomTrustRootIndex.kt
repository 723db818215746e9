/*
 * Implements TrustRootIndex.findByIssuerAndSignature by reflectively calling a trust manager lookup
 * method and returning the trusted certificate of the anchor it finds. As a data class, two
 * instances are equal when they share the same trust manager and method.
 */
package app.core

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.security.cert.TrustAnchor
import java.security.cert.X509Certificate
import javax.net.ssl.X509TrustManager
import okhttp3.internal.tls.TrustRootIndex

/** Finds a trusted root through the trust manager's issuer-and-signature lookup method. */
internal data class CustomTrustRootIndex(
    private val trustManager: X509TrustManager,
    private val findByIssuerAndSignatureMethod: Method,
) : TrustRootIndex {
    override fun findByIssuerAndSignature(certificate: X509Certificate): X509Certificate? {
        return try {
            val trustAnchor = findByIssuerAndSignatureMethod.invoke(
                trustManager, certificate
            ) as TrustAnchor
            trustAnchor.trustedCert
        } catch (e: IllegalAccessException) {
            // An access failure is treated as unrecoverable and rethrown as AssertionError.
            throw AssertionError("unable to get issues and signature", e)
        } catch (e: InvocationTargetException) {
            // An exception thrown inside the lookup method gives null, read as no trusted root
            // found.
            null
        }
    }
}
