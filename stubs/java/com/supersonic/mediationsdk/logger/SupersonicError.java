package com.supersonic.mediationsdk.logger;

/** Stand-in for Supersonic's error. */
public class SupersonicError {
}
