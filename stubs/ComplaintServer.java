/*
 * Stand-in for the app's server, which is not part of this project: a small working replacement
 * written from the app's own calls (an "action" parameter, JSON replies; login and registration
 * are POSTed, so their passwords come in the body, and the rest are GETs). It keeps people
 * and complaints in memory; every reply is computed from what it holds. The institute's records
 * (registration numbers and ready accounts) come from stubs/records.txt.
 *
 * Start: java stubs/ComplaintServer.java [port] [records file]   (default 18080, stubs/records.txt)
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ComplaintServer {

    public static final int PORT = 18080;

    /** People by registration number; a person with a "password" is registered. */
    private final Map<String, Map<String, String>> people = new HashMap<>();
    private final List<Map<String, Object>> complaints = new ArrayList<>();
    private HttpServer server;

    public ComplaintServer(String records) throws IOException {
        for (String line : Files.readAllLines(Paths.get(records))) {
            String[] f = line.trim().split("\\s+");
            if (f[0].isEmpty() || f[0].startsWith("#")) {
                continue;
            }
            Map<String, String> person = new HashMap<>();
            person.put("status", f[1]);
            if (f.length >= 6) {
                person.put("fname", f[2]);
                person.put("lname", f[3]);
                person.put("email", f[4]);
                person.put("password", f[5]);
            }
            people.put(f[0], person);
        }
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<>();
        decode(exchange.getRequestURI().getRawQuery(), p);
        // A password is read from a POST body only: one in the URL is ignored.
        p.remove("password");
        decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        byte[] body;
        synchronized (this) {
            body = json(answer(p)).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Adds the parameters of a query string or a form-encoded body. */
    private static void decode(String form, Map<String, String> p) throws IOException {
        for (String pair : form == null || form.isEmpty() ? new String[0] : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    public Map<String, Object> answer(Map<String, String> p) {
        String action = p.getOrDefault("action", "");
        Map<String, String> person = people.get(p.containsKey("username") ? p.get("username") : p.get("id"));
        boolean registered = person != null && person.containsKey("password");
        switch (action) {
            case "login":
                if (!registered || !person.get("password").equals(p.get("password"))) {
                    return reply(0, "Invalid username or password");
                }
                Map<String, Object> login = reply(1, "Login successful");
                login.put("username", Integer.valueOf(p.get("username")));
                login.put("status", person.get("status"));
                return login;
            case "forget_password":
                return registered ? reply(1, "Your password has been sent to " + person.get("email"))
                        : reply(0, "No registered user with this id");
            case "check":
                if (person == null) {
                    return reply(0, "Registration number not found");
                }
                if (registered) {
                    return reply(0, "This registration number is already registered");
                }
                Map<String, Object> check = reply(1, "Registration number found: fill in your details");
                check.put("status", person.get("status"));
                return check;
            case "Insert":
            case "Insert_staff_details":
                person = people.get(p.get("reg"));
                if (person == null || person.containsKey("password")) {
                    return reply(0, "Registration number not found or already registered");
                }
                boolean staff = action.equals("Insert_staff_details");
                for (String key : new String[]{"fname", "mname", "lname", "email", "mobile", "password"}) {
                    person.put(key, p.getOrDefault(key, ""));
                }
                person.put("course", p.getOrDefault(staff ? "designation" : "course", ""));
                person.put("year", p.getOrDefault(staff ? "department" : "course_year", ""));
                return reply(1, "Registered successfully: log in with your registration number");
            case "User_Profile":
                Map<String, Object> profile = reply(registered ? 1 : 0, registered ? "Profile" : "No such user");
                List<Map<String, Object>> list = new ArrayList<>();
                if (registered) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("First Name", person.get("fname"));
                    item.put("Last Name", person.get("lname"));
                    item.put("Course Name", person.getOrDefault("course", ""));
                    item.put("academic year", person.getOrDefault("year", ""));
                    item.put("status", person.get("status"));
                    list.add(item);
                }
                profile.put("Profile", list);
                return profile;
            case "Complaint_Insert":
                if (!registered || p.get("type") == null) {
                    return reply(0, "Unknown user or no complaint type");
                }
                Map<String, Object> complaint = new LinkedHashMap<>();
                complaint.put("complaint_id", complaints.size() + 1);
                complaint.put("cate_type", p.get("type"));
                complaint.put("com_desc", p.getOrDefault("desc", ""));
                complaint.put("status", p.get("status"));
                complaint.put("date1", p.getOrDefault("date", ""));
                complaint.put("email", p.getOrDefault("email", ""));
                complaint.put("user_id", p.get("id"));
                if (p.containsKey("lat")) {
                    complaint.put("lat", p.get("lat"));
                    complaint.put("log", p.get("log"));
                }
                complaints.add(complaint);
                Map<String, Object> inserted = reply(1, "Complaint registered");
                inserted.put("id", complaint.get("complaint_id"));
                return inserted;
            case "view_all":
            case "librarian":
                List<Map<String, Object>> found = new ArrayList<>();
                for (Map<String, Object> c : complaints) {
                    if (action.equals("view_all") || c.get("cate_type").equals(p.get("type"))) {
                        found.add(c);
                    }
                }
                if (found.isEmpty()) {
                    return reply(0, "No complaints");
                }
                Map<String, Object> listed = reply(1, found.size() + " complaints");
                listed.put("complaint_list", found);
                return listed;
            case "change_status":
                for (Map<String, Object> c : complaints) {
                    if (String.valueOf(c.get("complaint_id")).equals(p.get("complaint_id"))) {
                        c.put("status", p.get("status"));
                        return reply(1, "Complaint " + c.get("complaint_id") + " is now " + p.get("status"));
                    }
                }
                return reply(0, "Unknown complaint id");
            default:
                return reply(0, "Unknown action " + action);
        }
    }

    private static Map<String, Object> reply(int success, String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("success", success);
        reply.put("message", message);
        return reply;
    }

    /** Writes maps, lists, numbers and strings as JSON text. */
    static String json(Object value) {
        StringBuilder out = new StringBuilder();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                out.append(out.length() == 0 ? "{" : ",").append(json(e.getKey())).append(':').append(json(e.getValue()));
            }
            return out.length() == 0 ? "{}" : out.append('}').toString();
        }
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                out.append(out.length() == 0 ? "[" : ",").append(json(item));
            }
            return out.length() == 0 ? "[]" : out.append(']').toString();
        }
        if (value instanceof Number) {
            return value.toString();
        }
        out.append('"');
        for (char c : String.valueOf(value).toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < ' ') {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }

    public static void main(String[] args) throws IOException {
        ComplaintServer server = new ComplaintServer(args.length > 1 ? args[1] : "stubs/records.txt");
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("ComplaintServer listening on 127.0.0.1:" + (args.length > 0 ? args[0] : PORT));
    }
}
