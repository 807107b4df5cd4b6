/*
 * A single boolean switch, set when the object is created.
 */
package app.ui.flag

class Flag(val enabled: Boolean)
