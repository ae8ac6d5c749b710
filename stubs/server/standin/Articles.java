/*
 * Part of the stand-in server (see StandInServer): one article as the reading screens fetch it
 * the author's posts, related news, the match an article is about,
 * comments and their publishing, author photos and the article pages themselves.
 */
package standin;

import com.google.gson.JsonObject;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

final class Articles {
    static final String NEWSPORTAL = "newsportal.example";

    static void register() {
        StandInServer.on(News.PORTAL, "/wp-api/wp/v2/posts/(\\d+)/?", c -> {
            JsonObject p = Store.byId("posts", c.group(1));
            return p == null ? null : wpPost(p, true);
        });
        // The author's posts with a tag, paged like the WordPress list (by category: in Sports).
        StandInServer.on(News.PORTAL, "/wp-api/wp/v2/posts/?", c -> c.param("categories") != null ? null : News.page(News.posts(p ->
                        (c.param("author") == null || p.get("author").getAsString().equals(c.param("author")))
                        && (c.param("tags") == null || News.hasTag(p, News.num(c.param("tags"), 0)))),
                News.num(c.param("page"), 1), News.num(c.param("per_page"), 10), p -> wpPost(p, true)));
        StandInServer.on(NEWSPORTAL, "/wp-api/wp/v2/userblogs/(\\d+)/?", c -> {
            JsonObject p = Store.byId("posts", c.group(1));
            return p == null || !"userblogs".equals(News.str(p, "post_type")) ? null : wpPost(p, false);
        });
        StandInServer.on(News.PORTAL, "/wp-api/postinfo/(\\d+)/?", c -> moreNews(c.group(1)));
        StandInServer.on(News.PORTAL, "/wp-api/checknewsid/(\\d*)/?", c -> {
            JsonObject p = Store.byId("posts", c.group(1));
            String match = p == null ? null : News.str(p, "match");
            return Map.of("match", match == null ? "" : match, "type", match == null ? "" : News.str(p, "match_type"));
        });
        StandInServer.on(News.LIVE, "/api/v1/matches/(\\d+)", c -> {
            JsonObject m = Store.byId("matches", c.group(1));
            if (m == null) return null;
            Map<String, Object> match = News.liveMatch(m);
            match.put("round_name", News.str(m, "round_name"));
            match.put("ot_value", News.str(m, "ot_value"));
            return Map.of("match", match);
        });
        StandInServer.on(NEWSPORTAL, "/wp-api/getcommentfornews/(\\d+)/?", c -> comments(c.group(1)));
        StandInServer.on("api.example", "/wp-api/comment/publish", Articles::publish);
        StandInServer.on("photos.example", "/AuthorPhoto.php", c -> {
            JsonObject a = Store.byId("authors", c.param("author_id"));
            String photo = a == null ? "" : News.image(a, "photo", "photos.example");
            return photo.isEmpty() ? Map.of("success", false) : Map.of("success", true, "photo", photo);
        });
        // The page behind an article's link (opened by WebV, shared by the menus) and a video's player.
        StandInServer.on(News.PORTAL, "/(news|embed)/(\\d+)(?:/|\\.html)?", c -> {
            JsonObject p = Store.byId("posts", c.group(2));
            return p == null ? null : "<html><head><title>" + News.str(p, "title") + "</title></head><body>" + (c.group(1).equals("news")
                    ? "<h1>" + News.str(p, "title") + "</h1>" + News.str(p, "content")
                    : "<video controls poster=\"" + News.image(p, "img", News.PORTAL) + "\"></video>") + "</body></html>";
        });
    }

    static Map<String, String> rendered(String text) {
        return Map.of("rendered", text == null ? "" : text);
    }

    /** WPPOST: a post as the WordPress REST API gives it, with featured media and author when embedded. */
    static Map<String, Object> wpPost(JsonObject p, boolean embed) {
        // Only a few fields of a WordPress REST post are filled in here, whereas the real API also
        // returns fields such as slug, status, modified and the author id at the top level, so a
        // reader of any other field gets nothing.
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", p.get("id"));
        o.put("date", p.get("date").getAsString());
        o.put("link", News.link(p));
        o.put("title", rendered(News.str(p, "title")));
        o.put("excerpt", rendered(News.str(p, "excerpt")));
        o.put("content", rendered(News.str(p, "content")));
        o.put("categories", p.get("categories"));
        o.put("tags", p.get("tags"));
        if (!embed) return o;
        String img = News.image(p, "img", News.PORTAL);
        Map<String, String> source = Map.of("source_url", img);
        Map<String, Object> media = new LinkedHashMap<>();
        // Every named size points at the same full image, whereas WordPress lists each size as its
        // own resized copy with its own source_url, width and height.
        media.put("media_details", img.isEmpty() ? null
                : Map.of("sizes", Map.of("full", source, "long-read-thumb", source, "mainCatFoot-thumb", source)));
        media.put("caption", rendered(News.str(p, "caption")));
        // The embedded author carries only id and name, where WordPress also gives the author's
        // link, slug and avatar_urls.
        JsonObject a = Store.byId("authors", p.get("author").getAsString());
        o.put("_embedded", Map.of("wp:featuredmedia", List.of(media),
                "author", List.of(Map.of("id", a.get("id"), "name", a.get("name")))));
        return o;
    }

    /** The newest other posts of the post's first category (or its sub-categories). */
    static Map<String, Object> moreNews(String id) {
        JsonObject post = Store.byId("posts", id);
        if (post == null) return null;
        int category = post.getAsJsonArray("categories").get(0).getAsInt();
        List<Map<String, Object>> items = News.page(News.posts(p -> !p.get("id").equals(post.get("id")) && News.inCategory(p, category)), 1, 5, p -> {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("ID", p.get("id").getAsString());
            item.put("title", News.str(p, "title"));
            item.put("datetime", p.get("date").getAsString());
            item.put("category", List.of(Map.of("name", Store.byId("categories", p.getAsJsonArray("categories").get(0).getAsString()).get("name"))));
            return item;
        });
        return Map.of("news", List.of(items), "clubs", List.of(""), "players", List.of(""));
    }

    /** The post's comments, newest first. */
    static List<Map<String, Object>> comments(String post) {
        List<JsonObject> list = new ArrayList<>(Store.where("comments", m -> m.get("post").getAsString().equals(post)));
        list.sort(Comparator.comparing((JsonObject m) -> m.get("date").getAsString()).thenComparing(m -> m.get("id").getAsInt()).reversed());
        return list.stream().map(m -> {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("comment_id", m.get("id").getAsString());
            item.put("likes", m.get("likes").getAsInt());
            item.put("dislikes", m.get("dislikes").getAsInt());
            item.put("photo", News.str(m, "photo"));
            item.put("nic", News.str(m, "nic"));
            item.put("date", m.get("date").getAsString());
            item.put("comment", News.str(m, "comment"));
            item.put("parent", m.get("parent").getAsString());
            return item;
        }).collect(Collectors.toList());
    }

    /** A signed-in user's comment (or reply) to a post; status 0 when stored, 1 for an unknown session. */
    static synchronized Object publish(StandInServer.Call c) {
        JsonObject user = Store.byId("users", c.param("userid"));
        if (user == null || !user.get("token").getAsString().equals(c.param("token")) || Store.byId("posts", c.param("postid")) == null)
            return Map.of("status", 1);
        JsonObject m = new JsonObject();
        m.addProperty("id", Store.all("comments").stream().mapToInt(o -> o.get("id").getAsInt()).max().orElse(0) + 1);
        m.addProperty("post", c.param("postid"));
        m.addProperty("parent", c.param("comment_parent_id"));
        m.addProperty("nic", News.str(user, "display_name"));
        m.addProperty("photo", News.str(user, "avatar"));
        m.addProperty("date", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")));
        m.addProperty("comment", c.param("comment"));
        m.addProperty("likes", 0);
        m.addProperty("dislikes", 0);
        Store.add("comments", m);
        return Map.of("status", 0);
    }
}
