/*
 * Holds one device request's path, name, note, level and state as read from the server. It also
 * records whether the request is the accepted first request of a device. Plain setters fill the
 * fields, and only setDeviceRequest computes the firstRequest flag.
 */
package jp.co.telvezo.optialib.loader;

import android.text.TextUtils;

import java.util.regex.Pattern;

public final class DeviceRequest {
    private Integer level;
    private Integer state;
    /**
     * Stays false until setDeviceRequest computes it.
     */
    private Boolean firstRequest = false;
    private String path;
    private String name;
    private String note;

    /**
     * デバイス許可状態
     */
    public static final Integer STATUS_CLOSED = 9;

    /**
     * デバイス許可状態
     */
    public static final Integer STATUS_OPEN = 1;

    /**
     * デバイス許可状態
     */
    public static final Integer STATUS_NONE = 0;


    /**
     * デバイス許可状態が STATUS_CLOSED か判断する
     *
     * @param state デバイス許可状態
     * @return true STATUS_CLOSED, false それ以外
     */
    public static Boolean isClosed(Integer state) {
        return state == STATUS_CLOSED;
    }

    /**
     * デバイス許可状態が STATUS_OPEN か判断する
     *
     * @param state デバイス許可状態
     * @return true STATUS_OPEN, false それ以外
     */
    public static Boolean isOpen(Integer state) {
        return state == STATUS_OPEN;
    }

    public final Integer getState() {
        return state;
    }

    public final void setState(Integer state) {
        this.state = state;
    }

    /**
     * デバイス許可メッセージ
     *
     * @param note デバイス許可メッセージ
     */
    public final void setNote(String note) {
        this.note = note;
    }

    /**
     * デバイスリクエスト情報を設定する
     *
     * @param path デバイスパス
     * @param note 判定に使う値("null"以外であること)
     * @param name デバイス名
     * @param action DeviceRequest:action属性
     */
    public final void setDeviceRequest(String path, String note, String name, String action) {
        // For example, path "/devices/abc/requests/first" with note "ok" and action "accept" gives
        // true. A path ending in "/requests/2", a note of exactly "null", or any other action
        // gives false. path must not be null, because the matcher needs text to match.
        Pattern pattern = Pattern.compile("^/devices/(.+)/requests/first$");
        this.firstRequest = (
            pattern.matcher(path).find() &&
            !TextUtils.equals(note, "null") &&
            TextUtils.equals(action, "accept")
        );
        // The note argument is used only in the test above; the stored note comes from setNote.
        this.path = path;
        this.name = name;
    }

    public final Integer getLevel() {
        return level;
    }

    public final void setLevel(Integer level) {
        this.level = level;
    }

    public final Boolean getFirstRequest() {
        return firstRequest;
    }

    public final String getPath() {
        return path;
    }

    public final String getName() {
        return name;
    }

    public final String getNote() {
        return note;
    }
}
