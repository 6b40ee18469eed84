/*
 * Runs one BaseRequest as an asynchronous POST and turns the JSON reply into the response class
 * chosen at construction, reporting the outcome to an IResponse listener. onPreExecute registers
 * the task in the static httpTaskStack and calls onStart. doInBackground posts the request, checks
 * the shared code field, and either returns a typed result or records an exception in
 * mDoogosException along with whether the failure came from the network. onPostExecute removes the
 * task from the set, then calls onComplete or onError; for network failures, when enabled, it
 * first offers a retry dialog.
 */
package com.telralia.library.oknet;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.telralia.library.common.BaseAsyncTask;
import com.telralia.library.common.Constant;
import com.telralia.library.dto.BaseRequest;
import com.telralia.library.dto.BaseResponse;
import com.telralia.library.exception.DoogosException;
import com.telralia.library.exception.HttpAccessException;
import com.telralia.library.exception.ParseJsonException;
import com.telralia.library.rx.IResponse;
import com.telralia.library.util.GsonUtil;
import com.telralia.library.util.LogUtil;
import com.telralia.library.util.StringUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * 网络请求结果json解析成对象
 *
 * @param <Presult> 解析的json类
 */
public class OkHttpAsyncTask<Presult extends BaseResponse> extends BaseAsyncTask<BaseRequest, Void, Presult> {

    private static final String TAG = "OkHttpAsyncTask";
    /**
     * Holds each task from onPreExecute until onPostExecute or onCancelled, so that
     * stopAllHttpTask can reach every pending task; the set is static and shared by all tasks.
     */
    public static Set<OkHttpAsyncTask<?>> httpTaskStack = new HashSet<OkHttpAsyncTask<?>>();
    //出错重试次数
    public static int retryTimesLimit = 2;

    //网络回调,用于对网络请求结果的处理
    private IResponse<Presult> mResponseListener;
    //解析的类
    private Class<?> rspClazz;


    private BaseRequest mRequest;

    private Context mContext;
    /**
     * The error passed to onError unless a later branch replaces it.
     */
    private DoogosException mDoogosException = new DoogosException(-1, Constant.Message.HTTP_UNKNOW_ERROR);
    private boolean isShowNetworkError = false;
    /**
     * Becomes true only when doHttpPost throws HttpAccessException; combined with
     * isShowNetworkError it decides whether the retry dialog appears.
     */
    private boolean isNetWorkError = false;

    /**
     * With this constructor isShowNetworkError stays false, so every failure goes straight to
     * onError; the context is given only to the superclass.
     */
    public OkHttpAsyncTask(IResponse<Presult> listener, Class clazz, Context context) {
        super(context);
        this.rspClazz = clazz;
        this.mResponseListener = listener;
    }

    public OkHttpAsyncTask(IResponse<Presult> listener, Class clazz, Context context, boolean isShowNetworkError) {
        super(context);
        this.isShowNetworkError = isShowNetworkError;
        this.rspClazz = clazz;
        this.mResponseListener = listener;
        this.mContext = context;
    }

    /**
     * Cancels each registered task, then empties the set, so the stop does not depend on each
     * task's onCancelled removing itself.
     */
    public static void stopAllHttpTask() {
        for (OkHttpAsyncTask<?> task : httpTaskStack) {
            task.cancel(false);
        }
        httpTaskStack.clear();
    }

    protected String doHttpPost(BaseRequest bean) throws HttpAccessException, ParseJsonException {

        // Transport failures surface as HttpAccessException and are later treated as network
        // errors. The raw body is logged before any parsing.
        String rsp = OkHttpUtil.getInstance(mContext).doPost(bean);

        LogUtil.Network.i("OkHttpAsyncTask-response", rsp);
        return rsp;

    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        httpTaskStack.remove(this);
        // Replaces the error with a -3 cancel error; nothing in this method notifies the listener.
        mDoogosException = new HttpAccessException(-3, Constant.Message.HTTP_CANCEL);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        httpTaskStack.add(this);
        if (mResponseListener != null) {
            mResponseListener.onStart();
        }
    }

    @Override
    protected Presult doInBackground(BaseRequest... params) {
        super.doInBackground(params);

        BaseRequest bean = params[0];
        mRequest = bean;
        String rsp = "";

        try {
            Presult result = null;

            rsp = doHttpPost(bean);

            // Parses the body twice: first into BaseResponse to read code and message, then, only
            // when code is 0, into rspClazz for the full typed result.
            BaseResponse baseResponse = GsonUtil.getInstance().parse(BaseResponse.class, rsp);
            if (baseResponse.code == 0) {
                result = (Presult) GsonUtil.getInstance().parse(rspClazz, rsp);
                isNetWorkError = false;
                // A task cancelled while the request was in flight yields null even when the
                // server reported success.
                return !isCancelled() ? result : null;
            } else if (!StringUtils.isBlank(baseResponse.message)) {
                // A nonzero code with a message keeps the server's values; for example, code 1002
                // with "token expired" reaches onError unchanged.
                mDoogosException = new HttpAccessException(baseResponse.code, baseResponse.message);
                isNetWorkError = false;
                return null;
            } else {
                // A nonzero code with a blank message is reported as -1 with the JSON error text.
                mDoogosException = new HttpAccessException(-1, Constant.Message.HTTP_JSON_ERROR);
                isNetWorkError = false;
                return null;
            }

        } catch (HttpAccessException e) {
            e.printStackTrace();
            mDoogosException = e;
            // This is the only path that sets isNetWorkError, so only transport failures can bring
            // up the retry dialog.
            isNetWorkError = true;
        } catch (ParseJsonException e) {
            mDoogosException = e;
            isNetWorkError = false;
        } catch (Exception e) {
            e.printStackTrace();
            // Any other exception, such as a runtime failure during parsing, is wrapped as -1 with
            // the endpoint and the raw reply text attached.
            mDoogosException = new HttpAccessException(-1, Constant.Message.HTTP_UNKNOW_ERROR, bean.getApiUrl() + ", " + rsp, e);
            isNetWorkError = false;
        }

        //返回null代表错误
        return null;
    }

    @Override
    protected void onPostExecute(Presult result) {
        super.onPostExecute(result);

        // The task leaves the shared set before any listener callback, so stopAllHttpTask no
        // longer sees a finished task.
        httpTaskStack.remove(this);

        if (result != null) {
            if (mResponseListener != null) {
                mResponseListener.onComplete(result);
            }
        } else if (result == null && isShowNetworkError && isNetWorkError) {
            // Shown only when the caller enabled isShowNetworkError and the failure was a
            // transport error; the dialog needs mContext, which only the four-argument constructor
            // sets.
            new AlertDialog.Builder(mContext)
                    .setTitle(Constant.Message.HTTP_TIPS_TITLE)
                    .setMessage(Constant.Message.HTTP_TIPS_MESSAGE)
                    .setPositiveButton(Constant.Message.HTTP_TIPS_RETRY, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Retry starts a new task with the same listener, response class,
                            // context and flag, and resends the stored mRequest; if it fails on
                            // the network again, the dialog appears again.
                            new OkHttpAsyncTask<Presult>(mResponseListener, rspClazz, mContext, isShowNetworkError).execute(mRequest);
                        }
                    })
                    .setNegativeButton(Constant.Message.HTTP_TIPS_CANCEL, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            if (mResponseListener != null) {
                                mResponseListener.onError(mDoogosException);
                            }
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        // Back or a tap outside declines too.
                        public void onCancel(DialogInterface dialog) {
                            if (mResponseListener != null) {
                                mResponseListener.onError(mDoogosException);
                            }
                        }
                    })
                    .show();
        } else {
            // Server-side errors, parse errors, and network errors with the dialog turned off all
            // reach the listener here.
            if (mResponseListener != null) {
                mResponseListener.onError(mDoogosException);
            }
        }
    }



}
