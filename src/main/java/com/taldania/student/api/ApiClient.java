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

	
	private DefaultHttpClient httpClient;
		
	private static HttpRequestRetryHandler retryHandler;
	private long contentLength;
	private String errorMessage = "";

	private HttpParams params;
	
	Context context;
	IaskStudentApplication app;
	ResponseHandler callback;
	static {
		retryHandler = new RetryHandler();
	}
	
	public ApiClient(Context context) {
		this.context = context;
		app = (IaskStudentApplication)context.getApplicationContext();
		callback = app.getResponseHandler();
		
		this.params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(this.params, 30000);
		HttpConnectionParams.setSoTimeout(this.params, 30000);
		HttpConnectionParams.setSocketBufferSize(this.params, 8192);
		HttpClientParams.setRedirecting(this.params, true);
				
		ApiConfig apiConfig = new ApiConfig(context);
		String proxy = apiConfig.getProxyHost();
		if (proxy != null && proxy.trim().length() > 0) {
			HttpHost proxyhost = new HttpHost(proxy, 80);
			this.httpClient.getParams().setParameter("http.route.default-proxy", proxyhost);
		}
		this.httpClient = new DefaultHttpClient(this.params);
		this.httpClient.setHttpRequestRetryHandler(retryHandler);
	}

	private InputStream executeGet(HttpGet get) {
		get.setHeaders(getHeaders());
		try {
			ApiConfig apiConfig = new ApiConfig(context);
			if (apiConfig.getCookieStore() != null) {
				this.httpClient.setCookieStore(apiConfig.getCookieStore());
			}
			HttpResponse getResponse = this.httpClient.execute(get);
			if (getResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				ApiConfig.setCookieStore(this.httpClient.getCookieStore());
				this.contentLength = getResponse.getEntity().getContentLength();
				return getResponse.getEntity().getContent();
			}else{
				this.errorMessage = ""+getResponse.getStatusLine().toString();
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
	private static String saveToVoiceFile(InputStream is, String fromfile)
	{
	
		String dest = "/sdcard/iaskquestion/voice/";
	    //保存到文件
	    
		if(fromfile.endsWith("")||fromfile.endsWith("")){
			dest += fromfile;
		}else if(fromfile.endsWith("png")||fromfile.endsWith("jpg")){//图片
			dest += fromfile;
		}else{//未知
			dest += fromfile;
		}

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(dest);
			byte[] buffer = new byte[1024];
			int readsize = 0;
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
	
	private static HttpGet buildGetRequest(String url, ArrayList params) {
		String paramString = "";
		for (Iterator localIterator = params.iterator(); localIterator.hasNext();) {
			NameValuePair param = (NameValuePair) localIterator.next();
			
			paramString = paramString + "&" + param.getName() + "=" + URLEncoder.encode(param.getValue());
		}
		if (!paramString.equals("")) {
			String paramString2 = paramString.replaceFirst("&", "?");
			url += paramString2;
		}
		
		return new HttpGet(url);
	}

	private NodeList fetchXml(String paramString) {
		NodeList localNodeList = null;
		
		HttpGet localHttpGet = new HttpGet(paramString);
		localHttpGet.setHeaders(getHeaders());
		try {
			ApiConfig apiConfig = new ApiConfig(context);
			if (apiConfig.getCookieStore() != null) {
				this.httpClient.setCookieStore(apiConfig.getCookieStore());
			}
			HttpResponse localHttpResponse = this.httpClient.execute(localHttpGet);
			if (localHttpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				apiConfig.setCookieStore(this.httpClient.getCookieStore());
				localNodeList = XmlResponseParser.parseStream(localHttpResponse.getEntity().getContent());
			}else{
				this.errorMessage = ""+localHttpResponse.getStatusLine().toString();
			}
		} catch (ClientProtocolException localClientProtocolException) {
			localClientProtocolException.printStackTrace();
		} catch (IOException localIOException) {
			localIOException.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		} finally {
			localHttpGet.abort();
		}
		return localNodeList;
	}
	
	private static NodeList uploadMultipart(String url, ArrayList params, ArrayList files, ResultCallback listener) {
		NodeList subXml = null;

		String boundary = UUID.randomUUID().toString();
		
		String start = "--";
		String end = "\r\n";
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
			
			String cotentType = "multipart/form-data";
			cotentType = cotentType + ";boundary=" + boundary;
			conn.setRequestProperty("Content-Type", cotentType);
				
			paramBuilder = new StringBuilder();

			for (NameValuePair param : (ArrayList<NameValuePair>) params) {
				paramBuilder.append(start);
				paramBuilder.append(boundary);
				paramBuilder.append(end);
				paramBuilder.append("Content-Disposition:form-data;name=\"" + param.getName() + "\"" + end);
				paramBuilder.append("Content-Type:txt/plain;charset=" + HTTP.UTF_8 + end);
				paramBuilder.append("Content-Transfer-Encoding:8bit" + end);
				paramBuilder.append(end);
				paramBuilder.append(param.getValue());
				paramBuilder.append(end);
			}

			outStream = new DataOutputStream(conn.getOutputStream());
			outStream.write(paramBuilder.toString().getBytes());
			
			//写文件
			if(files != null) {
				for (Iterator localIterator = files.iterator(); localIterator.hasNext();) {
				    NameValuePair file = (NameValuePair) localIterator.next();
					String filePath = file.getValue();
					paramBuilder = new StringBuilder();
					paramBuilder.append(start);
					paramBuilder.append(boundary);
					paramBuilder.append(end);
					
					String fileName = StringUtils.getFileName(filePath);
					paramBuilder.append("Content-Disposition:form-data;" + "name='" + file.getName() + "';filename='" + fileName + "'" + end);
					if (fileName.indexOf(".jpg") != -1)
						paramBuilder.append("Content-Type:image/jpeg;charset=" + HTTP.UTF_8 + end);
					else {
						paramBuilder.append("Content-Type:application/octet-stream;charset=" + HTTP.UTF_8 + end);
					}

					paramBuilder.append(end);
					outStream.write(paramBuilder.toString().getBytes());

					File informationFile = new File(filePath);
					inputStream = new FileInputStream(informationFile);
					Logger.logDebugParts("file-size...", informationFile.length()+"...");
					Log.d("file-size...", informationFile.length()+"...");
					byte[] bufferOut = new byte[1024];
					int bytes = 0;
					
					int byteSize = 0;
					long totalSize = informationFile.length();
					int oldProgress = 0;
					int newProgress = 0;
					// 把所有文件内容写入输出流中
					while ((bytes = inputStream.read(bufferOut)) != -1) {
						outStream.write(bufferOut, 0, bytes);
						byteSize += bytes;
						newProgress = (int) ((long) byteSize * 100 / totalSize);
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
					outStream.write(end.getBytes());

					if (listener != null)
						listener.onResult(99, filePath);
				}
			} else {
				// without a file list the request is not finished and nothing is read
				return null;
			}

			// post end
			byte[] end_data = (start + boundary + start + end).getBytes();
			outStream.write(end_data);
			outStream.flush();
							
			if (conn.getResponseCode() == HttpStatus.SC_OK) {
				subXml = XmlResponseParser.parseStream(conn.getInputStream());
			}
		} catch (IOException localIOException) {
			localIOException.printStackTrace();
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
		return subXml;
	}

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
			String paramString2 = paramString.replaceFirst("&", "?");
			url += paramString2;
		}
		return fetchXml(url);
	}
	
	private Header[] getHeaders() {
		ApiConfig apiConfig = new ApiConfig(context);
		return apiConfig.getHeaders();
	}

	NodeList executeInteraction(ApiRequest request, ResultCallback listener) {
		NodeList localNodeList = null;
		String url = request.url;
		ArrayList paramsList = request.params;
		if (request.hasFile) {
			localNodeList = uploadMultipart(url, paramsList, request.fileParams, listener);
		} else if (request.needAuth) {
			// the shared client and its connection are held until the file is saved and the request released
			synchronized (this) {
				HttpGet get = null;
				// request type 13 is sent without query parameters
				if(request.requestCode == 13)
					get = buildGetRequest(url, new ArrayList());
				else
					get =  buildGetRequest(url, paramsList);
				
				java.io.InputStream inputFile = executeGet(get);
				//保存到本地
				String dest = "";
				if (inputFile != null) { 
					dest = saveToVoiceFile(inputFile, StringUtils.getFileName(request.url));
					if (dest != null) {
						dest = "<jinlaoshi><file_path>" + dest + "</file_path></jinlaoshi>";
						try {
							localNodeList = XmlResponseParser.parseXml(dest);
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
				localNodeList = postForm(url, (List) paramsList);
			} else {
				localNodeList = getWithParams(url, (List) paramsList);
			}
		}
		return localNodeList;
	}
	
	private synchronized NodeList postForm(String url, List<NameValuePair> params) {
		HttpPost httpPost = new HttpPost(url);
		httpPost.setHeaders(getHeaders());
		
		NodeList subXml = null;
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			ApiConfig apiConfig = new ApiConfig(context);
			if (apiConfig.getCookieStore() != null) {
				this.httpClient.setCookieStore(apiConfig.getCookieStore());
			}
			HttpResponse response = this.httpClient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				apiConfig.setCookieStore(this.httpClient.getCookieStore());
				subXml = XmlResponseParser.parseStream(response.getEntity().getContent());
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
		return subXml;
	}

	public final void send(ApiRequest request) {
		//开启线程
		Logger.logDebugParts("finishInteration....", request.url);
		new InteractionThread(this, request).start();
	}
	public final void send(ApiRequest request, ResultCallback listener) {
		//开启线程
		Logger.logDebugParts("finishInteration....", request.url);
		new ProgressInteractionThread(this, request, listener).start();
	}
}
