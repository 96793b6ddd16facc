/*
 * Replacement for the device SDK's motion event copy
 * (jp.co.telvezo.android.userinput.SimpleMotionEvent), which is not in the tree and not served by
 * any registry. It copies the action and the pointers of a MotionEvent, turning each view
 * coordinate into a remote-screen pixel as (x - left) / scale, where left/top is the corner of the
 * drawn remote screen and scale its zoom. Equality is identity: each copy is one event.
 */
package jp.co.telvezo.android.userinput;

import android.view.MotionEvent;

public class SimpleMotionEvent {
    private final int action;
    private final int[] ids;
    private final float[] xs;
    private final float[] ys;

    public SimpleMotionEvent(MotionEvent event, int left, int top, float scale) {
        action = event.getAction();
        final int count = event.getPointerCount();
        ids = new int[count];
        xs = new float[count];
        ys = new float[count];
        for (int i = 0; i < count; i++) {
            ids[i] = event.getPointerId(i);
            xs[i] = (event.getX(i) - left) / scale;
            ys[i] = (event.getY(i) - top) / scale;
        }
    }

    public int getAction() {
        return action;
    }

    public int getActionMasked() {
        return action & MotionEvent.ACTION_MASK;
    }

    public int getActionIndex() {
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }

    public int getPointerCount() {
        return ids.length;
    }

    public int getPointerId(int index) {
        return ids[index];
    }

    public float getX() {
        return xs[0];
    }

    public float getY() {
        return ys[0];
    }

    public float getX(int index) {
        return xs[index];
    }

    public float getY(int index) {
        return ys[index];
    }

    public boolean hasMultiplePointers() {
        return ids.length > 1;
    }
}
