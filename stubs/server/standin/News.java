/*
 * Part of the stand-in server (see StandInServer): the news portal's categories, feeds and top
 * stories and the live-score highlights of the home screen, with the item shapes
 * they share.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public final class News {
    public static final String PORTAL = "portal.example";
    public static final String LIVE = "out2.portal.example";

    static void register() {
        // Each category carries only its id and name, whereas the WordPress REST API's categories
        // endpoint also returns fields such as count, description, link, slug, taxonomy and
        // parent; page and per_page default to 1 and 10 as in WordPress, but no upper limit is
        // applied, while WordPress rejects a per_page above 100.
        StandInServer.on(PORTAL, "/wp-api/wp/v2/categories/?", c ->
                page(Store.all("categories"), num(c.param("page"), 1), num(c.param("per_page"), 10), News::category));
        StandInServer.on(PORTAL, "/wp-api/allnewsapp/page/(\\d+)/num/(\\d+)/?", c ->
                page(posts(p -> true), num(c.group(1), 1), num(c.group(2), 10), News::feed));
        StandInServer.on(PORTAL, "/wp-api/videoapp/page/(\\d+)/num/(\\d+)/?", c ->
                page(posts(p -> hasTag(p, 22)), num(c.group(1), 1), num(c.group(2), 10), News::feed));
        StandInServer.on(PORTAL, "/wp-api/topnews2018/top/?", c ->
                Map.of("top-news", page(posts(p -> flag(p, "top")), 1, 1, p -> short_(p, "ID"))));
        StandInServer.on(PORTAL, "/wp-api/generalnews2018/general/num/(\\d+)/?", c ->
                Map.of("general-news", List.of(page(posts(p -> flag(p, "main")), 1, num(c.group(1), 10), p -> short_(p, "id")))));
        StandInServer.on(PORTAL, "/wp-api/generalnews2018/publication/num/(\\d+)(?:/page/(\\d+))?/?", c ->
                Map.of("general-news", List.of(page(posts(p -> hasTag(p, 79)), num(c.group(2), 1), num(c.group(1), 10), p -> short_(p, "id")))));
        StandInServer.on(LIVE, "/api/v1/highlight2/?", c -> highlights());
    }

    // ---- helpers shared by the other parts of the server ----

    public static int num(String text, int otherwise) {
        return text == null || text.isEmpty() ? otherwise : Integer.parseInt(text);
    }

    public static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    public static boolean flag(JsonObject o, String key) {
        return o.has(key) && o.get(key).getAsBoolean();
    }

    /** Page `page` (from 1) of `per` items, each turned into its answer shape. */
    public static <T> List<T> page(List<JsonObject> all, int page, int per, Function<JsonObject, T> shape) {
        return all.stream().skip((long) (page - 1) * per).limit(per).map(shape).collect(Collectors.toList());
    }

    /** Posts, newest first. */
    public static List<JsonObject> posts(Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>(Store.where("posts", test));
        out.sort(Comparator.comparing((JsonObject p) -> p.get("date").getAsString()).reversed());
        return out;
    }

    public static boolean hasTag(JsonObject post, int tag) {
        for (JsonElement t : post.getAsJsonArray("tags")) if (t.getAsInt() == tag) return true;
        return false;
    }

    public static boolean inCategory(JsonObject post, int category) {
        for (JsonElement t : post.getAsJsonArray("categories")) {
            if (t.getAsInt() == category) return true;
            JsonObject cat = Store.byId("categories", t.getAsString());
            if (cat != null && cat.has("parent") && cat.get("parent").getAsInt() == category) return true;
        }
        return false;
    }

    public static String link(JsonObject post) {
        return "https://portal.example/news/" + post.get("id").getAsString() + "/";
    }

    /** A record's image path as a URL on the given host, or "" when it has none. */
    public static String image(JsonObject o, String key, String host) {
        String path = str(o, key);
        return path == null || path.isEmpty() ? "" : "https://" + host + path;
    }

    static Map<String, Object> category(JsonObject c) {
        return Map.of("id", c.get("id"), "name", c.get("name"));
    }

    /** CAT: the post's first category, with its parent's name when it has one. */
    public static List<Map<String, Object>> cat(JsonObject post) {
        JsonObject c = Store.byId("categories", post.getAsJsonArray("categories").get(0).getAsString());
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("cat_name", c.get("name").getAsString());
        JsonObject parent = c.has("parent") ? Store.byId("categories", c.get("parent").getAsString()) : null;
        item.put("cat_parent", parent == null ? null : Map.of("cat_name", parent.get("name").getAsString()));
        return List.of(item);
    }

    /** FEED: a news-feed item; tags is false for a post without tags. */
    public static Map<String, Object> feed(JsonObject post) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", post.get("id").getAsString());
        item.put("datetime", post.get("date").getAsString());
        item.put("title", post.get("title").getAsString());
        item.put("link", link(post));
        item.put("img", image(post, "img", PORTAL));
        item.put("category", cat(post));
        JsonArray tags = post.getAsJsonArray("tags");
        if (tags.size() == 0) {
            item.put("tags", false);
        } else {
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonElement t : tags) list.add(Map.of("term_id", t.getAsInt()));
            item.put("tags", list);
        }
        return item;
    }

    /** A date as the lists that print `datetime` as it comes show it, the form of the feed rows ("18 декабря, 23:50"). */
    static String shown(JsonObject post) {
        return LocalDateTime.parse(post.get("date").getAsString()).format(DateTimeFormatter.ofPattern("d MMMM, HH:mm", new Locale("ru")));
    }

    /** The short item of the top and general lists, its id under `idKey`. */
    static Map<String, Object> short_(JsonObject post, String idKey) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put(idKey, post.get("id").getAsString());
        item.put("category", cat(post));
        item.put("post_type", str(post, "post_type") == null ? "post" : str(post, "post_type"));
        item.put("datetime", shown(post));
        item.put("title", post.get("title").getAsString());
        item.put("link", link(post));
        item.put("img", image(post, "img", PORTAL));
        return item;
    }

    // ---- live score ----

    /** A team as the match lists show it. */
    public static Map<String, Object> team(String id) {
        JsonObject t = Store.byId("teams", id);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("team_id", id);
        out.put("name", str(t, "name"));
        out.put("short_name", str(t, "short_name"));
        String logo = image(t, "logo", LIVE);
        out.put("logo_small", logo);
        out.put("logo_medium", logo);
        out.put("logo_big", logo);
        return out;
    }

    /** A match as the live lists (home highlights, all results) read it. */
    public static Map<String, Object> liveMatch(JsonObject m) {
        JsonObject tournament = Store.byId("tournaments", m.get("tournament").getAsString());
        JsonObject sport = Store.byId("sports", tournament.get("sport").getAsString());
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("match_id", m.get("id").getAsString());
        out.put("date_of_match", m.get("date").getAsString());
        out.put("status", str(m, "status"));
        out.put("status_code", m.has("status_code") ? m.get("status_code").getAsInt() : null);
        out.put("playing", flag(m, "playing"));
        out.put("minute", str(m, "minute"));
        out.put("winner", str(m, "winner"));
        out.put("primary_match_status", 3);
        out.put("sport_slug", sport.get("id").getAsString());
        out.put("sport_name", sport.get("name").getAsString());
        out.put("tournament_name", tournament.get("name").getAsString());
        out.put("team_home", team(m.get("home").getAsString()));
        out.put("team_away", team(m.get("away").getAsString()));
        out.put("scores", m.get("scores"));
        out.put("goals", m.get("goals"));
        out.put("ft_value", str(m, "ft_value"));
        out.put("ap_value", str(m, "ap_value"));
        return out;
    }

    /** Matches of a day ("yyyy-MM-dd"), in time order. */
    public static List<JsonObject> matchesOn(String day, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>(Store.where("matches", m -> m.get("date").getAsString().startsWith(day) && test.test(m)));
        out.sort(Comparator.comparing(m -> m.get("date").getAsString()));
        return out;
    }

    /** Yesterday's, today's and tomorrow's matches by sport and tournament. */
    static Map<String, Object> highlights() {
        Map<String, Object> dates = new LinkedHashMap<>();
        String[] names = {"yesterday", "today", "tomorrow"};
        for (int d = -1; d <= 1; d++) {
            Map<String, Object> sports = new LinkedHashMap<>();
            for (JsonObject m : matchesOn(Store.day(d), m -> true)) {
                JsonObject tournament = Store.byId("tournaments", m.get("tournament").getAsString());
                JsonObject sport = Store.byId("sports", tournament.get("sport").getAsString());
                @SuppressWarnings("unchecked")
                Map<String, Object> s = (Map<String, Object>) sports.computeIfAbsent(sport.get("id").getAsString(),
                        k -> new LinkedHashMap<>(Map.of("name", sport.get("name").getAsString(), "tournaments", new LinkedHashMap<>())));
                @SuppressWarnings("unchecked")
                Map<String, Object> ts = (Map<String, Object>) s.get("tournaments");
                @SuppressWarnings("unchecked")
                Map<String, Object> t = (Map<String, Object>) ts.computeIfAbsent(tournament.get("id").getAsString(), k -> {
                    Map<String, Object> o = new LinkedHashMap<>();
                    o.put("id", k);
                    o.put("name", tournament.get("name").getAsString());
                    o.put("logo", image(tournament, "logo", LIVE));
                    o.put("matches", new ArrayList<>());
                    return o;
                });
                @SuppressWarnings("unchecked")
                List<Object> list = (List<Object>) t.get("matches");
                list.add(liveMatch(m));
            }
            dates.put(names[d + 1], Map.of("sports", sports));
        }
        return Map.of("dates", dates);
    }
}
