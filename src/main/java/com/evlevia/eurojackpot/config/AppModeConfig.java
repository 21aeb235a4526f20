package com.evlevia.eurojackpot.config;

public final class AppModeConfig {

    private AppModeConfig() {}

    // Wenn true -> App im Demo-Modus.
    public static final boolean IS_DEMO = true;

    // Demo-Limits
    public static final int MAX_HISTORY_DRAWS = 5;   // Anzahl gespeicherter Ziehungen (history)
    public static final int MAX_ROWS = 3;            // Anzahl erzeugter Reihen (🎲) im Quicktipp

    // Nur eingeschränkte Statistik verfügbar.
    public static final boolean LIMITED_STATS = true;

    // Wenn true ist die 🎲-Logik nutzbar.
    public static final boolean ADVANCED_QUICKPICKS_PREMIUM = true;

    // CPT als Byte-Reihe erzeugen nur in der Vollversion verfügbar
    public static final boolean CPT_BYTE_ROW_PREMIUM = true;

}
