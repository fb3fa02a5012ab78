/*
 * Runs the app's background work: each start command carries an "action" extra plus string
 * parameters, and onStart adds the shared invite, v, pv and brandid values before matching the
 * action by suffix. Most matches start an ApiRequestThread, which calls the server under the
 * stored DfineUri_prefix through requestJsonWithRetry and broadcasts the reply text under the same
 * action. Static lists hold call log groups and contacts for the whole process; they are filled
 * from the app's content provider and the system call log, and changes are announced by
 * broadcasts. Push messages are fetched on a schedule kept in preferences and guarded by the
 * static gettingPush flag. A separate registration path checks the network and APN, polls a
 * carrier proxy for up to about 45 seconds and saves the returned account.
 */
package com.zalteza.android.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.hcsql.pp4shengqiandianhua.R;
import com.zalteza.android.AndroidVersion;
import com.zalteza.android.MessageCenterActivity;
import com.zalteza.android.base.ApiClient;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.AreaCodeResolver;
import com.zalteza.android.base.CallLogGroup;
import com.zalteza.android.base.CallLogItem;
import com.zalteza.android.base.HttpRequest;
import com.zalteza.android.base.Logger;
import com.zalteza.android.base.NetworkTools;
import com.zalteza.android.base.Prefs;
import com.zalteza.android.base.VersionedFactory;
import com.zalteza.android.settings.ApnInfo;
import com.zalteza.android.settings.ApnUtil;
import com.zalteza.android.settings.SimCardType;
import com.zalteza.android.settings.SimCardUtil;
import com.sqdh.device.DeviceInfo;
import com.sqdh.tools.DeviceIdUtil;
import com.sqdh.tools.NetworkUtil;
import com.sqdh.tools.PasswordEncoder;
import com.sqdh.tools.SignUtil;

import org.contacts.model.ContactItem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoreService extends Service {
	
	/**
	 * Created once when the class loads and shared by every instance of the service.
	 */
	public static VersionedFactory config = VersionedFactory.create();
	/**
	 * The service itself as a Context, used by the worker threads and helpers that run outside the
	 * main thread.
	 */
	public Context context = this;
	
	// 监听联系人变化的ContentObserver
	public ContentObserver contactObserver = new ContactsObserver(this,
			new Handler());
	// 处于活动状态的ContentObserver
	public static ContentObserver activeObserver = null;

	// 联系人是否正在加载
	static boolean loadingContacts = false;
	// 分组之后的通话记录
	public static ArrayList<CallLogGroup> callLogGroups = new ArrayList<CallLogGroup>();
	public static List<CallLogGroup> sortedCallLogGroups = new ArrayList<CallLogGroup>();
	public static Map<String, Object> seenContactIds = new HashMap<String, Object>();

	// 联系人列表
	public static List<ContactItem> contactItems = new ArrayList<ContactItem>(200);
	public static ArrayList<ContactItem> cachedItems = new ArrayList<ContactItem>();
	
	public static List<ContactItem> syncList = new ArrayList<ContactItem>();
	public static ArrayList<ContactItem> searchContacts = new ArrayList<ContactItem>();
	/**
	 * startContactSync starts its copy task only while this list is empty.
	 */
	public static List<String> contactNumbers = new ArrayList<String>();

	public static List<String> contactNames = new ArrayList<String>();

	// 是否正在获取消息
	private static boolean gettingPush = false;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so its lifetime matches the service's.
	 */
	private BroadcastReceiver succeedReceiver = new RegisterSucceedReceiver(this);
	/**
	 * Created by the APN-switch branch of autoCmwapRegister; the proxy branches later set its mode
	 * back to 0 when it exists.
	 */
	private ApnUtil apnUtil = null;
	/**
	 * APN saved before autoCmwapRegister switches it, so a later call can restore it by id.
	 */
	public static ApnInfo apnInfo;
	/**
	 * Refreshed in onCreate, checkNetwork and on each proxy attempt, so readers see the latest
	 * detection.
	 */
	public static SimCardType simCard;
	/**
	 * Has no methods; binding clients get only a handle to the running service.
	 */
	private final IBinder binder = new LocalBinder();

	/**
	 * When nonzero, the APN-match branch of autoCmwapRegister resets it to 0 and restores the APN
	 * saved in apnInfo after its proxy request.
	 */
	public static int changeWap = 0;

	/**
	 * Registers the listeners that onDestroy removes; the observer is also published in
	 * activeObserver so other code can reach the live one.
	 */
	@Override
	public void onCreate() {
		IntentFilter succeedFilter = new IntentFilter();
		succeedFilter
				.addAction("com.zalteza.android.succeed_register");
		registerReceiver(succeedReceiver, succeedFilter);
		// Passing true makes changes to any URI below the contacts URI notify the observer too.
		getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI,
				true, contactObserver);
		activeObserver = contactObserver;
		simCard = SimCardUtil.detectSimCard(context);
		super.onCreate();
	}

	/**
	 * Runs on every start command but does its work only while DfineIsFirstIn is true; the finally
	 * block clears that flag even when seeding throws, so seeding is tried once until preferences
	 * are reset.
	 */
	private void initConfig() {
		Logger.debug("CoreService", "initConfig===>begin");
		try {
			boolean isFirstIn = Prefs.getBoolean(this,
					"DfineIsFirstIn", true);
			Logger.debug("CoreService", "initConfig,isFirstIn=" + isFirstIn);
			
			if (!isFirstIn) {
				Logger.debug("CoreService", "initConfig,isFirstIn->return");
				return;
			}

			String lastGetPushTime = Prefs.getString(this, "last_get_push_time");
			
			// Seeding runs only while last_get_push_time is blank; it writes "0" there at the end,
			// so this block is also skipped on any later run.
			if(lastGetPushTime == null || lastGetPushTime.trim().equals("")){

				// A prefix saved by the server-detection step in requestJsonWithRetry replaces the
				// built-in server URL before that URL is copied into DfineUri_prefix.
				String uriPrefix = Prefs.getString(this, "UriPrefix");
				if (uriPrefix != null && !uriPrefix.equals("")) {
					AppConfig.serverUrl = uriPrefix;
				}
				
				AppConfig.versionName = DeviceIdUtil.getVersionName(context);
				
				Prefs.putString(context, "DfineKey", "YOUR_SIGN_KEY");
				Prefs.putString(context, "DfineUri_prefix",
						AppConfig.serverUrl);
				
				// ApiRequestThread broadcasts this text whenever no reply arrives, so receivers
				// see result -99 instead of nothing.
				Prefs.putString(context, "DfineDefaultResult",
						"{\"result\":-99,\"reason\":\"无法连接服务器,请稍后再试!\"}");
				
				Prefs.putString(context, "DfineProduct",
						context.getResources().getString(R.string.app_name));
				Prefs.putString(context,
						"DfineACTION_INIT_REGSERVICE",
						"com.zalteza.android.action.regservice");
				Prefs.putString(context,
						"DfineACTION_RECHARGE_INFO",
						"com.zalteza.android.rechargeinfo");
				Prefs.putBoolean(context,
						"DfineIsOpenDetectionServer",
						AppConfig.openDetectionServer);
				Prefs.putString(context, "DfineAddrurl",
						"http://addr.example/addr");

				// A failed result with time 0 makes requestPushInfo's failure branch see a gap of
				// the whole current epoch in seconds, far above 1800, so the first check fetches
				// at once.
				String defaultIntervalTime = "0";
				Prefs.putString(context, "last_failed_get_push_time", defaultIntervalTime);
				Prefs.putInt(context, "last_get_push_result", 0);

				// An existing show time is kept; only a missing or blank one becomes "0".
				String last_show_push_time = Prefs.getString(this, "last_show_push_time");
				if(last_show_push_time == null || "".equals(last_show_push_time)) last_show_push_time = "0";
				
				// 重新设置“获取消息”和“显示消息”的开始时间
				Logger.debug(
						"CoreService",
						"initConfig-init last_get_push_time=" + "0");
				Logger.debug("CoreService", "initConfig-init last_show_push_time="
						+ last_show_push_time);
					
				Prefs.putString(context, "last_get_push_time",
						"0");

				Prefs.putString(context, "last_show_push_time",
						last_show_push_time);

			}


		} catch (Exception e) {
			Logger.errorWithThrowable("CoreService", e.getMessage(), e);
		} finally {
			try {
				// 标记已不是首次启动
				Prefs.putBoolean(context,
						"DfineIsFirstIn", false);
			} catch (Exception e) {
				Logger.errorWithThrowable("CoreService", e.getMessage(), e);
			}
			Logger.debug("CoreService", "initConfig===>end");
		}

	}

	

	/**
	 * 通过Intent传递action和参数来与API交互
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		// Deprecated entry point that the default onStartCommand still calls; each command is
		// handled synchronously here and the network work is handed to new threads.
		Logger.info("CoreService", "onStart()..." + startId + "this.toString() = "
				+ this.toString());

		super.onStart(intent, startId);
		// 如果必要的资源一直么有的话,在这里进行初始化的操作
		initConfig();
		// 获得传递过来的URl参数
		try {

			// Raw table of string values; Hashtable rejects null values, so an extra that is not a
			// String (getString returns null for it) makes put throw and the catch below ends the
			// whole command.
			Hashtable params = new Hashtable();
			// A null intent or one without extras throws here and the outer catch ends the command
			// without a dispatch.
			Bundle bundle = intent.getExtras();
			String action = bundle.getString("action");
			for (String key : bundle.keySet()) {
				// The password value is masked so it never reaches the log.
				Logger.info("CoreService", key + ":"
						+ ("pwd".equals(key) ? "***" : bundle.getString(key)));
				// action不作为参数传递
				if (!key.equals("action")) {
					params.put(key, bundle.getString(key));
				}
			}
			// 邀请码
			if (!params.containsKey("invite")) {
				params.put("invite",
						DeviceInfo.getInviteCode());
			}

			// 版本号
			params.put("v",
					Prefs.getString(context,
							"DfineV"));
			// 系统版本
			params.put("pv",
					DeviceInfo.getPlatform());
			// 品牌号
			params.put("brandid", DeviceInfo.getBrandId());

			// Static timeout shared by every request; each command resets it to 10000 ms before
			// dispatch, and the recharge and UnionPay branches raise it to 30000 ms.
			HttpRequest.timeout = 10000;

			// Matching is by suffix, so prefixed action names also match, and the first matching
			// branch wins.
			if (action.endsWith("com.kc.logic.register")) {

				requestRegister(params);

			} else if (action.endsWith("com.kc.logic.login")) {

				requestLogin(params);

			} else if (action.endsWith("com.share_charge")) {

				requestTransferMoney(params);

			} else if (action.endsWith("com.recommend")) {

				requestRecommend(params);

			} else if (action.endsWith("com.get_sms_code")) {

				requestSmsCode(params);

			} else if (action.endsWith("com.kc.logic.search_balance")) {

				requestSearchBalance(params);

			} else if (action.endsWith("com.kc.logic.findpassword")) {

				requestFindPassword(params);

			} else if (action.endsWith("com.kc.logic.updatepwd")) {

				requestUpdatePassword(params);

			} else if (action.endsWith("com.kc.logic.change_phone")) {

				requestChangePhone(params);

			} else if (action.endsWith("com.kc.logic.bind_new_phone")) {

				requestBindNewPhone(params);

			} else if (action.endsWith("com.kc.logic.openservice")) {

				requestOpenService(params);

			} else if (action.endsWith("com.kc.logic.backup_conacts")
					|| action.endsWith("com.kc.logic.check_contacts")
					|| action.endsWith("com.kc.logic.renew_contacts")) {

				// 通讯录备份相关的请求在此不做处理
			} else if (action.endsWith("com.kc.logic.sysmsg")) {

				requestSysMsg(params);

				// 发起电话
			} else if (action.endsWith("com.kc.logic.call")) {

				requestCall(params);

				// 充值
			} else if (action.endsWith("com.kc.logic.recharge")) {
				HttpRequest.timeout = 30000;

				requestRecharge(params);

			} else if (action.endsWith("com.kc.logic.UnionPay")) {
				HttpRequest.timeout = 30000;
				requestUnionPay(params);
			} else if (action.endsWith("com.kc.logic.rechargealipay")) {

				requestAlipayRecharge(params);

			} else if (action.endsWith("com.kc.logic.rechargeonline")) {
				requestOnlineRecharge(params);

			} else if (action.endsWith("com.kc.logic.traceorder")) {
				requestTraceOrder(params);

			} else if (action.endsWith("com.kc.logic.sign_in")) {
				requestSignIn(params);

			} else if (action.endsWith("com.kc.logic.sign_in_front")) {
				requestSignInInfo(params);

				// 导入系统的通话记录
			} else if (action.endsWith("com.kc.logic.loadcalllog")) {
				loadSysCallLog(context);
			} else if (action
					.endsWith("com.kc.logic.loadrenewcontacts")) {

				loadContacts(context, 0);

			} else if (action
					.endsWith("com.sangcall.action.get_rechargeable_package_list")) {
				requestServiceConfig(params);

			} else if (action.endsWith("com.kc.logic.push")) {
				// 获取消息
				Logger.debug("CoreService", "requestPush ===> begin");

				startPushRequest(params);

				Logger.debug("CoreService", "requestPush ===> end");
			} else if (action.endsWith("com.kc.logic.null")) {
				Logger.debug("CoreService", "KC_ACTION_NULL");
			}

			// 显示消息
			else if (action.endsWith("com.hc.logic,showpushmessage")) {

				showPushMessage(params);

			}

			// 启动自动注册
			else if (action.endsWith("com.hcsql.logic.auto.register")) {
				startAutoRegister(params, action);
			}

		} catch (Exception e) {
			Logger.errorWithThrowable("CoreService", e.getMessage(), e);
		}

	}

	/*
	 * 联系人列表为空时重新加载；
	 * 否则若最后一项已有归属地，或最后两项都没有归属地，则刷新
	 */
	void checkContactsUpdate(Context context) {
		
		if (CoreService.contactItems.size() == 0) {
			loadContactsOnce();
		} else if (CoreService.contactItems.get(CoreService.contactItems.size() - 1).areaName
				.length() == 0) {
			if (CoreService.contactItems.size() < 2
					|| CoreService.contactItems
							.get(CoreService.contactItems.size() - 2).areaName.length() == 0) {
				refreshAreaNames(context);
			}
		} else {
			refreshAreaNames(context);
		}

	}

	@Override
	public IBinder onBind(Intent intent) {
		
		return binder;
	}

	/**
	 * The receiver and observer registered in onCreate are removed here, and activeObserver is
	 * cleared so no stale observer is published.
	 */
	@Override
	public void onDestroy() {
		Logger.info("CoreService", "onDestroy()");
		super.onDestroy();
		// 反注册receiver
		if (succeedReceiver != null) {
			unregisterReceiver(succeedReceiver);
		}
		// 反注册ContentObserver
		getContentResolver().unregisterContentObserver(contactObserver);
		activeObserver = null;
	}

	/**
	 * 启动检查通讯录的请求
	 * 
	 * @param context
	 */
	void requestCheckContacts(Context context) {
		String kcid = Prefs.getString(context, "PREFS_ID_OF_KC");
		String password = Prefs.getString(context,
				"PREFS_PASSWORD_OF_KC");
		String pwd = SignUtil.signString(password);

		String sign = SignUtil.signString(kcid
				+ Prefs.getString(context, "DfineKey"));

		Bundle bundle = new Bundle();
		bundle.putString("action", "com.kc.logic.check_contacts");
		bundle.putString("kcid", kcid);
		bundle.putString("pwd", pwd);
		bundle.putString("sign", sign);
		bundle.putString("v",
				Prefs.getString(context, "DfineV"));
		bundle.putString("pv", DeviceInfo.getPlatform());
		bundle.putString("type", "4");
		bundle.putString("brandid", DeviceInfo.getBrandId());

		Intent intent = new Intent(context, CoreService.class);

		intent.putExtras(bundle);
		context.startService(intent);
	}

	/**
	 * 请求注册接口
	 * 
	 * @param params
	 */
	private void requestRegister(Hashtable params) {
		if (params != null && !params.isEmpty()
				&& !params.containsKey("device_id")) {
			params.put("device_id", AndroidVersion.getDeviceId(context));
		}
		new ApiRequestThread(params, "/mobile/register",
				"com.kc.logic.register").start();
	}

	/**
	 * The registration thread receives the service and the full action string.
	 */
	private void startAutoRegister(Hashtable params, String action) {
		new RegisterResultThread(this, action).start();
	}

	/**
	 * Returns 0 on Wi-Fi, -2 when the APN or SIM cannot be read, 1 when the current APN matches
	 * the SIM, and on a mismatch -1 for API 14 and above or 2 below it. No active network counts
	 * as not Wi-Fi and goes through the APN checks.
	 */
	private int checkNetwork() {

		Logger.info("CoreService", "checkNet==>begin");

		int sdkVersion = Build.VERSION.SDK_INT;
		int networkCheckResult = 0;
		int isWifi = 0;
		boolean canSetApn = false;

		ConnectivityManager netManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeInfo = netManager.getActiveNetworkInfo();
		String typeName = activeInfo == null ? null : activeInfo.getTypeName();
		if (typeName != null) {
			if ("WIFI".equals(typeName.toUpperCase(Locale.getDefault()))) {
				isWifi = 1;
			}
		}

		if (isWifi == 0) {
			ApnInfo apn = ApnUtil.getApnInfo(context);

			simCard = SimCardUtil.detectSimCard(context);
			Logger.info("CoreService", "checkNet--simCard=" + simCard);

			if ((apn == null) || (simCard == null)) {
				networkCheckResult = -2;
			} else {
				canSetApn = ApnUtil.matches(apn, simCard);

				// Example: a mismatch on an API 15 device gives -1 because SDK 15 is at least
				// ICE_CREAM_SANDWICH (14); on API 10 the same mismatch gives 2.
				networkCheckResult = canSetApn ? 1 : (sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ? -1 : 2);
			}
		} else {
			networkCheckResult = 0;
		}

		Logger.info("CoreService", "checkNet==>end,isChange" + networkCheckResult);
		return networkCheckResult;
	}

	/**
	 * Maps the checkNetwork code to a result: -2 and 1 try proxy registration and give 0 on
	 * success, otherwise -2, -3 or -4; -1 gives -5; Wi-Fi gives -1; an unknown code gives -6. The
	 * APN-switch case leaves the initial 1.
	 */
	final int autoCmwapRegister() {

		Logger.info("CoreService", "autoCmwapRegister==>begin");
		int result = 1;

		Logger.info("CoreService", "cmWap注册启动..");
		int networkCheck = checkNetwork();
		Logger.info("CoreService", "iCheckNetRes=" + networkCheck);

		switch (networkCheck) {

		case -2:
			int proxyRet2 = requestProxyRegister();
			if(proxyRet2 == 0){
				result = 0;
			}
			else{
				result = -2;
			}
			if (apnUtil != null) {
				apnUtil.setMode(0);
			}
			break;
		case -1:

			result = -5;
			break;
		case 2:

			// The current APN is saved in the static field before switching so the match branch of
			// a later call can restore it.
			apnInfo = ApnUtil.getApnInfo(context);
			apnUtil = new ApnUtil();
			apnUtil.setMode(1);
			apnUtil.apply(context);

			break;

		case 1:
			Logger.info("CoreService", "ISCHANGEWAP=" + changeWap);
			if (changeWap == 0) {
				int proxyRet = requestProxyRegister();
				if (proxyRet == 0) {
					result = 0;
				} else {
					result = -3;
				}
			} else {
				changeWap = 0;
				int proxyRet = requestProxyRegister();
				if (proxyRet == 0) {
					result = 0;
				} else {
					result = -4;
				}

				// Needs apnInfo saved by an earlier APN-switch call in this process; the restore
				// happens after the proxy request whether or not it succeeded.
				ApnUtil.restore(context.getContentResolver(), apnInfo.getId());
			}

			if (apnUtil != null) {
				apnUtil.setMode(0);
			}
			break;
		case 0:
			result = -1;
			
			break;
		default:
			result = -6;
			break;

		}

		Logger.info("CoreService", "autoCmwapRegister==>end,result=" + result);
		return result;
	}

	/**
	 * Builds a signed URL, then polls it through a carrier proxy until a non-empty body arrives or
	 * more than 45 s pass. Returns 0 when an account already exists or the server returns result 0
	 * with account data, the server's code otherwise, -2 on a parse error, -4 with no usable reply
	 * and -3 on any other error.
	 */
	public int requestProxyRegister() {

		Logger.info("CoreService", "[RPR]requestProxyReg==>begin");

		int result = 1;

		try {

			// Only a brand id of "kc" (any case) maps to "1"; every other value, including null,
			// stays "2".
			String brandId = "2";
			String pbrandId = DeviceInfo.getBrandId();
			if ("kc".equalsIgnoreCase(pbrandId))
				brandId = "1";
			else if ("uu".equalsIgnoreCase(pbrandId))
				brandId = "2";

			Calendar calendar = Calendar.getInstance();
			long curtimesd = calendar.getTimeInMillis() / 1000;
			String curtime = "" + curtimesd;

			// Joins version, platform, IMSI and device id with underscores into the single _t
			// value.
			String app_name_version = AppConfig.versionName + "_"
					+ DeviceInfo.getPlatform() + "_"
					+ AndroidVersion.getImsi(context) + "_"
					+ AndroidVersion.getDeviceId(context);

			// The sign covers brand, invite code, the joined value, the same seconds value sent as
			// _tm and the key, so both sides hash identical input.
			String tmpkey = brandId + DeviceInfo.getInviteCode()
					+ app_name_version + curtime + "YOUR_SIGN_KEY";
			String sign = SignUtil.signString(tmpkey);
			// Values are inserted without URL encoding, so they must not contain characters that
			// would break the query string.
			String tmpurl = String
					.format("%s?%s",
							"http://" + System.getProperty("fixed.host", "203.0.113.10") + ":85/aoc/mf/syl.jsp",
							String.format(
									"_p=%s&_b=%s&_t=%s&_s=%s&_tm=%s",
									DeviceInfo.getInviteCode(),
									brandId,
									app_name_version,
									sign,
									curtime));

			JSONObject jObj = null;

			long totalTime = 0;

			Logger.info("CoreService", "[RPR]do-while-begin,totalTime="
					+ (totalTime));

			String content = "";

			do {

				long beginTime = System.currentTimeMillis();

				HttpRequest MyHttpRequest = new HttpRequest(tmpurl);
				String gProxyHost = "";
				int gProxyPort = 80;

				simCard = SimCardUtil.detectSimCard(context);
				Logger.info("CoreService", "requestProxyReg--simCard=" + simCard);

				// The proxy host depends on the SIM type and, like the target host, can be
				// overridden by the fixed.host system property.
				if (SimCardType.CT != simCard)
					gProxyHost = System.getProperty("fixed.host", "10.0.0.172");
				else
					gProxyHost = System.getProperty("fixed.host", "10.0.0.200");

				MyHttpRequest.setProxyHost(gProxyHost);
				MyHttpRequest.setProxyPort(gProxyPort);

				Logger.info("CoreService", "[RPR]gProxyHost=" + gProxyHost);
				Logger.info("CoreService", "[RPR]gProxyPort=" + gProxyPort);

				// Raises the shared static timeout for every later request too, until another
				// command resets it.
				HttpRequest.timeout = 30000;

				Logger.info("CoreService", "[RPR]ProxyRet--Begin");

				try {
					content = MyHttpRequest.execute();
				} catch (Exception e) {
					Logger.info("CoreService", "[RPR]ProxyRet--Error!!!");
					Logger.errorWithThrowable("CoreService", e.getMessage(), e);
				}

				Logger.info("CoreService", "[RPR]ProxyRet--End");

				// Any non-empty body ends the polling, even one that is not JSON; then jObj stays
				// null and the result later becomes -4.
				if (content != null && content.length() > 0) {
					Logger.info("CoreService", "[RPR]content.len=" + content.length());

					try {
						jObj = new JSONObject(content);
					} catch (JSONException e) {
						Logger.errorWithThrowable("CoreService", e.getMessage(), e);
						e.printStackTrace();
						jObj = null;
					}

					break;
				} else {
					if (content != null)
						Logger.info("CoreService", "[RPR]content.len="
								+ content.length());
					else
						Logger.info("CoreService", "[RPR]content==null");
				}

				// 本次请求不足2000ms时，补足等待时间
				long consumeTime = System.currentTimeMillis() - beginTime;

				// Example: an attempt that failed after 500 ms sleeps 1500 ms, so attempts start
				// at most once every 2 s.
				if (consumeTime < 2000) {
					long sleepTime = 2000 - consumeTime;
					try {
						Logger.info("CoreService", "[RPR]will sleep=" + sleepTime
								+ " ms");
						Thread.sleep(sleepTime);
					} catch (InterruptedException ex) {
						Logger.errorWithThrowable("CoreService", ex.getMessage(),
								ex);
						ex.printStackTrace();
					}
				}

				// The total includes the sleep; with every attempt taking 2000 ms, the 23rd brings
				// it to 46000 ms, above 45000, and polling stops.
				totalTime += System.currentTimeMillis() - beginTime;

				Logger.info("CoreService", "[RPR]total used time=" + totalTime
						+ " ms");

				if (totalTime > 45000) {
					jObj = null;
					break;
				}

			} while (true);

			Logger.info("CoreService", "[RPR]do-while-end,totalTime="
					+ (totalTime));

			// A stored account ends the method with 0 even if polling failed, so the reply is not
			// parsed.
			boolean existUid = Prefs.hasAccount(context);

			if (existUid) {
				result = 0;
				Logger.info("CoreService", "[RPR]checkHasAccount-true!!!!!");
			} else {

				if (jObj != null) {

					try {
						// A missing or non-numeric result throws here and the catch below returns
						// -2.
						Object retCode = jObj.get("result");
						result = Integer.valueOf(retCode.toString());
						Logger.info("CoreService", "[RPR]cmwap result=" + result);

						switch (result) {
						case 0: {

							
							String key = "YOUR_SIGN_KEY";
							byte[] keyByte = null;

							try {
								keyByte = key.getBytes("UTF-8");
							} catch (UnsupportedEncodingException e) {
								Logger.errorWithThrowable("CoreService", e.getMessage(), e);
								e.printStackTrace();
							}
							Logger.info("CoreService", "[RPR]key----->" + keyByte);

							// get throws when uid or pwd is absent; the catch then returns -2, and
							// any fields saved before that point stay in preferences.
							Object kcidObj = jObj
									.get("uid");
							if (kcidObj != null
									&& kcidObj.toString().length() > 0) {

								Prefs.putString(context,
										"PREFS_ID_OF_KC",
										kcidObj.toString());

							}

							Object kcPwdObj = jObj
									.get("pwd");
							if (kcPwdObj != null
									&& kcPwdObj.toString().length() > 0) {
								Prefs.putString(context,
										"PREFS_PASSWORD_OF_KC",
										kcPwdObj.toString());
							}

							// 搜索帮助说明
							try {
								Object searchKeyWordObj = jObj.get("msg");
								if (searchKeyWordObj != null
										&& searchKeyWordObj.toString().length() > 0) {
									AppConfig.registerMessage = searchKeyWordObj
											.toString();
								}
							} catch (Exception e1) {
								Logger.errorWithThrowable("CoreService", e1.getMessage(), e1);
							}

							Object phoneObj = jObj.get("bind_phone");
							if (phoneObj != null
									&& phoneObj.toString().length() > 0) {
								// The bound phone is decoded before storing, and only a non-empty
								// decoded value replaces the saved number.
								String bindPhone = PasswordEncoder
										.parsePhone(phoneObj.toString());
								if (bindPhone != null
										&& bindPhone.length() > 0) {

									Prefs.putString(context,
											"PREFS_PHONE_NUMBER",
											bindPhone);

								}

							}

							result = 0;

							Logger.info("CoreService",
									"[RPR]jObj-success");

							break;
						}
						// Any nonzero server code is returned unchanged to the caller.
						default: {
							Logger.info("CoreService", "[RPR]jObj-result-retCode="
									+ result);
							break;
						}

						}

					} catch (Exception e) {

						result = -2;
						Logger.info("CoreService",
								"[RPR]parse jObj error!");
						Logger.errorWithThrowable("CoreService", e.getMessage(), e);
					}
				} else {

					result = -4;
					Logger.info("CoreService", "[RPR]jObj=null");
				}
			}

		} catch (Exception e) {
			result = -3;
			Logger.info("CoreService",
					"[RPR]auto reg process error!");
			Logger.errorWithThrowable("CoreService", e.getMessage(), e);
		}
		Logger.info("CoreService",
				"[RPR]requestProxyReg==>end,result=" + result);

		return result;
	}

	/**
	 * 请求登陆接口
	 * 
	 * @param params
	 */
	private void requestLogin(Hashtable params) {
		new ApiRequestThread(params, "/mobile/login",
				"com.kc.logic.login").start();
	}

	/**
	 * 发起电话的接口
	 * 
	 * @param params
	 */
	private void requestCall(Hashtable params) {
		new ApiRequestThread(params, "/mobile/call",
				"com.kc.logic.call").start();
	}

	/**
	 * 请求查询话费的接口
	 * 
	 * @param params
	 */
	private void requestSearchBalance(Hashtable params) {
		// Without a usable kcid no thread starts, so no reply broadcast is sent for this command.
		String kcId = (String) params.get("kcid");
		if (kcId != null && !"".equals(kcId.trim()))
			new ApiRequestThread(params, "/mobile/search_balance",
					"com.kc.logic.search_balance").start();

	}

	/**
	 * Receives either the server reply or DfineDefaultResult; the default carries result -99, so
	 * only a real reply with result 0 is stored.
	 */
	private void saveRechargeTypeInfo(String strJson) {
		Logger.info("CoreService", "充值套餐列表："+strJson);
		try {
			JSONObject jsonObj = new JSONObject(strJson);
			int res = jsonObj.getInt("result");
			if (res == 0) {

				// The package list is saved before the award fields are read, so a reply without
				// serviceconfig still keeps it.
				Prefs.putString(this,
						"RechargeTypeInfo", strJson);

				JSONObject awardInfo = jsonObj.getJSONObject("serviceconfig")
						.getJSONObject("reg_award_tip");

				Prefs.putBoolean(this,
						"RegAwardSwitch",
						awardInfo.getBoolean("reg_award_switch"));
				// The tip, date and broadcast happen only while no first-registration date is
				// stored; saving the date makes later replies skip this block.
				if (awardInfo.getBoolean("reg_award_switch")
						&& "".equals(Prefs.getString(context,
								"FirstRegisterSucceedDate"))) {

					Prefs.putString(this,
							"RegAwardTip",
							awardInfo.getString("info"));

					Prefs.putString(
							context,
							"FirstRegisterSucceedDate",
							"" + System.currentTimeMillis() / 1000);

					Intent intent = new Intent();
					intent.setAction("action_init_user_leadl");
					sendBroadcast(intent);
				}

			}

		} catch (Exception e) {
			Logger.errorWithThrowable("CoreService", e.getMessage(), e);
		}
	}

	private void requestChangePhone(Hashtable params) {
		new ApiRequestThread(params, "/mobile/change_phone",
				"com.kc.logic.change_phone").start();
	}

	private void requestBindNewPhone(Hashtable params) {
		new ApiRequestThread(params, "/mobile/bind_new_phone",
				"com.kc.logic.bind_new_phone").start();
	}

	private void requestFindPassword(Hashtable params) {
		new ApiRequestThread(params, "/mobile/find_password",
				"com.kc.logic.findpassword").start();
	}

	private void requestTransferMoney(Hashtable params) {
		new ApiRequestThread(params, "/mobile/transfer_money",
				"com.share_charge").start();
	}

	private void requestRecommend(Hashtable params) {
		new ApiRequestThread(params, "/mobile/sms/bounty",
				"com.recommend").start();
	}

	private void requestSmsCode(Hashtable params) {
		new ApiRequestThread(params, "/mobile/sms_vcode",
				"com.get_sms_code").start();
	}

	private void requestUpdatePassword(Hashtable params) {
		new ApiRequestThread(params, "/mobile/change_password",
				"com.kc.logic.updatepwd").start();
	}

	/**
	 * 充值接口
	 * 
	 * @param params
	 */
	private void requestRecharge(Hashtable params) {
		new ApiRequestThread(params, "/mobile/charge", "com.kc.logic.recharge")
				.start();
	}

	/**
	 * 银联充值接口
	 * 
	 * @param params
	 */
	private void requestUnionPay(Hashtable params) {

		new ApiRequestThread(params, "/mobile/charge", "com.kc.logic.UnionPay")
				.start();

	}

	private void requestAlipayRecharge(Hashtable params) {

		new ApiRequestThread(params, "/mobile/charge",
				"com.kc.logic.rechargealipay").start();
	}

	private void requestOnlineRecharge(Hashtable params) {

		new ApiRequestThread(params, "/mobile/charge",
				"com.kc.logic.rechargeonline").start();
	}

	/**
	 * Gives a URL of the form prefix + "/sysmsg/?" + query.
	 */
	private void requestSysMsg(Hashtable params) {
		new ApiRequestThread(params, "/sysmsg/", "com.kc.logic.sysmsg")
				.start();
	}

	private void requestOpenService(Hashtable params) {
		new ApiRequestThread(params, "/mobile/openService",
				"com.kc.logic.openservice").start();
	}

	private void requestTraceOrder(Hashtable params) {
		new ApiRequestThread(params, "/mobile/traceorder",
				"com.kc.logic.traceorder").start();

		Logger.info("CoreService", "KC_ACTION_TRACEORDER is here");
	}

	private void requestSignIn(Hashtable params) {
		new ApiRequestThread(params, "/mobile/sign_in",
				"com.kc.logic.sign_in").start();
	}

	private void requestSignInInfo(Hashtable params) {
		new ApiRequestThread(params, "/mobile/sign_in_info",
				"com.kc.logic.sign_in_front").start();
	}

	/**
	 * 发送只带action的广播
	 * 
	 * @param context
	 * @param action
	 */
	static void sendAction(Context context, String action) {
		Intent intent = new Intent();
		intent.setAction(action);
		context.sendBroadcast(intent);
	}

	/**
	 * Both branches query the same phones URI; API 8 and later also fetch sort_key and sort by it,
	 * older ones sort by display_name. The caller owns and must close the returned cursor, which
	 * may be null.
	 */
	Cursor queryContactPhones(Context context) {
		Cursor phonesCursor = null;
		if (AndroidVersion.sdkVersion >= Build.VERSION_CODES.FROYO) {
			Uri phoneUri = Uri
					.parse("content://com.android.contacts/data/phones");
			String[] projection = { "_id", "display_name", "data1", // phone
																	// number
					"sort_key",
					"contact_id" };
			phonesCursor = context.getContentResolver().query(phoneUri,
					projection, null, null, " sort_key COLLATE LOCALIZED asc");
		} else {
			Uri phoneUri = Uri
					.parse("content://com.android.contacts/data/phones");
			String[] projection = { "_id", "display_name", "data1", // phone
																	// number
					"contact_id"
			};
			phonesCursor = context.getContentResolver().query(phoneUri,
					projection, null, null,
					" display_name COLLATE LOCALIZED asc");
		}
		return phonesCursor;
	}

	private void startPushRequest(Hashtable params) {

		Logger.debug("CoreService", "requestPush ===> into");

		new Thread(new PushRequestTask(this)).start();
	}

	/**
	 * Missing entries come back as null; content serves as both ticker and body. The show time is
	 * saved in seconds only after the notification is posted.
	 */
	private void showPushMessage(Hashtable params) {
		Logger.debug("CoreService", "showPushMeassage begin");
		String title = (String) params.get("title");

		String content = (String) params.get("content");

		String buttonText = (String) params
				.get("button_text");

		String redirectTarget = (String) params
				.get("redirect_target");

		String redirectType = (String) params
				.get("redirect_type");

		// 显示Notification
		showNotification(context, content,// 滚动条文字
				title, // 标题文字
				content, // 展开后的文字
				redirectTarget, // 跳转目标
				redirectType, // 跳转类型
				MessageCenterActivity.class,
				buttonText, 1,
				"免费的<b><font color=#0000ff>话费</font></b>，QQ币，iphone5手机正在向你招手呼唤",
				"尊敬的<b><font color=#00ffff>1000001</font></b>用户");

		Prefs.putString(context, "last_show_push_time",
				String.valueOf(Calendar.getInstance().getTime().getTime() / 1000));
	}

	/**
	 * 
	 * @param context
	 * @param ticker
	 *            : 滚动的文字
	 * @param title
	 *            : 标题文字
	 * @param text
	 *            ：摘要文字
	 * @param buttonAction
	 *            ：跳转目标
	 * @param actionType
	 *            ：内部跳转或者外部链接
	 * @param targetActivity
	 *            : 消息中心
	 * @param buttonText
	 *            : 跳转操作的提示文字
	 */
	private void showNotification(Context context, String ticker, String title,
			String text, String buttonAction, String actionType,
			Class targetActivity, String buttonText, int alarmFlag,
			String tickerTitle, String tickerContent) {
		PendingIntent pendingIntent = null;
		Notification notification = null;
		int iconResId = R.drawable.icon;

		// 内部跳转
		if ("in".equalsIgnoreCase(actionType)) {
			try {
				Intent notificationIntent = new Intent(context, targetActivity);
				JSONObject jsoBuilder = new JSONObject();

				jsoBuilder.put("title", title);
				jsoBuilder.put("text", text);
				jsoBuilder.put("buttonText", buttonText);
				jsoBuilder.put("buttonAction", buttonAction);

				notificationIntent.putExtra("data", jsoBuilder.toString());

				notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

				// The request code comes from the JSON text's hash, so messages with different
				// content keep separate pending intents under FLAG_UPDATE_CURRENT.
				pendingIntent = PendingIntent.getActivity(context, jsoBuilder.toString().hashCode(),
						notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				iconResId = R.drawable.icon;
			} catch (JSONException e) {
				e.printStackTrace();
				pendingIntent = null;
				iconResId = R.drawable.details_icon;
			}

		}

		else if ("out".equalsIgnoreCase(actionType)) {
			// 外部链接
			Intent notificationIntent = new Intent(
					Intent.ACTION_VIEW);

			// buttonAction must be non-null here because Uri.parse throws on null, and that error
			// leaves showPushMessage.
			notificationIntent.setData(Uri.parse(buttonAction));

			// 外部跳转
			pendingIntent = PendingIntent.getActivity(context, 0,
					notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			iconResId = R.drawable.details_icon;
		} else {
			Intent notificationIntent = new Intent(
					Intent.ACTION_VIEW);
			notificationIntent.setData(Uri.parse(buttonAction));

			pendingIntent = PendingIntent.getActivity(context, 0,
					notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			iconResId = R.drawable.details_icon;
		}

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Channels and the channel-aware Builder need API 26 or later; creating a channel that
		// already exists with the same id does not create a second one.
		notificationManager.createNotificationChannel(new NotificationChannel("push", "消息", NotificationManager.IMPORTANCE_DEFAULT));
		notification = new Notification.Builder(context, "push").setSmallIcon(iconResId).setTicker(ticker)
				.setWhen(System.currentTimeMillis()).setContentTitle(title).setContentText(text).build();

		// A random id lets each message appear separately instead of replacing the last one.
		Random rand = new Random();

		notification.icon = iconResId;

		notification.defaults |= Notification.DEFAULT_SOUND;

		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// Attached after build; after a JSON failure it is null and tapping the notification opens
		// nothing.
		notification.contentIntent = pendingIntent;

		notificationManager.notify(rand.nextInt(), notification);
	}

	/**
	 * 清除本地通话记录
	 */
	public static void clearCallLog(Context context) {

		Uri uri = Uri
				.parse("content://com.zalteza.android.provider.customprovider.pp4shengqiandianhua/phonecallhistory");

		if (context != null) {
			CoreService.callLogGroups.clear();
			context.getContentResolver().delete(uri, null, null);
			Intent intent = new Intent();
			intent.setAction("com.zalteza.android.show.calllog");
			context.sendBroadcast(intent);
		}

	}

	/**
	 * 以线程的方式异步加载
	 * 
	 * @param context
	 *            当前上下文
	 */
	public synchronized void loadContacts(Context context, int loadType) {
		new Thread(new ContactLoadTask(this, context, loadType)).start();
	}

	/**
	 * 刷新归属地
	 * 
	 * @param context
	 *            上下文
	 */
	private void refreshAreaNames(Context context) {
		new Thread(new RefreshTask(this, context)).start();
	}

	/**
	 * Chooses the loader by the LoadedSysCallLog preference, which this class does not write.
	 */
	void loadSysCallLog(Context context) {
		if (Prefs.getBoolean(context, "LoadedSysCallLog", false)) {
			// 已导入过系统通话记录
			new LoadStoredCallLogThread(this, context).start();
		} else {
			// 尚未导入系统通话记录
			new LoadCallLogThread(this, context).start();
		}

	}

	/**
	 * 读取最近50条系统通话记录，保存到本地数据库中，然后从数据库加载
	 * 
	 * @param context
	 */
	void importSysCallLog(Context context) {

		Uri uri = Uri
				.parse("content://com.zalteza.android.provider.customprovider.pp4shengqiandianhua/phonecallhistory");

		try {

			List<CallLogItem> callogItems = new ArrayList<CallLogItem>();
			ContentResolver cr = context.getContentResolver();

			// The limit is passed inside the sort-order text, so it depends on the provider
			// appending that text to its SQL.
			Cursor callCursor = cr.query(CallLog.Calls.CONTENT_URI, null,
					null, null, "date desc limit 50");
			// A null cursor throws here; the outer catch skips the import, but the stored rows are
			// still loaded below.
			callCursor.moveToFirst();
			while (!callCursor.isAfterLast()) {
				String name = callCursor.getString(callCursor
						.getColumnIndex(CallLog.Calls.CACHED_NAME));
				String number = callCursor.getString(callCursor
						.getColumnIndex(CallLog.Calls.NUMBER));
				String date = callCursor.getString(callCursor
						.getColumnIndex(CallLog.Calls.DATE));
				String type = callCursor.getString(callCursor
						.getColumnIndex(CallLog.Calls.TYPE));

				if (number != null && number.length() > 0) {
					// Drops every non-digit, so "+86 (10) 1234" becomes "86101234".
					number = number.replaceAll("[^0-9]", "");
				}

				// Numbers with fewer than three digits after stripping are skipped.
				if (number != null && number.length() >= 3) {
					CallLogItem kItem = new CallLogItem();
					kItem.number = number;
					// A missing cached name falls back to the number so each row has a display
					// name.
					if (name != null && !name.equals("")
							&& name.length() != 0)
						kItem.name = name;
					else
						kItem.name = number;
					try {
						// A bad date is logged and the item keeps its default time.
						kItem.time = Long.valueOf(date);
					} catch (NumberFormatException e) {
						Logger.errorWithThrowable("CoreService", e.getMessage(), e);
					}
					kItem.duration = callCursor.getString(callCursor
							.getColumnIndex(CallLog.Calls.DURATION));
					kItem.type = type;

					callogItems.add(kItem);
				}

				callCursor.moveToNext();
			}

			if (callCursor != null) {
				callCursor.close();
			}

			for (int i = 0; i < callogItems.size(); i++) {
				ContentValues values = new ContentValues();
				CallLogItem tmp = callogItems.get(i);

				values.put("calltimestamp", tmp.time);
				values.put("callname", tmp.name);
				values.put("callnumber", tmp.number);

				values.put("calltimelength", tmp.duration);
				values.put("calltype", tmp.type);
				values.put("calllocal", tmp.location);
				values.put("directCall", 0);
				// 保存到通话记录
				cr.insert(uri, values);
			}

		} catch (Exception e) {
			Logger.errorWithThrowable("CoreService", e.getMessage(), e);
		}

		// Runs even after an import failure so rows already stored still appear.
		loadCallLogFromDb(context);
	}

	/**
	 * 从数据库中加载通话记录
	 * 
	 * @param context
	 */
	void loadCallLogFromDb(Context context) {

		Uri callLogUri = Uri
				.parse("content://com.zalteza.android.provider.customprovider.pp4shengqiandianhua/phonecallhistory");

		if (context != null) {
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(
						callLogUri, null, null, null, "calltimestamp desc");

				if (cursor == null) {
					return;
				}

				int callLogCount = cursor.getCount();

				while (cursor.getPosition() != callLogCount && cursor.moveToNext()) {

					CallLogItem callLogItem = new CallLogItem();
					callLogItem.name = cursor.getString(cursor
							.getColumnIndex("callname"));
					callLogItem.number = cursor.getString(cursor
							.getColumnIndex("callnumber"));
					callLogItem.duration = cursor.getString(cursor
							.getColumnIndex("calltimelength"));
					// A null or non-numeric timestamp throws; the catch stops loading the
					// remaining rows, but the cursor is closed and the broadcast still goes out.
					callLogItem.time = Long.parseLong(cursor
							.getString(cursor
									.getColumnIndex("calltimestamp")));
					callLogItem.type = cursor.getString(cursor
							.getColumnIndex("calltype"));
					callLogItem.location = cursor.getString(cursor
							.getColumnIndex("calllocal"));

					CallLogGroup callLogGroup = findCallLogGroup(callLogItem.number);
					if (callLogGroup != null) {
						callLogGroup.getItems().add(callLogItem);
					} else {
						callLogGroup = new CallLogGroup();
						callLogGroup.getItems().add(callLogItem);
						CoreService.callLogGroups.add(callLogGroup);
					}
				}// end while
			} catch (Exception e) {
				Logger.errorWithThrowable("CoreService", e.getMessage(), e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			Intent intent = new Intent();
			intent.setAction("com.zalteza.android.show.calllog");
			context.sendBroadcast(intent);
		}
	}

	/**
	 * 为缺少归属地的通话记录分组填写归属地
	 * 
	 * @param context
	 */
	void fillCallLogAreaNames(Context context) {
		try {

			for (int i = 0; i < callLogGroups.size(); i++) {
				if (callLogGroups.get(i).getAreaName() == null
						|| callLogGroups.get(i).getAreaName().length() <= 0) {

					AreaCodeResolver areaCodeResolver = new AreaCodeResolver(
							context);
					String areaName = areaCodeResolver
							.getAreaName(callLogGroups.get(i).getFirstItem().number);

					callLogGroups.get(i).setAreaName(areaName);
				}
			}

			Intent intent = new Intent();
			intent.setAction("com.zalteza.android.show.calllog");
			context.sendBroadcast(intent);

		} catch (Exception e) {
			Logger.errorWithThrowable("CoreService", e.getMessage(), e);
		}
	}

	/**
	 * Linear scan that matches on the first item's number, so a number not present returns null
	 * and the caller creates a new group.
	 */
	private static CallLogGroup findCallLogGroup(String number) {
		Iterator<CallLogGroup> iterator = callLogGroups.iterator();
		while (iterator.hasNext()) {
			CallLogGroup callLogGroup = iterator.next();
			if (callLogGroup.getFirstItem() != null
					&& callLogGroup.getFirstItem().number.equals(number)) {
				return callLogGroup;
			}
		}
		return null;
	}

	/**
	 * Removes matching groups from the cache and every stored row whose callnumber equals the
	 * number exactly, then asks the list screens to redraw.
	 */
	public static void deleteCallLogByNumber(Context context, String number) {
		Uri kcCallLogUri = Uri
				.parse("content://com.zalteza.android.provider.customprovider.pp4shengqiandianhua/phonecallhistory");

		if (context != null) {

			for (int i = 0; i < callLogGroups.size(); i++) {
				if (callLogGroups.get(i).getFirstItem().number.equals(number))
					callLogGroups.remove(i);
			}

			String[] selector = new String[1];
			selector[0] = number;
			String where = "callnumber=?";
			context.getContentResolver().delete(kcCallLogUri, where, selector);
			Intent intent = new Intent();
			intent.setAction("com.zalteza.android.show.calllog");
			context.sendBroadcast(intent);
		}
	}

	/**
	 * Writes the row first, then updates the cache: an existing group gets the item and is
	 * re-sorted with ItemComparator, a new group gets its area name looked up at once. Errors are
	 * logged and skip the broadcast.
	 */
	public static void insertCallLogItem(Context context, CallLogItem kcCallLogItem) {
		try {
			Uri uri = Uri
					.parse("content://com.zalteza.android.provider.customprovider.pp4shengqiandianhua/phonecallhistory");

			// 写入本地通话记录表
			ContentValues values = new ContentValues();

			Logger.info("CoreService", "kcCallLogItem.callName="
					+ kcCallLogItem.name);

			values.put("calltimestamp", kcCallLogItem.time); // 拨打时间
			values.put("callname", kcCallLogItem.name);// 拨打名字
			values.put("callnumber", kcCallLogItem.number);// 拨打号码
			values.put("calltimelength", kcCallLogItem.duration);// 通话时长
			values.put("calltype", kcCallLogItem.type);// 通话类型
			values.put("directCall", kcCallLogItem.directCall);// 直接通话
			context.getContentResolver().insert(uri, values);

			// 已有该号码的分组则加入并排序，否则创建一个新分组

			CallLogGroup existingGroup = findCallLogGroup(kcCallLogItem.number);
			if (existingGroup != null) {
				existingGroup.getItems().add(kcCallLogItem);

				Collections.sort(existingGroup.getItems(), new ItemComparator());

			} else {
				CallLogGroup callLogGroup = new CallLogGroup();
				callLogGroup.getItems().add(kcCallLogItem);
				AreaCodeResolver areaCodeResolver = new AreaCodeResolver(
						context);
				String areaName = areaCodeResolver
						.getAreaName(kcCallLogItem.number);
				callLogGroup.setAreaName(areaName);

				CoreService.callLogGroups.add(callLogGroup);

			}

			Intent intent = new Intent();
			intent.setAction("com.zalteza.android.show.calllog");
			context.sendBroadcast(intent);

		} catch (Exception e) {
			Logger.errorWithThrowable("CoreService", e.getMessage(), e);
		}

	}

	/**
	 * Overwrites every contact's area name, including ones already set, then broadcasts a list
	 * refresh.
	 */
	public static void refreshContactAreaNames(Context context) {
		try {
			for (int i = 0; i < contactItems.size(); i++) {
				AreaCodeResolver areaCodeResolver = new AreaCodeResolver(
						context);
				String areaName = areaCodeResolver
						.getAreaName(contactItems.get(i).number);
				contactItems.get(i).areaName = areaName;
			}
			sendAction(context, "com.zalteza.android.refreshlistaction");
		} catch (Exception e) {
			Logger.errorWithThrowable("CoreService", e.getMessage(), e);
		}

	}

	/**
	 * Works on a copy of the contact list, so later changes to the shared list do not reach the
	 * running task.
	 */
	public static void startContactSync(Context context) {

		if (contactNumbers.size() == 0) {
			List<ContactItem> items = new ArrayList<ContactItem>();
			items.addAll(contactItems);
			new Thread(new CopyListTask(items)).start();
		}
	}

	/**
	 * 使用Hashtable构建查询串，参数值按URL编码
	 * 
	 * @param params
	 * @return
	 */
	public static String buildQueryString(Hashtable params) {
		StringBuffer data = null;
		for (Enumeration en = params.keys(); en.hasMoreElements();) {
			String key = (String) en.nextElement();
			if (data == null) {
				data = new StringBuffer();
				data.append(key).append("=").append(URLEncoder.encode((String) params.get(key)));
			} else {
				data.append("&").append(key).append("=")
						.append(URLEncoder.encode((String) params.get(key)));
			}
		}
		return data.toString();
	}

	/**
	 * Example: "+86-17951-1234567" loses "-" and "+" to become "86179511234567", then the leading
	 * 86 to become "179511234567", then the first five digits to become "1234567". All four
	 * prefixes are five digits long, so removing IP_DIAL_PREFIX's length fits each; inner spaces
	 * are kept.
	 */
	String normalizePhoneNumber(String number) {
		if (number != null) {

			try {
				number = number.trim();
				number = number.replaceAll("-", "");
				number = number.replace("+", "");

				final String CHINA_COUNTRY_CODE = "86";
				if (number.matches("^" + CHINA_COUNTRY_CODE + ".*")) {
					number = number.substring(CHINA_COUNTRY_CODE.length());
				}

				final String IP_DIAL_PREFIX = "12593";
				final String pattern = "^" + IP_DIAL_PREFIX + ".*|17951.*|17909.*|17911.*";
				if (number.matches(pattern)) {
					number = number.substring(IP_DIAL_PREFIX.length());
				}
			} catch (Exception e) {
				Logger.errorWithThrowable("CoreService", e.getMessage(), e);
			}

		}
		return number;
	}

	/**
	 * Only an ASCII letter as the first non-blank character is returned, upper-cased; for example
	 * "alice" gives "A", while null, blank or a name starting with a digit or non-Latin letter
	 * gives "#".
	 */
	public static String getFirstLetter(String name) {
		String firstLetter = null;
		if (name == null) {
			firstLetter = "#";
		} else if (name.trim().length() == 0) {
			firstLetter = "#";
		} else {
			name = name.trim();
			String tmpName = name.substring(0, 1);
			char ch = tmpName.charAt(0);

			// 正则表达式
			String regExp = "^[A-Za-z]+$";
			Pattern p = Pattern.compile(regExp);
			Matcher m = p.matcher("" + ch);
			if (m.matches()) {
				firstLetter = ("" + ch).toUpperCase();
			} else {
				firstLetter = "#";
			}
		}
		return firstLetter;
	}

	/**
	 * 执行请求登录的逻辑
	 * 
	 * @param account
	 * @param password
	 * @return
	 */
	public static JSONObject loginAccount(String account, String password,
			boolean wifiConnected, Context context) {

		String baseUrl = Prefs.getString(context, "DfineUri_prefix")
				+ "/mobile/login" + "?";
		String key = password.trim();
		{
			String md5Pwd = SignUtil.signString(key);
			key = md5Pwd;
		}

		String pwd = key;
		String sign = SignUtil.signString(account
				+ Prefs.getString(context, "DfineKey"));

		// 构建URL请求字串地址
		String url = baseUrl + "account" + "=" + account
				+ "&" + "pwd" + "=" + pwd + "&"
				+ "v" + "="
				+ Prefs.getString(context, "DfineV")
				+ "&" + "pv" + "="
				+ DeviceInfo.getPlatform() + "&"
				+ "sign" + "=" + sign + "&"
				+ "brandid" + "=" + DeviceInfo.getBrandId();

		return requestJsonWithRetry(url, context);
	}

	/**
	 * 查询余额的方法
	 * 
	 * @param kcId
	 * @param pwd
	 * @return
	 */
	public static JSONObject searchBalance(String kcId, String pwd,
			boolean wifiConnected, Context context) {

		if (kcId == null || "".equals(kcId)) {
			return null;
		}

		if (pwd == null || "".equals(pwd)) {
			return null;
		}
		JSONObject jsonObject = null;
		String sign = SignUtil.signString(kcId
				+ Prefs.getString(context, "DfineKey"));
		String baseUrl = Prefs.getString(context, "DfineUri_prefix")
				+ "/mobile/search_balance" + "?";
		String url = baseUrl + "&" + "kcid" + "=" + kcId
				+ "&" + "pwd" + "=" + pwd + "&"
				+ "v" + "="
				+ Prefs.getString(context, "DfineV")
				+ "&" + "pv" + "="
				+ DeviceInfo.getPlatform() + "&"
				+ "sign" + "=" + sign + "&"
				+ "brandid" + "=" + DeviceInfo.getBrandId();

		try {
			jsonObject = requestJsonWithRetry(url, context);
		} catch (Exception e) {
			Logger.errorWithThrowable("CoreService", e.getMessage(), e);
		}

		return jsonObject;

	}

	/**
	 * 获取充值套餐列表
	 * 
	 * @param context
	 */
	void requestRechargePackages(Context context) {
		Intent rechargeableIntent = new Intent(this.context, CoreService.class);
		Bundle rechargeableBundle = new Bundle();
		rechargeableBundle.putString("action",
				"com.sangcall.action.get_rechargeable_package_list");
		String kcid = Prefs.getString(this.context,
				"PREFS_ID_OF_KC");
		String pwd = Prefs.getString(this.context,
				"PREFS_PASSWORD_OF_KC");
		String password = SignUtil.signString(pwd);

		String sign = SignUtil.signString(DeviceInfo.getBrandId() + kcid
				+ Prefs.getString(context, "DfineKey"));
		rechargeableBundle.putString("uid", kcid);
		rechargeableBundle.putString("pwd", password);
		rechargeableBundle.putString("sign", sign);

		rechargeableIntent.putExtras(rechargeableBundle);
		startService(rechargeableIntent);

	}

	void startBalanceQuery(Context context) {
		new Thread(new BalanceQueryTask(this, context)).start();
	}

	/**
	 * Makes one request; when server detection is on, it counts consecutive null replies in
	 * TimeoutCount. Example: nulls store counts 1, 2 and 3; the fourth computes 4, which is above
	 * 3, so it either resets the count (network type 0) or asks the detection URL for server
	 * addresses and retries against each. If every address fails the count stays 3, so the next
	 * null detects again.
	 */
	private static JSONObject requestJsonWithRetry(String url,
			Context context) {
		try {
			ApiClient apiClient = new ApiClient();
			boolean useProxy = NetworkUtil.isProxyNeeded(context);
			JSONObject jsonObject = apiClient.requestJson(url, useProxy);
			if (Prefs.getBoolean(context, "DfineIsOpenDetectionServer", false)) {
				if (jsonObject == null) {
					// 如果返回null,则视为请求超时
					int timeoutCount = 1 + Prefs.getInt(context, "TimeoutCount");
					// 如果超时次数超过3次
					if (timeoutCount > 3) {
						if (NetworkTools.getNetworkType(context) == 0) {
							// 网络类型为0时只需要把超时次数置为0
							Prefs.putInt(context, "TimeoutCount", 0);
						} else {
							String tmpAddr;
							// 探测服务器ip地址
							try {
								String reqDetectionURL = Prefs.getString(context,
										"DfineAddrurl") + "?bid="
										+ DeviceInfo.getBrandId() + "&pv="
										+ DeviceInfo.getPlatform() + "&v="
										+ AppConfig.versionName;
								// A null detection reply makes getString throw
								// NullPointerException rather than JSONException, and the outer
								// catch returns null.
								tmpAddr = apiClient.requestJson(reqDetectionURL,
										NetworkTools.isWifiConnected(context)).getString("ipaddr");
							} catch (JSONException e) {
								Logger.errorWithThrowable("CoreService",
										e.getMessage(), e);
								e.printStackTrace();
								tmpAddr = "";
							}

							String[] addresses = tmpAddr.replace("\n", "").replace(" ", "").split(",");
							int count = addresses.length;
							for (int i = 0; i < count; i++) {
								String http = "http://" + addresses[i];
								// The stored prefix is swapped for each address; a URL that does
								// not contain that prefix, such as the push URL, is requested
								// unchanged.
								String reqUrl = url.replace(Prefs.getString(context, "DfineUri_prefix"),
										http);
								jsonObject = apiClient.requestJson(reqUrl,
										NetworkTools.isWifiConnected(context));
								if (jsonObject != null) {
									// The working address is saved both as UriPrefix, which
									// initConfig reads, and as the live prefix, and the timeout
									// count is reset.
									Prefs.putString(context, "UriPrefix", http);
									Prefs.putString(context, "DfineUri_prefix", http);
									Prefs.putInt(context, "TimeoutCount", 0);
									break;
								}
							}
						}
					} else {
						Prefs.putInt(context, "TimeoutCount", timeoutCount);
					}
				} else {
					// Any successful reply resets the count, so only consecutive nulls trigger
					// detection.
					Prefs.putInt(context, "TimeoutCount", 0);
				}
			}
			return jsonObject;
		} catch (Exception e) {
			Logger.errorWithThrowable("CoreService", e.getMessage(), e);
			e.printStackTrace();
			return null;
		}
		
	}

	/**
	 * 获取服务配置（充值套餐列表）
	 * 
	 * @param params
	 */
	private void requestServiceConfig(Hashtable params) {
		new ApiRequestThread(params, "/mobile/serviceconfig",
				"com.sangcall.action.get_rechargeable_package_list").start();
	}

	/**
	 * 未在加载时启动加载
	 */
	synchronized final void loadContactsOnce() {
		if (!loadingContacts) {
			loadContacts(context, 0);
		}
	}

	/**
	 * Result 0 with the current time in seconds makes requestPushInfo wait 1800 s before the next
	 * fetch.
	 */
	private void savePushFailure(){

		Logger.debug("CoreService", "savePushFailAndTime ===> begin");
		// 保存获取结果为失败(0)，并且保存失败时间为当前时间
		Prefs.putInt(context,
				"last_get_push_result", 0);

		Prefs.putString(context,
				"last_failed_get_push_time", String
				.valueOf(Calendar.getInstance()
						.getTime().getTime() / 1000));
		Logger.debug("CoreService", "savePushFailAndTime ===> end");
		
	}
	
	/**
	 * Builds the push URL with the account, invite code, versions, network type and device ids,
	 * signed over kcid, invite code, both versions and the key. Failure is recorded before the
	 * request, so any exception below leaves a failure state with a fresh time.
	 */
	private void requestAndParsePush(){
		
		Logger.debug("CoreService", "requestAndParsePush ===> begin");

		String mInvit_by = DeviceInfo.getInviteCode();
		String kcid = Prefs.getString(context,"PREFS_ID_OF_KC");
		String mClient_version = Prefs.getString(context,"DfineV");
		String mPlatform_version = DeviceInfo.getPlatform();
		String product = AppConfig.appName;
		String imeid = AndroidVersion.getDeviceId( context);
		String imsi = AndroidVersion.getImsi(context);
		String nettype = NetworkUtil.getNetworkType(context) + "";

		String signStr = kcid + mInvit_by + mClient_version + mPlatform_version + "YOUR_SIGN_KEY";

		String sign = SignUtil.signString(signStr);
		
		String realurl = "http://push.example/getphonepush/" + 
				"?" + "brandid" + "=" + DeviceInfo.getBrandId() +
				"&" + "uid" + "=" + kcid + 
				"&" + "invite_by" + "=" + mInvit_by +
				"&" + "v" + "=" + mClient_version + 
				"&" + "pv" + "=" + mPlatform_version + 
				"&" + "sign" + "=" + sign + 
				"&" + "nettype" + "=" + nettype +
				"&" + "device_id" + "=" + imeid +
				"&" + "imsi" + "=" + imsi;
		
		Logger.debug("CoreService", " realUrl end " + realurl);
		
		JSONObject getObj = null;
		
		// 先记为失败，成功后再覆盖
		savePushFailure();
		
		getObj = requestJsonWithRetry(realurl, context);
		
		// 解析获取的数据
		if (getObj != null) {
			try {
				
				Logger.debug("CoreService", " kcHttpTools.doGetMethod-getObj-OK");

				// A reply without next_update_hours resets the interval to 6 hours; the value is
				// also stored for requestPushInfo.
				if(getObj.opt("next_update_hours")!= null){
					AppConfig.nextUpdateHours = getObj.getInt("next_update_hours"); 
				}else{
					AppConfig.nextUpdateHours = 6;
				}
				
				Prefs.putInt(context, "next_update_hours", AppConfig.nextUpdateHours);

				String result = getObj.getString("result");

				// A nonzero server result still counts as a completed fetch, so the next one waits
				// the full success interval.
				if (!"0".equals(result)) {

					Logger.error("CoreService", "get result=" + getObj.getString("reason"));

					Prefs.putInt(context,
							"last_get_push_result", 1);
					Prefs.putString(context,
							"last_get_push_time", String
							.valueOf(Calendar.getInstance()
									.getTime().getTime() / 1000));

				} else {

					// A missing msg array throws JSONException; the catch leaves the failure
					// already recorded.
					JSONArray msgArray = getObj.getJSONArray("msg");

					if (msgArray != null) {
						
						int msgArrayLen = msgArray.length();

						ContentResolver cr = context.getContentResolver();

						Cursor pushCursor = null;

						Uri pushTabUri = Uri.parse("content://com.zalteza.android.provider.customprovider.pp4shengqiandianhua/notice");
						
						Logger.debug("CoreService", "PushInfo get contacturl=" + pushTabUri);

						int j = 0;
						while( j < msgArrayLen && ( msgArray.get(j) != null ) ) {

							
							String getPushId = "";
							String getPushDisplayType = "";
							String getPushTitle = "";
							String getPushContent = "";
							String getPushButtonText = "";
							String getPushRedirectType = "";
							String getPushRedirectTarget = "";

							JSONObject cBaseObj = (JSONObject) msgArray.get(j);

							// Absent fields stay empty strings, so every column is written with a
							// non-null value.
							if (cBaseObj.opt("id") != null) {
								getPushId = cBaseObj.getString("id");
							}

							if (cBaseObj.opt("display_type") != null) {
								getPushDisplayType = cBaseObj.getString("display_type");
							}

							if (cBaseObj.opt("title") != null) {
								getPushTitle = cBaseObj.getString("title");
							}

							if (cBaseObj.opt("content") != null) {
								getPushContent = cBaseObj.getString("content");
							}

							if (cBaseObj.opt("button_text") != null) {
								getPushButtonText = cBaseObj.getString("button_text");
							}

							if (cBaseObj.opt("redirect_type") != null) {
								getPushRedirectType = cBaseObj.getString("redirect_type");
							}

							if (cBaseObj.opt("redirect_target") != null) {
								getPushRedirectTarget = cBaseObj.getString("redirect_target");
							}

							String[] projectionPush = new String[] { "id" };// id
							// 定义占位符where子句中的占位符
							String[] selectionArgsPush = new String[] { getPushId };

							// 写值到数据库
							ContentValues values = new ContentValues();
							values.put("id", getPushId);
							values.put("display_type", getPushDisplayType);
							values.put("content", getPushContent);
							values.put("title", getPushTitle);
							values.put("redirect_target",getPushRedirectTarget);
							values.put("redirect_type",getPushRedirectType);
							values.put("button_text",getPushButtonText);
							values.put("expire_time","");	// 暂时不使用
							values.put("show_time", "");    // 暂时不用使用
							values.put("limit_showed_times", ""); // 暂时不使用

							// 查询该记录是否已经存在，若存在则 update，不存在则 insert
							if (pushCursor != null)
								pushCursor.close();
							// A stored row with the same id is updated in place without a
							// notification; otherwise every stored row is deleted and the new
							// message is inserted and shown. Example: a reply with two new ids
							// shows both, and only the second stays in the table.
							pushCursor = cr.query(pushTabUri, projectionPush,"id" + "=?",selectionArgsPush, null);// 写入

							if (pushCursor.getCount() > 0 && pushCursor.moveToNext()) {

								String _id = pushCursor.getString(0);

								cr.update(pushTabUri, values, " "+ "id" + " = ?",
										new String[] { _id });
								
							}else{

								pushCursor.close();
								pushCursor = cr.query(pushTabUri, projectionPush,null, null, null);

								int id = 0;

								while (pushCursor.moveToNext()) {
									int pushIdIndex = pushCursor.getColumnIndex("id");
									id = pushCursor.getInt(pushIdIndex);

									cr.delete(pushTabUri, " "
											+ "id"
											+ " = ?",
											new String[] { id + "" }); // 删除上次保存的一条msg
								}
								    values.put(
											"status",
											"");
									cr.insert(pushTabUri, values);
									
									Hashtable<String, String> pushHt = new Hashtable<String, String>();
									pushHt.put("title", getPushTitle);
									
									pushHt.put("redirect_target", getPushRedirectTarget);
									pushHt.put("redirect_type", getPushRedirectType);
									pushHt.put("content", getPushContent);
									pushHt.put("button_text", getPushButtonText);
									
									showPushMessage(pushHt);
							}

							j++;
						}

						if (pushCursor != null) {
							pushCursor.close();
						}

						// Reached after all messages are handled, marking success with the current
						// time.
						Prefs.putInt(context,
								"last_get_push_result", 1);
						Prefs.putString(context,
								"last_get_push_time", String
								.valueOf(Calendar.getInstance()
										.getTime().getTime() / 1000));

					}else {
						
						Logger.debug("CoreService", " kcHttpTools.doGetMethod-msgArray-null");
						
						Prefs.putInt(context,
								"last_get_push_result", 1);
						Prefs.putString(context,
								"last_get_push_time", String
								.valueOf(Calendar.getInstance()
										.getTime().getTime() / 1000));	
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {	// getObj == null 
			
			Logger.debug("CoreService", " kcHttpTools.doGetMethod-getObj-null");
			savePushFailure();
			
		}
	}

	/**
	 * 按上次获取结果和间隔时间决定是否获取消息：
	 * 上次成功时按next_update_hours间隔，上次失败时按1800秒间隔
	 */
	final void requestPushInfo() {
		long tmpLastTime = 0L;
		Logger.debug("CoreService", "requestPushInfo===>begin");
		// 检查并置位要一起完成，且只由置位的线程复位
		synchronized (CoreService.class) {
			if (gettingPush) {
				Logger.debug("CoreService", "Geting,isGettingPushMeassage=" + gettingPush);
				return;
			}
			gettingPush = true;
		}
		try {
			Logger.info("CoreService", "requestPushInfo ===> run");
			Logger.debug("CoreService", "requestPushInfo ===> run");

			long curTimeSecond = Calendar.getInstance().getTime().getTime() / 1000;
			Logger.debug("CoreService", "curTimeSecond=" + curTimeSecond);

			int lastGetPushResult = Prefs.getInt(context, "last_get_push_result");
			Logger.debug("CoreService", "lastGetPushResult=" + lastGetPushResult);

			if (lastGetPushResult > 0) {
				String lastGetPushTime = Prefs.getString(context, "last_get_push_time");
				Logger.debug("CoreService", "get lastGetPushTime=" + lastGetPushTime);
				// The condition is true only for a null time; it then stores the current time and
				// returns, so the interval counts from now.
				if (lastGetPushTime == null && !"0".equals(lastGetPushTime)) {
					Logger.debug("CoreService", "Error:lastGetPushTime!!!");
					Prefs.putString(context, "last_get_push_time",
							String.valueOf(curTimeSecond));
					return;
				}

				int nextUpdateHours = Prefs.getInt(context, "next_update_hours");
				Logger.debug("CoreService", "get nextUpdateHours=" + nextUpdateHours);
				// A stored 0 (for example before any successful fetch) falls back to the in-memory
				// default.
				if (nextUpdateHours == 0) {
					nextUpdateHours = AppConfig.nextUpdateHours;
					Logger.debug("CoreService", "get lastGetPushResult(Default)=" + nextUpdateHours);
				}

				long nextSuccUpdateIntervalSec = nextUpdateHours * 3600;
				Logger.debug("CoreService", "nextSuccUpdateIntervalSec=" + nextSuccUpdateIntervalSec);

				if (lastGetPushTime != null) {
					// A non-numeric stored time throws; the catch below records a failure.
					tmpLastTime = Long.parseLong(lastGetPushTime);
				}
				long tmpDiffSuccTime = curTimeSecond - tmpLastTime;
				Logger.debug("CoreService",
						"tmpLastGetPushTime=" + tmpLastTime + ",tmpDiffSuccTime=" + tmpDiffSuccTime);
				Logger.debug("CoreService", "(succ)CurDiff=" + tmpDiffSuccTime
						+ ",NextInter=" + nextSuccUpdateIntervalSec);

				if (tmpDiffSuccTime < nextSuccUpdateIntervalSec) {
					Logger.debug("CoreService", "Time not to(succ)!!!");
					return;
				}

				requestAndParsePush();
				return;
			}

			if (lastGetPushResult == 0) {
				String lastFailedGetPushTime = Prefs.getString(context, "last_failed_get_push_time");
				Logger.debug("CoreService", "get lastFailedGetPushTime=" + lastFailedGetPushTime);
				if (lastFailedGetPushTime == null && !"0".equals(lastFailedGetPushTime)) {
					Logger.debug("CoreService", "Error:lastFailedGetPushTime!!!");
					Prefs.putString(context, "last_failed_get_push_time",
							String.valueOf(curTimeSecond));
					return;
				}

				Logger.debug("CoreService", "nextFailUpdateIntervalSec=" + 1800L);

				if (lastFailedGetPushTime != null) {
					tmpLastTime = Long.parseLong(lastFailedGetPushTime);
				}
				long tmpDiffFailTime = curTimeSecond - tmpLastTime;
				Logger.debug("CoreService",
						"tmpLastFailedGetPushTime=" + tmpLastTime + ",tmpDiffFailTime=" + tmpDiffFailTime);
				Logger.debug("CoreService", "(fail)CurDiff=" + tmpDiffFailTime + ",NextInter=1800");

				if (tmpDiffFailTime < 1800L) {
					Logger.debug("CoreService", "Time not to(fail)!!!");
					return;
				}

				requestAndParsePush();
				return;
			}

			// Only negative results reach here; they are reset to the failure state so the next
			// check follows the 1800 s rule.
			Logger.debug("CoreService", "Error:lastGetPushResult < 0!!!");
			Logger.debug("CoreService", "set LAST_GET_PUSH_RESULT=0 (Re Init)");
			savePushFailure();
		} catch (Exception e) {
			Logger.errorWithThrowable("CoreService", e.getMessage(), e);
			savePushFailure();
		} finally {
			// Runs for every return inside the try, so the flag is cleared once the fetch or skip
			// completes.
			gettingPush = false;
			Logger.debug("CoreService", "requestPushInfo===>end");
		}
	}
	
	public class LocalBinder extends Binder {
		
	}

	/**
	 * 向服务器发起接口请求并广播结果的线程
	 */
	public class ApiRequestThread extends Thread {

		private String action;
		private String path;
		private Hashtable params;

		/**
		 * 初始化方法
		 * 
		 * @param params
		 *            应用传递的参数列表
		 * @param path
		 *            访问的路径
		 * @param action
		 *            对应请求的意图
		 */
		public ApiRequestThread(Hashtable params, String path, String action) {
			this.params = params;
			this.path = path;
			this.action = action;
			try {
				if (!this.params.containsKey("brandid")) {
					this.params.put("brandid",
							DeviceInfo.getBrandId());
				}
			} catch (Exception e) {
				Logger.errorWithThrowable("CoreService", e.getMessage(), e);
			}
		}

		/**
		 * A broadcast or save always happens in finally, using the default text when the call
		 * failed or threw, so receivers get exactly one reply per command.
		 */
		@Override
		public void run() {
			
			// 提供默认的消息返回
			String message = Prefs.getString(context,
					"DfineDefaultResult");

			try {
				String baseUrl = Prefs.getString(context,
						"DfineUri_prefix") + path;
				String url = baseUrl + "?"
						+ buildQueryString(params);
				// Only the base URL is logged, keeping parameters such as pwd and sign out of the
				// log.
				Logger.info("CoreService", "url=" + baseUrl);
				JSONObject retVal = requestJsonWithRetry(url, context);

				if (retVal != null) {
					message = retVal.toString();
				}
			} catch (Exception e) {
				Logger.errorWithThrowable("CoreService", e.getMessage(), e);
			} finally {

				// The package-list reply is stored instead of broadcast; other replies go only to
				// this app's own package because of setPackage.
				if (action.equals("com.sangcall.action.get_rechargeable_package_list")) {
					saveRechargeTypeInfo(message);
				} else {
					Intent intent = new Intent();
					intent.setAction(action);
					intent.setPackage(getPackageName());
					intent.putExtra("msg", message);
					sendBroadcast(intent);
				}

			}

		}
	}
}
