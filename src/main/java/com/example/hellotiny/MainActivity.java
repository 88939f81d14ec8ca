/*
 * Hosts the app's script-driven pages in one activity and bridges them to Android services.
 * onCreate starts the shared message manager, sets up push registration and handlers, installs a
 * back-press listener, prepares the V8 pool and embed classes, and then either loads the home page
 * or starts the IDE debug link. Clicking a push notification becomes a message sent through
 * postNotification. "download" messages received in onMessage are passed to the system
 * DownloadManager. Back presses go to the page navigator first and end in a two-press exit.
 */
package com.example.hellotiny;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.valbetor.elink.user.android.R;
import cn.valbetor.tiny.LocalStorage;
import cn.valbetor.tiny.Tiny;
import cn.valbetor.tiny.TinyConfig;
import cn.valbetor.tiny.frame.BackPressedListener;
import cn.valbetor.tiny.frame.TinyFrame;
import cn.valbetor.tiny.frame.debug.TinyDebug;
import cn.valbetor.tiny.message.MessageManager;
import cn.valbetor.tiny.message.MessageReceiver;

import com.umeng.common.message.Log;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.UmengRegistrar;
import com.umeng.message.entity.UMessage;

import java.net.MalformedURLException;
import java.net.URL;

public class MainActivity extends Activity implements MessageReceiver {

	/**
	 * Shared singleton: the receiver added in onCreate is removed again in onDestroy.
	 */
	private MessageManager mm = MessageManager.getInstance();

	/**
	 * Start page loaded by tinyFrame when IDE debugging is off; a malformed value only prints a
	 * stack trace and leaves the frame without a page.
	 */
	String homeURL = "file:///tabBar.xml";

	private TinyFrame tinyFrame;
	private TinyDebug tinyDebug;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mm.addReceiver(this);
		mm.start();


		// 启动并开始注册
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();//注册
		mPushAgent.enable();
		PushAgent.getInstance(this).onAppStart();
		// 获取设备token
		device_token = UmengRegistrar.getRegistrationId(this);
		// The token is stored at once so pages can read it; the registration callback below
		// overwrites it with the id it reports.
		LocalStorage.getInstance(this).saveString("deviceToken", device_token, true);
		Log.d("zp","device_token  "+device_token);
		//获取tempDeviceToken在注册成功的回调中。
		mPushAgent.enable(new IUmengRegisterCallback() {
			@Override
			public void onRegistered(final String registrationId) {
				// new Handler() takes the looper of the thread running the callback, so the store
				// runs later on that thread instead of inside the callback.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						device_token = registrationId;
						LocalStorage.getInstance(MainActivity.this).saveString("deviceToken", device_token, true);
						Log.d("zp", "device_token  " + registrationId);
					}
				});
			}
		});




		UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler(){
			@Override
			public void launchApp(Context context, UMessage msg) {
				super.launchApp(context, msg);
				// Forwards the notification's newsDetail extra to pages as a "UMPush" message; if
				// the key is absent, get returns null and the message content is null.
				postNotification("UMPush", msg.extra.get("newsDetail"));
			}

			@Override
			public void openActivity(Context context, UMessage msg) {
				super.openActivity(context, msg);
			}

			@Override
			public void openUrl(Context context, UMessage msg) {
				super.openUrl(context, msg);
			}

			@Override
			public void dealWithCustomAction(Context context, UMessage msg) {
				super.dealWithCustomAction(context,msg);

			}

			@Override
			public void dismissNotification(Context context, UMessage msg) {
				super.dismissNotification(context, msg);
			}

			@Override
			public void handleMessage(Context context, UMessage msg) {
				super.handleMessage(context, msg);
			}

			@Override
			public void autoUpdate(Context context, UMessage msg) {
				super.autoUpdate(context, msg);
			}


		};

			mPushAgent.setNotificationClickHandler(notificationClickHandler);

		//自定义消息处理类UmengMessageHandler并重写dealWithCustomMessage方法，把要执行的UI操作放入到run代码块中
		UmengMessageHandler messageHandler = new UmengMessageHandler() {
			@Override
			public void dealWithCustomMessage(final Context context, final UMessage msg) {
				// Posting to the main looper runs the tracking call and the Toast on the UI
				// thread, whatever thread delivered the message.
				new Handler(getMainLooper())
						.post(new Runnable() {
							@Override
							public void run() {
								boolean isClickOrDismissed = true;
								if (isClickOrDismissed) {
									//自定义消息的点击统计
									UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
								} else {
									//自定义消息的忽略统计
									UTrack.getInstance(getApplicationContext()).trackMsgDismissed(msg);
								}
								Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
							}
						});
			}
		};
		   //设置消息处理
					mPushAgent.		setMessageHandler(messageHandler);

		// The listener is kept both in the static TinyFrame field and in this instance field, so
		// onDestroy can tell whether it is still the one installed.
		TinyFrame.backPressedListener = backPressedListener = new BackPressedListener() {
			@Override
			public boolean onBeforeBackPressed(URL source) {
				boolean flag = false;
				// Groups are tested in order by substring of the top page URL. For example, a URL
				// containing F_commitOrder.tml runs backToDoSth() on the top page and returns
				// true, so onBackPressed skips its pop and the page script decides what happens.
				if (source.toString().contains("F_airMilesExchangeSuccess.tml") ||
						source.toString().contains("F_electronicCouponsExchangeSuccess.tml") ||
						source.toString().contains("F_materialGiftExchangeSuccess.tml")){
					String script = "backForCustom()";
					TinyFrame.executeScriptToTop(script);
					flag = true;
				} else if (source.toString().contains("F_commitOrder.tml") ||
						source.toString().contains("F_discount.tml") ||
						source.toString().contains("F_materialGiftExchange.tml") ||
						source.toString().contains("F_airMilesExchange.tml") ||
						source.toString().contains("F_travelWriteOrder.tml") ||
						source.toString().contains("F_writeOrder.tml") ||
						source.toString().contains("F_writeOrderJifenPay.tml")){
					String script = "backToDoSth()";
					TinyFrame.executeScriptToTop(script);
					flag = true;
				} else if (source.toString().contains("F_independentTravel.tml") ||
						source.toString().contains("F_selectHotel.tml")){
					String script = "fin()";
					TinyFrame.executeScriptToTop(script);
					flag = true;
				} else if (source.toString().contains("F_orderSuccess.tml")){
					String script = "backByComePage()";
					TinyFrame.executeScriptToTop(script);
					flag = true;
				}
				// false means no group matched, and onBackPressed pops the navigator as usual.
				return flag;
			}
		};

		// Page scripts take their runtimes from this pool.
		if (Tiny.V8Pool == null)
			Tiny.initV8();
		// The app's script plug-in: pages build it with new HelloPlus(...).
		Tiny.defineScriptEmbedClass(HelloPlus.class);
		TinyConfig config = new TinyConfig();
		TinyConfig.savedInstanceState = savedInstanceState;
		// <embed classid> pages map each classid to its view class through this raw list.
		TinyConfig.embedListId = R.raw.embeds;
		ViewGroup contentLayout = (ViewGroup) findViewById(R.id.container);
		tinyFrame = new TinyFrame(this, contentLayout, config);
		// With IDE debugging on, the IDE found by broadcast supplies the pages (TinyDebug): a second
		// frame document would only add hidden stacks to the first one's navigator.
		if (TinyConfig.DEBUG_WITH_IDE) {
			tinyDebug = new TinyDebug(this, tinyFrame);
			tinyDebug.broadcast();
		} else
		try {
			tinyFrame.load(new URL(homeURL));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onMessage(cn.valbetor.tiny.message.Message message) {
		// The message text is expected as "fileName;url": index 1 is the download address and
		// index 0 the file name. For example, "report.pdf;<address>" saves report.pdf in the app's
		// external Downloads folder. Text without a semicolon throws
		// ArrayIndexOutOfBoundsException.
		if (message.messageName.equals("download")) {
			String url = message.message.toString().split(";")[1];
			DownloadManager.Request mRq = new DownloadManager.Request(Uri.parse(url));
			// 设置通知信息
			mRq.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
			mRq.allowScanningByMediaScanner();
			mRq.setVisibleInDownloadsUi(true);
			mRq.setTitle("请骚等~~~~");
			mRq.setAllowedOverRoaming(false);
			// Unlike the toString above, this cast requires message.message to be a String and
			// throws for any other type.
			mRq.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, ((String)message.message).split(";")[0]);
			//获取DownloadManager
			DownloadManager mDManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
			//加入下载队列
			mDManager.enqueue(mRq);

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mm.removeReceiver(this);
		if (tinyDebug != null)
			tinyDebug.stop();
		// A later instance may have set its own listener already.
		if (TinyFrame.backPressedListener == backPressedListener)
			TinyFrame.backPressedListener = null;
	}

	private BackPressedListener backPressedListener;

	/**
	 * Static, so the two-press state is shared by all instances of this activity until the delayed
	 * reset clears it.
	 */
	private static boolean isExit = false;
	/**
	 * Created with no looper argument as an instance field, so it runs on the thread that builds
	 * the activity; any message it receives clears isExit.
	 */
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			isExit = false;
		}
	};

	@Override
	public void onBackPressed() {
		// Back pops the navigator while it holds more than one page, unless backPressedListener
		// handles the top page's URL. On the root page, or when there is no navigator, it goes to
		// the double-press exit.
		if (tinyFrame.getTinyContext().getNavigator() != null && tinyFrame.getTinyContext().getNavigator().getSize() > 1) {
			// topFragment's URL is what backPressedListener matches on; a true result means page
			// script handled the press and the navigator is left unchanged.
			if (TinyFrame.backPressedListener == null || !TinyFrame.backPressedListener
					.onBeforeBackPressed(tinyFrame.getTinyContext().getNavigator().topFragment.getURL()))
				tinyFrame.getTinyContext().getNavigator().pop(null);
		} else
			appExit();
	}

	private void appExit()
	{
		// The first press sets isExit and schedules its reset after 2000 ms; a second press inside
		// that window finishes the activity and ends the process.
		if (!isExit)
		{
			isExit = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			// 利用handler延迟发送更改状态信息
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else
		{
			finish();
			System.exit(0);
		}
	}
	/**
	 * @param name
	 *            消息名称
	 * @param messageContent
	 *            消息内容
	 *
	 */
	public void postNotification(String name, String messageContent) {
		mm.start();
		cn.valbetor.tiny.message.Message msg = new cn.valbetor.tiny.message.Message();
		msg.message = messageContent;
		msg.messageName = name;
		msg.messageType = 0;
		// The message goes through the same MessageManager whose receiver list this activity joins
		// in onCreate.
		mm.sendMessage(msg);
	}

	// 将Activity返回结果转交给tinyFrame
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// tinyFrame is null until onCreate builds it, so a result arriving earlier is only passed
		// to the superclass.
		if (tinyFrame != null){
			tinyFrame.onActivityResult(requestCode, resultCode, data);
		}
	}
	/**
	 * Latest push registration id, written in onCreate and again by the registration callback.
	 */
	String device_token;
}
