/*
 * Part of the stand-in server (see StandInServer): the records it answers from. Each kind of
 * record (posts, teams, matches ...) is the union of the JSON arrays in stubs/data/<kind>/*.json.
 * A text "D+n" or "D+nTHH:mm:ss" (n days from today, may be negative) is read as that date, and read
 * again when the day changes, so that "yesterday", "today" and "tomorrow" stay true on any day.
 * Records of a kind with the same "id" are one record: a later file adds its fields to it (files
 * named issue*.json come after the others).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public final class Store {
    private static final Pattern RELATIVE = Pattern.compile("D([+-]\\d+)(T\\d\\d:\\d\\d:\\d\\d)?");
    private static final Map<String, List<JsonObject>> KINDS = new HashMap<>();
    /** Each relative date read so far, as the step that writes it for the current day. */
    private static final List<Runnable> RELATIVE_DATES = new ArrayList<>();
    private static LocalDate today = LocalDate.now();

    /** Every record of a kind, in file order. Changes made through add() stay for the server's life. */
    public static synchronized List<JsonObject> all(String kind) {
        if (!LocalDate.now().equals(today)) {
            today = LocalDate.now();
            RELATIVE_DATES.forEach(Runnable::run);
        }
        return KINDS.computeIfAbsent(kind, Store::load);
    }

    public static List<JsonObject> where(String kind, Predicate<JsonObject> test) {
        return all(kind).stream().filter(test).collect(Collectors.toList());
    }

    /** The record whose "id" is the given text, or null. */
    public static JsonObject byId(String kind, String id) {
        for (JsonObject o : all(kind)) if (o.has("id") && o.get("id").getAsString().equals(id)) return o;
        return null;
    }

    public static synchronized void add(String kind, JsonObject record) {
        all(kind).add(record);
    }

    /** Today's date as the records read it ("yyyy-MM-dd"), plus the given days. */
    public static String day(int plus) {
        return LocalDate.now().plusDays(plus).toString();
    }

    private static List<JsonObject> load(String kind) {
        File dir = new File(System.getProperty("standin.data", "stubs/data"), kind);
        File[] files = dir.listFiles((d, n) -> n.endsWith(".json"));
        List<JsonObject> out = new ArrayList<>();
        if (files == null) return out;
        // the base records first, then the files named issue*.json that add to them
        Arrays.sort(files, Comparator.comparing((File f) -> f.getName().startsWith("issue")).thenComparing(File::getName));
        for (File f : files) {
            try {
                JsonArray arr = new JsonParser().parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonArray();
                for (JsonElement e : arr) {
                    JsonObject o = e.getAsJsonObject();
                    JsonObject same = o.has("id") ? out.stream().filter(r -> r.has("id") && r.get("id").equals(o.get("id"))).findFirst().orElse(null) : null;
                    if (same == null) out.add(o);
                    else for (String k : o.keySet()) same.add(k, o.get(k));
                }
            } catch (IOException e) {
                throw new RuntimeException(f + ": " + e, e);
            }
        }
        for (JsonObject o : out) resolve(o, v -> { });
        return out;
    }

    /** Writes each relative date under e through its own setter, now and whenever the day changes. */
    private static void resolve(JsonElement e, Consumer<JsonElement> set) {
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (String k : new ArrayList<>(o.keySet())) resolve(o.get(k), v -> o.add(k, v));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                int at = i;
                resolve(a.get(i), v -> a.set(at, v));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = RELATIVE.matcher(e.getAsString());
            if (m.matches()) {
                Runnable write = () -> set.accept(new JsonPrimitive(day(Integer.parseInt(m.group(1))) + (m.group(2) == null ? "T00:00:00" : m.group(2))));
                write.run();
                RELATIVE_DATES.add(write);
            }
        }
    }
}
