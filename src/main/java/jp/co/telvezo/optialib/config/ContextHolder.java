/*
 * Keeps the Context given to its package-private constructor in a private field.
 */
package jp.co.telvezo.optialib.config;

import android.content.Context;

public final class ContextHolder {

	private Context context = null;
    /**
     * コンストラクタ。
     * @param context コンテキスト。
     */
    ContextHolder(final Context context) {
        super();
        this.context = context;
    }
}
