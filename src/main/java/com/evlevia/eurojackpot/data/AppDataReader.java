/*
 * Reads the dataset files (the draws CSV, the meta JSON and the stats JSON) from the appdata_v1
 * folder, preferring a copy in the app's files directory over the APK asset of the same name.
 * readDraws turns the CSV into DrawRow objects, readMeta maps the meta JSON to MetaInfo with
 * defaults for missing keys, and readStatsRaw returns the stats JSON as unparsed text. All three
 * go through openDatasetFile, so a file downloaded into filesDir/appdata_v1 replaces the asset on
 * the next read.
 */
package com.evlevia.eurojackpot.data;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AppDataReader {

    private static final String BASE_PATH = "appdata_v1/";

    /**
     * Immutable record of one CSV line: the date string as written, followed by the seven integer
     * columns in file order.
     */
    public static class DrawRow {
        public final String drawDate;
        public final int m1, m2, m3, m4, m5, e1, e2;

        public DrawRow(String drawDate, int m1, int m2, int m3, int m4, int m5, int e1, int e2) {
            this.drawDate = drawDate;
            this.m1 = m1;
            this.m2 = m2;
            this.m3 = m3;
            this.m4 = m4;
            this.m5 = m5;
            this.e1 = e1;
            this.e2 = e2;
        }
    }

    /**
     * Mirrors meta_v1.json. Absent keys become 0, an empty string or false, as chosen in readMeta,
     * and datasetVersion is passed through readVersionValue.
     */
    public static class MetaInfo {
        public final int exportVersion;
        public final String datasetVersion;
        public final String generatedAt;
        public final int drawCount;
        public final String dateMin;
        public final String dateMax;
        public final boolean containsGlobalStats;
        public final boolean containsRecent12WeeksStats;
        public final String recent12WeeksFrom;
        public final String recent12WeeksTo;
        public final int recent12WeeksDrawCount;

        public MetaInfo(
                int exportVersion,
                String datasetVersion,
                String generatedAt,
                int drawCount,
                String dateMin,
                String dateMax,
                boolean containsGlobalStats,
                boolean containsRecent12WeeksStats,
                String recent12WeeksFrom,
                String recent12WeeksTo,
                int recent12WeeksDrawCount
        ) {
            this.exportVersion = exportVersion;
            this.datasetVersion = datasetVersion;
            this.generatedAt = generatedAt;
            this.drawCount = drawCount;
            this.dateMin = dateMin;
            this.dateMax = dateMax;
            this.containsGlobalStats = containsGlobalStats;
            this.containsRecent12WeeksStats = containsRecent12WeeksStats;
            this.recent12WeeksFrom = recent12WeeksFrom;
            this.recent12WeeksTo = recent12WeeksTo;
            this.recent12WeeksDrawCount = recent12WeeksDrawCount;
        }
    }

    // Heruntergeladene Datei im App-Speicher hat Vorrang vor dem Asset.
    private InputStream openDatasetFile(Context ctx, String fileName) throws IOException {
        // The override is checked on every open, so a file placed here takes effect without
        // restarting the app.
        File overrideFile = new File(ctx.getFilesDir(), BASE_PATH + fileName);

        if (overrideFile.exists()) {
            return new FileInputStream(overrideFile);
        }

        // Throws an IOException if neither the file nor the asset exists.
        return ctx.getAssets().open(BASE_PATH + fileName);
    }

    public List<DrawRow> readDraws(Context ctx) throws IOException {

        List<DrawRow> out = new ArrayList<>();

        try (InputStream is = openDatasetFile(ctx, "draws_v1.csv");
             BufferedReader br = new BufferedReader(
                     new InputStreamReader(is, StandardCharsets.UTF_8))) {

            String line;
            boolean firstLine = true;

            while ((line = br.readLine()) != null) {

                // The first line is treated as a header and skipped, even if it is blank.
                if (firstLine) {
                    firstLine = false;
                    continue;
                }

                line = line.trim();
                if (line.isEmpty()) continue;

                String[] p = line.split(";");
                // A line with more or fewer than eight semicolon-separated fields is dropped
                // without notice. split also drops trailing empty fields, so "d;1;2;3;4;5;6;"
                // yields seven fields and is skipped. A line of eight fields with a non-numeric
                // value instead makes Integer.parseInt throw NumberFormatException, which ends the
                // whole read.
                if (p.length != 8) continue;

                out.add(new DrawRow(
                        p[0],
                        Integer.parseInt(p[1]),
                        Integer.parseInt(p[2]),
                        Integer.parseInt(p[3]),
                        Integer.parseInt(p[4]),
                        Integer.parseInt(p[5]),
                        Integer.parseInt(p[6]),
                        Integer.parseInt(p[7])
                ));
            }
        }

        // Rows keep file order. An empty file, or one with only a header, gives an empty list.
        return out;
    }

    public MetaInfo readMeta(Context ctx) throws IOException, JSONException {
        // Malformed JSON surfaces as a JSONException. Missing keys do not, because every field
        // uses an opt getter with a default.
        String json = readDatasetText(ctx, "meta_v1.json");
        JSONObject o = new JSONObject(json);

        return new MetaInfo(
                o.optInt("exportVersion", 0),
                readVersionValue(o, "datasetVersion"),
                o.optString("generatedAt", ""),
                o.optInt("drawCount", 0),
                o.optString("dateMin", ""),
                o.optString("dateMax", ""),
                o.optBoolean("containsGlobalStats", false),
                o.optBoolean("containsRecent12WeeksStats", false),
                o.optString("recent12WeeksFrom", ""),
                o.optString("recent12WeeksTo", ""),
                o.optInt("recent12WeeksDrawCount", 0)
        );
    }

    public String readStatsRaw(Context ctx) throws IOException {
        return readDatasetText(ctx, "stats_v1.json");
    }

    private String readDatasetText(Context ctx, String fileName) throws IOException {
        try (InputStream is = openDatasetFile(ctx, fileName);
             BufferedReader br = new BufferedReader(
                     new InputStreamReader(is, StandardCharsets.UTF_8))) {

            // Lines are rejoined with '\n', so a CRLF file comes back with LF endings, and the
            // result always ends in a newline unless the file is empty.
            StringBuilder sb = new StringBuilder();
            String line;

            while ((line = br.readLine()) != null) {
                sb.append(line).append('\n');
            }

            return sb.toString();
        }
    }

    /**
     * Normalizes the version to a short tag: 3 or "3" becomes "v3", and "V7" becomes "v7".
     * Anything else, such as "beta", is returned trimmed but otherwise unchanged, and a missing
     * key or a blank value gives "unknown".
     */
    private String readVersionValue(JSONObject root, String key) {
        Object raw = root.opt(key);
        if (raw == null) {
            return "unknown";
        }

        String version = String.valueOf(raw).trim();
        if (version.isEmpty()) {
            return "unknown";
        }

        if (version.matches("^\\d+$")) {
            return "v" + version;
        }

        if (version.matches("^[vV]\\d+$")) {
            return version.toLowerCase();
        }

        return version;
    }
}
