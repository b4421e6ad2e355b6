/* Stand-in for an Exchange ActiveSync server, which no registry serves: a small working replacement on loopback (JDK HttpServer, free port) that holds the mail (an invitation with its meeting request), address list and meeting answers it is given and answers the EAS commands the app sends (OPTIONS of the account check, FolderSync, Sync of a folder and Sync Fetch, ItemOperations Fetch, Search of Mailbox and GAL, MeetingResponse) in WBXML, with Basic login. Tests point the account's incoming host at 127.0.0.1 and port(). */
package com.velberia.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.velberia.exchange.adapter.Parser;
import com.velberia.exchange.adapter.Serializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EasServer {

    /** One message of a folder: html is its body, mime the whole message (for attachments). */
    public static class Mail {
        public String collectionId, serverId, subject, from, to, date = "2026-01-01T00:00:00.000Z", html, mime;
        /** Attachments as listed: file name, size; attachment i is the (i+1)th attachment part of mime. */
        public final List<String[]> attachments = new ArrayList<String[]>();
        /** An invitation's meeting: start, end (EAS dates), location, uid (GlobalObjId); null for a plain mail. */
        public String[] meeting;
    }

    public final List<Mail> mails = new ArrayList<Mail>();
    /** Folders: server id, parent id ("0" at the top), name, EAS type (2 inbox, 3 drafts, 4 trash, 5 sent, 6 outbox, 12 mail). */
    public final List<String[]> folders = new ArrayList<String[]>();
    /** GAL entries: display name, address. */
    public final List<String[]> gal = new ArrayList<String[]>();
    /** Meeting answers received: request id, user response. */
    public final List<String[]> meetingResponses = new ArrayList<String[]>();
    /** Commands received, in order. */
    public final List<String> commands = new ArrayList<String>();

    private final Set<String> delivered = new HashSet<String>();
    private final HttpServer server;
    private final String login;
    private final String password;

    private EasServer(HttpServer server, String login, String password) {
        this.server = server;
        this.login = login;
        this.password = password;
    }

    /** Starts on a free port of 127.0.0.1; requests must log in with login / password. */
    public static EasServer start(String login, String password) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        final EasServer eas = new EasServer(http, login, password);
        http.createContext("/Microsoft-Server-ActiveSync", exchange -> eas.handle(exchange));
        http.start();
        return eas;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String expected = "Basic " + Base64.getEncoder().encodeToString((login + ":" + password).getBytes("UTF-8"));
        if (!expected.equals(auth)) {
            exchange.sendResponseHeaders(401, -1);
            exchange.close();
            return;
        }
        if ("OPTIONS".equals(exchange.getRequestMethod())) { // the account check: the versions it speaks
            exchange.getResponseHeaders().set("MS-ASProtocolVersions", "12.0,12.1");
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            return;
        }
        String query = exchange.getRequestURI().getQuery();
        String cmd = query.replaceAll(".*Cmd=([A-Za-z]+).*", "$1");
        commands.add(cmd);
        Map<Integer, String> req = read(exchange.getRequestBody());
        byte[] body;
        try {
            body = answer(cmd, req);
        } catch (IOException e) {
            body = null;
        }
        if (body == null) {
            exchange.sendResponseHeaders(400, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", "application/vnd.ms-sync.wbxml");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        exchange.close();
    }

    private byte[] answer(String cmd, Map<Integer, String> req) throws IOException {
        Serializer s = new Serializer();
        if ("ItemOperations".equals(cmd)) {
            Mail mail = find(req.get(18), req.get(req.containsKey(984) ? 984 : 13));
            boolean mime = "4".equals(req.get(1094)) || req.containsKey(984);
            s.start(1285).data(1293, "1").start(1294).start(1286);
            s.data(1293, mail == null ? "6" : "1");
            if (mail != null) {
                s.data(18, mail.collectionId).data(13, mail.serverId).start(1291);
                s.start(1098).data(1094, mime ? "4" : "2").data(1099, mime ? mail.mime : mail.html).end();
                s.end();
            }
            s.end().end().end();
        } else if ("FolderSync".equals(cmd)) {
            s.start(470).data(460, "1").data(466, "1").start(462).data(471, Integer.toString(folders.size()));
            if ("0".equals(req.get(466))) {
                for (String[] folder : folders) {
                    s.start(463).data(456, folder[0]).data(457, folder[1]).data(455, folder[2]).data(458, folder[3]).end();
                }
            }
            s.end().end();
        } else if ("Sync".equals(cmd) && !req.containsKey(13)) {
            String key = req.get(11);
            s.start(5).start(28).start(15).data(11, "0".equals(key) ? "1" : Integer.toString(Integer.parseInt(key) + 1));
            s.data(18, req.get(18)).data(14, "1");
            if (!"0".equals(key)) {
                s.start(22);
                for (Mail mail : mails) {
                    if (mail.collectionId.equals(req.get(18)) && delivered.add(mail.collectionId + "/" + mail.serverId)) {
                        s.start(7).data(13, mail.serverId).start(29);
                        s.data(150, mail.to).data(152, mail.from).data(148, mail.subject).data(143, mail.date);
                        s.data(149, "0");
                        if (mail.meeting != null) { // MessageClass and MeetingRequest, as Exchange sends an invitation
                            s.data(147, "IPM.Schedule.Meeting.Request").start(162).data(154, "0").data(177, mail.meeting[0]);
                            s.data(157, mail.date).data(158, mail.meeting[1]).data(161, mail.meeting[2]).data(163, mail.from);
                            s.data(166, "1").data(180, mail.meeting[3]).end();
                        }
                        if (!mail.attachments.isEmpty()) {
                            s.start(1102);
                            for (int i = 0; i < mail.attachments.size(); i++) {
                                s.start(1103).data(1104, mail.attachments.get(i)[0]);
                                s.data(1105, (mail.collectionId + ":" + mail.serverId + ":" + i).replace(":", "%3a"));
                                s.data(1100, mail.attachments.get(i)[1]).end();
                            }
                            s.end();
                        }
                        s.end().end();
                    }
                }
                s.end();
            }
            s.end().end().end();
        } else if ("Sync".equals(cmd)) {
            Mail mail = find(req.get(18), req.get(13));
            s.start(5).start(28).start(15).data(11, "1").data(18, req.get(18)).data(14, "1");
            s.start(6).start(10).data(13, req.get(13)).data(14, mail == null ? "8" : "1");
            if (mail != null) {
                s.start(29).start(1098).data(1094, "4").data(1099, mail.mime).end().end();
            }
            s.end().end().end().end().end();
        } else if ("Search".equals(cmd)) {
            String q = req.containsKey(981) ? req.get(981) : req.get(969);
            s.start(965).data(972, "1").start(973).start(967).data(972, "1");
            int total = 0;
            if ("GAL".equals(req.get(968))) {
                for (String[] entry : gal) {
                    if ((entry[0] + " " + entry[1]).toLowerCase().contains(q.toLowerCase())) {
                        s.start(974).start(975).data(1029, entry[0]).data(1039, entry[1]).end().end();
                        total++;
                    }
                }
            } else {
                for (Mail mail : mails) {
                    if (mail.collectionId.equals(req.get(18)) && (mail.subject + " " + mail.html).contains(q)) {
                        s.start(974).data(984, mail.serverId).data(18, mail.collectionId).start(975);
                        s.data(148, mail.subject).data(152, mail.from).data(150, mail.to).data(143, mail.date);
                        s.data(149, "0").end().end();
                        total++;
                    }
                }
            }
            s.data(976, Integer.toString(total)).end().end().end();
        } else if ("MeetingResponse".equals(cmd)) {
            meetingResponses.add(new String[] { req.get(520), req.get(524) });
            s.start(519).start(522).data(520, req.get(520)).data(523, "1").data(517, "cal-" + req.get(520));
            s.end().end();
        } else {
            return null;
        }
        s.done();
        return s.toByteArray();
    }

    private Mail find(String collectionId, String serverId) {
        for (Mail mail : mails) {
            if (mail.serverId.equals(serverId) && (collectionId == null || mail.collectionId.equals(collectionId))) {
                return mail;
            }
        }
        return null;
    }

    /** The text of the request's value tags, by tag. */
    private static Map<Integer, String> read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        final List<Integer> valueTags = Arrays.asList(11, 13, 18, 466, 968, 969, 971, 981, 984, 1094, 1287, 518, 520, 524);
        final Map<Integer, String> values = new HashMap<Integer, String>();
        new Parser(new ByteArrayInputStream(buffer.toByteArray())) {
            @Override
            public boolean parse() throws IOException {
                while (nextTag(START_DOCUMENT) != END_DOCUMENT) {
                    // Query holds the text only in a GAL search; in a Mailbox search it holds And.
                    if (valueTags.contains(tag) && !(tag == 969 && !"GAL".equals(values.get(968)))) {
                        values.put(tag, getValue());
                    }
                }
                return true;
            }
        }.parse();
        return values;
    }
}
