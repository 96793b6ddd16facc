/*
 * Gesture callbacks for the icons: scrolls drag the icon and balloon windows vertically within the
 * screen, and single taps close the menu, resume directly or expand. A scroll sets isDragging,
 * which FloatingTouchListener clears on release.
 */
package com.android.remotecare.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class FloatingGestureListener extends GestureDetector.SimpleOnGestureListener {
    final FloatingCallWidget owner;
	FloatingGestureListener(FloatingCallWidget widget) {
		super();
		this.owner = widget;
	}
	@Override
    public final boolean onScroll(final MotionEvent event1
            , final MotionEvent event2, final float distanceX, final float distanceY) {
        owner.collapseExpanded();
        owner.isDragging = true;
        /*
         * 吹き出しが表示されているかどうかに関らず<BR>
         * 吹き出しとアイコンセットでドラッグさせる
         */
        final int iconHeight = owner.iconView.getHeight();//アイコンの高さ
        // ステータスバーは含まないので、その分も除外
        owner.posY = (int) event2.getRawY() - iconHeight / 2 - FloatingCallWidget.statusBarHeight;//座標調整
        final int balloonHeight = owner.balloonView.getHeight(); //吹き出しの高さ
        // 下側のアイコンが消えないように、最大の場所を調整する。
        int call_max_height = FloatingCallWidget.screenHeight - iconHeight - balloonHeight - FloatingCallWidget.statusBarHeight;//吹き出しとステータスバーの分を引いた範囲を動かす
        if (owner.posY >= call_max_height) {
            owner.posY = call_max_height;
        }
        // 同様に上側のアイコンが消えないようにする
        if (owner.posY < iconHeight / 2) {
            owner.posY = 0;
        }

        // 新しい座標で更新
        owner.iconParams.setPosition(owner.posX, owner.posY);   //アイコンの新しい(縦)位置座標
        /** 吹き出しの場所 */
        owner.balloonParams.setPosition(owner.posX, owner.posY + owner.iconImage.getTop() + owner.iconImage.getHeight());   //吹き出しの(縦)座標
        owner.floatingManager.updateView(owner.iconView, owner.iconParams); //フローティングウィンドウを更新
        // The balloon window is moved only while it is added, since it is removed after its
        // fade-out.
        if (owner.floatingManager.viewIsAdded(owner.balloonView)) { //吹き出しウィンドウが現在追加されているかどうか
            owner.floatingManager.updateView(owner.balloonView, owner.balloonParams);
        }
        return true;
    }
	@Override
	public final boolean onSingleTapUp(final MotionEvent e) {
		// 展開したボタンが表示しているなら閉じる
		if (owner.expandedLayout.getVisibility() == View.VISIBLE) {
			owner.collapseMenu();

		} else if (owner.onExpandHandler == null) {
			/* run onResumeHandler immediately when onExpandHandler == null */
			owner.onResumeHandler.run();

		} else {
			/** 展開時の動作， */
			owner.expand();
		}
		return true;
	}
}
