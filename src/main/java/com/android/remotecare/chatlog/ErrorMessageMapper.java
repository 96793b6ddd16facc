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

  private static final int EMPTY_IDS[] = {
  };

  // Top byte selects the table, the next byte the index within it
  public static int toStringRes(int code) {
    int index = (code & 0xFF0000) >> 16;
    int stringRes;

    switch ((code & 0xFF000000) >> 24) {
      case 0:
        stringRes = EMPTY_IDS[index];
        break;

      case 1:
        stringRes = MESSAGE_IDS[index];
        break;

      default:
        stringRes = EMPTY_IDS[0];
        break;
    }

    return stringRes;
  }
}
