/*
 * Counts how often each number occurs across a list of draws, returning arrays indexed directly by
 * the number.
 */
package com.evlevia.eurojackpot.data;

import com.evlevia.eurojackpot.model.DrawResult;

import java.util.List;

public class StatsCalculator {

    private StatsCalculator() {}

    /** 1..50 → index 1..50 */
    public static int[] freqMain(List<DrawResult> history) {
        // Size 51 so index 50 is valid; index 0 stays 0. Out-of-range values and null draws are
        // skipped. Example: two draws containing 3 give freq[3] = 2.
        int[] freq = new int[51];
        if (history == null) return freq;
        for (DrawResult r : history) {
            if (r == null || r.getMainNumbers() == null) continue;
            for (int v : r.getMainNumbers()) {
                if (v >= 1 && v <= 50) freq[v]++;
            }
        }
        return freq;
    }

    /** 1..12 → index 1..12 */
    public static int[] freqEuro(List<DrawResult> history) {
        // Size 13 covers euro numbers 1..12 by direct index.
        int[] freq = new int[13];
        if (history == null) return freq;
        for (DrawResult r : history) {
            if (r == null || r.getEuroNumbers() == null) continue;
            for (int v : r.getEuroNumbers()) {
                if (v >= 1 && v <= 12) freq[v]++;
            }
        }
        return freq;
    }
}
