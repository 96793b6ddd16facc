/*
 * Declares an empty final class with no fields or methods.
 */
package com.android.remotecare.res;

public final class Attr {
}
