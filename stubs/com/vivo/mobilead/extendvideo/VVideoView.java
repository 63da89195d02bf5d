// Stand-in for the video player library that the ad SDK carries (extendvideo, not served): plays a video through Android's VideoView and tells its callback each step, with the stalls it met.
package com.vivo.mobilead.extendvideo;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

public class VVideoView extends FrameLayout {
    private final VideoView videoView;
    private final List<Long> stuckList = new ArrayList<>();
    private IMediaCallback callback = new IMediaCallbackImpl();
    private MediaPlayer player;
    private String url;
    private boolean mute;
    private boolean needLooper;
    private boolean stuckSwitch;
    private boolean intercept;
    private int lastPosition;
    private long prepareAt;
    private long startPlayDuration;
    private long stuckStart;

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (videoView.isPlaying()) {
                callback.onProgress(videoView.getCurrentPosition(), videoView.getDuration());
            }
            postDelayed(this, 1000);
        }
    };

    public VVideoView(Context context) {
        super(context);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setOnPreparedListener(mp -> {
            player = mp;
            mp.setLooping(needLooper);
            setMute(mute);
            callback.onVideoPrepared();
            if (lastPosition > 0) {
                videoView.seekTo(lastPosition);
            }
            videoView.start();
            callback.onVideoStart();
            removeCallbacks(progress);
            post(progress);
        });
        videoView.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                startPlayDuration = SystemClock.elapsedRealtime() - prepareAt;
                callback.onRenderedFirstFrame();
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                stuckStart = SystemClock.elapsedRealtime();
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                recordStuckTime();
            }
            return false;
        });
        videoView.setOnCompletionListener(mp -> {
            removeCallbacks(progress);
            callback.onVideoCompletion();
        });
        videoView.setOnErrorListener((mp, what, extra) -> {
            lastPosition = videoView.getCurrentPosition();
            removeCallbacks(progress);
            callback.onVideoError(what, extra, "video error " + what + "/" + extra);
            return true;
        });
    }

    /** The video to play; the ad's position and request ids and whether the cache may serve it are the caller's. */
    public void setVideoPath(String url, String positionId, String requestId, boolean useProxy) {
        this.url = url;
    }

    public void setMediaCallback(IMediaCallback callback) {
        this.callback = callback == null ? new IMediaCallbackImpl() : callback;
    }

    public void prepare() {
        prepare(0);
    }

    public void prepare(long position) {
        if (url == null) {
            return;
        }
        lastPosition = (int) position;
        prepareAt = SystemClock.elapsedRealtime();
        videoView.setVideoURI(Uri.parse(url));
    }

    public void pause() {
        lastPosition = videoView.getCurrentPosition();
        videoView.pause();
        removeCallbacks(progress);
        callback.onVideoPause();
    }

    public void resume() {
        videoView.start();
        removeCallbacks(progress);
        post(progress);
        callback.onVideoResume();
    }

    public void release() {
        removeCallbacks(progress);
        videoView.stopPlayback();
        player = null;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        if (player != null) {
            float volume = mute ? 0f : 1f;
            try {
                player.setVolume(volume, volume);
            } catch (IllegalStateException ignored) {
                // the player is already released
            }
        }
    }

    public void setNeedLooper(boolean needLooper) {
        this.needLooper = needLooper;
    }

    public void setEnableStuckSwitch(boolean enable) {
        stuckSwitch = enable;
    }

    /** Closes a stall that is going on, keeping how long it lasted. */
    public void recordStuckTime() {
        if (stuckSwitch && stuckStart > 0) {
            stuckList.add(SystemClock.elapsedRealtime() - stuckStart);
        }
        stuckStart = 0;
    }

    public List<Long> getStuckList() {
        return stuckList;
    }

    public long getStartPlayDuration() {
        return startPlayDuration;
    }

    public int getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    public int getLastCurrentPosition() {
        return lastPosition;
    }

    public int getDuration() {
        return videoView.getDuration();
    }

    /** Whether this view keeps touches from the video and the views it holds. */
    public void setOnTouchListenerIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return intercept || super.onInterceptTouchEvent(ev);
    }
}
