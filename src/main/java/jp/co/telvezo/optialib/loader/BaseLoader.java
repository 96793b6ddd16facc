/*
 * Base for the loaders here. It caches the Integer result so a restarted loader redelivers it
 * instead of loading again, and it forces a load only once. It keeps a synchronized cancel flag
 * that long-running loadInBackground loops reset with clearCancelled and poll with
 * consumeCancelled.
 */
package jp.co.telvezo.optialib.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;

/**
 * 通信キャンセル処理を補助
 */
public abstract class BaseLoader extends AsyncTaskLoader {
    protected Integer result = null;    //  非同期処理の返却値
    private boolean cancelled = false;  //  非同期処理のキャンセルフラグ
    private boolean loadForced = false; //  強制Load実行済フラグ

    /**
     * コンストラクタ
     * @param context Context
     */
    public BaseLoader(Context context) {
        super(context);
    }

    //  キャンセルフラグを立てる
    private synchronized void markCancelled() {
        cancelled = true;
    }

    //  キャンセルフラグを取得し、同時にクリアする
    protected final synchronized boolean consumeCancelled() {
        boolean current = cancelled;
        cancelled = false;
        return current;
    }

    //  キャンセルフラグを落とす
    protected final synchronized void clearCancelled() {
        cancelled = false;
    }

    @Override
    public boolean cancelLoad() {
        if (loadForced) {
            loadForced = false;
        }
        // The flag is set before the superclass cancel so a polling loop sees it on its next check
        // and ends.
        markCancelled();
        return super.cancelLoad();
    }

    //  Loader処理の戻り値を保存して配信(Integer値を想定)
    private void storeAndDeliver(Integer result) {
        this.result = result;
        super.deliverResult(result);
    }

    @Override
    public void deliverResult(Object data) {
        // Every delivered value must be an Integer or null; anything else fails this cast.
        storeAndDeliver((Integer) data);
    }

    @Override
    protected void onReset() {
        if (loadForced) {
            cancelLoad();
        }
        super.onReset();
    }

    @Override
    protected void onStartLoading() {
        if (result != null) {
            // A cached result is delivered again without starting a new background load.
            storeAndDeliver(result);
        }
        else if (!loadForced) {
            // loadForced stops later start calls from forcing a second load; only cancelLoad
            // clears it.
            forceLoad();
            loadForced = true;
        }
    }
}
