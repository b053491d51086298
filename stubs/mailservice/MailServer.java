/*
 * Stand-in for the temp-mail service that Constant.BASE_URL names, which can't be reached here:
 * a small HTTP server that answers each call of APIMethods under /api/ from in-memory state, and
 * takes mail through one call of its own, POST /api/deliver?key=KEY with a JSON message
 * {"to", "sender_name", "sender_email", "subject", "html", "attachments": [{"name", "type",
 * "content": base64 bytes}]}, serving each attachment's bytes back at its url.
 * Start: MailServer [port (0 = any free one)] [domain ...]
 */
package mailservice;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MailServer {

    public static final String KEY = "12345";
    private static final Gson GSON = new Gson();

    private final HttpServer server;
    private final List<String> domains;
    private final Map<String, String> userByDevice = new HashMap<>();
    private final Map<String, List<String>> emailsByUser = new HashMap<>();
    private final Map<String, String> notificationByUser = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> mailByEmail = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int lastId;

    public MailServer(int port, List<String> domains) throws IOException {
        this.domains = domains;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        List<String> domains = args.length > 1 ? Arrays.asList(args).subList(1, args.length) : Arrays.asList("inbox.test", "mail.test");
        MailServer server = new MailServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080, domains);
        System.out.println("Mail service at http://127.0.0.1:" + server.getPort() + "/api/");
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String call = ex.getRequestURI().getPath().substring("/api/".length());
        Map<String, String> q = new HashMap<>();
        if (ex.getRequestURI().getRawQuery() != null)
            for (String pair : ex.getRequestURI().getRawQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                q.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        String user = q.getOrDefault("user_id", "");
        Object answer;
        int status = 200;
        if (files.containsKey(call)) {
            answer = files.get(call);
        } else if (!KEY.equals(q.get("key"))) {
            status = 401;
            answer = "Unauthorized";
        } else {
            switch (call) {
                case "registerAppUser":
                    String id = userByDevice.computeIfAbsent(q.getOrDefault("device_id", ""), d -> String.valueOf(++lastId));
                    emailsByUser.putIfAbsent(id, new ArrayList<>());
                    answer = map("success", "1", "user_id", id);
                    break;
                case "domains":
                    answer = domains;
                    break;
                case "create":
                    String local = q.getOrDefault("email", "").trim();
                    String email = local + "@" + q.get("domain");
                    if (local.isEmpty() || !emailsByUser.containsKey(user) || !domains.contains(q.get("domain"))) {
                        status = 400;
                        answer = "Bad request";
                    } else if (mailByEmail.containsKey(email)) {
                        answer = "Email Already Exist";
                    } else {
                        emailsByUser.get(user).add(email);
                        mailByEmail.put(email, new ArrayList<>());
                        answer = email;
                    }
                    break;
                case "change-notification-status":
                    boolean known = emailsByUser.containsKey(q.get("id"));
                    if (known)
                        notificationByUser.put(q.get("id"), q.get("notification"));
                    answer = map("success", known ? "1" : "0");
                    break;
                case "get-email-list":
                    answer = map("results", emailsByUser.getOrDefault(user, Collections.emptyList()));
                    break;
                case "fetch-app":
                    List<Map<String, Object>> mails = mailByEmail.get(q.get("email"));
                    answer = mails == null || mails.isEmpty() ? map() : map("results", mails);
                    break;
                case "delete-email":
                    boolean had = emailsByUser.containsKey(user) && emailsByUser.get(user).remove(q.get("email"));
                    if (had)
                        for (Map<String, Object> mail : mailByEmail.remove(q.get("email")))
                            dropFiles(mail);
                    answer = map("success", had ? "1" : "0");
                    break;
                case "delete-one-mail":
                    boolean found = false;
                    for (List<Map<String, Object>> box : mailByEmail.values())
                        for (Map<String, Object> mail : new ArrayList<>(box))
                            if (mail.get("id").equals(q.get("uid[]"))) {
                                box.remove(mail);
                                dropFiles(mail);
                                found = true;
                            }
                    answer = map("success", found ? "1" : "0");
                    break;
                case "deliver":
                    JsonObject msg = GSON.fromJson(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
                    List<Map<String, Object>> box = mailByEmail.get(msg.get("to").getAsString());
                    if (box == null) {
                        status = 404;
                        answer = "No such address";
                        break;
                    }
                    String mailId = String.valueOf(++lastId);
                    List<Object> attachments = new ArrayList<>();
                    if (msg.has("attachments"))
                        for (JsonElement e : msg.getAsJsonArray("attachments")) {
                            JsonObject a = e.getAsJsonObject();
                            String path = "attachment/" + mailId + "/" + attachments.size();
                            files.put(path, Base64.getDecoder().decode(a.get("content").getAsString()));
                            attachments.add(map("name", a.get("name").getAsString(), "type", a.get("type").getAsString(),
                                    "url", "http://" + ex.getRequestHeaders().getFirst("Host") + "/api/" + path));
                        }
                    box.add(0, map("id", mailId, "sender_name", text(msg, "sender_name"), "sender_email", text(msg, "sender_email"),
                            "time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), "subject", text(msg, "subject"),
                            "html", text(msg, "html"), "attachments", attachments));
                    answer = map("success", "1", "id", mailId);
                    break;
                default:
                    status = 404;
                    answer = "Unknown call";
            }
        }
        byte[] body = answer instanceof byte[] ? (byte[]) answer
                : (answer instanceof String ? (String) answer : GSON.toJson(answer)).getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private void dropFiles(Map<String, Object> mail) {
        files.keySet().removeIf(path -> path.startsWith("attachment/" + mail.get("id") + "/"));
    }

    private static String text(JsonObject msg, String name) {
        return msg.has(name) ? msg.get(name).getAsString() : "";
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2)
            map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }
}
