/*
 * Bridges a script-driven page engine to Android. The constructor runs a signature check once per
 * process, and only when it passes does init set up fonts, the network client, the page context
 * and shake detection. Callers then use the instance to open or load pages, run script work on its
 * handler, dial, copy text, and start the camera, gallery or contact picker. Those screens report
 * back through onActivityResult, which the host Activity forwards; it chains crop and compress
 * steps using the options, file paths and path stack stored on the instance, then hands final
 * paths to the ResultListener.
 */
package cn.valbetor.tiny;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.net.NetClient;
import cn.valbetor.tiny.net.NetClientConfig;
import cn.valbetor.tiny.tml.dom.impl.HtmlViewElement;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;
import cn.valbetor.tiny.ui.HtmlView;
import cn.valbetor.tiny.util.Base64;
import cn.valbetor.tiny.util.DensityUtil;
import cn.valbetor.tiny.util.DocumentUriUtil;
import cn.valbetor.tiny.util.FileUtil;
import cn.valbetor.tiny.util.RsaSignUtil;

import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Stack;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public final class Tiny {
	public static final String TAG = "Tiny";
	
	private final Context context;
	/**
	 * Created in init only when a rootView was given; page methods such as open, didAppear and
	 * webViewGoBack go through it.
	 */
	TinyContext tinyContext;
	/**
	 * Static and shared by every instance: maps a font name (the asset file name up to its first
	 * dot) to its Typeface, so fonts load once per process.
	 */
	public  static HashMap fontFaces = new HashMap();
	public static String EX_VERSION;
	private static HashSet scriptEmbedClasses = new HashSet();
	/** 
	 * window嵌入js的类集合
	 */
	private static HashSet windowEmbedClasses = new HashSet();
	
	/**
	 * Stays null until initV8 is called.
	 */
	public static TinyV8RuntimePool V8Pool;
	
	public static List debugLogs = new ArrayList();
	
	public static Stack frameThreadLocal = new Stack();
	
	private ViewGroup rootView;
	private ShakeDetector shakeListener;
	private NetClientConfig config;
	private NetClient netClient;

	/** 拍照保存的地址路径+文件名 */
	private String cameraFile;
	/** 相册选取或拍照后，裁切图片保存的地址路径+文件名 */
	private String cropFile;
	private String photoFile;
	
	/**
	 * Twin handles of the option objects passed to camera and photo, kept so onActivityResult can
	 * still read crop, quality and format settings after the script call has returned.
	 */
	private V8Object cameraOption;
	private V8Object photoOption;
	private LocalStorage localStorage;
	private TinyConfig tinyConfig;
	private BackListener backListener;
	private ResultListener resultListener;
	
	/**
	 * Request codes sent with startActivityForResult and matched in onActivityResult; any other
	 * code goes to the default branch, which passes the raw Intent to the listener.
	 */
	public static final int REQUEST_CODE_CAMERA = 1000;
	public static final int REQUEST_CODE_PHOTO = 1001;
	public static final int REQUEST_CODE_CAMERA_CROP = 1002;
	public static final int REQUEST_CODE_PHOTO_CROP = 1003;
	public static final int REQUEST_CODE_PHOTO_CROP_NOT_FINISH = 1004;
	public static final int REQUEST_CODE_PICK_CONTACT = 1005;
	
	/**
	 * Bound to the Looper of the thread that built this instance; executeScript, callFunction and
	 * close post their tasks to it.
	 */
	private Handler handler;
	
	Dialog ownerDialog;
	
	/** 优化多选裁切，用栈保存队列 */
	private Stack<String> pathStack = new Stack<>();
	/** 裁切完成的文件列表*/
	private List<String> cropFileList = new ArrayList<String>();
	public String tmlId;
	/** 特殊算法，激活码，验证*/
	public static boolean pass=false;
	/**
	 * Static, so checkSecret runs for the first instance only and later instances reuse the stored
	 * pass result.
	 */
	public static boolean checkAuth = false;
	
	/**
	 * A null tinyConfig is replaced by defaults. It must run on a thread that has a Looper,
	 * because the handler is built from Looper.myLooper().
	 */
	public Tiny(Context context, ViewGroup rootView, TinyConfig tinyConfig) {
		this.context = context;
		this.rootView = rootView;
		this.tinyConfig = tinyConfig;
		if(this.tinyConfig==null){
			this.tinyConfig = new TinyConfig();
		}
		
		// Stored in a static field of NetClientConfig, so the density applies to every client
		// created afterwards.
		NetClientConfig.densityDpi = context.getResources().getDisplayMetrics().densityDpi;
		TinyLog.i(TAG, "densityDpi:"+context.getResources().getDisplayMetrics().densityDpi);
		TinyLog.i(TAG, "widthPixels:"+context.getResources().getDisplayMetrics().widthPixels);
		TinyLog.i(TAG, "density:"+context.getResources().getDisplayMetrics().density);
		
		handler = new Handler(Looper.myLooper());
		
		// 验证，只验证一次 
		if(!checkAuth){
			pass = checkSecret(this.context);
			
		}
		// When the check fails, init is skipped: netClient, tinyContext, localStorage and
		// shakeListener all stay null.
		if(pass){
			init();
		}else{
			System.err.println("");
		}
		

	}
	
	/**
	 * Reads the app label and package name, then loads appKey and appSecret from the asset
	 * tiny_auth.properties. The plain string is package name + Base64 of the label + device type
	 * from DensityUtil.isPad + appKey; its Base64 form is checked with RsaSignUtil.verify against
	 * appSecret. A missing asset or any other exception is printed and gives false. checkAuth is
	 * set first, so even a failing check is not repeated.
	 */
	public static boolean checkSecret(Context context){
		checkAuth = true;
		try {
			String packageName = context.getPackageName();
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);  
			ApplicationInfo applicationInfo = packageInfo.applicationInfo;
			
			CharSequence application_name = context.getPackageManager().getApplicationLabel(applicationInfo);   
			
			String appName = (String) application_name;
			String appNameBase64 = Base64.encode(appName.getBytes()); 
			String type =  DensityUtil.isPad(context);	 
			System.out.println("package:"+packageName);
			System.out.println(""+appName);
			System.out.println(""+appNameBase64);
			System.out.println("type:"+type);
			
			// The package name and label are compared here before any property file is read; a
			// match returns true directly.
			if("".equals(appName) && "com.kyhotel.activity".equals(packageName)){
				return  true;
			}else{
				
				Properties prop = new Properties();
				InputStream in = context.getAssets().open("tiny_auth.properties");
				prop.load(in);
				in.close();
				String appKey = prop.getProperty("appKey");
				String appSecret = prop.getProperty("appSecret");
				
				System.out.println("appkey:"+appKey);
				System.out.println("appSecret:"+(appSecret!=null?"***":null));
				
				String plain = packageName+appNameBase64+type+appKey+"";
				String encrypt = Base64.encode(plain.getBytes());
				boolean verify = RsaSignUtil.verify(encrypt, "", appSecret);
				
				System.out.println(""+verify);
				
				return verify;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		return false;
	}
	
	public static void initV8(){
		V8Pool = new TinyV8RuntimePool();
	}
	
	/**
	 * Called only from the constructor and only after a passed check; its order matters because
	 * TinyContext needs the started netClient.
	 */
	private void init() {
		this.localStorage = LocalStorage.getInstance(context);
		// 清理资源更新的文件/目录
		try {
			SharedPreferences sp_app = context.getSharedPreferences("LocalStorage", Context.MODE_PRIVATE);
			int lastVersionCode = sp_app.getInt("app_version_code_tiny", -1);

			PackageInfo pInfo =context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			int versionCode = pInfo.versionCode;
			
			TinyLog.i(TAG, "app code:"+versionCode+", last app code:"+lastVersionCode);
			
			// The stored code defaults to -1, so on first launch any version code is greater and
			// the external Documents folder is emptied; after an upgrade, say from 5 to 6, it is
			// emptied again, but not on a reinstall of the same code.
			if(versionCode>lastVersionCode){
				File rootFile = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
				if(rootFile!=null && rootFile.exists()){
					FileUtil.delete(rootFile, true);
					TinyLog.i(TAG, "清理资源更新的文件/版本...");
				}
			}
			
			// The current code is written even when nothing was deleted, so the next launch with
			// the same version skips the cleanup.
			SharedPreferences.Editor editor = sp_app.edit();
			editor.putInt("app_version_code_tiny", versionCode);
			editor.commit();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		config = new NetClientConfig();
		if(TinyConfig.externalFonts){
			try {
				String folder = "system/fonts";
	            String[] subDirectories = context.getAssets().list(folder);
	            for (int i = 0; i < subDirectories.length; i++) {
	            	// Keys by the text before the first dot, so "Roboto.ttf" becomes "Roboto"; a
	            	// name already in the static map is not loaded again.
	            	String fontName = subDirectories[i].split("\\.")[0];
	            	if(!fontFaces.containsKey(fontName)){
	            		Typeface tf= Typeface.createFromAsset(context.getAssets(),folder+"/"+subDirectories[i]);
	            		fontFaces.put(fontName, tf);
	            	}
	            }
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The singleNetClient flag picks between the process-wide NetClient from getInstance and a
		// client owned by this instance; a keystoreId of -1 leaves the keystore unset.
		if(tinyConfig.singleNetClient){
			netClient = NetClient.getInstance(context, config);
			if(tinyConfig.keystoreId!=-1)
				netClient.setKeystore(tinyConfig.keystoreId);
			netClient.start();
		}else{
			netClient = new NetClient(context, config);
			if(tinyConfig.keystoreId!=-1)
				netClient.setKeystore(tinyConfig.keystoreId);
			netClient.start();
		}
		
		// Without a rootView there is no TinyContext, so load, turboLoad and the page methods have
		// nothing to act on.
		if(rootView!=null){
			tinyContext = new TinyContext(rootView, netClient, context, this);
		}
		shakeListener = new ShakeDetector(context);
		shakeListener.setShakeListener(new ShakeEventDispatcher(this));
	}
	
	/**
	 * 按指定宽高打开一个tml页面，宽高可以是像素或百分比
	 * @param path
	 * @param widthStr
	 * @param heightStr
	 */
	public void open(String path,  final String widthStr, final String heightStr){
		// A value ending in "%" is taken as a share of the visible window frame: "50%" on a frame
		// 1080 wide gives 0.5 × 1080 = 540 px, and its flag is set to false. Any other value is
		// parsed as plain pixels. The "%" must be the last character, because only the last
		// character is dropped. Parse errors and URI errors are caught and printed.
		TinyContext ct = tinyContext;
		try {
			if(ct!=null){
				Rect rect = new Rect();
				tinyContext.getRootPanel().getWindowVisibleDisplayFrame(rect);
				
				float width = 0;
				float height = 0;
				
				boolean isWidthPx = true;
				boolean isHeightPx = true;
				if(widthStr.indexOf("%")!=-1){
					isWidthPx = false;
					width = Float.parseFloat(widthStr.substring(0,widthStr.length()-1))/100f * rect.width();
				}else{
					width = Float.parseFloat(widthStr);
				}
				
				if(heightStr.indexOf("%")!=-1){
					isHeightPx = false;
					height = Float.parseFloat(heightStr.substring(0,heightStr.length()-1))/100f * rect.height();
				}else{
					height = Float.parseFloat(heightStr);
				}
				
				ct.open(new URI(path), (int)width, (int)height, isWidthPx, isHeightPx);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public ShakeDetector getShakeListener(){
		return shakeListener;
	}

	/**
	 * Navigates in the current frame ("self") only when the static check passed and a rootView
	 * exists; otherwise it only prints to stderr.
	 */
	public void load(URL url) {
		TinyLog.i(TAG, "load:"+url);
		if(pass){
			if(rootView!=null){
				tinyContext.navigate(null, url, "self");
			}
		}else{
			System.err.println("");
		}
		
		
	}
	
	/**
	 * turbo load
	 * @param url
	 */
	public void turboLoad(URL url) {
		// Uses the turbo navigation path of TinyContext; it still needs a rootView, because
		// tinyContext is created only when one exists.
		if(rootView!=null){
			tinyContext.turboCreateNavigate(null, url, "self");
		}
	}

	/**
	 * script can call this method, means did appear
	 */
	public void didAppear(){
		// Tells the current document's root element that the page has appeared. If tinyContext is
		// null, the exception is caught and printed.
		try {
			if(tinyContext.getCurDocument()!=null){
				TmlElement ele = (TmlElement) tinyContext.getCurDocument().getDocumentElement();
				ele.onDidAppear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The shake detector is unregistered and nulled, so a second call skips that step; a failed
	 * unregister keeps the reference.
	 */
	public void destory(){
		if(tinyContext!=null)
			tinyContext.destory();
		if(shakeListener!=null){
			try {
				shakeListener.unregister();
				shakeListener = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The code runs later on the handler's thread rather than on the caller's thread; setHandler
	 * changes which thread that is.
	 */
	public void executeScript(final String code){
		this.getHandler().post(new ExecuteScriptTask(this,code));
	}
	
	/**
	 * Both class sets are static, so classes registered here apply to every instance created
	 * afterwards.
	 */
	public static void defineScriptEmbedClass(Class clazz){
		scriptEmbedClasses.add(clazz);
	}
	
	public static void defineWindowEmbedClass(Class clazz){
		windowEmbedClasses.add(clazz);
	}
	
	public static HashSet getScriptEmbedClasses() {
		return scriptEmbedClasses;
	}
	
	public static HashSet getWindowEmbedClasses(){
		return windowEmbedClasses;
	}

	public void setBackListener(BackListener listener) {
		this.backListener = listener;
	}

	public void back(String path) {
		if(this.backListener!=null){
			backListener.onBack(path);
		}
	}
	
	/**
	 * Copies the option as a twin and builds a timestamped path under the external cache "tiny"
	 * folder. The same name is stored in cameraFile and passed both as EXTRA_OUTPUT and as
	 * fileName/filePath extras for CameraActivity. The result comes back as REQUEST_CODE_CAMERA.
	 * The context must be an Activity, because of the cast.
	 */
	public void camera(Object option){
		if(option!=null){
			cameraOption = ((V8Object)option).twin();			
		}else{
			cameraOption = null;
		}
		TinyLog.i(TAG, "cameraOption:"+cameraOption);
		Intent intent = new Intent(context,CameraActivity.class);
		File cacheFile = new File(context.getExternalCacheDir(), "tiny");
		if(!cacheFile.exists())
			cacheFile.mkdirs();
		long currentTimeMillis = System.currentTimeMillis();
		File cropFileDest = new File(cacheFile.getAbsolutePath()+"/camera"+currentTimeMillis+".jpg");
		cameraFile = cacheFile.getAbsolutePath()+"/camera"+currentTimeMillis+".jpg";
		
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFileDest));
		intent.putExtra("fileName", "camera"+currentTimeMillis+".jpg");
		intent.putExtra("filePath", cacheFile.getAbsolutePath());
		if(this.context!=null)
			((Activity)context).startActivityForResult(intent,REQUEST_CODE_CAMERA);
	}
	
	/**
	 * Reads "mutiSelect" for multi mode (1) and "maxSelect" for the limit, which defaults to 1,
	 * and hides the in-picker camera. The chosen paths come back in the "select_result" extra
	 * under REQUEST_CODE_PHOTO.
	 */
	public void photo(Object option){
		if(option!=null){
			photoOption = ((V8Object)option).twin();
		}else{
			photoOption = null;
		}
		if(this.context!=null){
			Intent intent = new Intent(context,MultiImageSelectorActivity.class);
			
			// 选择模式：1 多选，0 单选
			int mode = 0;
			if(photoOption!=null && photoOption.contains("mutiSelect") && photoOption.getBoolean("mutiSelect")){
					mode = 1;
			}
			if(mode==1){
				intent.putExtra("select_count_mode", 1);
			}else{
				intent.putExtra("select_count_mode", 0);
			}
			int maxSelect = 1;
			if(photoOption!=null && photoOption.contains("maxSelect")){
				maxSelect = photoOption.getInteger("maxSelect");
			}
			intent.putExtra("show_camera", false);
			intent.putExtra("max_select_count", maxSelect);
	        
			startActivityForResult(intent,REQUEST_CODE_PHOTO);
		}
	}

	public void phone(String phoneNumber) {

		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
		
		if(this.context!=null)
			context.startActivity(intent);

	}
	
	/**
	 * The picked contact comes back under REQUEST_CODE_PICK_CONTACT; onActivityResult has no
	 * branch for it, so the default branch passes the raw Intent to the listener.
	 */
	public void pickContact(){
		
	    Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);  
	    
	    startActivityForResult(i, REQUEST_CODE_PICK_CONTACT);  
	}
	
	/**
	 * Used on camera shots that are not cropped. The first decode sets inJustDecodeBounds, so it
	 * fills only outWidth/outHeight and leaves btt null. Only an EXIF rotation of 90, 180 or 270
	 * sets orientationDegree; any other flag leaves -1, meaning no turn.
	 */
	private void uncropImage(Object option, String path){
		if(option!=null){
			V8Object opt = (V8Object)option;
			boolean scale = false;// 是否缩放
			if(opt.contains("scale")){
				scale = opt.getBoolean("scale");
			}
			int quality = 100;// 质量 保存图片的
			if(opt.contains("quality")){
				quality = opt.getInteger("quality");
			}
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			Bitmap btt =BitmapFactory.decodeFile(path, options);
			
			int orientationDegree = -1;
			try {
				ExifInterface exif = new ExifInterface(path);
				int orientationFlag = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
				switch (orientationFlag) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					orientationDegree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					orientationDegree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					orientationDegree = 270;
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}        
			
			int owidth = options.outWidth;
			int oheight = options.outHeight;
			TinyLog.i("Tiny", "owidth:"+owidth+""+oheight);

			int width = -1;// 生成的图片尺寸，当且仅当 scale 是 true 时才有效
			int height = -1;// 生成的图片尺寸，当且仅当 scale 是 true 时才有效
			
			if(opt.contains("width")){
				width = opt.getInteger("width");
			}
			if(opt.contains("height")){
				height = opt.getInteger("height");
			}
			
			// The larger of width and height becomes the bound. Example: a 4000×3000 shot with
			// width 1000 gives inSampleSize 4000/1000 = 4, which decodes about 1000×750. Because
			// 1000 is not above the bound, no matrix scale follows. The rotation is applied after
			// the scaling.
			if(scale){
				if(width<=height){
					width = height;
				}
				int cal = owidth>oheight?owidth:oheight;
				
				options.inJustDecodeBounds = false;
				options.inSampleSize = cal/width<1?1:cal/width;
				
				btt =BitmapFactory.decodeFile(path, options);
				int wid = btt.getWidth();
				int hei = btt.getHeight();
				
				TinyLog.i("Tiny", ""+wid+""+hei+" inSampleSize:"+options.inSampleSize);
				
				if(wid>=hei){
					if(wid>width){
						float scaleWidth = ((float) width /wid);
						// 取得想要缩放的matrix參數
						Matrix matrix = new Matrix();
						matrix.postScale(scaleWidth, scaleWidth);
						btt = Bitmap.createBitmap(btt, 0, 0, wid, hei, matrix, true);					}
				}else{
					if(hei>width){
						float scaleHeight = ((float) width / hei);
						// 取得想要缩放的matrix參數
						Matrix matrix = new Matrix();
						matrix.postScale(scaleHeight, scaleHeight);
						btt = Bitmap.createBitmap(btt, 0, 0, wid, hei, matrix, true);					}
				}
				
				if(orientationDegree!=-1){
					Matrix m = new Matrix();//创建操作图片用的 Matrix 对象   
					
					m.postRotate(orientationDegree);//执行图片的旋转
	
					btt = Bitmap.createBitmap(btt, 0, 0, btt.getWidth(), btt.getHeight(), m, true);//创建并返回旋转后的位图对象 
				}

				
				TinyLog.i("Tiny", ""+btt.getWidth()+""+btt.getHeight()+" inSampleSize:"+options.inSampleSize);
			}
			
			// A scaled or rotated bitmap is written back even at quality 100.
			if(scale || quality<100){
				try {
					// 未缩放时只读取了尺寸，需要完整解码
					if(btt==null)
						btt = BitmapFactory.decodeFile(path);
					// The file loses its orientation tag, so an unscaled picture is turned as the
					// scaled path turns it.
					if(!scale && orientationDegree!=-1){
						Matrix m = new Matrix();
						m.postRotate(orientationDegree);
						btt = Bitmap.createBitmap(btt, 0, 0, btt.getWidth(), btt.getHeight(), m, true);
					}
					FileOutputStream fos = new FileOutputStream(path);
					Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
					if(opt.contains("format")){
						String strformat = (String)opt.get("format");
						
						if(strformat.toLowerCase().equals("jpeg") || strformat.toLowerCase().equals("jpg"))
							format = Bitmap.CompressFormat.JPEG;

						if(strformat.toLowerCase().equals("png"))
							format = Bitmap.CompressFormat.PNG;
					}
					btt.compress(format, quality, fos);
					btt.recycle();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}
	}
	
	/**
	 * Runs only when the option has a quality. It decodes and overwrites the file named by the
	 * cropFile field, which onActivityResult calls right after a crop returns, so it acts on the
	 * image just cropped.
	 */
	private void compreesImage(Object option, String path){
		if(option!=null){
			V8Object opt = (V8Object)option;
			if(opt.contains("quality")){
				
				try {
					// 压缩 并保存
					int quality = opt.getInteger("quality");
					Bitmap btt =BitmapFactory.decodeFile(cropFile);
					FileOutputStream fos = new FileOutputStream(cropFile);
					Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
					if(opt.contains("format")){
						String strformat = (String) opt.get("format");
						
						if(strformat.toLowerCase().equals("jpeg") || strformat.toLowerCase().equals("jpg"))
							format = Bitmap.CompressFormat.JPEG;

						if(strformat.toLowerCase().equals("png"))
							format = Bitmap.CompressFormat.PNG;
					}
					btt.compress(format, quality, fos);
					btt.recycle();
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Starts the crop action. Width and height set both the output size and the aspect ratio, and
	 * the scale extras are added only when scale is true. Each call makes a new timestamped crop
	 * file, stores it in cropFile and appends it to cropFileList, which the multi-crop chain
	 * returns at the end.
	 */
	private void cropImage(Object option, Uri inuri, int code){
		
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(inuri, "image/*");
		if(option!=null){
			V8Object opt = (V8Object)option;
			if(opt.contains("crop")){
				intent.putExtra("crop", opt.getBoolean("crop")+""); 
				intent.putExtra("noFaceDetection", opt.getBoolean("crop"));
			}
			if(opt.contains("width")){
				intent.putExtra("outputX", opt.getInteger("width")); 
				intent.putExtra("aspectX", opt.getInteger("width")); 
			}
			if(opt.contains("height")){
				intent.putExtra("outputY", opt.getInteger("height")); 
				intent.putExtra("aspectY", opt.getInteger("height")); 
			}
			if(opt.contains("scale") && (Boolean)opt.get("scale")){
				intent.putExtra("scale", opt.getBoolean("scale")); 
				intent.putExtra("scaleUpIfNeeded", opt.getBoolean("scale")); 
			}
		}
		
			//创建files对象，保存截切后图像的路径
		File cacheFile = new File(context.getExternalCacheDir(), "tiny");
		if(!cacheFile.exists())
			cacheFile.mkdirs();
		long currentTimeMillis = System.currentTimeMillis();
		File cropFileDest = new File(cacheFile.getAbsolutePath()+"/crop"+currentTimeMillis+".jpg");
		cropFile = cacheFile.getAbsolutePath()+"/crop"+currentTimeMillis+".jpg";
		cropFileList.add(cropFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFileDest));
		((Activity)context).startActivityForResult(intent,code);
	}
	
	@SuppressLint("NewApi")
	private static  String getAbsoluteImagePath(Context context, Uri uri) {
		String imagePath = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
			// An id such as "primary:DCIM/a.jpg" becomes the external storage directory +
			// "/DCIM/a.jpg"; volumes other than primary leave the path null.
			if (DocumentUriUtil.isExternalStorageDocument(uri)) {
				// 如果是document类型的Uri，则通过document id来进行处理
				String documentId = DocumentsContract.getDocumentId(uri);
				String[] split = documentId.split(":");
				if ("primary".equalsIgnoreCase(split[0])) {
					imagePath = Environment.getExternalStorageDirectory()+ "/" + split[1];
				}
			} else if (DocumentUriUtil.isDownloadsDocument(uri)) {
				// 如果是downloads类型的Uri，则获取到downloads的id处理
				String documentId = DocumentsContract.getDocumentId(uri);
				Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(documentId));
				imagePath = DocumentUriUtil.getDataColumn(context, contentUri, null, null);
			} else if (DocumentUriUtil.isMediaDocument(uri)) {
				// 如果是media类型的Uri，则获取到document id的处理
				String documentId = DocumentsContract
						.getDocumentId(uri);
				// An id such as "image:42" selects the Images table and passes "42" as the query
				// argument.
				String[] split = documentId.split(":");
				String type = split[0];
				Uri mediaUri = null;
				if ("image".equals(type)) {
					mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(type)) {
					mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(type)) {
					mediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				String whereClause = "";
				String[] whereArgs = new String[] { split[1] };
				imagePath = DocumentUriUtil.getDataColumn(context, mediaUri, whereClause, whereArgs);
			}
		} else if ("content".equalsIgnoreCase(uri.getScheme())) {
			// 如果是content类型的Uri
			// 判断是否是GooglePhotos类型
			if (DocumentUriUtil.isGooglePhotosUri(uri)) {
				// For Google Photos content Uris, the last path segment is returned as the path.
				imagePath = uri.getLastPathSegment();
			} else {
				imagePath = DocumentUriUtil.getDataColumn(context, uri, null, null);
			}
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			// 如果是file类型的Uri，直接获取图片路径即可
			imagePath = uri.getPath();
		}
		return imagePath;
	}

	public void copyToPasteboard(String content){
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(content);
	}

	public void closeKeyBoard() {
		InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);  
		// Hides the keyboard using the rootView window token, so it needs a rootView.
		inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
	}
	
	public void openKeyBoard() {
		InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE); 
		// The keyboard is shown only when a view inside rootView has focus.
		if(rootView.findFocus()!=null)
			inputMethodManager.showSoftInput(rootView.findFocus(), 2);
	}
	
	/**
	 * 关闭弹出框
	 */
	public void close() {
		// The dismiss is posted to the handler rather than done directly; nothing happens when no
		// owner dialog was set.
		if(ownerDialog!=null){
			handler.post(new DismissOwnerDialogTask(this));
		}
	}
	
	/**
	 * Looks only at the first webview element of the current document, and steps back only when
	 * that element has canGoBack="true" and its HtmlView has history. It returns true only when it
	 * actually went back; errors are printed and give false.
	 */
	public boolean webViewGoBack(){
		boolean ret = false;
		try {
			List list = tinyContext.getCurDocument().getElementsByTagName("webview");
			if(list!=null && list.size()>0){
				HtmlViewElement htmlViewElement = (HtmlViewElement) list.get(0);
				String attribute = htmlViewElement.getAttribute("canGoBack");
				if(attribute!=null && "true".equals(attribute)){
					HtmlView htmlView = (HtmlView) htmlViewElement.getRenderable();
					if(htmlView.canGoBack()){
						htmlView.goBack();
						ret = true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public void callFunction(V8Function function, Object[] params){
		this.getHandler().post(new CallFunctionTask(this, params, function));
	}
	
	/**
	 * 设置返回的结果监听，主要用于原生，打开新的activity，对于activity 的 onActivityResult的方法，可以再有当前监听处理
	 * 
	 * @param callback
	 */
	public void setResultListener(ResultListener callback){
		// A null callback is ignored, so once set, a listener can be replaced but not cleared
		// here.
		if(callback!=null){
			this.resultListener = callback;
		}
	}
	
	/**
	 * native 内部的一些activity返回事件分发
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		TinyLog.i(TAG, "onActivityResult:"+requestCode+" "+resultCode+" "+data);
		// A cancelled or failed result skips every crop step and passes the raw Intent to the
		// listener.
		if(resultCode==Activity.RESULT_OK){
			boolean crop = false;
			// 相册选取，裁切结果返回，路径从程序本身取，统一存储 
			switch (requestCode) {
			case REQUEST_CODE_CAMERA:
				// 相机结果返回，裁切流程
				if(cameraOption!=null && cameraOption.contains("crop")){
					crop = (Boolean)cameraOption.get("crop");
				}
				if(crop){
					// 是否裁切，并且压缩
					cropImage(cameraOption, Uri.fromFile(new File(cameraFile)),REQUEST_CODE_CAMERA_CROP);
					
				}else{
					// 不裁切 直接调用
					if(resultListener!=null){
						String res = ""+cameraFile;// 保存本地
						
						uncropImage(cameraOption, cameraFile);
						
						resultListener.onResult(requestCode, resultCode, res);
					}
				}
				break;
			case REQUEST_CODE_PHOTO:
				crop = false;
				if(photoOption!=null && photoOption.contains("crop")){
					crop = (Boolean)photoOption.get("crop");
				}
				// Entry 0 is read before any size check, so the picker must return at least one
				// path.
				List<String> path_list = data.getStringArrayListExtra("select_result");
				String pathStr = path_list.get(0);
				
				// With crop on and several paths, all are pushed and one is popped per crop round.
				// Selecting A, B, C crops C, then B, then A, so cropFileList ends up as [crop_C,
				// crop_B, crop_A].
				if(crop){
					//选择的图片需要裁切操作
					if(path_list.size()>1){
						// 多图裁切，栈支持
						pathStack.clear();
						cropFileList.clear();
						
						for(int i=0;i<path_list.size();i++){
							pathStack.push(path_list.get(i));
						}
						String string = pathStack.pop();
						cropImage(photoOption, Uri.fromFile(new File(string)), REQUEST_CODE_PHOTO_CROP_NOT_FINISH);
					}else{
						cropImage(photoOption, Uri.fromFile(new File(pathStr)), REQUEST_CODE_PHOTO_CROP);
					}
				}else{
					// 不裁切直接调用
					if(resultListener!=null){
						String res = "local://" + pathStr;// 保存本地
						
						if(path_list.size()>1){
							resultListener.onResult(requestCode, resultCode, path_list);
						}else{
							resultListener.onResult(requestCode, resultCode, res);
						}
					}
				}
				break;
			case REQUEST_CODE_CAMERA_CROP:
				// 裁切结果返回，调用自身
				if(resultListener!=null){
					String res = ""+cropFile;// 保存到本地 

					compreesImage(cameraOption, cropFile);
					
					resultListener.onResult(requestCode, resultCode, res);
				}
				break;
			case REQUEST_CODE_PHOTO_CROP:
				// 裁切结果返回，调用自身
				if(resultListener!=null){
					String res = ""+cropFile;// 保存到本地
					
					compreesImage(photoOption, cropFile);
					
					resultListener.onResult(requestCode, resultCode, res);
				}
				break;
			// Each round first compresses the crop that just finished. It then either starts the
			// next crop from the stack or, once the stack is empty, sends a copy of cropFileList
			// under REQUEST_CODE_PHOTO_CROP.
			case REQUEST_CODE_PHOTO_CROP_NOT_FINISH:
				if(resultListener!=null){
					// 走到一步，上一个已经裁切完成
					compreesImage(photoOption, cropFile);
					if(pathStack.isEmpty()){
						List<String> res = new ArrayList<String>();
						for(int i=0;i<cropFileList.size();i++){
							res.add(cropFileList.get(i));
						}
						resultListener.onResult(REQUEST_CODE_PHOTO_CROP, resultCode, res);
					}else{
						String string = pathStack.pop();
						cropImage(photoOption, Uri.fromFile(new File(string)), REQUEST_CODE_PHOTO_CROP_NOT_FINISH);
					}
				}
				break;

			default:
				if(resultListener!=null){
					// 不裁切直接调用
					resultListener.onResult(requestCode, resultCode, data);
				}
				break;
			}
		}else{
			if(resultListener!=null)
				resultListener.onResult(requestCode, resultCode, data);
		}
	}

	public Context getContext() {
		return context;
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setOwnerDialog(Dialog ownerDialog) {
		this.ownerDialog = ownerDialog;
	}

	public Dialog getOwnerDialog() {
		return ownerDialog;
	}
	
	public LocalStorage getLocalStorage(){
		return localStorage;
	}
	
	/**
	 * Both setters are no-ops until init has created tinyContext.
	 */
	public void setStateListener(StateListener requestInterceptor){
		if(tinyContext!=null)
			tinyContext.setStateListener(requestInterceptor);
	}
	
	public void setRequestInterceptor(RequestInterceptor requestInterceptor){
		if(tinyContext!=null)
			tinyContext.setRequestInterceptor(requestInterceptor);
	}
	public TinyConfig getTinyConfig() {
		return tinyConfig;
	}
	
	/**
	 * When no app can handle the Intent, the exception is caught and the configured
	 * ActivityNotFound_MSG is shown as a short toast.
	 */
	public void startActivity(Intent intent){
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(context, tinyConfig.ActivityNotFound_MSG, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * The context must be an Activity; unlike startActivity, a missing handler is not caught here.
	 */
	public void startActivityForResult(Intent intent, int requestCode){
		((Activity)context).startActivityForResult(intent, requestCode);
	}
}
