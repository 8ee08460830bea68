/*
 * Immutable holder for one amount as a double, fixed at construction.
 */
package com.mx.obverel.json;

/**
 * 金额(元), 由 MoneyAdapter 读写
 */
public class Money {
    private final double value;

    public Money(double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }
}
