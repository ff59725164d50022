// Stand-in for the maker's API-gateway client: POSTs each call as JSON to the gateway named by
// the system property thor.gateway.url.
package com.jalnelix.android.lib.protocol.thor;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalnelix.android.lib.executor.VExecutorManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class ThorManager {
    private static final ThorManager INSTANCE = new ThorManager();

    public static ThorManager getInstance() {
        return INSTANCE;
    }

    /** A service whose @ThorApi methods each send their non-callback argument as the request. */
    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                ThorApi api = method.getAnnotation(ThorApi.class);
                ThorBuilder builder = ThorBuilder.newThorBuilder()
                        .setScope(api.scope()).setName(api.name()).setVersion(api.version());
                ThorCallback<?> callback = null;
                Type[] types = method.getGenericParameterTypes();
                for (int i = 0; i < types.length; i++) {
                    if (args[i] instanceof ThorCallback) {
                        callback = (ThorCallback<?>) args[i];
                        if (types[i] instanceof ParameterizedType) {
                            builder.setType(((ParameterizedType) types[i]).getActualTypeArguments()[0]);
                        }
                    } else {
                        builder.request = args[i];
                    }
                }
                executeAPIAsync(builder, callback);
                return null;
            }
        });
    }

    public <T> void executeAPIAsync(final ThorBuilder builder, final ThorCallback<T> callback) {
        VExecutorManager.INSTANCE.io().execute(new Runnable() {
            @Override
            public void run() {
                Runnable answer;
                try {
                    JSONObject reply = JSON.parseObject(post(builder));
                    JSONObject status = reply.getJSONObject("status");
                    final int code = status == null ? -1 : status.getIntValue("code");
                    final String message = status == null ? "no status" : status.getString("message");
                    if (code == 0) {
                        final T result = convert(reply.get("result"), builder.type != null ? builder.type : typeOf(callback));
                        answer = new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(new ThorStatus(code, message), result);
                            }
                        };
                    } else {
                        answer = failure(callback, new ThorException(code, message));
                    }
                } catch (Exception e) {
                    answer = failure(callback, new ThorException(-1, e.toString()));
                }
                if (callback == null) {
                    return;
                }
                if (builder.callbackOnUI) {
                    new Handler(Looper.getMainLooper()).post(answer);
                } else {
                    answer.run();
                }
            }
        });
    }

    private static String post(ThorBuilder builder) throws Exception {
        String base = System.getProperty("thor.gateway.url", "http://127.0.0.1:8080");
        HttpURLConnection conn = (HttpURLConnection) new URL(base + "/" + builder.scope + "/" + builder.name
                + "/" + builder.version).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(JSON.toJSONString(builder.request == null ? new HashMap<>() : builder.request).getBytes("UTF-8"));
        }
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new Exception("HTTP " + conn.getResponseCode());
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        try (InputStream in = conn.getInputStream()) {
            for (int n; (n = in.read(buf)) != -1; ) {
                body.write(buf, 0, n);
            }
        }
        return body.toString("UTF-8");
    }

    private static Runnable failure(final ThorCallback<?> callback, final ThorException e) {
        return new Runnable() {
            @Override
            public void run() {
                callback.onFailure(e);
            }
        };
    }

    private static Type typeOf(ThorCallback<?> callback) {
        if (callback != null) {
            for (Type t : callback.getClass().getGenericInterfaces()) {
                if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == ThorCallback.class) {
                    return ((ParameterizedType) t).getActualTypeArguments()[0];
                }
            }
        }
        return Object.class;
    }

    /** String: the result's text (JSON text unless it is a string); other types through fastjson. */
    @SuppressWarnings("unchecked")
    private static <T> T convert(Object result, Type type) {
        if (result == null || type == Object.class) {
            return (T) result;
        }
        if (type == String.class) {
            return (T) (result instanceof String ? result : JSON.toJSONString(result));
        }
        return JSON.parseObject(JSON.toJSONString(result), type);
    }
}
