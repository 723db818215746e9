/*
 * Empty class, passed as the session argument of ConnectionManager.open.
 */
package app.core;

public class ConnectionSession {
}
