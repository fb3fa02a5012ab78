/*
 * Main tabbed screen that hosts the dial, contacts, recharge and more screens in a TabHost and
 * shows or hides a bottom call bar when onToggle is called. On creation, at most once per calendar
 * day and only when the network is up, it starts CoreService with a system-message request.
 * handleServerResponse parses the JSON reply and stores offers, pay channels, upgrade, VIP and
 * broadcast data in Prefs and the recharge-menu provider. It also classifies recharge orders and
 * posts messages that handleMessage turns into the upgrade or notice dialogs. sysMsgState, the
 * static Prefs fields and the broadcast actions tie these steps together.
 */
package com.zalteza.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.hcsql.pp4shengqiandianhua.R;
import com.zalteza.android.activity.CustomDialog;
import com.zalteza.android.activity.DialActivity;
import com.zalteza.android.activity.MoreActivity;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.Logger;
import com.zalteza.android.base.Prefs;
import com.zalteza.android.base.db.provider.RechargeMenuItem;
import com.zalteza.android.contacts.KcContactsListActivity;
import com.zalteza.android.recharge.RechargeMain;
import com.zalteza.android.service.CoreService;
import com.zalteza.android.view.ToggleCallback;
import com.sqdh.device.DeviceInfo;
import com.sqdh.tools.NetworkUtil;
import com.sqdh.tools.SignUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * onToggle is the ToggleCallback entry point; the two receivers and kcReceiver are the broadcast
 * entry points, and all of them are registered while the activity lives.
 */
public class NetPhoneMainTab extends KcBaseLibTabActivity implements ToggleCallback {

    /**
     * 拨号标签
     */
    public static View dialTabView = null;
    /**
     * 联系人
     */
    public static View contactTabView = null;
    /**
     * onResume时是否按pushToActivity切换标签
     */
    public static boolean pendingTabSwitch = false;
    
    /**
     * 底部通话布局
     */
    LinearLayout callLayout;
    /**
     * 通话按钮
     */
    private ImageButton callButton;
    /**
     * 添加联系人按钮
     */
    private LinearLayout addContactLayout;
    
    
    /**
     * Alias of the activity itself, used for Prefs access, inflation and dialog builders.
     */
    Context context = NetPhoneMainTab.this;
    private LayoutInflater inflater = null;
    private View dialTabIndicator = null;
    TabHost tabHost = null;
    TabWidget tabWidget = null;
    private String[] tabTitles = {"拨号", "联系人", "充值", "设置", "更多"};
    private final int initialTabIndex = 0;  //第一次进入的tab号
    private final int secondTabIndex = 1;
    /**
     * Stays "valid" until onDestroy sets it to "invalid"; handleMessage case 1 checks it, so a
     * notice posted with a 500 ms delay opens no dialog once the activity is destroyed.
     */
    private String sysMsgState = "valid";
    
    /**
     * 订单列表获取成功的广播
     */
	BroadcastReceiver orderListReceiver = new OrderListReceiver(this); 
	
	/**
     * 发送消息的广播
     */
	BroadcastReceiver sendMsgReceiver = new SendMsgReceiver(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.kc_tab_main);
        
        // Registered first in onCreate and unregistered in onDestroy, so the receiver lives
        // exactly as long as the activity.
        IntentFilter sendMsgIf = new IntentFilter();
		sendMsgIf.addAction("com.zalteza.android.sendmsg");
		registerReceiver(sendMsgReceiver, sendMsgIf);
		
        Intent intent = getIntent();
        // Tab index to open at start; a missing extra gives 0, the dial tab.
        final int pushToActivity = intent.getIntExtra("pushToActivity", 0);
        
        Intent intentSucRegReceiver = new Intent();
        intentSucRegReceiver.setAction("com.zalteza.android.succeed_register");
        // Forwards the launching intent's flag, defaulting to true when the extra is absent.
        intentSucRegReceiver.putExtra("isNormalFlow", intent.getBooleanExtra("isNormalFlow", true));
        sendBroadcast(intentSucRegReceiver);

        callLayout = (LinearLayout)findViewById(R.id.tab_call_layout);
        callButton = (ImageButton)findViewById(R.id.tab_call_image_button);
        addContactLayout = (LinearLayout)findViewById(R.id.tab_add_contact_laout);
        callButton.setOnClickListener( new CallButtonClickListener(this));
        addContactLayout.setOnClickListener( new AddContactClickListener( this));
        
        tabHost = getTabHost();
        tabWidget = getTabWidget();

        // 安装Tab
        addTabs(R.layout.tab_indicator);

        // 初始选中的标签，一定要在加了所有的标签以后，
        // 若在某个标签创建之前先设置其为选中状态，则会抛出异常：IllegalStateException: Tab label has been specified before this point
        tabHost.setOnTabChangedListener(new TabChangeListener());
        // Runs after addTabs, so the count covers all four indicators.
        int count = tabWidget.getTabCount();
        for(int i=0; i<count; i++){
        	tabWidget.getChildAt(i).setBackgroundResource(R.color.tabwidget);
        }
        // The listener is installed first, so a switch to a non-dial tab swaps the dial indicator
        // to its hidden-state icons.
        tabHost.setCurrentTab(pushToActivity);
        
        IntentFilter getOrderlistIf = new IntentFilter();
        getOrderlistIf.addAction("com.zalteza.android.succeed_getorderlist");
        // Listens for the broadcast that handleServerResponse sends after it has classified the
        // order list.
        registerReceiver(orderListReceiver, getOrderlistIf);
        
        fetchSystemMessages();  //拉取系统消息, 其中包括优惠活动信息,升级信息(如有系统信息则显示通告对话框)
    }
    
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();  
    	// Blocks any delayed notice message still queued from showing a dialog.
    	sysMsgState = "invalid";
    	if(orderListReceiver != null){
    		unregisterReceiver(orderListReceiver);
    	}
    	if(sendMsgReceiver != null){
    		unregisterReceiver(sendMsgReceiver);
    	}
    	
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	// A static flag that other code can set; the tab is switched once and the flag is cleared,
    	// so later resumes leave the current tab alone.
    	if (pendingTabSwitch) {
    		Intent intent = getIntent();
            // Uses -1 as "no target" so a missing extra causes no switch; getIntent returns the
            // intent last stored by onNewIntent.
            int pushToActivity = intent.getIntExtra("pushToActivity", -1);
            if (pushToActivity != -1)
            	tabHost.setCurrentTab(pushToActivity);
            pendingTabSwitch = false;
        }
    	
    }
    
    
    @Override
	protected void onNewIntent(Intent intent) {
    	if (intent != null) {
    		Log.i("crash", intent.toString());
		}
    	
		super.onNewIntent(intent);
		// Without this, onResume would keep reading the extras of the intent that first created
		// the activity.
		setIntent(intent);
	}

	/**
	 * Builds the icon from two states; the selected state must be added first, because
	 * StateListDrawable picks the first matching entry and the empty state set matches everything.
	 */
	private void setTabIcon(View view, int backgroundNormalResId, int backgroundPressedResId, final CharSequence title) {
		ImageView iconView = (ImageView) view.findViewById(R.id.icon);
		StateListDrawable stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(new int[] { android.R.attr.state_selected }, getResources().getDrawable(backgroundPressedResId));
		stateListDrawable.addState(new int[] {},  getResources().getDrawable(backgroundNormalResId));
		iconView.setBackgroundDrawable(stateListDrawable);
    }
    
    /**
     * hidden=true picks the invisibility icons and false the visibility icons; TabChangeListener
     * passes false only while the dial tab is selected.
     */
    private void updateDialTabIcon(final boolean hidden) {
    	if(hidden){
    		setTabIcon(dialTabIndicator, R.drawable.ic_tab_invisibility_normal, R.drawable.ic_tab_invisibility_pressed, tabTitles[0]);
    	}else{
    		setTabIcon(dialTabIndicator, R.drawable.ic_tab_visibility_normal, R.drawable.ic_tab_visibility_pressed, tabTitles[0]);
    	}
    }

    private void addTabs(int layoutResId){
    	Logger.info("yao_PUSH", "NetPhoneMainTab getLayout");
        inflater = LayoutInflater.from(context);
        
        //1,拨号
        dialTabIndicator = dialTabView = inflater.inflate(layoutResId, null);
        setTabIcon(dialTabIndicator, R.drawable.ic_tab_visibility_normal, R.drawable.ic_tab_visibility_pressed, tabTitles[0]);
        TabHost.TabSpec dialTab = tabHost.newTabSpec("dial");
        dialTab.setIndicator(dialTabIndicator);
        dialTab.setContent(new Intent(this, DialActivity.class));
        tabHost.addTab(dialTab );      
        
        // Touch handling goes on the dial indicator view, not on the tab spec.
        dialTabIndicator.setOnTouchListener( new DialTabTouchListener(this));
        
        //2,联系人
        contactTabView = inflater.inflate(layoutResId, null);
        setTabIcon(contactTabView, R.drawable.ic_tab_contacts_normal, R.drawable.ic_tab_contacts_pressed, tabTitles[1]);
        TabHost.TabSpec contactsTab = tabHost.newTabSpec("contact");
        contactsTab.setIndicator(contactTabView);
        contactsTab.setContent(new Intent(this, KcContactsListActivity.class));

        // Tabs are added in order dial, contact, recharge, more, so the indexes 0 to 3 used by
        // setCurrentTab follow this order.
        tabHost.addTab(contactsTab );
        
        //3,充值
        View rechargeTabView = inflater.inflate(layoutResId, null);
        setTabIcon(rechargeTabView, R.drawable.ic_tab_money_normal, R.drawable.ic_tab_money_pressed, tabTitles[2]);
        TabHost.TabSpec rechargeTab = tabHost.newTabSpec("recharge");
        rechargeTab.setIndicator(rechargeTabView);
        rechargeTab.setContent(new Intent(this, RechargeMain.class));
        tabHost.addTab(rechargeTab);
  
        //4,更多
        View moreTabView = inflater.inflate(layoutResId, null);
        setTabIcon(moreTabView, R.drawable.ic_tab_more_normal, R.drawable.ic_tab_more_pressed, tabTitles[4]);
        TabHost.TabSpec more = tabHost.newTabSpec("more");
        more.setIndicator(moreTabView);
        more.setContent(new Intent(this, MoreActivity.class));
        tabHost.addTab(more);
        
    }
    

    @Override
    public void onToggle(final boolean showCallBar) {
        // Nothing changes while either view is still null; true shows the call bar and false
        // removes it from layout with GONE.
        if (showCallBar && tabWidget != null && callLayout != null){
        	callLayout.setVisibility(View.VISIBLE);
        }else if(!showCallBar && tabWidget != null && callLayout != null){
        	callLayout.setVisibility(View.GONE);
        }
    }
    

    private class TabChangeListener implements TabHost.OnTabChangeListener{

		@Override
		public void onTabChanged(final String tabId) {
			// The ids compared are the tags given to newTabSpec in addTabs.
			if("dial".equals(tabId)){
				updateDialTabIcon(false);
			}else{
				updateDialTabIcon(true);
			}
		}
    	
    }
     
    
    /**
     * 根据传过来的系统消息ID判断此消息用户是否已经读过了
     * @param sysmsgId 从服务器取的系统消息ID
     * @return  true已读
     */
    private boolean isSysMsgRead(final String sysmsgId) {
		// Wrapping both sides in commas makes this a whole-id match. For example, a stored ",12,3"
		// becomes ",,12,3,"; id "3" matches ",3,", but id "2" does not, although "12" contains it.
		if (("," + Prefs.getString(context, "ReadSysMsgID") + ",").contains("," + sysmsgId + ","))
			return true;
		else
			return false;	
    }
    
    /**
     * Runs only when isBroadcastDue allows it. The bundle's action matches the filter that
     * startSysMsgService registers. The partner name is read from the config.properties asset,
     * defaulting to "kc"; if reading fails, AppConfig.appName keeps its previous value and the
     * request is still sent.
     */
    private void fetchSystemMessages() {
    	if (isBroadcastDue(context)) {
			Bundle bundle = new Bundle();
			bundle.putString("action", "com.kc.logic.sysmsg");
			try {
				Properties props = new Properties();
				try (InputStream in = getAssets().open("config.properties")) {
					props.load(in);
				}
				AppConfig.appName = props.getProperty("partner", "kc");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			bundle.putString("device_id", AndroidVersion.getDeviceId(context));
			bundle.putString("brandid", DeviceInfo.getBrandId());
			bundle.putString("imsi", AndroidVersion.getImsi(context));
			bundle.putString("kcid", Prefs.getString(context, "PREFS_ID_OF_KC"));
			bundle.putString("partner", AppConfig.appName);
			bundle.putString("invite_by",DeviceInfo.getInviteCode());//获取推广方统计唯一标识
			bundle.putString("order_list", Prefs.getString(context, "ORDERCARD"));
			// The signature covers the stored kc id, the partner name and a fixed suffix, hashed
			// by SignUtil.sign.
			bundle.putString("sign", SignUtil.sign(Prefs.getString(context, "PREFS_ID_OF_KC") + AppConfig.appName + "YOUR_SIGN_SECRET"));

			startSysMsgService(bundle);
		}
    }
    
	/**
	 * 判断距上次获取广播是否已跨天且网络可用
	 * @return true 可以请求
	 */
	private boolean isBroadcastDue(final Context context) {
		// Returns true only when the day has changed since the last successful fetch and the
		// network is connected.
		boolean check = false;
		// 0 is stored until the first successful reply; it maps to the epoch year, which is
		// earlier than the current year, so the first run is due.
		Long getBocastDate  = Prefs.getLong(context, "getBocastDate", 0L);  //上次获取广播的时间
		Calendar calendar2 = Calendar.getInstance();
		calendar2.setTimeInMillis(getBocastDate);
		int oldYear = calendar2.get(Calendar.YEAR);
		int oldDay  = calendar2.get(Calendar.DAY_OF_MONTH);
		int oldMonth= calendar2.get(Calendar.MONTH) + 1;
		
		Calendar calendar = Calendar.getInstance();
		int newYear  = calendar.get(Calendar.YEAR);
		int newDay   = calendar.get(Calendar.DAY_OF_MONTH);
		int newMonth = calendar.get(Calendar.MONTH) + 1;
		// Each field is compared on its own. For example, old day 31 of month 1 against new day 1
		// of month 2 is due through the month test; the same day, month and year is never due.
		if (oldDay < newDay || oldMonth < newMonth || oldYear < newYear) {
			check = true;
		}
		boolean hasNetWork = NetworkUtil.isConnected(context);
		
		return (check && hasNetWork);
	}
	
	/**  开启系统消息(系统公告) 的service  */
	private void startSysMsgService(Bundle bundle) {
		// Drops any earlier kcReceiver so repeated calls don't stack registrations.
		unregisterKcReceiver();
    	IntentFilter filter = new IntentFilter();
        filter.addAction("com.kc.logic.sysmsg");
        kcReceiver = new KcBroadcastReceiver();
        // Registered before startService so a broadcast on this action sent by the service can
        // already reach it.
        registerReceiver(kcReceiver, filter);
        Intent intent = new Intent(this, CoreService.class);
        intent.putExtras(bundle);
        startService(intent);
	}
	 
	@Override
	protected void handleServerResponse(final Context context, final Intent intent) {
		super.handleServerResponse(context, intent);
		// The reply's JSON text; a parse failure or a non-numeric "result" throws, the outer catch
		// swallows it, and nothing is stored.
		final String msg = intent.getStringExtra("msg");
		Logger.info("NetPhoneMainTab", "广告内容:" + msg);

		try {
			JSONObject mJSONObject = new JSONObject(msg);
			// Only result 0 is processed; any other value leaves Prefs untouched, and since
			// getBocastDate is not updated the fetch is retried on the next due check.
			switch (Integer.valueOf(mJSONObject.getString("result"))) {
			case 0: {
				// Saved before the other fields, so even if later parsing throws, no second fetch
				// happens the same day.
				Long getBocastDate = System.currentTimeMillis();
				Prefs.putLong(this.context, "getBocastDate", getBocastDate);
				//优惠活动信息
				Object fetFavoursInfo = mJSONObject.opt("favourable_info");
				if (fetFavoursInfo != null) {
					Logger.info("NetPhoneMainTab", "优惠活动:" + fetFavoursInfo.toString());
					// Old offer data is cleared before the new text is saved, so nothing from an
					// earlier reply is mixed in.
					AndroidVersion.clearFavourableInfo(this.context);
					AndroidVersion.saveFavourableInfo(this.context, fetFavoursInfo.toString());
				}
				//充值渠道信息
				Object payInfo = mJSONObject.opt("pay_info");
				if (payInfo != null) {
					AndroidVersion.clearPayInfo(this.context);
					AndroidVersion.savePayInfo(this.context, payInfo.toString());
					// Tells other screens that the stored pay channels have changed.
					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction("com.zalteza.android.payinfoupdate");
					sendBroadcast(broadcastIntent);
				}
				//客服电话:
				Object fetService = mJSONObject.opt("service_phone");
				if (fetService != null) {
					String telSer = fetService.toString();
					Prefs.putString(this.context, "service_phone", telSer);
				}
				//取升级信息
				Object fetUpgrade = mJSONObject.opt("update_info");
				if(null != fetUpgrade) {
					Prefs.upgradeInfo = fetUpgrade.toString();
				}
				//是否开通银联
				Object fetOpenUnionpay = mJSONObject.opt("open_unionpay");
				if(null != fetOpenUnionpay) {
					Prefs.putString(this.context, "open_unionpay", fetOpenUnionpay.toString());
				}
				//取下载新版本的地址
				Object fetUrl = mJSONObject.opt("update_addr");
				if (fetUrl != null) {
					Prefs.upgradeUrl = fetUrl.toString();
					// Addresses of 5 characters or fewer are ignored; otherwise what 0 shows the
					// upgrade dialog built from Prefs.upgradeInfo, which is set just above when
					// the reply has one.
					if (Prefs.upgradeUrl != null
							&& Prefs.upgradeUrl.length() > 5) {
						handler.sendEmptyMessage(0);
					}
				}
				//VIP特权信息有效期
				Object getValidtime = mJSONObject.opt("vip_validtime");
				// Values without a "2" are stored as an empty string; an absent key leaves the old
				// value.
				if(getValidtime != null && !"".equals(getValidtime)) {
					String mValidtime = getValidtime.toString();
					//不含"2"时保存为空串
					if(mValidtime.indexOf("2") < 0) {
						Prefs.putString(this.context, "VipValidtime", "");
					} else {
						Prefs.putString(this.context, "VipValidtime", mValidtime);
					}
				}
				
				//系统通告接口
				JSONArray Jsyslist = mJSONObject.optJSONArray("syslist");
				// Read notices and those missing content or id are skipped. The rest are joined:
				// content with newlines, ids with commas, and the latest content_url kept. A
				// single message is posted only at the last element. For example, with ids 15, 16
				// and 17 where 16 is already read, the message carries ids "15,17" and both
				// contents joined by a newline.
				if (Jsyslist != null) {
					int length = Jsyslist.length();
					String msg_content = null, msg_content_ts = "", msg_id_ts = "";
					String msg_id = null,msg_content_url = null,msg_content_url_ts = "";
					String msg_url = null;
					int i = 0;
					while (i < length) {
						Object item = Jsyslist.get(i);
						if (item == null) {
							break;
						}
						++i;
						// A non-object element throws ClassCastException; the outer catch ends the
						// whole parse, so later fields such as order_list are not handled.
						JSONObject mJSONObject2 = (JSONObject) item;
						// Reset per element so values from the previous notice don't leak into
						// this one.
						msg_content = msg_id = msg_content_url = msg_url = null;
						
						if (mJSONObject2 != null) {
							Object fetCONTENT = mJSONObject2.opt("content");
							if (fetCONTENT != null) {
								msg_content = fetCONTENT.toString();
							}
						}
						if (mJSONObject2 != null) {
							Object contentUrlValue = mJSONObject2.opt("content_url");
							if (contentUrlValue != null) {
								msg_content_url = contentUrlValue.toString();
							}
						}
						if (mJSONObject2 != null) {
							Object fetID = mJSONObject2.opt("id");
							if (fetID != null) {
								msg_id = fetID.toString();
							}
						}     
						//充值菜单信息
						if(mJSONObject2 != null) {
							final JSONArray payMenu = mJSONObject2.optJSONArray("pay_menu");
							if (payMenu != null)
								saveRechargeMenu(payMenu);
						}
						//广播信息
						if(mJSONObject2 != null) {
							final Object broadcast = mJSONObject2.opt("broadcast");
							// Called for every element, so the last element's broadcast value
							// remains; an element without one stores an empty string.
							saveBroadcast(broadcast);
						}

						//判断是否以前读过系统消息；跳过的是最后一条时，仍显示之前累积的通告
						boolean skipped = msg_content == null || msg_id == null || isSysMsgRead(msg_id);
						// A skipped element that is not last is dropped. A skipped last element is
						// dropped only if nothing has been collected; otherwise it falls through
						// to post what was collected.
						if (skipped && (i < length || msg_id_ts.length() == 0)) {
							continue;
						}
						//判断是否显示系统通告
						Properties props = new Properties();
						try (InputStream in = getAssets().open("config.properties")) {
							props.load(in);
						}
						AppConfig.needShowNotice = props.getProperty("needshownotice", "yes");
						// With needshownotice set to "no", every element continues here, so no
						// notice message is ever posted.
						if ("no".equals(AppConfig.needShowNotice))	continue;	//不需要显示，跳到循环的下一个元素
						// i was already incremented, so i < length means more elements follow;
						// these are only collected.
						if (i < length) {
							if (msg_content_ts.length() > 1)
								msg_content_ts += "\n" + msg_content;   //一条以上的通告内容
							else
								msg_content_ts = msg_content;
							if (msg_id_ts.length() > 1)
								msg_id_ts += "," + msg_id;
							else
								msg_id_ts = msg_id;
							msg_content_url_ts = msg_content_url;
							continue;	//最后一条时才显示通告
						} else if (!skipped) {
							if (msg_content_ts.length() > 1)
								msg_content_ts += "\n" + msg_content;
							else
								msg_content_ts = msg_content;
							if (msg_id_ts.length() > 1)
								msg_id_ts += "," + msg_id;
							else
								msg_id_ts = msg_id;
							msg_content_url_ts = msg_content_url;
						}
						
						// The message always carries a non-null url string for handleMessage.
						if (msg_content_url_ts == null) {
							msg_content_url_ts = "";
						}
						
						// Only a last element that was not skipped can open its url right away in
						// a viewer activity.
						if (!skipped) {
							Object fetURL = mJSONObject2.opt("url");
							if (fetURL != null) {
								msg_url = fetURL.toString();
							}
							//立即打开地址
							if (msg_url != null	&& msg_url.trim().length() > 0) {
						        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
						        viewIntent.setData(Uri.parse(msg_url));
						        startActivity(viewIntent);
						    }
						}
						
						// Reached only for the last element, so one reply posts at most one notice
						// message.
						Message message = new Message();
						Bundle bundle = new Bundle();
						bundle.putString("id", msg_id_ts);
						bundle.putString("context", msg_content_ts);
						bundle.putString("context_url", msg_content_url_ts);
						message.setData(bundle);
						message.what = 1;
						handler.sendMessageDelayed(message, 500);
					}

				}
				
				//取充值返回的状态
				Object payOrderList  = mJSONObject.opt("order_list");
				if(payOrderList != null) {
					// ORDERID, ORDERCARD and ORDERPWD are parallel lists separated by "|", so
					// index k names the same order in all three.
					String[] orderids = Prefs.getString(this.context, "ORDERID").split("\\|");   //订单编号
					String[] orderCards = Prefs.getString(this.context, "ORDERCARD").split("\\|");  //充值卡号
					String[] orderPwds = Prefs.getString(this.context, "ORDERPWD").split("\\|");   //充值密码
					// The success and fail fields are reset per reply, but the pending fields are
					// not, so pending entries append to whatever they already hold.
					Prefs.successMsg = "";
					Prefs.failMsg = "";
					Prefs.failCardNo = "";
					Prefs.successCardNos  = "";
					Prefs.failCardPwd = "";
					Prefs.successCardPwds  = "";
					
					Logger.info("NetPhoneMainTab","提交订单个数" + orderids.length + "保存的订单号" + orderids);
					
					// getJSONArray throws if order_list is not an array; the outer catch then
					// skips the rest.
					JSONArray mJSON_List = mJSONObject.getJSONArray("order_list");
					if (mJSON_List != null) {
						Logger.info("NetPhoneMainTab", "返回订单个数" + mJSON_List.length());
						int length = mJSON_List.length();
						JSONObject mJSONObject2 = null;
						int j = 0;
						while (j < length) {
							Object item = mJSON_List.get(j);
							if (item == null) {
								break;
							}
							++j;
				
							mJSONObject2 = (JSONObject) item;
							for (int k = 0; k < orderids.length; k++) {
								Logger.info("NetPhoneMainTab","mJSONObject2.get(orderid)" + mJSONObject2.get("orderid"));
								// Matches only when the returned orderid equals the stored string.
								// For example, ORDERID "101|102" with a returned orderid "102" and
								// res 0 adds card index 1 to the success fields.
								if(mJSONObject2.get("orderid").equals(orderids[k])) {
									Logger.info("NetPhoneMainTab","mJSONObject2.getIntres" + mJSONObject2.getInt("res"));
									switch (mJSONObject2.getInt("res")) {
									case 0:
										if (Prefs.successCardNos.length() > 0) {
											Prefs.successCardNos += "|"
													+ orderCards[k];
										} else {
											Prefs.successCardNos = orderCards[k];
										}
										if (Prefs.successCardPwds.length() > 0) {
											Prefs.successCardPwds += "|"
													+ orderPwds[k];
										} else {
											Prefs.successCardPwds = orderPwds[k];
										}
										if (Prefs.successMsg.length() > 0) {
											Prefs.successMsg += "\n卡号为:" + orderCards[k]
													+ "充值密码:" + orderPwds[k] + "\n已经充值成功！";
										} else {
											Prefs.successMsg = "卡号为:" + orderCards[k]
													+ "充值密码:" + orderPwds[k] + "\n已经充值成功！";
										}
										break;
									case 1:
										if (Prefs.pendingOrderIds.length() > 0) {
											Prefs.pendingOrderIds += "|"
													+ orderids[k];
										} else {
											Prefs.pendingOrderIds = orderids[k];
										}
										if (Prefs.pendingCardNos.length() > 0) {
											Prefs.pendingCardNos += "|"
													+ orderCards[k];
										} else {
											Prefs.pendingCardNos = orderCards[k];
										}
										if (Prefs.pendingCardPwds.length() > 0) {
											Prefs.pendingCardPwds += "|"
													+ orderPwds[k];
										} else {
											Prefs.pendingCardPwds = orderPwds[k];
										}
										break;
									default:
										// failCardNo and failCardPwd keep only the last failure,
										// while failMsg gathers all of them.
										Prefs.failCardNo = orderCards[k];
										Prefs.failCardPwd = orderPwds[k];
										if (Prefs.failMsg.length() > 0) {
											Prefs.failMsg += "\n卡号为:" + Prefs.failCardNo
													 + "\n充值密码:" + Prefs.failCardPwd + "\n充值失败！";
										} else {
											Prefs.failMsg = "\n卡号为:" + Prefs.failCardNo
													+ "\n充值密码:" + Prefs.failCardPwd + "\n充值失败！";
										}
										break;
									}
								}
							}
							
						} 
						//发广播通知订单列表已获取
						sendBroadcast(new Intent("com.zalteza.android.succeed_getorderlist"));
					}
				}

				break;
			}
			default:
				break;
			}// end switch

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A null value stores an empty string, so an absent broadcast clears the previous one.
	 */
	private void saveBroadcast(final Object broadcast) {
		if(broadcast != null) {
			Prefs.putString(this.context, "Broadcast", broadcast.toString());
		} else {
			Prefs.putString(this.context, "Broadcast", "");
		}
	}
	
	/**
	 * Parses every entry into a list before touching the provider; any exception, such as a
	 * missing key thrown by get, sets the list to null and leaves the stored menu unchanged.
	 */
	private void saveRechargeMenu(final JSONArray payMenu) {
		Object data = null;
		int size = payMenu.length();
		List<RechargeMenuItem> itemList = new ArrayList<RechargeMenuItem>();
		
		try {
			for(int i = 0; i < size; i++) {
			   if(null == (data = payMenu.get(i))) {
				   break;
			   }
			   String money = null;
		       String text = null;
		       String highlight = null;
		       JSONObject dataJson = (JSONObject)data;
		       if(dataJson != null) {
		    	   data = dataJson.get("money");
		    	   if(data != null) {
		    		   money = data.toString();
		    	   }
		       }
		       if(dataJson != null) {
		    	   data = dataJson.get("text");
		    	   if(null != data) {
		    		   text = data.toString();
		    	   }
		       } 
		       if(dataJson != null) {
		    	   data = dataJson.get("highlight");
		    	   if(null != data) {
		    		   highlight = data.toString();
		    	   }
		       } 
		       itemList.add(new RechargeMenuItem(money, text, highlight));
			}
		} catch (Exception e) {
			e.printStackTrace();
			itemList = null;
		}
		
		// The provider table is wiped and rewritten only when the parse fully succeeded with at
		// least one item.
		if(null != itemList && !itemList.isEmpty()) {
			ContentResolver cr = getContentResolver();
			// One ContentValues is reused; each put overwrites the same three keys before every
			// insert.
			ContentValues values = new ContentValues();
			Uri rechargeMenuUri = Uri.parse("content://com.zalteza.android.provider.customprovider.pp4shengqiandianhua/rechargemenu");
			cr.delete(rechargeMenuUri, null, null);
			for(int i=0; i < itemList.size(); i++){
				values.put("money", itemList.get(i).getMoney());
				values.put("showtext", itemList.get(i).getText());
				values.put("highlight", itemList.get(i).getHighlight());
				cr.insert(rechargeMenuUri, values);
			}
		}
	}
 
	@Override
	protected void handleMessage(final Message msg) {
		super.handleMessage(msg);
		switch( msg.what){
			/** 提示新版本升级信息   */
			case 0:{
				// Posted by handleServerResponse when a long enough update address arrives; the
				// body is the fixed prompt followed by Prefs.upgradeInfo.
				String updateinfo = getString(R.string.check_upgrade_info) + Prefs.upgradeInfo;
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(R.string.check_upgrade_title);
				builder.setMessage(updateinfo);
				builder.setPositiveButton("确定",
						new UpgradeDialogListener( this));
				builder.setNegativeButton("取消",
						new NoOpDialogClickListener( this ));
				builder.show();
				}
				break;	
			/** 从广播消息表中取该条系统消息   */
			case 1 :
				// Skipped after onDestroy, because the message is delivered 500 ms after posting.
				if ("valid".equals(sysMsgState)) {
					final String context_ts = (String) msg.getData().get("context");
					final String msg_id_ts = (String) msg.getData().get("id");

					// An empty content string shows no dialog, even when ids were collected.
					if (context_ts != null && !"".equals(context_ts)) {
						String msg_url = (String)msg.getData().get("context_url");
						CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(context);
						builder.setMessage(context_ts);
						if(msg_url != null && !"".equals(msg_url)) {
							// The stored kc id is appended as a uid query; with a url the dialog
							// gets detail and cancel buttons, without one just a confirm button,
							// and each button listener receives the joined ids.
							msg_url += "?uid=" + Prefs.getString(context, "PREFS_ID_OF_KC");  //取出PREFS_ID_OF_KC
							builder.setPositiveButton("查看详情", new SystemNoticeDialogListener( this, msg_id_ts, msg_url));
							builder.setNegativeButton("取消", new NotifyTabDialogListener( this, msg_id_ts));
						} else {
							builder.setPositiveButton("确定", new ConfirmTabDialogListener( this, msg_id_ts));
						}
						
						WindowManager wm = this.getWindowManager();
						DisplayMetrics dm = new DisplayMetrics();
						wm.getDefaultDisplay().getMetrics(dm);

						int width = dm.widthPixels;
						
						Dialog noticeDialog = builder.create();
						Window dialogWindow = noticeDialog.getWindow();
						// The width is set before show, at 90% of the screen width; for example,
						// 1080 px gives 972.
						dialogWindow.getAttributes().width = (int) (width * 0.9);
						dialogWindow.setGravity(Gravity.TOP);
						dialogWindow.setWindowAnimations(R.style.NoticeDialogAnimation);
						noticeDialog.show();
					}
				}
				break;
			default:
				break;
		}
			
	}
	
	/**
	 * 将传过来的系统消息ID标记为已读
	 * @param msg_id 从服务器取的系统消息ID(已保存串，可能是以,号隔开的)
	 */
	void markSysMsgRead(String msg_id) {	
		// Ids are appended with a leading comma, matching the format isSysMsgRead expects. For
		// example, "15,17" turns a stored value S into S + ",15,17"; repeated ids are appended
		// again.
		if(msg_id != null) {
			if(msg_id.indexOf(",") != -1) {
				String[] msgId = msg_id.split(",");
				for(int i=0; i<msgId.length; i++) {
					Prefs.putString(this.context, "ReadSysMsgID", Prefs.getString(this.context, "ReadSysMsgID") + "," + msgId[i]); //设置为已读
				}
			} else {
				Prefs.putString(this.context, "ReadSysMsgID", Prefs.getString(this.context, "ReadSysMsgID") + "," + msg_id); //设置为已读
			}
		}
	}

}
