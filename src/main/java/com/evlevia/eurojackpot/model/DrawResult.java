/*
 * Holds one draw's main numbers, euro numbers and date text. The date is either given as a string
 * or formatted from a Date.
 */
package com.evlevia.eurojackpot.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DrawResult {
    private final List<Integer> mainNumbers;
    private final List<Integer> euroNumbers;
    private final String drawDate;

    public DrawResult(List<Integer> mainNumbers, List<Integer> euroNumbers, String drawDate) {
        // The lists are stored as passed, so later changes by the caller show through the getters.
        this.mainNumbers = mainNumbers;
        this.euroNumbers = euroNumbers;
        this.drawDate = drawDate;
    }

    public DrawResult(Date date, List<Integer> mainNumbers, List<Integer> euroNumbers) {
        this.mainNumbers = mainNumbers;
        this.euroNumbers = euroNumbers;
        // Gives a two-digit day and month and a four-digit year separated by dots.
        this.drawDate = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY).format(date);
    }

    public List<Integer> getMainNumbers() { return mainNumbers; }
    public List<Integer> getEuroNumbers() { return euroNumbers; }
    public String getDrawDate() { return drawDate; }
}
