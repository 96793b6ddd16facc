/*
 * Adapts a StringTask to RpcClient: a transport error becomes message 1 with category 10001, and a
 * received body is parsed into a DataResponse. A failed parse or a nonzero errno sends message 1
 * with category 10000 and the response; otherwise message 0 carries the response.
 */
package com.qihoo360.accounts.api;

import com.qihoo360.accounts.response.DataResponse;
import com.qihoo360.accounts.net.ApiRequest;
import com.qihoo360.accounts.net.StringTask;

import java.util.Map;

final class RpcTask extends StringTask {
	final RpcClient client;
	final int dataType;
	final String dataKey;

	RpcTask(RpcClient client, Map postParams, ApiRequest request, int dataType, String dataKey) {
		super(postParams, request);
		this.client = client;
		this.dataType = dataType;
		this.dataKey = dataKey;
	}

	/**
	 * 网络错误状态回调方法
	 * @param errNo 网络异常错误码
	 */
	@Override
	public final void onError(int errNo) {
		// The String obj becomes the error message, since RpcHandler passes non-DataResponse
		// objects on as text.
		client.handler.obtainMessage(1, 10001, errNo, "请求异常").sendToTarget();
	}

	/**
	 * 数据处理方法
	 * @param json 网络请求成功后返回的原始的json数据
	 */
	@Override
	protected final void onSuccess(String json) {
		DataResponse response;
		// Type 0 selects the no-argument constructor.
		if (dataType == 0) {
			response = new DataResponse();
		} else {
			response = new DataResponse(dataType);
		}
		if (dataKey != null) {
			response.setDataKey(dataKey);
		}
		// Extras and headers are set before parsing, so they are present on the response in both
		// the success and the error callback.
		response.setExtras(getExtras());
		response.setHeaders(getHeaders());
		if (!response.parse(json) || response.errno != 0) {
			client.handler.obtainMessage(1, 10000, response.errno, response).sendToTarget();
			return;
		}

		client.handler.obtainMessage(0, response).sendToTarget();
	}
}
