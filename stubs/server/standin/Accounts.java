/*
 * Part of the stand-in server (see StandInServer): the accounts over the "users" records
 * {id, user_login, user_email, display_name, avatar, password (plain), token}. Passwords arrive
 * Base64-encoded as the app sends them; registration adds a user and a password change changes it,
 * for the server's life.
 */
package standin;

import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

final class Accounts {
    static final String API = "api.example";

    static void register() {
        StandInServer.on(API, "/wp-api/givemetoken/auth/?", c -> login(c.param("user"), c.param("pass")));
        StandInServer.on(API, "/wp-api/checkuserlogin/userdata/?", c -> signUp(c.param("login"), c.param("email"), c.param("pass")));
        StandInServer.on(API, "/wp-api/resetpass/userdata/?", c -> Map.of("status", user(c.param("user")) == null ? 1 : 0));
        StandInServer.on(API, "/wp-api/changepass/userdata/?", c -> change(c.param("user"), c.param("pass"), c.param("newpass")));
    }

    /** The user whose login or e-mail is the given text (e-mail without regard to case), or null. */
    static JsonObject user(String loginOrEmail) {
        if (loginOrEmail == null) return null;
        for (JsonObject u : Store.all("users"))
            if (loginOrEmail.equals(News.str(u, "user_login")) || loginOrEmail.equalsIgnoreCase(News.str(u, "user_email"))) return u;
        return null;
    }

    /** The plain text of a password as the app sends it: Base64 of its UTF-8 bytes, ending in a newline. */
    static String plain(String b64) {
        try {
            return b64 == null ? null : new String(Base64.getMimeDecoder().decode(b64.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    static boolean passwordOk(JsonObject u, String b64) {
        String p = plain(b64);
        return u != null && p != null && p.equals(News.str(u, "password"));
    }

    /** Login: status 0 and the user's details, 1 for an unknown user or a wrong password. */
    static Map<String, Object> login(String user, String pass) {
        JsonObject u = user(user);
        if (!passwordOk(u, pass)) return Map.of("status", 1);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("status", 0);
        out.put("id", u.get("id").getAsInt());
        for (String k : new String[] {"user_login", "user_email", "display_name", "avatar", "token"}) out.put(k, News.str(u, k));
        return out;
    }

    /** Registration: status 1 when the user is added, 0 when the login or the e-mail is taken, 2 when a field is missing. */
    static synchronized Map<String, Object> signUp(String login, String email, String pass) {
        String p = plain(pass);
        if (login == null || login.isEmpty() || email == null || email.isEmpty() || p == null || p.isEmpty()) return Map.of("status", 2);
        if (user(login) != null || user(email) != null) return Map.of("status", 0);
        int id = 0;
        for (JsonObject u : Store.all("users")) id = Math.max(id, u.get("id").getAsInt());
        JsonObject u = new JsonObject();
        u.addProperty("id", id + 1);
        u.addProperty("user_login", login);
        u.addProperty("user_email", email);
        u.addProperty("display_name", login);
        u.addProperty("avatar", "/avatars/" + login + ".png");
        u.addProperty("password", p);
        u.addProperty("token", UUID.randomUUID().toString());
        Store.add("users", u);
        return Map.of("status", 1);
    }

    /** Password change: status 0 when the old password is right and the new one is set, else 1. */
    static synchronized Map<String, Object> change(String email, String pass, String newPass) {
        JsonObject u = user(email);
        String p = plain(newPass);
        if (!passwordOk(u, pass) || p == null || p.isEmpty()) return Map.of("status", 1);
        u.addProperty("password", p);
        return Map.of("status", 0);
    }
}
