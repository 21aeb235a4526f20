package com.evlevia.eurojackpot.data;

import com.evlevia.eurojackpot.model.DrawResult;
import com.evlevia.eurojackpot.model.PrizeTier;
import com.evlevia.eurojackpot.model.ScrapeBundle;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Scrapes the results page for the current draw and prize tiers, and the archive page for recent
 * draws and the total count. All calls block on the network.
 */
public class EurojackpotScraper {

    private static final String BASE_RESULTS = System.getProperty(
            "eurojackpot.scraper.results.url", "https://www.eurojackpot.org/de/gewinnzahlen/");
    private static final String BASE_ARCHIVE = System.getProperty(
            "eurojackpot.scraper.archive.url", "https://www.eurojackpot.org/de/gewinnzahlen-archiv/");

    /**
     * Shared across calls. SimpleDateFormat keeps mutable state, so parsing must happen on one
     * thread at a time.
     */
    private static final SimpleDateFormat DATE_DE =
            new SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY);

    /**
     * A failure on the results page propagates. A failure on the archive page is swallowed and
     * leaves lastThreeMonths and totalRealDraws unset in the bundle.
     */
    public ScrapeBundle fetchAll() throws Exception {
        ScrapeBundle b = new ScrapeBundle();

        Document page = Jsoup.connect(BASE_RESULTS)
                .userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 " +
                        "(KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36")
                .timeout(12000)
                .get();

        b.current = parseCurrent(page);
        b.prizeTiers = parsePrizeTiers(page);

        // Archiv (letzte 3 Monate) + Gesamtanzahl
        try {
            Document arch = Jsoup.connect(BASE_ARCHIVE)
                    .userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 " +
                            "(KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36")
                    .timeout(12000)
                    .get();

            b.lastThreeMonths = parseLastThreeMonths(arch);
            b.totalRealDraws = parseTotalDrawCount(arch);
        } catch (Exception ignored) {}

        return b;
    }

    // --------------------------------------------------------------------
    // Parser: aktuelle Ziehung (Startseite)
    // --------------------------------------------------------------------
    private DrawResult parseCurrent(Document doc) {
        Date date = null;
        List<Integer> main = new ArrayList<>();
        List<Integer> euro = new ArrayList<>();

        // Datum aus Headline
        try {
            // If the headline is not found, the draw keeps a null date.
            Element h = firstOrNull(doc.select(":matchesOwn(Eurojackpot\\s+Zahlen\\s+vom\\s+\\d{2}\\.\\d{2}\\.\\d{4})"));
            if (h != null) {
                Matcher m = Pattern.compile("(\\d{2}\\.\\d{2}\\.\\d{4})").matcher(h.text());
                if (m.find()) date = DATE_DE.parse(m.group(1));
            }
        } catch (ParseException ignored) {}

        // Primärer Ansatz: Kugeln/Zahlen-Elemente sammeln
        // The ball classes win; list items and spans are read only on a page without them.
        String query = ".winning-number, .number";
        Elements nums = doc.select(query);
        if (nums.isEmpty()) {
            query = "li, span";
            nums = doc.select(query);
        }
        List<Integer> candidates = new ArrayList<>();
        // Non-digits are stripped first, so "Nr. 7" counts as 7. Only one- or two-digit results
        // are kept. An element holding another match is left to that one, so no number counts twice.
        for (Element e : nums) {
            if (e.select(query).size() > 1) continue;
            String t = e.text().trim().replaceAll("[^0-9]", "");
            if (t.matches("\\d{1,2}")) {
                int v = Integer.parseInt(t);
                candidates.add(v);
            }
        }
        // Picks the first five values in 1..50 in document order, then the next two values in
        // 1..12. Example: [3, 17, 22, 40, 48, 5, 9] gives main [3,17,22,40,48] and euro [5,9].
        int next = 0;
        for (; next < candidates.size() && main.size() < 5; next++) {
            int v = candidates.get(next);
            if (v >= 1 && v <= 50) main.add(v);
        }
        for (int v : candidates.subList(next, candidates.size())) {
            if (euro.size() < 2 && v >= 1 && v <= 12) euro.add(v);
        }
        Collections.sort(main);
        Collections.sort(euro);

        // Fallback: Regex über Gesamttext "a b c d e + x y"
        if (main.size() < 5 || euro.size() < 2) {
            // Runs only when the first pass is incomplete. A match replaces both lists without
            // range checks. Without a match the partial lists are returned.
            String text = doc.text();
            Matcher m = Pattern.compile(
                    "(\\d{1,2})\\s+(\\d{1,2})\\s+(\\d{1,2})\\s+(\\d{1,2})\\s+(\\d{1,2})\\s*\\+\\s*(\\d{1,2})\\s+(\\d{1,2})"
            ).matcher(text);
            if (m.find()) {
                main.clear(); euro.clear();
                for (int i = 1; i <= 5; i++) main.add(Integer.parseInt(m.group(i)));
                euro.add(Integer.parseInt(m.group(6)));
                euro.add(Integer.parseInt(m.group(7)));
                Collections.sort(main); Collections.sort(euro);
            }
        }

        return new DrawResult(date, main, euro);
    }

    // --------------------------------------------------------------------
    // Parser: Gewinnklassen (grober, robuster Parser)
    // --------------------------------------------------------------------
    private List<PrizeTier> parsePrizeTiers(Document doc) {
        List<PrizeTier> out = new ArrayList<>();

        // Suche nach Tabellen-Zeilen, die typische Spalten enthalten
        Elements rows = doc.select("table tr");
        // Rows with fewer than three cells are skipped, and header rows are dropped by keyword.
        for (Element tr : rows) {
            Elements tds = tr.select("td, th");
            if (tds.size() < 3) continue;

            String col0 = tds.get(0).text().trim(); // z.B. "1 + 2", "5", "5 + 1", …
            String col1 = tds.get(1).text().trim(); // Anzahl Gewinner (Zahl)
            String col2 = tds.get(2).text().trim(); // Quote (z.B. "1.000.000 €")

            // Ausschluss von Kopfzeilen
            if (col0.toLowerCase(Locale.ROOT).contains("klasse") ||
                    col1.toLowerCase(Locale.ROOT).contains("gewinner") ||
                    col2.toLowerCase(Locale.ROOT).contains("quote")) continue;

            // Separators are stripped, so "1.234" becomes 1234. No digits gives -1, and those rows
            // are dropped. Zero winners are kept.
            int count = parseIntSafe(col1);
            if (col0.isEmpty() || count < 0 || col2.isEmpty()) continue;

            out.add(new PrizeTier(col0, count, col2));
        }
        return out;
    }

    // --------------------------------------------------------------------
    // Parser: Archiv – letzte 3 Monate
    // --------------------------------------------------------------------
    private List<DrawResult> parseLastThreeMonths(Document arch) {
        List<DrawResult> out = new ArrayList<>();

        // The cutoff is three calendar months before now, in the device's time zone.
        Calendar cut = Calendar.getInstance();
        cut.add(Calendar.MONTH, -3);
        Date threeMonthsAgo = cut.getTime();

        // Kandidaten: <article>, .result, <li>, .card ...
        Elements items = arch.select("article, .archive-row, .result, li, .card, .item");
        // Nested matches, such as an li inside an article, are visited separately; a date is
        // kept once.
        Set<Date> seen = new HashSet<>();
        for (Element it : items) {
            // Datum suchen
            Date d = extractDate(it.text());
            // Items without a date or older than the cutoff are skipped.
            if (d == null || d.before(threeMonthsAgo)) continue;

            // Zahlen suchen
            Matcher m = Pattern.compile("(\\d{1,2})").matcher(
                    it.text().replaceAll("\\d{2}\\.\\d{2}\\.\\d{4}", " "));
            // Scans the item text without its dates. Longer digit runs split into one- or
            // two-digit chunks, so "123" gives 12 and 3.
            List<Integer> all = new ArrayList<>();
            while (m.find()) {
                all.add(Integer.parseInt(m.group(1)));
            }
            // grob: erste 5 passende -> main, dann die nächsten 2 passenden -> euro
            List<Integer> main = new ArrayList<>();
            List<Integer> euro = new ArrayList<>();
            int next = 0;
            for (; next < all.size() && main.size() < 5; next++) {
                int v = all.get(next);
                if (v >= 1 && v <= 50) main.add(v);
            }
            for (int v : all.subList(next, all.size())) if (euro.size() < 2 && v >= 1 && v <= 12) euro.add(v);

            // Only items yielding exactly five main and two euro numbers are kept.
            if (main.size() == 5 && euro.size() == 2 && seen.add(d)) {
                Collections.sort(main);
                Collections.sort(euro);
                out.add(new DrawResult(d, main, euro));
            }
        }

        // Neueste zuerst ordnen
        out.sort((a, b) -> extractDate(b.getDrawDate()).compareTo(extractDate(a.getDrawDate())));
        // The list is ordered newest first. Every kept entry has a non-null date, so the
        // comparator never sees null.
        return out;
    }

    // --------------------------------------------------------------------
    // Parser: Gesamtanzahl Ziehungen (aus Archiv-Kopf)
    // --------------------------------------------------------------------
    private int parseTotalDrawCount(Document arch) {
        // z.B. irgendwo wie: "Insgesamt 3980 Ziehungen"
        Matcher m = Pattern.compile("(?i)(insgesamt|gesamt)\\s+(\\d{2,6})\\s+(ziehungen|ziehungen)")
                .matcher(arch.text());
        // The captured group is always 2 to 6 digits, so the result is positive. 0 means no total
        // was found.
        if (m.find()) return parseIntSafe(m.group(2));
        return 0;
    }

    // --------------------------------------------------------------------
    // Helfer
    // --------------------------------------------------------------------
    private static Element firstOrNull(Elements es) {
        return (es == null || es.isEmpty()) ? null : es.first();
    }

    /**
     * Returns -1 for null, for no digits, or for values too large for int.
     */
    private static int parseIntSafe(String s) {
        try {
            String cleaned = s.replaceAll("[^0-9]", "");
            if (cleaned.isEmpty()) return -1;
            return Integer.parseInt(cleaned);
        } catch (Exception ignored) { return -1; }
    }

    /**
     * Parses only the first dd.MM.yyyy match. SimpleDateFormat is lenient by default, so a day of
     * 32 rolls into the next month.
     */
    private static Date extractDate(String s) {
        Matcher m = Pattern.compile("(\\d{2}\\.\\d{2}\\.\\d{4})").matcher(s);
        if (m.find()) {
            try { return DATE_DE.parse(m.group(1)); } catch (ParseException ignored) {}
        }
        return null;
    }
}
