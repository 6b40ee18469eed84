/*
 * Static helpers for device and system facts: current time in seconds, a per-device UUID, Android
 * id, build and screen details, Wi-Fi state and status bar height, plus opening a url in another
 * app and converting px to dp.
 */
package com.telralia.library.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.telralia.library.common.Constant;
import com.telralia.library.common.DBHelper;

import java.util.UUID;

/**
 * 设备与系统信息工具
 */
public class AndroidUtil {

    /**
     * @return 当前时间（秒）
     */
    public static String currentTimeSecondStr() {
        // Whole seconds, truncated: 12345678 ms gives "12345".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * One UUID per device: kept in the uuidinfo table of DBHelper's database in the app's own
     * storage, and cached in the "deviceId" preferences.
     */
    public static String getUniqueID(Context context) {
        // Lookup order: cached preference, then the database row, then a new random UUID;
        // whichever is found is cached before returning.
        PreferencesHelper preferences = new PreferencesHelper(context, Constant.Persistence.DATA_PREFERENCE_DEVICE_ID);
        String uuid = preferences.getString(Constant.Persistence.DATA_PREFERENCE_DEVICE_ID_KEY, "");
        if (!StringUtils.isEmpty(uuid)) {
            return uuid;
        }
        DBHelper dbHelper = new DBHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            // The row with the lowest id wins, so the same UUID comes back even if several rows
            // exist.
            cursor = db.rawQuery("select uuid from uuidinfo order by id limit 1", null);
            if (cursor.moveToFirst()) {
                uuid = cursor.getString(0);
            }
            // Also covers a table with no rows or an empty stored value.
            if (StringUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString();
                db.execSQL("insert into uuidinfo (uuid) values (?)", new Object[]{uuid});
            }
        } finally {
            // Hands cursor and database to safeClose even when the query or insert throws.
            dbHelper.safeClose(cursor, db);
        }
        preferences.setString(Constant.Persistence.DATA_PREFERENCE_DEVICE_ID_KEY, uuid);
        return uuid;
    }

    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getAndroidVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceName(Context context) {
        return Build.MODEL;
    }

    public static boolean isWifi(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // False when there is no active network.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static int getScreenPixWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenPixHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * @return 状态栏高度（px），系统未给出时为0
     */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // 0 when the platform has no status_bar_height dimen.
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * 用外部应用打开链接
     */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 像素转dp，四舍五入
     */
    public static int px2dp(Context context, float px) {
        // Adding 0.5 before the int cast rounds to nearest for positive values: 100 px at density
        // 1.5 is 66.67, plus 0.5 gives 67.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
