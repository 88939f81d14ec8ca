/*
 * Holds app-wide settings as mutable static fields that other code reads and changes at run time.
 * It also has a few instance fields that belong to each TinyConfig object, such as the parameter
 * passed to the next page.
 */
package cn.valbetor.tiny;

import android.os.Bundle;

public class TinyConfig
{
	/** 版本号 */
	public static final String  TINY_VERSION              = "1.0.0";

	/** 公钥（base64编码） */
	public static final String  PUBLIC_KEY                = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDZAm4nuYBnXim5E3UPAymQ4fTYkImiFizz2i0CCT7MaQonWsBEXbLyF8X57xQQAV9dzqFEqVJVLTXTIvn5ybgqIW/nvj2AdLOUg53EAs64FSQ2Ty/s06KSrLgtq01glKBvOwyeJS/OR2Qwgx/HRGqcF2b0d/CLtS/0DP3fZLeQZwIDAQAB";

	/** 动画播放时间 */
	public static final int     animationDuration        = 200;

	public static boolean progressable =false;
	public static boolean lockable =true;
	public static boolean windowLockCancelable =false;
	public static boolean windowCancelable =false;
	
	/**
	 * Starts at -1 and stays there until some code assigns a keystore resource.
	 */
	public static int keystoreId = -1;     //证书的id
	/**
	 * Stays null until a password is supplied along with keystoreId.
	 */
	public static char[] KEYSTORE_PASSWORD = null;    //证书的密码
	/**
	 * Starts at -1 until assigned.
	 */
	public static int embedListId = -1;     //内嵌列表id
	
	public static boolean externalFonts = false;
	/** 按钮点击间隔时间(毫秒)*/
	public static long clickInterval = 500;
	/** 请求错误时的提示信息 */
	public static String  requestErrorMsg               = null;

	/**
	 * Starts at -1 until assigned.
	 */
	public static int FRAGMENT_ID = -1;

	public static String ActivityNotFound_MSG = "未找到相关应用";
	
	/** 资源是否已经加密 */
	public static boolean ResourceEncrypted =false;

	public static boolean DEBUG_WITH_IDE=false;

	public static Bundle savedInstanceState = null;


	public static boolean PAD_MODE = false;//区分手机与Pad的标志，手机为false,Pad为true

	public static boolean USE_TINY_FRAME = false;

	/**
	 * Unlike the static settings above, these fields can differ between TinyConfig instances.
	 */
	public int navigatorIndex;

	/**存放传递到下一个页面的参数*/
	public Object param;

	public boolean disableDialog = false;

	public boolean singleNetClient = true;

	public String errorPage = "";

	public boolean DO_NOT_LAYOUT = false;

}
