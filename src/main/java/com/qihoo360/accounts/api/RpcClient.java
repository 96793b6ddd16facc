package com.qihoo360.accounts.api;

import android.content.Context;
import android.os.Looper;

import com.qihoo360.accounts.listener.RpcListener;
import com.qihoo360.accounts.request.ClientSettings;
import com.qihoo360.accounts.request.GenericRequest;
import com.qihoo360.accounts.config.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Map;

public final class RpcClient {

	final RpcHandler handler;
	final RpcListener listener;
	private final Context context;
	private final ClientSettings settings;

	public RpcClient(Context context, ClientSettings settings, Looper looper, RpcListener listener) {
		this.context = context;
		this.settings = settings;
		this.handler = new RpcHandler(this, looper);
		this.listener = listener;
	}

	/**
	 * RPC调用转接方法
	 *
	 * @param path rpc调用路径
	 * @param querys rpc参数集合
	 * @param postParam rpc请求附加的参数集合
	 * @param dataType 响应数据的类型(ResponseType)，为0时使用默认类型
	 * @param dataKey 解析响应数据时使用的dataKey，可为null
	 */
	public final void call(String path, ArrayList querys, Map postParam, int dataType, String dataKey) {
		// Offline calls send no request. The 20100 error still reaches the listener through the
		// handler.
		if (!NetworkUtils.isNetworkAvailable(context)) {
			handler.obtainMessage(1, 10001, 20100, "网络异常，连接服务器时出错").sendToTarget();
		} else {
			GenericRequest genericReq = new GenericRequest(context, settings, path, querys, postParam);
			// postParam goes to both the request and the task. A dataType of 0 selects the default
			// type.
			RpcTask task = new RpcTask(this, postParam, genericReq, dataType, dataKey);
			task.execute();
		}
	}

}
