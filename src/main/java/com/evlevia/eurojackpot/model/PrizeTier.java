/*
 * Mutable record of one prize level: name, winner count and prize text.
 */
package com.evlevia.eurojackpot.model;

public class PrizeTier {
    public String name;
    public int winners;
    public String prize;

    public PrizeTier(String name, int winners, String prize) {
        this.name = name;
        this.winners = winners;
        this.prize = prize;
    }
}
