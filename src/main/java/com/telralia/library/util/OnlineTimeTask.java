/*
 * Counts foreground seconds on a background thread and reports them to a TimeoutListener in
 * fixed-size batches. A single static task is driven by start, pause, resume and exit.
 * doInBackground polls the flags they set once per second. It reports each full interval through
 * publishProgress, and the leftover seconds through onPostExecute after exit.
 */
package com.telralia.library.util;

import android.app.Activity;
import android.os.AsyncTask;

/**
 * @Description: 玩家在线时长统计
 */

public class OnlineTimeTask extends AsyncTask<Long, Long, Long> {


    private boolean mInBackground = false;
    private long mUploadInterval;
    private TimeoutListener mListener;
    private static OnlineTimeTask sTask;
    private Activity mActivity;
    private boolean mIsLogout = false;

    public static void start(Activity activity, long interval, TimeoutListener listener) {
        // Only one task runs at a time; calling start again before exit does nothing, and the
        // listener receives an initial 1 before counting begins.
        if (null == sTask) {
            sTask = new OnlineTimeTask();
            sTask.mInBackground = false;
            sTask.mIsLogout = false;
            sTask.mListener = listener;
            sTask.mActivity = activity;
            try {
                if (null != listener) {
                    listener.uploadTime(1);
                }
                sTask.executeOnExecutor(THREAD_POOL_EXECUTOR, interval);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 暂停计时统计
     */
    public static void pause() {
        if (null != sTask) {
            sTask.mInBackground = true;
        }
    }

    /**
     * 恢复计时统计
     */
    public static void resume() {
        if (null != sTask) {
            sTask.mInBackground = false;
        }
    }

    /**
     * 停止计时统计
     */
    public static void exit() {
        if (null != sTask) {
            sTask.mIsLogout = true;
        }
        // Clearing sTask lets start create a new task, while the old one stops within about a
        // second, once it sees mIsLogout.
        sTask = null;
    }


    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Long doInBackground(Long... params) {

        mUploadInterval = params[0];
        while (true) {
            long remain = mUploadInterval;
            long total = 0;
            while (remain > 0) {
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Paused seconds are slept but not counted, so with interval 60, a 30-second pause
                // delays the report of 60 by 30 seconds.
                if (mInBackground && !mIsLogout) {
                    continue;
                }
                if (mIsLogout) {
                    // Returns only the seconds of the unfinished round, since total restarts at 0
                    // after each published batch.
                    return total;
                }
                total++;
                remain--;
            }
            publishProgress(total);
        }
    }

    @Override
    protected void onPostExecute(Long aLong) {
        if (null != mListener) {
            mListener.uploadTime(aLong);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        if (null != mListener) {
            mListener.uploadTime(values[0]);
        }
    }

    public interface TimeoutListener {
        void uploadTime(long secs);
    }
}
