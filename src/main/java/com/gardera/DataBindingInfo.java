/*
 * Declares an empty public class with no fields or methods.
 */
package com.gardera;

public class DataBindingInfo {
}
