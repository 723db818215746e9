/*
 * A mapper identified only by its kind number, with no other state.
 */
package app.core

class DataMapper(val kind: Int)
