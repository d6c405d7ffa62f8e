/*
 * Unit of work; RealtimeTaskExecutor runs onStart and onFinish on the main thread around
 * onExecute.
 */
package ir.soldetia.soldetiaMech.task;

public abstract class Task {
    public void onStart() {
    }

    public void onFinish() {
    }

    public abstract void onExecute();
}
