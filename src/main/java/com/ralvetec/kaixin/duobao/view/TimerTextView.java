/*
 * Implements a countdown label driven by one self-posting Runnable. setTime fixes an end instant
 * on the uptime clock, removes any pending tick and runs the first tick at once. Each tick then
 * works out the time left from that instant, shows it with show() and posts the next tick until
 * nothing is left. Because only one Runnable exists and it is removed before every restart, a view
 * that is bound again never runs two countdowns.
 */
package com.ralvetec.kaixin.duobao.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralvetec.kaixin.duobao.R;

/**
 * Countdown to a draw. setTime(seconds) shows the time left as mm:ss:SS (minutes, seconds,
 * hundredths; HH:mm:ss:SS from one hour up) and ticks on the main looper until it reaches
 * 00:00:00, where it stops. A new setTime cancels the running countdown (rows are rebound in
 * recycled adapter views). Attributes: R.styleable.TimerTextView, fontsize1 for the minutes and
 * seconds, fontsize2 for the hundredths.
 */
public class TimerTextView extends TextView {

    /**
     * Ten milliseconds is one hundredth of a second, the smallest unit shown.
     */
    private static final long TICK = 10;

    /**
     * Bound to the main looper, so every posted tick, and the setText inside it, runs on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Sizes in pixels; 0 means the attribute was absent, and show() then adds no span.
     */
    private int fontSize1;
    private int fontSize2;
    /**
     * An instant on the SystemClock.uptimeMillis clock, the same clock postDelayed uses.
     */
    private long endTime;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The time left is recomputed from endTime on every tick rather than counted down, so
            // late ticks never add up to drift.
            long left = endTime - SystemClock.uptimeMillis();
            if (left < 0) {
                left = 0;
            }
            show(left);
            if (left > 0) {
                // The last delay is shortened to what is left. With 4 ms left, the tick comes at 4
                // ms and shows 00:00:00 on time, and then nothing more is posted.
                handler.postDelayed(this, Math.min(TICK, left));
            }
        }
    };

    public TimerTextView(Context context) {
        this(context, null);
    }

    public TimerTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TimerTextView);
            fontSize1 = a.getDimensionPixelSize(R.styleable.TimerTextView_fontsize1, 0);
            fontSize2 = a.getDimensionPixelSize(R.styleable.TimerTextView_fontsize2, 0);
            a.recycle();
        }
    }

    /**
     * Starts a countdown of remainSeconds, replacing any countdown still running.
     */
    public void setTime(long remainSeconds) {
        handler.removeCallbacks(tick);
        // Negative input is clamped to 0, so the first tick shows 00:00:00 and posts nothing.
        endTime = SystemClock.uptimeMillis() + Math.max(0, remainSeconds) * 1000;
        tick.run();
    }

    private void show(long millis) {
        // For 3,725,430 ms: hours 1, minutes 62 % 60 = 2, seconds 3725 % 60 = 5, hundredths 372543
        // % 100 = 43. The result is "01:02:05:43". Below one hour the hours field is left out.
        long hours = millis / 3600000;
        long minutes = millis / 60000 % 60;
        long seconds = millis / 1000 % 60;
        long hundredths = millis / 10 % 100;
        String main = hours > 0
                ? String.format("%02d:%02d:%02d", hours, minutes, seconds)
                : String.format("%02d:%02d", minutes, seconds);
        SpannableString text = new SpannableString(main + String.format(":%02d", hundredths));
        // fontSize1 covers the main part, including hours when shown. fontSize2 starts at the
        // colon before the hundredths, so that colon takes the smaller size too.
        if (fontSize1 > 0) {
            text.setSpan(new AbsoluteSizeSpan(fontSize1), 0, main.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (fontSize2 > 0) {
            text.setSpan(new AbsoluteSizeSpan(fontSize2), main.length(), text.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(text);
    }
}
