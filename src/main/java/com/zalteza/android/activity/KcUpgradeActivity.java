/*
 * Upgrade screen: it shows the current version name and a stored install time, and wires the check
 * button to UpgradeCheckClick. handleMessage reacts only to code 0: it stops the loading indicator
 * and reads the shared static fields KcUserConfig.upgradeUrl and upgradeInfo. A usable URL brings
 * up a confirm dialog whose confirm button downloads that URL through UpdateManager; otherwise a
 * toast says the app is up to date.
 */
package com.zalteza.android.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.hcsql.pp4shengqiandianhua.R;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.base.KcAppConfig;
import com.zalteza.android.base.KcUserConfig;

/**
 * 版本升级页面，检测升级，安装升级
 */
public class KcUpgradeActivity extends KcBaseActivity {
	private TextView versionText; // 版本号显示
	private TextView installDateText; // 安装日期显示
	private View checkUpgradeView; // 检查升级按钮

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_upgrade);
		initTitleBar();
		mTitleView.setText("在线升级");
		showBackButton();
		initVersionViews();
	}

	/** 初始化界面 */
	private void initVersionViews() {
		versionText = (TextView) findViewById(R.id.version_textview);
		String versionInfo = "当前版本：V " + KcAppConfig.versionName;
		versionText.setText(versionInfo);

		// The stored install time is shown as it was saved, with no reformatting.
		String installTime = KcUserConfig
				.getString(mContext,
						"InstallTime");
		installDateText = (TextView) findViewById(R.id.install_date_textview);
		installDateText.setText("安装时间：" + installTime);
		checkUpgradeView = findViewById(R.id.check_upgrade);// 手动检查按钮
		checkUpgradeView.setOnClickListener(checkUpgradeListener);
	}

	/** 检查按钮点击监听器 */
	private View.OnClickListener checkUpgradeListener = new UpgradeCheckClick(this);

	@Override
	/** 更新消息处理 */
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			dismissLoading(); // 动画停止
			String updateInfo = getString(R.string.check_upgrade_info) + KcUserConfig.upgradeInfo;

			// A URL counts only if it is non-null and longer than 5 characters; for example, "" or
			// "null" (4 characters) leads to the up-to-date toast.
			if (KcUserConfig.upgradeUrl != null && KcUserConfig.upgradeUrl.length() > 5) {
				showConfirmDialog(getString(R.string.check_upgrade_title), updateInfo,
						"确定", "取消", new UpgradeConfirmListener(), new UpgradeDismissListener(this));
			} else {
				mToast.show("您的" + getResources().getString(R.string.app_name)
								+ "版本已是最新版本，无需升级！", Toast.LENGTH_SHORT);
			}
			break;
		default:
			break;
		}
	}

	/** 取消监听器 */
	class DismissListener implements android.content.DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}

	}

	/** 确定监听器 */
	private class UpgradeConfirmListener implements
			android.content.DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The dialog closes first; upgradeUrl is read when the button is clicked, not when the
			// dialog was built.
			dialog.dismiss();
			new com.zalteza.android.base.UpdateManager(mContext)
					.startDownload(KcUserConfig.upgradeUrl);
		}
	}

}
