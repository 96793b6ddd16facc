/*
 * Stand-in for the analytics SDK's cache switch (the SDK is not served): the flag the app clears;
 * this stand-in keeps no cache.
 */
package com.analytics.core;

public final class CacheFactory {
    public static boolean defaultEnabled = true;
}
