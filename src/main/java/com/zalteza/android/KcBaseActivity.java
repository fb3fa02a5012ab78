/*
 * Base activity that wires shared mechanisms for its subclasses. sendRequest starts CoreService
 * with the parameters and registers a KcBroadcastReceiver for the same action, which carries the
 * reply back to the broadcast hooks. replyText turns the JSON reply into a prompt. Messages posted
 * to mHandler reach all three message hooks. The title bar is found or inserted on first use.
 * onDestroy closes the single progress dialog and unregisters every tracked receiver.
 */
package com.zalteza.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hcsql.pp4shengqiandianhua.R;
import com.sqdh.tools.SignUtil;
import com.zalteza.android.base.Logger;
import com.zalteza.android.base.Prefs;
import com.zalteza.android.service.CoreService;
import com.zalteza.android.sildingscreen.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 界面的基类：标题栏、提示、进度框、对话框、登录确认，以及把广播和handler消息交给子类。
 * 子类按需覆盖其中一个广播钩子(onReceive、handleBroadcast、onCloseBroadcast、onRechargeReceived、
 * onTraceOrderReceived)和一个消息钩子(handleMessage、onHandleMessage、onResultMessage)。
 */
public class KcBaseActivity extends Activity {
	/**
	 * All three names refer to this same activity.
	 */
	public Context context = this;
	public Context mContext = this;
	public Context ctx = this;
	/**
	 * Simple class name, used as the log tag in replyText.
	 */
	public String tag = getClass().getSimpleName();

	/** 当前界面的handler，与KcBaseLibActivity.handler相同 */
	public static Handler handler;
	/**
	 * Runs on the main looper. Each message reaches all three hooks in this order, so a subclass
	 * overriding more than one sees it several times.
	 */
	public Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			KcBaseActivity.this.handleMessage(msg);
			KcBaseActivity.this.onHandleMessage(msg);
			KcBaseActivity.this.onResultMessage(msg);
		}
	};

	/**
	 * All four fields hold the same KcToast.
	 */
	public KcToast toast = new KcToast(this);
	public KcToast mToast = toast;
	public KcToast messageHelper = toast;
	public KcToast toastHelper = toast;

	// 标题栏
	public TextView titleView;
	public TextView mTitleView;
	public Button titleBarButton;
	public ImageButton titleRightButton;
	public Button rightButton;

	// 各界面注册的请求返回接收器
	public BroadcastReceiver mReceiver;
	public BroadcastReceiver broadcastReceiver;
	public BroadcastReceiver rechargeReceiver;
	public BroadcastReceiver traceOrderReceiver;
	/**
	 * KcBroadcastReceivers registered through this activity that have not been unregistered yet;
	 * onDestroy unregisters whatever is left.
	 */
	private final List<BroadcastReceiver> kcReceivers = new ArrayList<BroadcastReceiver>();

	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The static field points to the most recently created instance and replaces any earlier
		// one.
		handler = mHandler;
	}

	@Override
	protected void onDestroy() {
		hideProgress();
		// Drops pending messages so no hook runs after the activity is gone.
		mHandler.removeCallbacksAndMessages(null);
		// Iterates over a copy because unregisterReceiver removes entries from kcReceivers.
		for (BroadcastReceiver receiver : new ArrayList<BroadcastReceiver>(kcReceivers)) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	/** 广播钩子 */
	protected void onReceive(Context context, Intent intent) {
	}

	protected void handleBroadcast(Context context, Intent intent) {
	}

	protected void onCloseBroadcast(Context context, Intent intent) {
	}

	protected void onRechargeReceived(Context context, Intent intent) {
	}

	protected void onTraceOrderReceived(Context context, Intent intent) {
	}

	/** 消息钩子 */
	protected void handleMessage(Message msg) {
	}

	protected void onHandleMessage(Message msg) {
	}

	protected void onResultMessage(Message msg) {
	}

	/** 标题栏右边按钮的点击 */
	protected void openSettings() {
	}

	/**
	 * KcBroadcastReceiver把广播交给注册它的界面，界面关闭时注销。
	 */
	@Override
	public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// Setting target lets the shared receiver class call this activity's hooks. Tracking it
		// lets onDestroy unregister it.
		if (receiver instanceof KcBaseLibActivity.KcBroadcastReceiver) {
			((KcBaseLibActivity.KcBroadcastReceiver) receiver).target = this;
			kcReceivers.add(receiver);
		}
		// From Android 13 on, registration passes an explicit exported flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			return super.registerReceiver(receiver, filter, RECEIVER_EXPORTED);
		}
		return super.registerReceiver(receiver, filter);
	}

	@Override
	public void unregisterReceiver(BroadcastReceiver receiver) {
		// The entry is removed before the platform call, so the list stays in step even if that
		// call throws for a receiver that was never registered.
		kcReceivers.remove(receiver);
		super.unregisterReceiver(receiver);
	}

	private void releaseReceiver(BroadcastReceiver receiver) {
		// Only tracked receivers are unregistered, so null or an already released receiver is
		// skipped instead of making the platform throw.
		if (kcReceivers.contains(receiver)) {
			unregisterReceiver(receiver);
		}
	}

	/** 发请求前注销上一个请求的接收器 */
	public void resetReceiver() {
		releaseReceiver(mReceiver);
	}

	/** 发请求给CoreService，并由mReceiver接收以该action广播的回复 */
	public void sendRequest(Bundle params) {
		// The previous reply receiver is released first, so each activity has at most one live
		// request receiver and older replies no longer reach the hooks.
		resetReceiver();
		IntentFilter filter = new IntentFilter();
		// params must carry "action"; the reply is expected as a broadcast with this same action.
		filter.addAction(params.getString("action"));
		mReceiver = new KcBaseLibActivity.KcBroadcastReceiver();
		// Registered before the service starts, so a quick reply is not missed.
		registerReceiver(mReceiver, filter);
		Intent intent = new Intent(this, CoreService.class);
		intent.putExtras(params);
		startService(intent);
	}

	/** 帐号请求的参数：action、kcid、pwd(密码摘要)、sign */
	public Bundle accountParams(String action) {
		// Example: kcid "123" with key "k" gives sign = md5("123k"). pwd is the md5 of the stored
		// password, not the password itself.
		String kcId = Prefs.getString(mContext, "PREFS_ID_OF_KC");
		Bundle bundle = new Bundle();
		bundle.putString("action", action);
		bundle.putString("kcid", kcId);
		bundle.putString("pwd", SignUtil.digest(Prefs.getString(mContext,
				"PREFS_PASSWORD_OF_KC")));
		bundle.putString("sign", SignUtil.digest(kcId
				+ Prefs.getString(mContext, "DfineKey")));
		return bundle;
	}

	/** 关闭进度框，返回回复的提示：成功时onSucceeded的返回，否则onRefused(reason)，出错时failText */
	public String replyText(Intent intent, String failText) {
		// The progress dialog is hidden on every path, including the failure path.
		hideProgress();
		try {
			// Example: {"result":"0"} returns onSucceeded(json), and
			// {"result":"1","reason":"busy"} returns "busy" by default. A missing msg, invalid
			// JSON or a missing result throws and returns failText.
			JSONObject json = new JSONObject(intent.getStringExtra("msg"));
			if ("0".equals(json.getString("result"))) {
				return onSucceeded(json);
			}
			return onRefused(json.optString("reason"));
		} catch (Exception e) {
			Logger.errorWithThrowable(tag, e.getMessage(), e);
			return failText;
		}
	}

	/**
	 * Subclasses read the success payload here; an exception thrown here is caught by replyText
	 * and yields failText.
	 */
	protected String onSucceeded(JSONObject json) throws Exception {
		return "";
	}

	protected String onRefused(String reason) {
		return reason;
	}

	public void prepareReceiver() {
		// Only releases the receiver; a subclass registers its new one afterwards, and
		// initBroadcast does the same.
		releaseReceiver(broadcastReceiver);
	}

	public void initBroadcast() {
		releaseReceiver(broadcastReceiver);
	}

	public void prepareRechargeRequest() {
		// Releases rechargeReceiver before a new recharge request; prepareTraceOrderRequest does
		// the same for traceOrderReceiver.
		releaseReceiver(rechargeReceiver);
	}

	public void prepareTraceOrderRequest() {
		releaseReceiver(traceOrderReceiver);
	}

	/** 充值请求已返回：关闭进度框，注销接收器 */
	public void finishRequest() {
		hideProgress();
		// Releases only rechargeReceiver; any other receiver stays registered.
		releaseReceiver(rechargeReceiver);
	}

	/** 找到标题栏；布局里没有时插在界面最上面 */
	static View findTitleBar(Activity activity) {
		// Call after setContentView. A bar already in the layout is used as is.
		View bar = activity.findViewById(R.id.title_bar);
		if (bar == null) {
			ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
			LinearLayout box = new LinearLayout(activity);
			box.setOrientation(LinearLayout.VERTICAL);
			bar = activity.getLayoutInflater().inflate(R.layout.title_bar, box, false);
			box.addView(bar);
			// Moves every existing child under the bar, always taking index 0 so their order is
			// kept. Height 0 with weight 1 makes the children share the space below the bar.
			while (content.getChildCount() > 0) {
				View child = content.getChildAt(0);
				content.removeViewAt(0);
				box.addView(child, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
			}
			// The box becomes the only child of the content frame, so later lookups of
			// R.id.title_bar find the inserted bar.
			content.addView(box);
		}
		return bar;
	}

	private void bindTitleBar() {
		// Binds once. The bar must contain all four views, because the listeners are set without
		// null checks.
		if (titleView != null) {
			return;
		}
		View bar = findTitleBar(this);
		titleView = mTitleView = (TextView) bar.findViewById(R.id.title_bar_text);
		titleBarButton = (Button) bar.findViewById(R.id.title_bar_back);
		titleRightButton = (ImageButton) bar.findViewById(R.id.title_bar_right_image);
		rightButton = (Button) bar.findViewById(R.id.title_bar_right);
		View.OnClickListener listener = new TitleBarClickListener();
		titleBarButton.setOnClickListener(listener);
		titleRightButton.setOnClickListener(listener);
		rightButton.setOnClickListener(listener);
	}

	/** 标题栏，带返回按钮 */
	public void initTitleBar() {
		// Shows only the back button; the title text is set separately.
		showBackButton();
	}

	public void setTitleText(String title) {
		bindTitleBar();
		titleView.setText(title);
	}

	public void initTitle(String title) {
		setTitleText(title);
	}

	public void setPageTitle(String title) {
		setTitleText(title);
	}

	public void showBackButton() {
		bindTitleBar();
		titleBarButton.setVisibility(View.VISIBLE);
	}

	public void showRightButton() {
		bindTitleBar();
		rightButton.setVisibility(View.VISIBLE);
	}

	class TitleBarClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The back button finishes the activity; either right-side button calls openSettings.
			if (v == titleBarButton) {
				finish();
			} else {
				openSettings();
			}
		}
	}

	/** 密码输入框 */
	public void initInputField(EditText field) {
		field.setSingleLine(true);
		field.setTransformationMethod(PasswordTransformationMethod.getInstance());
	}

	/** 进度框：只有一个，再次显示时换提示文字 */
	public void showProgress(String message) {
		// One dialog per activity, created on first use and reused; calling again while it shows
		// only changes the text.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage(message);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void showLoading() {
		// Unlike showProgress, this leaves the text of a dialog that is already showing unchanged.
		if (progressDialog == null || !progressDialog.isShowing()) {
			showProgress("正在加载,请稍候...");
		}
	}

	public void dismissLoading() {
		hideProgress();
	}

	public void showProgressDialog(String message) {
		showProgress(message);
	}

	public void dismissProgressDialog() {
		hideProgress();
	}

	public void showConfirmDialog(String title, String message, String okText, String cancelText,
			DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(message)
				.setPositiveButton(okText, okListener)
				.setNegativeButton(cancelText, cancelListener).show();
	}

	public void showChoiceDialog(String title, String message, String okText, String cancelText,
			DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
		showConfirmDialog(title, message, okText, cancelText, okListener, cancelListener);
	}

	public boolean isLoggedIn() {
		return Prefs.isLoggedIn(this);
	}

	/** 已登录时返回true；未登录时提示(promptId)并可去登录，返回false */
	public boolean confirmPrompt(int promptId) {
		// The dialog does not block: false is returned at once and the caller should stop. The
		// login button opens LoginActivity, and cancel only closes the dialog.
		if (isLoggedIn()) {
			return true;
		}
		showConfirmDialog(getString(R.string.lb_alter), getString(promptId), "登录", "取消",
				new LoginClickListener(), null);
		return false;
	}

	public boolean confirm(int promptId) {
		return confirmPrompt(promptId);
	}

	public boolean checkLogin(int promptId) {
		return confirmPrompt(promptId);
	}

	class LoginClickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			startActivity(new Intent(KcBaseActivity.this, LoginActivity.class));
		}
	}

	/** 提示(Toast) */
	public static class KcToast {
		final Context context;

		KcToast(Context context) {
			this.context = context;
		}

		public void show(String text, int duration) {
			Toast.makeText(context, text, duration).show();
		}

		public void showToast(String text, int duration) {
			show(text, duration);
		}
	}
}
