/*
 * Wraps a single JSON string in a read-only property.
 */
package app.hybrid

class JsonHolder(val json: String) {
}
