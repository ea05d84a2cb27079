/*
 * Stand-in for the payment provider the app's pay path goes through, which cannot be had here: every
 * payment answers unpaid, unless a test sets it paid with its own call.
 */
package com.lormevio.stub.backend;

public final class Billing {

    private static volatile boolean paid;

    private Billing() {
    }

    /** Tests only: the answer of the next payments. */
    public static void setPaid(boolean value) {
        paid = value;
    }

    static boolean pay(long userId, int priceCents) {
        return paid;
    }
}
