/* Stand-in for the circle server (the work-social feed: articles, comments, praise) that circle.data.CircleSyncHandler talks to, which no registry serves: a small working replacement on loopback (JDK HttpServer, free port) that keeps the articles in memory, lists their ids by update or create time, hands them out by id with their comments and praise, and keeps the comments and praise it is sent (a comment it holds comes back with its article and in the comment list; a deleted one comes back with status 1). It keeps the notices it is given for a user (what others did, as the notice list shows them), hands out a user's notices since a time, and drops them when the user clears the notification list (/api/praise/notification/clear, on the same host). Banners, plates, votes, unread counts and shares get an empty success. Requests must be signed as KingsoftHttpUtils signs them (time, sign) and name their user ("user"); the access key is not checked, as the path that hands out its algorithm is hidden. Runs and tests point the setting "velberia.server" (URLMapController.hostUrl) at url(). */
package com.velberia.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class CircleServer extends LoopbackServer {

    /** One article of the feed, with what the users did to it. */
    public static class Article {
        public long id;
        public String user;
        public int type;
        public String title;
        public String content;
        public long createTime;
        public long updateTime;
        public final List<Comment> comments = new ArrayList<Comment>();
        public final Set<String> praises = new LinkedHashSet<String>();
        public final Set<String> unpraises = new LinkedHashSet<String>();
    }

    /** One comment ("discuss") on an article. */
    public static class Comment {
        public long id;
        public String user;
        public String content;
        public long replyId;
        public long createTime;
        public boolean deleted;
    }

    /** One notice to a user of what another user did (type as the notice list shows it: 1 a vote published, 5 a reply ...). */
    public static class Notice {
        public long id;
        public String user;
        public String fromUser;
        public int type;
        public long articleId;
        public String content;
        public String operationContent;
        public long createTime;
    }

    /** The notices not cleared, in order. */
    public final List<Notice> notices = new ArrayList<Notice>();

    /** The articles, by id. */
    public final Map<Long, Article> articles = new LinkedHashMap<Long, Article>();
    /** Requests received ("METHOD path"), in order. */
    public final List<String> requests = new ArrayList<String>();

    private long nextId = 1;
    private long lastTime;

    /** Starts on a free port of 127.0.0.1. */
    public static CircleServer start() throws IOException {
        CircleServer circle = new CircleServer();
        circle.listen();
        return circle;
    }

    /** An article as another user posts it (type as the feed shows it: 1 dynamic, 4 plain, 5 to 9 news ...); returns its id. */
    public synchronized long post(String user, int type, String title, String content) {
        Article article = new Article();
        article.id = nextId++;
        article.user = user;
        article.type = type;
        article.title = title;
        article.content = content;
        article.createTime = article.updateTime = now();
        articles.put(article.id, article);
        return article.id;
    }

    /** A notice for user of what fromUser did to an article; returns its id. */
    public synchronized long notice(String user, String fromUser, int type, long articleId, String content, String operationContent) {
        Notice notice = new Notice();
        notice.id = nextId++;
        notice.user = user;
        notice.fromUser = fromUser;
        notice.type = type;
        notice.articleId = articleId;
        notice.content = content;
        notice.operationContent = operationContent;
        notice.createTime = now();
        notices.add(notice);
        return notice.id;
    }

    /** The comments of an article that are not deleted. */
    public synchronized List<Comment> comments(long articleId) {
        List<Comment> result = new ArrayList<Comment>();
        for (Comment comment : articles.get(articleId).comments) {
            if (!comment.deleted) {
                result.add(comment);
            }
        }
        return result;
    }

    /** A time later than every one given before, so each change is seen by the next sync. */
    private long now() {
        lastTime = Math.max(lastTime + 1, System.currentTimeMillis());
        return lastTime;
    }

    private static JSONObject json(Article article) throws Exception {
        JSONArray discusses = new JSONArray();
        for (Comment comment : article.comments) {
            discusses.put(json(comment).put("status", comment.deleted ? 1 : 0));
        }
        JSONArray praises = new JSONArray();
        for (String user : article.praises) {
            praises.put(new JSONObject().put("user", user).put("createTime", article.updateTime));
        }
        JSONArray unpraises = new JSONArray();
        for (String user : article.unpraises) {
            unpraises.put(new JSONObject().put("user", user));
        }
        return new JSONObject().put("id", article.id).put("user", article.user).put("content", article.content)
                .put("type", article.type).put("share", 0).put("url", "").put("title", article.title).put("status", 0)
                .put("createTime", article.createTime).put("updateTime", article.updateTime)
                .put("discusses", discusses).put("praises", praises).put("unpraises", unpraises);
    }

    private static JSONObject json(Comment comment) throws Exception {
        return new JSONObject().put("discussId", comment.id).put("user", comment.user).put("content", comment.content)
                .put("createTime", comment.createTime).put("replyId", comment.replyId);
    }

    /** The ids of the articles changed since end, or else created before start (newest first, at most count). */
    private JSONObject ids(long start, long end, int count) throws Exception {
        List<Article> listed = new ArrayList<Article>();
        for (Article article : articles.values()) {
            if (end > 0 ? article.updateTime >= end : start <= 0 || article.createTime < start) {
                listed.add(0, article);
            }
        }
        JSONArray content = new JSONArray();
        for (Article article : listed.subList(0, Math.min(count, listed.size()))) {
            content.put(new JSONObject().put("articleId", article.id).put("updateTime", article.updateTime)
                    .put("createTime", article.createTime));
        }
        return new JSONObject().put("total", content.length()).put("content", content);
    }

    private Object reply(String path, Map<String, String> p) throws Exception {
        String user = p.get("user");
        Article article = p.containsKey("articleId") ? articles.get(Long.parseLong(p.get("articleId"))) : null;
        if (p.containsKey("articleId") && article == null) {
            return null;
        }
        if (path.endsWith("/dynamic/article/ids")) {
            return ids(Long.parseLong(p.get("start")), Long.parseLong(p.get("end")), Integer.parseInt(p.get("count")));
        } else if (path.endsWith("/dynamic/articles/update/time")) {
            JSONArray content = new JSONArray();
            for (String id : p.get("ids").split(";")) {
                if (articles.containsKey(Long.parseLong(id))) {
                    content.put(json(articles.get(Long.parseLong(id))));
                }
            }
            return new JSONObject().put("total", content.length()).put("content", content);
        } else if (path.endsWith("/comment/article")) {
            JSONArray result = new JSONArray();
            for (String id : p.get("articleIds").split("[;,]")) {
                if (articles.containsKey(Long.parseLong(id.trim()))) {
                    JSONArray content = new JSONArray();
                    for (Comment comment : comments(Long.parseLong(id.trim()))) {
                        content.put(json(comment));
                    }
                    result.put(new JSONObject().put("articleId", Long.parseLong(id.trim()))
                            .put("total", content.length()).put("content", content));
                }
            }
            return result;
        } else if (path.endsWith("/comment/compose")) {
            Comment comment = new Comment();
            comment.id = nextId++;
            comment.user = user;
            comment.content = p.get("content");
            comment.replyId = Long.parseLong(p.get("replyId"));
            comment.createTime = article.updateTime = now();
            article.comments.add(comment);
            return new JSONObject().put("code", 0).put("discussId", comment.id);
        } else if (path.endsWith("/comment/delete")) {
            for (Article each : articles.values()) {
                for (Comment comment : each.comments) {
                    if (comment.id == Long.parseLong(p.get("did")) && comment.user.equals(user) && !comment.deleted) {
                        comment.deleted = true;
                        each.updateTime = now();
                        return new JSONObject().put("code", 0);
                    }
                }
            }
            return new JSONObject().put("code", 100);
        } else if (path.endsWith("/notice/unread/detail")) {
            JSONArray content = new JSONArray();
            for (Notice notice : notices) {
                if (notice.user.equals(user) && notice.createTime >= Long.parseLong(p.get("since"))) {
                    content.put(new JSONObject().put("articleId", notice.articleId).put("typeId", notice.id)
                            .put("type", notice.type).put("fromUser", notice.fromUser).put("toUser", notice.user)
                            .put("content", notice.content).put("operationContent", notice.operationContent)
                            .put("createTime", notice.createTime));
                }
            }
            return new JSONObject().put("total", content.length()).put("content", content);
        } else if (path.equals("/api/praise/notification/clear")) {
            for (int i = notices.size() - 1; i >= 0; i--) {
                if (notices.get(i).user.equals(user)) {
                    notices.remove(i);
                }
            }
            return new JSONObject().put("code", 0).put("msg", "SUCCESS");
        } else if (path.endsWith("/praise/compose")) {
            if (!article.praises.add(user)) {
                return new JSONObject().put("code", 101);
            }
            article.unpraises.remove(user);
            article.updateTime = now();
            return new JSONObject().put("code", 0);
        } else if (path.endsWith("/praise/cancel")) {
            if (article.praises.remove(user)) {
                article.unpraises.add(user);
                article.updateTime = now();
            }
            return new JSONObject().put("code", 0);
        }
        return new JSONObject().put("code", 0).put("result", 0).put("total", 0).put("content", new JSONArray());
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8);
        Map<String, String> params = form((query == null ? "" : query) + "&" + body);
        int status = 200;
        Object reply;
        synchronized (this) {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            try {
                if (!path.startsWith("/api/circle/") && !path.equals("/api/praise/notification/clear")) {
                    status = 404;
                    reply = new JSONObject().put("code", "404").put("msg", "not found");
                } else if (params.get("user") == null || params.get("time") == null || params.get("sign") == null) {
                    status = 401;
                    reply = new JSONObject().put("code", "100001").put("msg", "unsigned request");
                } else if ((reply = reply(path, params)) == null) {
                    status = 404;
                    reply = new JSONObject().put("code", "100").put("msg", "no such article");
                }
            } catch (Exception e) {
                status = 400;
                reply = "{\"code\":\"100\",\"msg\":\"bad request\"}";
            }
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static Map<String, String> form(String text) {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (Exception e) {
                    params.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return params;
    }
}
