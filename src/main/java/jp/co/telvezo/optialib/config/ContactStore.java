/*
 * Reads and writes rows of the app's contact provider table through a ContentResolver, keyed by
 * the contact_id column. saveContact upserts one row by querying first, then updating or
 * inserting; it sets connect_time only on insert, and updateConnectTime stamps that column later.
 * syncContacts makes the table match a JSON array in one applyBatch call: IDs found in both are
 * updated, new IDs are inserted, and table IDs missing from the array are deleted.
 * getPortraitResId maps the text after a "~_$" marker to a drawable named portrait_<suffix>.
 */
package jp.co.telvezo.optialib.config;

import android.content.ContentProviderClient;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import jp.co.telvezo.optialib.model.ProviderTable;

/**
 * 連絡帳本体との独自形式データのやり取りを行う。
 *
 */
public class ContactStore {

    /** ログタグ。*/
    private static final String logTag = ContactStore.class.toString();
    /** 連絡帳テーブル。 */
    private static final ProviderTable contactTable = ProviderTable.CONTACT;
    /** 電話帳一覧のURI。 */
    private static final Uri contactUri = ProviderTable.CONTACT.uri;
    
    /** Context。 */
    private final Context context;
    /** ContentResolver。 */
    private final ContentResolver resolver;

    /**
     * コンストラクタ。
     * 
     * @param context Context。
     */
    public ContactStore(final Context context) {
        this.context = context;
        this.resolver = context.getContentResolver();
    }

    /**
     * プロフィール画像IDを取得する。
     * 
     * @param context Context。
     * @param portraitId プロフィール画像id。
     * @return プロフィール画像ID。
     */
    public static int getPortraitResId(final Context context, final String portraitId) {
        // "0" is kept when the marker is missing or starts the string, since indexOf must be above
        // 0. For example, "ab~_$12" has the marker at 2, so the substring starts at 5 and gives
        // "portrait_12", while "~_$5" gives "portrait_0". A null portraitId throws
        // NullPointerException.
        String lastId = "0";
        if (portraitId.indexOf("~_$") > 0) {
            int startPoint = portraitId.indexOf("~_$") + 3;
            lastId = portraitId.substring(startPoint);
        }
        // getIdentifier returns 0 when no drawable has that name.
        return context.getResources().getIdentifier("portrait_" + lastId, 
                "drawable", context.getPackageName());
    }

    /**
     * 登録済みの連絡先IDをすべて取得する。
     * 
     * @return 連絡先IDの配列。
     */
    public final JSONArray getContactIds() {
        final JSONArray arr = new JSONArray();

        // The projection has the single column contact_id, so getString(0) reads it. A null cursor
        // or an empty table yields an empty array.
        Cursor c = resolver.query(contactUri, new String[] {"contact_id"}, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    final String id = c.getString(0);
                    arr.put(id);
                } while (c.moveToNext());
            }
            c.close();
        }

        return arr;
    }

    /**
     * 連絡帳への接続時刻を更新する。
     * 
     * @param contactId 連絡先ID。
     */
    public final void updateConnectTime(final String contactId) {
        // A null ID does nothing, and an ID with no row updates zero rows.
        if (contactId != null) {
            ContentValues values = new ContentValues();
            values.put("connect_time", System.currentTimeMillis());
            context.getContentResolver().update(contactTable .uri,
                                        values,
                                        "contact_id = ?",
                                        new String[] {contactId});
        }
    }

    /**
     * 連絡帳を保存（更新）する。
     * @param contactId 連絡先ID
     * @param nickname ニックネーム
     * @param connectionState 接続状態
     * @param tel 電話番号
     * @param uid ユーザーID
     * @param version バージョン情報
     * @return 連絡帳が存在しているか否か。
     */
    public final boolean saveContact(final String contactId, final String nickname, final String connectionState,
                                     final String tel, final String uid, final int version) {

        // 保存する内容の用意をする。
        ContentValues values = new ContentValues();
        // connect_time is left out here, so an update keeps the stored time; only the insert
        // branch adds it.
        values.put("contact_id", contactId);
        values.put("nickname", nickname);
        values.put("connection_state", connectionState);
        values.put("uid", uid);
        values.put("tel", tel);
        values.put("version", version);

        // 同じ連絡先IDのデータが存在しているかを確認する。
        Cursor cursor = context.getContentResolver().query(contactTable.uri, null,
                                                    "contact_id = ?",
                                                    new String[] {contactId}, null);
        // The query only tests whether a row exists, so the cursor is closed right away.
        boolean exists = (cursor != null && cursor.moveToFirst());
        if (cursor != null) {
            cursor.close();
        }

        // 存在しているなら、他の項目をUPDATE。(接続日時は変わらない)
        if (exists) {
            context.getContentResolver().update(contactTable.uri,
                                        values,
                                        "contact_id = ?",
                                        new String[] {contactId});
            exists = true;
        } else {
            // 存在していないなら、連絡帳へ登録する。
            values.put("connect_time", System.currentTimeMillis());
            context.getContentResolver().insert(contactTable.uri, values);
            exists = false;
        }

        // Returns true when an existing row was updated and false when a new row was inserted.
        return exists;
    }

    /**
     * 連絡帳を同期する。
     * @param root 同期元。
     * @return 同期に成功した場合、true。
     */
    public final boolean syncContacts(JSONArray root, String idKey, String nicknameKey,
            String connectionStateKey, String telKey, String uidKey, String versionKey) {

        boolean result = true;

        if (root == null) {

            //  配列がnullの場合は連絡先すべて削除。
            resolver.delete(ProviderTable.CONTACT.uri, "", null);
            result = false;
        } else 
        {
            // 連絡帳に存在するIDを取得する。
            ArrayList<String> contactIds = new ArrayList<String>();
            // The stored IDs are gathered first. Each ID matched from the array is removed from
            // this list, so whatever remains is deleted afterwards.
            Cursor cursor = resolver.query(contactUri, new String[] {"contact_id"}, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String id = cursor.getString(0);
                    contactIds.add(id);
                }
                cursor.close();
            }

            ContentProviderClient provider = resolver.acquireContentProviderClient(contactUri);
            // When no provider client can be acquired, nothing is changed and false is returned.
            if (provider != null) {
                try {

                    ContentProviderOperation op;
                    ArrayList<ContentProviderOperation> contentOperations = new ArrayList<ContentProviderOperation>();
                    String[] args = new String[1];
                    
                    ContentValues values = new ContentValues();

                    int size = root.length();
                    for (int i = 0; i < size; ++i) {
                        values.clear();
                        // A non-object element, or a missing key in getString/getInt, throws
                        // before applyBatch runs. The catch then logs it and returns false, so no
                        // operation is applied.
                        JSONObject obj = (JSONObject)root.get(i);
                        args[0] = obj.getString(idKey);

                        values.put("tel", obj.getString(telKey));
                        // uid and version are read as ints here, while saveContact stores uid as a
                        // String.
                        values.put("uid", obj.getInt(uidKey));
                        values.put("version", obj.getInt(versionKey));
                        values.put("nickname", obj.getString(nicknameKey));
                        values.put("connection_state", obj.getString(connectionStateKey));

                        // Worked example: with table {A, B} and array [A, C], A is updated, C is
                        // inserted and B is deleted. A duplicate ID in the array is no longer in
                        // the list on its second occurrence, so it gets an insert.
                        boolean isSame = contactIds.remove(args[0]);
                        // 登録済のIDと重複している場合は更新する。
                        if (isSame) {
                            // 連絡先IDからプロフィールを探して更新する。
                            op = ContentProviderOperation
                                .newUpdate(contactUri).withSelection(
                                        "contact_id = ?", args)
                                        .withValues(values)
                                        .build();

                            contentOperations.add(op);
                        } else {
                            // 未登録の連絡先IDの場合はInsertする。
                            values.put("contact_id", args[0]);

                            // プロフィールが存在していないなら登録。
                            op = ContentProviderOperation.newInsert(contactUri)
                                            .withValues(values)
                                            .build();

                            contentOperations.add(op);
                        }
                    }

                    // 連絡帳に登録されていて同期元に ない ID ⇒ 削除
                    for (String id : contactIds) {
                        args[0] = id;

                        // 同期元のidとして存在していないので削除
                        op = ContentProviderOperation.newDelete(contactUri)
                                        .withSelection("contact_id = ?",
                                                args).build();
                        contentOperations.add(op);
                    }

                    // データを更新する。
                    provider.applyBatch(contentOperations);
                } catch (Exception e) {
                    Log.e(logTag, e.getMessage());
                    result = false;
                } finally {
                    // The client is released in finally, so it is freed both after success and
                    // after an exception.
                    provider.release();
                }
            } else {
                result = false;
            }
        }

        return result;
    }

    /**
     * 登録済み連絡先数を取得する。
     * 
     * @return 登録済み連絡先数。
     */
    public final int getContactCount() {
    	
    	// Counts every row in the table; a null cursor counts as 0.
    	Cursor cursor = context.getContentResolver().query(contactTable.uri, null, null, null, null);
    	final int count;
    	if (cursor != null) {
    		count = cursor.getCount();
    		cursor.close();
    	} else {
    		count = 0;
    	}
    	
    	return count;
    }
}
