/*
 * Holds the binding field id constants; only the catch-all id 0 is defined.
 */
package com.gardera;

public class BR {
    public static final int _all = 0;
}
