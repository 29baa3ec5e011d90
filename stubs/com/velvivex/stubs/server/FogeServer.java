/*
 * STAND-IN for the app's own server (the real one can't be had here). Not the product's server: a plain
 * loopback HTTP server on okhttp's MockWebServer that answers each endpoint the app calls (the keys in
 * UrlKey) from data.json and the tiny files in res/ beside this file, applies paging and search, and keeps
 * what the app sends in memory (ServerState). The app reaches it only through its own URL configuration:
 * pointApp(context) writes the URL map that UrlManager caches (SP CACHE_URL_CONFIG), every key pointing
 * at this server's loopback URL.
 */
package com.velvivex.stubs.server;

import android.content.Context;

import com.google.gson.Gson;
import com.velvivex.base.net.UrlKey;
import com.velvivex.base.utils.SPUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class FogeServer {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private static FogeServer sInstance;

    private MockWebServer mServer;
    private ServerState mState;

    public static synchronized FogeServer get() {
        if (sInstance == null) {
            sInstance = new FogeServer();
        }
        return sInstance;
    }

    /** Starts on a free loopback port (once) with the data of data.json, and returns the base URL. */
    public synchronized String start() throws IOException {
        if (mServer == null) {
            Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
            MockWebServer server = new MockWebServer();
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    return handle(request);
                }
            });
            server.start(InetAddress.getLoopbackAddress(), 0);
            mServer = server;
            mState = new ServerState(getBaseUrl());
        }
        return getBaseUrl();
    }

    /** Starts the server and points the app's URL configuration at it. */
    public String startAndPoint(Context context) throws IOException {
        start();
        pointApp(context);
        return getBaseUrl();
    }

    /** Stops the server; a later start() begins again from data.json. */
    public synchronized void shutdown() {
        if (mServer != null) {
            try {
                mServer.shutdown();
            } catch (IOException ignored) {
            }
            mServer = null;
            mState = null;
        }
    }

    public synchronized String getBaseUrl() {
        String url = mServer.url("/").toString();
        return url.substring(0, url.length() - 1);
    }

    /** Every URL key the app knows, each pointing at this server. */
    public Map<String, String> getUrlMap() {
        Map<String, String> map = new HashMap<>();
        for (String key : UrlKey.defaultUrls.keySet()) {
            map.put(key, getBaseUrl() + "/" + key);
        }
        return map;
    }

    /** Writes the URL map that UrlManager caches, so every key of the app reaches this server. */
    public void pointApp(Context context) {
        SPUtils.put(context, SPUtils.KEY.CACHE_URL_CONFIG, new Gson().toJson(getUrlMap()));
    }

    public synchronized ServerState getState() {
        return mState;
    }

    private MockResponse handle(RecordedRequest request) {
        ServerState state = getState();
        HttpUrl url = request.getRequestUrl();
        if (state == null || url == null) {
            return new MockResponse().setResponseCode(503);
        }
        List<String> segments = url.pathSegments();
        String first = segments.isEmpty() ? "" : segments.get(0);
        try {
            if ("res".equals(first) && segments.size() > 1) {
                return state.fileResponse(state.readResource(segments.get(1)), segments.get(1));
            }
            if ("up".equals(first) && segments.size() > 1) {
                return state.fileResponse(state.getUpload(segments.get(1)), segments.get(1));
            }
            Map<String, String> fields = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            for (String name : url.queryParameterNames()) {
                fields.put(name, url.queryParameter(name));
            }
            readBody(request, fields, files);
            return state.handle(first, fields, files);
        } catch (Exception e) {
            return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
        }
    }

    private static void readBody(RecordedRequest request, Map<String, String> fields, Map<String, byte[]> files)
            throws Exception {
        String type = request.getHeader("Content-Type");
        if (type == null || request.getBodySize() <= 0) {
            return;
        }
        byte[] body = request.getBody().readByteArray();
        if (type.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : new String(body, UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        } else if (type.startsWith("multipart/")) {
            int b = type.indexOf("boundary=");
            if (b >= 0) {
                readMultipart(body, type.substring(b + "boundary=".length()).replace("\"", ""), fields, files);
            }
        }
    }

    /** Splits a multipart body: parts with a file name go to files, the others to fields. */
    private static void readMultipart(byte[] body, String boundary, Map<String, String> fields,
                                      Map<String, byte[]> files) {
        byte[] delimiter = ("--" + boundary).getBytes(UTF_8);
        byte[] headerEnd = "\r\n\r\n".getBytes(UTF_8);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, delimiter, start);
            int headersEnd = indexOf(body, headerEnd, start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, UTF_8);
            int contentStart = headersEnd + headerEnd.length;
            byte[] content = new byte[Math.max(0, next - 2 - contentStart)];
            System.arraycopy(body, contentStart, content, 0, content.length);
            Matcher name = NAME.matcher(headers);
            if (name.find()) {
                if (FILENAME.matcher(headers).find()) {
                    files.put(name.group(1), content);
                } else {
                    fields.put(name.group(1), new String(content, UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
