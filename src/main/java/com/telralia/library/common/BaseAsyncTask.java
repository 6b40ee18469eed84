package com.telralia.library.common;

import android.content.Context;
import android.os.AsyncTask;

/**
 * 异步任务基类
 *
 * @param <Params>   参数类型
 * @param <Progress> 进度类型
 * @param <Result>   结果类型
 */
public class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    /**
     * @param context 上下文，可为null
     */
    public BaseAsyncTask(Context context) {
        super();
    }

    /**
     * Subclasses do their work after calling this through super.
     */
    @Override
    protected Result doInBackground(Params... params) {
        return null;
    }
}
