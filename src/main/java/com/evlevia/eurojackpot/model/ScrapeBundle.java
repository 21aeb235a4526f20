/*
 * Groups the current draw, its prize tiers, recent draws and a count. The lists start empty and
 * current starts null.
 */
package com.evlevia.eurojackpot.model;

import java.util.ArrayList;
import java.util.List;

public class ScrapeBundle {
    public DrawResult current;
    public List<PrizeTier> prizeTiers = new ArrayList<>();
    public List<DrawResult> lastThreeMonths = new ArrayList<>();
    public int totalRealDraws = 0;

}
