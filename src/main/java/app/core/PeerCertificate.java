/*
 * Empty certificate type with no fields or behaviour of its own.
 */
package app.core;

public class PeerCertificate {
}
