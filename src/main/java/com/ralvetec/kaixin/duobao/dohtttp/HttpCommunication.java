/*
 * Wraps Apache Commons HttpClient 3 calls for the app: a streaming GET download, a single-file
 * multipart upload, a query-string GET and a multipart POST with manual cookies, plus a two-byte
 * integer helper. Each call builds its own HttpClient, so no connection state is shared between
 * calls. The only shared state is statusCommunication and the session values handed to DoControl.
 * httpGet and httpPost read autoken and JSESSIONID from response headers and store them through
 * DoControl, and httpPost sends session and token back as a Cookie header. httpPost falls back to
 * httpGet when the server answers 302.
 */
package com.ralvetec.kaixin.duobao.dohtttp;

import android.util.Pair;

import com.ralvetec.kaixin.duobao.callback.IProgressCallback;
import com.ralvetec.kaixin.duobao.control.DoControl;
import com.ralvetec.kaixin.duobao.util.CustomMultipartEntity;
import com.ralvetec.kaixin.duobao.util.GZIPInputStreamData;
import com.ralvetec.kaixin.duobao.util.KaiXinLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.httpclient.params.HttpMethodParams;

public class HttpCommunication {
	/**
	 * Last status code that no handled branch consumed. downloadFile sets it on any non-200, and
	 * httpGet and httpPost set it on statuses other than 200, 302 and 500. No method here clears
	 * it, so a later success leaves an older code in place.
	 */
	public static int statusCommunication;

	/**
	 * 下载url的内容并写入out
	 * 
	 * @param url
	 */
	public static boolean downloadFile(String url, FileOutputStream out,
			IProgressCallback callback) {
		// The caller owns out and must close it. Returns false on a non-200 status, which is kept
		// in statusCommunication, or on an I/O error, which leaves statusCommunication unchanged.
		// The connection, and with it the response stream, is released on every path.
		KaiXinLog.d(HttpCommunication.class, "下载的地址url--->" + url);
		// Allows 5 s to connect, then 15 s socket read timeout with the default retry handler;
		// uploadFile and httpGet repeat the same settings.
		HttpClient httpClient = new HttpClient();
		httpClient.getHttpConnectionManager().getParams()
				.setConnectionTimeout(5000);
		GetMethod getMethod = new GetMethod(url);
		getMethod.getParams().setParameter(HttpMethodParams.SO_TIMEOUT, 15000);
		getMethod.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
				new DefaultHttpMethodRetryHandler());
		try {
			int statusCode = httpClient.executeMethod(getMethod);
			if (statusCode == HttpStatus.SC_OK) {
				byte[] data = new byte[1024 * 8];
				int len, hasReadLen = 0, iLength;
				InputStream in = getMethod.getResponseBodyAsStream();
				// Total length used for progress reports. Commons HttpClient gives -1 when the
				// response declares no length, and that value reaches the callback unchanged.
				iLength = (int) getMethod.getResponseContentLength();
				while ((len = in.read(data)) > 0) {
					out.write(data, 0, len);
					hasReadLen += len;
					if (callback != null) {
						// Reports the running byte count against the total, e.g. 16384 after two
						// full 8 KB reads.
						callback.notifyProgressChanged(hasReadLen, iLength, "");
					}
				}
				if (in != null) {
					in.close();
				}
				return true;
			} else {
				statusCommunication = statusCode;
				return false;
			}
		} catch (HttpException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			getMethod.releaseConnection();
		}
	}

	/**
	 * Posts one file as a multipart body whose part is named after the file's own name, and
	 * returns true only for a 200. A missing file gives false before any request is sent. An
	 * exception during the request leaves statusCode at 0, which also gives false.
	 * statusCommunication is not touched.
	 */
	public static boolean uploadFile(String url, String filepath) {
		KaiXinLog.d(HttpCommunication.class, "下载的地址url--->" + url);
		HttpClient httpClient = new HttpClient();
		httpClient.getHttpConnectionManager().getParams()
				.setConnectionTimeout(5000);

		PostMethod filePost = new PostMethod(url);
		File file = new File(filepath);

		try {
			Part[] parts = { new FilePart(file.getName(), file) };
			filePost.setRequestEntity(new MultipartRequestEntity(parts, filePost
					.getParams()));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return false;
		}
		int statusCode = 0;

		// 设置事务超时时间
		filePost.getParams().setParameter(HttpMethodParams.SO_TIMEOUT, 15000);

		// 设置重试机制，方法为：试3次，如果不成功，放弃连接
		filePost.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
				new DefaultHttpMethodRetryHandler());

		try {
			statusCode = httpClient.executeMethod(filePost);
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (statusCode != HttpStatus.SC_OK) {
			return false;
		}
		return true;
	}

	/**
	 * 拼装类似于get请求地址如下：
	 * http://xxx.xx.xx:9591/retail/servlet/fileDownload?appid=xx2&sid=x
	 * &x=X&SDs=x&asdf=x
	 * 
	 * @throws HttpException
	 * @throws IOException
	 */
	public static String httpGet(String url, Map<String, String> params)
			throws HttpException, IOException {
		// Builds "url?a=1&b=2" from {a=1,b=2}: each pair gets a trailing "&" and the last one is
		// cut off. Keys go in as they are and values URL-encoded as UTF-8, in the map's iteration
		// order.
		if (null != params && params.size() > 0) {
			url += "?";
			for (Entry<String, String> entry : params.entrySet()) {
				url += entry.getKey() + "=" + URLEncoder.encode(entry.getValue(), "UTF-8") + "&";
			}
			url = url.substring(0, url.length() - 1);
		}
		KaiXinLog.d(HttpCommunication.class, "请求url---->" + url);
		HttpClient httpClient = new HttpClient();
		httpClient.getHttpConnectionManager().getParams()
				.setConnectionTimeout(5000);
		httpClient.getParams().setHttpElementCharset("UTF-8");
		httpClient.getParams().setParameter("http.protocol.content-charset",
				"UTF-8");
		GetMethod getMethod = new GetMethod(url);
		// Holds the Content-Encoding header value; only "gzip" changes how a 200 body is read.
		String encod = null;
		// 设置事务超时时间
		getMethod.getParams().setParameter(HttpMethodParams.SO_TIMEOUT, 15000);

		// 设置重试机制，方法为：试3次，如果不成功，放弃连接
		getMethod.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
				new DefaultHttpMethodRetryHandler());
		// Failures here propagate to the caller as HttpException or IOException.
		int statusCode = httpClient.executeMethod(getMethod);
		if (getMethod.getResponseHeader("Content-Encoding") != null) {
			encod = getMethod.getResponseHeader("Content-Encoding").getValue();
		}
		Header[] head = getMethod.getResponseHeaders();
		String autoken = null, JSESSIONID = null;
		// Every response header value is scanned, not just Set-Cookie, so any value mentioning
		// autoken or JSESSIONID is parsed, and a later match overwrites an earlier one.
		for (Header header : head) {
			String value = header.getValue();
			if (value.contains("autoken")) {
				// Takes the text between the first "=" and the first ";", or the end of the value
				// when it has no ";", so "JSESSIONID=abc; Path=/" and "JSESSIONID=abc" give "abc".
				int index = value.indexOf("=");
				int end = value.indexOf(";");
				autoken = value.substring(index + 1, end < 0 ? value.length() : end);
			}
			if (value.contains("JSESSIONID")) {
				int index = value.indexOf("=");
				int end = value.indexOf(";");
				JSESSIONID = value.substring(index + 1, end < 0 ? value.length() : end);
			}
		}
		KaiXinLog.e(HttpCommunication.class, "==autoken==" + (autoken != null) + "==JSESSIONID==" + (JSESSIONID != null));
		// Both values must be found for either to be saved, unlike httpPost, which saves each on
		// its own.
		if (autoken != null && JSESSIONID != null) {
			DoControl.getInstance().saveJSESSIONID(JSESSIONID);
			DoControl.getInstance().saveAutoken(autoken);
		}
		// tag marks the gzip path, which opens no reader here.
		StringBuilder sb = new StringBuilder();
		String ackOk = "";
		boolean tag = false;
		InputStreamReader inputreader = null;
		if (statusCode == HttpStatus.SC_OK) {
			if ("gzip".equals(encod)) {
				ackOk = GZIPInputStreamData.executeGet(getMethod);
				tag = true;
			} else {
				// This whole-body string is overwritten below by the result of reading the stream
				// as UTF-8 one char at a time.
				ackOk = getMethod.getResponseBodyAsString();
				// 定义输入流来读取URL的响应
				inputreader = new InputStreamReader(getMethod
						.getResponseBodyAsStream(), "utf-8");
				int ch;
				while ((ch = inputreader.read()) != -1) {
					sb.append((char) ch);
				}
				ackOk = sb.toString();
			}
		} else if (statusCode == HttpStatus.SC_MOVED_TEMPORARILY) {
			inputreader = new InputStreamReader(getMethod
					.getResponseBodyAsStream(), "utf-8");
			int ch;
			while ((ch = inputreader.read()) != -1) {
				sb.append((char) ch);
			}
			String temp = sb.toString();
			int start = temp.indexOf("href=\"");
			int end = temp.indexOf("\">here");
			if (start >= 0 && end >= start + 6) {
				temp = temp.substring(start + 6, end);
			}
			KaiXinLog.i(HttpCommunication.class, "服务器重定向了--302->" + temp);
		} else if (statusCode == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
			inputreader = new InputStreamReader(getMethod
					.getResponseBodyAsStream(), "utf-8");
			int ch;
			while ((ch = inputreader.read()) != -1) {
				sb.append((char) ch);
			}
			String errorBody = sb.toString();
			KaiXinLog.i(HttpCommunication.class, "服务器错误--500->" + errorBody);
		} else {
			statusCommunication = statusCode;
		}
		KaiXinLog.d(HttpCommunication.class, "请求结果url----->" + ackOk);
		// Returns ackOk when a reader was opened or the gzip path ran. A plain 200 or gzip gives
		// the body, while 302 and 500 give the initial "". Any other status opens no reader and
		// leaves tag false, so the method returns null.
		if (inputreader != null || tag) {
			if(!tag){
				inputreader.close();
			}
			return ackOk;
		}
		if ("0".equals(encod)) {
		}
		return null;
	}

	/**
	 * 给服务器提交数据url类似如下：
	 * http://xx.xx.xxx.xx:9591/retail/servlet/uploadFile
	 * 
	 * @param files
	 *            key -- 字段名, value.second -- 文件路径
	 * @throws HttpException
	 * @throws IOException
	 */
	public static String httpPost(String url, Map<String, String> params,
			Map<String, Pair<String, String>> files, String session,
			String token, IProgressCallback callback) throws HttpException,
			IOException {
		// Builds a multipart POST from text fields and files, sends any given session and token as
		// a Cookie header, stores any returned session values, and returns the body for a 200.
		// params must not be null, since its entries are read unconditionally; files may be null.
		String CHARSET = "UTF-8";

		KaiXinLog.d(HttpCommunication.class, "session--->" + (session != null) + "--autoken--" + (token != null)
				+ "--请求的url--post-->" + url);
		PostMethod postMethod = new PostMethod(url);
		String encod = null;
		List<Part> parts = new ArrayList<Part>();
		for (Entry<String, String> entry : params.entrySet()) {
			StringPart strPart = new StringPart(entry.getKey(), entry.getValue());
			strPart.setCharSet(CHARSET);
			parts.add(strPart);
		}
		// Collects each file path with a leading ";", e.g. ";/a.jpg;/b.png" for two files, and
		// passes the result to CustomMultipartEntity together with the callback.
		String filePaths = "";
		if (files != null) {
			for (Iterator<Entry<String, Pair<String, String>>> iter = files.entrySet().iterator(); iter.hasNext();) {
				Entry<String, Pair<String, String>> file = iter.next();
				// Each part is named by the map key and reads the file at the pair's second value;
				// the pair's first value is not used.
				parts.add(new FilePart(file.getKey(), new File(file.getValue().second)));
				KaiXinLog.v(HttpCommunication.class, "file.getKey():" + file.getKey() + ";file.getValue().second:" + file.getValue().second);
				filePaths += ";" + file.getValue().second;
			}
		}
		// The client's own cookie handling is turned off, so cookies go out only through the
		// manual header built below.
		postMethod.getParams().setCookiePolicy(CookiePolicy.IGNORE_COOKIES);
		postMethod.getParams().setHttpElementCharset("UTF-8");
		postMethod.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
				new DefaultHttpMethodRetryHandler());
		// session "s1" and token "t1" give "JSESSIONID=s1;autoken=t1". With only one of them there
		// is no separator, and with neither no Cookie header is set.
		StringBuilder sBuilder = new StringBuilder();
		if(session != null){
			sBuilder.append("JSESSIONID=" + session);
		}
		if(token != null){
			if(sBuilder.length() > 0){
				sBuilder.append(";");
			}
			sBuilder.append("autoken=" + token);
		}
		if(sBuilder.length() > 0){
			postMethod.setRequestHeader("Cookie", sBuilder.toString());  // 请求头添加cookie信息
		}
		MultipartRequestEntity mre = new CustomMultipartEntity(parts.toArray(new Part[0]),
				postMethod.getParams(), callback, filePaths);
		postMethod.setRequestEntity(mre);
		HttpClient httpClient = new HttpClient();
		// 设置连接超时时间
		httpClient.getHttpConnectionManager().getParams()
				.setConnectionTimeout(15000);
		int status = httpClient.executeMethod(postMethod);
		if (postMethod.getResponseHeader("Content-Encoding") != null) {
			encod = postMethod.getResponseHeader("Content-Encoding").getValue();
		}
		Header[] head = postMethod.getResponseHeaders();
		String autoken = null, JSESSIONID = null;
		for (Header header : head) {  // 在响应头中获取autoken及JSESSIONID值并保存
			String value = header.getValue();
			// Only the first "ken=" and the first ";" (or the end of a value with no ";") are used,
			// so "autoken=abc; Path=/" and "autoken=abc" give "abc". Every header's value is
			// scanned.
			if (value.contains("autoken")) {
				int index = value.indexOf("ken=");
				int end = value.indexOf(";");
				autoken = value.substring(index + 4, end < 0 ? value.length() : end);
			}
			if (value.contains("JSESSIONID")) {
				int index = value.indexOf("NID=");
				int end = value.indexOf(";");
				JSESSIONID = value.substring(index + 4, end < 0 ? value.length() : end);
			}
		}
		KaiXinLog.e(HttpCommunication.class, "获取身份信息==autoken==" + (autoken != null) + "==JSESSIONID==" + (JSESSIONID != null));
		if(autoken != null){
			DoControl.getInstance().saveAutoken(autoken);
		}
		if(JSESSIONID != null){
			DoControl.getInstance().saveJSESSIONID(JSESSIONID);
		}
		String ackOk = null;
		InputStreamReader inputreader = null;
		if (status == HttpStatus.SC_OK) {
			if ("gzip".equals(encod)) {
				ackOk = GZIPInputStreamData.executePost(postMethod);
			} else {
				StringBuilder sb = new StringBuilder();
				inputreader = new InputStreamReader(postMethod
						.getResponseBodyAsStream(), CHARSET);
				int ch = 0;
				while ((ch = inputreader.read()) != -1) {
					sb.append((char) ch);
				}

				ackOk = sb.toString();
			}
		} else if (status == HttpStatus.SC_MOVED_TEMPORARILY) {
			InputStreamReader redirectReader = new InputStreamReader(postMethod
					.getResponseBodyAsStream(), CHARSET);
			StringBuilder sb = new StringBuilder();
			int ch = 0;
			while ((ch = redirectReader.read()) != -1) {
				sb.append((char) ch);
			}
			String temp = sb.toString();
			// The redirect target is parsed as in httpGet but is only logged.
			int start = temp.indexOf("href=\"");
			int end = temp.indexOf("\">here");
			if (start >= 0 && end >= start + 6) {
				temp = temp.substring(start + 6, end);
			}
			KaiXinLog.i(HttpCommunication.class, "重定向地址--302->" + temp);
			if (redirectReader != null) {
				redirectReader.close();
			}
			// The follow-up is a plain GET to the original url with no parameters, not to the
			// parsed target. Its result is returned directly, including null or an empty string.
			return httpGet(url, null);

		} else if (status == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
			inputreader = new InputStreamReader(postMethod
					.getResponseBodyAsStream(), CHARSET);
			StringBuilder sb = new StringBuilder();
			int ch = 0;
			while ((ch = inputreader.read()) != -1) {
				sb.append((char) ch);
			}
			String errorBody = sb.toString();
			KaiXinLog.i(HttpCommunication.class, "服务器500错误信息--->" + errorBody);
		} else {
			statusCommunication = status;
		}

		String returnValue;
		// A non-null value comes only from the 200 branch, plain or gzip; a 500 yields null after
		// its reader is closed.
		if (inputreader != null) {
			inputreader.close();
		}
		returnValue = ackOk;
		KaiXinLog.i(HttpCommunication.class, "服务器状态码--》" + status
				+ "请求url结果--->" + returnValue);
		return returnValue;
	}

	/**
	 * 将byte的数组转换成int格式的数
	 */
	public static int byte2int(byte[] res, int activeLength) {
		// Reads a big-endian unsigned 16-bit value: {0x12, 0x34} with length 2 gives 0x1234 =
		// 4660. Masking stops a negative byte such as 0xFF from sign-extending, so {0x00, 0xFF}
		// gives 255. With length 1 the lone byte becomes the high byte, so {0x01} gives 256, and
		// any other length gives 0.
		int targets = 0;
		if (activeLength == 2) {
			targets = (res[1] & 0xff) | ((res[0] << 8) & 0xff00);
		} else if (activeLength == 1) {
			targets = (res[0] << 8) & 0xff00;
		}

		return targets;
	}
}
