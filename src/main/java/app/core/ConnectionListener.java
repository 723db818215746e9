/*
 * Empty class, passed as the listener argument of ConnectionManager.open.
 */
package app.core;

public class ConnectionListener {
}
