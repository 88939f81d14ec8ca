/*
 * Executes each NetRequest on its own thread and turns the result into callbacks on the request:
 * process starts a RequestThread, which calls sendHttp, sendHttps, loadLocalResource or
 * loadLocalFile. The two send methods build a fresh Apache DefaultHttpClient per call, send a GET
 * or a POST chosen by retryCount (0 or 1), and pass the reply to handleResponse. handleResponse
 * reads the body, unzips it to disk for zip requests, and reports it. The local loaders read a
 * device file, an asset or an image instead. Each path that gets a body calls notifyResponse and
 * then netClient.cacheResponse, and cookies from the latest 200 reply are reused by later HTTP and
 * HTTPS calls of this processor.
 */
package cn.valbetor.tiny.frame.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.net.NetClientConfig;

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
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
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
import org.apache.http.protocol.HTTP;

public class RequestProcessor {
    /**
     * Cookies taken from the client after the latest 200 reply, or null before the first one;
     * every later client this processor builds gets them, so cookies carry from one request to the
     * next.
     */
    private CookieStore cookieStore;
    /**
     * Owner that supplies the config, the context, the getTimeout value used for HTTPS and the
     * response cache.
     */
    private NetClient2 netClient;

    public RequestProcessor(NetClient2 netClient) {
        this.netClient = netClient;
    }


    /**
     * Acts only on status 200: it stores the client's cookies, joins the Set-Cookie values, reads
     * the whole body, then either reports it or, for zip requests, saves and extracts it. Any
     * other status goes to notifyEvent as the status code.
     */
    private void handleResponse(NetRequest request, DefaultHttpClient client, HttpResponse response) throws Exception {
        if (response != null && response.getStatusLine().getStatusCode() == 200) {
            cookieStore = client.getCookieStore();
            response.getEntity();


            // Each Set-Cookie value is appended with ", " and the trailing separator is cut, so
            // headers a=1 and b=2 give "a=1, b=2"; with no such header the string stays empty.
            String cookie = "";
            Header[] headers = response.getHeaders("Set-Cookie");
            if (headers != null) {
                for (int i = 0; i < headers.length; i++) {
                    cookie += headers[i].getValue() + ", ";
                }
                if (cookie.endsWith(", ")) cookie = cookie.substring(0, cookie.length() - 2);
            }

            InputStream instream = response.getEntity().getContent();

            // Unwrapping is needed only when the server compressed the body, which it may do
            // because the request sends Accept-Encoding: gzip when config.gzip is set.
            Header contentEncoding = response.getFirstHeader("Content-Encoding");
            if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                instream = new GZIPInputStream(instream);
            }


            byte[] responseBody = null;
            // A request counts as a zip download when its jsObject maps "content-type" to "zip";
            // only those get progress updates and are extracted.
            boolean isZipFile = false;
            if (request.jsObject != null && request.jsObject.get("content-type") != null
                    && "zip".equals(request.jsObject.get("content-type"))) {
                isZipFile = true;
            }
            // Length as declared by the entity, negative when the server gives none, and passed
            // unchanged to notifyProgress.
            long length = response.getEntity().getContentLength();
            int received = 0;
            BufferedInputStream bis = new BufferedInputStream(instream);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            byte[] buffer1 = new byte[1024];
            int len;
            // Reads in chunks of up to 1024 bytes; for a zip of declared length 3000 that arrives
            // in full chunks, progress goes out as (3000, 1024), (3000, 2048), (3000, 3000).
            while ((len = bis.read(buffer1, 0, buffer1.length)) != -1) {
                baos.write(buffer1, 0, len);
                received += len;
                if (isZipFile) {
                    request.notifyProgress(length, received);
                }
            }
            responseBody = baos.toByteArray();
            bis.close();
            if (isZipFile) {
                // The archive is stored in an assets folder under the app's external Documents
                // directory; mkdir creates only this last folder level.
                String pathDir = netClient.getContext().getExternalFilesDir("Documents") + "/assets/";
                File dir = new File(pathDir);
                if (!dir.exists()) {
                    dir.mkdir();
                }
                // The file name is the URL from its last '/' on, so .../pack.zip gives /pack.zip,
                // which File joins to give pathDir/pack.zip.
                File saveFile = new File(pathDir, request.url.substring(request.url.lastIndexOf("/")));
                FileOutputStream save = new FileOutputStream(saveFile);
                save.write(responseBody);
                save.close();


                //下面是解压缩
                ZipInputStream zis = null;
                try {
                    BufferedInputStream bi = new BufferedInputStream(new FileInputStream(saveFile));
                    zis = new ZipInputStream(bi);
                    ZipEntry entry;
                    // Canonical base with a trailing separator; an entry is extracted only if its
                    // canonical target starts with it, so a name such as ../x that resolves
                    // outside the folder is logged and skipped.
                    String basePath = dir.getCanonicalPath() + File.separator;
                    while ((entry = zis.getNextEntry()) != null) {
                        String fileName = pathDir + entry.getName();
                        if (!new File(fileName).getCanonicalPath().startsWith(basePath)) {
                            TinyLog.i("RequestProcessor", "skip entry:" + entry.getName());
                            continue;
                        }
                        // Parent folders of each entry are made first; for a directory entry like
                        // sub/ this creates sub itself, and the isDirectory check below then skips
                        // writing it.
                        String fileNameDir = fileName.substring(0, fileName.lastIndexOf('/'));
                        File fileDir = new File(fileNameDir);
                        if (!fileDir.exists()) {
                            fileDir.mkdirs();
                        }
                        File tempFile = new File(fileName);
                        if (!tempFile.isDirectory()) {
                            TinyLog.i("RequestProcessor", "outPath:" + fileName);
                            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(
                                    fileName));
                            try {
                                int b;
                                // Copies the current entry byte by byte; zis.read returns -1 at
                                // the end of this entry, not at the end of the archive.
                                while ((b = zis.read()) != -1) {
                                    bos.write(b);
                                }
                                bos.flush();
                            } finally {
                                bos.close();
                            }
                        }
                    }
                    zis.close();
                    bi.close();
                    // On success the caller gets the text ok instead of the archive bytes; an
                    // IOException during extraction sends an error text instead. The joined cookie
                    // string is passed in both cases.
                    request.notifyResponse("ok".getBytes(), cookie);

                } catch (IOException e) {
                    e.printStackTrace();
                    request.notifyResponse("解压出错".getBytes(), cookie);
                } finally {
                    if (zis != null) {
                        zis.close();
                    }
                }
            } else {
                request.notifyResponse(responseBody, cookie);

            }
            // The cache gets the raw downloaded body under the resolved URI, even for a zip whose
            // caller was told ok or the error text.
            netClient.cacheResponse(request, request.resolveUri().toString(), responseBody);
        } else {
            // A non-200 reply produces no body and no cache entry; only the status code reaches
            // the request.
            request.notifyEvent(response.getStatusLine().getStatusCode());
        }
    }

    /**
     * @throws Exception 当业务失败时,抛出异常信息
     */
    final void sendHttp(NetRequest request) throws Exception {
        // Builds a new client for this call, sends a GET when retryCount is 0 or a POST when it is
        // 1, and hands the reply to handleResponse; any other value reports "the method is
        // unsupported". Exceptions go up to RequestThread.
        URL url = request.resolveUri().toURL();

        BasicHttpParams httpParameters = new BasicHttpParams();
        // A responseCode other than -1 serves as the timeout in milliseconds for both connecting
        // and reading; otherwise the config's connectionTimeout and readTimeout are cast to int.
        if (request.responseCode != -1) {
            // 设置请求超时
            HttpConnectionParams.setConnectionTimeout(httpParameters,
                    request.responseCode);
            // 设置读取超时
            HttpConnectionParams.setSoTimeout(httpParameters,
                    request.responseCode);

        } else {
            // 设置请求超时
            HttpConnectionParams.setConnectionTimeout(httpParameters,
                    (int) netClient.getConfig().connectionTimeout);
            // 设置读取超时
            HttpConnectionParams.setSoTimeout(httpParameters,
                    (int) netClient.getConfig().readTimeout);

        }
        DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
        // Reuses cookies from an earlier 200 reply so that session cookies carry over to this
        // request.
        if (cookieStore != null) {
            httpclient.setCookieStore(cookieStore);
        }


        HttpResponse response;

        try {
        if (request.retryCount == 0) {// get
            String param = "";
            for (Map.Entry<String, String> entry : request.params.entrySet()) {
                param += ((param.length() == 0 && url.getQuery() == null ? "?" : "&")
                        + URLEncoder.encode(entry.getKey(), "UTF-8") + "=" + URLEncoder.encode(entry.getValue(), "UTF-8"));
            }

            HttpGet httpget = new HttpGet(url.toString() + param);
            if (netClient.getConfig().gzip) {
                httpget.addHeader("Accept-Encoding", "gzip");
            }
            // Caller headers are added after Accept-Encoding, so a caller header with the same
            // name is sent as a second value, not a replacement.
            HashMap<String, String> temp_header = request.headers;
            for (String key : temp_header.keySet()) {
                httpget.addHeader(key, temp_header.get(key));
            }

            response = httpclient.execute(httpget);
            // The body is read here, inside the try, before the finally block shuts the connection
            // manager down.
            handleResponse(request, httpclient, response);

        } else if (request.retryCount == 1) {// post
            HttpPost httpPost = new HttpPost(url.toString());
            if (netClient.getConfig().gzip) {
                httpPost.addHeader("Accept-Encoding", "gzip");
            }
            HashMap<String, String> temp_header = request.headers;
            for (String key : temp_header.keySet()) {
                httpPost.addHeader(key, temp_header.get(key));
            }


            // Default name for the upload part; a param with key "name" replaces it with that
            // param's value.
            String fileName = "picfile";
            List<NameValuePair> nameValue = new ArrayList<NameValuePair>();
            for (Map.Entry<String, String> entry : request.params.entrySet()) {
                nameValue.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                fileName = ("name".equals(entry.getKey()) ? entry.getValue() : fileName);
                TinyLog.i("RequestProcessor","request post:"+entry.getKey());
            }
            // A non-null resolvedUri marks a file upload: its authority plus its path, without a
            // leading '/', is the local file path, so authority sdcard and path /a.jpg give
            // sdcard/a.jpg.
            if (request.resolvedUri != null) {//文件上传
                String path;
                if (request.resolvedUri.getAuthority() != null) {
                    path = request.resolvedUri.getAuthority() + request.resolvedUri.getPath();
                } else {
                    path = request.resolvedUri.getPath();
                }
                if (path.startsWith("/")) {
                    path = path.substring(1);
                }
                ContentBody file = new FileBody(new File(path));
                long totalSize = file.getContentLength();
                // The listener passes (file size, bytes sent) to the request while the multipart
                // body is written out.
                ProgressMultipartEntity entity = new ProgressMultipartEntity(new HttpProgressListener(this, request, totalSize));
                // The file part is named by the "name" param, and every param goes as its own part.
                entity.addPart(fileName, file);
                for (NameValuePair param : nameValue) {
                    entity.addPart(param.getName(), new StringBody(param.getValue(), Charset.forName("UTF-8")));
                }
                httpPost.setEntity(entity);
            } else {
                // Without an upload, the body follows the caller's Content-Type header:
                // form-urlencoded or no header sends the params as a UTF-8 form,
                // multipart/form-data sets no body, and any other type sends paramsString as a raw
                // UTF-8 string.
                String str_type = request.headers.get(HTTP.CONTENT_TYPE);
                if(str_type != null) {
                    if (str_type.toLowerCase().contains("application/x-www-form-urlencoded")) {
                        httpPost.setEntity(new UrlEncodedFormEntity(nameValue,
                                HTTP.UTF_8));
                    } else if (!str_type.toLowerCase().contains("multipart/form-data")) {
                        httpPost.setEntity(new StringEntity(request.paramsString, HTTP.UTF_8));
                    }
                } else {
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValue,
                            HTTP.UTF_8));
                }

            }
            response = httpclient.execute(httpPost);
            handleResponse(request, httpclient, response);
        } else {
            request.notifyEvent("the method is unsupported");
        }
        } finally {
            // Each call builds its own client, so its connections are released here whether the
            // call returns or throws.
            httpclient.getConnectionManager().shutdown();
        }


    }

    /**
     * @throws Exception 当业务失败时,抛出异常信息
     */
    final void sendHttps(NetRequest request) throws Exception {
        // Same GET and POST flow as sendHttp, except that the client checks server certificates
        // against a key store read from the raw resource whose id is netClient.getTimeout(), and
        // uploads report through HttpsProgressListener.
        URL url = request.resolveUri().toURL();

        // -1 means no key store resource is set, so the request ends with an event before any
        // client is built.
        if (netClient.getTimeout() == -1) {
            request.notifyEvent("keystore is not set");
            return;
        }
        BasicHttpParams httpParameters = new BasicHttpParams();
        if (request.responseCode != -1) {
            // 设置请求超时
            HttpConnectionParams.setConnectionTimeout(httpParameters,
                    request.responseCode);
            // 设置读取超时
            HttpConnectionParams.setSoTimeout(httpParameters,
                    request.responseCode);

        } else {
            // 设置请求超时
            HttpConnectionParams.setConnectionTimeout(httpParameters,
                    (int) netClient.getConfig().connectionTimeout);
            // 设置读取超时
            HttpConnectionParams.setSoTimeout(httpParameters,
                    (int) netClient.getConfig().readTimeout);

        }
        DefaultHttpClient client = new DefaultHttpClient(httpParameters);

        // 密钥库
        KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // 读取本地服务器证书
        InputStream instream = netClient.context.getResources().openRawResource(netClient.getTimeout());

        try {
            trustStore.load(instream, null);
        } finally {
            // 关闭证书流
            instream.close();
        }

        // 创建SSLSocketFactory实例
        SSLSocketFactory factory = new SSLSocketFactory(trustStore);
        // 校验主机名
        factory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        // 为SchemeRegistry注册SSLSocketFactory实例.
        Scheme sch = new Scheme("https", factory, 443);
        client.getConnectionManager().getSchemeRegistry().register(sch);

        if (cookieStore != null) {
            client.setCookieStore(cookieStore);
        }


        HttpResponse response;

        try {
        // Query building, headers and timeouts work as in sendHttp.
        if (request.retryCount == 0) {// get
            String param = "";
            for (Map.Entry<String, String> entry : request.params.entrySet()) {
                param += ((param.length() == 0 && url.getQuery() == null ? "?" : "&")
                        + URLEncoder.encode(entry.getKey(), "UTF-8") + "=" + URLEncoder.encode(entry.getValue(), "UTF-8"));
            }

            HttpGet httpget = new HttpGet(url.toString() + param);
            if (netClient.getConfig().gzip) {
                httpget.addHeader("Accept-Encoding", "gzip");
            }
            HashMap<String, String> temp_header = request.headers;
            for (String key : temp_header.keySet()) {
                httpget.addHeader(key, temp_header.get(key));
            }

            response = client.execute(httpget);
            handleResponse(request, client, response);

        } else if (request.retryCount == 1) {// post
            HttpPost httpPost = new HttpPost(url.toString());
            if (netClient.getConfig().gzip) {
                httpPost.addHeader("Accept-Encoding", "gzip");
            }
            HashMap<String, String> temp_header = request.headers;
            for (String key : temp_header.keySet()) {
                httpPost.addHeader(key, temp_header.get(key));
            }

            String fileName = "picfile";
            List<NameValuePair> nameValue = new ArrayList<NameValuePair>();
            for (Map.Entry<String, String> entry : request.params.entrySet()) {
                nameValue.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                fileName = ("name".equals(entry.getKey()) ? entry.getValue() : fileName);
            }
            // Upload and body rules match sendHttp; only the progress listener class differs.
            if (request.resolvedUri != null) {//文件上传
                String path;
                if (request.resolvedUri.getAuthority() != null) {
                    path = request.resolvedUri.getAuthority() + request.resolvedUri.getPath();
                } else {
                    path = request.resolvedUri.getPath();
                }
                if (path.startsWith("/")) {
                    path = path.substring(1);
                }
                ContentBody file = new FileBody(new File(path));
                long totalSize = file.getContentLength();
                ProgressMultipartEntity entity = new ProgressMultipartEntity(new HttpsProgressListener(this, request, totalSize));
                // The file part is named by the "name" param, and every param goes as its own part.
                entity.addPart(fileName, file);
                for (NameValuePair param : nameValue) {
                    entity.addPart(param.getName(), new StringBody(param.getValue(), Charset.forName("UTF-8")));
                }
                httpPost.setEntity(entity);
            } else {
                String str_type = request.headers.get(HTTP.CONTENT_TYPE);
                if(str_type != null) {
                    if (str_type.toLowerCase().contains("application/x-www-form-urlencoded")) {
                        httpPost.setEntity(new UrlEncodedFormEntity(nameValue,
                                HTTP.UTF_8));
                    } else if (!str_type.toLowerCase().contains("multipart/form-data")) {
                        httpPost.setEntity(new StringEntity(request.paramsString, HTTP.UTF_8));
                    }
                } else {
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValue,
                            HTTP.UTF_8));
                }
            }
            response = client.execute(httpPost);
            handleResponse(request, client, response);
        } else {
            request.notifyEvent("the method is unsupported");
        }
        } finally {
            client.getConnectionManager().shutdown();
        }


    }

    /**
     * Reads a local file whose path is the resolved URI's authority plus path, with any leading
     * '/' removed. Images are downsampled and re-encoded as JPEG, other files are returned byte
     * for byte, and no cookie is passed.
     */
    final void loadLocalFile(NetRequest request) throws Exception {
        String path;
        if (request.resolveUri().getAuthority() != null) {
            path = request.resolveUri().getAuthority() + request.resolveUri().getPath();
        } else {
            path = request.resolveUri().getPath();
        }
        if (path.startsWith("/")) {
            path = path.substring(1);
        }

        // jpg is matched in any case, but png and jpeg only in lower case; only the suffix is
        // checked, so no dot is needed.
        if (path.toLowerCase().endsWith("jpg") || path.endsWith("png") || path.endsWith("jpeg")) {
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(path));

            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];
            int len;
            try {
                while ((len = bis.read(buffer, 0, buffer.length)) != -1) {
                    baos.write(buffer, 0, len);
                }
            } finally {
                bis.close();
            }
            byte[] responseBody = baos.toByteArray();


            // A sample size of 4 yields a bitmap a quarter as wide and a quarter as high, so a
            // 4000x3000 photo decodes to 1000x750, a sixteenth of the pixels.
            int inSampleSize = 4;

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = inSampleSize;

            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap btp = BitmapFactory.decodeByteArray(responseBody, 0, responseBody.length, options);
            baos = new ByteArrayOutputStream();

            // This branch always returns JPEG at quality 100, so a png source comes back as JPEG
            // bytes.
            btp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            responseBody = baos.toByteArray();

            baos.close();
            request.notifyResponse(responseBody, (String) null);
            netClient.cacheResponse(request,request.resolveUri().toString(), responseBody);
        } else {
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(path));

            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];
            int len;
            while ((len = bis.read(buffer, 0, buffer.length)) != -1) {
                baos.write(buffer, 0, len);
            }
            byte[] responseBody = baos.toByteArray();
            bis.close();
            request.notifyResponse(responseBody, (String) null);
            netClient.cacheResponse(request,request.resolveUri().toString(), responseBody);
        }
    }

    /**
     * Serves file-scheme requests: a path starting with storage is read from the file system, and
     * any other from the app's assets. The bytes go to notifyResponse with no cookie and then to
     * the cache.
     */
    final void loadLocalResource(NetRequest request) throws Exception {
        String path;
        if (request.resolveUri().getAuthority() != null) {
            path = request.resolveUri().getAuthority() + request.resolveUri().getPath();
        } else {
            path = request.resolveUri().getPath();
        }
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        BufferedInputStream bis = null;

        // After the slash is stripped, a URI path like /storage/emulated/0/a.txt becomes
        // storage/emulated/0/a.txt and is opened as a File.
        if (path.startsWith("storage")) {// 如果是sd卡里面的文件
            File file = new File(path);
            InputStream in = new FileInputStream(file);
            bis = new BufferedInputStream(in);
        } else {

            // For png and jpg assets NetClientConfig.resStuff is inserted before the extension, so
            // img/logo.png opens img/logo + resStuff + .png; other names open unchanged. With no
            // dot the whole path counts as the extension, so such a path also opens as it is.
            int index = path.lastIndexOf(".");
            String name = index == -1 ? path : path.substring(0, index);
            String endname = path.substring(path.lastIndexOf(".") + 1);
            if (endname.equals("png") || endname.equals("jpg")) {
                name += NetClientConfig.resStuff + "." + endname;
            } else {
                name = path;
            }
            bis = new BufferedInputStream(netClient.context.getAssets().open(name));
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        byte[] buffer = new byte[1024];
        int len;
        while ((len = bis.read(buffer, 0, buffer.length)) != -1) {
            baos.write(buffer, 0, len);
        }
        byte[] responseBody = baos.toByteArray();
        bis.close();


        request.notifyResponse(responseBody, (String) null);
        netClient.cacheResponse(request,request.resolveUri().toString(), responseBody);

    }


    /**
     * Returns at once; the request runs on a new RequestThread, and its result arrives through the
     * request's notify callbacks on that thread.
     */
    public void process(NetRequest request) {
        TinyLog.i("RequestProcessor", "RequestProcessor:" + request.resolveUri());
        RequestThread requestHandler = new RequestThread(this, request);
        requestHandler.start();
    }

}
