/*
 * Sends SDK requests as JSON POSTs and downloads files over one shared OkHttp client held by a
 * lazily created singleton. doPost serialises the request once, then tries each default host in
 * list order with timeouts taken from that host, and returns the first body it gets; an I/O
 * failure moves on to the next host, and running out of hosts ends in an HttpAccessException.
 * doDownload writes into a .part file and renames it to the target path at the end.
 */
package com.telralia.library.oknet;

import android.content.Context;

import com.evtaro.okhttp3.MediaType;
import com.evtaro.okhttp3.OkHttpClient;
import com.evtaro.okhttp3.Request;
import com.evtaro.okhttp3.RequestBody;
import com.evtaro.okhttp3.Response;
import com.telralia.library.common.Constant;
import com.telralia.library.common.HostList;
import com.telralia.library.dto.BaseRequest;
import com.telralia.library.exception.HttpAccessException;
import com.telralia.library.util.GsonUtil;
import com.telralia.library.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/**
 * http请求工具：请求以JSON POST到默认线路的各个域名
 */
public class OkHttpUtil {

    private static final String TAG = OkHttpUtil.class.getSimpleName();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Created on the first getInstance call; the synchronized method keeps two threads from making
     * two instances.
     */
    private static OkHttpUtil sInstance;

    private final OkHttpClient mClient = new OkHttpClient();

    private OkHttpUtil() {
    }

    /**
     * @param context 上下文，可为null
     */
    public static synchronized OkHttpUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new OkHttpUtil();
        }
        return sInstance;
    }

    /**
     * Posts the request's JSON to url + apiUrl of each default host in turn, with that host's
     * timeout in seconds. A host that cannot be reached passes the request to the next one.
     *
     * @return 服务器返回的内容
     * @throws HttpAccessException 所有域名都无法连接，或http状态码不是2xx
     */
    public String doPost(BaseRequest request) throws HttpAccessException {
        // Serialised once and reused as the body for every host tried.
        String json = GsonUtil.getInstance().parse(request);
        LogUtil.Network.i(TAG + "-request", request.getApiUrl() + " " + json);
        for (HostList.Host host : HostList.getDefault()) {
            // The derived client shares mClient's connection pool and dispatcher but gets per-host
            // timeouts, e.g. timeout 5 sets connect, read and write each to 5 seconds.
            OkHttpClient client = mClient.newBuilder()
                    .connectTimeout(host.timeout, TimeUnit.SECONDS)
                    .readTimeout(host.timeout, TimeUnit.SECONDS)
                    .writeTimeout(host.timeout, TimeUnit.SECONDS)
                    .build();
            Request httpRequest = new Request.Builder()
                    .url(host.url + request.getApiUrl())
                    .post(RequestBody.create(JSON, json))
                    .build();
            // try-with-resources closes the response, and with it the body, on every exit.
            try (Response response = client.newCall(httpRequest).execute()) {
                if (!response.isSuccessful()) {
                    throw new HttpAccessException(response.code(), Constant.Message.HTTP_STATUS_ERROR);
                }
                return response.body().string();
            } catch (IOException e) {
                LogUtil.Network.w(TAG, host.url + ": " + e);
            }
        }
        // Reached once every host has failed, or at once if the default host list is empty.
        throw new HttpAccessException(-4, Constant.Message.HTTP_CONNECT_ERROR);
    }

    /**
     * 下载文件
     *
     * @return true：文件已写入path
     */
    public boolean doDownload(String url, String path) {
        // Uses mClient directly, so the per-host timeouts of doPost do not apply here.
        Request request = new Request.Builder().url(url).build();
        try (Response response = mClient.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                LogUtil.Network.w(TAG, url + ": " + response.code());
                return false;
            }
            // Written beside the target first, so a broken download leaves no file at path.
            File part = new File(path + ".part");
            try (InputStream in = response.body().byteStream();
                 OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
            // The result is that of the rename, so a rename that fails also gives false.
            return part.renameTo(new File(path));
        } catch (IOException e) {
            LogUtil.Network.w(TAG, url + ": " + e);
            return false;
        }
    }
}
