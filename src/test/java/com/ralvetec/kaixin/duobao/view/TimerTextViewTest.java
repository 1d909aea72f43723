/*
 * Robolectric tests that drive a TimerTextView by moving the paused main looper's clock forward.
 * They check the text it shows as time passes, and that no task is left scheduled once the
 * countdown reaches zero or is replaced.
 */
package com.ralvetec.kaixin.duobao.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TimerTextViewTest {

    private final TimerTextView timer = new TimerTextView(RuntimeEnvironment.getApplication());

    private void advance(long millis) {
        // idleFor moves the main looper's clock forward and runs every task that falls due on the
        // way, so the view's ticks fire as they would in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void countsDownAndStopsAtZero() {
        timer.setTime(65);
        assertEquals("01:05:00", timer.getText().toString());
        advance(1500);
        // 65 s less 1.5 s is 63.5 s, which shows as 01:03:50, so the last field counts hundredths
        // of a second.
        assertEquals("01:03:50", timer.getText().toString());
        advance(70000);
        assertEquals("00:00:00", timer.getText().toString());
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void newTimeReplacesRunningCountdown() {
        timer.setTime(3605);
        advance(1000);
        // 3605 s less 1 s is 1 h 0 min 4 s. An hours field appears only at an hour or more; the 65
        // s case shows none.
        assertEquals("01:00:04:00", timer.getText().toString());
        timer.setTime(2);
        assertEquals("00:02:00", timer.getText().toString());
        advance(2000);
        assertEquals("00:00:00", timer.getText().toString());
        // The first countdown is gone too: nothing is left to tick.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
