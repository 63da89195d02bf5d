/*
 * Holds a download event's data: the id and state are fixed at construction, while progress,
 * position, path and message are filled by whichever constructor suits the state.
 */
package app.download.task;

/** A download's state, posted on EventBus by DownloadWorker: 0 started, 1 progress, 2 finished, 3 failed. */
public class TaskEvent {
    public final long taskId;
    public final int state;
    public int progress;
    public long position;
    public String path;
    public String message;

    public TaskEvent(long taskId, int state, int progress, long position) {
        this.taskId = taskId;
        this.state = state;
        this.progress = progress;
        this.position = position;
    }

    public TaskEvent(long taskId, int state, int code, String message) {
        // The code goes into the progress field and position is 0.
        this(taskId, state, code, 0L);
        this.message = message;
    }

    public TaskEvent(long taskId, int state, String path) {
        // A finished event reports progress 100 together with the file's path.
        this(taskId, state, 100, 0L);
        this.path = path;
    }
}
