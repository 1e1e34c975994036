/*
 * Stand-in for the app's backend, the server behind ApiInterface, which can't be had here.
 * It answers every call of ApiInterface at the paths it gives (under /api/ or from the root),
 * working on state kept in memory and seeded from stubs/data.json. Placeholder images are solid
 * PNGs that it makes itself. Port: -Djago.port (default 8080); data file: -Djago.data.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Serves the app's HTTP calls from data held in memory. The constructor loads the JSON data file
 * through reset, then starts an HttpServer on localhost that sends every request to handle. handle
 * strips a leading /api/ and answers /img/ paths with a generated 96x96 solid PNG. Any other path
 * runs route under the object's lock, and its result is wrapped in an envelope of status, message
 * and response; a Refusal instead gives status "failed" with its message, and HTTP 404 when that
 * message is "Not found". route answers GETs for services, banners, add-ons and the first "Done"
 * booking without a review, reads a JSON body for new bookings, and reads form-encoded bodies for
 * the member calls. All lookups work on the one Data object, so reset drops every change they
 * made, and image links are prefixed with the request's Host.
 */
public class BackendServer {

    static class Member { String uid, username, email, phone, password, token, userid, social_name; }
    static class AddOn { String idx, additional_service; int additional_rate; }
    static class Service { int idx, rate; String service_name, icon, description; List<AddOn> add_ons = new ArrayList<>(); }
    static class Banner { String image; }
    static class Team { int id; String name, phone, photo; double latitude, longitude; }
    static class Booking {
        int idx, id_service, total_item, grand_total;
        Integer team;
        Float rating;
        String uid, invoice, job_date, location_address, latitude, longitude, remarks, status, review, cancel_remark;
        List<String> additional_service = new ArrayList<>();
    }
    static class Data {
        List<Member> members = new ArrayList<>();
        List<Service> services = new ArrayList<>();
        List<Banner> banners = new ArrayList<>();
        List<Team> teams = new ArrayList<>();
        List<Booking> bookings = new ArrayList<>();
    }

    /** A request the backend turns down; its message goes to the app under "message". */
    static class Refusal extends Exception {
        Refusal(String message) { super(message); }
    }

    private final Gson gson = new Gson();
    private final HttpServer server;
    private Data data;

    private BackendServer(int port) throws IOException {
        reset();
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    /** Stops answering, as a backend that can't be reached. */
    public void stop() {
        server.stop(0);
    }

    /** Drops every change and goes back to the data file. */
    public synchronized void reset() throws IOException {
        try (Reader in = Files.newBufferedReader(Paths.get(System.getProperty("jago.data", "stubs/data.json")))) {
            data = gson.fromJson(in, Data.class);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(System.getProperty("jago.port", "8080"));
        start(port);
        System.out.println("Backend stand-in listening on http://localhost:" + port + "/api/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/api/", "/");
        byte[] body = exchange.getRequestBody().readAllBytes();
        byte[] reply;
        String type = "application/json";
        int code = 200;
        if (path.startsWith("/img/")) {
            reply = placeholder(path);
            type = "image/png";
        } else {
            JsonObject envelope = new JsonObject();
            try {
                JsonElement payload;
                synchronized (this) {
                    payload = route(exchange.getRequestMethod(), path, new String(body, StandardCharsets.UTF_8),
                            "http://" + exchange.getRequestHeaders().getFirst("Host"));
                }
                envelope.addProperty("status", "success");
                envelope.addProperty("message", "OK");
                envelope.add("response", payload);
            } catch (Refusal refusal) {
                envelope.addProperty("status", "failed");
                envelope.addProperty("message", refusal.getMessage());
                if (refusal.getMessage().equals("Not found")) {
                    code = 404;
                }
            }
            reply = envelope.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private JsonElement route(String method, String path, String body, String host) throws Refusal {
        String[] part = path.split("/");
        if (method.equals("GET")) {
            if (path.equals("/service")) {
                JsonArray list = new JsonArray();
                for (Service s : data.services) {
                    JsonObject o = new JsonObject();
                    o.addProperty("idx", s.idx);
                    o.addProperty("service_name", s.service_name);
                    o.addProperty("icon", host + s.icon);
                    o.addProperty("rate", s.rate);
                    o.addProperty("description", s.description);
                    list.add(o);
                }
                return list;
            }
            if (path.equals("/get_banner_slider")) {
                JsonArray list = new JsonArray();
                for (Banner b : data.banners) {
                    JsonObject o = new JsonObject();
                    o.addProperty("image", host + b.image);
                    list.add(o);
                }
                return list;
            }
            if (part.length == 3 && part[1].equals("service")) {
                return gson.toJsonTree(service(number(part[2])).add_ons);
            }
            if (part.length == 4 && path.startsWith("/member/is_review/")) {
                for (Booking b : bookingsOf(member(part[3]).uid)) {
                    if (b.status.equals("Done") && b.review == null) {
                        JsonObject o = new JsonObject();
                        o.addProperty("invoice", b.invoice);
                        o.addProperty("service_name", service(b.id_service).service_name);
                        o.addProperty("rate", b.grand_total);
                        o.addProperty("id_booking", b.idx);
                        Team team = team(b);
                        if (team != null) {
                            o.addProperty("name", team.name);
                            o.addProperty("photo", host + team.photo);
                        }
                        return o;
                    }
                }
                return gson.toJsonTree("0");
            }
            throw new Refusal("Not found");
        }
        if (path.equals("/member/booking")) {
            return book(JsonParser.parseString(body).getAsJsonObject());
        }
        Map<String, String> form = form(body);
        switch (path) {
            case "/member/signin": {
                for (Member m : data.members) {
                    if (m.email.equalsIgnoreCase(form.getOrDefault("email", "")) && m.password != null
                            && m.password.equals(form.get("password"))) {
                        return profile(m);
                    }
                }
                throw new Refusal("Email atau password salah");
            }
            case "/member/signup": {
                String email = required(form, "email");
                if (byEmail(email) != null) {
                    throw new Refusal("Email sudah terdaftar");
                }
                String username = required(form, "username"), phone = required(form, "phone");
                String password = required(form, "password");
                Member m = join(email, username, phone);
                m.password = password;
                return profile(m);
            }
            case "/member/signin_frsocial": {
                String email = required(form, "email");
                Member m = byEmail(email);
                if (m == null) {
                    m = join(email, email.substring(0, email.indexOf('@') < 0 ? email.length() : email.indexOf('@')), "");
                }
                m.userid = form.get("userid");
                m.social_name = form.get("social_name");
                return profile(m);
            }
            case "/member/forgot_password": {
                Member m = byEmail(form.getOrDefault("email", ""));
                if (m == null || !m.phone.equals(form.get("phone"))) {
                    throw new Refusal("Email dan nomor telepon tidak cocok");
                }
                return profile(m);
            }
            case "/member/update_profile": {
                Member m = member(form.get("uid"));
                m.username = required(form, "username");
                m.phone = required(form, "phone");
                return profile(m);
            }
            case "/member/update_password": {
                Member m = member(form.get("uid"));
                m.password = required(form, "password");
                return profile(m);
            }
            case "/member/register_device": {
                Member m = member(form.get("uid"));
                m.token = required(form, "token");
                return profile(m);
            }
            case "/member/job_history": {
                JsonArray list = new JsonArray();
                for (Booking b : bookingsOf(member(form.get("uid")).uid)) {
                    list.add(history(b, host));
                }
                return list;
            }
            case "/member/get_team_position": {
                Team team = team(booking(form));
                if (team == null) {
                    throw new Refusal("Tim belum ditentukan");
                }
                JsonObject o = new JsonObject();
                o.addProperty("name", team.name);
                o.addProperty("latitude", String.valueOf(team.latitude));
                o.addProperty("longitude", String.valueOf(team.longitude));
                return o;
            }
            case "/member/review": {
                Booking b = booking(form);
                b.review = required(form, "review");
                b.rating = Float.parseFloat(required(form, "rating"));
                return history(b, host);
            }
            default:
                throw new Refusal("Not found");
        }
    }

    /** Stores a booking from the app's JSON body; the grand total is worked out here. */
    private JsonElement book(JsonObject post) throws Refusal {
        Member m = member(post.has("uid") ? post.get("uid").getAsString() : null);
        if (!post.has("id_service") || !post.has("total_item")) {
            throw new Refusal("Data pesanan tidak lengkap");
        }
        Service s = service(post.get("id_service").getAsInt());
        Booking b = new Booking();
        b.total_item = post.get("total_item").getAsInt();
        if (b.total_item < 1) {
            throw new Refusal("Jumlah tidak valid");
        }
        b.grand_total = s.rate * b.total_item;
        if (post.has("additional_service")) {
            for (JsonElement e : post.getAsJsonArray("additional_service")) {
                String id = e.getAsJsonObject().get("id_additional_service").getAsString();
                b.grand_total += addOn(s, id).additional_rate;
                b.additional_service.add(id);
            }
        }
        b.idx = data.bookings.size() + 1;
        b.invoice = String.format("INV-%05d", b.idx);
        b.uid = m.uid;
        b.id_service = s.idx;
        b.job_date = text(post, "job_date");
        b.location_address = text(post, "location_address");
        b.latitude = text(post, "latitude");
        b.longitude = text(post, "longitude");
        b.remarks = text(post, "remarks");
        b.status = "Waiting for payment";
        data.bookings.add(b);
        JsonObject o = gson.toJsonTree(b).getAsJsonObject();
        o.add("additional_service", new JsonArray());
        for (String id : b.additional_service) {
            JsonObject add = new JsonObject();
            add.addProperty("id_additional_service", id);
            o.getAsJsonArray("additional_service").add(add);
        }
        return o;
    }

    private JsonObject history(Booking b, String host) throws Refusal {
        Service s = service(b.id_service);
        JsonObject o = new JsonObject();
        o.addProperty("idx", b.idx);
        o.addProperty("invoice", b.invoice);
        o.addProperty("job_date", b.job_date);
        o.addProperty("service_name", s.service_name);
        o.addProperty("total_item", String.valueOf(b.total_item));
        o.addProperty("grand_total", String.valueOf(b.grand_total));
        o.addProperty("status", b.status);
        o.addProperty("spesial_instruction", b.remarks);
        o.addProperty("review", b.review);
        o.addProperty("rating", b.rating);
        o.addProperty("cancel_remark", b.cancel_remark);
        Team team = team(b);
        if (team != null) {
            o.addProperty("name", team.name);
            o.addProperty("phone", team.phone);
            o.addProperty("photo", host + team.photo);
        }
        JsonArray adds = new JsonArray();
        for (String id : b.additional_service) {
            AddOn a = addOn(s, id);
            JsonObject add = new JsonObject();
            add.addProperty("additional_service_name", a.additional_service);
            add.addProperty("total", a.additional_rate);
            adds.add(add);
        }
        o.add("additional_service", adds);
        return o;
    }

    private JsonObject profile(Member m) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", m.uid);
        o.addProperty("username", m.username);
        o.addProperty("email", m.email);
        o.addProperty("phone", m.phone);
        return o;
    }

    private Member member(String uid) throws Refusal {
        for (Member m : data.members) {
            if (m.uid.equals(uid)) {
                return m;
            }
        }
        throw new Refusal("Member tidak ditemukan");
    }

    /** Adds a member under the next uid. */
    private Member join(String email, String username, String phone) {
        Member m = new Member();
        m.uid = String.valueOf(data.members.size() + 1);
        m.email = email;
        m.username = username;
        m.phone = phone;
        data.members.add(m);
        return m;
    }

    private Member byEmail(String email) {
        for (Member m : data.members) {
            if (m.email.equalsIgnoreCase(email)) {
                return m;
            }
        }
        return null;
    }

    private List<Booking> bookingsOf(String uid) {
        List<Booking> list = new ArrayList<>();
        for (Booking b : data.bookings) {
            if (b.uid.equals(uid)) {
                list.add(b);
            }
        }
        return list;
    }

    /** The booking named by id_booking, which must belong to the member named by uid. */
    private Booking booking(Map<String, String> form) throws Refusal {
        String uid = member(form.get("uid")).uid;
        int id = number(required(form, "id_booking"));
        for (Booking b : bookingsOf(uid)) {
            if (b.idx == id) {
                return b;
            }
        }
        throw new Refusal("Pesanan tidak ditemukan");
    }

    private Service service(int idx) throws Refusal {
        for (Service s : data.services) {
            if (s.idx == idx) {
                return s;
            }
        }
        throw new Refusal("Layanan tidak ditemukan");
    }

    private AddOn addOn(Service s, String idx) throws Refusal {
        for (AddOn a : s.add_ons) {
            if (a.idx.equals(idx)) {
                return a;
            }
        }
        throw new Refusal("Layanan tambahan tidak ditemukan");
    }

    private Team team(Booking b) {
        for (Team t : data.teams) {
            if (b.team != null && t.id == b.team) {
                return t;
            }
        }
        return null;
    }

    private static int number(String text) throws Refusal {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            throw new Refusal("Nomor tidak valid: " + text);
        }
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static String required(Map<String, String> form, String key) throws Refusal {
        String value = form.get(key);
        if (value == null || value.isEmpty()) {
            throw new Refusal("Isian " + key + " kosong");
        }
        return value;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** A solid square in a colour taken from the image's name. */
    private static byte[] placeholder(String path) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
        for (int y = 0; y < 96; y++) {
            for (int x = 0; x < 96; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
