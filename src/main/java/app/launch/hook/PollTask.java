/*
 * Counts its own runs, logging the run count and the finished flag on each one, and stops itself
 * once the finished flag is set or the count reaches 75. Stopping notifies the listener and then
 * cancels the future with interruption. The future and listener are taken through setters, and
 * each is used only if it has been set.
 */
package app.launch.hook;

import java.util.concurrent.Future;

import app.config.loader.Logger;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class PollTask implements Runnable {
    public String tag = StringDecoder.decode(new byte[]{}, 103);

    public Future future;
    public int attempts = 0;
    public boolean finished;
    public PollListener listener;

    /**
     * The listener is told first and the future is cancelled second. Either step is skipped when
     * its reference is null, so with neither set this does nothing.
     */
    public final void cancel() {
        if (listener != null) {
            listener.onComplete();
        }
        if (future != null) {
            future.cancel(true);
        }
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setFuture(Future future) {
        this.future = future;
    }


    public PollTask(){

    }

    public void setListener(PollListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // The count goes up before the check, so the first run sees 1.
        ++attempts;
        Logger.logDebug(tag, StringDecryptor.decrypt2(new byte[]{}, 161)+ attempts +
                StringDecryptor.decrypt2(new byte[]{}, 192)+ finished);
        // The limit is 50+25 = 75 runs. With finished left false, runs 1 to 74 only log, and run
        // 75 calls cancel. Once finished is true, the next run cancels whatever the count is.
        if (finished || attempts >= 50+25) {
            cancel();
        }
    }

    public interface PollListener {
        void onComplete();
    }
}
