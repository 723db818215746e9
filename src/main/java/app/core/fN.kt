package app.core

import java.security.cert.X509Certificate

/** Finds the trusted root certificate that issued a certificate. */
interface fN {
    fun a(certificate: X509Certificate): X509Certificate?
}
