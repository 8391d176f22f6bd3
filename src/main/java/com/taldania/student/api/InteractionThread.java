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
		NodeList xml = null;
		
		int net_status = AppUtils.getNetworkType(client.context);
		if(net_status != -1){
			//有网络的时候，访问服务器
			xml = client.executeInteraction(request, null);
		}
		if (xml != null || request.requestCode == 7)
			client.callback.handleResult(xml, request);
		else {
			Logger.logDebugParts("finishInteration....", request.url);
			client.callback.handleFailure(request);
		}
	}
}
