/*
 * Callbacks for a generic call: success with the parsed DataResponse, or error codes with a
 * message and that response.
 */
package com.qihoo360.accounts.listener;

import com.qihoo360.accounts.response.DataResponse;

/**
 * RPC result callback
 */
public interface RpcListener {
	void onRpcSuccess(DataResponse info);

	void onRpcError(int code, int sysCode, String msg, DataResponse info);
}
