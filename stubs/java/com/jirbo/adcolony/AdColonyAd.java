package com.jirbo.adcolony;

/** Stand-in for AdColony's ad. */
public class AdColonyAd {
}
