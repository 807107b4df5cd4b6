/*
 * Holds a nullable callback and a nullable TaskController reference.
 */
package app.state

class ConfigHolder {

    var callback: ConfigCallback? = null

    fun reset() {
        throw NullPointerException()
    }

    var state: TaskController? = null

}
