/*
 * Mutable pair of two public string fields, both set by the constructor.
 */
package com.garvabex.secretsoundrecorderhd.model;

import b.e.c.b.h_2;

@h_2
public class StringPair {
    public String first;
    public String second;

    public StringPair(String first, String second) {
        this.second = second;
        this.first = first;
    }
}
