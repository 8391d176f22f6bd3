/*
 * Carries one server call's settings: URL, form and file parameters, method flags, request code.
 */
package com.taldania.student.api;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public final class ApiRequest {
	String url;
	ArrayList<NameValuePair> params;
	ArrayList<NameValuePair> fileParams;
	int requestCode;
	boolean isPost;
	boolean hasFile;
	boolean isDownload;
}
