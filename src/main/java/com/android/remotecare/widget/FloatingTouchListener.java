/*
 * Routes touches on the icons and the balloon. On API 14 and later, icon touches go to the gesture
 * detector and a drag ends on ACTION_UP with a menu collapse, while touching the balloon text
 * fades the balloon out and removes it. On API 9 to 13 it instead tests event coordinates against
 * the icon and balloon views and resumes on icon touches. Returning true consumes the event.
 */
package com.android.remotecare.widget;

import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;

final class FloatingTouchListener implements View.OnTouchListener {
    final FloatingCallWidget owner;
    FloatingTouchListener(FloatingCallWidget widget) {
        this.owner = widget;
    }
    /**
     * Inclusive bounds test in the parent's coordinates; a null view is never inside.
     */
    private static boolean isInside(final View view, final int x, final int y) {
        return view != null && x >= view.getLeft() && x <= view.getRight() && y >= view.getTop() && y <= view.getBottom();
    }
    /**
     * タッチされたビューに応じて、ジェスチャー処理または吹き出しの消去を行う。
     * 
     * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
     */
    @Override
    public final boolean onTouch(final View view, final MotionEvent event) {
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (view.equals(owner.iconImage) || view.equals(owner.expandedIconImage)) {   //アイコンが押されたとき
                //タッチ情報をジェスチャー検出に渡し、ドラッグ終了時はメニューを閉じる
                if (owner.gestureDetector.onTouchEvent(event)) {
                    return true;
                }
                if (owner.isDragging && event.getAction() == MotionEvent.ACTION_UP) {
                    // Clearing the flag lets later collapses animate again.
                    owner.isDragging = false;
                    owner.collapseMenu();
                } else {
                    return false;
                }
            } else if (view.equals(owner.balloonText)) {   //吹き出しが押されたとき
                //吹き出し消去アニメーション
                final AlphaAnimation fadeOut = new AlphaAnimation(owner.balloonText.getAlpha(), 0);
                fadeOut.setDuration(200L);
                fadeOut.setAnimationListener(owner.balloonRemoveListener);
                owner.balloonText.startAnimation(fadeOut);
            } else {
                return false;
            }
        } else if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {

            //タッチ時に何が押されたか判別
            final int originX = (int) event.getX();
            final int originY = (int) event.getY();
            if (isInside(owner.iconView, originX, originY)) {   //アイコンが押されたとき
                owner.onResumeHandler.run();
            } else if (isInside(owner.balloonView, originX, originY)) { //吹き出しが押されたとき
                //吹き出し消去アニメーション
                AlphaAnimation fadeOut = new AlphaAnimation(owner.balloonText.getAlpha(), 0);
                fadeOut.setDuration(200L);
                fadeOut.setAnimationListener(owner.balloonRemoveListener);
                owner.balloonText.startAnimation(fadeOut);
            } else {
                return false;
            }
        } else {
            // Below API 9 no touch is handled.
            return false;
        }
        return true;    //イベントを消費する
    }
}
