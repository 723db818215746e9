/*
 * Holds a maximum decode parallelism and a mode number, nothing else.
 */
package app.core

class DecoderFactory(val maxParallelism: Int, val mode: Int)
