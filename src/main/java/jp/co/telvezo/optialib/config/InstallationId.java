package jp.co.telvezo.optialib.config;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * This is a simple class that assigns a new UUID and stores it in a file on the device. The stored uuid is
 * used as an installation id.
 */
public final class InstallationId {

    /** 取得済みのID。 */
    private static String cachedId = null;

    /**
     * 端末インストールIDを返す。
     *
     * @param context アプリケーションコンテキスト。
     * @return 新たに生成したID、または端末に記録したインストール固有のID。
     */
    public static synchronized String getInstallationId(final Context context) {

        // Static and synchronized, so concurrent first calls do not both create the file. The id
        // is cached only after a successful read or write. After an IOException, null is returned
        // and the next call tries again.
        if (cachedId == null) {
            File installation = new File(context.getFilesDir(), "INSTALLATION");
            try {
                // Created once per install; later calls return the file contents as stored.
                if (!installation.exists()) {
                    FileOutputStream out = new FileOutputStream(installation);
                    String id = UUID.randomUUID().toString();
                    try {
                        out.write(id.getBytes());
                    } catch (IOException e) {
                        // A partly written file is not kept.
                        installation.delete();
                        throw e;
                    } finally {
                        out.close();
                    }
                    cachedId = id;
                } else {
                    RandomAccessFile f = new RandomAccessFile(installation, "r");
                    byte[] bytes;
                    try {
                        bytes = new byte[(int)f.length()];
                        f.readFully(bytes);
                    } finally {
                        f.close();
                    }

                    cachedId =  new String(bytes);
                }
            } catch (IOException e) {
                Log.e("INSTALLATION", e.getMessage());
            }
        }

        return cachedId;
    }
}
