/*
 * Runs HTTP GET and POST calls with OkHttp, each on a new thread, and reports the outcome to an
 * HttpRspListener as a code plus a text result. It also reads the device's active network from
 * ConnectivityManager. Both request methods report an empty or null URL on the caller's thread,
 * before any thread starts. Every other result arrives on the worker thread, so a listener must
 * switch threads before touching UI. The codes are 200 with the body, 101 for a bad argument, 102
 * for an exception, and 201 for an unsuccessful GET status.
 */
package com.telmenia.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NetUtil {
    private static final String TAG = "NetUtil";

    public final static int NETTYPE_WIFI = 1;
    public final static int NETTYPE_CMWAP = 2;
    public final static int NETTYPE_CMNET = 3;
    /**
     * NETTYPE_MOBILE shares the value 2 with NETTYPE_CMWAP, so getNetworkType's result cannot tell
     * them apart; NETTYPE_CMNET is never returned here.
     */
    public final static int NETTYPE_MOBILE = 2;

    public static void httpGet(final String url, final NetUtil.HttpRspListener listener) {

        // The listener is called synchronously and the method returns without starting a thread.
        if (url == null || url.length() == 0) {
            NativeUtil.eLog(TAG, "httpGet, url is null");
            listener.onResponse(101, ""); // 参数错误
            return;
        }

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder().url(url).build();
                    NativeUtil.iLog(TAG, "url = " + url);
                    Response response = client.newCall(request).execute();
                    // isSuccessful is true only for 2xx statuses; any other status closes the
                    // response and yields 201 "error" without reading the body.
                    if (!response.isSuccessful()) {
                        NativeUtil.eLog(TAG, "Unexpected code " + response);
                        response.close();
                        listener.onResponse(201, "error");
                    } else {
                        // string() reads the whole body into memory and closes it.
                        String ret = response.body().string();
                        NativeUtil.iLog(TAG, "ret = "+ ret);
                        listener.onResponse(200, ret);
                    }
                } catch (Exception e) {
                    // Covers connection and read failures from execute() and string(), reported as
                    // 102.
                    listener.onResponse(102, "error"); // 联网错误
                }
            }
        }).start();
    }

    public static void httpPost(final String url, final String entity, final NetUtil.HttpRspListener listener) {

        if (url == null || url.length() == 0) {
            NativeUtil.eLog(TAG, "httpPost, url is null");
            listener.onResponse(101, ""); // 参数错误
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    NativeUtil.iLog(TAG, "url = " + url + ", data = " + entity);
                    OkHttpClient client = new OkHttpClient();
                    MediaType JSON_MEDIA = MediaType.parse("application/json; charset=utf-8");
                    Request request = new Request.Builder().addHeader("Content-type", "application/json").url(url)
                            .post(RequestBody.create(JSON_MEDIA, entity)).build();
                    Response response = client.newCall(request).execute();
                    // The HTTP status is not examined here, so any response whose body reads
                    // successfully is passed on with 200, including non-2xx ones.
                    String ret = response.body().string();
                    NativeUtil.iLog(TAG, "ret = " + ret);
                    listener.onResponse(200, ret);
                } catch (Exception e) {
                    NativeUtil.eLog(TAG, "联网错误" + e.getMessage());
                    listener.onResponse(102, "error");
                }
            }
        }).start();
    }

    /**
     * 检查网络是否可用
     * 
     * @param context Context
     * @return 可用返回true，否则返回false
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // isConnectedOrConnecting also counts a network that is still being set up as available;
        // no active network gives false.
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    /**
     * 获取网络类型
     * 
     * @param context
     * @return 1为WIFI连接，2为MOBILE连接，其他情况返回0
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo == null) {
            return 0;
        }
        // Only mobile and Wi-Fi are mapped; any other type falls through to 0, as does having no
        // active network.
        int type = networkInfo.getType();
        if (type == ConnectivityManager.TYPE_MOBILE) {
            return NETTYPE_MOBILE;

        } else if (type == ConnectivityManager.TYPE_WIFI) {
            return NETTYPE_WIFI;
        }

        return 0;
    }

    /**
     * code takes the values used above; result is the body text for 200, "" for 101 and "error"
     * for 102 and 201.
     */
    public interface HttpRspListener {
        void onResponse(int code, String result);
    }
}
