/*
 * Runs one ApiRequest off the calling thread. When AppUtils reports a network (any type but -1),
 * it calls executeInteraction with no progress listener. It then hands the result to the
 * application's response handler or reports a failure.
 */
package com.taldania.student.api;

import com.taldania.student.util.AppUtils;
import com.taldania.student.util.Logger;

import org.w3c.dom.NodeList;

final class InteractionThread extends Thread {
	final ApiClient client;
	private final ApiRequest request;

	InteractionThread(ApiClient client, ApiRequest request) {
		this.client = client;
		this.request = request;
	}

	public final void run() {
		NodeList nodes = null;
		
		int networkType = AppUtils.getNetworkType(client.context);
		if(networkType != -1){
			//有网络的时候，访问服务器
			nodes = client.executeInteraction(request, null);
		}
		// Request code 7 goes to handleResult even when nodes is null, including when there is no
		// network.
		if (nodes != null || request.requestCode == 7)
			client.responseHandler.handleResult(nodes, request);
		else {
			Logger.logDebugParts("finishInteration....", request.url);
			client.responseHandler.handleFailure(request);
		}
	}
}
