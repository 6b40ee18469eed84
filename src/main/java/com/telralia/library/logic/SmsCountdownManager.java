/*
 * Runs one shared SMS-code countdown on an Android CountDownTimer and remembers the phone number
 * it was started for, so a screen opened mid-countdown can read back the number and the time left.
 * start(mobileNo) replaces any running timer. Each tick stores the remaining milliseconds and
 * forwards them to the current listener. Finishing calls the listener and then reset(), which
 * clears the timer, the time and the listener together.
 */
package com.telralia.library.logic;

import android.os.CountDownTimer;

public class SmsCountdownManager {

    /**
     * 60 * 1000L is 60000 ms, and start() ticks every 1000 ms, so a full run gives about 60 onTick
     * calls.
     */
    public static final long COUNT_TIME = 60 * 1000L;   // 获取验证码倒计时60s

    private static SmsCountdownManager sInstance;

    private String mMobileNo;

    private CountdownListener mListener = emptyListener();
    private CountDownTimer mTimer = null;
    /**
     * Long.MIN_VALUE is the idle marker used by isFinished() and reset(); after start() it stays
     * there until the first tick arrives.
     */
    private long mTimeLeft = Long.MIN_VALUE;

    public static synchronized SmsCountdownManager getInstance() {
        if (sInstance == null) {
            sInstance = new SmsCountdownManager();
        }

        return sInstance;
    }

    public void setCountdownListener(CountdownListener listener) {
        // A null listener is swapped for the no-op one, so the timer callbacks can call mListener
        // without null checks.
        mListener = listener == null ? emptyListener() : listener;
    }

    public void start(String mobileNo) {
        mMobileNo = mobileNo;
        start(COUNT_TIME, 1000L);
    }

    private void start(long timeLeft, long countDownInterval) {
        if (!isFinished()) {
            // reset() also drops the listener, so the one set for this countdown is kept across it.
            CountdownListener listener = mListener;
            reset();
            mListener = listener;
        }

        mTimer = new CountDownTimer(timeLeft, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTimeLeft = millisUntilFinished;
                mListener.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                mListener.onFinish();
                // reset() runs after onFinish so the listener is still set when it is told;
                // reset() then installs the no-op listener.
                reset();
            }
        }.start();
    }

    /**
     * Drops listener if it is the one set, so that a closed screen is no longer kept or called.
     */
    public void removeCountdownListener(CountdownListener listener) {
        if (mListener == listener) {
            mListener = emptyListener();
        }
    }

    public boolean isFinished() {
        // Idle needs both a null timer and the sentinel time, and reset() sets both at once.
        return mTimer == null && mTimeLeft == Long.MIN_VALUE;
    }

    public long getTimeLeft() {
        return mTimeLeft;
    }

    public String getMobileNo() {
        return mMobileNo;
    }

    public void reset() {
        mTimer.cancel();
        mTimer = null;
        mTimeLeft = Long.MIN_VALUE;
        mListener = emptyListener();
    }

    private static CountdownListener emptyListener() {
        return new CountdownListener() {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {

            }
        };
    }

    public interface CountdownListener {
        void onTick(long millisUntilFinished);
        void onFinish();
    }
}
