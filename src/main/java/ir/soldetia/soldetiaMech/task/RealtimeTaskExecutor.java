/*
 * Runs Task objects on a fixed pool of named worker threads with a set priority, while each task's
 * onStart and onFinish hooks run on the main thread. execute wraps a task in TaskRunner, which
 * posts TaskOnStartRunner to the main-thread Handler, blocks the worker until its done flag is
 * set, calls onExecute on the worker, then posts TaskOnFinishRunner and blocks again. The three
 * hooks thus run in order, and a worker stays occupied until the main thread has processed both
 * hooks.
 */
package ir.soldetia.soldetiaMech.task;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import ir.soldetia.soldetiaMech.util.log.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class RealtimeTaskExecutor {

    int nThread;
    int priority;
    String name;
    ExecutorService taskExecutor;
    /**
     * Bound to the main Looper, so posted runnables execute on the UI thread whatever thread built
     * this executor.
     */
    Handler handler;

    public RealtimeTaskExecutor(String name, int nThread, int priority) {
        this.name = name;
        this.nThread = nThread;
        this.priority = priority;
        this.handler = new Handler(Looper.getMainLooper());
        initExecutor();
    }

    void initExecutor() {
        taskExecutor = Executors.newFixedThreadPool(nThread, new DefaultThreadFactory(name, priority));
    }

    /**
     * Returns null instead of a Future when the pool refuses the task, for example after
     * forceShutdown.
     */
    public Future<?> execute(Task task) {
        try {
            return taskExecutor.submit(new TaskRunner(task));
        } catch (RejectedExecutionException e) {
            Logger.getInstance().error("rejected execution in RealTimeTask: ", e);
            return null;
        }
    }

    /**
     * shutdownNow interrupts running workers; a TaskRunner that sees the interrupt before a wait
     * returns early and skips the later steps.
     */
    public void forceShutdown() {
        try {
            taskExecutor.shutdownNow();
        } catch (Exception e) {
            Logger.getInstance().error("shutdown exception in real time task: ", e);
        }
    }

    private static class DefaultThreadFactory implements ThreadFactory {
        /**
         * Shared by all factories, so each executor in the process gets its own number in thread
         * names, e.g. the first gives name-1-thread-1, name-1-thread-2.
         */
        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;
        private final int threadPriority;

        DefaultThreadFactory(String poolName, int priority) {
            threadPriority = priority;
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            namePrefix = poolName + "-" +
                    poolNumber.getAndIncrement() +
                    "-thread-";
        }

        @Override
        public Thread newThread(@NonNull Runnable r) {
            // A stack size of 0 leaves the choice to the VM.
            Thread t = new Thread(group, r,
                    namePrefix + threadNumber.getAndIncrement(),
                    0);
            // Forced to non-daemon even when the creating thread's daemon status would be
            // inherited.
            if (t.isDaemon())
                t.setDaemon(false);
            // setPriority throws IllegalArgumentException for values outside Thread.MIN_PRIORITY
            // to Thread.MAX_PRIORITY, so a bad constructor priority fails when the pool first
            // creates a thread.
            t.setPriority(threadPriority);
            return t;
        }
    }

    class TaskRunner implements Runnable {
        Task mTask;

        TaskRunner(Task task) {
            mTask = task;
        }

        @Override
        public void run() {
            TaskOnStartRunner taskOnStartRunner = new TaskOnStartRunner(mTask);

            // onStart is posted before the interrupt check, so it still runs on the main thread
            // even if this runner then returns.
            handler.postDelayed(taskOnStartRunner, 50);

            try {
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                // done is re-checked under the same lock the main thread uses to set it, so a
                // notify sent before wait starts is not lost and spurious wakeups are ignored.
                synchronized (taskOnStartRunner) {
                    while (!taskOnStartRunner.done) taskOnStartRunner.wait();
                }
            } catch (InterruptedException e) {
                // An interrupt here is only logged; the worker goes on to onExecute without
                // waiting for onStart to finish.
                Logger.getInstance().error("onStartRunner exception real time task: ", e);
            }

            try {
                // Exceptions from onExecute are logged and do not stop onFinish from being posted.
                mTask.onExecute();
            } catch (Exception e) {
                Logger.getInstance().error("onExecute task exception in real time task: ", e);
            }
            TaskOnFinishRunner taskOnFinishRunner = new TaskOnFinishRunner(mTask);
            handler.postDelayed(taskOnFinishRunner, 50);
            try {
                // Returning here leaves onFinish to run on the main thread with no worker waiting
                // for it.
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                synchronized (taskOnFinishRunner) {
                    while (!taskOnFinishRunner.done) taskOnFinishRunner.wait();
                }
            } catch (InterruptedException e) {
                Logger.getInstance().error("onFinish Runner exception in real time task: ", e);
            }
        }
    }

    /**
     * Runs on the main thread; done is read and written only inside blocks synchronized on this
     * object.
     */
    class TaskOnStartRunner implements Runnable {
        Task mTask;
        boolean done;

        public TaskOnStartRunner(Task task) {
            mTask = task;
        }

        @Override
        public void run() {
            try {
                mTask.onStart();
            } catch (Exception e) {
                Logger.getInstance().error("onStart exception in real time task: ", e);
            }

            // done is set after the catch, so an Exception from onStart does not leave the worker
            // blocked.
            synchronized (this) {
                done = true;
                notify();
            }
        }
    }

    /**
     * Counterpart of TaskOnStartRunner for onFinish; the worker is released once onFinish returns
     * or throws an Exception.
     */
    class TaskOnFinishRunner implements Runnable {
        Task mTask;
        boolean done;

        public TaskOnFinishRunner(Task task) {
            mTask = task;
        }

        @Override
        public void run() {
            try {
                mTask.onFinish();

            } catch (Exception e) {
                Logger.getInstance().error("onfinish exception in real time task: ", e);
            }

            synchronized (this) {
                done = true;
                notify();
            }
        }
    }
}
