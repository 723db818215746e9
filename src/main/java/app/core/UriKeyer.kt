/*
 * Declares UriKeyer as an empty class with no fields, state or methods of its own.
 */
package app.core

class UriKeyer
