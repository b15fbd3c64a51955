/*
 * Runs posted Runnables on one shared cached thread pool, which grows on demand and reuses idle
 * threads.
 */
package app.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class BackgroundExecutor {

    companion object dispatcher {

        var executor: ExecutorService = Executors.newCachedThreadPool()
            private set

        fun post(run: Runnable) {
            executor.execute(run)
        }

    }
}
