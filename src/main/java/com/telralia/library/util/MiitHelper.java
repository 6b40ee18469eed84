/*
 * Obtains the device OAID through the MdidSdkHelper library and reports it once to an
 * AppIdsUpdater. getDeviceIds must run first, because it opens the preferences that OnSupport
 * later writes. It answers straight from a stored OAID when one exists. Otherwise it starts the
 * library, which may call OnSupport, and also queues a failure report; callBackIds lets only the
 * first report through.
 */
package com.telralia.library.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.telralia.library.common.Constant;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MiitHelper implements IIdentifierListener {
    private static final String TAG = MiitHelper.class.getSimpleName();

    private AppIdsUpdater listener;
    private String oaidKey;
    private PreferencesHelper pHelper;
    private boolean hasCallBack;

    public MiitHelper(AppIdsUpdater _listener) {
        listener = _listener;
    }

    public void getDeviceIds(Context cxt) {
        hasCallBack = false;

        pHelper = new PreferencesHelper(cxt, Constant.Persistence.DATA_PREFERENCE_OAID);
        oaidKey = Constant.Persistence.DATA_PREFERENCE_OAID_KEY;
        boolean contains = pHelper.getPreference().contains(oaidKey);
        if (contains) {
            String oaId = pHelper.getString(oaidKey, "null");
            // A stored value is always reported with isSupport true, even if it was saved from an
            // unsupported device.
            callBackIds(true, oaId, "本地存在oaid文件，不代表为支持设备");
            return;
        }

        int code = initMdidSdk(cxt);
        Log.e(TAG, "" + code);

        /* 该返回码时延迟 1s 回调错误结果 */
        if (code == 1008614) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    callBackIds(false, "", "");
                }
            }, 1000);
        } else {
            callBackIds(false, "", "");
        }
    }

    private int initMdidSdk(Context cxt) {
        try {
            return MdidSdkHelper.InitSdk(cxt, true, this);
        } catch (Exception e) {
            return 1008612;
        }
    }

    /**
     * 厂商回调
     */
    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        if (null == _supplier) {
            callBackIds(false, "", "");
            return;
        }
        // 统一获取返回的ids
        String oaid = _supplier.getOAID();

        _supplier.getVAID();

        _supplier.getAAID();

        String ids = isSupport ? "true" : "false";

        callBackIds(isSupport, oaid, ids);

        Log.e("oaid：", ids);
        // The OAID is stored whether or not the device is supported, so the next getDeviceIds
        // takes the cached path.
        pHelper.setString(oaidKey, oaid);
    }

    /**
     * 回调结果，只回调一次
     */
    private void callBackIds(boolean isSupport, String oaid, String ext) {
        Log.d(TAG, ext);
        // Only getDeviceIds resets hasCallBack, so later reports from OnSupport or the delayed
        // runnable are dropped.
        if (hasCallBack) {
            return;
        }
        hasCallBack = true;

        if (null != listener) {
            listener.onIdsAvalid(isSupport, oaid, ext);
        }
    }


    public interface AppIdsUpdater {

        void onIdsAvalid(boolean isSupport, String oaid, String ext);

    }
}
