/*
 * Declares a final class with no fields, methods or declared constructor.
 */
package jp.co.telvezo.optialib.config;

public final class EmptyHolder {

}
