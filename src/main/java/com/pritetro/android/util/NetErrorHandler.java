/*
 * Logs each failed REST call with its full exception and asks the injected application to show a
 * toast; AndroidAnnotations calls onRestClientExceptionThrown when a request made through the REST
 * client throws.
 */
package com.pritetro.android.util;

import android.util.Log;

import com.pritetro.android.MyApplication;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;
import org.androidannotations.rest.spring.api.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;

/**
 * 网络请求出错时的统一处理：记录日志并提示用户。出错的请求返回null。
 */
@EBean
public class NetErrorHandler implements RestErrorHandler {
    private static final String TAG = "NetErrorHandler";

    @App
    MyApplication app;

    @Override
    public void onRestClientExceptionThrown(NestedRuntimeException e) {
        Log.e(TAG, "request failed: " + e.getMessage(), e);
        app.setToast("对不起，网络正在开小差");
    }
}
