/*
 * Hands a finished task's HippyDrawable to its target's callback, if any.
 */
package app.hippy

class CallbackRunnable(private val drawableTask: DrawableTask) : Runnable {
    override fun run() {
        drawableTask.imageTarget.callback?.onRequestSuccess(drawableTask.hippyDrawable)
    }

}
