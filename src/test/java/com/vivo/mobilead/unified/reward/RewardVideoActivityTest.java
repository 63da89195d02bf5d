package com.vivo.mobilead.unified.reward;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The reward screen as the wrap starts it: the wrap's extras share one hidden name (""), so the id it put last
 * is all that stays; the screen finds no ad, closes, and lets the next reward video play.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoActivityTest {
    @Test
    public void withoutAdClosesAndFreesThePlayingFlag() {
        RequestLimit.from().setPlaying(true);
        Intent intent = new Intent().putExtra("", "req1");
        RewardVideoActivity activity = Robolectric.buildActivity(RewardVideoActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        assertFalse(RequestLimit.from().isPlaying());
    }
}
