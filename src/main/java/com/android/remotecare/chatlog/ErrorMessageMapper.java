/*
 * Turns a packed error code into a string resource ID. Bits 24–31 select the table, 0 for server
 * errors and 1 for purchase HTTP errors, and bits 16–23 give the index into it. The low 16 bits
 * are ignored.
 */
package com.android.remotecare.chatlog;

import com.android.remotecare.qiku.R;

public final class ErrorMessageMapper {
  private static final int MESSAGE_IDS[] = {
    R.string.blank, R.string.err_http_purchases_request_failed,
    R.string.err_http_purchases_response_failed, R.string.err_http_purchases_cancel_failed,
    R.string.err_http_purchases_getnonce_failed,
    R.string.err_http_purchases_detailstate_failed, R.string.err_http_purchases_verify_failed,
    R.string.err_http_purchases_complete_failed, R.string.err_http_purchases_commit_failed,
    R.string.err_http_purchases_restore_confirm_failed, R.string.err_http_purchases_restore_receive_failed
  };

  // Server errors: the index is the number of the ServerClient operation that failed
  private static final int SERVER_IDS[] = {
    R.string.blank, R.string.blank, R.string.err_server_auth_key, R.string.err_server_account,
    R.string.err_server_register_device, R.string.err_server_receipt, R.string.blank,
    R.string.err_server_send_request, R.string.blank, R.string.err_server_answer_request,
    R.string.err_server_check_request, R.string.blank, R.string.err_server_cancel_request,
    R.string.err_server_create_session, R.string.err_server_answer_session,
    R.string.err_server_fetch_session, R.string.err_server_check_session,
    R.string.err_server_end_session, R.string.err_server_receipt_result, R.string.blank,
    R.string.err_server_update_support, R.string.err_server_sync_friends,
    R.string.err_server_connection_request
  };

  // Top byte selects the table, the next byte the index within it; an unknown server error gives blank
  public static int toStringRes(int code) {
    // Example: 0x00030000 gives table 0, index 3, err_server_account; 0x01020000 gives table 1,
    // index 2, err_http_purchases_response_failed.
    int index = (code & 0xFF0000) >> 16;
    int stringRes;

    // The shift is signed, so a code with bit 31 set yields a negative value, for example
    // 0x80000000 gives -128. Such codes, like any table other than 0 or 1, fall to the default and
    // map to blank.
    switch ((code & 0xFF000000) >> 24) {
      case 0:
        stringRes = index < SERVER_IDS.length ? SERVER_IDS[index] : R.string.blank;
        break;

      case 1:
        // The index must be 0 to 10, the size of MESSAGE_IDS; a larger index throws
        // ArrayIndexOutOfBoundsException.
        stringRes = MESSAGE_IDS[index];
        break;

      default:
        stringRes = SERVER_IDS[0];
        break;
    }

    return stringRes;
  }
}
