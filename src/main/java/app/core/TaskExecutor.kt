/*
 * Runs background Runnables on one ThreadPoolExecutor shared through getInstance. InstanceHolder
 * builds that single TaskExecutor on first access.
 */
package app.core

import java.util.concurrent.Executor
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

class TaskExecutor {
    /**
     * The queue is unbounded, so tasks beyond the one core thread wait in it instead of starting
     * new threads. As a result, tasks run one at a time in submission order.
     */
    private val executor: Executor = ThreadPoolExecutor(
        1,
        20,
        3,
        TimeUnit.SECONDS,
        LinkedBlockingQueue(),
        TaskThreadFactory(),
    )

    init {
        // Created but never attached to the executor.
        ThreadPoolExecutor.DiscardPolicy()
    }

    fun execute(task: Runnable?) {
        // A null task is dropped without error.
        if (task != null) {
            executor.execute(task)
        }
    }

    private class TaskThreadFactory : ThreadFactory {
        private val threadCount = AtomicInteger(1)

        override fun newThread(r: Runnable): Thread {
            return Thread(
                r,
                "XfkTask: " + threadCount.getAndIncrement()
            )
        }
    }

    companion object {
        fun getInstance(): TaskExecutor = InstanceHolder.getInstance()
    }

    private object InstanceHolder {
        private val instance = TaskExecutor()

        fun getInstance(): TaskExecutor = instance
    }
}
