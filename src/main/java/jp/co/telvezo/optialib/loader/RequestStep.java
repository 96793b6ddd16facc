package jp.co.telvezo.optialib.loader;

/**
 * リクエストステップ
 *
 */
interface RequestStep {
    /**
     * リクエストを実行し、その結果ステータスを返す
     * @return リクエストの結果ステータス
     */
    int nextStatus();
}
