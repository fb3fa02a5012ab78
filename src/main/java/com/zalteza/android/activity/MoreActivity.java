/*
 * "More" page: onCreate builds a list of menu entries in a fixed order. The favourable and
 * recommend entries come first, then a recommendation web page unless the device's invite code is
 * excluded, then a VIP centre page with an auto-login URL, and last the provider-backed menu rows
 * whose time window covers the current time. The grid gets its adapter and item listener, and
 * initEntries inserts a row of shortcut entries above the grid. A back press within three seconds
 * of the previous one exits, after broadcasting two close actions; any other back press only shows
 * a hint.
 */
package com.zalteza.android.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.hcsql.pp4shengqiandianhua.R;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.base.KcAppConfig;
import com.zalteza.android.base.KcUserConfig;
import com.zalteza.android.base.db.provider.AppMenuItem;

import java.util.ArrayList;
import java.util.List;

import lib.util.url.ServerUrlBuilder;

/**
 * 更多页面
 */
public class MoreActivity extends KcBaseActivity {
	private ImageView moreButton;// 更多按钮
	ArrayList menuItems;
	private GridView moreGridView;
	long lastBackPressTime;
	/**
	 * An invite code equal to any of these hides the recommendation entry.
	 */
	private static String[] excludedInviteCodes= new String[] { "6003", "10353" ,"5027","10575","11011","11010","10789","10787","11284","11283","11282"};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		setPageTitle("更多");
		showRightButton();
		moreButton = (ImageView) findViewById(R.id.img_more_btn);
		moreButton.setOnClickListener(new MoreFavourableClick(this));

		menuItems = new ArrayList();
		menuItems.add(new MoreItem(R.drawable.icon_favourate,"优惠活动", "activity.favourable",
				null, true, false));
		menuItems.add(new MoreItem(R.drawable.icon_makemoney,"推荐好友", "activity.recommend",
				null, true, true));
		Bundle recommentBundle = new Bundle();
		// Placeholders in order: host, uid, platform (pv), version (v), brand id and invite code.
		String recommentURL = "http://%s/?id=1&uid=%s&pv=%s&v=%s&brandid=%s&invite=%s";
		String uid = KcUserConfig.getString(mContext,"PREFS_ID_OF_KC");
		String platform = com.sqdh.device.DeviceInfo.getPlatform();
		String version = KcUserConfig.getString(mContext,"DfineV");
		String brandid = com.sqdh.device.DeviceInfo.getBrandId();
		String invite = com.sqdh.device.DeviceInfo.getInviteCode();
		String recommendUrl = String.format(recommentURL, "redirect.example", uid,
				platform, version, brandid, invite);
		recommentBundle.putString("url", recommendUrl);
		recommentBundle.putString("title", "精品推荐");
		recommentBundle.putString("flag", "false");
		// A null entry is skipped, and a null invite never matches because equals(null) is false,
		// so a null invite keeps the entry.
		boolean isValid = true;
		for(String code:excludedInviteCodes)
		{
			if(code !=null && code.equals(invite))
			{
				isValid = false;
				break;
			}
		}
		if(isValid)
		{
			menuItems.add(new MoreItem(R.drawable.icon_contact,"精品推荐", "activity.html",
				recommentBundle, true, false));
		}
		
		Bundle vipBundle = new Bundle();
		// The URL carries a hash of the stored password, not the password itself. key hashes uid,
		// that hash and the VIP page joined as one string, so all three must match what goes into
		// the URL.
		String passwordHash =com.sqdh.tools.SignUtil.hash(KcUserConfig.getString(mContext,"PREFS_PASSWORD_OF_KC"));
		String vipPage = ServerUrlBuilder.build("/vip");
		String vipUrlFormat = "http://%s/autoLogin.php?kcId=%s&pass=%s&targetUrl=%s&key=%s&encode=64&partner=%s";
		String key = com.sqdh.tools.SignUtil.hash(uid+passwordHash+vipPage);
		String vipUrl = String.format(vipUrlFormat,"wap.example",uid,passwordHash,vipPage,key,KcAppConfig.appName);
		vipBundle.putString("url", vipUrl);
		vipBundle.putString("title", "VIP中心");
		vipBundle.putString("flag", "false");
		menuItems.add(new MoreItem(R.drawable.icon_vip,"vip中心", "activity.html",
				vipBundle, true, true));
		
		// queryMoreMenu returns null when the provider has no rows, hence the check.
		List<AppMenuItem> cs = queryMoreMenu();
		if (cs != null) {
			int size = cs.size();
			for (int index = 0; index < size; index++) {
				AppMenuItem item = cs.get(index);
				String title = item.getTitle();
				// The user id is appended to each row's URL as a uid query parameter.
				String url = item.getUrl() + "?uid="
						+ KcUserConfig.getString(mContext,"PREFS_ID_OF_KC");
				long start_time = item.getStartTime();
				long end_time = item.getEndTime();
				// Row times are compared in seconds, with both ends inclusive; with start 100 and
				// end 200, a current time of 200 s still shows the item.
				long c_time = System.currentTimeMillis() / 1000l;
				if (start_time <= c_time && c_time <= end_time) {
					Bundle bd = new Bundle();
					bd.putString("url", url);
					bd.putString("title", title);
					bd.putString("flag", "false");
					menuItems.add((new MoreItem(R.drawable.icon_default,title,
							"activity.html", bd)));
				}
			}
		}

		moreGridView = (GridView) findViewById(R.id.more_gridview);
		moreGridView.setAdapter(new MoreItemAdapter(this));
		moreGridView.setOnItemClickListener(new MoreItemClickListener(this));
		initEntries();
	}

	// 签到, 票务, 话费分享等入口, 放在表格上方
	private void initEntries() {
		// The shortcut layout is inflated without attaching, then added at the grid's own index in
		// its parent, so it sits directly above the grid; the grid's parent must be a ViewGroup.
		ViewGroup page = (ViewGroup) moreGridView.getParent();
		page.addView(getLayoutInflater().inflate(R.layout.more_entries, page, false),
				page.indexOfChild(moreGridView));
		findViewById(R.id.more_sign_in).setOnClickListener(new SignInClickListener(this));
		findViewById(R.id.more_ticket).setOnClickListener(new TicketBookingClickListener(this));
		findViewById(R.id.more_share).setOnClickListener(new ChargeShareClickListener(this));
		findViewById(R.id.more_recommend).setOnClickListener(new RecommendClickListener(this));
		findViewById(R.id.more_favourable).setOnClickListener(new OnlineFavourableClickListener(this));
		findViewById(R.id.more_promotion).setOnClickListener(new PromotionClickListener(this));
		findViewById(R.id.more_vip).setOnClickListener(new VipCenterClickListener(this));
		findViewById(R.id.more_help).setOnClickListener(new OpenHtmlClickListener(this,
				"帮助中心", "file:///android_asset/help.html"));
		findViewById(R.id.more_exit).setOnClickListener(new ExitClickListener(this));
	}

	// 查询更多菜单
	private List<AppMenuItem> queryMoreMenu() {
		List<AppMenuItem> result = null;
		String[] projection = { "_id", "title", "tips", "url", "icon_path", "icon_url",
				"start_time", "end_time" };
		ContentResolver r=mContext.getContentResolver();
		Uri queryUri=Uri
				.parse("content://com.zalteza.android.provider.customprovider.pp4shengqiandianhua/"
						+ "more_menu");
		// Rows are sorted by _id ascending, so menu order follows row ids.
		Cursor c =r.query(queryUri, projection, null, null, "_id" + " ASC");
		// With no rows, moveToFirst is false and result stays null.
		if (c.moveToFirst()) {
			result = new ArrayList<AppMenuItem>();
			// Column indices are looked up once, before the loop reads every row.
			int id_index = c.getColumnIndex("_id");
			int title_index = c.getColumnIndex("title");
			int tips_index = c.getColumnIndex("tips");
			int url_index = c.getColumnIndex("url");
			int icon_path_index = c.getColumnIndex("icon_path");
			int icon_url_index = c.getColumnIndex("icon_url");
			int start_time_index = c.getColumnIndex("start_time");
			int end_time_index = c.getColumnIndex("end_time");
			do {
				int id = c.getInt(id_index);
				String title = c.getString(title_index);
				String tip = c.getString(tips_index);
				String url = c.getString(url_index);
				String icon_path = c.getString(icon_path_index);
				String icon_url = c.getString(icon_url_index);
				long start_time = c.getLong(start_time_index);
				long end_time = c.getLong(end_time_index);
				AppMenuItem item = new AppMenuItem(id, title, tip, url,
						icon_path, icon_url, start_time, end_time);
				result.add(item);
			} while (c.moveToNext());
		}
		c.close();
		return result;
	}

	@Override
	protected void openSettings() {
		super.openSettings();
		startActivity(new Intent(mContext,
				SettingActivity.class));
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed; other keys go to the base class.
		boolean handled = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// lastBackPressTime starts at 0, so the first press always shows the hint; a second
			// press within 3000 ms exits.
			if (System.currentTimeMillis() - lastBackPressTime > 3000) {
				Toast.makeText(mContext, "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				lastBackPressTime = System.currentTimeMillis();
			} else {
				// Reset so that a later back press starts the two-press cycle again.
				lastBackPressTime = 0;
				// Other screens listening for these two actions are told to close before this one
				// finishes.
				sendBroadcast(new Intent("com.close.register_activity_new_main"));
				sendBroadcast(new Intent("com.close.register_activity_new_regiser"));
				finish();
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
}
