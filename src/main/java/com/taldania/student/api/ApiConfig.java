/*
 * Holds request settings shared across the process in static fields: the cookie store passed
 * between ApiClient calls, the header array, the paging row count (10), the base URL and the proxy
 * host. Creating an instance rebuilds the header array, which is why ApiClient constructs one
 * before reading headers.
 */
package com.taldania.student.api;

import android.content.Context;

import org.apache.http.Header;
import org.apache.http.client.CookieStore;
import org.apache.http.message.BasicHeader;

public final class ApiConfig {
	private static Header[] headers;
	private static int pagingRows;
	private static CookieStore cookieStore;
	public static String baseUrl = "http://203.0.113.56:5056/River";
	private static String proxyHost;
	Context context;
	
	static {
		ApiConfig.pagingRows = 10;
		cookieStore = null;
	}
	
	public ApiConfig(Context context) {
		this.context = context;
		// Every constructor call replaces this static array for all callers.
		headers = new Header[1];
		headers[0] = new BasicHeader("PagingRows", String.valueOf(pagingRows));
	}
	
	public static CookieStore getCookieStore() {
		return cookieStore;
	}

	public static void setCookieStore(CookieStore store) {
		cookieStore = store;
	}
	
	public static Header[] getHeaders() {
		return headers;
	}

	public static String getProxyHost() {
		return proxyHost;
	}
}
