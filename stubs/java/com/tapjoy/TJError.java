package com.tapjoy;

/** Stand-in for Tapjoy's error. */
public class TJError {
}
