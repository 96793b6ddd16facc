package jp.co.telvezo.optialib.config;

/**
 * エコー応答を監視しつつ、次のカメラ・配信サーバーの選択の判断を行う。
 * 
 * <p>
 * <ul>
 *   <li>次のエコーが時間内に来なかった場合、NGとなる。</li>
 *   <li>NGの状態から、時間内のエコーが所定回数連続した場合にOKへ復旧する。</li>
 * </ul>
 * </p>
 */
public final class LinkQualityTracker {
    /** 状態：健康。*/
    private static final int OK = 1;

    /** 状態：不健康。*/
    private static final int NG = 0;

    /** 状態：不明。*/
    private static final int UNKNOWN = -1;

    /** 復旧に必要な連続回数。*/
    private final int mThreshold;

    /** 現在の状態。*/
    private int mQuality;

    /** NG状態で時間内だった連続回数。*/
    private int mInTimeCount;

    /** 最終エコー時刻(ミリ秒)。*/
    private long mLastEchoMillis;

    /** タイムアウト時間。*/
    private final long mTimeoutMillis;

    /**
     * コンストラクタ。
     * @param echoIntervalMillis エコー間隔。
     * @param recoveryThreshold 復旧に必要な連続回数。
     * @exception IllegalArgumentException 「エコー間隔＜=0」の場合。
     */
    public LinkQualityTracker(final long echoIntervalMillis, final int recoveryThreshold) {
        this(echoIntervalMillis, recoveryThreshold, System.currentTimeMillis());
    }

    /**
     * 内部用コンストラクタ。
     * @param echoIntervalMillis エコー間隔。
     * @param recoveryThreshold 復旧に必要な連続回数。
     * @param nowMillis 現在時刻。
     * @exception IllegalArgumentException 「エコー間隔＜=0」の場合。
     */
    private LinkQualityTracker(long echoIntervalMillis, final int recoveryThreshold, final long nowMillis) {
        if (echoIntervalMillis <= 0)
            throw new IllegalArgumentException("echoIntervalMillis <= 0");
        
        // A gap is expired only when it exceeds twice the echo interval. An interval of 500 ms
        // allows gaps up to 1000 ms.
        mTimeoutMillis = echoIntervalMillis * 2;
        mLastEchoMillis = nowMillis;
        mQuality = UNKNOWN;
        mInTimeCount = 0;
        // Any int is accepted. A value of 1 or less recovers on the first in-time call after NG.
        mThreshold = recoveryThreshold;
    }

    /**
     * 品質を設定する。
     * @param v 品質設定値。
     * @return 品質設定値。
     */
    private int setQuality(final int v) {
        mQuality = v;
        return mQuality;
    }

    /**
     * 時間切れを検出する。
     * @param elapsedMillis 経過時間(ミリ秒)。
     * @return 時間切れのとき、true。
     */
    private boolean isExpired(final long elapsedMillis) {
        return (elapsedMillis > mTimeoutMillis);
    }

    /**
     * 現在の状態をサンプリングする。計測時刻は現在システム時刻をもちいる。
     * @return 現在の状態。
     */
    public final int poll() {
        // Throws if the clock reads earlier than the last echo.
        return update(false, System.currentTimeMillis());
    }

    /**
     * 次のエコー計測を試行する。
     * <P>エコーが来ていなくても時間経過で状態が変化するので都度呼び出せばよい。</P>
     * @param echo エコー受信時にtrue。それ以外はfalse。
     * @param nowMillis 現在時刻(ミリ秒)。
     * @return 計測結果の状態。1で健康。0で不健康。
     * @exception IllegalArgumentException 「エコー時刻＜前回エコー時刻」の場合。
     * @exception InternalError 予期せぬ品質値が設定された場合。
     */
    public final int update(final boolean echo, final long nowMillis) {
        // Measured from the previous echo before this call's echo moves it, so a late echo still
        // makes this call expired.
        long elapsedMillis = nowMillis - mLastEchoMillis;
        if (elapsedMillis < 0)
            throw new IllegalArgumentException("elapsedMillis < 0");
        
        // エコー受信に応じて受信時刻を更新。
        if (echo) {
            mLastEchoMillis = nowMillis;
        }

        int result;
        switch (mQuality) {
        // The first call is judged like OK, so update never returns UNKNOWN. Only getQuality can
        // report -1, and only before the first call.
        case UNKNOWN:
            // 初回。
        case OK:
            if (isExpired(elapsedMillis)) {
                // NGに移行。
                result = setQuality(NG);
            } else {
                // OKのまま。
                result = setQuality(OK);
            }
            break;

        case NG:
            if (isExpired(elapsedMillis)) {
                // NGのまま。カウントをリセット。
                mInTimeCount = 0;
                result = setQuality(NG);
            } else {
                // Every in-time call counts, including poll() without an echo, so recovery depends
                // on how often this is called. With a threshold of 3, the third consecutive
                // in-time call returns OK.
                mInTimeCount++;
                if (mInTimeCount < mThreshold) {
                    // まだNG。
                    result = setQuality(NG);
                } else {
                    // 条件を満たしたのでOKに復旧。
                    mInTimeCount = 0;
                    result = setQuality(OK);
                }
            }
            break;

        default:
            throw new InternalError(String.format("Unexpected mQuality(%d).", mQuality));
        }
        return result;
    }

    /**
     * 現在の状態を取得する。
     * @return 現在の状態。
     */
    public final int getQuality() {
        return mQuality;
    }

}
