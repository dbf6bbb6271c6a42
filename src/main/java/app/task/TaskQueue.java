/*
 * Runs JsonTasks strictly one after another: enqueue makes the queue each task's callback and
 * starts a task only when none is running, and each finished task starts the next pending one on a
 * single-thread pool. running is null exactly when the queue is idle.
 */
package app.task;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskQueue implements JsonTask.TaskCallback {
    private final ArrayDeque<JsonTask> pending = new ArrayDeque<>();
    private JsonTask running = null;
    private final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, workQueue);

    private void runNext() {
        running = pending.poll();
        if (running != null)
            running.executeOn(executor);
    }

    @Override
    public void onTaskFinished(JsonTask task) {
        // Cleared before polling, so an empty deque leaves the queue idle until the next enqueue
        // restarts it.
        running = null;
        runNext();
    }

    public void enqueue(JsonTask task) {
        task.setCallback(this);
        pending.add(task);
        if (running == null)
            runNext();
    }
}
