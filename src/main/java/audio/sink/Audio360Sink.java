/*
 * Plays 16-bit, 48 kHz PCM by queueing it into an AudioTrackWrapper laid out by the ResultCallback
 * channel map, and reports a playback position in microseconds. Each write through oOo0o anchors
 * basePositionUs to the first buffer's timestamp and re-anchors it after a jump of over 200 ms or
 * after o0OOo0oo asks for it. The position query O0o0oOO adds basePositionUs to either the track's
 * played-frame time or system time plus a smoothed offset. The state field and the offset ring
 * buffer are shared by these paths. o0o0OO sets channelCount, which every frame count divides by.
 */
package audio.sink;

import android.util.Log;

import androidx.annotation.Nullable;

import java.nio.ByteBuffer;

import audio.engine.AudioTrackWrapper;
import audio.engine.ChannelMaps;
import audio.engine.PlaybackState;
import audio.engine.ResultCallback;
import oo0O0o.O0o0oOO.o0o0OO.o0o0OO.oO0OOO.ooOOO0o0_2;
import oo0O0o.O0o0oOO.o0o0OO.o0o0OO.oOO;

public class Audio360Sink implements ooOOO0o0_2 {

    /**
     * Minimum gap between clock-offset samples, which are only taken from the position query while
     * playing.
     */
    private static final long SMOOTHING_WINDOW_US = 30_000;
    /**
     * Capacity of the offsetSamples ring; the smoothed offset is the mean of at most this many
     * samples.
     */
    private static final int OFFSET_SAMPLE_SIZE = 10;
    /**
     * A write whose timestamp differs from the expected one by more than this (200,000 µs)
     * re-anchors the position.
     */
    private static final long MAX_DISCONTINUITY_MS = 200;

    public int channelCount;
    @Nullable public oooOOo0_2 listener;
    /**
     * Timestamp of the first written buffer, shifted by each re-anchor, and added to every
     * reported position.
     */
    public long basePositionUs;
    public long latencyUs;
    /**
     * Mean of played position minus system time, in µs, so system time plus this gives a smoothed
     * position.
     */
    public long smoothedOffset;
    public int offsetCount;
    public int sampleIndex;
    public AudioTrackWrapper audioTrack;
    public ResultCallback format;
    public long bytesWritten;
    public long lastUpdateTime;
    /**
     * 0 before the first write, 1 while writing, 2 when the next write must re-anchor
     * basePositionUs.
     */
    public int state;
    public final long[] offsetSamples;

    public Audio360Sink(AudioTrackWrapper audioTrackWrapper, ResultCallback channelMap, double latencyMs) {
        audioTrack = audioTrackWrapper;
        format = channelMap;
        basePositionUs = 0;

        this.state = 0;
        offsetSamples = new long[OFFSET_SAMPLE_SIZE];
        latencyUs = millisToUs(latencyMs);
    }

    @Override
    public boolean OOO0o0(int i) {
        // Only value 2 is accepted, the same single encoding o0o0OO allows.
        return i == 2;
    }

    @Override
    public long O0o0oOO(boolean z) {
        // Long.MIN_VALUE until a non-empty buffer has been written.
        if (!isStarted()) {
            return Long.MIN_VALUE;
        }
        
        if (audioTrack.getPlayState() == PlaybackState.PLAYING) {
             updateSmoothedOffset();
        }
        
        long nanoTime = System.nanoTime() / 1000;
        long j;
        // With no offset sample yet, for example right after a pause cleared them, the raw
        // played-frame time is used.
        if (offsetCount == 0) {
            j = getCurrentPositionUs();
        } else {
            j = nanoTime + smoothedOffset;
        }
        // With z false the output latency is removed: j 500,000 and latency 20,000 give 480,000,
        // plus a base of 1,000,000 returns 1,480,000.
        if (!z) {
            j -= latencyUs;
        }
        return basePositionUs + j;
    }

    @Override
    public oOO getPlaybackParameters() {
        return oOO.O0o0oOO;
    }

    @Override
    public oOO oo0O0o(oOO parameters) {
        return oOO.O0o0oOO; 
    }

    @Override
    public void o0OOO0O(int i) {
    }

    @Override
    public boolean isEnded() {
        // Ended only once end of stream was signalled and no queued data remains.
        return audioTrack.isEndOfStream() && !o0oo0O();
    }

    @Override
    public void o0OOo0oo() {
        // Only a running sink is marked, so the next oOo0o moves basePositionUs to its buffer
        // timestamp and notifies the listener.
        if (state == 1) {
            state = 2;
        }
    }

    @Override
    public void o0O0ooo(float f) {
        audioTrack.setVolume(f, 0);
    }

    @Override
    public boolean o0oo0O() {
        // True while free space is below capacity, meaning queued data has not all been consumed.
        return audioTrack.getFreeSpace(format) != audioTrack.getCapacity(format);
    }

    @Override
    public void o0o0OO(int inputEncoding, int inputChannelCount, int inputSampleRate, int i, @Nullable int[] iArr, int i2, int i3) throws ooOOO0o0_2.o0o0OO_2 {
        // Samples are counted as two bytes each and framesToUs assumes 48 kHz, so only this
        // encoding and rate pass.
        if (inputEncoding != 2) {
            throw new ooOOO0o0_2.o0o0OO_2("Incompatible bit depth");
        }
        if (inputSampleRate != 48000) {
             throw new ooOOO0o0_2.o0o0OO_2("Incompatible sample rate");
        }
        // The stream's channel count must match the map given at construction, because enqueueData
        // lays samples out by that map.
        int expectedChannels = ChannelMaps.getChannelCount(format);
        if (expectedChannels != inputChannelCount) {
        	throw new ooOOO0o0_2.o0o0OO_2("Incorrect number of channels for defined ChannelMap. The stream has " + inputChannelCount + " channels, expected " + expectedChannels + " channels.");
        }

        channelCount = inputChannelCount;
        // Flushes the track and returns to state 0, so the new format starts from a fresh anchor.
        reset();
    }

    @Override
    public boolean oOo0o(ByteBuffer byteBuffer, long j) throws ooOOO0o0_2.oo0O0o_2, ooOOO0o0_2.o0oo0O_2 {
        // Empty buffers are reported as consumed without touching the position state.
        if (!byteBuffer.hasRemaining()) {
            return true;
        }

        if (state == 0) {
            basePositionUs = Math.max(0, j);
            state = 1;
        } else {
            // Where this buffer would start if the stream were continuous, based on the frames
            // written so far.
            long expectedPositionUs = basePositionUs + framesToUs(getWrittenFrames());
            
            // Handle discontinuity
            if (state == 1 && Math.abs(expectedPositionUs - j) > MAX_DISCONTINUITY_MS * 1000) {
                Log.e("Audio360Sink", "Discontinuity detected [expected " + expectedPositionUs + ", got " + j + "]");
                state = 2;
            }
            
            if (state == 2) {
                // Moves the base so written time matches j: expected 1,000,000 and j 1,300,000
                // differ by 300,000, over the limit, so the base grows by 300,000.
                basePositionUs += (j - expectedPositionUs);
                state = 1;
                if (listener != null) {
                    listener.onPositionDiscontinuity();
                }
            }
        }

        // Number of 16-bit samples in the buffer
        int inputSampleCount = byteBuffer.remaining() / 2;

        // Sizes are compared in samples (3,840 bytes is 1,920 samples). Returning false consumes
        // nothing, and on the resend the expected position already equals j, so no second
        // re-anchor happens.
        if (audioTrack.getFreeSpace(format) < inputSampleCount) {
            return false;
        }

        // Counted in bytes, which feeds getWrittenFrames for the next continuity check.
        bytesWritten += byteBuffer.remaining();
        audioTrack.enqueueData(byteBuffer, inputSampleCount, format);
        return true;
    }

    @Override
    public void oooOOo0() throws ooOOO0o0_2.o0oo0O_2 {
        audioTrack.setEndOfStream(true);
    }

    @Override
    public void pause() {
        audioTrack.pause();
        // Offset samples taken before the pause would misplace the position after resuming, so
        // smoothing restarts.
        resetPositionState();
    }

    @Override
    public void play() {
        audioTrack.start();
    }

    @Override
    public void release() {
        reset();
    }

    @Override
    public void reset() {
        // Returning to state 0 makes the next write set a new basePositionUs from its timestamp.
        audioTrack.flush();
        basePositionUs = 0;
        state = 0;
        bytesWritten = 0;
        bytesWritten = 0;
        resetPositionState();
    }

    @Override
    public void ooO0o0O(oooOOo0_2 listener) {
        this.listener = listener;
    }

    @Override
    public void OOO0Oo0() {
    }

    @Override
    public void ooOOO0o0(oo0O0o.O0o0oOO.o0o0OO.o0o0OO.oO0OOO.oo0O0o_2 attributes) {
    }

    // Helpers
    
    public final boolean isStarted() {
        return state != 0;
    }
    
    public final void resetPositionState() {
        smoothedOffset = 0;
        offsetCount = 0;
        sampleIndex = 0;
        lastUpdateTime = 0;
    }

    public final long getWrittenFrames() {
        // 19,200 bytes of stereo give 19,200 / 2 / 2 = 4,800 frames.
        return bytesWritten / channelCount / 2;
    }
    
    public final long framesToUs(long j) {
        // 48,000 frames give 1,000,000 µs, and 4,800 frames give 100,000 µs.
        return (j * 1000000) / 48000;
    }

    public final long millisToUs(double j) {
        // 12.5 ms gives 12,500 µs, and any sub-microsecond fraction is truncated.
        return (long) (j * 1000.0);
    }

    public final long getCurrentPositionUs() {
        return framesToUs(audioTrack.getPlayedFrames().longValue());
    }
    
    public final void updateSmoothedOffset() {
        long j = getCurrentPositionUs();
        // A zero position means nothing has played yet, so no sample is taken.
        if (j == 0) {
            return;
        }
        long j2 = System.nanoTime() / 1000;
        if (j2 - lastUpdateTime >= SMOOTHING_WINDOW_US) {
            // Stored as position minus system time, overwriting the oldest slot once the ring is
            // full.
            offsetSamples[sampleIndex] = j - j2;
            sampleIndex = (sampleIndex + 1) % OFFSET_SAMPLE_SIZE;
            if (offsetCount != OFFSET_SAMPLE_SIZE) {
                offsetCount++;
            }
            lastUpdateTime = j2;
            smoothedOffset = 0;
            // Only the first offsetCount slots hold samples because the ring fills from index 0
            // before wrapping. Each term is divided before summing, so samples 100 and 201 give 50
            // + 100 = 150.
            for (int i = 0; i < offsetCount; i++) {
                smoothedOffset += offsetSamples[i] / offsetCount;
            }
        }
    }
}
