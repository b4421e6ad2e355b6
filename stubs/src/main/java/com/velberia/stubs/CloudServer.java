/* Stand-in for the cloud file store that the cloud-file screens talk to (filemanager.FileCloudHandler: private group, file list, upload request, upload, add file, download url, file link, link download, logout), and for its sign-in page, which no registry serves: a small working replacement on loopback (JDK HttpServer, free port) that keeps the files it is given in memory, lists them and hands them back. session() is the reply the sign-in page gives; signed requests must carry its access id. Runs and tests point the setting "velberia.server" (email.statistics.URLMap.resolve) at url(). */
package com.velberia.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class CloudServer extends LoopbackServer {

    /** One stored file of a group (the user's private group is 1). */
    public static class Entry {
        public long id;
        public long group;
        public String name;
        public byte[] data;
        public String sha1;
        public long mtime = 1767225600L;
    }

    public static final String ACCESS_ID = "cloud-access-1";
    private static final long PRIVATE_GROUP = 1;

    /** The files, by id. */
    public final Map<Long, Entry> files = new LinkedHashMap<Long, Entry>();
    /** Requests received ("METHOD path"), in order. */
    public final List<String> requests = new ArrayList<String>();

    private final Map<String, byte[]> stored = new LinkedHashMap<String, byte[]>();
    private long nextId = 100;
    private boolean signedIn = true;

    /** Starts on a free port of 127.0.0.1. */
    public static CloudServer start() throws IOException {
        CloudServer cloud = new CloudServer();
        cloud.listen();
        return cloud;
    }

    /** The session the sign-in page hands back for this user (the login callback's JSON). */
    public String session(long userId, String nickname) {
        signedIn = true;
        return "{\"result\":\"ok\",\"accessid\":\"" + ACCESS_ID + "\",\"secretkey\":\"k1\",\"secret_key\":\"k1\","
                + "\"wps_sid\":\"sid1\",\"wps_sid_expire\":0,\"user\":{\"userid\":\"" + userId
                + "\",\"nickname\":\"" + nickname + "\",\"pic\":\"\"}}";
    }

    /** Puts a file into the user's private group; returns its id. */
    public synchronized long add(String name, byte[] data) {
        return add(PRIVATE_GROUP, name, data).id;
    }

    private Entry add(long group, String name, byte[] data) {
        Entry entry = new Entry();
        entry.id = nextId++;
        entry.group = group;
        entry.name = name;
        entry.data = data;
        entry.sha1 = sha1(data);
        files.put(entry.id, entry);
        return entry;
    }

    private static String sha1(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA1").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject info(Entry entry) throws Exception {
        return new JSONObject().put("fileid", entry.id).put("fname", entry.name).put("ftype", "file")
                .put("mtime", entry.mtime).put("fsize", entry.data.length).put("fsha", entry.sha1);
    }

    private JSONObject ok() throws Exception {
        return new JSONObject().put("result", "ok");
    }

    private JSONObject list(long group) throws Exception {
        JSONArray array = new JSONArray();
        for (Entry entry : files.values()) {
            if (entry.group == group) {
                array.put(info(entry));
            }
        }
        return ok().put("files", array);
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        byte[] body = read(exchange.getRequestBody());
        int status = 200;
        Object reply;
        synchronized (this) {
            requests.add(method + " " + exchange.getRequestURI());
            try {
                Matcher m;
                String auth = exchange.getRequestHeaders().getFirst("Authorization");
                boolean unsigned = path.startsWith("/upload/") || path.startsWith("/content/")
                        || path.matches("/api/links/[^/]+/download");
                if (!unsigned && (!signedIn || auth == null || !auth.startsWith("WPS-2:" + ACCESS_ID + ":"))) {
                    status = 401;
                    reply = new JSONObject().put("result", "InvalidAccessId");
                } else if (path.equals("/api/groups/private")) {
                    reply = ok().put("group", new JSONObject().put("groupid", String.valueOf(PRIVATE_GROUP)));
                } else if ((m = Pattern.compile("/api/groups/(\\d+)/files").matcher(path)).matches()) {
                    long group = Long.parseLong(m.group(1));
                    if (method.equals("GET")) {
                        reply = list(group);
                    } else {
                        JSONObject add = new JSONObject(new String(body, StandardCharsets.UTF_8));
                        byte[] data = stored.remove(add.getString("storid"));
                        if (data == null) {
                            status = 404;
                            reply = new JSONObject().put("result", "NoSuchStore");
                        } else {
                            reply = ok().put("fileinfo", info(add(group, add.getString("name"), data)));
                        }
                    }
                } else if (path.equals("/api/files/upload/request")) {
                    JSONObject request = new JSONObject(new String(body, StandardCharsets.UTF_8));
                    long group = request.getLong("groupid");
                    reply = ok().put("upload_url", url() + "/upload/" + (nextId++));
                    for (Entry entry : files.values()) {
                        if (entry.group == group && entry.name.equals(request.getString("name"))) {
                            reply = ((JSONObject) reply).put("result", "nameExist")
                                    .put("fileinfos", new JSONArray().put(info(entry)));
                        }
                    }
                } else if (path.startsWith("/upload/")) {
                    byte[] data = filePart(exchange.getRequestHeaders().getFirst("Content-Type"), body);
                    String store = "store" + path.substring("/upload/".length());
                    stored.put(store, data);
                    reply = ok().put("size", data.length).put("sha1", sha1(data)).put("i", store);
                } else if ((m = Pattern.compile("/api/files/(\\d+)/download").matcher(path)).matches()
                        && files.containsKey(Long.parseLong(m.group(1)))) {
                    reply = ok().put("fileinfo", new JSONObject().put("url", url() + "/content/" + m.group(1)));
                } else if ((m = Pattern.compile("/api/links/(\\d+)").matcher(path)).matches()
                        && files.containsKey(Long.parseLong(m.group(1)))) {
                    Entry entry = files.get(Long.parseLong(m.group(1)));
                    reply = ok().put("lightlink", new JSONObject().put("url", url() + "/content/" + entry.id)
                            .put("sid", "s" + entry.id).put("ctime", entry.mtime));
                } else if ((m = Pattern.compile("/api/links/s(\\d+)/download").matcher(path)).matches()
                        && files.containsKey(Long.parseLong(m.group(1)))) {
                    reply = ok().put("fileinfo", new JSONObject().put("url", url() + "/content/" + m.group(1)));
                } else if ((m = Pattern.compile("/content/(\\d+)").matcher(path)).matches()
                        && files.containsKey(Long.parseLong(m.group(1)))) {
                    reply = files.get(Long.parseLong(m.group(1))).data;
                } else if (path.equals("/api/auth/forcelogout")) {
                    signedIn = false;
                    reply = ok();
                } else {
                    status = 404;
                    reply = new JSONObject().put("result", "NotFound");
                }
            } catch (Exception e) {
                status = 400;
                reply = "{\"result\":\"BadRequest\"}";
            }
        }
        byte[] bytes = reply instanceof byte[] ? (byte[]) reply : reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type",
                reply instanceof byte[] ? "application/octet-stream" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** The content of the first part of a multipart body. */
    private static byte[] filePart(String contentType, byte[] body) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n", text.indexOf(boundary)) + 4;
        int end = text.indexOf("\r\n" + boundary, start);
        return text.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
    }
}
