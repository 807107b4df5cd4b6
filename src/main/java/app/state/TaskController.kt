/*
 * Offers start and stop, each taking no arguments and returning nothing.
 */
package app.state

class TaskController {
    fun start() {
        throw NullPointerException()
    }

    fun stop() {
        throw NullPointerException()
    }
}
