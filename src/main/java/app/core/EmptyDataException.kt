/*
 * Unchecked exception that carries only its message.
 */
package app.core

class EmptyDataException(message: String) : RuntimeException(message)
