// Replacement for the app's own API server, which can't be had here. Users are kept in memory; the
// OTPs it makes are printed on the console as the SMS it would send. The information page is read
// from info.html beside this file. Start from the project's root: java stubs/server/ApiServer.java [port]
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class ApiServer {
    static class User {
        String id, name, mobile, email, password, referralCode, otp;
    }

    private final Map<String, User> usersByMobile = new HashMap<>();
    /** The last SMS sent to each mobile. */
    public final Map<String, String> smsOutbox = new HashMap<>();
    /** The form of the last request. */
    public Map<String, String> lastForm;
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;

    public ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String answer = answer(exchange.getRequestURI().getPath().substring(1),
                    parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            byte[] body = (answer == null ? "{}" : answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized String answer(String path, Map<String, String> form) throws IOException {
        System.out.println("POST /" + path + " " + form);
        lastForm = form;
        User user = usersByMobile.get(form.getOrDefault("user_mobile", form.getOrDefault("mobile", "")));
        switch (path) {
            case "user_master/user_registration":
                for (String field : new String[]{"mobile", "firstname", "password", "user_email",
                        "referral_code", "user_imei", "device_id", "device_type"})
                    if (form.get(field) == null)
                        return failure("The " + field + " is missing");
                for (String field : new String[]{"mobile", "firstname", "password", "user_email"})
                    if (form.get(field).isEmpty())
                        return failure("The " + field + " is required");
                if (user != null)
                    return failure("This mobile number is already registered");
                user = new User();
                user.id = String.valueOf(usersByMobile.size() + 1);
                user.name = form.get("firstname");
                user.mobile = form.get("mobile");
                user.email = form.get("user_email");
                user.password = form.get("password");
                user.referralCode = "REF" + user.id + (1000 + random.nextInt(9000));
                usersByMobile.put(user.mobile, user);
                sendOtp(user);
                return userAnswer(user, "Registered successfully");
            case "user_master/user_login":
                if (user == null || !user.password.equals(form.get("password")))
                    return failure("Wrong mobile number or password");
                return userAnswer(user, "Logged in successfully");
            case "user/verified_otp":
                boolean otpMatches = user != null && user.otp != null && user.otp.equals(form.get("user_otp"));
                return json("Result", otpMatches, "ResponseMsg", otpMatches ? "Account verified" : "Wrong OTP");
            case "user/resend_otp":
                if (user == null)
                    return json("Result", false, "ResponseMsg", "Unknown mobile number");
                sendOtp(user);
                return json("Result", true, "ResponseMsg", "OTP sent");
            case "user_master/verified_account":
                boolean human = user != null && user.id.equals(form.get("user_id"))
                        && !form.getOrDefault("response", "").isEmpty();
                return json("Result", human, "ResponseMsg", human ? "Account verified" : "Verification failed");
            case "user_master/getInformation":
                String page = new String(Files.readAllBytes(Paths.get("stubs/server/info.html")), StandardCharsets.UTF_8);
                return json("ResultData", json("info_description", page));
            case "user_master/user_logout":
                return json("Result", true, "ResponseMsg", "Logged out successfully");
        }
        return null;
    }

    /**
     * Nothing leaves the process. Each call makes a new six-digit code from 100000 to 999999 and
     * replaces the earlier one, so only the latest OTP verifies. The message text is only stored
     * in smsOutbox and printed.
     */
    private void sendOtp(User user) {
        user.otp = String.valueOf(100000 + random.nextInt(900000));
        String sms = "Your OTP is " + user.otp;
        smsOutbox.put(user.mobile, sms);
        System.out.println("SMS to " + user.mobile + ": " + sms);
    }

    private static String failure(String message) {
        return json("ResponseCode", "400", "ResponseMsg", message);
    }

    private static String userAnswer(User user, String message) {
        return json("ResponseCode", "200", "ResponseMsg", message, "ResultData", json("user_id", user.id,
                "user_name", user.name, "user_mobile", user.mobile, "user_email", user.email,
                "referral_code", user.referralCode));
    }

    /** A JSON object of the key and value pairs; a value that starts with '{' is taken as an object. */
    private static String json(Object... pairs) {
        StringBuilder out = new StringBuilder("{");
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            out.append(i == 0 ? "" : ",").append(quote((String) pairs[i])).append(':')
                    .append(value instanceof String && !((String) value).startsWith("{") ? quote((String) value) : value);
        }
        return out.append('}').toString();
    }

    private static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : text.toCharArray())
            out.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        return out.append('"').toString();
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0)
                form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API server on http://localhost:" + server.port() + "/");
    }
}
