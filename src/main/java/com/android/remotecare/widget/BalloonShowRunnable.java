/*
 * Runnable that show() posts to add the balloon window under the icon image at the widget's
 * current position and start its fade-in, which then chains into the delayed fade-out.
 */
package com.android.remotecare.widget;

final class BalloonShowRunnable implements Runnable {

	final FloatingCallWidget owner;
	BalloonShowRunnable(FloatingCallWidget widget) {
		this.owner = widget;
	}

	@Override
	public void run() {

		//吹き出し位置の設定（メインアイコンの下）
		owner.balloonParams.setPosition(owner.posX, owner.posY + owner.iconImage.getTop() + owner.iconImage.getHeight());
		//フローティングウィンドウを追加
		owner.floatingManager.addView(owner.balloonView, owner.balloonParams);
		//表示アニメーションのスタート
		if (owner.balloonText != null) {
			owner.balloonText.startAnimation(owner.balloonShowAnim);
		}
	}
}
