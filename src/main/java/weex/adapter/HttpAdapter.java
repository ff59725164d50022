/*
 * Runs Weex network requests on the io executor and reports start, headers and finish to the
 * listener from that background thread. The body is sent as UTF-8. The status code is always
 * written to the response, but only 2xx responses carry body bytes; other codes keep the server's
 * reason phrase in errorMsg.
 */
package weex.adapter;

import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;
import com.jalnelix.android.lib.executor.VExecutorManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Weex 网络适配器：在后台线程用 HttpURLConnection 发出请求，paramMap 作为请求头
 */
public class HttpAdapter implements IWXHttpAdapter {

    @Override
    public void sendRequest(final WXRequest request, final OnHttpListener listener) {
        VExecutorManager.INSTANCE.io().execute(new Runnable() {
            @Override
            public void run() {
                WXResponse response = new WXResponse();
                // onHttpStart fires before any connection attempt. Every failure inside the try
                // ends in the catch block, so onHttpFinish follows exactly once.
                listener.onHttpStart();
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
                    // The same timeoutMs limits both connecting and each read.
                    connection.setConnectTimeout(request.timeoutMs);
                    connection.setReadTimeout(request.timeoutMs);
                    // A null method defaults to GET, and other methods are uppercased, e.g. "post"
                    // becomes POST.
                    connection.setRequestMethod(request.method == null ? "GET" : request.method.toUpperCase());
                    if (request.paramMap != null) {
                        for (Map.Entry<String, String> entry : request.paramMap.entrySet()) {
                            connection.setRequestProperty(entry.getKey(), entry.getValue());
                        }
                    }
                    if (request.body != null) {
                        // setDoOutput must come before getOutputStream. The body is written before
                        // getResponseCode, which completes the exchange.
                        connection.setDoOutput(true);
                        try (OutputStream out = connection.getOutputStream()) {
                            out.write(request.body.getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    int code = connection.getResponseCode();
                    // Headers are reported for every status, errors included, before any body is
                    // read.
                    listener.onHeadersReceived(code, connection.getHeaderFields());
                    response.statusCode = String.valueOf(code);
                    if (code >= 200 && code < 300) {
                        response.originalData = readAll(connection.getInputStream());
                    } else {
                        response.errorMsg = connection.getResponseMessage();
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    // Any failure, such as a malformed URL or a timeout, is reported as status
                    // "-1" with the exception message, which can be null.
                    response.statusCode = "-1";
                    response.errorMsg = e.getMessage();
                }
                listener.onHttpFinish(response);
            }
        });
    }

    /**
     * Copies the stream into memory in 4 KB chunks and closes it even if a read fails.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        try {
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }
}
