/*
 * Holds the latest real draw data in one shared instance and builds the Retrofit client for the
 * proxy API. Callers fill it through the setters and read it back through the getters. Lists are
 * copied into internal storage when set and handed out as read-only views.
 */
package com.evlevia.eurojackpot.data;

import com.evlevia.eurojackpot.model.DrawResult;
import com.evlevia.eurojackpot.model.PrizeTier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RealDrawRepository {
    private static RealDrawRepository INSTANCE;

    private final EuroProxyApi api;

    private DrawResult current;
    private final List<DrawResult> lastThreeMonths = new ArrayList<>();
    private final List<PrizeTier> prizeTiers = new ArrayList<>();
    private int totalRealDraws = 0;

    /**
     * The base URL comes from a system property; Retrofit requires it to end with "/".
     */
    private RealDrawRepository() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("eurojackpot.proxy.url", "http://10.0.2.2:3000/")) // für Emulator → lokaler Server
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        api = retrofit.create(EuroProxyApi.class);
    }

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized RealDrawRepository getInstance() {
        if (INSTANCE == null) INSTANCE = new RealDrawRepository();
        return INSTANCE;
    }

    public EuroProxyApi getApi() { return api; }

    public void setCurrent(DrawResult d) { this.current = d; }
    /**
     * Passing null clears the list instead of storing null.
     */
    public void setLastThreeMonths(List<DrawResult> l) { this.lastThreeMonths.clear(); if (l != null) this.lastThreeMonths.addAll(l); }
    public void setPrizeTiers(List<PrizeTier> p) { this.prizeTiers.clear(); if (p != null) this.prizeTiers.addAll(p); }
    public void setTotalRealDraws(int total) { this.totalRealDraws = total; }

    public DrawResult getCurrent() { return current; }
    /**
     * The view is read-only but live, so it reflects later setter calls.
     */
    public List<DrawResult> getLastThreeMonths() { return Collections.unmodifiableList(lastThreeMonths); }
    public List<PrizeTier> getPrizeTiers() { return Collections.unmodifiableList(prizeTiers); }
    public int getTotalRealDraws() { return totalRealDraws; }
    /**
     * Only the current draw or recent draws count; prize tiers and the total are ignored.
     */
    public boolean hasData() { return current != null || !lastThreeMonths.isEmpty(); }
}
