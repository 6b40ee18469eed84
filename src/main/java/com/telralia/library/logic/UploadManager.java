/*
 * Reports game events to the server: logout, the player's role data and periodic online time.
 * sendRoleData keeps the last role, so each online-time report can attach it. Those reports come
 * from OnlineTimeTask at the interval in SdkContext.initResult. Logout clears the role and stops
 * that task before sending its own report. Every request goes through OkHttpAsyncTask with a null
 * response listener, and pause, resume and exit pass straight to OnlineTimeTask.
 */
package com.telralia.library.logic;

import android.app.Activity;
import android.content.Context;

import com.telralia.library.common.SdkContext;
import com.telralia.library.dto.BaseResponse;
import com.telralia.library.oknet.NetMsg;
import com.telralia.library.oknet.OkHttpAsyncTask;
import com.telralia.library.util.OnlineTimeTask;
import com.telralia.library.vo.GameRoleBean;

/**
 * 事件上报
 */
public class UploadManager {

    private String TAG = UploadManager.class.getSimpleName();

    /**
     * The context given on the first getInstance call is kept for every later request; contexts
     * passed on later calls are ignored.
     */
    private static UploadManager sInstance;
    private Context mContext;

    /**
     * Last role sent by sendRoleData; read on each online report and set to null by
     * sendLogoutEvent.
     */
    GameRoleBean mGameRoleBean;

    private UploadManager(Context context) {
        mContext = context;
    }

    public static synchronized UploadManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UploadManager(context);
        }
        return sInstance;
    }

    /**
     * 退出游戏(登出)事件上报
     * @param context
     */
    public void sendLogoutEvent(Context context) {
        mGameRoleBean = null;
        //停止自动上报
        exit();
        // The role is cleared and the timer stopped even when SDK init has not succeeded; only the
        // network report is skipped then.
        if (!SdkContext.isInit()) {
            return;
        }

        OkHttpAsyncTask<BaseResponse> logoutTask = new OkHttpAsyncTask<>(null, BaseResponse.class, context);
        logoutTask.execute(NetMsg.createLogoutRequest());
    }

    public void sendRoleData(GameRoleBean gameRoleBean) {
        mGameRoleBean = gameRoleBean;
        OkHttpAsyncTask<BaseResponse> roleDataTask = new OkHttpAsyncTask<>(null, BaseResponse.class, mContext);
        roleDataTask.execute(NetMsg.createRoleDataRequest(
                gameRoleBean.getType(), gameRoleBean.getRole_id(), gameRoleBean.getRole_name(),
                gameRoleBean.getLevel(), gameRoleBean.getGender(), gameRoleBean.getServer_no(),
                gameRoleBean.getServer_name(), gameRoleBean.getBalance(), gameRoleBean.getPower(),
                gameRoleBean.getVip_level(), gameRoleBean.getExt()
        ));
    }

    public void sendOnlineEvent(Activity activity) {
        // The report interval is read from SdkContext.initResult, so this needs init to have
        // produced a result before it is called.
        OnlineTimeTask.start(activity, SdkContext.initResult.getReportTimeInterval(), new OnlineTimeTask.TimeoutListener() {
            @Override
            public void uploadTime(long onlineTime) {
                // If no role has been sent yet, an empty GameRoleBean is created, so the report
                // still goes out with whatever an empty bean's getters return.
                if(mGameRoleBean==null){
                    mGameRoleBean = new GameRoleBean();
                }
                OkHttpAsyncTask<BaseResponse> onlineReportTask = new OkHttpAsyncTask<>(null, BaseResponse.class, mContext);
                onlineReportTask.execute(NetMsg.createOnlineReport(mGameRoleBean.getRole_id(), mGameRoleBean.getRole_name(),
                        mGameRoleBean.getLevel(), mGameRoleBean.getGender(), mGameRoleBean.getServer_no(), mGameRoleBean.getServer_name(),
                        mGameRoleBean.getBalance(), mGameRoleBean.getPower(), mGameRoleBean.getVip_level(), mGameRoleBean.getExt(), String.valueOf(onlineTime)));
            }
        });
    }

    public void onPause() {
        OnlineTimeTask.pause();
    }

    public void onResume() {
        OnlineTimeTask.resume();
    }

    public void exit() {
        OnlineTimeTask.exit();
    }
}
