/*
 * Runs publish tasks one at a time on a single background thread fed by a blocking queue.
 * getInstance starts the worker under a lock on the singleton, and starts a new one whenever a
 * previous worker has ended and cleared its reference. addTask only enqueues, so tasks run in
 * submission order; cancelAll drops queued tasks and interrupts the worker, which then leaves its
 * loop and sets workerThread to null.
 */
package com.xiaomi.order.comment.utils;

import java.util.concurrent.LinkedBlockingQueue;

public class PublishImageManager {

    static private final PublishImageManager instance = new PublishImageManager();

    private Thread workerThread = null;

    private LinkedBlockingQueue<PublishTask> taskQueue = new LinkedBlockingQueue<PublishTask>();

    private PublishImageManager() {
    }

    static public PublishImageManager getInstance() {
        synchronized (instance) {
            if (instance.workerThread == null) {
                instance.workerThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                        // An interrupt that arrives while a task runs is seen here once it
                        // returns; one that arrives during take() leaves the loop through the
                        // catch below.
                        while (instance.workerThread != null && !instance.workerThread.isInterrupted()) {
                            try {
                                PublishTask task = instance.taskQueue.take();
                                if(task != null){
                                    task.execute();
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                break;
                            } catch (RuntimeException e) {
                                // A failing task is skipped; the worker goes on with the next one.
                                e.printStackTrace();
                            }
                        }
                        instance.workerThread = null;
                    }
                }, "publish image task");
                instance.workerThread.start();
            }
        }
        return instance;
    }

    public void addTask(PublishTask task) {
        taskQueue.offer(task);
    }

    public static void cancelAll() {
        instance.taskQueue.clear();
        if (instance.workerThread != null) {
            instance.workerThread.interrupt();
        }
    }

    public interface PublishTask {
        public void execute();
    }
}
