/*
 * Public-field holder for a draw's date, numbers, status and message.
 */
package com.evlevia.eurojackpot.model;

import java.util.List;

public class RealDrawDto {
    public String drawDate;

    public List<Integer> numbers;
    public List<Integer> euroNumbers;
    public String status;
    public String message;
}
