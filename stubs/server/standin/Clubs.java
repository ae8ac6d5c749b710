/*
 * Part of the stand-in server (see StandInServer): the club and player pages. A team's card with
 * its latest and next matches, squad by position and, for a tennis player, tournaments with their
 * matches; a team's season
 * schedule; a player's card with statistics by season, club and tournament; the news
 * about a club or a player (posts whose "clubs" / "players" name it).
 */
package standin;

import static standin.News.LIVE;
import static standin.News.num;
import static standin.News.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class Clubs {
    /** A player's position and the squad group it is listed under. */
    private static final Map<String, String> GROUPS = Map.of("Вратарь", "Вратари", "Защитник", "Защитники",
            "Полузащитник", "Полузащитники", "Нападающий", "Нападающие");

    static void register() {
        StandInServer.on(LIVE, "/api/v1/teams/([^/]+)/?", c -> club(c.group(1)));
        StandInServer.on("out.portal.example", "/api/v1/schedule/team/([^/]+)/?", c -> schedule(c.group(1)));
        StandInServer.on(LIVE, "/api/v1/players/([^/]+)/?", c -> player(c.group(1)));
        StandInServer.on(News.PORTAL, "/wp-api/clubnews/([^/]+)/num/(\\d+)/?", c ->
                news(p -> names(p, "clubs", c.group(1)), num(c.group(2), 20), true));
        StandInServer.on(News.PORTAL, "/wp-api/playernews/([^/]+)/num/(\\d+)/?", c ->
                news(p -> names(p, "players", c.group(1)), num(c.group(2), 20), false));
    }

    static boolean names(JsonObject record, String key, String id) {
        if (!record.has(key)) return false;
        for (JsonElement e : record.getAsJsonArray(key)) if (e.getAsString().equals(id)) return true;
        return false;
    }

    /** The newest posts about a club or player, `count` of them. */
    static Map<String, Object> news(Predicate<JsonObject> about, int count, boolean withImage) {
        return Map.of("news", News.page(News.posts(about), 1, count, p -> {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("ID", p.get("id").getAsString());
            item.put("title", p.get("title").getAsString());
            item.put("link", News.link(p));
            if (withImage) item.put("img", News.image(p, "img", News.PORTAL));
            return item;
        }));
    }

    /** A team's (or tennis player's) matches in date order. */
    static List<JsonObject> matchesOf(String team) {
        List<JsonObject> out = new ArrayList<>(Store.where("matches", m -> team.equals(str(m, "home")) || team.equals(str(m, "away"))));
        out.sort(Comparator.comparing(m -> m.get("date").getAsString()));
        return out;
    }

    /** A match as the club and schedule lists read it. */
    static Map<String, Object> match(JsonObject m) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("match_id", m.get("id").getAsString());
        out.put("date_of_match", m.get("date").getAsString());
        out.put("ft_value", str(m, "ft_value"));
        out.put("status", str(m, "status"));
        out.put("round_name", str(m, "round_name"));
        out.put("winner", str(m, "winner"));
        out.put("tournament_name", Store.byId("tournaments", m.get("tournament").getAsString()).get("name").getAsString());
        out.put("scores", m.get("scores"));
        out.put("team_home", News.team(m.get("home").getAsString()));
        out.put("team_away", News.team(m.get("away").getAsString()));
        return out;
    }

    /** The team's card; the latest matches (those with a score) newest first, then the next ones. */
    static Map<String, Object> club(String id) {
        JsonObject t = Store.byId("teams", id);
        if (t == null) return null;
        String sport = t.get("sport").getAsString();
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("sport_slug", sport);
        out.put("name", str(t, "name"));
        for (String k : List.of("country_name", "city_name", "main_tournament_id", "year_created", "stadium_name", "manager_name", "details"))
            out.put(k, t.get(k));
        JsonObject main = Store.byId("tournaments", String.valueOf(str(t, "main_tournament_id")));
        out.put("main_tournament_name", main == null ? null : str(main, "name"));
        out.put("logo_big", News.image(t, "logo", LIVE));
        List<JsonObject> matches = matchesOf(id);
        if (sport.equals("tennis")) out.put("tournaments", tennisTournaments(matches));
        List<JsonObject> latest = matches.stream().filter(m -> str(m, "ft_value") != null).collect(Collectors.toList());
        java.util.Collections.reverse(latest);
        out.put("latest_matches", latest.stream().limit(5).map(Clubs::match).collect(Collectors.toList()));
        out.put("next_matches", matches.stream().filter(m -> str(m, "ft_value") == null).limit(5).map(Clubs::match).collect(Collectors.toList()));
        out.put("players", squad(id));
        return out;
    }

    /** A tennis player's tournaments, the latest first, each with the player's matches in it. */
    static List<Map<String, Object>> tennisTournaments(List<JsonObject> matches) {
        Map<String, List<JsonObject>> byTournament = new LinkedHashMap<>();
        for (JsonObject m : matches) byTournament.computeIfAbsent(m.get("tournament").getAsString(), k -> new ArrayList<>()).add(m);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<String, List<JsonObject>> e : byTournament.entrySet()) {
            JsonObject tournament = Store.byId("tournaments", e.getKey());
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("tournament_name", str(tournament, "name"));
            item.put("details", tournament.get("details"));
            item.put("matches", e.getValue().stream().map(Clubs::match).collect(Collectors.toList()));
            out.add(0, item);
        }
        return out;
    }

    /** The squad by position groups, with each player's figures for the team in his latest season there. */
    static List<Map<String, Object>> squad(String team) {
        Map<String, List<Object>> groups = new LinkedHashMap<>();
        for (JsonObject p : Store.where("players", p -> team.equals(str(p, "team")))) {
            List<JsonObject> stats = stats(p, s -> team.equals(str(s, "team")));
            String season = stats.stream().map(s -> str(s, "season")).max(String::compareTo).orElse(null);
            int[] sum = sum(stats.stream().filter(s -> str(s, "season").equals(season)).collect(Collectors.toList()));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("player_id", p.get("id").getAsString());
            row.put("name", str(p, "name"));
            row.put("age", age(p));
            row.put("shirt_number", str(p, "shirt_number"));
            putSums(row, season == null ? null : sum);
            row.put("country", Map.of("name", str(p.getAsJsonObject("country"), "name"), "flag", News.image(p.getAsJsonObject("country"), "flag", LIVE)));
            String position = str(p, "position");
            groups.computeIfAbsent(GROUPS.getOrDefault(position, position), k -> new ArrayList<>()).add(row);
        }
        List<Map<String, Object>> out = new ArrayList<>();
        groups.forEach((name, players) -> out.add(Map.of("position_name", name, "players_by_position", players)));
        return out;
    }

    static String age(JsonObject player) {
        String birth = str(player, "date_of_birth");
        return birth == null ? null : String.valueOf(Period.between(LocalDate.parse(birth.substring(0, 10)), LocalDate.now()).getYears());
    }

    static List<JsonObject> stats(JsonObject player, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        if (player.has("stats")) for (JsonElement e : player.getAsJsonArray("stats")) if (test.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        return out;
    }

    private static final String[] FIGURES = {"matches", "goals", "assists", "yellow_cards", "red_cards"};
    private static final String[] KEYS = {"total_matches", "goals_for_team", "assists_for_team", "yellow_cards_for_team", "red_cards_for_team"};

    static int[] sum(List<JsonObject> stats) {
        int[] sum = new int[FIGURES.length];
        for (JsonObject s : stats) for (int i = 0; i < FIGURES.length; i++) sum[i] += num(str(s, FIGURES[i]), 0);
        return sum;
    }

    static void putSums(Map<String, Object> into, int[] sum) {
        for (int i = 0; i < KEYS.length; i++) into.put(KEYS[i], sum == null ? null : String.valueOf(sum[i]));
    }

    /** The player's card; statistics by season (newest first), then by team and tournament. */
    static Map<String, Object> player(String id) {
        JsonObject p = Store.byId("players", id);
        if (p == null) return null;
        Map<String, Object> out = new LinkedHashMap<>();
        for (String k : List.of("weight", "height", "date_of_birth", "name", "position", "preferred_foot")) out.put(k, p.get(k));
        out.put("age", age(p));
        out.put("photo_big", News.image(p, "photo", LIVE));
        List<Map<String, Object>> teams = new ArrayList<>();
        for (String k : List.of("team", "national_team")) {
            JsonObject t = str(p, k) == null ? null : Store.byId("teams", str(p, k));
            if (t != null) teams.add(Map.of("country_team", News.flag(t, "country_team"), "name", str(t, "name"), "logo_medium", News.image(t, "logo", LIVE)));
        }
        out.put("teams", teams);
        JsonObject country = p.getAsJsonObject("country");
        out.put("country", country == null ? null : Map.of("name", str(country, "name"), "flag_40", News.image(country, "flag", LIVE)));
        out.put("statistics", Map.of("seasons", seasons(p, false), "country_seasons", seasons(p, true)));
        return out;
    }

    /** SEASONs of a player's club (or national team) statistics. */
    static List<Map<String, Object>> seasons(JsonObject player, boolean national) {
        Map<String, Map<String, List<JsonObject>>> bySeason = new java.util.TreeMap<>(Comparator.reverseOrder());
        for (JsonObject s : stats(player, s -> News.flag(Store.byId("teams", str(s, "team")), "country_team") == national))
            bySeason.computeIfAbsent(str(s, "season"), k -> new LinkedHashMap<>()).computeIfAbsent(str(s, "team"), k -> new ArrayList<>()).add(s);
        List<Map<String, Object>> out = new ArrayList<>();
        bySeason.forEach((season, byTeam) -> {
            List<Map<String, Object>> teams = new ArrayList<>();
            byTeam.forEach((teamId, stats) -> {
                JsonObject team = Store.byId("teams", teamId);
                Map<String, Object> stat = new LinkedHashMap<>();
                putSums(stat, sum(stats));
                List<Map<String, Object>> tournaments = new ArrayList<>();
                for (JsonObject s : stats) {
                    JsonObject tournament = Store.byId("tournaments", str(s, "tournament"));
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("tournament_logo", News.image(tournament, "logo", LIVE));
                    row.put("tournament_name", str(tournament, "name"));
                    putSums(row, s.has("matches") ? sum(List.of(s)) : null); // a record without figures: all null
                    tournaments.add(row);
                }
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("team_id", teamId);
                item.put("team_name", str(team, "name"));
                item.put("team_logo", News.image(team, "logo", LIVE));
                item.put("stat", stat);
                item.put("tournaments", tournaments);
                teams.add(item);
            });
            out.add(Map.of("season_name", season, "teams", teams));
        });
        return out;
    }

    /** The team's matches of the season, by day. */
    static Map<String, Object> schedule(String team) {
        Map<String, List<Object>> days = new LinkedHashMap<>();
        for (JsonObject m : matchesOf(team)) days.computeIfAbsent(m.get("date").getAsString().substring(0, 10), k -> new ArrayList<>()).add(match(m));
        List<Object> dates = new ArrayList<>();
        days.forEach((day, matches) -> dates.add(Map.of("date", day + "T00:00:00", "matches", matches)));
        return Map.of("dates", dates);
    }
}
