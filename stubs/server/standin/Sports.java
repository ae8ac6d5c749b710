/*
 * Part of the stand-in server (see StandInServer): sport sections and tournament pages. Section
 * feeds and top items; tournament headers, match lists, tables and month
 * schedules, computed from the matches; tennis rankings; race standings and stages;
 * the biathlon calendar and standings, computed from race results.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class Sports {
    static final String OUT = "out.portal.example";
    /** World Cup points for places 1, 2, 3 ... (biathlon standings). */
    static final int[] CUP_POINTS = {60, 54, 48, 43, 40, 38, 36, 34, 32, 31, 30, 29, 28, 27, 26, 25, 24, 23, 22, 21};

    static void register() {
        StandInServer.on(News.PORTAL, "/wp-api/wp/v2/posts/?", Sports::categoryPosts);
        StandInServer.on(News.PORTAL, "/wp-api/parentcat_new/posts/([\\w-]+)/page/(\\d+)/num/(\\d+)/?", c -> {
            JsonObject cat = first("categories", o -> c.group(1).equals(News.str(o, "section")));
            return cat == null ? List.of() : News.page(inCategory(cat.get("id").getAsInt()), News.num(c.group(2), 1), News.num(c.group(3), 10), News::feed);
        });
        StandInServer.on(News.PORTAL, "/wp-api/topnewscat/(\\d+)/?", c ->
                Map.of("news", List.of(News.page(inCategory(News.num(c.group(1), 0)), 1, 5, p -> top(p, "ID")))));
        StandInServer.on("news.example", "/wp-api/catmainnews/cat/(\\d+)/num/(\\d+)/?", c -> {
            JsonObject cat = first("categories", o -> c.group(1).equals(News.str(o, "main_cat")));
            return cat == null ? null : Map.of("newsmain", News.page(inCategory(cat.get("id").getAsInt()), 1, News.num(c.group(2), 1), p -> top(p, "ID")));
        });

        StandInServer.on(News.LIVE, "/api/v1/tournaments/(\\w+)/?", c -> {
            JsonObject t = Store.byId("tournaments", c.group(1));
            if (t == null) return null;
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("tournament_id", c.group(1));
            out.put("tournament_name", News.str(t, "name"));
            out.put("category_name", News.str(t, "category_name"));
            out.put("logo", News.image(t, "logo", News.LIVE));
            return out;
        });
        StandInServer.on(News.LIVE, "/api/v1/tournaments/(\\w+)/table/?", c -> {
            JsonObject t = Store.byId("tournaments", c.group(1));
            return t == null ? null : Map.of("league_table_rows", table(t, matchesOf(c.group(1)), teamsOf(matchesOf(c.group(1)))));
        });
        StandInServer.on(News.LIVE, "/api/v1/tournaments/(\\w+)/matches/(by_date|latest|next)/?", c -> {
            JsonObject t = Store.byId("tournaments", c.group(1));
            if (t == null) return null;
            List<JsonObject> all = matchesOf(c.group(1));
            Predicate<JsonObject> test = c.group(2).equals("by_date") ? m -> m.get("date").getAsString().startsWith(Store.day(0))
                    : c.group(2).equals("latest") ? Sports::finished : m -> isNull(m, "scores");
            List<JsonObject> list = all.stream().filter(test).collect(Collectors.toList());
            if (c.group(2).equals("latest")) list.sort(Comparator.comparing((JsonObject m) -> m.get("date").getAsString()).reversed());
            int count = News.num(c.param("count"), list.size());
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("tournament_name", News.str(t, "name"));
            out.put("matches", list.stream().limit(count).map(m -> calMatch(m, t)).collect(Collectors.toList()));
            return out;
        });
        StandInServer.on(News.LIVE, "/api/v1/unique_tournaments/(\\d+)/tables/?", c -> tables(c.group(1)));
        StandInServer.on(News.LIVE, "/api/v1/schedule/(\\d+)/(\\d+)/?", c -> {
            JsonObject t = Store.byId("tournaments", String.valueOf(c.param("tournament_id")));
            String month = String.format("%04d-%02d", News.num(c.group(1), 0), News.num(c.group(2), 0));
            Map<String, List<Object>> days = new LinkedHashMap<>();
            if (t != null) for (JsonObject m : matchesOf(t.get("id").getAsString())) {
                String date = m.get("date").getAsString();
                if (date.startsWith(month)) days.computeIfAbsent(date.substring(0, 10), k -> new ArrayList<>()).add(calMatch(m, t));
            }
            List<Object> dates = new ArrayList<>();
            days.forEach((day, list) -> dates.add(Map.of("date", day + "T00:00:00", "matches", list)));
            return Map.of("dates", dates);
        });

        StandInServer.on(News.LIVE, "/api/v1/tennis/ranking/(\\w+)/?", c -> tennisRanking(c.group(1), c));
        StandInServer.on(News.LIVE, "/api/v1/fomula/table/(pilots|teams)/?", c -> raceTable(c.group(1), c));
        StandInServer.on(News.LIVE, "/api/v1/race/stages/(\\w+)/children/?", c -> stages(c.group(1), c));
        StandInServer.on(OUT, "/api/v1/biathlon/(men|women)/table/(\\w+)/?", c -> biathlonTable(c.group(1), c.group(2), News.num(c.param("count"), 100)));
    }

    // ---- news of a category ----

    static JsonObject first(String kind, Predicate<JsonObject> test) {
        List<JsonObject> found = Store.where(kind, test);
        return found.isEmpty() ? null : found.get(0);
    }

    static List<JsonObject> inCategory(int category) {
        return News.posts(p -> News.inCategory(p, category));
    }

    /** WordPress posts of a tournament's category or, asked for 100 a page, feed items. */
    static Object categoryPosts(StandInServer.Call c) {
        String category = c.param("categories");
        // Only a single numeric category id is understood: a missing or comma-separated categories
        // value gives an empty list here, whereas the WordPress REST API returns all posts when
        // the parameter is absent and accepts a comma-separated list of ids.
        List<JsonObject> posts = category == null || !category.matches("\\d+") ? List.of() : inCategory(Integer.parseInt(category));
        int page = News.num(c.param("page"), 1), per = News.num(c.param("per_page"), 10);
        // A per_page of 100 returns feed items instead of post objects, which the WordPress posts
        // endpoint never does; in WordPress, 100 is simply the largest page size allowed.
        if (per == 100) return News.page(posts, page, per, News::feed);
        // Each post carries only id, date, link, the rendered title, categories and tags, while a
        // WordPress post object also has fields such as slug, status, content, excerpt and author.
        return News.page(posts, page, per, p -> {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", p.get("id").getAsString());
            item.put("date", p.get("date").getAsString());
            item.put("link", News.link(p));
            item.put("title", Map.of("rendered", p.get("title").getAsString()));
            item.put("categories", p.get("categories"));
            item.put("tags", p.get("tags"));
            return item;
        });
    }

    /** The top item of a section. */
    static Map<String, Object> top(JsonObject post, String idKey) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put(idKey, post.get("id").getAsString());
        item.put("datetime", News.shown(post));
        item.put("title", post.get("title").getAsString());
        item.put("link", News.link(post));
        item.put("img", News.image(post, "img", News.PORTAL));
        return item;
    }

    // ---- tournaments ----

    static boolean isNull(JsonObject o, String key) {
        return !o.has(key) || o.get(key).isJsonNull();
    }

    static boolean finished(JsonObject m) {
        return !isNull(m, "scores") && !News.flag(m, "playing");
    }

    /** Matches of a tournament or of one of its groups, in time order. */
    static List<JsonObject> matchesOf(String id) {
        List<JsonObject> out = Store.where("matches", m -> id.equals(News.str(m, "tournament")) || id.equals(News.str(m, "group")));
        out.sort(Comparator.comparing(m -> m.get("date").getAsString()));
        return out;
    }

    static List<String> teamsOf(List<JsonObject> matches) {
        List<String> teams = new ArrayList<>();
        for (JsonObject m : matches) for (String side : new String[]{"home", "away"}) {
            if (!teams.contains(m.get(side).getAsString())) teams.add(m.get(side).getAsString());
        }
        return teams;
    }

    /** CALMATCH, with the name of the tournament (or group) it was asked for. */
    static Map<String, Object> calMatch(JsonObject m, JsonObject t) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("match_id", m.get("id").getAsString());
        out.put("date_of_match", m.get("date").getAsString());
        out.put("ft_value", News.str(m, "ft_value"));
        out.put("status", News.str(m, "status"));
        out.put("ot_value", News.str(m, "ot_value"));
        out.put("tournament_name", News.str(t, "name"));
        out.put("team_home", News.team(m.get("home").getAsString()));
        out.put("team_away", News.team(m.get("away").getAsString()));
        return out;
    }

    /** A league table of the given teams from the finished matches, best first. */
    static List<Map<String, Object>> table(JsonObject t, List<JsonObject> matches, List<String> teams) {
        String sport = News.str(t, "sport");
        List<int[]> stats = new ArrayList<>();   // played, won, drawn, lost, lost after overtime, for, against, won of last 10, lost of last 10
        for (String team : teams) {
            int[] s = new int[9];
            List<JsonObject> played = matches.stream().filter(Sports::finished)
                    .filter(m -> team.equals(m.get("home").getAsString()) || team.equals(m.get("away").getAsString())).collect(Collectors.toList());
            for (int i = 0; i < played.size(); i++) {
                JsonObject m = played.get(i);
                String[] score = m.getAsJsonObject("scores").get("current").getAsString().split(":");
                boolean home = team.equals(m.get("home").getAsString());
                int mine = Integer.parseInt(score[home ? 0 : 1].trim()), theirs = Integer.parseInt(score[home ? 1 : 0].trim());
                s[0]++;
                s[5] += mine;
                s[6] += theirs;
                int r = mine > theirs ? 1 : mine == theirs ? 2 : 3;
                s[r]++;
                if (r == 3 && m.has("status_code") && m.get("status_code").getAsInt() >= 110) s[4]++;
                if (i >= played.size() - 10) s[r == 1 ? 7 : 8]++;
            }
            stats.add(s);
        }
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < teams.size(); i++) order.add(i);
        order.sort(Comparator.comparing((Integer i) -> points(sport, stats.get(i))).thenComparing(i -> stats.get(i)[5] - stats.get(i)[6])
                .thenComparing(i -> stats.get(i)[5]).reversed());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i : order) {
            int[] s = stats.get(i);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("position_total", String.valueOf(rows.size() + 1));
            row.put("matches_total", String.valueOf(s[0]));
            row.put("win_total", String.valueOf(s[1]));
            row.put("draw_total", String.valueOf(s[2]));
            row.put("loss_total", String.valueOf(s[3]));
            row.put("goals_total", s[5] + ":" + s[6]);
            row.put("points_total", String.valueOf(points(sport, s)));
            row.put("league_matches_total", String.valueOf(s[0]));
            row.put("league_win_total", String.valueOf(s[1]));
            row.put("league_loss_total", String.valueOf(s[3]));
            row.put("league_loss_over_time_total", String.valueOf(s[4]));
            row.put("league_loss_not_total", String.valueOf(s[3] - s[4]));
            row.put("league_goals_for_total", String.valueOf(s[5]));
            row.put("league_goals_against_total", String.valueOf(s[6]));
            row.put("league_points_total", String.valueOf(points(sport, s)));
            row.put("league_win_last10", String.valueOf(s[7]));
            row.put("league_loss_last10", String.valueOf(s[8]));
            row.put("league_pct_total", s[0] == 0 ? 0.0 : (double) s[1] / s[0]);
            row.put("team", News.team(teams.get(i)));
            rows.add(row);
        }
        return rows;
    }

    static int points(String sport, int[] s) {
        if ("hockey".equals(sport)) return 2 * s[1] + s[4];
        if ("basketball".equals(sport)) return 2 * s[1] + s[3];
        return 3 * s[1] + s[2];
    }

    /** A table per tournament (group) of the unique tournament, and per conference and division of its teams. */
    static List<Object> tables(String unique) {
        List<Object> out = new ArrayList<>();
        for (JsonObject t : Store.where("tournaments", o -> unique.equals(News.str(o, "unique")))) {
            List<JsonObject> matches = matchesOf(t.get("id").getAsString());
            List<String> teams = teamsOf(matches);
            Map<String, List<String>> tables = new LinkedHashMap<>();
            tables.put(News.str(t, "table_name") == null ? News.str(t, "name") : News.str(t, "table_name"), teams);
            for (String key : new String[]{"conference", "division"}) {
                for (String team : teams) {
                    String name = News.str(Store.byId("teams", team), key);
                    if (name != null) tables.computeIfAbsent(name, k -> new ArrayList<>()).add(team);
                }
            }
            tables.forEach((name, list) -> {
                if (list.isEmpty()) return;
                Map<String, Object> table = new LinkedHashMap<>();
                table.put("table_name", name);
                table.put("tournament_name", News.str(t, "name"));
                table.put("league_table_rows", table(t, matches, list));
                out.add(table);
            });
        }
        return out;
    }

    // ---- rankings ----

    static Map<String, Object> country(String id) {
        JsonObject c = Store.byId("countries", id);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("country_id", id);
        out.put("name", c == null ? null : News.str(c, "name"));
        out.put("flag_40", c == null ? "" : News.image(c, "flag", News.LIVE));
        return out;
    }

    /** The players of a tour by points; ranking is the place. */
    static Object tennisRanking(String tour, StandInServer.Call c) {
        JsonObject ranking = Store.byId("rankings", tour);
        if (ranking == null) return null;
        List<JsonObject> players = Store.where("teams", t -> tour.equals(News.str(t, "tour")));
        players.sort(Comparator.comparing((JsonObject t) -> t.get("points").getAsInt()).reversed());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonObject p : players) {
            Map<String, Object> team = new LinkedHashMap<>();
            team.put("team_id", p.get("id").getAsString());
            team.put("show_name", News.str(p, "name"));
            team.put("logo_small", News.image(p, "logo", News.LIVE));
            team.put("country", country(News.str(p, "country")));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("points", p.get("points").getAsString());
            row.put("ranking", String.valueOf(rows.size() + 1));
            row.put("team", team);
            rows.add(row);
        }
        if ("desc".equals(c.param("order"))) java.util.Collections.reverse(rows);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("table_rows", rows.stream().limit(News.num(c.param("countTexts"), 100)).collect(Collectors.toList()));
        out.put("last_update", News.str(ranking, "last_update"));
        return out;
    }

    /** Pilots of a series by points, or its teams with their pilots' points added up. */
    static Object raceTable(String kind, StandInServer.Call c) {
        JsonObject series = first("race_series", s -> String.valueOf(c.param("category_id")).equals(String.valueOf(News.str(s, "category_id"))));
        if (series == null) return null;
        String id = series.get("id").getAsString();
        List<JsonObject> pilots = Store.where("racers", r -> id.equals(News.str(r, "series")) && "pilot".equals(News.str(r, "type")));
        List<Object[]> entries = new ArrayList<>();   // points, race_team
        if (kind.equals("pilots")) {
            for (JsonObject p : pilots) {
                Map<String, Object> team = new LinkedHashMap<>();
                team.put("player_id", p.get("id").getAsString());
                team.put("name", News.str(p, "name"));
                team.put("photo_big", News.image(p, "photo", News.LIVE));
                team.put("country", Map.of("flag_40", country(News.str(p, "country")).get("flag_40")));
                entries.add(new Object[]{p.get("points").getAsInt(), team});
            }
        } else {
            for (JsonObject t : Store.where("racers", r -> id.equals(News.str(r, "series")) && "team".equals(News.str(r, "type")))) {
                int points = pilots.stream().filter(p -> t.get("id").getAsString().equals(News.str(p, "team"))).mapToInt(p -> p.get("points").getAsInt()).sum();
                Map<String, Object> team = new LinkedHashMap<>();
                team.put("team_id", t.get("id").getAsString());
                team.put("name", News.str(t, "name"));
                team.put("logo_big", News.image(t, "photo", News.LIVE));
                entries.add(new Object[]{points, team});
            }
        }
        entries.sort(Comparator.comparing((Object[] e) -> (Integer) e[0]).reversed());
        if ("asc".equals(c.param("order"))) java.util.Collections.reverse(entries);
        List<Object> out = new ArrayList<>();
        for (Object[] e : entries.subList(0, Math.min(entries.size(), News.num(c.param("countTexts"), 30)))) {
            out.add(Map.of("points", String.valueOf(e[0]), "position", String.valueOf(out.size() + 1), "race_team", e[1]));
        }
        return out;
    }

    /** A season's stages, or biathlon races grouped by place, with their winners. */
    static Object stages(String parent, StandInServer.Call c) {
        List<JsonObject> stages = Store.where("stages", s -> parent.equals(News.str(s, "parent")));
        stages.sort(Comparator.comparing(s -> s.get("start_date").getAsString()));
        if (!"place".equals(c.param("group_by"))) {
            return stages.stream().map(s -> stage(s, List.of("start_date", "end_date"))).collect(Collectors.toList());
        }
        Map<String, List<Object>> places = new LinkedHashMap<>();
        for (JsonObject s : stages) {
            Map<String, Object> stage = stage(s, List.of("start_date"));
            if ("true".equals(c.param("with_winners"))) {
                List<Object> winners = new ArrayList<>();
                JsonArray results = s.getAsJsonArray("results");
                for (int i = 0; i < Math.min(3, results.size()); i++) winners.add(winner(s, results.get(i).getAsString(), i + 1));
                stage.put("winners", winners);
            }
            places.computeIfAbsent(News.str(s, "place"), k -> new ArrayList<>()).add(stage);
        }
        List<Object> out = new ArrayList<>();
        places.forEach((name, list) -> out.add(Map.of("name", name, "stages", list)));
        return out;
    }

    static Map<String, Object> stage(JsonObject s, List<String> dates) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("stage_id", s.get("id").getAsString());
        out.put("name", News.str(s, "name"));
        for (String key : dates) out.put(key, News.str(s, key));
        return out;
    }

    static boolean relay(JsonObject race) {
        return News.str(race, "discipline").endsWith("relay");
    }

    static Map<String, Object> winner(JsonObject race, String id, int position) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("is_country", relay(race));
        if (relay(race)) {
            JsonObject c = Store.byId("countries", id);
            out.put("team_id", id);
            out.put("logo_big", News.image(c, "flag", News.LIVE));
            out.put("name", News.str(c, "name"));
        } else {
            JsonObject a = Store.byId("athletes", id);
            out.put("player_id", id);
            out.put("photo_big", News.image(a, "photo", News.LIVE));
            out.put("name", News.str(a, "name"));
        }
        out.put("position", String.valueOf(position));
        return out;
    }

    /** World Cup points from the race results of a gender and discipline ("wc": every individual race). */
    static Object biathlonTable(String gender, String discipline, int count) {
        Map<String, Integer> points = new LinkedHashMap<>();
        for (JsonObject race : Store.where("stages", s -> "biathlon".equals(News.str(s, "parent")))) {
            boolean counts = discipline.equals("mixed_relay") ? News.str(race, "discipline").equals("mixed_relay")
                    : gender.equals(News.str(race, "gender")) && (discipline.equals("wc") ? !relay(race) : discipline.equals(News.str(race, "discipline")));
            if (!counts) continue;
            JsonArray results = race.getAsJsonArray("results");
            for (int i = 0; i < results.size(); i++) points.merge(results.get(i).getAsString(), i < CUP_POINTS.length ? CUP_POINTS[i] : 0, Integer::sum);
        }
        List<String> ids = new ArrayList<>(points.keySet());
        ids.sort(Comparator.comparing(points::get).reversed());
        List<Object> rows = new ArrayList<>();
        for (String id : ids.subList(0, Math.min(ids.size(), count))) {
            JsonObject athlete = Store.byId("athletes", id);
            Map<String, Object> player = new LinkedHashMap<>();
            player.put("player_id", id);
            player.put("name", News.str(athlete == null ? Store.byId("countries", id) : athlete, "name"));
            player.put("country", country(athlete == null ? id : News.str(athlete, "country")));
            rows.add(Map.of("points", String.valueOf(points.get(id)), "position", String.valueOf(rows.size() + 1), "player", player));
        }
        return Map.of("table_rows", rows);
    }
}
