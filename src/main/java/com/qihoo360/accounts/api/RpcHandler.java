/*
 * Delivers RPC outcomes on the client's looper: what 0 passes the DataResponse to onRpcSuccess,
 * and what 1 calls onRpcError with arg1 and arg2 plus either the DataResponse's errorMessage and
 * the response itself, or the String obj and no response.
 */
package com.qihoo360.accounts.api;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qihoo360.accounts.response.DataResponse;

final class RpcHandler extends Handler {
	final RpcClient client;

	RpcHandler(RpcClient client, Looper looper) {
		super(looper);
		this.client = client;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 0: {
				client.listener.onRpcSuccess((DataResponse)msg.obj);
				break;
			}
			case 1: {
				if (msg.obj instanceof DataResponse) {
					DataResponse error = (DataResponse)msg.obj;
					client.listener.onRpcError(msg.arg1, msg.arg2, error.errorMessage, error);
				} else {
					client.listener.onRpcError(msg.arg1, msg.arg2, (String)msg.obj, null);
				}
				break;
			}
		}
		super.handleMessage(msg);
	}
}
