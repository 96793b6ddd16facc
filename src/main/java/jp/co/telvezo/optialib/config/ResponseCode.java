/*
 * Status ints keep a code in the high 16 bits and a value in the low 16. Success means the high
 * half is zero, so pack(27, 0) succeeds, while pack(1, 5) and any negative value fail.
 */
package jp.co.telvezo.optialib.config;

public final class ResponseCode {

    // 下位16bitと上位16bitの値をパックする。
    public static int pack(int low, int code) {
        return (code << 16) | (low & 0xFFFF);
    }

    public static boolean isSuccess(int statusCode) {

        // 成功なら上位16bitは0である。
        return (statusCode >> 16) == 0;
    }

    // 属主コードを取り出す。
    public static int getMajor(int c) {
        return (c & 0xFF000000) >>> 24;
    }

    // エラーコードを取り出す。
    public static int getMinor(int c) {
        return (c & 0x00FF0000) >> 16;
    }


}
