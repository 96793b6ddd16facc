/*
 * Runs one session handshake on a loader background thread, in one of two roles picked from the
 * Bundle. In request mode it creates a session and then polls it until it is answered. In the
 * other mode it answers an existing session with an accept flag. loadInBackground clears the
 * cancel flag and picks the role, while cancelLoad sets the flag; the poll loop checks that flag
 * on every pass and ends the session before leaving. Each delivered result is kept in mLastResult,
 * so a restart redelivers it. Without a kept result, onStartLoading calls forceLoad once, guarded
 * by mForceLoad.
 */
package jp.co.telvezo.optialib.config;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.os.Bundle;

import jp.co.telvezo.optialib.model.DebugLog;

/**
 * サーバー接続状態を取得するローダー。
 */
public final class ConnectServerLoader extends AsyncTaskLoader {
	
	/** Api/Serverの利用クラス。*/
	private ServerClient mConnector = null;

	/** APPから各種値を取得・保存するクラス。*/
	private AppPreferences mPrefs = null;

	/** ログ処理。*/
	private static DebugLog logger = null;

	/** キャンセル状態。*/
	private boolean mCancelled = false;

	/** 初回起動状態。*/
	private boolean mForceLoad = false;

	/** 要求側として動作するか否か。*/
	private boolean mRequestMode = false;

	/** デバイスID。*/
	private String mDeviceId = "";
	
	/** 接続制御値。 */
	private int mControl = 0;

	/** セッションID。*/
	private String mSessionId = "";
	
	/** 承諾フラグ。*/
	private boolean mAccepted = false;

	/** 結果を一時的に保持。*/
	private ConnectResult mLastResult = null;

	/**
	 * コンストラクタ。
	 * 
	 * @param context コンテキスト。
	 * @param args 引数。
	 */
	public ConnectServerLoader(final Context context, final Bundle args) {
		super(context);
		// The logger is static, so the first instance creates it with its own context and every
		// later instance reuses it.
		if (logger == null)
			logger = new DebugLog(context, "[ConnectServer]");
		logger.log("ConnectServer");
		
		mCancelled = false;
		// 引数取得
		mRequestMode = args.getBoolean("ConnectServer_Request");
		mControl = args.getInt("ConnectServer_Control");
		mDeviceId = args.getString("ConnectServer_DEVICEID");
		mSessionId = args.getString("ConnectServer_SESSIONID");
		mAccepted = args.getBoolean("ConnectServer_ACCEPTED");
		mConnector = new ServerClient(context);
		mPrefs = AppPreferences.getInstance(context);
	}
	/**
	 * 接続を要求し、応答を待つ。
	 * 
	 * @return 結果。
	 */
	private ConnectResult requestConnection() {

		ConnectResult result = new ConnectResult();
		logger.log("loadInBackground_Active");
		
		//引数格納
		String deviceId = mDeviceId;
		int control = mControl;
		
		//接続処理
		logger.log("requestConnection");
		result.code = 0;
		result.sessionId = "";
		result.status = 0;
		
		int status = 0;
		// Clearing the relay ID before creating the session stops a value left by an earlier
		// session from making pollRequest report code 2.
		mPrefs.clearRelaySessionId();
		status = mConnector.createSession(deviceId, control);
		result.status = status;
		if (ResponseCode.isSuccess(status)) {
			// The session ID to poll is read back from preferences after a successful create, not
			// taken from the returned status.
			mSessionId = mPrefs.getSessionId();
			// If cancellation comes before the first check, result.status still holds
			// createSession's successful value. pollRequest then returns true, and the branch
			// below replaces its code with Integer.MAX_VALUE & 0xFFFF, which is 0xFFFF.
			if (pollRequest(result)) {
				// 接続状態確認中にキャンセルされたら、キャンセル状態とする。
				if (isCancelled()) {
					logger.log("[端末Ａ]キャンセル");
					result.code = Integer.MAX_VALUE & 0xFFFF;
				}
			}
		}
		
		if (logger.isDebug()) {
			try {
				Thread.sleep(0L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}

	/**
	 * 結果を一時的に格納する。
	 * @param result 結果。
	 */
	private void storeAndDeliver(final ConnectResult result) {
		// The result is cached before it is passed on, so onStartLoading can redeliver it without
		// loading again.
		mLastResult = result;
		super.deliverResult(result);
	}
	/**
	 * 応答処理。
	 * 
	 * @return 結果
	 */
	private ConnectResult responseConnection() {
		ConnectResult result = new ConnectResult();
		logger.log("loadInBackground_Passive");
		
		//引数格納
		String sessionId = mSessionId;
		boolean accepted = mAccepted;
		
		//応答処理
		logger.log("responceConnection");
		result.code = 0;
		result.sessionId = sessionId;
		boolean ready = false;
		// On failure the code stays 0 and sessionId stays the input. On success the code becomes
		// 4097 and the ID is replaced by the one in preferences.
		result.status = mConnector.answerSession(sessionId, accepted);
		if (ResponseCode.isSuccess(result.status)) {
			ready = true;
			result.code = 4097;
			result.sessionId = mPrefs.getSessionId();
		}
		// 接続状態確認中にキャンセルされたら、キャンセル状態とする。
		if (ready && isCancelled()) {
			logger.log("[端末Ｂ]キャンセル");
			result.code = Integer.MAX_VALUE & 0xFFFF;
		}
		
		if (logger.isDebug()) {
			try {
				Thread.sleep(0L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}
	/**
	 * ポーリング処理
	 * @param result 結果を格納するクラス
	 * @return true:polling成功
	 */
	private boolean pollRequest(ConnectResult result) {
		logger.log("pollingRequestConnection");
		// The loop has no retry limit. It ends on cancellation, on a successful status, or on any
		// status whose low 16 bits are not 27; a 27 sleeps one second and checks again.
		while (true) {
			// キャンセルされていたら終了。
			if (isCancelled()) {
				// session が作られているはずなので終了処理を呼び出し終了する。
				mConnector.endSession(mSessionId);
				break;
			}
			result.status = mConnector.checkSession(mSessionId);
			
			if (ResponseCode.isSuccess(result.status)) {
				break;
			}
			// Only the low 16 bits are compared, so a status with low half 27 retries whatever its
			// high half holds.
			switch (result.status  & 0xFFFF) {
			case 27:
				// 応答待ちの間は1秒間隔でポーリング要求する。
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				continue;
			default:
				logger.log("polling illegal response %1$x", result.status);
				// This break leaves only the switch; the break below leaves the loop.
				break;
			}
			break;
		}

		boolean result_ok = false;
		if (ResponseCode.isSuccess(result.status)) {
			result_ok = true;
			String relaySessionId = mPrefs.getRelaySessionId();
			result.sessionId = mPrefs.getSessionId();
			// A non-empty relay session ID gives code 2; otherwise the code is 4.
			if (relaySessionId.length() > 0) {
				result.code = 2;
			} else {
				result.code = 4;
			}
		}
		return result_ok;
	}
	/**
	 * キャンセルされているか確認する。
	 * 
	 * @return true キャンセルされている
	 */
	private synchronized boolean isCancelled() {
		return mCancelled;
	}

	/**
	 * キャンセル状態とする。
	 */
	private synchronized void markCancelled() {
		mCancelled = true;
	}

	/**
	 * キャンセル状態をクリアする。
	 */
	private synchronized void clearCancelled() {
		mCancelled = false;
	}

	/**
	 * {@inheritDoc}.
	 * 
	 * @see android.content.AsyncTaskLoader#cancelLoad()
	 */
	@Override
	public final boolean cancelLoad() {
		logger.log("cancelLoad");
		// Clearing this lets a later onStartLoading with no cached result call forceLoad again.
		if (mForceLoad) {
			mForceLoad = false;
		}
		markCancelled();
		return super.cancelLoad();
	}

	/**
	 * {@inheritDoc}.
	 * 
	 * @see android.content.AsyncTaskLoader#deliverResult(Object)
	 */
	@Override
	public final void deliverResult(final Object result) {
		// Any result that is not a ConnectResult fails the cast with ClassCastException.
		storeAndDeliver((ConnectResult) result);
	}

	/**
	 * {@inheritDoc}.
	 * 
	 * @see android.content.AsyncTaskLoader#loadInBackground()
	 */
	@Override
	public final Object loadInBackground() {
		ConnectResult result = new ConnectResult();
		logger.log("loadInBackground");
		// Clearing the flag first stops a cancel from an earlier load from ending this one at
		// once.
		clearCancelled();
		if (mRequestMode) {
			result = requestConnection();
		} else {
			result = responseConnection();
		}

		return result;
	}

	/**
	 * {@inheritDoc}.
	 * 
	 * @see android.content.AsyncTaskLoader#onAbandon()
	 */
	@Override
	protected final void onAbandon() {
		super.onAbandon();
		logger.log("onAbandon");
	}
	/**
	 * {@inheritDoc}.
	 * 
	 * @see android.content.AsyncTaskLoader#onCanceled(Object)
	 */
	@Override
	public final void onCanceled(final Object args) {
		super.onCanceled(args);
		logger.log("onCanceled");
	}
	/**
	 * {@inheritDoc}.
	 * 
	 * @see android.content.AsyncTaskLoader#onForceLoad()
	 */
	@Override
	protected final void onForceLoad() {
		super.onForceLoad();
		logger.log("onForceLoad");
	}
	/**
	 * {@inheritDoc}.
	 * 
	 * @see android.content.AsyncTaskLoader#onLoadInBackground()
	 */
	@Override
	protected final Object onLoadInBackground() {
		ConnectResult result;
		logger.log("onLoadInBackground");
		result = (ConnectResult) super.onLoadInBackground();
		return result;
	}


	/**
	 * {@inheritDoc}
	 * 
	 * @see android.content.AsyncTaskLoader#onReset()
	 */
	@Override
	protected final void onReset() {
		if (mForceLoad) {
			// Only a load that onStartLoading started and that is still flagged gets cancelled
			// here.
			cancelLoad();
		}
		super.onReset();
		logger.log("onReset");
	}

	/**
	 * {@inheritDoc}.
	 * 
	 * @see android.content.Loader#onStartLoading()
	 */
	@Override
	protected final void onStartLoading() {
		// A cached result is redelivered. Otherwise forceLoad runs only if no earlier start has
		// already triggered it.
		if (mLastResult != null) {
			storeAndDeliver(mLastResult);
		} else {
			if (!mForceLoad) {
				forceLoad();
				mForceLoad = true;
			}
		}
		super.onStartLoading();
		logger.log("onStartLoading");
	}

	/**
	 * {@inheritDoc}.
	 * 
	 * @see android.content.AsyncTaskLoader#onStopLoading()
	 */
	@Override
	protected final void onStopLoading() {
		super.onStopLoading();
		logger.log("onStopLoading");
	}

}
