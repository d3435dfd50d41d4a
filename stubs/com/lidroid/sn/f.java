// Stand-in for the obfuscated copy of the xUtils 2 library (com.lidroid.xutils) the glucose SDK was built with; not served by a registry.
// HttpUtils: the request runs on its own thread over HttpURLConnection; the callback gets the body as a
// string on the main thread, or the failure (an HTTP status other than 2xx, or no answer).
package com.lidroid.sn;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.sn.b.c_2;
import com.lidroid.sn.c.g;
import com.lidroid.sn.c.i;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class f {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    @SuppressWarnings("unchecked")
    public <T> void a(final com.lidroid.sn.c.b.d_2 method, final String url, final g params, final com.lidroid.sn.c.a.d_2<T> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status = -1;
                String text;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    conn.setRequestMethod(method.name());
                    for (Map.Entry<String, String> h : params.headers.entrySet()) {
                        conn.setRequestProperty(h.getKey(), h.getValue());
                    }
                    if (params.body != null) {
                        conn.setDoOutput(true);
                        try (OutputStream out = conn.getOutputStream()) {
                            params.body.writeTo(out);
                        }
                    }
                    status = conn.getResponseCode();
                    InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    if (in != null) {
                        byte[] b = new byte[4096];
                        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
                        in.close();
                    }
                    text = buf.toString("UTF-8");
                } catch (Exception e) {
                    text = String.valueOf(e.getMessage());
                }
                final int code = status;
                final String body = text;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code >= 200 && code < 300) {
                            callback.a(new i<T>((T) body, code));
                        } else {
                            callback.a(new c_2(code, body), body);
                        }
                    }
                });
            }
        }).start();
    }
}
