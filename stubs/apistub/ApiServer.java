/*
 * Stand-in for the app's API servers, run on 127.0.0.1 by the start (AppStart) and the tests:
 * - POST v3/list        the server list (ApiClient.fetchServerList), Base64 of DES-CBC of gzip of
 *                       list.json, only for the day's token header;
 * - GET  <file>.o       the encoded VPN profile named by the list's down_url (profile.txt);
 * - GET  vpn_cfg/vpn_cfg.json  the CN-server flag (ApiClient.fetchCnServerFlag);
 * - POST v1/wle/get     the JSON events (ApiClient.postEvent), recorded for the tests.
 * The data files list.json and profile.txt are read from the folder named by the system property
 * apistub.dir, by default stubs/apistub under the working folder (the project's folder).
 * applySettings() points the app at this server through the api.* system properties.
 */
package apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ApiServer {

    /** Key and IV the app decodes the list with (SplashActivity). */
    public static final String LIST_KEY = "YOUR_KEY";
    public static final String LIST_IV = "YOUR_IV_";
    /** Key and IV the app decodes a profile with (MainActivity.applyEncodedProfile). */
    public static final String PROFILE_KEY = "YOUR_DES_KEY";
    public static final String PROFILE_IV = "YOUR_DIV";

    private static final Pattern APP_VERSION = Pattern.compile("(\"app_version\"\\s*:\\s*)[-0-9.eE+]+");
    private static final Pattern DOWN_URL = Pattern.compile("\"down_url\"\\s*:\\s*\"[^\"]*/([^\"/]+)\"");

    private final HttpServer server;
    private final ExecutorService executor;
    private final String listTemplate;
    private final String profileName;
    private final String profileText;

    private volatile Double appVersion;
    private volatile boolean cnServerOpen;
    private volatile boolean failList;
    private volatile boolean failProfile;

    private final AtomicInteger listRequests = new AtomicInteger();
    private final AtomicInteger listRefused = new AtomicInteger();
    private final AtomicInteger profileRequests = new AtomicInteger();
    private final AtomicInteger cnRequests = new AtomicInteger();
    private final List<String> events = new ArrayList<>();

    public static ApiServer start() throws IOException {
        return start(0);
    }

    /** Starts on 127.0.0.1 and the given port (0 picks a free one). */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    private ApiServer(int port) throws IOException {
        Path dir = Paths.get(System.getProperty("apistub.dir",
                Paths.get(System.getProperty("user.dir"), "stubs", "apistub").toString()));
        listTemplate = new String(Files.readAllBytes(dir.resolve("list.json")), StandardCharsets.UTF_8);
        profileText = new String(Files.readAllBytes(dir.resolve("profile.txt")), StandardCharsets.UTF_8);
        Matcher m = DOWN_URL.matcher(listTemplate);
        if (!m.find()) {
            throw new IOException("list.json has no down_url ending in a file name");
        }
        profileName = m.group(1);

        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/v3/list", this::list);
        server.createContext("/vpn_cfg/vpn_cfg.json", this::cnFlag);
        server.createContext("/v1/wle/get", this::event);
        server.createContext("/", this::profile);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "apistub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Points the app at this server. */
    public void applySettings() {
        System.setProperty("api.list.base", baseUrl());
        System.setProperty("api.cn.url", baseUrl() + "vpn_cfg/vpn_cfg.json");
        System.setProperty("api.event.url", baseUrl() + "v1/wle/get");
    }

    /** Overrides list.json's app_version. */
    public void setAppVersion(double version) {
        appVersion = version;
    }

    public void setCnServerOpen(boolean open) {
        cnServerOpen = open;
    }

    /** The list answers 500 while set. */
    public void setFailList(boolean fail) {
        failList = fail;
    }

    /** The profile answers 404 while set. */
    public void setFailProfile(boolean fail) {
        failProfile = fail;
    }

    /** List requests received, refused ones included. */
    public int listRequests() {
        return listRequests.get();
    }

    /** List requests refused for a wrong or missing token. */
    public int listRefused() {
        return listRefused.get();
    }

    public int profileRequests() {
        return profileRequests.get();
    }

    public int cnRequests() {
        return cnRequests.get();
    }

    /** Bodies of the events posted so far, oldest first. */
    public List<String> events() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    public String profileName() {
        return profileName;
    }

    public String profileText() {
        return profileText;
    }

    /** The token the app sends today: md5 hex of "qc_" + local yyyy-MM-dd + "_vpn". */
    public static String todayToken() {
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(("qc_" + day + "_vpn").getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Base64 (one line) of DES/CBC/PKCS5Padding of gzip of text: the app's wire encoding. */
    public static String encode(String text, String key, String iv) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
                gzip.write(text.getBytes(StandardCharsets.UTF_8));
            }
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes())),
                    new IvParameterSpec(iv.getBytes()));
            return Base64.getEncoder().encodeToString(cipher.doFinal(bytes.toByteArray()));
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The list JSON as served to a caller at the given address. */
    public String listJson(String callerIp) {
        String json = listTemplate.replace("{port}", String.valueOf(port())).replace("{ip}", callerIp);
        Double version = appVersion;
        if (version != null) {
            json = APP_VERSION.matcher(json).replaceFirst("$1" + version);
        }
        return json;
    }

    private void list(HttpExchange ex) throws IOException {
        listRequests.incrementAndGet();
        if (!"POST".equals(ex.getRequestMethod()) || !todayToken().equals(ex.getRequestHeaders().getFirst("token"))) {
            listRefused.incrementAndGet();
            send(ex, 403, null, null);
        } else if (failList) {
            send(ex, 500, null, null);
        } else {
            String ip = ex.getRemoteAddress().getAddress().getHostAddress();
            send(ex, 200, "text/plain", encode(listJson(ip), LIST_KEY, LIST_IV));
        }
    }

    private void profile(HttpExchange ex) throws IOException {
        if (!"GET".equals(ex.getRequestMethod()) || !ex.getRequestURI().getPath().equals("/" + profileName)) {
            send(ex, 404, null, null);
            return;
        }
        profileRequests.incrementAndGet();
        if (failProfile) {
            send(ex, 404, null, null);
        } else {
            send(ex, 200, "application/octet-stream", encode(profileText, PROFILE_KEY, PROFILE_IV));
        }
    }

    private void cnFlag(HttpExchange ex) throws IOException {
        cnRequests.incrementAndGet();
        send(ex, 200, "application/json", "{\"is_open_cn_server\": " + cnServerOpen + "}");
    }

    private void event(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            send(ex, 405, null, null);
            return;
        }
        String body;
        try (InputStream in = ex.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        synchronized (events) {
            events.add(body);
        }
        send(ex, 200, "application/json", "{\"code\":0}");
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        if (body == null) {
            ex.sendResponseHeaders(code, -1);
        } else {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
        ex.close();
    }
}
