/*
 * Anything with a String label, read through the label property.
 */
package app.core

interface LabeledItem {
    val label: String
}
