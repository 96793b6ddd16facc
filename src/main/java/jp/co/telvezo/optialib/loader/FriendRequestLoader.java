/*
 * Polls the server once a second for the outcome of a friend request, alternating between the
 * old-flow and new-flow checks. Polling ends when the status is final, the load is cancelled, or
 * the local request database already holds rows with Status "0". It delivers the last status, and
 * delivers 100 when the database check ends polling.
 */
package jp.co.telvezo.optialib.loader;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.remotecare.database.RequestDatabase;

import jp.co.telvezo.optialib.config.ResponseCode;
import jp.co.telvezo.optialib.config.ServerClient;

/**
 * サーバーへ友だち要求の結果をポーリングするLoader
 */
public class FriendRequestLoader extends BaseLoader {
    private static final String TAG = "III_" + FriendRequestLoader.class.getSimpleName();
    /**
     * The new-flow step passes this database to the server client, and the polling loop counts its
     * Apply, Agreed and Refused tables.
     */
    RequestDatabase helper;

    public FriendRequestLoader(Context context, RequestDatabase helper) {
        super(context);
        if (helper == null) {
            throw new NullPointerException("FriendRequestHelper can't null");
        }
        this.helper = helper;
    }

    private Integer pollStatus() {
        clearCancelled();
        ServerClient client = new ServerClient(getContext());
        RequestStep stepper = new AlternatingStep(this, client);
        RequestDatabase database = helper;
        int repeats = 0;
        int status = 0;

        // A cancel before the first poll delivers 0.
        while (!consumeCancelled()) {
            status = stepper.nextStatus();
            // Polling goes on only when the low 16 bits are 29, or are 26 with a non-success
            // status; any other status ends the loop and is delivered unchanged.
            if ((status & 0xffff) != 29
                    && (ResponseCode.isSuccess(status) || (status & 0xffff) != 26)) {
                break;
            }
            else if (repeats == 0) {
                int count = 0;
                SQLiteDatabase db = database.getReadableDatabase();
                Cursor cursor = db.rawQuery(String.format(
                        "select count(*)" +
                        " from %1$s" +
                        " where %2$s=?" +
                        " order by %3$s",
                        "Apply", "Status", "InTime"
                ), new String[] { "0" });
                cursor.moveToFirst();
                count |= cursor.getInt(0) != 0 ? 1 : 0;
                cursor.close();

                cursor = db.rawQuery(String.format(
                        "select count(*)" +
                        " from %1$s" +
                        " where %2$s=?" +
                        " order by %3$s",
                        "Agreed", "Status", "InTime"
                ), new String[] { "0" });
                cursor.moveToFirst();
                count |= cursor.getInt(0) != 0 ? 1 : 0;
                cursor.close();

                cursor = db.rawQuery(String.format(
                        "select count(*)" +
                        " from %1$s" +
                        " where %2$s=?" +
                        " order by %3$s",
                        "Refused", "Status", "InTime"
                ), new String[] { "0" });
                cursor.moveToFirst();
                count |= cursor.getInt(0) != 0 ? 1 : 0;
                cursor.close();

                if (count != 0) {
                    status = 100;
                    break;
                }
            }

            repeats++;
            if (repeats >= 3) {
                repeats = 0;
            }

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // An interrupt only prints its trace, and the loop carries on until the status or
                // the cancel flag ends it.
                e.printStackTrace();
            }
        }

        return status;
    }

    /**
     * ComponentからのLoader実施依頼に応え、友だちリクエスト状態を自身のLoader処理として実施
     *
     * @see ResponseCode
     */
    @Override
    public Object loadInBackground() {
        return pollStatus();
    }
}
