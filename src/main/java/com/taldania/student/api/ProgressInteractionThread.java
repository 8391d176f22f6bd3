/*
 * Works like InteractionThread but passes a ResultCallback through to executeInteraction, so
 * multipart uploads can report progress while running on this thread. With no network (type -1)
 * nothing is sent, and the request is passed to handleFailure or, for code 7, to handleResult with
 * null.
 */
package com.taldania.student.api;

import com.taldania.student.util.AppUtils;
import com.taldania.student.util.Logger;
import com.taldania.student.util.ResultCallback;

import org.w3c.dom.NodeList;

final class ProgressInteractionThread extends Thread {
	final ApiClient client;
	private final ApiRequest request;
	private final ResultCallback listener;

	ProgressInteractionThread(ApiClient client, ApiRequest request, ResultCallback listener) {
		this.client = client;
		this.request = request;
		this.listener = listener;
	}

	public final void run() {
		NodeList nodes = null;
		
		int networkType = AppUtils.getNetworkType(client.context);
		if(networkType != -1){
			//有网络的时候，访问服务器
			nodes = client.executeInteraction(request, listener);
		}
		// Only request code 7 reaches handleResult with null nodes; any other null result is
		// reported as a failure.
		if (nodes != null || request.requestCode == 7)
			client.responseHandler.handleResult(nodes, request);
		else {
			Logger.logDebugParts("finishInteration....", request.url);
			client.responseHandler.handleFailure(request);
		}
	}
}
