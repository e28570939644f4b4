// Stand-in for the passport's servers (sign-in and push options): an HTTPS server on this machine's loopback, port 443.
// The hosts that the SDK's settings name are pointed at this machine through the JVM's jdk.net.hosts.file; its TLS key
// is the keystore that the build makes (system property sdk.server.keystore).
package com.soldevel.passport.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class PassportServer {
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static HttpsServer s_Server;
    private static final Map<String, String> s_AppKeys = new HashMap<>();
    private static final Map<String, Integer> s_DeviceUids = new HashMap<>();
    private static int s_NextUid = 100001;

    /** Starts the server once and registers the app (its key checks every request's sig). */
    public static synchronized void start(String appId, String appKey) throws Exception {
        s_AppKeys.put(appId, appKey);
        if (s_Server != null) {
            return;
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("sdk.server.keystore"))) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/passport/signin", new Handler(false));
        server.createContext("/opts/data.php", new Handler(true));
        server.start();
        s_Server = server;
    }

    private static final class Handler implements HttpHandler {
        private final boolean m_Push;

        Handler(boolean push) {
            m_Push = push;
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String reply = answer(exchange.getRequestURI().getRawQuery());
            byte[] body = reply.getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }

        private String answer(String query) throws IOException {
            int at = query == null ? -1 : query.lastIndexOf("&sig=");
            if (at < 0) {
                return "{\"code\":1,\"msg\":\"no sig\"}";
            }
            String signed = query.substring(0, at);
            Map<String, String> params = new HashMap<>();
            for (String pair : signed.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            String appKey = s_AppKeys.get(params.get("appid"));
            if (appKey == null || !md5(signed + appKey).equals(query.substring(at + 5))) {
                return "{\"code\":1,\"msg\":\"bad sig\"}";
            }
            String device = params.get("device_id");
            synchronized (PassportServer.class) {
                if (m_Push) {
                    return "{\"code\":0,\"device_id\":\"" + device + "\",\"known_device\":" + s_DeviceUids.containsKey(device) + ",\"push\":1}";
                }
                Integer uid = s_DeviceUids.get(device);
                if (uid == null) {
                    uid = s_NextUid++;
                    s_DeviceUids.put(device, uid);
                }
                return "{\"code\":0,\"uid\":" + uid + ",\"uname\":\"player" + uid + "\",\"sid\":\"" + UUID.randomUUID() + "\",\"guest\":true}";
            }
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
