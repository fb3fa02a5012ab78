/*
 * Entry screen. onCreate applies any stored server prefix, seeds first-run preferences and adds a
 * launcher shortcut once. It then starts an AppConfigFetchTask thread when the network is up,
 * starts CoreService and lays out the splash screen. showSplashScreen picks a background and a
 * balance hint, then posts a code to handler after 1300 ms; handleMessage maps each code to the
 * next screen and finishes this one. AppConfigFetchTask calls saveActivityMenu and
 * downloadSplashImage from its own thread. Those methods share the imagePath, imageStart, imageEnd
 * and splashImageMd5 preferences with showSplashScreen.
 */
package com.zalteza.android;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hcsql.pp4shengqiandianhua.R;
import com.zalteza.android.activity.KcFavourableActivity;
import com.zalteza.android.activity.KcHtmlActivity;
import com.zalteza.android.activity.KcSearchBalanceActivity;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.ApiClient;
import com.zalteza.android.base.Logger;
import com.zalteza.android.base.Prefs;
import com.zalteza.android.base.db.provider.AppMenuItem;
import com.zalteza.android.service.CoreService;
import com.zalteza.android.sildingscreen.AutoRegisterActivity;
import com.zalteza.android.sildingscreen.ManualRegisterActivity;
import com.sqdh.business.InstallRecorder;
import com.sqdh.device.DeviceInfo;
import com.sqdh.tools.DeviceIdUtil;
import com.sqdh.tools.NetworkUtil;
import com.sqdh.tools.SignUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends KcBaseLibActivity {
	Context context = this;

	/**
	 * initDefaultSettings replaces this with the stored DfineV minus its dots, and onCreate
	 * compares that with the installed versionCode.
	 */
	private String savedVersionName = AppConfig.versionName;


	int pendingFlag = 0;

	/**
	 * Read from the launching intent; -1 means no page was asked for, so the normal
	 * register-or-main flow runs.
	 */
	private int pushToActivity;

	private View.OnClickListener registerClickListener = new SplashRegisterClickListener(
			this);

	TextView splashTextView;
	TextView rechargeHintView;

	/**
	 * Codes 2 to 6 match the pushToActivity values MessageCenterActivity sends. Codes 1 and 7 are
	 * posted by showSplashScreen and SplashRegisterClickListener according to registration state.
	 * Code 9 is posted by downloadSplashImage when there is no SD card. Every navigation case
	 * finishes this activity; 9 only shows a toast.
	 */
	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			Intent intent = new Intent();
			intent.setClass(context, NetPhoneMainTab.class);
			intent.putExtra("isNormalFlow", false);
			context.startActivity(intent);
			finish();
			break;
		case 2:
			Intent intent1 = new Intent();
			intent1.setClass(context, KcFavourableActivity.class);
			context.startActivity(intent1);
			finish();
			break;
		case 3:
			Intent intent2 = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("url", "file:///android_asset/help.html");
			bundle.putString("title", "帮助中心");
			bundle.putString("flag", "false");
			intent2.putExtras(bundle);
			intent2.setClass(context, KcHtmlActivity.class);
			context.startActivity(intent2);
			finish();
			break;
		case 4:
			Intent intent3 = new Intent();
			Bundle bundle3 = new Bundle();
			bundle3.putString("url", "file:///android_asset/recharge.html");
			bundle3.putString("title", "充值说明");
			bundle3.putString("flag", "true");
			intent3.putExtras(bundle3);
			intent3.setClass(context, KcHtmlActivity.class);
			context.startActivity(intent3);
			finish();
			break;
		case 5:
			Intent intent4 = new Intent();
			intent4.setClass(context, KcSearchBalanceActivity.class);
			context.startActivity(intent4);
			finish();
			break;
		// Opens the main tab with pushToActivity 2 and sets the static pendingTabSwitch flag
		// before starting it.
		case 6:
			Intent intent5 = new Intent();
			intent5.putExtra("isNormalFlow", false);
			intent5.putExtra("pushToActivity", 2);
			NetPhoneMainTab.pendingTabSwitch = true;
			intent5.setClass(context, NetPhoneMainTab.class);
			context.startActivity(intent5);
			finish();
			break;
		case 7:
			Intent intent6 = new Intent();
			intent6.setClass(SplashActivity.this, AutoRegisterActivity.class);
			startActivity(intent6);
			finish();
			break;
		case 8:
			Intent intent7 = new Intent();
			intent7.putExtra("nocmwap", 0);
			intent7.setClass(SplashActivity.this, ManualRegisterActivity.class);
			startActivity(intent7);
			finish();
			break;
		case 9:
			Toast.makeText(context, "未检测到SD卡,可能会影响部分功能!",
					Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Runs before initDefaultSettings, so on a first run this override is what gets stored as
		// DfineUri_prefix, the base URL AppConfigFetchTask uses.
		String uriPrefix = Prefs.getString(this, "UriPrefix");
		if (uriPrefix != null && !uriPrefix.equals("")) {
			AppConfig.serverUrl = uriPrefix;
		}

		initDefaultSettings();

		InstallRecorder.recordInstall(this.context);

		addShortcut();

		boolean needToShowSplashScreen = false;


		// initDefaultSettings has already copied AppConfig.versionName into DfineV, so DfineV
		// holds the value from before this refresh.
		AppConfig.versionName = DeviceIdUtil
				.getVersionName(SplashActivity.this.context);
		// The fetch runs on its own thread and may finish after this screen has moved on. Its
		// results go to the menu table and to the splash image of later launches.
		if (NetworkUtil.isNetworkAvailable(context)) {
			fetchAppConfig(context);
		}

		startCoreService();

		Prefs.putInt(context, "ContactLocalNum",
						ApiClient.getLocalContactCount(context));

		try {
			int versionCode = this.context.getPackageManager()
					.getPackageInfo(DeviceInfo.getPackageName(),
							PackageManager.GET_CONFIGURATIONS).versionCode;

			// Dots are removed and the rest is read as an integer: "2.1.3" becomes 213 and matches
			// versionCode 213. An empty value or any mismatch sets needToShowSplashScreen; a
			// non-numeric value throws into the catch below.
			if (savedVersionName == null || "".equals(savedVersionName.trim())
					|| Integer.parseInt(savedVersionName.trim().replace(".", "")) != versionCode) {

				needToShowSplashScreen = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.errorWithThrowable("SplashActivity", e.getMessage(), e);
		}

		pushToActivity = getIntent().getIntExtra("pushToActivity", -1);

		if (needToShowSplashScreen) {
			showSplashScreen();
		} else {
			showSplashScreen();
		}
	}

	/**
	 * Saves the previous DfineV for comparison before overwriting it with AppConfig.versionName.
	 * The block below runs only while DfineIsFirstIn is missing or true. It seeds the signing key,
	 * server prefix, default error reply, product name, action strings, detection flag, address
	 * URL and push timers, then clears the flag.
	 */
	private void initDefaultSettings() {

		SplashActivity.this.savedVersionName = Prefs.getString(
				SplashActivity.this.context, "DfineV").replace(".", "");
		Prefs.putString(this.context, "DfineV",
				AppConfig.versionName);

		if (Prefs.getBoolean(SplashActivity.this,
				"DfineIsFirstIn", true)) {

			Prefs.putString(this.context, "DfineKey",
					"SIGN_KEY_PLACEHOLDER");
			Prefs.putString(this.context, "DfineUri_prefix",
					AppConfig.serverUrl);
			Prefs.putString(this.context, "DfineDefaultResult",
					"{\"result\":-99,\"reason\":\"无法连接服务器,请稍后再试!\"}");
			Prefs.putString(this.context, "DfineProduct", context.getResources()
					.getString(R.string.app_name));
			Prefs.putString(this.context, "DfineACTION_INIT_REGSERVICE",
					"com.zalteza.android.action.regservice");
			Prefs.putString(this.context, "DfineACTION_RECHARGE_INFO",
					"com.zalteza.android.rechargeinfo");
			Prefs.putBoolean(this.context, "DfineIsOpenDetectionServer",
					AppConfig.openDetectionServer);
			Prefs.putString(this.context, "DfineAddrurl",
					"http://s.service.example/addr");

			Prefs.putString(context, "last_get_push_time", "0");
			Prefs.putString(context, "last_show_push_time", "0");
			Prefs.putString(context, "last_failed_get_push_time", "0");
			Prefs.putInt(context, "last_get_push_result", 0);


			Prefs.putBoolean(this.context, "DfineIsFirstIn",
					false);

		}

	}

	private void startCoreService() {
		Intent intent = new Intent(context, CoreService.class);
		Bundle bundle = new Bundle();
		bundle.putString("action", "com.kc.logic.loadcalllog");
		intent.putExtras(bundle);
		startService(intent);
	}

	/**
	 * Broadcasts a launcher shortcut request that points back at this activity, then clears the
	 * ShortCut flag so the request goes out once. Setting "duplicate" to false asks the launcher
	 * not to add a second icon.
	 */
	private void addShortcut() {
		if (Prefs.getBoolean(context, "ShortCut", true)) {
			Intent shortCutIntent = new Intent(
					"com.android.launcher.action.INSTALL_SHORTCUT");
			shortCutIntent.putExtra("duplicate", false);
			shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
					getString(R.string.app_name));
			shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
					Intent.ShortcutIconResource.fromContext(
							getApplicationContext(), R.drawable.icon));

			Intent it = new Intent(getApplicationContext(), SplashActivity.class);
			it.setAction(Intent.ACTION_MAIN);
			it.addCategory(Intent.CATEGORY_LAUNCHER);
			shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, it);
			sendBroadcast(shortCutIntent);

			Prefs.putBoolean(this.context, "ShortCut", false);
		}
	}
	
	private void showSplashScreen() {
		setContentView(R.layout.splashregister);

		RelativeLayout splashScreen = (RelativeLayout) findViewById(R.id.splashScreen);

		// Both bounds default to 0, so before any download the window is 0 to 0 and the bundled
		// first_screen_fir image is shown.
		Long imageStart = Prefs.getLong(this.context, "imageStart", 0L);
		Long imageEnd = Prefs.getLong(this.context, "imageEnd", 0L);
		String imagePath = Prefs.getString(this.context, "imagePath");

		// the downloaded splash image is only shown inside its time window (seconds)
		Long currentTimestamp = System.currentTimeMillis() / 1000L;
		if (imageStart <= currentTimestamp
				&& currentTimestamp <= imageEnd) {
			// A stored path that no longer decodes, such as a deleted file, also falls back to the
			// bundled image.
			Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
			if (bitmap != null) {
				BitmapDrawable background = new BitmapDrawable(bitmap);
				splashScreen.setBackgroundDrawable(background);
			} else {
				splashScreen.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.first_screen_fir));
			}

		} else {
			splashScreen.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.first_screen_fir));
		}

		if (pushToActivity == -1) {

			// An empty balance hides both hints; one that will not parse counts as 100 and also
			// hides them.
			String balanceText = Prefs.getString(context, "BASICBALANCE");
			float balanceValue = 0;
			if (balanceText.length() > 0) {
				balanceValue = 100.0f;
				try {
					balanceValue = Float.parseFloat(balanceText);
				} catch (Exception e) {
				}
			}

			// Examples: "0" shows the zero-balance hint, "0.5" or "-2" shows the under-1 hint, and
			// "3" hides both.
			if (0.0f == balanceValue && balanceText.length() > 0) {
				splashTextView = (TextView) findViewById(R.id.splashtext);
				rechargeHintView = (TextView) findViewById(R.id.saucetext);
				splashTextView.setText("您的基本账户余额为0元");
				rechargeHintView.setText("请及时充值");
			} 
			else if (balanceValue < 1.0f && balanceText.length() > 0) {
				splashTextView = (TextView) findViewById(R.id.splashtext);
				rechargeHintView = (TextView) findViewById(R.id.saucetext);
				splashTextView.setText("您的基本账户余额不足1元");
				rechargeHintView.setText("请及时充值");
			} 
			else {
				splashTextView = (TextView) findViewById(R.id.splashtext);
				rechargeHintView = (TextView) findViewById(R.id.saucetext);
				splashTextView.setVisibility(View.INVISIBLE);
				rechargeHintView.setVisibility(View.INVISIBLE);
			}

			// The 1300 ms delay keeps the splash visible. Unregistered users get code 7 (auto
			// registration); registered ones get code 1 (main tab).
			if (!Prefs.isRegistered(context)) {
				handler.sendEmptyMessageDelayed(7, 1300);
			} else {
				handler.sendEmptyMessageDelayed(1, 1300);
			}
		} else {
			// The value is posted unchecked, so a code with no case in handleMessage leaves the
			// splash screen open.
			handler.sendEmptyMessageDelayed(pushToActivity, 1300);
		}
	}

	private void fetchAppConfig(final Context context) {
		Thread appConfigFetchThread = new Thread(new AppConfigFetchTask(this));
		appConfigFetchThread.start();
	}

	/**
	 * Parses the whole array before touching the provider, so the more_menu table is replaced only
	 * when every entry parsed; an empty array leaves the table as it was. Each item gets an empty
	 * string as its fifth constructor argument.
	 */
	void saveActivityMenu(JSONArray menuArray) {
		int size = menuArray.length();
		List<AppMenuItem> menuItems = new ArrayList<AppMenuItem>();
		for (int i = 0; i < size; i++) {
			try {
				JSONObject obj = menuArray.getJSONObject(i);

				int id = obj.getInt("id");
				String title = obj.getString("title");
				String summary = obj.getString("tips");
				String url = obj.getString("url");
				String iconUrl = obj.getString("icon_url");
				long start = obj.getLong("start_time");
				long end = obj.getLong("end_time");
				AppMenuItem menuItem = new AppMenuItem(id, title,
						summary, url, "", iconUrl, start, end);
				menuItems.add(menuItem);
			} catch (JSONException e) {
				// one broken entry discards the whole menu
				menuItems = null;
				e.printStackTrace();
				break;
			}
		}

		if (menuItems != null && !menuItems.isEmpty()) {
			ContentResolver resolver = context.getContentResolver();

			// One ContentValues is reused for every insert. Each pass overwrites all eight keys,
			// so no value carries over from the previous row.
			ContentValues cValues = new ContentValues();
			Uri uri = Uri
					.parse("content://com.zalteza.android.provider.customprovider.pp4shengqiandianhua/more_menu");
			resolver.delete(uri, null, null);
			for (int i = 0; i < menuItems.size(); i++) {
				cValues.put("_id", menuItems.get(i).getId());
				cValues.put("title", menuItems.get(i).getTitle());
				cValues.put("tips", menuItems.get(i).getTips());
				cValues.put("url", menuItems.get(i).getUrl());
				cValues.put("icon_path", menuItems.get(i).getIconPath());
				cValues.put("icon_url", menuItems.get(i).getIconUrl());
				cValues.put("start_time", menuItems.get(i).getStartTime());
				cValues.put("end_time", menuItems.get(i).getEndTime());
				resolver.insert(uri, cValues);
			}

		}
	}

	/**
	 * Downloads into AppConfig.imageDir on external storage, as temp.png when fileName is null or
	 * empty; otherwise fileName is appended to the directory path as given. Returns true only if
	 * the directory exists or was created, the download produced a checksum, and that checksum
	 * matches md5 when md5 is non-empty. On success the path is stored as imagePath for
	 * showSplashScreen, and the caller stores the time window.
	 */
	final boolean downloadSplashImage(String url, String md5,
			String fileName) {
		boolean result = true;
		boolean success = false;
		boolean SDCardExist = DeviceIdUtil
				.hasSdCard();
		String imageDirPath = Environment.getExternalStorageDirectory().getPath()
				+ AppConfig.imageDir;
		try {
			String imageFilePath;
			File imageDir = new File(imageDirPath);

			if (fileName != null && !"".equals(fileName))
				imageFilePath = imageDirPath + fileName;
			else
				imageFilePath = imageDirPath + File.separator + "temp.png";
			if (SDCardExist) {
				result = imageDir.exists();
				if (!result) {
					result = imageDir.mkdirs();
				}
				if (result) {

					String fileMd5 = downloadToFile(url, imageFilePath);
					if (fileMd5 != null) {
						// A null or empty expected md5 accepts any downloaded file.
						if (md5 != null && !"".equals(md5)
								&& !fileMd5.equals(md5)) {
							result = false;
						}
					} else {
						result = false;
					}
				} else {
					result = false;
				}

			} else {
				// Code 9 makes handleMessage show the missing-SD-card toast.
				handler.sendEmptyMessage(9);
				result = false;
			}

			if (result) {
				Prefs.putString(SplashActivity.this.context,
						"imagePath", imageFilePath);

			}
			success = result;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return success;
	}

	/**
	 * Copies the response into imageFilePath in 256-byte chunks and returns SignUtil.fileMd5 of
	 * the written file. A null or empty path, a malformed URL or any IOException returns null.
	 */
	private String downloadToFile(String url, String imageFilePath) {
		String fileMd5 = null;
		if (imageFilePath != null && !"".equals(imageFilePath)) {
			File imageFile = new File(imageFilePath);
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(url)
						.openConnection();
				InputStream inputStream = connection.getInputStream();
				FileOutputStream outputStream = new FileOutputStream(imageFile);

				connection.connect();
				// A status of 400 or more copies nothing and leaves an empty file, whose checksum
				// is still returned.
				if (connection.getResponseCode() < 400) {
					byte[] bytes = new byte[256];

					int numRead;
					while ((numRead = inputStream.read(bytes)) != -1) {
						outputStream.write(bytes, 0, numRead);
						outputStream.flush();
					}
				}

				connection.disconnect();
				outputStream.close();
				inputStream.close();
				fileMd5 = SignUtil.fileMd5(imageFile);

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return fileMd5;
	}

}
