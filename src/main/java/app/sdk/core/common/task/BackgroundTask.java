package app.sdk.core.common.task;

/** A piece of work for the background executor: run() does doInBackground(). */
public abstract class BackgroundTask implements Runnable {
    public abstract void doInBackground();

    @Override
    public void run() {
        doInBackground();
    }
}
