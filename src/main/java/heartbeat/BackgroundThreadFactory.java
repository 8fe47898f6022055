/*
 * Each thread wraps its task so that it first lowers its own priority and then runs the task. The
 * names count up from 1 across all threads of one factory.
 */
package heartbeat;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the daemon threads, at background priority, that heartbeat work runs on.
 */
public final class BackgroundThreadFactory implements ThreadFactory {
    private final AtomicInteger threadCount = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(() -> {
            // Without a thread id, setThreadPriority changes the calling thread, so this line must
            // run inside the new thread and not in newThread.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            runnable.run();
        }, "heartbeat-background-" + threadCount.getAndIncrement());
        // Daemon threads do not keep the JVM from exiting.
        thread.setDaemon(true);
        return thread;
    }
}
