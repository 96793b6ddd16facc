/*
 * Floating call control run from the host service: a draggable icon window, a short-lived balloon
 * under it, and an expandable menu with chat, hang-up and mic buttons. The constructor wires the
 * floating listener classes of this package to one shared instance, which exposes its views,
 * window params, position, dialogs and handlers as package-private fields that they read and
 * write. show() adds the icon window and, when an expand handler exists, posts the balloon;
 * dismiss() resets the animations and removes both windows. Call state is kept as stringified
 * booleans in AppPreferences and read by the mic handlers and MicIconUpdater.
 */
package com.android.remotecare.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.remotecare.OreApplication;
import com.android.remotecare.dialog.CustomDialog;
import com.android.remotecare.dialog.DialogBuilder;
import com.android.remotecare.qiku.R;
import com.analytics.core.CacheFactory;
import com.analytics.event.EventReporter;
import com.analytics.report.LifecycleReporter;

import jp.co.telvezo.android.view.floating.FloatingViewManager;
import jp.co.telvezo.android.view.floating.FloatingViewParams;
import jp.co.telvezo.optialib.config.AppPreferences;
import jp.co.telvezo.ore1.host.service.HostService;

public final class FloatingCallWidget {
    /**
     * Adds, moves and removes the icon and balloon windows; the listener classes reach it through
     * this field.
     */
    final FloatingViewManager floatingManager;
    /**
     * Call state store; flags are written with String.valueOf and read back with
     * Boolean.parseBoolean by the listeners.
     */
    AppPreferences callState;
    final View iconView, balloonView;
    final FloatingViewParams iconParams, balloonParams;
    final ImageView iconImage, expandedIconImage;
    final View expandedLayout;
    final TextView balloonText;
    /**
     * Owner callbacks; only onResumeHandler is required, and a null onExpandHandler both
     * suppresses the balloon in show() and turns a tap into an immediate resume.
     */
    final Runnable onResumeHandler, onDisconnectHandler, onExpandHandler, onMuteHandler;
    /**
     * Each toast is built once and reused, so cancel() in onCallStateChanged can dismiss one that
     * is still showing from an earlier state.
     */
    private final Toast connectingToast, arriveToast, retiredToast, endedToast;
    final ImageButton micButton;
    final AlphaAnimation balloonShowAnim;
    final AlphaAnimation balloonHideAnim;
    private final AnimationSet expandShowAnim;
    private final AnimationSet collapseAnim;
    private HostService hostService;
    CustomDialog callDialog;
    CustomDialog disconnectDialog;
    /**
     * Set by the gesture listener when a scroll begins and cleared by the touch listener on
     * ACTION_UP; while it is true, collapseExpanded skips the collapse animation.
     */
    boolean isDragging = false;
    final GestureDetector gestureDetector;
    /**
     * Window offsets used for both windows; posX stays 0 and only dragging changes posY.
     */
    int posX, posY;
    /**
     * Static, so the values measured by the most recently constructed widget are shared with
     * FloatingGestureListener for drag clamping.
     */
    static int screenHeight;
    static int statusBarHeight;
    /*
     * アイコン・吹き出しのタッチリスナー
     */
    private final View.OnTouchListener touchListener = new FloatingTouchListener(this);

    /*
     * ジャスチャー検出用リスナー
     */
    private final GestureDetector.SimpleOnGestureListener gestureListener = new FloatingGestureListener(this);

    /*
     * アニメ開始・停止のリスナー
     */
    private final Animation.AnimationListener balloonShowListener = new BalloonShowListener(this);
    final Animation.AnimationListener balloonRemoveListener = new BalloonRemoveListener(this);
    /**
     * One instance serves both the yes and no buttons of the call dialog and checks which button
     * was pressed.
     */
    private final DialogInterface.OnClickListener confirmClickListener = new ConfirmEndCallListener(this);

    /*
     * コンストラクタ
     */
    public FloatingCallWidget(final FloatingViewManager manager, final HostService context,
                              final Runnable onResumeHandler, final Runnable onDisconnectHandler, final Runnable onExpandHandler, final Runnable onMuteHandler) {
        super();
        // Only manager, context and onResumeHandler are required; the other three handlers may be
        // null.
        if (manager == null) {
            throw new NullPointerException("manager must be not null.");
        }
        if (context == null) {
            throw new NullPointerException("context must be not null.");
        }
        if (onResumeHandler == null) {
            throw new NullPointerException("onResumeHandler must be not null.");
        }

        callState = AppPreferences.getInstance(context);
        // Field initializers run before this body, so gestureListener and the other listener
        // fields are already set here.
        gestureDetector = new GestureDetector(context, gestureListener);
        posX = 0;
        posY = 0;
        floatingManager = manager;
        this.onResumeHandler = onResumeHandler;
        this.onDisconnectHandler = onDisconnectHandler;
        this.onExpandHandler = onExpandHandler;
        this.onMuteHandler = onMuteHandler;


        hostService = context;
        callDialog = new DialogBuilder(hostService, R.style.AlertDialogTheme)
                .setTitle(R.string.inquire_call_title).setMessage(R.string.inquire_call_msg)
                .setPositiveButton(android.R.string.yes, confirmClickListener)
                .setNegativeButton(android.R.string.no, confirmClickListener)
                .setCancelable().create();
        // A service has no activity window to attach a dialog to, so the dialog window is typed as
        // a system alert.
        callDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        disconnectDialog = new DialogBuilder(hostService, R.style.AlertDialogTheme)
                .setTitle(R.string.inquire_disconnect).setMessage(R.string.inquire_discon_support)
                .setPositiveButton(android.R.string.yes, new ConfirmDisconnectListener(this))
                .setNegativeButton(android.R.string.no, null).setCancelable().create();
        disconnectDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        // Every construction resets the stored call state to no call, on-hook and unmuted, so the
        // mic icon shows muted until a call becomes active.
        callState.setVoipCallStatus(String.valueOf(false));
        callState.setVoipOnHook(String.valueOf(true));
        callState.setVoipMuteStatus(String.valueOf(false));

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point(0, 0);
        display.getSize(size);

        // Full display height in pixels; it is combined with statusBarHeight to limit how far the
        // icon can be dragged.
        screenHeight = size.y;
        // Either helper returns null when its layout resource is missing; the balloon paths below
        // check for that.
        iconView = inflateIconView(context);
        balloonView = inflateBalloonView(context);
        iconImage = (ImageView) iconView.findViewById(R.id.image_view_icon);
        expandedIconImage = (ImageView) iconView
                .findViewById(R.id.image_view_expanded_icon);
        expandedLayout = iconView
                .findViewById(R.id.expanded_layout_root);
        if (balloonView != null) {
            balloonText = (TextView) balloonView.findViewById(R.id.text_view_baloon);
        } else {
            balloonText = null;
        }
        showIconOnly();

        balloonShowAnim = new AlphaAnimation(0,1);  //アルファ変化.始まりアルファ,終わりのアルファ(0~1の範囲でfloat)
        balloonShowAnim.setAnimationListener(balloonShowListener);
        balloonShowAnim.setDuration(500L);  //アニメーション時間
        balloonShowAnim.setFillEnabled(true);
        
        // Balloon timeline: 500 ms fade-in, then the hide animation waits 2000 ms and fades out
        // over 500 ms, about 3 s in all.
        balloonHideAnim = new AlphaAnimation(1,0);
        balloonHideAnim.setAnimationListener(balloonRemoveListener);
        balloonHideAnim.setFillEnabled(true);
        balloonHideAnim.setStartOffset(2000);
        balloonHideAnim.setDuration(500L);

        //展開用アニメ　
        //アルファ変化
        AlphaAnimation expandAlpha = new AlphaAnimation(0,1);
        //スケール変化
        ScaleAnimation expandScale = new ScaleAnimation(0, 1, 0, 1
                , Animation.RELATIVE_TO_SELF,0.5f
                , Animation.RELATIVE_TO_SELF,0.5f);
        //２種類のアニメーションをセット
        expandShowAnim = new AnimationSet(true);
        // The set's 200 ms duration is pushed to both children, so the fade and the scale from the
        // layout's centre run together.
        expandShowAnim.addAnimation(expandAlpha);
        expandShowAnim.addAnimation(expandScale);
        expandShowAnim.setDuration(200L);
        expandShowAnim.setAnimationListener(new ExpandedShowListener(this));

        //縮小用アニメーション
        //アルファ変化
        AlphaAnimation collapseAlpha = new AlphaAnimation(1,0);
        //スケール変化
        ScaleAnimation collapseScale = new ScaleAnimation(1, 0, 1, 0
                , Animation.RELATIVE_TO_SELF,0.5f
                , Animation.RELATIVE_TO_SELF,0.5f);
        //２種類のアニメーションセット
        collapseAnim = new AnimationSet(true);
        collapseAnim.addAnimation(collapseAlpha);
        collapseAnim.addAnimation(collapseScale);
        collapseAnim.setDuration(200L);
        collapseAnim.setAnimationListener(new ExpandedHideListener(this));
        collapseAnim.reset();

        // The same touch listener serves the balloon, the balloon text and both icons; it decides
        // what to do by which view was touched.
        if (balloonView != null) {
            balloonView.setOnTouchListener(touchListener);
        }
        iconImage.setOnTouchListener(touchListener);
        expandedIconImage.setOnTouchListener(touchListener);
        if (balloonText != null) {
            balloonText.setOnTouchListener(touchListener);
        }

        iconParams = new FloatingViewParams();
        iconParams.setTouchable(true);  //タッチイベントリスナを有効化するメソッド
        iconParams.setGravity(Gravity.TOP | Gravity.RIGHT); //アイコンの配置位置を設定

        balloonParams = new FloatingViewParams();
        balloonParams.setTouchable(true);
        balloonParams.setGravity(Gravity.TOP | Gravity.RIGHT);

        /** チャットボタン*/
        expandedLayout.findViewById(R.id.bt_chat)
                .setOnClickListener(new ChatClickListener(this));

        /** 切断ボタン　*/
        expandedLayout.findViewById(R.id.bt_exit)
                .setOnClickListener(new HangupClickListener(this));

		/** マイクボタン */
        micButton = (ImageButton) expandedLayout
                .findViewById(R.id.bt_mic);
        micButton.setOnClickListener(new MicClickListener(this));


        /** ステータスバーの高さを取得 */
        final int resourceId = hostService.getResources().getIdentifier(
                "status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform dimen is missing, leaving statusBarHeight at
        // its previous value, initially 0.
        if (resourceId > 0) {
            statusBarHeight = hostService.getResources()
                    .getDimensionPixelSize(resourceId);
        }

        connectingToast = Toast.makeText(context, R.string.progress_call_starting, Toast.LENGTH_SHORT);
        arriveToast = Toast.makeText(context, R.string.call_arrive_msg, Toast.LENGTH_SHORT);
        retiredToast = Toast.makeText(context, R.string.msg_call_retired, Toast.LENGTH_SHORT);
        endedToast = Toast.makeText(context, R.string.msg_call_ended, Toast.LENGTH_SHORT);

    }

    /**
     * フローティングボタンを作成する。
     *
     * @param context コンテキスト
     * @return View フローティングボタンのView
     */
    private static View inflateIconView(final Context context) {
        // Inflates with no parent because the view becomes the root of its own floating window; a
        // missing layout yields null instead of an exception.
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View ret = null;
        try {
            ret = inflater.inflate(R.layout.floating_icon, null);
        } catch (Resources.NotFoundException e) {
            ret = null;
        }
        return ret;
    }

    /**
     * 吹き出しを作成する
     *
     * @param context コンテキスト
     * @return View 吹き出しのView
     */
    private static View inflateBalloonView(
            final Context context) {
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View ret = null;
        try {
            ret = inflater.inflate(R.layout.floating_balloon, null);
        } catch (Resources.NotFoundException e) {
            ret = null;
        }
        return ret;
    }

    /**
     * Collapsed state: the plain icon is shown, and the expanded icon and menu are hidden.
     */
    private void showIconOnly() {
        iconImage.setVisibility(View.VISIBLE);
        expandedIconImage.setVisibility(View.INVISIBLE);
        expandedLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Initializes lifecycle reporting and turns off the analytics cache default each time, then
     * adds the icon window in its collapsed state.
     */
    public final void show() {
        LifecycleReporter.initConfig(hostService, hostService.getString(R.string.DC_APPID), OreApplication.channel);
        CacheFactory.defaultEnabled = false;
        showIconOnly();
        iconParams.setPosition(posX, posY);
        floatingManager.addView(iconView, iconParams);
        if (onExpandHandler != null) {
            // The balloon is posted to run about 10 ms later rather than added here; no balloon
            // appears when there is no expand handler.
            iconImage.postDelayed(new BalloonShowRunnable(this), 10);
        }
    }

    /**
     * Each matched state code records analytics and switches toasts: 11 shows the connecting
     * toast; 30 ends the connection-duration event, starts the usage-duration event and shows the
     * arrival toast; 31 and 29 record different disconnect values and show the retired toast; 32
     * and 33 show the ended toast. Other codes only refresh the mic icon.
     */
    public final void onCallStateChanged(int voipState) {
        if (voipState == 11) {
            connectingToast.show();
        } else if (voipState == 30) {
            EventReporter.endEvent("受控方_语音_连接时长");
            EventReporter.beginEvent("受控方_语音_使用时长");
            EventReporter.recordEvent("受控方_语音_连接成功");
            connectingToast.cancel();
            arriveToast.show();
        } else if (voipState == 31) {
            EventReporter.endEvent("受控方_语音_使用时长");
            EventReporter.recordEventWithValue("受控方_语音_连接断开", "DISCONNECTED");
            arriveToast.cancel();
            retiredToast.show();
        } else if (voipState == 29) {
            EventReporter.endEvent("受控方_语音_连接时长");
            EventReporter.endEvent("受控方_语音_使用时长");
            EventReporter.recordEventWithValue("受控方_语音_连接断开", "RETIRED");
            arriveToast.cancel();
            retiredToast.show();
        } else if ((voipState == 33) || (voipState == 32)) {
            EventReporter.endEvent("受控方_语音_连接时长");
            EventReporter.endEvent("受控方_语音_使用时长");
            EventReporter.recordEventWithValue("受控方_语音_连接断开", "挂断");
            arriveToast.cancel();
            endedToast.show();
        }
        // Runs for every code; posting to the mic button puts the icon update on the UI thread.
        micButton.post(new MicIconUpdater(this));
    }

    /**
     * フローティングウィンドウを消去する
     */
    public final void dismiss() {
        // Resets all four animations and clears the balloon text's animation before both windows
        // are removed from the manager.
        balloonShowAnim.reset();
        balloonHideAnim.reset();
        expandShowAnim.reset();
        collapseAnim.reset();
        if (balloonText != null) {
            balloonText.clearAnimation();
        }
        if (balloonView != null) {
            floatingManager.removeView(balloonView);
        }
        floatingManager.removeView(iconView);
    }

    /**
     * 展開アニメ開始するメソッド
     */
    public final void expand() {
        // Swaps to the expanded icon; the menu itself becomes visible through ExpandedShowListener
        // when the animation starts.
        expandedIconImage.setVisibility(View.VISIBLE);
        iconImage.setVisibility(View.INVISIBLE);

        expandedLayout.startAnimation(expandShowAnim);
    }

    /**
     * 展開時の各種ボタンを閉じるメソッド
     */
    public final void collapseExpanded() {
        iconImage.setVisibility(View.VISIBLE);
        expandedIconImage.setVisibility(View.INVISIBLE);

        // The icon swap above always happens, but the animation is skipped when the menu is
        // already hidden or a drag is in progress. During a drag, onScroll calls this on every
        // move: the first call collapses the menu before isDragging is set, and later calls return
        // here.
        if (expandedLayout.getVisibility() == View.INVISIBLE || isDragging) {
            return;
        }

        expandedLayout.startAnimation(collapseAnim);
    }

    /**
     * Entry point that the button, tap and drag-release handlers use to close the menu.
     */
    public final void collapseMenu() {
        collapseExpanded();
    }

}
