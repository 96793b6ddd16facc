package jp.co.telvezo.optialib.loader;

import android.content.AsyncTaskLoader;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;

import java.util.LinkedList;
import java.util.regex.Pattern;

import jp.co.telvezo.android.userinput.SimpleMotionEvent;
import jp.co.telvezo.base.Pkcs12Cert;
import jp.co.telvezo.base.StopWatch;
import jp.co.telvezo.base.X509Cert;
import jp.co.telvezo.optialib.config.AppPreferences;
import jp.co.telvezo.optialib.config.DeviceInfo;
import jp.co.telvezo.optialib.config.NetworkConfig;
import jp.co.telvezo.optialib.config.RelayAddressFormatter;
import jp.co.telvezo.optialib.model.LogType;
import jp.co.telvezo.orcp1.common.Echo.EchoParam;
import jp.co.telvezo.orcp1.common.Rtc;
import jp.co.telvezo.orcp1.common.Textchat.TextchatParam;
import jp.co.telvezo.orcp1.guest.Desktop;
import jp.co.telvezo.orcp1.guest.Input;
import jp.co.telvezo.orcp1.guest.Paint;
import jp.co.telvezo.orcp1.guest.Point;
import jp.co.telvezo.orcp1.guest.Textchat;
import jp.co.telvezo.ore1.guest.Guest;
import jp.co.telvezo.orsdp.BeaconGuest;
import jp.co.telvezo.orsip.ListenerContext;
import jp.co.telvezo.orsip1.SessionDesc;
import jp.co.telvezo.util.Hasher;

public final class RelayControlLoader extends AsyncTaskLoader {
	private static final String TAG = "RelayControlLoader";
	/**
	 * Content URI target for every chat log row; the insert methods take an int parameter also
	 * named logType, so this field is always qualified with the class name there.
	 */
	static final LogType logType = LogType.CHAT_LOG;

	/**
	 * Matches a literal "[?]" at the end of a string, the same suffix sendStatusMessage appends to
	 * status messages before sending.
	 */
	static final Pattern tagPattern;
	static {
		tagPattern = Pattern.compile("\\[\\?\\]$");
	}
	
	/**
	 * Matches a literal "[?r]" at the end of a string.
	 */
	static final Pattern rawTagPattern;
	static {
		rawTagPattern = Pattern.compile("\\[\\?r\\]$");
	}
	
	/**
	 * runSession clears this before connecting and returns 1 only if it is true when the loop
	 * ends, otherwise 0.
	 */
	boolean succeeded;
	RelayControlListener listener;
	/**
	 * True from the forceLoad in onStartLoading until cancelLoad or onReset, so a second
	 * onStartLoading during a running session does not start another load.
	 */
	private boolean loading = false;
	Desktop desktop = null;
	Input input = null;
	Paint paint = null;
	/**
	 * While false, processPaintQueue keeps paint events queued instead of sending them;
	 * pointEnabled plays the same role for pointer events.
	 */
	boolean paintEnabled = false;
	Point point = null;
	boolean pointEnabled = false;
	Textchat textchat = null;
	Rtc rtc = null;

	// スクリーン更新関連ステータス
	boolean bitmapPending = false;	// Bitmap送信のための通知済みステータス
	
	// デスクトップピクセルデータ
	Bitmap frame = null;
	int frameIndex = 0;
	
	/**
	 * Created and started fresh in each runSession and stopped and nulled when the loop ends or
	 * when SessionDesc construction fails.
	 */
	BeaconGuest beacon = null;
	private ListenerContext listenerContext = null;

	/**
	 * openRtc refuses to open the RTC connection unless this is true.
	 */
	boolean rtcOpenRequested = false;

	// ループコントロール
	private boolean shutdownRequested = false;
	/**
	 * Checked at the top of every loop pass; once true the loop breaks before any other work in
	 * that pass.
	 */
	private boolean finishRequested = false;
	
	// ステータス送信のフラグ
	private boolean desktopStartRequested = false;
	private boolean desktopStopRequested = false;
	private boolean inputStartRequested = false;
	private boolean inputStopRequested = false;
	private boolean paintStartRequested = false;
	private boolean paintStopRequested = false;
	private boolean pointStartRequested = false;
	private boolean pointStopRequested = false;
	private boolean textchatEnableRequested = false;
	private boolean textchatStartRequested = false;
	private boolean textchatStopRequested = false;
	/**
	 * For this and the following int requests, -1 means nothing pending; the consume methods
	 * return the value and reset it to -1, so each value is pushed at most once.
	 */
	private int snapshotRequest = -1;
	private int codecVersion = -1;
	private int jpegQuality = -1;
	private int queueDepth = -1;
	/**
	 * Fixed-point zoom where 0x10000 is 100 percent, filled by setZoomLevel.
	 */
	private int zoomLevel = -1;
	private int screenTransition = -1;
	
	// キーボード
	private boolean keyBackRequested = false;
	private boolean keyMenuRequested = false;
	private boolean keySearchRequested = false;
	private boolean keyHomeRequested = false;
	private boolean keyRecentsRequested = false;
	
	// 送信待ちのチャットメッセージ
	private String pendingChatMessage = null;
	
	// 入力キュー
	private final Object inputLock = new Object();
	/**
	 * Filled by enqueueInput on caller threads and drained by processInputQueue on the loop
	 * thread, both under inputLock; paintQueue and pointQueue follow the same pattern with their
	 * own locks.
	 */
	private LinkedList<SimpleMotionEvent> inputQueue = new LinkedList<SimpleMotionEvent>();
	
	// ペイントキュー
	private final Object paintLock = new Object();
	private LinkedList<SimpleMotionEvent> paintQueue = new LinkedList<SimpleMotionEvent>();
	
	// ポインタキュー
	private final Object pointLock = new Object();
	private LinkedList<SimpleMotionEvent> pointQueue = new LinkedList<SimpleMotionEvent>();

	// 設定へのアクセス用のインスタンス
	AppPreferences settings = null;
	long startedAt = 0;

	
	// セッションパラメータ
	private final String sessionUrl;
    private final String sessionId;
    private final int beaconIntervalMs;
    private final int sipParam;
    private final int retryCount;
    private final int retryInterval;
    final int inputParam;
    private final int paintParam;
    private final int pointParam;
    private final int textchatBufferSize;
    private final int textchatReadBufferSize;
    final int echoIntervalMs;
    private final int echoHeartbeatTimeoutMs;
    private final int echoResponseTimeoutMs;
    final int echoRecoveryCount;
	final String deviceId;
	final String nickname;

	/**
	 * args must carry session_url and session_id; runSession calls getBytes on the session id, so
	 * a missing id surfaces there as a NullPointerException.
	 */
	public RelayControlLoader(Context context, Bundle args) {
		super(context);

		final AppPreferences prefs = AppPreferences.getInstance(context);

		sessionUrl = args.getString("session_url");
        sessionId = args.getString("session_id");

        // メンバ変数に保存
        this.beaconIntervalMs = NetworkConfig.retryDelay;
        // All timing and size parameters are read once from NetworkConfig static fields and stay
        // fixed for the life of the loader.
        this.sipParam = NetworkConfig.longTimeout;
        this.retryCount = NetworkConfig.shortTimeout;
        this.retryInterval = NetworkConfig.flagNone;
        this.inputParam = NetworkConfig.sessionTimeout;
        this.paintParam = NetworkConfig.keySize;
        this.pointParam = NetworkConfig.blockSize;
        this.textchatBufferSize = NetworkConfig.bufferSize;
        this.textchatReadBufferSize = NetworkConfig.readBufferSize;
        this.echoIntervalMs = NetworkConfig.delayMs;
        this.echoHeartbeatTimeoutMs = NetworkConfig.heartbeatTimeout;
        this.echoResponseTimeoutMs = NetworkConfig.responseTimeout;
        this.echoRecoveryCount = NetworkConfig.attemptLimit;
        // Identity of the relay target, written into every remote chat log row by insertRemoteLog.
        this.deviceId = prefs.getRelayTargetId();
        this.nickname = prefs.getRelayTargetNickname();
        
        // 設定保存用のデータを取得、初期化
        settings = AppPreferences.getInstance(context);
	}

	/**
	 * 入力開始のフラグをコンシュームする
	 * @return
	 */
	private synchronized boolean consumeInputStart() {
		// Read and clear happen under the loader's monitor, so a request set by another thread
		// cannot slip in between them and be lost; each request is acted on exactly once by the
		// loop.
		final boolean ret = inputStartRequested;
		inputStartRequested = false;
		return ret;
	}
	
	/**
	 * 入力停止のフラグをコンシュームする
	 * @return
	 */
	private synchronized boolean consumeInputStop() {
		final boolean ret = inputStopRequested;
		inputStopRequested = false;
		return ret;
	}

	/**
	 * ペイント開始のフラグをコンシュームする
	 * @return
	 */
	private synchronized boolean consumePaintStart() {
		final boolean ret = paintStartRequested;
		paintStartRequested = false;
		return ret;
	}
	
	/**
	 * ペイント停止のフラグをコンシュームする
	 * @return
	 */
	private synchronized boolean consumePaintStop() {
		final boolean ret = paintStopRequested;
		paintStopRequested = false;
		return ret;
	}
	
	/**
	 * ポインタ開始のフラグをコンシュームする
	 * @return
	 */
	private synchronized boolean consumePointStart() {
		final boolean ret = pointStartRequested;
		pointStartRequested = false;
		return ret;
	}
	
	/**
	 * ポインタ停止のフラグをコンシュームする
	 * @return
	 */
	private synchronized boolean consumePointStop() {
		final boolean ret = pointStopRequested;
		pointStopRequested = false;
		return ret;
	}

	/**
	 * チャット有効化のフラグをコンシュームする
	 * @return
	 */
	private synchronized boolean consumeTextchatEnable() {
		final boolean ret = textchatEnableRequested;
		textchatEnableRequested = false;
		return ret;
	}
	
	/**
	 * チャット開始のフラグをコンシュームする
	 * @return
	 */
	private synchronized boolean consumeTextchatStart() {
		final boolean ret = textchatStartRequested;
		textchatStartRequested = false;
		return ret;
	}
	
	/**
	 * チャット停止のフラグをコンシュームする
	 * @return
	 */
	private synchronized boolean consumeTextchatStop() {
		final boolean ret = textchatStopRequested;
		textchatStopRequested = false;
		return ret;
	}
	
	/**
	 * 全画面更新要求をコンシュームする
	 * @return
	 */
	private synchronized int consumeSnapshot() {
		// Only the value 1 causes a full update in runSession; any other non-negative value is
		// consumed and ignored.
		final int ret = snapshotRequest;
		snapshotRequest = -1;
		return ret;
	}

	/**
	 * コーデックバージョンをコンシュームする
	 * @return
	 */
	private synchronized int consumeCodecVersion() {
		final int ret = codecVersion;
		codecVersion = -1;
		return ret;
	}

	/**
	 * JPEG品質をコンシュームする
	 * @return
	 */
	private synchronized int consumeJpegQuality() {
		final int ret = jpegQuality;
		jpegQuality = -1;
		return ret;
	}

	/**
	 * フレームキューサイズをコンシュームする
	 * @return
	 */
	private synchronized int consumeQueueDepth() {
		final int ret = queueDepth;
		queueDepth = -1;
		return ret;
	}
	
	/**
	 * 拡大率をコンシュームする
	 * @return
	 */
	private synchronized int consumeZoomLevel() {
		final int ret = zoomLevel;
		zoomLevel = -1;
		return ret;
	}

	/**
	 * 画面遷移バッファリング設定をコンシュームする
	 * @return
	 */
	private synchronized int consumeScreenTransition() {
		final int ret = screenTransition;
		screenTransition = -1;
		return ret;
	}

	/**
	 * "戻る"要求をコンシュームする
	 * @return
	 */
	private synchronized boolean consumeKeyBack() {
		final boolean ret = keyBackRequested;
		keyBackRequested = false;
		return ret;
	}
	
	/**
	 * "メニュー"要求をコンシュームする
	 * @return
	 */
	private synchronized boolean consumeKeyMenu() {
		final boolean ret = keyMenuRequested;
		keyMenuRequested = false;
		return ret;
	}
	
	/**
	 * "検索"要求をコンシュームする
	 * @return
	 */
	private synchronized boolean consumeKeySearch() {
		final boolean ret = keySearchRequested;
		keySearchRequested = false;
		return ret;
	}

	/**
	 * "ホーム"要求をコンシュームする
	 * @return
	 */
	private synchronized boolean consumeKeyHome() {
		final boolean ret = keyHomeRequested;
		keyHomeRequested = false;
		return ret;
	}
	/**
	 * "最近使ったアプリ"要求をコンシュームする
	 * @return
	 */
	private synchronized boolean consumeKeyRecents() {
		final boolean ret = keyRecentsRequested;
		keyRecentsRequested = false;
		return ret;
	}
	
	/**
	 * チャットメッセージをコンシュームする
	 * @return
	 */
	private synchronized String consumeChatMessage() {
		final String ret = pendingChatMessage;
		pendingChatMessage = null;
		return ret;
	}

	/**
	 * 接続後、入力キューを処理する
	 */
	private void processInputQueue() {
		// Starting input needs the frame size, so a start request that arrives before the first
		// frame is consumed and dropped, not retried.
		if (consumeInputStart()) {
			if (input != null && frame != null)
				input.start(frame.getWidth(), frame.getHeight(), false);
		}
		
		if (consumeInputStop()) {
			if (input != null)
				input.stop();
		}

		// "戻る"ボタン
		if (consumeKeyBack()) {
			// Each hardware-key request sends a press and then a release so the remote side sees a
			// complete keystroke; nothing is sent unless input exists and canOperate(3) allows it.
			if (input != null && input.canOperate(3)) {
				input.keyboard(true, 0x1b);	// "ESC"
				input.keyboard(false, 0x1b);	// "ESC"
			}
		}
		
		// "メニュー"ボタン
		if (consumeKeyMenu()) {
			if (input != null && input.canOperate(3)) {
				input.keyboard(true, 0x5d);	// "ContextMenu"
				input.keyboard(false, 0x5d);	// "ContextMenu"
			}
		}

		// "検索"ボタン
		if (consumeKeySearch()) {
			if (input != null && input.canOperate(3)) {
				// Search and recents are sent as Android KeyEvents, unlike back and menu, which
				// are sent as raw key codes.
				input.keyboard(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
				input.keyboard(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SEARCH));
			}
		}

		// "最近使ったアプリ"ボタン
		if (consumeKeyRecents()) {
			if (input != null && input.canOperate(3)) {
				input.keyboard(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_APP_SWITCH));
				input.keyboard(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_APP_SWITCH));
			}
		}

		// "ホーム"ボタン
		if (consumeKeyHome()) {
			if (input != null && input.canOperate(3)) {
				final KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME);
				input.keyboard(down);
				final KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HOME);
				input.keyboard(up);
			}
		}

		// The start, stop and key requests above are consumed even when input is null, so they do
		// not linger until input appears.
		if (input == null)
			return;
		
		synchronized (inputLock) {
			int error = 0;
			LOOP:
			for (;;) {
				// inputLock stays held while events are sent, so enqueueInput on another thread
				// blocks until this drain finishes.
				final SimpleMotionEvent ev = inputQueue.poll();
				if (ev == null)
					break LOOP;
				
				// Multi-pointer events go to touch when the remote side has touch enabled;
				// everything else goes as a mouse event.
				final boolean isTouchScreen = ev.hasMultiplePointers() && input.touchIsEnabled();
				// 結果: 0 マウス送信成功, 1 タッチ送信成功, 2 送信失敗
				final int result;
				if (isTouchScreen && input.canOperate(8)) {
					boolean ok = input.touch(ev);
					result = ok ? 1 : 2;					
				} else if (!isTouchScreen && input.canOperate(2)){
					final boolean ok = input.mouse(ev);
					result = ok ? 0 : 2;
				} else {
		    		// The channel cannot take this kind of event right now, so it goes back to the
		    		// head and the rest wait for a later pass, keeping their order.
		    		inputQueue.addFirst(ev);
					break LOOP;
				}
				
				// A success resets the consecutive-failure count; a failure re-queues the same
				// event at the head and retries it at once, and on the sixth consecutive failure
				// (error reaches 6) the event is reported as 2 and dropped instead of re-queued.
				if (result != 2) {
		    		error = 0;
		    		notifyInputResult(ev, result);
				} else {
		    		if (++error > 5) {
		    			notifyInputResult(ev, 2);
		    			break LOOP;		// forever loop防止
		    		} else {
			    		inputQueue.addFirst(ev);
		    		}
				}
			}
		}
	}

	/**
	 * 接続後、ペイントキューを処理する
	 */
	private void processPaintQueue() {
		// As with input, a paint start that arrives before any frame is consumed and dropped.
		if (consumePaintStart()) {
			if (paint != null && frame != null)
				paint.start();
		}
		
		if (consumePaintStop()) {
			// Stopping clears the drawn strokes first and is skipped entirely unless canOperate(5)
			// allows it.
			if (paint != null && paint.canOperate(5)) {
				paint.clear();
				paint.stop();
			}
		}
		
		if (paint == null)
			return;
		
		synchronized (paintLock) {
			int error = 0;
			LOOP:
			for (;;) {
				SimpleMotionEvent ev = paintQueue.poll();
				if (ev == null)
					break LOOP;
				
				// ペイント表示状態でなければイベントを保留する
				if (!paintEnabled) {
					paintQueue.addFirst(ev);
					break LOOP;
				}

				boolean ok = paint.invoke(ev);
				if (ok) {
		    		error = 0;
		    		notifyPaintResult(ev, ok);
				} else {
		    		// Same retry rule as input: up to five re-queued retries of one event, then a
		    		// failure report on the sixth, and the event is discarded.
		    		if (++error > 5) {
		    			notifyPaintResult(ev, ok);
		    			break LOOP;		// forever loop防止
		    		} else {
			    		paintQueue.addFirst(ev);
		    		}
				}
			}
		}
	}
	
	/**
	 * 接続後、ポインタキューを処理する
	 */
	private void processPointQueue() {
		if (consumePointStart()) {
			if (point != null && frame != null)
				point.start();
		}
		
		if (consumePointStop()) {
			// Stopping hides the pointer first and is skipped entirely unless canOperate(3) allows
			// it.
			if (point != null && point.canOperate(3)) {
				point.hide();
				point.stop();
			}
		}
		
		if (point == null)
			return;
		
		synchronized (pointLock) {
			int error = 0;
			LOOP:
			for (;;) {
				SimpleMotionEvent ev = pointQueue.poll();
				if (ev == null)
					break LOOP;
				
				// ポインタ表示状態でなければイベントを保留する
				if (!pointEnabled) {
					pointQueue.addFirst(ev);
					break LOOP;
				}

				boolean ok = point.invoke(ev);
				if (ok) {
		    		error = 0;
		    		notifyPointResult(ev, ok);
				} else {
		    		// Same retry rule as the other queues: the sixth consecutive failure reports
		    		// false and drops the event.
		    		if (++error > 5) {
		    			notifyPointResult(ev, ok);
		    			break LOOP;		// forever loop防止
		    		} else {
			    		pointQueue.addFirst(ev);
		    		}
				}
			}
		}
	}
	
	/**
	 * チャットを保存する
	 * @param log
	 */
	private void insertOwnLog(int logType, String log) {
        // Writes one chat-log row for this device through the content resolver with is_own set to
        // 1; callers pass log type 0 for chat text and 1 for status messages.
        final Context context = getContext();
        final AppPreferences prefs = AppPreferences.getInstance(context);
        
		final ContentValues values = new ContentValues();
		values.put("datetime", DeviceInfo.formatCurrentTime());
		values.put("device_id", prefs.getDeviceId());
		values.put("is_own", 1);
		values.put("nickname", AppPreferences.getNicknameTrimmed());
		values.put("log_type", logType);
		values.put("log", log);
		context.getContentResolver().insert(RelayControlLoader.logType.contentUri, values);
	}

	/**
	 * 相手のチャットを保存する
	 * @param logType
	 * @param log
	 */
	void insertRemoteLog(int logType, String log) {
		// Remote chat rows are no longer stored once a shutdown has been requested.
		if (!isShutdownRequested()) {
			final ContentValues values = new ContentValues();
			values.put("datetime", DeviceInfo.formatCurrentTime());
			values.put("device_id", deviceId);
			values.put("is_own", 0);
			values.put("nickname", nickname);
			values.put("log_type", logType);
			values.put("log", log);
			getContext().getContentResolver().insert(RelayControlLoader.logType.contentUri, values);
		}
	}

	/**
	 * 結果データを保存しつつ呼び出し元へ戻る
	 * @param data
	 */
	private void storeAndDeliver(Integer data) {
		// Caches the result so onStartLoading can redeliver it without running the session again.
		lastResult = data;
		super.deliverResult(lastResult);
	}
	
	/**
	 * ループ内状態: 入力イベント送信完了の通知
	 * @param ev
	 * @param result
	 */
	private void notifyInputResult(SimpleMotionEvent ev, int result) {
		// Like every notify helper here, this does nothing when no listener is set, for example
		// after cancelLoad or onReset cleared it.
		if (listener != null)
			listener.onInputResult(ev, result);
	}

	/**
	 * ループ内状態: ペイントの通知
	 * @param ev
	 * @param ok true ペイントの送信成功, false ペイントの送信失敗
	 */
	private void notifyPaintResult(SimpleMotionEvent ev, boolean ok) {
		if (listener != null)
			listener.onPaintResult(ev, ok);
	}

	/**
	 * ループ内状態: ポインタの通知
	 * @param ev
	 * @param ok true ポインタの送信成功, false ポインタの送信失敗
	 */
	private void notifyPointResult(SimpleMotionEvent ev, boolean ok) {
		if (listener != null)
			listener.onPointResult(ev, ok);
	}

	// リスナーへの通知（各コールバックから呼ばれる）

	void notifyPaintStarted() {
		if (listener != null)
			listener.onPaintStarted();
	}

	void notifyPaintStopped() {
		if (listener != null)
			listener.onPaintStopped();
	}

	void notifyPaintCleared() {
		if (listener != null)
			listener.onPaintCleared();
	}

	void notifyPointStarted() {
		if (listener != null)
			listener.onPointStarted();
	}

	void notifyPointStopped() {
		if (listener != null)
			listener.onPointStopped();
	}

	void notifyTextchatOpened() {
		// Unlike the other notifications, the opened event is also suppressed after a shutdown
		// request.
		if (listener != null && !isShutdownRequested())
			listener.onTextchatOpened();
	}

	void notifyTextchatStarted() {
		if (listener != null)
			listener.onTextchatStarted();
	}

	void notifyTextchatStopped() {
		if (listener != null)
			listener.onTextchatStopped();
	}

	void notifyTextchatEnabled() {
		if (listener != null)
			listener.onTextchatEnabled();
	}

	void notifyTextchatSent() {
		if (listener != null)
			listener.onTextchatSent();
	}

	void notifyTextchatFailed() {
		if (listener != null)
			listener.onTextchatFailed();
	}

	void notifyTextchatDisabled() {
		if (listener != null)
			listener.onTextchatDisabled();
	}

	void notifyEchoDelay(float delay) {
		if (listener != null)
			listener.onEchoDelay(delay);
	}

	void notifyEchoResult(int result) {
		if (listener != null)
			listener.onEchoResult(result);
	}

	void notifyRtcOpened() {
		if (listener != null)
			listener.onRtcOpened();
	}

	void notifyLocalAudioChanged(boolean enabled) {
		if (listener != null)
			listener.onLocalAudioChanged(enabled);
	}

	void notifyRtcConnected() {
		if (listener != null)
			listener.onRtcConnected();
	}

	void notifyRtcError(int error) {
		if (listener != null)
			listener.onRtcError(error);
	}

	void notifyRemoteAudioChanged(boolean enabled) {
		if (listener != null)
			listener.onRemoteAudioChanged(enabled);
	}

	void notifyRtcClosed() {
		if (listener != null)
			listener.onRtcClosed();
	}

	void notifySessionConnecting() {
		if (listener != null)
			listener.onSessionConnecting();
	}

	void notifySessionConnected() {
		if (listener != null)
			listener.onSessionConnected();
	}

	void notifySessionDisconnected() {
		if (listener != null)
			listener.onSessionDisconnected();
	}

	void notifySessionClosed() {
		if (listener != null)
			listener.onSessionClosed();
	}

	void notifyDesktopStarted() {
		if (listener != null)
			listener.onDesktopStarted();
	}

	void notifyDesktopStopped() {
		if (listener != null)
			listener.onDesktopStopped();
	}

	void notifyDesktopResized() {
		if (listener != null)
			listener.onDesktopResized();
	}

	void notifyDesktopFailed() {
		if (listener != null)
			listener.onDesktopFailed();
	}

	void notifyInputStarted() {
		if (listener != null)
			listener.onInputStarted();
	}

	void notifyInputStopped() {
		if (listener != null)
			listener.onInputStopped();
	}

	void notifyInputEnabled() {
		if (listener != null)
			listener.onInputEnabled();
	}

	void notifyInputDisabled() {
		if (listener != null)
			listener.onInputDisabled();
	}

	/**
	 * null means no result yet; onStartLoading redelivers any non-null value instead of loading
	 * again.
	 */
	private Integer lastResult;

	/**
	 * セッションを実行する
	 * @return 0 失敗, 1 接続成功, 2 Guest モジュール利用不可
	 */
	private Integer runSession() {
		// Clearing the shutdown flag here keeps an earlier shutdown request from ending this
		// session at once.
		lastResult = null;
		clearShutdownRequest();

		// Guest モジュールが利用可能か。
		succeeded = false;
		// When the Guest module is unavailable nothing is created and 2 is returned.
		if (Guest.isAvailable()) {
	        final byte[] sessionId = this.sessionId.getBytes();
	        // The same channel id identifies this session to both the beacon and the listener
	        // context.
	        final int channelId = Hasher.hash(sessionUrl + this.sessionId);
			final Context c = getContext();
			final AppPreferences prefs = AppPreferences.getInstance(c);

			beacon = new BeaconGuest(c, sessionId, channelId, beaconIntervalMs);
			{
				// 直接接続の ListenerContext 作成
				final byte[] cert = Base64.decode(prefs.getDirectP12(), Base64.DEFAULT);
				final String pass = prefs.getDirectPassword();
				Pkcs12Cert pkcs12Cert = new Pkcs12Cert(cert, pass);
				// Both ListenerContext timeouts are 15000; if open fails the session still
				// proceeds, only without starting the beacon.
				int timeout = 15000;
				listenerContext = new ListenerContext(1, pkcs12Cert, timeout, timeout, true, true);
				boolean isOpened = listenerContext.open(channelId) != null;
				if (isOpened) {
					beacon.start();
				}
			}
	        SessionDesc sessionDesc;
			try {
				// An invalid URL or id makes SessionDesc throw; the beacon and listener context
				// are torn down and 0 is returned before any Guest exists.
				sessionDesc = new SessionDesc(sessionUrl, this.sessionId);
			} catch (RuntimeException e) {
				Log.e(TAG, e.getMessage());
				beacon.stop();
				beacon = null;
				if (listenerContext != null) {
					listenerContext.destroy();
					listenerContext = null;
				}
				return 0;
			}
	        
	        // セッション情報を生成する。
	        final byte[] relayCert = Base64.decode(prefs.getRelayCert(), Base64.DEFAULT);
	        // The relay and direct certificates are stored Base64-encoded in preferences and are
	        // handed to X509Cert as decoded text.
	        X509Cert relayCertificate = new X509Cert(new String(relayCert));
	        final byte[] directCert = Base64.decode(prefs.getDirectCert(), Base64.DEFAULT);
	        X509Cert directCertificate = new X509Cert(new String(directCert));
	        sessionDesc.setTlsParam(0, false, new X509Cert[]{relayCertificate}, new X509Cert[]{directCertificate});

	        sessionDesc.setSipParam(sipParam);
	        sessionDesc.setRetryParam(retryCount, retryInterval);
	        
	        // Every callback receives this loader so it can fill the protocol fields and call the
	        // notify methods; all features are enabled before the first progress call.
	        Guest guest = new Guest(sessionDesc,
	    			new GuestCallback(RelayControlLoader.this),
	    			listenerContext);

	        InputCallback inputCallback = new InputCallback(RelayControlLoader.this);
	        guest.enableInput(inputCallback);
			DesktopCallback desktopCallback = new DesktopCallback(RelayControlLoader.this);
	        guest.enableDesktop(desktopCallback);
	        PaintCallback paintCallback = new PaintCallback(RelayControlLoader.this);
			guest.enablePaint(paintParam, paintCallback);
			PointCallback pointCallback = new PointCallback(RelayControlLoader.this);
			guest.enablePoint(pointParam, pointCallback);
			TextchatCallback textchatCallback = new TextchatCallback(RelayControlLoader.this);
			TextchatParam txtParam = new TextchatParam(textchatBufferSize, textchatReadBufferSize);
			guest.enableTextchat(textchatCallback, txtParam);
	        EchoCallback echoCallback = new EchoCallback(RelayControlLoader.this, echoIntervalMs);
	        EchoParam echoParam = new EchoParam(echoIntervalMs, echoHeartbeatTimeoutMs, echoResponseTimeoutMs);
			guest.enableEcho(echoParam, echoCallback);
			RtcCallback rtcCallback = new RtcCallback(RelayControlLoader.this);
			guest.enableRtc(rtcCallback);
			
			final StopWatch stopWatch = new StopWatch();
			while (true) {
				// A shutdown request does not leave the loop; guest.shutdown is repeated each pass
				// and the loop keeps driving the guest until progress returns false or a finish is
				// requested.
				if (isShutdownRequested()) {
	        		guest.shutdown();
				}
	        	
				if (isFinishRequested())
					break;

				// デスクトップ更新の開始、停止
				if (consumeDesktopStart()) {
					if (desktop != null)
						desktop.start();
				}
				if (consumeDesktopStop()) {
					if (desktop != null)
						desktop.stop();
				}
				// Any parameters pushed in this pass are sent together by one flushUint32Param;
				// paramsPushed only becomes true when desktop is non-null, so the flush never
				// reaches a null desktop.
				boolean paramsPushed = false;
				int param;
				if ((param = consumeCodecVersion()) != -1) {
					if (desktop != null) {
						desktop.pushUint32Param(1, param);
						paramsPushed = true;
						Log.d(TAG, String.format("CODEC_VERSION = %d", param));
					}
				}
				// Quality selects a bitrate by param/10-1: 10 gives 32, 50 gives 256, 100 gives
				// 1024, and 55 truncates to index 4 (256); only qualities 10 to 109 map to a valid
				// index.
				final int BITRATE_PATTERNS[] = new int[] {32,64,96,128,256,384,512,768,896,1024};
				if ((param = consumeJpegQuality()) != -1) {
					if (desktop != null) {
						desktop.pushUint32Param(2, param);
						desktop.pushUint32Param(7, BITRATE_PATTERNS[param/10-1]);
						paramsPushed = true;
						Log.d(TAG, String.format("JPEG_QUALITY = %d", param));
						Log.d(TAG, String.format("BITRATE = %d", BITRATE_PATTERNS[param/10-1]));
					}
				}
				if ((param = consumeQueueDepth()) != -1) {
					if (desktop != null) {
						desktop.pushUint32Param(3, param);
						paramsPushed = true;
					}
				}
				if ((param = consumeZoomLevel()) != -1) {
					if (desktop != null) {
						desktop.pushUint32Param(4, param);
						paramsPushed = true;
					}
				}
				if ((param = consumeScreenTransition()) != -1) {
					if (desktop != null) {
						desktop.pushUint32Param(6, param);
						paramsPushed = true;
						Log.d(TAG, String.format("SCREEN_TRANSITION_BUFFERING_ENABLED = %d", param));
					}
				}
				if (paramsPushed) {
					desktop.flushUint32Param();
				}
				// A full update is requested only for mode 1.
				if (consumeSnapshot() == 1) {
					desktopCallback.requestFullUpdate();
				}
				
				// 入力キュー処理
				processInputQueue();
				
				// ペイントキュー処理
				processPaintQueue();
				
				// ポインタキュー処理
				processPointQueue();

				if (consumeTextchatEnable()) {
					if (textchat != null)
						textchat.setEnabled(true);
				}
				
				// チャット開始要求の処理
				if (consumeTextchatStart()) {
					if (textchat != null)
						textchat.start();
				}
				
				// チャット停止要求の処理
				if (consumeTextchatStop()) {
					if (textchat != null)
						textchat.stop();
				}
				
				{	// チャット送信要求
					String msg = consumeChatMessage();
					if (msg != null) {
						if (textchat != null)
							textchat.sendMessageUTF8(msg);
					}
				}
				
				// エコーコールバックの呼び出し
				echoCallback.process();
				
				// リレーを進行させる
				if (!guest.progress((int) stopWatch.lap()))	//progressの戻り値がfalseになると終了
					break;
				
				{	// BITMAP UPDATE
					// The pending flag clears only once a frame exists, so an early notification
					// waits until a frame arrives and the listener always gets a non-null bitmap.
					if (bitmapPending) {
						if (frame != null) {
							bitmapPending = false;
							if (listener != null)
								listener.onFrameUpdated(frame);
						}
					}
				}
				
				try {
					// A 1 ms pause per pass keeps the loop from spinning; an interrupt ends the
					// session like a finish request.
					Thread.sleep(1);
				} catch (InterruptedException e) {
					break;
				}	

			}

			// ループを終了。

			if (beacon != null) {
				// Teardown order is beacon, then guest, then listener context, whichever way the
				// loop ended.
				beacon.stop();
				beacon = null;
			}
			guest.close();
			if (listenerContext != null) {
				listenerContext.destroy();
				listenerContext = null;
			}
			
			if (succeeded)
				return 1;
			
			return 0;
		}
		
		return 2;
	}
	
	@Override
	public final boolean cancelLoad() {
		// Only the first cancel during a load drops the listener and requests shutdown; the
		// session then ends once the guest stops progressing.
		if (loading) {
			loading = false;
			
			clearListener();
			requestShutdown();
		}

		return super.cancelLoad();
	}
	
	final synchronized boolean isShutdownRequested() {
		return shutdownRequested;
	}
	
	private synchronized void clearShutdownRequest() {
		this.shutdownRequested = false;
	}

	private synchronized boolean isFinishRequested() {
		return finishRequested;
	}

	/**
	 * デスクトップ更新開始をコンシュームする
	 * @return
	 */
	private synchronized boolean consumeDesktopStart() {
		final boolean ret = desktopStartRequested;
		desktopStartRequested = false;
		return ret;
	}
	
	/**
	 * デスクトップ更新停止をコンシュームする
	 * @return
	 */
	private synchronized boolean consumeDesktopStop() {
		final boolean ret = desktopStopRequested;
		desktopStopRequested = false;
		return ret;
	}

	/**
	 * 画面遷移バッファリング設定を保存
	 * @param value
	 */
	private synchronized void setScreenTransition(int value) {
		this.screenTransition = value;
	}
	
	/**
	 * 切断要求
	 */
	public final synchronized void requestShutdown() {
		shutdownRequested = true;
	}

	/**
	 * 拡大率をセットする
	 * @param scale
	 */
	public final synchronized void setZoomLevel(float scale) {
		// Exactly 100 maps to 0xffff rather than 0x10000; otherwise scale/100 is scaled by
		// 0x10000, so 50 gives 0x8000 and 200 gives 0x20000.
		if (scale == 100f) {
			this.zoomLevel = 0xffff;
		} else {
			this.zoomLevel = (int) ((scale / 100.0) * 0x10000);
		}
	}

	/**
	 * 画面を全体更新させる
	 * @param mode
	 */
	public final synchronized void requestSnapshot(int mode) {
		snapshotRequest = mode;
	}

	/**
	 * chat本文送信リクエスト
	 * @param message 整形の前のテキスト
	 */
	public final synchronized void sendChatMessage(String message) {
		// ログ更新
		insertOwnLog(0, message);
		
		// The message is logged at once, but only the latest pending message is sent if this is
		// called twice before the loop consumes it.
		pendingChatMessage = message;
	}

	/**
	 * 入力イベントの設定
	 * @param ev
	 */
	public final void enqueueInput(SimpleMotionEvent ev) {
		if (input == null) {
			// Without an input channel the event is rejected at once with result 2 and never
			// queued.
			notifyInputResult(ev, 2);
		} else {
			synchronized (inputLock) {
				inputQueue.add(ev);
			}
		}
	}

	/**
	 * 非同期の結果を受け取るリスナーを設定する
	 * @param listener
	 */
	public final synchronized void setListener(RelayControlListener listener) {
		this.listener = listener;
	}
	
	/**
	 * ローカルオーディオのミュート切替
	 * @param mute
	 */
	public final void setLocalAudioEnabled(final boolean mute) {
		// The parameter means mute, so the track is switched only when its enabled state equals
		// mute, that is, when a change is needed: mute true with an enabled track sets it to
		// false; rtc must already be set.
		if (mute == rtc.getLocalPrimaryAudioTrackEnabled())
			rtc.setLocalPrimaryAudioTrackEnabled(!mute);
	}
	
	/**
	 * 接続ループからの脱出をリクエストする
	 */
	public final synchronized void requestFinish() {
		finishRequested = true;
	}
	
	/**
	 * コーデックバージョンの設定
	 * @param version
	 */
	public final synchronized void setCodecVersion(int version) {
		this.codecVersion = version;

		// Codec version 3 turns screen-transition buffering on (1) and any other version turns it
		// off (0); both values are picked up in the same loop pass.
		if (version == 3) {
			setScreenTransition(1);
		} else {
			setScreenTransition(0);
		}
	}
	
	/**
	 * チャット状態メッセージ送信
	 * @param msg 整形の前のテキスト
	 */
	public final synchronized void sendStatusMessage(String msg) {
		// Status text is logged as type 1 and sent with the "[?]" suffix that tagPattern matches.
		insertOwnLog(1, msg);
		
		// タグの付与
		pendingChatMessage = String.format("%s[?]", msg);
	}
	
	/**
	 * ペイントイベントの設定
	 * @param ev
	 */
	public final void enqueuePaint(SimpleMotionEvent ev) {
		if (paint == null) {
			notifyPaintResult(ev, false);
		} else {
			synchronized (paintLock) {
				paintQueue.add(ev);
			}
		}
	}
	
	/**
	 * デスクトップ更新開始要求
	 */
	public final synchronized void requestDesktopStart() {
		desktopStartRequested = true;
	}
	
	/**
	 * JPEG品質要求を保存
	 * @param quality
	 */
	public final synchronized void setJpegQuality(int quality) {
		this.jpegQuality = quality;
	}
	
	/**
	 * 結果データを受け取って呼び出し元へ戻る
	 */
	@Override
	public final void deliverResult(Object newResult) {
		// The cast matches runSession, which always returns an Integer.
		storeAndDeliver((Integer) newResult);
	}
	
	/**
	 * ポインタイベントの設定
	 * @param ev
	 */
	public final void enqueuePoint(SimpleMotionEvent ev) {
		// Without a point channel the event is reported as failed at once and never queued.
		if (point == null) {
			notifyPointResult(ev, false);
		} else {
			synchronized (pointLock) {
				pointQueue.add(ev);
			}
		}
	}

	/**
	 * 入力開始要求
	 */
	public final synchronized void requestInputStart() {
		inputStartRequested = true;
	}
	
	/**
	 * フレームキューサイズの設定
	 * @param depth
	 */
	public final synchronized void setQueueDepth(int depth) {
		this.queueDepth = depth;
	}
	
	/**
	 * ペイント開始要求
	 */
	public final synchronized void requestPaintStart() {
		paintStartRequested = true;
	}
	
	/**
	 * ペイント停止要求
	 */
	public final synchronized void requestPaintStop() {
		paintStopRequested = true;
	}
	
	/**
	 * ポインタ開始要求
	 */
	public final synchronized void requestPointStart() {
		pointStartRequested = true;
	}
	
	/**
	 * ポインタ停止要求
	 */
	public final synchronized void requestPointStop() {
		pointStopRequested = true;
	}

	/**
	 * チャット有効化要求
	 */
	public final synchronized void requestTextchatEnable() {
		textchatEnableRequested = true;
	}
	
	/**
	 * チャット開始要求
	 */
	public final synchronized void requestTextchatStart() {
		textchatStartRequested = true;
	}
	
	/**
	 * チャット停止要求
	 */
	public final synchronized void requestTextchatStop() {
		textchatStopRequested = true;
	}
	
	/**
	 * "戻る"要求
	 */
	public final synchronized void requestKeyBack() {
		keyBackRequested = true;
	}

	/**
	 * "メニュー"要求
	 */
	public final synchronized void requestKeyMenu() {
		keyMenuRequested = true;
	}
	
	/**
	 * "ホーム"要求
	 */
	public final synchronized void requestKeyHome() {
		keyHomeRequested = true;
	}

	/**
	 * "最近使ったアプリ"要求
	 */
	public final synchronized void requestKeyRecents() {
		keyRecentsRequested = true;
	}
	
	/**
	 * 自分の呼び出し元に向けた通知を行うオブジェクトを削除する
	 */
	public final synchronized void clearListener() {
		listener = null;
	}
	
	/**
	 * ローダーのリセット時
	 */
	@Override
	protected final void onReset() {
		// Setting lastResult to 0 rather than null means a later onStartLoading delivers 0 instead
		// of starting a new session; requestFinish makes the running loop exit on its next pass.
		if (loading) {
			loading = false;
			Log.d("loader", "interrupt");
			clearListener();

			super.cancelLoad();

			// 以前の結果をクリアする
			lastResult = 0;
			
			// 強制割り込み
			requestFinish();
		}
		super.onReset();
	}

	/**
	 * ローダー開始要求時
	 */
	@Override
	protected final void onStartLoading() {
		// A cached result is redelivered; otherwise a load starts only if none is already running.
		if (lastResult != null) {
			storeAndDeliver(lastResult);
		} else if (!loading) {
			// 非同期処理要求
			forceLoad();
			
			loading = true;
		}
	}
	
	@Override
	public final Object loadInBackground() {
		// Runs on the loader's worker thread and blocks there for the whole session.
		return runSession();
	}
	
	// *******************
	// 以下はRTCの実装コード
	// *******************
	
	/**
	 * RTC接続開始
	 * @return boolean
	 */
	public final boolean openRtc() {
		// Opens only when canOperate(1) allows it and an open was requested; every other path
		// returns false, and a missing request logs both messages below.
		final String url = RelayAddressFormatter.formatRelayServers(sessionUrl);
		if (rtc.canOperate(1)) {
			if (rtcOpenRequested) {
				if (!rtc.open(url)) {
					// 失敗
					Log.d(TAG, String.format("Rtc#open(%s) failed.", url));
					return false;
				} else {
					// 成功
					Log.d(TAG, String.format("Rtc#open(%s) open seccess.", url));
					return true;
				}
			} else {
				// 接続要求なし
				Log.d(TAG, String.format("Rtc#open(%s) not idle", url));
			}
		}

		// RTC状態
		Log.d(TAG, String.format("Rtc#open(%s) state not allowed.", url));
		
		return false;
	}
	
	/**
	 * RTC接続終了
	 */
	public final void hangUpRtc() {
		// Hang-up is attempted only when canOperate(5) allows it, and a failed hang-up is just
		// logged.
		if (rtc.canOperate(5)) {
			if (!rtc.hangUp()) {
				Log.d(TAG, "Rtc#hangUp failed.");
			}
		}
	}
	
}
