/*
 * Decides once, after start(), whether incoming data is arriving fast enough for the frame size.
 * evaluate returns -1 until the byte count passes 80% of a threshold derived from the resolution.
 * It then returns 0 or 1 from the measured bitrate, or 2 if 10 seconds pass first. Time is counted
 * from construction, not from start().
 */
package jp.co.telvezo.optialib.config;

/**
 * fps、ビットレートを見てサーバー中継へ移行を判定する。
 */
public final class FrameRateGuard {
    /** 状態。*/
    private int mState = -2;

    /** 開始時刻。*/
    private final long mStartMillis;

    /** 閾値。*/
    private final double mThreshold;

    /**
     * コンストラクタ。
     * 
     * <p>この解像度にてこのオブジェクトで許容されるデータ転送ビットレートの閾値を計算する。</p>
     * 
     * @param width 解像度横。
     * @param height 解像度縦。
     * @exception IllegalArgumentException 「解像度＜=0」の場合。
     */
    public FrameRateGuard(final int width, final int height) {
        this(System.currentTimeMillis(), width, height);
    }

    /**
     * 内部コンストラクタ。
     * @param startMillis 開始時刻(ミリ秒)。
     * @param width 解像度横。
     * @param height 解像度縦。
     */
    private FrameRateGuard(long startMillis, final int width, final int height) {
        // Both checks run before any field is set, so a zero or negative size never yields an
        // object.
        if (width <= 0)
            throw new IllegalArgumentException("width <= 0");
        if (height <= 0)
            throw new IllegalArgumentException("height <= 0");
        
        // Threshold example: 640×480 gives 640*480*3 = 921600, times the factor ≈ 27648, so a
        // decision starts once bytes exceed about 22118.
        mStartMillis = startMillis;

        // ビットレートの「最低ライン」を算出する。
        mThreshold = (width * height * 3) * 0.029999971389770508;
    }

    /**
     * 評価する。
     * 
     * @param lastMillis 前フレームの受信間隔(ミリ秒)。
     * @param bytes 直前の計測期間の受信データ総量(バイト数)。
     * @return 判定保留中は-1。受信量が閾値を超えた時点で、ビットレートが十分なら0、不足なら1。開始から制限時間が経過したら2。
     * @exception IllegalArgumentException 「前フレーム間隔＜0」のとき。
     */
    public final int evaluate(final int lastMillis, final int bytes) {
        
        long now = System.currentTimeMillis();

        // 既に終了・計測期間が終わっていたら何もしない。
        int result = -1;
        // The states are -2 (not started), 0 (measuring) and 1 (finished). Only state 0 evaluates,
        // so each object returns at most one non -1 result.
        if (mState == 0) {
            long elapsedMillis = now - mStartMillis;
            if (elapsedMillis < 0)
                throw new IllegalArgumentException("elapsedMillis < 0");
            
            // 計測期間が終わってたら終了状態へ。
            if (elapsedMillis > 10000L) {
                mState = 1;
                result = 2;
            } else {

                // 受信量が閾値を超えたら判定する。
                if (bytes > mThreshold * 0.8f) {
                    // The state is set to finished before lastMillis is checked, so if that check
                    // throws, every later call returns -1.
                    mState = 1;

                    // 直前の計測期間の最低ビットレート。
                    double measureThreshold = mThreshold * 8;

                    // 直前の計測期間に受信したデータ転送ビットレート。
                    if (lastMillis < 0)
                        throw new IllegalArgumentException("lastMillis < 0");
                    // Example with the 640×480 threshold: bytes 30000 and lastMillis 100 give bps
                    // 2400, and 221184/2400 ≈ 92 is not above 1000, so the result is 0. A
                    // lastMillis of 0 counts as 1, and a bps of 0 makes the double division
                    // infinite, giving 1.
                    int bps = bytes * 8 / Math.max(lastMillis, 1);
                    result = (measureThreshold / bps) > 1000 ? 1 : 0;
                }
            }
        }

        return result;
    }
    
    /**
     * 監視を開始する。すでに開始済の場合はfalseを返す。
     * @return trueが監視を開始した場合。すでに開始していた場合はfalseを返す。
     */
    public final boolean start() {
        
        boolean result = false;
        // Only the not-started state can move to measuring, so a second call returns false.
        if (mState == -2) {
            mState = 0;
            result = true;
        }
        return result;
    }

}
