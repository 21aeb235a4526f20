/*
 * Tests the network and parsing classes against StubServer on loopback: RealDrawService's callback
 * results and error messages, EurojackpotScraper's current draw, prize tiers and three-month
 * archive, the repository API's latest draw, and StatsCalculator's counts. Tests that need their
 * own responses write pages into a fresh temp folder and serve that folder instead of stubs/. The
 * server reads a file on each request, so rewriting it between calls changes the next answer.
 */
package com.evlevia.eurojackpot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evlevia.eurojackpot.data.EurojackpotScraper;
import com.evlevia.eurojackpot.data.RealDrawRepository;
import com.evlevia.eurojackpot.data.StatsCalculator;
import com.evlevia.eurojackpot.model.DrawResult;
import com.evlevia.eurojackpot.model.PrizeTier;
import com.evlevia.eurojackpot.model.RealDrawDto;
import com.evlevia.eurojackpot.model.ScrapeBundle;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ServicesTest extends AppTestBase {

    /** The latest draw as RealDrawService reports it: "main euro date", or the error's message. */
    private static String loadLatestDraw() throws Exception {
        // A one-element array, because the anonymous callback may only capture effectively final
        // locals; the latch turns the asynchronous callback into a blocking call.
        String[] result = new String[1];
        CountDownLatch done = new CountDownLatch(1);
        new RealDrawService().loadLatestDraw(new RealDrawService.ResultCallback() {
            @Override
            public void onSuccess(List<Integer> main, List<Integer> euro, String date) {
                // List.toString gives the bracketed form, so success and error both reduce to one
                // string the tests compare directly.
                result[0] = main + " " + euro + " " + date;
                done.countDown();
            }

            @Override
            public void onError(Exception e) {
                result[0] = e.getMessage();
                done.countDown();
            }
        });
        // If neither callback fires within 10 seconds, await returns false and the test fails
        // instead of hanging or returning null.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result[0];
    }

    @Test
    public void realDrawServiceLoadsTheLatestDraw() throws Exception {
        StubServer.start();
        assertEquals("[4, 6, 22, 26, 37] [5, 7] 2026-12-15", loadLatestDraw());
    }

    @Test
    public void realDrawServiceReportsWhatIsWrong() throws Exception {
        Path root = temp.newFolder().toPath();
        Path api = Files.createDirectories(root.resolve("lottery-api")).resolve("eurojackpot.json");
        StubServer.start(root);
        // The folder has no file at this point, so the server answers 404.
        assertEquals("HTTP 404", loadLatestDraw());
        // The euro part has three numbers, but only the first two reach onSuccess, so surplus euro
        // numbers are dropped.
        Files.writeString(api, "{\"results\":[{\"date\":\"2026-12-11\",\"numbers\":\"9-14-20-33-48 + 2-11-99\"}]}");
        assertEquals("[9, 14, 20, 33, 48] [2, 11] 2026-12-11", loadLatestDraw());
        Files.writeString(api, "{\"results\":[]}");
        assertEquals("No results", loadLatestDraw());
        Files.writeString(api, "{\"results\":[{\"date\":\"2026-12-11\"}]}");
        assertEquals("No numbers field found", loadLatestDraw());
        // Unlike the date-only entry, this entry's field gives the service numbers to read, but
        // only six of the seven it needs (five main plus two euro), so the error message changes.
        Files.writeString(api, "{\"results\":[{\"lotto\":\"1 2 3 4 5 6\"}]}");
        assertEquals("Not enough numbers in response", loadLatestDraw());
    }

    @Test
    public void scraperReadsTheResultsAndTheLastThreeMonthsOfTheArchive() throws Exception {
        Path root = temp.newFolder().toPath();
        Path pages = Files.createDirectories(root.resolve("eurojackpot-org"));
        // Copies the shared results page so this test can write its own archive page without
        // touching stubs/.
        Files.copy(StubServer.STUBS.resolve("eurojackpot-org/gewinnzahlen.html"), pages.resolve("gewinnzahlen.html"));
        // dated from today: the 28th of last month sorts after the 1st of this month as text
        DateTimeFormatter de = DateTimeFormatter.ofPattern("dd.MM.yyyy");
        String newer = LocalDate.now().withDayOfMonth(1).format(de);
        String older = LocalDate.now().minusMonths(1).withDayOfMonth(28).format(de);
        // Four months back falls outside the three-month window, so this entry must be left out of
        // lastThreeMonths.
        String tooOld = LocalDate.now().minusMonths(4).format(de);
        // The items are out of date order, and the paragraph carries the total of 35 draws; the
        // expected newest-first list with the too-old entry missing shows that dates are parsed,
        // not sorted as text.
        Files.writeString(pages.resolve("gewinnzahlen-archiv.html"), "<html><body><p>Insgesamt 35 Ziehungen</p><ul>"
                + "<li>3 17 22 40 48 5 9 <time>" + older + "</time></li>"
                + "<li>1 2 3 4 5 6 7 <time>" + tooOld + "</time></li>"
                + "<li>4 6 22 26 37 5 7 <time>" + newer + "</time></li></ul></body></html>");
        StubServer.start(root);

        ScrapeBundle bundle = new EurojackpotScraper().fetchAll();
        assertEquals("15.12.2026 [4, 6, 22, 26, 37] [5, 7]", bundle.current.getDrawDate() + " "
                + bundle.current.getMainNumbers() + " " + bundle.current.getEuroNumbers());
        // The copied results page yields twelve tiers, from "5 + 2" at index 0 down to "2 + 1" at
        // index 11.
        assertEquals(12, bundle.prizeTiers.size());
        PrizeTier top = bundle.prizeTiers.get(0);
        assertEquals("5 + 2 0 0,00 €", top.name + " " + top.winners + " " + top.prize);
        assertEquals("2 + 1 88104 8,30 €", bundle.prizeTiers.get(11).name + " "
                + bundle.prizeTiers.get(11).winners + " " + bundle.prizeTiers.get(11).prize);
        List<String> recent = new ArrayList<>();
        for (DrawResult d : bundle.lastThreeMonths) {
            recent.add(d.getDrawDate() + " " + d.getMainNumbers() + d.getEuroNumbers());
        }
        // As text, the 1st of this month sorts before the 28th of last month, so this order holds
        // only under a real date sort.
        assertEquals(Arrays.asList(newer + " [4, 6, 22, 26, 37][5, 7]", older + " [3, 17, 22, 40, 48][5, 9]"), recent);
        assertEquals(35, bundle.totalRealDraws);

        // Without the archive page, fetchAll still returns the current draw and reports an empty
        // archive with a total of 0 rather than throwing.
        Files.delete(pages.resolve("gewinnzahlen-archiv.html"));
        bundle = new EurojackpotScraper().fetchAll();
        assertEquals("15.12.2026", bundle.current.getDrawDate());
        assertTrue(bundle.lastThreeMonths.isEmpty());
        assertEquals(0, bundle.totalRealDraws);
    }

    @Test
    public void scraperTakesEachNumberOnceAndEuroNumbersThatAreAlsoMainNumbers() throws Exception {
        Path root = temp.newFolder().toPath();
        Path pages = Files.createDirectories(root.resolve("eurojackpot-org"));
        StringBuilder balls = new StringBuilder();
        // The seven balls hold 5 as both a main and a euro number, so the euro list must not drop
        // numbers already taken as main.
        for (int n : new int[] {3, 5, 12, 21, 48, 5, 8}) {
            balls.append("<li><span class=\"number\">").append(n).append("</span></li>");
        }
        // A list containing "Top 10" comes before the heading; the expected result shows that its
        // digits are not read as balls.
        Files.writeString(pages.resolve("gewinnzahlen.html"), "<html><body><ul><li>Top 10</li></ul>"
                + "<h1>Eurojackpot Zahlen vom 11.12.2026</h1><ul>" + balls + "</ul></body></html>");
        // a list item inside an article, its date before its numbers
        String date = LocalDate.now().withDayOfMonth(1).format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
        // Here the time element comes before the numbers inside an article, unlike the first
        // archive test, where the numbers come first.
        Files.writeString(pages.resolve("gewinnzahlen-archiv.html"), "<html><body><article><ul><li><time>"
                + date + "</time> 3 5 12 21 48 5 8</li></ul></article></body></html>");
        StubServer.start(root);

        ScrapeBundle bundle = new EurojackpotScraper().fetchAll();
        assertEquals("[3, 5, 12, 21, 48] [5, 8]", bundle.current.getMainNumbers() + " " + bundle.current.getEuroNumbers());
        assertEquals(1, bundle.lastThreeMonths.size());
        DrawResult archived = bundle.lastThreeMonths.get(0);
        assertEquals(date + " [3, 5, 12, 21, 48] [5, 8]",
                archived.getDrawDate() + " " + archived.getMainNumbers() + " " + archived.getEuroNumbers());

        // a page without ball classes: the numbers in list items and spans
        Files.writeString(pages.resolve("gewinnzahlen.html"), "<html><body><h1>Eurojackpot Zahlen vom 11.12.2026</h1>"
                + "<ul>" + balls.toString().replace(" class=\"number\"", "") + "</ul></body></html>");
        // The same balls without the class attribute must still be found, through the plain list
        // items and spans.
        bundle = new EurojackpotScraper().fetchAll();
        assertEquals("[3, 5, 12, 21, 48] [5, 8]", bundle.current.getMainNumbers() + " " + bundle.current.getEuroNumbers());
    }

    @Test
    public void proxyApiGivesTheLatestDraw() throws Exception {
        StubServer.start();
        // This path reports the date as day.month.year, while RealDrawService reported the same
        // draw in ISO form.
        RealDrawDto latest = RealDrawRepository.getInstance().getApi().latest().execute().body();
        assertEquals("15.12.2026 [4, 6, 22, 26, 37] [5, 7]",
                latest.drawDate + " " + latest.numbers + " " + latest.euroNumbers);
    }

    @Test
    public void statsCalculatorCountsEachNumberInRange() {
        // The list mixes a null draw, a draw with null lists, and out-of-range values (main 0 and
        // 51, euro 13), so the counts show what is skipped.
        List<DrawResult> draws = Arrays.asList(
                new DrawResult(Arrays.asList(1, 7, 50, 51, 0), Arrays.asList(1, 12), "a"),
                null,
                new DrawResult(null, null, "b"),
                new DrawResult(Arrays.asList(7, 8, 9, 10, 11), Arrays.asList(12, 13), "c"));
        int[] main = StatsCalculator.freqMain(draws);
        int[] euro = StatsCalculator.freqEuro(draws);
        assertEquals(51, main.length);
        // 7 is in both counted draws, so it gives 2; 8 and 50 give 1 each; 49 is never drawn; 0
        // gets no count although index 0 exists.
        assertEquals("0 1 2 1 1 0", main[0] + " " + main[1] + " " + main[7] + " " + main[8] + " " + main[50] + " " + main[49]);
        assertEquals(13, euro.length);
        // The euro array has indexes 0 to 12; 12 is in draws a and c, giving 2, and 13 has no
        // slot.
        assertEquals("0 1 2 0", euro[0] + " " + euro[1] + " " + euro[12] + " " + euro[2]);
        // A null list gives an all-zero array of the same size, not an exception.
        assertEquals(51, StatsCalculator.freqMain(null).length);
    }
}
