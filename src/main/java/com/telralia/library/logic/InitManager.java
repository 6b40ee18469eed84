/*
 * Runs the SDK's one-time startup. It records app parameters in SdkContext, where an assets
 * properties file can override them, and creates the other managers' singletons. It then sends an
 * init request once the device-ID lookup reports an oaid. A successful response is parsed into
 * SdkContext.initResult, which later init calls return directly, and it starts the loading-image
 * download and one-key login setup when the result has a URL or secret for them. isIniting keeps
 * overlapping calls from starting a second request.
 */
package com.telralia.library.logic;

import android.app.Activity;
import android.content.Context;

import com.telralia.library.common.Constant;
import com.telralia.library.common.SdkContext;
import com.telralia.library.dto.InitResponse;
import com.telralia.library.exception.DoogosException;
import com.telralia.library.oknet.NetMsg;
import com.telralia.library.oknet.OkHttpAsyncTask;
import com.telralia.library.oknet.OkHttpUtil;
import com.telralia.library.rx.IResponse;
import com.telralia.library.util.CrashHandler;
import com.telralia.library.util.LogUtil;
import com.telralia.library.util.MiitHelper;
import com.telralia.library.util.StringUtils;
import com.telralia.library.vo.InitResult;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * SDK 初始化
 */
public class InitManager {

    private static final String TAG = InitManager.class.getSimpleName();
    private static InitManager sInstance;

    /**
     * True from the start of init until onComplete or onError. While it is true, init returns at
     * once without calling the listener.
     */
    private boolean isIniting = false;

    private InitManager() {
    }

    public static synchronized InitManager getInstance() {
        if (sInstance == null) {
            sInstance = new InitManager();
        }

        return sInstance;
    }

    /**
     * Has three outcomes: a silent return while a request is in flight, an immediate onComplete
     * with the cached result when SdkContext reports the SDK as initialized, or a new request.
     */
    public void init(Activity activity, String appid, String appkey, String campaignId, String packdate, final IResponse<InitResult> responseListener) {
        if (isIniting) {
            return;
        }

        if (SdkContext.isInit()) {
            if (responseListener != null) {
                responseListener.onComplete(SdkContext.initResult);
            }
            return;
        }
        isIniting = true;

        // Must run first, because the request built later reads SdkContext fields rather than
        // these parameters.
        reloadSdkParams(activity, appid, appkey, campaignId, packdate);
        CrashHandler.getInstance().init(activity);
        Constant.Message.init(activity);

        // Each manager's singleton is created now with this activity, so later getInstance calls
        // with other contexts reuse it.
        UserManager.getInstance(activity);
        AliyunAuthManager.getInstance(activity);
        PayManager.getInstance(activity);
        UploadManager.getInstance(activity);

        // SDK 初始化
        final OkHttpAsyncTask<InitResponse> task = new OkHttpAsyncTask<InitResponse>(
                new IResponse<InitResponse>() {
                    @Override
                    public void onStart() {

                        isIniting = true;

                        if (responseListener != null) {

                            responseListener.onStart();
                        }
                    }

                    @Override
                    public void onComplete(InitResponse response) {
                        isIniting = false;
                        // The result is stored before the follow-up work and the listener call, so
                        // everything from here on that reads SdkContext.initResult sees it,
                        // including AliyunAuthManager.isAuthAvailable.
                        InitResult result = InitResult.parse(activity, response);

                        SdkContext.initResult = result;

                        if (!StringUtils.isEmpty(result.getWebLoadingUrl())) {
                            new DownloadLoadingGifThread(activity, result.getLoadingImgPath(), result.getWebLoadingUrl()).start();
                        }

                        // One-key login is set up only when the server returns a client secret;
                        // without one, AliyunAuthManager keeps a null helper.
                        if (!StringUtils.isEmpty(result.getAliClientSecret())) {
                            AliyunAuthManager.getInstance(activity).init(result.getAliClientSecret(), result.getAgreementUrl(), result.getPrivacyUrl());
                        }

                        responseListener.onComplete(result);
                    }

                    @Override
                    public void onError(DoogosException error) {

                        // Clearing the flag lets a later init or retryInit send a new request.
                        isIniting = false;

                        if (responseListener != null) {
                            responseListener.onError(error);
                        }

                    }
                }, InitResponse.class, activity, false);

        // The init request is sent only when the device-ID callback fires, and it carries the oaid
        // that callback reports. If the callback never fires, no request is made and isIniting
        // stays true.
        MiitHelper miitHelper = new MiitHelper(new MiitHelper.AppIdsUpdater() {
            @Override
            public void onIdsAvalid(boolean isSupport, String oaid, String aaid) {
                // Reads SdkContext fields, so any values overridden by dgss_param.properties are
                // the ones sent.
                task.execute(NetMsg.createInitRequest(activity, SdkContext.appid, SdkContext.appkey, SdkContext.campaignId, SdkContext.packdate, oaid));
            }
        });

        miitHelper.getDeviceIds(activity);
    }

    /**
     * Repeats init with the values stored by the last call, which already include any
     * properties-file overrides, and it goes through the same isIniting and SdkContext.isInit
     * checks.
     */
    public void retryInit(final IResponse<InitResult> responseListener) {
        init(SdkContext.gameActivity, SdkContext.appid, SdkContext.appkey, SdkContext.campaignId, SdkContext.packdate, responseListener);
    }

    /**
     * The argument values are written first, then replaced by any key found in the assets file,
     * and a key the file lacks keeps its argument. For example, a file holding only appid=A gives
     * appid A, with appkey, campaignId and packdate taken from the arguments. A missing file
     * raises IOException, which is logged and leaves all four arguments in place.
     */
    private void reloadSdkParams(Activity activity, String appid, String appkey, String campaignId, String packdate) {
        SdkContext.appid = appid;
        SdkContext.appkey = appkey;
        SdkContext.gameActivity = activity;

        SdkContext.campaignId = campaignId;
        SdkContext.packdate = packdate;

        try {
            Properties pro = new Properties();
            InputStream is = activity.getAssets().open("dgss_param.properties");
            pro.load(is);
            is.close();
            SdkContext.appid = pro.getProperty("appid", appid);
            SdkContext.appkey = pro.getProperty("appkey", appkey);
            SdkContext.campaignId = pro.getProperty("campaignId", campaignId);
            SdkContext.packdate = pro.getProperty("packdate", packdate);
        } catch (IOException e) {
            LogUtil.Info.i(TAG, "无param.properties文件");
        }
    }

    /**
     * Downloads the loading image to mLoadingImgPath on its own thread, and skips the download
     * when a file already exists there, so a file left by an earlier run is reused.
     */
    class DownloadLoadingGifThread extends Thread {

        private Context mContext;
        private String mLoadingImgPath;
        private String mUrl;

        public DownloadLoadingGifThread(Context context,
                                        String loadingImgPath, String url) {
            super();
            mContext = context;
            mLoadingImgPath = loadingImgPath;
            mUrl = url;
        }

        @Override
        public void run() {
            super.run();

            if (!StringUtils.isEmpty(mUrl)) {

                File gifFile = new File(mLoadingImgPath);

                if (!gifFile.exists()) {
                    OkHttpUtil.getInstance(mContext).doDownload(mUrl,
                            mLoadingImgPath);
                }

            }

        }

    }

}
