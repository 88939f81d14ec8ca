/*
 * Runs requests off the caller's thread: process starts a RequestWorker, which calls back into
 * performHttp, performHttps, loadFileResource or loadLocalFile. The HTTP paths build a new client
 * per request, send a GET or POST, and pass the response to handleResponse. handleResponse reads
 * the body, reports progress, may unpack a zip, notifies listeners and caches the bytes. The file
 * loaders read data into memory, then notify and cache it the same way. One cookie store, taken
 * from the last 200 response, is reused by every later client.
 */
package cn.valbetor.tiny.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.valbetor.tiny.TinyConfig;
import cn.valbetor.tiny.log.TinyLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.AllowAllHostnameVerifier;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

/**
 * 请求处理器
 * 
 */
public class RequestProcessor {

	/**
	 * Shared by all requests on this processor and written from worker threads; it stays null
	 * until the first 200 response, after which each new client adopts it so cookies carry over
	 * between requests.
	 */
	private CookieStore cookieStore;

	/**
	 * Supplies the Android context, keystore resource id, configuration and cache for every
	 * request.
	 */
	private NetClient netClient;

	public RequestProcessor(NetClient netClient) {
		this.netClient = netClient;
	}

	/**
	 * 构建支持https的socket factory
	 */
	private SSLSocketFactory createSslSocketFactory() {
		// Loads the raw resource named by getKeystore() as a BKS store with no password and wraps
		// it in TrustStoreSocketFactory; any failure is rethrown unchecked, so RequestWorker
		// reports it with code 0.
		try {
			KeyStore trustStore = KeyStore.getInstance("BKS");
			InputStream in = netClient.context.getResources().openRawResource(netClient.getKeystore());
			try {
				trustStore.load(in, null);
			} finally {
				in.close();
			}

			return new TrustStoreSocketFactory(trustStore);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Canonical paths resolve ".." and links first, so an entry such as "../x" that lands beside
	 * the folder fails the test. Appending the separator keeps "/a/assets2" from matching the base
	 * "/a/assets".
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		String base = folder.getCanonicalPath();
		String target = file.getCanonicalPath();
		return target.equals(base) || target.startsWith(base + File.separator);
	}

	/**
	 * Only a 200 response is read; any other status goes to error listeners as its number, for
	 * example 404, and nothing is cached. On success the body is read fully into memory, then
	 * either unzipped or delivered as bytes, and finally cached under the request URI.
	 */
	private void handleResponse(Request req, DefaultHttpClient httpClient, HttpResponse httpResponse) throws Exception {
		int resultCode = 0;
		byte[] data = null;
		String cookies = "";
		if (httpResponse != null && httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			cookieStore = httpClient.getCookieStore();
			final HttpEntity entity = httpResponse.getEntity();

			// 获取cookies
			Header[] header = httpResponse.getHeaders("Set-Cookie");
			// Set-Cookie values are joined with ", " and the trailing separator is dropped, so
			// headers "a=1" and "b=2" give "a=1, b=2". With no such headers the string stays
			// empty.
			if (header != null) {
				for (int i = 0; i < header.length; i++) {
					cookies += header[i].getValue() + ", ";
				}
				if (cookies.endsWith(", ")) {
					cookies = cookies.substring(0, cookies.length() - 2);
				}
			}

			// The declared entity length, which HttpClient reports as negative when the server
			// sends none; it is passed unchanged as the progress total.
			long total = httpResponse.getEntity().getContentLength();
			InputStream in = httpResponse.getEntity().getContent();
			Header contentEncoding = httpResponse.getFirstHeader("Content-Encoding");
			// Only a gzip Content-Encoding is unwrapped, so the count below then measures
			// decompressed bytes while total is the length as sent.
			if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
				in = new GZIPInputStream(in);
			}
			BufferedInputStream buff = new BufferedInputStream(in);

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int len = 0;
			int count = 0;
			byte[] buf = new byte[1024];
			// 时时获取传输的的byte[],更新当前进度
			while ((len = buff.read(buf, 0, buf.length)) != -1) {
				out.write(buf, 0, len);
				count += len;

				// Progress is reported after each chunk of up to 1024 bytes, but only for
				// resource-update requests.
				if (req.isUpdateResource) {
					req.notifyTransferredListeners(total, count);
				}
			}
			// This array is what gets cached below, even when listeners are sent a status message
			// instead of it.
			data = out.toByteArray();
			buff.close();
			out.close();

			// 资源更新，解压
			if (req.isUpdateResource) {
				// The extraction root is an assets folder inside the app's external Documents
				// directory; mkdir creates only that last level.
				String out_path = netClient.getContext().getExternalFilesDir("Documents") + "/assets/";
				File folder = new File(out_path);
				if (!folder.exists()) {
					folder.mkdir();
				}

				// substring keeps the leading slash, so a requri ending "/res.zip" gives the child
				// "/res.zip", which File joins as out_path + "res.zip".
				File file = new File(out_path, req.requri.substring(req.requri.lastIndexOf("/")));
				FileOutputStream fileOutputStream = new FileOutputStream(file);
				fileOutputStream.write(data);
				fileOutputStream.close();

				ZipInputStream zInputStream = null;
				try {
					BufferedInputStream bInputStream = new BufferedInputStream(new FileInputStream(file));

					zInputStream = new ZipInputStream(bInputStream);
					ZipEntry zEntry;
					while ((zEntry = zInputStream.getNextEntry()) != null) {
						String name = zEntry.getName();
						// Entry names are appended to the root as plain text; isInsideFolder skips
						// any entry whose canonical path leaves the root.
						String outPath = (out_path + name);
						if (!isInsideFolder(folder, new File(outPath))) {
							continue;
						}
						// For a directory entry "img/" the last '/' is the trailing one, so this
						// creates ".../assets/img" and the isDirectory test below then skips
						// writing it.
						File tempFile = new File(outPath.substring(0, outPath.lastIndexOf('/')));
						if (!tempFile.exists()) {
							tempFile.mkdirs();
						}

						if (!new File(outPath).isDirectory()) {
							TinyLog.i("RequestProcessor", "outPath:" + outPath);
							FileOutputStream fOutputStream = new FileOutputStream(outPath);
							BufferedOutputStream bOutputStream = new BufferedOutputStream(fOutputStream);
							try {
								int readByte = 0;

								// read returns -1 at the end of the current entry, not of the
								// whole archive, so each pass of the outer loop copies exactly one
								// file.
								while ((readByte = zInputStream.read()) != -1) {
									bOutputStream.write(readByte);
								}
								bOutputStream.flush();
							} finally {
								bOutputStream.close();
							}
						}
					}
					zInputStream.close();
					bInputStream.close();
					// Listeners get the bytes of "ok" on success, or the fixed error text when any
					// IOException stops extraction; the unpacked files themselves are not
					// delivered.
					req.notifyListeners("ok".getBytes(), cookies);
				} catch (IOException e) {
					e.printStackTrace();
					req.notifyListeners("解压出错".getBytes(), cookies);
				} finally {
					if (zInputStream != null) {
						try {
							zInputStream.close();
						} catch (IOException e) {
						}
					}
				}
			} else {
				req.notifyListeners(data, cookies);
			}
			// 即时响应，默认缓存请求的数据
			netClient.saveCache(req, req.getURI().toString(), data);
		} else {
			resultCode = httpResponse.getStatusLine().getStatusCode();
			req.notifyErrorListeners(resultCode);
		}
	}

	/**
	 * http
	 * 
	 * @param request
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	final void performHttp(Request request) throws Exception {
		// A fresh DefaultHttpClient serves only this request, and the finally block shuts its
		// connection manager down whether the call returns or throws.
		final URL url = request.getURI().toURL();
		HttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		if (request.timeout != -1) {
			HttpConnectionParams.setConnectionTimeout(httpParameters, request.timeout);
			HttpConnectionParams.setSoTimeout(httpParameters, request.timeout);
		} else {
			HttpConnectionParams.setConnectionTimeout(httpParameters, (int) netClient.getNetClientConfig().connectionTimeout);
			HttpConnectionParams.setSoTimeout(httpParameters, (int) netClient.getNetClientConfig().readTimeout);
		}
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
		try {
		if (cookieStore != null) {
			httpClient.setCookieStore(cookieStore);
		}

		// Method 0 is GET and 1 is POST; any other value is reported as unsupported and nothing is
		// sent.
		if (request.method == 0) {
			String urlstr = "";
			String bodyParams = "";
			for (Map.Entry<String, String> entry : request.params.entrySet()) {
				bodyParams += "&" + URLEncoder.encode(entry.getKey(), "UTF-8") + "=" + URLEncoder.encode(entry.getValue(), "UTF-8");
			}
			urlstr = urlstr + bodyParams;
			if (!urlstr.equals("") && url.toString().indexOf("?") < 0) {
				urlstr = "?" + urlstr.substring(1);
			}

			HttpGet httpGet = new HttpGet(url.toString() + urlstr);

			if (netClient.getNetClientConfig().gzip) {
				httpGet.addHeader("Accept-Encoding", "gzip");
			}
			// 添加请求头部
			HashMap<String, String> map = request.headers;
			for (String key : map.keySet()) {
				httpGet.addHeader(key, map.get(key));
			}

			HttpResponse httpResponse = httpClient.execute(httpGet);
			handleResponse(request, httpClient, httpResponse);
		} else if (request.method == 1) {
			HttpPost httpPost = new HttpPost(url.toString());

			if (netClient.getNetClientConfig().gzip) {
				httpPost.addHeader("Accept-Encoding", "gzip");
			}
			// 添加请求头部
			HashMap<String, String> map = request.headers;
			for (String key : map.keySet()) {
				httpPost.addHeader(key, map.get(key));
			}

			// The file part is named "picfile" unless a "name" parameter exists; that pair is
			// still sent as an ordinary field as well.
			String fileName = "picfile";// 默认传的文件名
			List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
			for (Map.Entry<String, String> entry : request.params.entrySet()) {
				nvps.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
				fileName = ("name".equals(entry.getKey()) ? entry.getValue() : fileName);// 上传文件的时候
																							// 从[参数键值对]中找到指定的文件名
				TinyLog.i("RequestProcessor", "request post:" + entry.getKey());
			}
			if (request.file != null) {// 上传文件
				// HttpClient adds the entity's own content type, with its boundary, only when the
				// request has no Content-Type header, so caller-set values are removed first.
				httpPost.removeHeaders("Content-Type");
				String path = null;
				// Authority and path are joined and a leading "/" is dropped: authority "sdcard"
				// with path "/a.jpg" gives "sdcard/a.jpg", which File resolves against the working
				// directory.
				if (request.file.getAuthority() != null) {
					path = request.file.getAuthority() + request.file.getPath();
				} else {
					path = request.file.getPath();
				}
				path = path.startsWith("/") ? path.substring(1) : path;

				ContentBody part = new FileBody(new File(path));// 文件part
				// The file length is fixed here and used as the total for every upload progress
				// report.
				long totalLength = part.getContentLength();

				ProgressMultipartEntity reqEntity = new ProgressMultipartEntity(new UploadProgressHandler(this, request, totalLength));
				reqEntity.addPart(fileName, part);
				for (int i = 0; i < nvps.size(); i++) {
					BasicNameValuePair param = nvps.get(i);
					StringBody bodyName = new StringBody(param.getValue(), Charset.forName("UTF-8"));
					reqEntity.addPart(param.getName(), bodyName);
				}
				httpPost.setEntity(reqEntity);
			} else {// 非文件，default
				// UrlEncodedFormEntity the standard type in HTTP POST
				// Content-Type=application/x-www-form-urlencoded

				String contentType = request.headers.get("Content-Type");
				// The caller's Content-Type is matched case-insensitively. Form-urlencoded, or no
				// type at all, sends params as a UTF-8 form, and multipart/form-data sends no
				// body. Any other type sends paramsString as raw UTF-8 text, for example a JSON
				// string sent with "application/json".
				if (contentType != null) {
					if (contentType.toLowerCase().contains("application/x-www-form-urlencoded")) {// contentType=application/x-www-form-urlencoded
						httpPost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
					} else if (contentType.toLowerCase().contains("multipart/form-data")) {// contentType=multipart/form-data
						// multipart/form-data 不设置请求体
					} else { // other contentType
						httpPost.setEntity(new StringEntity(request.paramsString, HTTP.UTF_8));
					}
				} else {
					httpPost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
				}
			}

			HttpResponse httpResponse = httpClient.execute(httpPost);
			handleResponse(request, httpClient, httpResponse);
		} else {
			request.notifyErrorListeners("the method is unsupported");
		}
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

	}

	/**
	 * 第一步，提出验证Protocol；第二部，验证HostName；第三步，验证证书的签名（为验证做准备工作）
	 * 
	 * @param request
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	final void performHttps(Request request) throws Exception {
		final URL url = request.getURI().toURL();
		// A keystore id of -1 means none is configured; the request fails here before any client
		// is built.
		if (netClient.getKeystore() == -1) {
			request.notifyErrorListeners("keystore is not set");
			return;
		}
		HttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		if (request.timeout != -1) {
			HttpConnectionParams.setConnectionTimeout(httpParameters, request.timeout);
			HttpConnectionParams.setSoTimeout(httpParameters, request.timeout);
		} else {
			HttpConnectionParams.setConnectionTimeout(httpParameters, (int) netClient.getNetClientConfig().connectionTimeout);
			HttpConnectionParams.setSoTimeout(httpParameters, (int) netClient.getNetClientConfig().readTimeout);
		}
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
		try {
		// With verification on, the resource is loaded in the default key store format with
		// TinyConfig.KEYSTORE_PASSWORD and used by a standard SSLSocketFactory with
		// browser-compatible host name checks. Otherwise createSslSocketFactory loads it as BKS.
		if (NetClientConfig.httpsVerifyCertificate) {
			// 实例化密钥库 & 初始化密钥工厂
			KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			InputStream is = netClient.context.getResources().openRawResource(netClient.getKeystore());
			try {
				keyStore.load(is, TinyConfig.KEYSTORE_PASSWORD);
			} finally {
				is.close();
			}

			SSLSocketFactory sf = new SSLSocketFactory(keyStore);
			// 校验主机名
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			// Registering under "https" replaces the client's default entry, so this factory
			// handles every https connection; 443 applies only when the URL names no port.
			Scheme sch = new Scheme("https", sf, 443);
			httpClient.getConnectionManager().getSchemeRegistry().register(sch);

		} else {
			Scheme sch = new Scheme("https", createSslSocketFactory(), 443);
			httpClient.getConnectionManager().getSchemeRegistry().register(sch);
		}

		if (cookieStore != null) {
			httpClient.setCookieStore(cookieStore);
		}

		if (request.method == 0) {// get
			String paramsStr = "";
			for (Map.Entry<String, String> entry : request.params.entrySet()) {
				paramsStr += "&" + URLEncoder.encode(entry.getKey(), "UTF-8") + "=" + URLEncoder.encode(entry.getValue(), "UTF-8");
			}
			if (!paramsStr.equals("") && url.toString().indexOf("?") < 0) {
				paramsStr = "?" + paramsStr.substring(1);
			}

			HttpGet httpGet = new HttpGet(url.toString() + paramsStr);

			if (netClient.getNetClientConfig().gzip) {
				httpGet.addHeader("Accept-Encoding", "gzip");
			}

			// 添加请求头部
			HashMap<String, String> map = request.headers;
			for (String key : map.keySet()) {
				httpGet.addHeader(key, map.get(key));
			}
			HttpResponse httpResponse = httpClient.execute(httpGet);
			handleResponse(request, httpClient, httpResponse);
		} else if (request.method == 1) {// post
			HttpPost httpPost = new HttpPost(url.toString());

			if (netClient.getNetClientConfig().gzip) {
				httpPost.addHeader("Accept-Encoding", "gzip");
			}
			// 添加请求头部
			HashMap<String, String> map = request.headers;
			for (String key : map.keySet()) {
				httpPost.addHeader(key, map.get(key));
			}

			String fileName = "picfile";// 默认传的文件名
			List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
			for (Map.Entry<String, String> entry : request.params.entrySet()) {
				nvps.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
				fileName = ("name".equals(entry.getKey()) ? entry.getValue() : fileName);
			}

			// The file part is built as in performHttp, but progress goes through
			// SecureUploadProgressHandler.
			if (request.file != null) {// 有文件参数
				String path = null;
				if (request.file.getAuthority() != null) {
					path = request.file.getAuthority() + request.file.getPath();
				} else {
					path = request.file.getPath();
				}
				path = path.startsWith("/") ? path.substring(1) : path;

				ContentBody part = new FileBody(new File(path));// 文件part
				long totalLength = part.getContentLength();

				ProgressMultipartEntity reqEntity = new ProgressMultipartEntity(new SecureUploadProgressHandler(this, request, totalLength));

				reqEntity.addPart(fileName, part);
				for (int i = 0; i < nvps.size(); i++) {
					BasicNameValuePair param = nvps.get(i);
					reqEntity.addPart(param.getName(), new StringBody(param.getValue(), Charset.forName("UTF-8")));
				}
				httpPost.setEntity(reqEntity);
			} else {
				String contentType = request.headers.get("Content-Type");
				if (contentType != null) {
					if (contentType.toLowerCase().contains("application/x-www-form-urlencoded")) {// contentType=application/x-www-form-urlencoded
						httpPost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
					} else if (contentType.toLowerCase().contains("multipart/form-data")) {// contentType=multipart/form-data
						// multipart/form-data 不设置请求体
					} else { // other contentType

						httpPost.setEntity(new StringEntity(request.paramsString, HTTP.UTF_8));
					}
				} else {
					httpPost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
				}
			}

			HttpResponse httpResponse = httpClient.execute(httpPost);
			handleResponse(request, httpClient, httpResponse);
		} else {
			request.notifyErrorListeners("the method is unsupported");
			return;
		}
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * 读取手机本地文件，图片文件会先进行压缩
	 * 
	 * @param request
	 */
	final void loadLocalFile(Request request) throws Exception {
		// android手机文件获取
		String filePath = null;
		// The file is opened relative to the working directory: authority "sdcard" with path
		// "/DCIM/a.jpg" gives "sdcard/DCIM/a.jpg".
		if (request.getURI().getAuthority() != null) {
			filePath = request.getURI().getAuthority() + request.getURI().getPath();
		} else {
			filePath = request.getURI().getPath();
		}
		if (filePath.startsWith("/")) {
			filePath = filePath.substring(1);
		}

		// Images are decoded at a quarter of their width and height (inSampleSize 4 turns
		// 4000x3000 into 1000x750) and re-encoded as JPEG at quality 100, so a png is delivered
		// and cached as JPEG bytes.
		if (filePath.toLowerCase().endsWith("jpg") || filePath.endsWith("png") || filePath.endsWith("jpeg")) {// 对图片进行质量压缩
			BufferedInputStream buff = new BufferedInputStream(new FileInputStream(filePath));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int len = 0;
			byte[] buf = new byte[1024];
			while ((len = buff.read(buf, 0, buf.length)) != -1) {
				out.write(buf, 0, len);
			}
			byte[] data = out.toByteArray();
			buff.close();

			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inSampleSize = 4;
			opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opt);

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			data = baos.toByteArray();
			baos.close();

			// Local reads pass null cookies, and listeners and the cache get the recompressed
			// bytes rather than the file's own.
			request.notifyListeners(data, null);
			// 即时响应，默认缓存请求的数据
			netClient.saveCache(request, request.getURI().toString(), data);
		} else {
			BufferedInputStream buff = new BufferedInputStream(new FileInputStream(filePath));

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int len = 0;
			byte[] buf = new byte[1024];
			while ((len = buff.read(buf, 0, buf.length)) != -1) {
				out.write(buf, 0, len);
			}
			byte[] data = out.toByteArray();
			buff.close();
			request.notifyListeners(data, null);

			// 即时响应，默认缓存请求的数据
			netClient.saveCache(request, request.getURI().toString(), data);
		}
	}

	/**
	 * Reads a "file" URI either from device storage, with the stripped "/" restored to make the
	 * path absolute, or from the app's assets relative to their root.
	 */
	final void loadFileResource(Request request) throws Exception {
		String filePath = null;
		if (request.getURI().getAuthority() != null) {
			filePath = request.getURI().getAuthority() + request.getURI().getPath();
		} else {
			filePath = request.getURI().getPath();
		}

		if (filePath.startsWith("/")) {
			filePath = filePath.substring(1);
		}
		BufferedInputStream buff;
		// A real file: external storage, or a resource update unpacked under Documents (the path
		// is absolute once the leading "/" is back).
		if (filePath.startsWith("storage") || filePath.contains("mnt/sdcard")
				|| ("/" + filePath).startsWith(netClient.context.getExternalFilesDir("Documents") + "/")) {
			File file = new File("/" + filePath);
			FileInputStream fis = new FileInputStream(file);
			buff = new BufferedInputStream(fis);
		} else {
			// For asset png and jpg files, NetClientConfig.resStuff goes before the extension, so
			// "img/a.png" becomes "img/a" + resStuff + ".png". A path with no "." throws here, and
			// RequestWorker reports that with code 0.
			String name = filePath.substring(0, filePath.lastIndexOf("."));
			String type = filePath.substring(filePath.lastIndexOf(".") + 1);
			if (type.equals("png") || type.equals("jpg")) {
				filePath = name + NetClientConfig.resStuff + "." + type;
			}
			buff = new BufferedInputStream(netClient.context.getAssets().open(filePath));
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int len = 0;
		byte[] buf = new byte[1024];
		while ((len = buff.read(buf, 0, buf.length)) != -1) {
			out.write(buf, 0, len);
		}
		byte[] data = out.toByteArray();
		buff.close();

		request.notifyListeners(data, null);
		// 即时响应，默认缓存请求的数据
		netClient.saveCache(request, request.getURI().toString(), data);
	}

	/**
	 * 处理请求，在新线程中执行
	 */
	public void process(Request request) {
		// Returns at once; each call starts its own RequestWorker, so concurrent requests share
		// this processor's cookie store.
		TinyLog.i("RequestProcessor", "RequestProcessor:" + request.getURI());
		new RequestWorker(this, request).start();
	}
}
