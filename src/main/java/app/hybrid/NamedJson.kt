/*
 * Pairs a name with JSON text that defaults to an empty object.
 */
package app.hybrid

class NamedJson(val name: String, val json: String = "{}") {

}
