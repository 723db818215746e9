/*
 * Holds one flag, addLastModified, and defines no methods.
 */
package app.core

class FileKeyer(val addLastModified: Boolean)
