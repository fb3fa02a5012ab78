/*
 * Holds process-wide settings and session state as public static fields that any class reads and
 * overwrites directly, so a change made in one place is seen everywhere. The directory constants
 * are relative paths that callers append to a storage root, as the updater does with the download
 * directory.
 */
package com.zalteza.android.base;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppConfig {
	
	/**
	 * Starts with the separator so it can be appended to a root path; on Android it gives "/sqdh".
	 */
	public final static String baseDir = File.separator + "sqdh";
	
	static public String serverUrl = "http://mobile.example";		
	static public String versionName = "1.2";			
	static public String appName = "sqdh";		
	static public String appCode = "p";
	static public int nextUpdateHours = 6;
	static public boolean featureEnabled = true;
	static public boolean extraFeatureEnabled = true;
	static public int[] payTypes = {29, 36, 215, 16, 34, 5};
	
	/**
	 * These are built from baseDir during class initialisation, so they must stay declared after
	 * it; downloadDir becomes "/sqdh/download".
	 */
	public final static String imageDir = baseDir + File.separator + "image";
	public final static String logDir = baseDir + File.separator + "log";
	public final static String downloadDir = baseDir + File.separator + "download";
	
	static public String userId = "";
	/**
	 * These collections are single shared instances, so mutating one changes what every reader
	 * sees.
	 */
	static public ArrayList searchResults = new ArrayList();
	static public List favourableList = new ArrayList();
	static public List payList = new ArrayList();
	
	static public String cityName = "";
	static public String provinceName = "";
	static public String districtName = "";
	
	static public List orderList = new ArrayList();	
	static public List addressList = new ArrayList();
	
	static public boolean isLoggedIn = false;		//是已登录        		
	static public String token = ""; 
	static public int selectedIndex = -1;
	static public String registerMessage = "";
	static public String needShowNotice = "yes";
	
	static public String lastMessage = "";	
	static public String pendingNumber = "";	// 待拨号码
	static public boolean closeSettingsOnBroadcast = true;	// 收到关闭广播时关闭设置界面
	static public boolean openDetectionServer = true;	// 请求多次超时后探测服务器地址
	
	// 服务热线
	static public String[] servicePhones = { "13000000001",
							"13000000002",
							"13000000003",
							"13000000004",
							"13000000005",
							"13000000006",
							"13000000007", };
	
	static public String favourablePrefsKey = "PREFS_FAVOURABLE_INFO";
	static public String payPrefsKey = "PREFS_PAY_INFO";
}
