/*
 * Copies the User-Agent held by the application's toolNet onto every outgoing Spring request, then
 * hands the request on down the interceptor chain.
 */
package com.pritetro.android.util;

import com.pritetro.android.MyApplication;

import java.io.IOException;

import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

/**
 * 每个请求都经过这里：加上MyApplication通过toolNet.setHeader设置的User-Agent
 */
public class NetInterceptor implements ClientHttpRequestInterceptor {

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
        MyApplication app = MyApplication.getInstance();
        // A missing application or toolNet gives null, so the request goes out with whatever
        // User-Agent it already carried instead of failing.
        String userAgent = (app == null || app.toolNet == null) ? null : app.toolNet.getHeader("User-Agent");
        if (userAgent != null) {
            request.getHeaders().set("User-Agent", userAgent);
        }
        return execution.execute(request, body);
    }
}
