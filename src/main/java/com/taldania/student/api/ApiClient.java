/*
 * Sends ApiRequest objects to the server and turns XML replies into NodeList values. send starts a
 * worker thread, which calls executeInteraction. That method routes the request to a multipart
 * upload, a download saved to a file, a form POST or a query-string GET. The download, GET and
 * POST paths share one DefaultHttpClient, which has 30-second timeouts and the static retry
 * handler. Before each call they load ApiConfig's static cookie store into the client, and after a
 * 200 reply they store the client's cookies back. Errors are caught and printed and the method
 * yields null; uploads use their own HttpURLConnection and report per-file progress through a
 * ResultCallback.
 */
package com.taldania.student.api;

import android.content.Context;
import android.util.Log;

import com.taldania.student.util.IaskStudentApplication;
import com.taldania.student.util.Logger;
import com.taldania.student.util.ResultCallback;
import com.taldania.student.util.StringUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.w3c.dom.NodeList;

public final class ApiClient {

	
	/**
	 * Used by executeGet, fetchXml and postForm. Their callers hold this instance's lock:
	 * getWithParams and postForm are synchronized, and the download block synchronizes on this.
	 */
	private DefaultHttpClient httpClient;
		
	/**
	 * Created once in the static block and set on the client built by every constructor call.
	 */
	private static HttpRequestRetryHandler retryHandler;
	/**
	 * Entity length from the last successful executeGet; it is reset to 0 on any failure.
	 */
	private long contentLength;
	/**
	 * Text of the last failure. It is never cleared after a success, so it can describe an earlier
	 * request.
	 */
	private String errorMessage = "";

	private HttpParams params;
	
	/**
	 * context, app and responseHandler are package-private because the interaction threads read
	 * them.
	 */
	Context context;
	IaskStudentApplication app;
	ResponseHandler responseHandler;
	static {
		retryHandler = new RetryHandler();
	}
	
	/**
	 * The context's application context must be an IaskStudentApplication, or the cast throws
	 * ClassCastException.
	 */
	public ApiClient(Context context) {
		this.context = context;
		app = (IaskStudentApplication)context.getApplicationContext();
		responseHandler = app.getResponseHandler();
		
		this.params = new BasicHttpParams();
		// Both limits are in milliseconds, so connecting and waiting for data each get 30 seconds.
		HttpConnectionParams.setConnectionTimeout(this.params, 30000);
		HttpConnectionParams.setSoTimeout(this.params, 30000);
		HttpConnectionParams.setSocketBufferSize(this.params, 8192);
		HttpClientParams.setRedirecting(this.params, true);
				
		ApiConfig apiConfig = new ApiConfig(context);
		String proxy = apiConfig.getProxyHost();
		if (proxy != null && proxy.trim().length() > 0) {
			HttpHost proxyHost = new HttpHost(proxy, 80);
			this.httpClient.getParams().setParameter("http.route.default-proxy", proxyHost);
		}
		// The client is built from params, so the timeouts, buffer size and redirect setting above
		// apply to every request it runs.
		this.httpClient = new DefaultHttpClient(this.params);
		this.httpClient.setHttpRequestRetryHandler(retryHandler);
	}

	/**
	 * Returns the response body stream without reading it, so the caller must consume it before
	 * aborting the request. Returns null and sets contentLength to 0 for any status other than 200
	 * or any exception.
	 */
	private InputStream executeGet(HttpGet get) {
		get.setHeaders(getHeaders());
		try {
			ApiConfig apiConfig = new ApiConfig(context);
			if (apiConfig.getCookieStore() != null) {
				this.httpClient.setCookieStore(apiConfig.getCookieStore());
			}
			HttpResponse response = this.httpClient.execute(get);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// Cookies are saved back only after a 200 reply, so later calls reuse the session
				// this response set.
				ApiConfig.setCookieStore(this.httpClient.getCookieStore());
				this.contentLength = response.getEntity().getContentLength();
				return response.getEntity().getContent();
			}else{
				this.errorMessage = ""+response.getStatusLine().toString();
			}
		} catch (ClientProtocolException cpe) {
			this.errorMessage = cpe.getMessage().toString();
			cpe.printStackTrace();
		} catch (IOException ioe) {
			this.errorMessage = ioe.getMessage().toString();
			ioe.printStackTrace();
		}catch (Exception e) {
			this.errorMessage =e.getMessage().toString();
			e.printStackTrace();
		}
		this.contentLength = 0L;
		
		return null;
	}
	/**
	 * 将get方式得到的返回值保存到文件中voice/，并返回在手机上的位置; 保存失败返回null
	 */
	private static String saveToVoiceFile(InputStream is, String fileName)
	{
	
		// Every branch below appends the name unchanged, so "a.amr" becomes
		// "/sdcard/iaskquestion/voice/a.amr".
		String dest = "/sdcard/iaskquestion/voice/";
	    //保存到文件
	    
		if(fileName.endsWith("")||fileName.endsWith("")){
			dest += fileName;
		}else if(fileName.endsWith("png")||fileName.endsWith("jpg")){//图片
			dest += fileName;
		}else{//未知
			dest += fileName;
		}

		FileOutputStream fos = null;
		try {
			// FileOutputStream does not create missing directories, so an absent voice folder ends
			// in FileNotFoundException and a null result.
			fos = new FileOutputStream(dest);
			byte[] buffer = new byte[1024];
			int readsize = 0;
			// Copies in 1024-byte chunks until read returns -1, which is the end of the response
			// body.
			while( (readsize=is.read(buffer)) != -1)
			{
				fos.write(buffer,0,readsize);
			}
		}catch (FileNotFoundException e) {
			e.printStackTrace();
			dest = null;
		}catch (Exception e){
			e.printStackTrace();
			dest = null;
		} finally {
			try {
				// The input stream is closed here on every path, so the caller's response stream
				// is finished when this method returns.
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if(fos != null) 
			{
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return dest;
	}
	
	/**
	 * Appends "&name=value" for each pair, URL-encoding only the value, then turns the first "&"
	 * into "?". For example, [(a,"1 2"),(b,"x")] gives url?a=1+2&b=x. An empty list leaves url
	 * unchanged.
	 */
	private static HttpGet buildGetRequest(String url, ArrayList params) {
		String paramString = "";
		for (Iterator it = params.iterator(); it.hasNext();) {
			NameValuePair param = (NameValuePair) it.next();
			
			paramString = paramString + "&" + param.getName() + "=" + URLEncoder.encode(param.getValue());
		}
		if (!paramString.equals("")) {
			String query = paramString.replaceFirst("&", "?");
			url += query;
		}
		
		return new HttpGet(url);
	}

	/**
	 * Parses the body inside the try, so the stream is fully read before the finally block aborts
	 * the request. Exceptions return null without setting errorMessage.
	 */
	private NodeList fetchXml(String url) {
		NodeList nodes = null;
		
		HttpGet get = new HttpGet(url);
		get.setHeaders(getHeaders());
		try {
			ApiConfig apiConfig = new ApiConfig(context);
			if (apiConfig.getCookieStore() != null) {
				this.httpClient.setCookieStore(apiConfig.getCookieStore());
			}
			HttpResponse response = this.httpClient.execute(get);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				apiConfig.setCookieStore(this.httpClient.getCookieStore());
				nodes = XmlResponseParser.parseStream(response.getEntity().getContent());
			}else{
				this.errorMessage = ""+response.getStatusLine().toString();
			}
		} catch (ClientProtocolException cpe) {
			cpe.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Aborting in finally releases the connection the shared client holds for this
			// request, whether or not the body was read.
			get.abort();
		}
		return nodes;
	}
	
	/**
	 * A static method, so it skips the shared client, its retry handler, the ApiConfig headers and
	 * the cookie store. It writes all text parts, then each file part with progress reports, then
	 * the closing boundary. Only a 200 reply is parsed.
	 */
	private static NodeList uploadMultipart(String url, ArrayList params, ArrayList files, ResultCallback listener) {
		NodeList nodes = null;

		// A random UUID is used as the boundary so it is unlikely to appear inside a value or
		// file.
		String boundary = UUID.randomUUID().toString();
		
		String twoHyphens = "--";
		String lineEnd = "\r\n";
		StringBuilder paramBuilder;
		
		HttpURLConnection conn = null;
		//http post stream
		DataOutputStream outStream = null;
		InputStream inputStream = null;
		
		try {
			URL postUrl = new URL(url);
 			conn = (HttpURLConnection) postUrl.openConnection();
			conn.setReadTimeout(30000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("connection", "key-alive");
			conn.setRequestProperty("Charset", HTTP.UTF_8);
			
			String contentType = "multipart/form-data";
			contentType = contentType + ";boundary=" + boundary;
			conn.setRequestProperty("Content-Type", contentType);
				
			paramBuilder = new StringBuilder();

			// Each text part is "--boundary", CRLF, three header lines, a blank line, the value
			// and CRLF.
			for (NameValuePair param : (ArrayList<NameValuePair>) params) {
				paramBuilder.append(twoHyphens);
				paramBuilder.append(boundary);
				paramBuilder.append(lineEnd);
				paramBuilder.append("Content-Disposition:form-data;name=\"" + param.getName() + "\"" + lineEnd);
				paramBuilder.append("Content-Type:txt/plain;charset=" + HTTP.UTF_8 + lineEnd);
				paramBuilder.append("Content-Transfer-Encoding:8bit" + lineEnd);
				paramBuilder.append(lineEnd);
				paramBuilder.append(param.getValue());
				paramBuilder.append(lineEnd);
			}

			outStream = new DataOutputStream(conn.getOutputStream());
			// All text parts go out in one write, before any file bytes.
			outStream.write(paramBuilder.toString().getBytes());
			
			//写文件
			if(files != null) {
				for (Iterator it = files.iterator(); it.hasNext();) {
				    // For each file pair, the name is the form field and the value is a local
				    // path.
				    NameValuePair file = (NameValuePair) it.next();
					String filePath = file.getValue();
					paramBuilder = new StringBuilder();
					paramBuilder.append(twoHyphens);
					paramBuilder.append(boundary);
					paramBuilder.append(lineEnd);
					
					String fileName = StringUtils.getFileName(filePath);
					paramBuilder.append("Content-Disposition:form-data;" + "name='" + file.getName() + "';filename='" + fileName + "'" + lineEnd);
					// Any name containing ".jpg" anywhere gets image/jpeg; every other file is
					// sent as application/octet-stream.
					if (fileName.indexOf(".jpg") != -1)
						paramBuilder.append("Content-Type:image/jpeg;charset=" + HTTP.UTF_8 + lineEnd);
					else {
						paramBuilder.append("Content-Type:application/octet-stream;charset=" + HTTP.UTF_8 + lineEnd);
					}

					paramBuilder.append(lineEnd);
					outStream.write(paramBuilder.toString().getBytes());

					File uploadFile = new File(filePath);
					inputStream = new FileInputStream(uploadFile);
					Logger.logDebugParts("file-size...", uploadFile.length()+"...");
					Log.d("file-size...", uploadFile.length()+"...");
					byte[] buffer = new byte[1024];
					int bytes = 0;
					
					int sentSize = 0;
					long totalSize = uploadFile.length();
					int oldProgress = 0;
					int newProgress = 0;
					// 把所有文件内容写入输出流中
					while ((bytes = inputStream.read(buffer)) != -1) {
						outStream.write(buffer, 0, bytes);
						sentSize += bytes;
						// The cast to long before multiplying by 100 keeps sentSize*100 from
						// overflowing int on large files. For example, 512 of 2048 bytes gives 25.
						newProgress = (int) ((long) sentSize * 100 / totalSize);
						// update progress
						if (oldProgress != newProgress && listener != null && newProgress < 99) {
							listener.onResult(newProgress, filePath);
							oldProgress = newProgress;
							try {
								Thread.sleep(10);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					inputStream.close();
					// The CRLF ends the file part before the next boundary.
					outStream.write(lineEnd.getBytes());

					if (listener != null)
						listener.onResult(99, filePath);
				}
			} else {
				// without a file list the request is not finished and nothing is read
				return null;
			}

			// post end
			byte[] endData = (twoHyphens + boundary + twoHyphens + lineEnd).getBytes();
			// The closing boundary is "--boundary--" plus CRLF; the server reads nothing until the
			// flush below sends it.
			outStream.write(endData);
			outStream.flush();
							
			if (conn.getResponseCode() == HttpStatus.SC_OK) {
				nodes = XmlResponseParser.parseStream(conn.getInputStream());
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} catch(Exception ex) {
			ex.printStackTrace();
		} finally {
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return nodes;
	}

	/**
	 * Synchronized so that the shared client runs one request at a time, using the same lock as
	 * postForm and the download block. A null list adds no query and uses the same encoding as
	 * buildGetRequest.
	 */
	private synchronized NodeList getWithParams(String url, List<NameValuePair> params) {
		List<NameValuePair> parameters = params;
		if(parameters == null) {
			parameters = new ArrayList();
		}
		String paramString = "";
		for (NameValuePair param : parameters) {
			paramString += "&" + param.getName() + "=" + URLEncoder.encode(param.getValue());
		}
		if (!paramString.equals("")) {
			String query = paramString.replaceFirst("&", "?");
			url += query;
		}
		return fetchXml(url);
	}
	
	/**
	 * Each new ApiConfig rebuilds the static header array, so this returns the single PagingRows
	 * header, which carries 10 unless pagingRows is changed.
	 */
	private Header[] getHeaders() {
		ApiConfig apiConfig = new ApiConfig(context);
		return apiConfig.getHeaders();
	}

	/**
	 * Routing order is: hasFile first, then isDownload, then isPost, and otherwise a GET. Only the
	 * upload path runs outside this instance's lock, because it opens its own connection.
	 */
	NodeList executeInteraction(ApiRequest request, ResultCallback listener) {
		NodeList nodes = null;
		String url = request.url;
		ArrayList params = request.params;
		if (request.hasFile) {
			nodes = uploadMultipart(url, params, request.fileParams, listener);
		} else if (request.isDownload) {
			// the shared client and its connection are held until the file is saved and the request released
			synchronized (this) {
				HttpGet get = null;
				// request type 13 is sent without query parameters
				if(request.requestCode == 13)
					get = buildGetRequest(url, new ArrayList());
				else
					get =  buildGetRequest(url, params);
				
				java.io.InputStream stream = executeGet(get);
				//保存到本地
				String dest = "";
				if (stream != null) { 
					// The local file is named after the last part of the request URL.
					dest = saveToVoiceFile(stream, StringUtils.getFileName(request.url));
					if (dest != null) {
						// The saved path is wrapped in a small XML document so callers get a
						// NodeList from this path too. nodes stays null if the stream or the save
						// failed.
						dest = "<jinlaoshi><file_path>" + dest + "</file_path></jinlaoshi>";
						try {
							nodes = XmlResponseParser.parseXml(dest);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				if (get != null)
					get.abort();
			}
		} else {
			if (request.isPost)
			{
				nodes = postForm(url, (List) params);
			} else {
				nodes = getWithParams(url, (List) params);
			}
		}
		return nodes;
	}
	
	/**
	 * Sends params as a UTF-8 form-encoded body. The cookie handling matches fetchXml, and the
	 * body is parsed before finally aborts the request.
	 */
	private synchronized NodeList postForm(String url, List<NameValuePair> params) {
		HttpPost httpPost = new HttpPost(url);
		httpPost.setHeaders(getHeaders());
		
		NodeList nodes = null;
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			ApiConfig apiConfig = new ApiConfig(context);
			if (apiConfig.getCookieStore() != null) {
				this.httpClient.setCookieStore(apiConfig.getCookieStore());
			}
			HttpResponse response = this.httpClient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				apiConfig.setCookieStore(this.httpClient.getCookieStore());
				nodes = XmlResponseParser.parseStream(response.getEntity().getContent());
			}else{
				this.errorMessage = ""+response.getStatusLine().toString();
			}
		} catch (ClientProtocolException cpe) {
			cpe.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpPost.abort();
		}
		return nodes;
	}

	/**
	 * Returns at once. Each call starts a new thread, and the result reaches the application's
	 * response handler on that thread.
	 */
	public final void send(ApiRequest request) {
		//开启线程
		Logger.logDebugParts("finishInteration....", request.url);
		new InteractionThread(this, request).start();
	}
	/**
	 * Same as send, but the listener receives upload progress percentages and file paths.
	 */
	public final void send(ApiRequest request, ResultCallback listener) {
		//开启线程
		Logger.logDebugParts("finishInteration....", request.url);
		new ProgressInteractionThread(this, request, listener).start();
	}
}
