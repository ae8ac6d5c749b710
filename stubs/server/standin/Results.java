/*
 * Part of the stand-in server (see StandInServer): the live-score results of a sport and day,
 * the match page with what it computes from the other matches (head-to-head, last matches,
 * league positions, best players), the match's news and its online frame.
 * A match record's "details" hold what only the match page shows in place of the record's own
 * fields (goals with their scorers, scores by period), so that the lists keep theirs; a file that
 * sorts before matches.json can add fields to its records but not replace them.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class Results {
    static void register() {
        StandInServer.on(News.LIVE, "/api/v1/livescore/(\\d{4})/(\\d{1,2})/(\\d{1,2})/?", c ->
                livescore(String.format("%s-%02d-%02d", c.group(1), News.num(c.group(2), 1), News.num(c.group(3), 1)), c.param("sport_id")));
        StandInServer.on(News.LIVE, "/api/v1/matches/([^/]+)/", c -> match(c.group(1)));
        StandInServer.on(News.PORTAL, "/wp-api/matchnews/([^/]+)/num/(\\d+)/?", c ->
                Map.of("news", News.page(News.posts(p -> c.group(1).equals(News.str(p, "match"))), 1, News.num(c.group(2), 10), p ->
                        Map.of("ID", p.get("id").getAsString(), "title", p.get("title").getAsString(), "link", News.link(p)))));
        StandInServer.on(News.PORTAL, "/wp-api/frame/online/([^/]+)/?", c -> online(c.group(1)));
    }

    /** A JSON object from keys and values, nulls kept. */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> o = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static JsonObject tournament(JsonObject m) {
        return Store.byId("tournaments", m.get("tournament").getAsString());
    }

    static JsonObject sport(JsonObject m) {
        return Store.byId("sports", tournament(m).get("sport").getAsString());
    }

    static boolean finished(JsonObject m) {
        return m.has("status_code") && m.get("status_code").getAsInt() >= 100;
    }

    static String name(JsonElement playerId) {
        JsonObject p = playerId == null || playerId.isJsonNull() ? null : Store.byId("players", playerId.getAsString());
        return p == null ? null : p.get("name").getAsString();
    }

    /** A field of the match as its page sees it: from its details when they have it. */
    static JsonElement field(JsonObject m, String key) {
        JsonObject d = m.has("details") ? m.getAsJsonObject("details") : new JsonObject();
        return d.has(key) ? d.get(key) : m.get(key);
    }

    static JsonArray side(JsonObject m, String key, String side) {
        JsonElement e = field(m, key);
        return e != null && e.isJsonObject() && e.getAsJsonObject().has(side) ? e.getAsJsonObject().getAsJsonArray(side) : new JsonArray();
    }

    /** The matches of one sport on one day, by tournament in the order of their first match. */
    static Map<String, Object> livescore(String day, String sportId) {
        JsonObject sport = Store.all("sports").stream().filter(s -> s.get("sport_id").getAsString().equals(sportId)).findFirst().orElse(null);
        Map<String, Object> out = new LinkedHashMap<>();
        if (sport == null) return out;
        Map<String, Map<String, Object>> tournaments = new LinkedHashMap<>();
        for (JsonObject m : News.matchesOn(day, m -> sport(m).get("id").equals(sport.get("id")))) {
            JsonObject t = tournament(m);
            Map<String, Object> item = tournaments.computeIfAbsent(t.get("id").getAsString(), k -> {
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("tournament_id", k);
                o.put("tournament_name", t.get("name").getAsString());
                o.put("tournament_logo", News.image(t, "logo", News.LIVE));
                o.put("has_table", News.flag(t, "has_table"));
                o.put("matches", new ArrayList<>());
                return o;
            });
            @SuppressWarnings("unchecked")
            List<Object> list = (List<Object>) item.get("matches");
            list.add(News.liveMatch(m));
        }
        if (!tournaments.isEmpty())
            out.put("sports", List.of(Map.of("sport_name", sport.get("name").getAsString(), "tournaments", new ArrayList<>(tournaments.values()))));
        return out;
    }

    /** A team as the match page's header shows it, with its flag (tennis). */
    static Map<String, Object> team(String id) {
        Map<String, Object> t = News.team(id);
        t.put("country", Map.of("flag_40", News.image(Store.byId("teams", id), "flag", News.LIVE)));
        return t;
    }

    /** SHORTMATCH: a match in the head-to-head and last-matches lists. */
    static Map<String, Object> shortMatch(JsonObject m) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("match_id", m.get("id").getAsString());
        o.put("date_of_match", m.get("date").getAsString());
        o.put("ft_value", News.str(m, "ft_value"));
        o.put("status", News.str(m, "status"));
        o.put("tournament_name", tournament(m).get("name").getAsString());
        o.put("team_home", News.team(m.get("home").getAsString()));
        o.put("team_away", News.team(m.get("away").getAsString()));
        return o;
    }

    static boolean plays(JsonObject m, String team) {
        return m.get("home").getAsString().equals(team) || m.get("away").getAsString().equals(team);
    }

    /** Finished matches before the given one that pass the test, latest first. */
    static List<JsonObject> before(JsonObject match, Predicate<JsonObject> test) {
        String date = match.get("date").getAsString();
        return Store.where("matches", m -> finished(m) && m.get("date").getAsString().compareTo(date) < 0 && test.test(m)).stream()
                .sorted(Comparator.comparing((JsonObject m) -> m.get("date").getAsString()).reversed()).collect(Collectors.toList());
    }

    /** The league table of a tournament (as the tables page computes it): team id to its row, best first. */
    static Map<String, Map<String, Object>> table(String tournamentId) {
        List<JsonObject> matches = Sports.matchesOf(tournamentId);
        Map<String, Map<String, Object>> out = new LinkedHashMap<>();
        for (Map<String, Object> row : Sports.table(Store.byId("tournaments", tournamentId), matches, Sports.teamsOf(matches)))
            out.put((String) ((Map<?, ?>) row.get("team")).get("team_id"), row);
        return out;
    }

    /** Goals and assists of a team's players over the tournament's matches, best first, or null. */
    static List<Map<String, Object>> bestPlayers(String tournamentId, String team) {
        Map<String, int[]> count = new LinkedHashMap<>(); // goals, assists
        for (JsonObject m : Store.where("matches", m -> m.get("tournament").getAsString().equals(tournamentId)))
            for (String s : new String[]{"th", "ta"})
                for (JsonElement e : side(m, "goals", s)) {
                    JsonObject g = e.getAsJsonObject();
                    if (g.has("p") && !"Own goal".equals(News.str(g, "from"))) count.computeIfAbsent(g.get("p").getAsString(), k -> new int[2])[0]++;
                    if (g.has("a")) for (JsonElement a : g.getAsJsonArray("a")) count.computeIfAbsent(a.getAsString(), k -> new int[2])[1]++;
                }
        List<Map<String, Object>> out = count.entrySet().stream()
                .filter(e -> Store.byId("players", e.getKey()) != null && team.equals(News.str(Store.byId("players", e.getKey()), "team")))
                .sorted(Comparator.comparing((Map.Entry<String, int[]> e) -> -(e.getValue()[0] + e.getValue()[1])).thenComparing(e -> -e.getValue()[0]))
                .map(e -> obj("n", name(Store.byId("players", e.getKey()).get("id")), "pid", e.getKey(),
                        "g", String.valueOf(e.getValue()[0]), "a", String.valueOf(e.getValue()[1]), "sum", String.valueOf(e.getValue()[0] + e.getValue()[1])))
                .collect(Collectors.toList());
        return out.isEmpty() ? null : out;
    }

    /** Both sides of a per-side list from the match record, each entry shaped by `shape`, or null without it. */
    static Map<String, Object> sides(JsonObject m, String key, java.util.function.Function<JsonObject, Object> shape) {
        if (field(m, key) == null || field(m, key).isJsonNull()) return null;
        Map<String, Object> out = new LinkedHashMap<>();
        for (String s : new String[]{"th", "ta"}) {
            List<Object> list = new ArrayList<>();
            for (JsonElement e : side(m, key, s)) list.add(shape.apply(e.isJsonObject() ? e.getAsJsonObject() : player(e.getAsString())));
            out.put(s, list);
        }
        return out;
    }

    static JsonObject player(String id) {
        JsonObject p = Store.byId("players", id);
        return p == null ? new JsonObject() : p;
    }

    static Map<String, Object> ref(JsonElement playerId) {
        return obj("pid", playerId.getAsString(), "n", name(playerId));
    }

    /** The match with everything its page shows. */
    static Map<String, Object> match(String id) {
        JsonObject m = Store.byId("matches", id);
        if (m == null) return null;
        JsonObject t = tournament(m), sport = sport(m);
        String home = m.get("home").getAsString(), away = m.get("away").getAsString();
        Map<String, Object> match = new LinkedHashMap<>();
        match.put("date_of_match", m.get("date").getAsString());
        match.put("sport_name", sport.get("name").getAsString());
        match.put("sport_slug", sport.get("id").getAsString());
        match.put("ft_value", News.str(m, "ft_value"));
        JsonObject scores = field(m, "scores") != null && field(m, "scores").isJsonObject() ? field(m, "scores").getAsJsonObject() : new JsonObject();
        match.put("ot_value", News.str(scores, "overtime"));
        match.put("status", News.str(m, "status"));
        String stadium = News.str(Store.byId("teams", home), "stadium");
        match.put("stadium", stadium == null ? null : Map.of("name", stadium));
        match.put("tournament_name", t.get("name").getAsString());
        match.put("category_name", News.str(t, "category_name"));
        match.put("round_name", News.str(m, "round"));
        match.put("minute", News.str(m, "minute"));
        match.put("referee", m.has("referee") ? Map.of("name", m.get("referee").getAsString()) : null);
        match.put("winner", News.str(m, "winner"));
        match.put("team_home", team(home));
        match.put("team_away", team(away));
        match.put("goals", sides(m, "goals", g -> {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("p", name(g.get("p")));
            o.put("t", g.get("t").getAsString());
            o.put("from", News.str(g, "from"));
            List<Object> assists = new ArrayList<>();
            if (g.has("a")) for (JsonElement a : g.getAsJsonArray("a")) assists.add(obj("name", name(a)));
            o.put("a", assists.isEmpty() ? null : assists);
            return o;
        }));
        if (sport.get("id").getAsString().equals("tennis")) {
            Map<String, Object> cup = new LinkedHashMap<>();
            for (String k : new String[]{"ground_type", "start_date", "end_date", "prize_currency", "total_prize_money"}) cup.put(k, News.str(t, k));
            cup.put("top_seed_team", t.has("top_seed") ? News.team(t.get("top_seed").getAsString()) : null);
            match.put("cup_info", cup);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("match", match);
        out.put("scores", field(m, "scores"));
        Map<String, Map<String, Object>> table = News.flag(t, "has_table") ? table(t.get("id").getAsString()) : Map.of();
        out.put("team_home_league_result", table.get(home));
        out.put("team_away_league_result", table.get(away));
        List<JsonObject> h2h = before(m, o -> plays(o, home) && plays(o, away));
        out.put("head2head", h2h.isEmpty() ? null : Map.of("matches", h2h.stream().map(Results::shortMatch).collect(Collectors.toList())));
        List<JsonObject> lastHome = before(m, o -> plays(o, home)), lastAway = before(m, o -> plays(o, away));
        out.put("last_matches", lastHome.isEmpty() && lastAway.isEmpty() ? null : Map.of(
                "th", lastHome.stream().limit(5).map(Results::shortMatch).collect(Collectors.toList()),
                "ta", lastAway.stream().limit(5).map(Results::shortMatch).collect(Collectors.toList())));
        out.put("missing_players", sides(m, "missing", p -> {
            Map<String, Object> o = ref(p.get("p"));
            o.put("r", News.str(p, "r"));
            o.put("st", News.str(p, "st"));
            return o;
        }));
        List<Map<String, Object>> bestHome = bestPlayers(t.get("id").getAsString(), home), bestAway = bestPlayers(t.get("id").getAsString(), away);
        out.put("assists_goals", bestHome == null && bestAway == null ? null : Map.of("th", bestHome == null ? List.of() : bestHome, "ta", bestAway == null ? List.of() : bestAway));
        out.put("cards", sides(m, "cards", c -> obj("n", name(c.get("p")), "t", c.get("t").getAsString(), "type", c.get("type").getAsString())));
        out.put("statistics", statistics(m));
        out.put("lineups", lineups(m));
        out.put("substitutions", sides(m, "substitutions", s -> obj("po", ref(s.get("out")), "pin", ref(s.get("in")), "t", s.get("t").getAsString())));
        return out;
    }

    /** The match's figures, with the yellow and red cards counted from its cards. */
    static JsonObject statistics(JsonObject m) {
        if (!m.has("statistics")) return null;
        JsonObject stats = m.getAsJsonObject("statistics").deepCopy();
        if (m.has("cards")) {
            JsonArray yellows = new JsonArray(), reds = new JsonArray();
            for (String s : new String[]{"th", "ta"}) {
                int y = 0, r = 0;
                for (JsonElement e : side(m, "cards", s)) {
                    String type = e.getAsJsonObject().get("type").getAsString();
                    if (!type.equals("Red")) y++;
                    if (!type.equals("Yellow")) r++;
                }
                yellows.add(y);
                reds.add(r);
            }
            stats.add("yellows", yellows);
            stats.add("reds", reds);
        }
        return stats;
    }

    /** Line-ups: the starters by their place (1-11) and the reserves with place 0. */
    static Map<String, Object> lineups(JsonObject m) {
        if (!m.has("lineups")) return null;
        Map<String, Object> out = new LinkedHashMap<>();
        for (String s : new String[]{"th", "ta"}) {
            List<Object> list = new ArrayList<>();
            int place = 0;
            for (JsonElement e : side(m, "lineups", s)) list.add(lineup(e, ++place));
            for (JsonElement e : side(m, "reserves", s)) list.add(lineup(e, 0));
            out.put(s, list);
        }
        return out;
    }

    static Map<String, Object> lineup(JsonElement id, int place) {
        JsonObject p = player(id.getAsString());
        return obj("pid", id.getAsString(), "p", place, "n", name(id), "sn", p.has("number") ? p.get("number").getAsInt() : 0);
    }

    /** The online text of a match, its goals and cards in minute order, when the match has one. */
    static Map<String, Object> online(String id) {
        JsonObject m = Store.byId("matches", id);
        if (m == null || !News.flag(m, "online")) return Map.of("frame", "", "enable", false);
        List<String[]> events = new ArrayList<>();
        for (String s : new String[]{"th", "ta"}) {
            String team = News.str(Store.byId("teams", m.get(s.equals("th") ? "home" : "away").getAsString()), "short_name");
            for (JsonElement e : side(m, "goals", s)) {
                String who = name(e.getAsJsonObject().get("p"));
                events.add(new String[]{e.getAsJsonObject().get("t").getAsString(), "Гол! " + team + (who == null ? "" : ", " + who)});
            }
            for (JsonElement e : side(m, "cards", s))
                events.add(new String[]{e.getAsJsonObject().get("t").getAsString(), "Карточка (" + e.getAsJsonObject().get("type").getAsString() + "): " + name(e.getAsJsonObject().get("p"))});
        }
        events.sort(Comparator.comparing((String[] e) -> Integer.parseInt(e[0])));
        StringBuilder html = new StringBuilder("<h3>" + News.str(Store.byId("teams", m.get("home").getAsString()), "name") + " - "
                + News.str(Store.byId("teams", m.get("away").getAsString()), "name") + "</h3>");
        for (String[] e : events) html.append("<p><b>").append(e[0]).append("'</b> ").append(e[1]).append("</p>");
        return Map.of("frame", html.toString(), "enable", true);
    }
}
