/*
 * Handles the open button on the call display screen. With a network it stores OPERATE_OPEN in the
 * activity's shared operate field and shows a confirm dialog. The dialog's positive button is an
 * OperateConfirmListener tagged "open", and its negative button only dismisses. Without a network
 * it shows the no-network toast instead.
 */
package com.zalteza.android.activity;

import android.view.View;
import android.widget.Toast;

import com.hcsql.pp4shengqiandianhua.R;
import com.zalteza.android.base.Logger;
import com.zalteza.android.base.NetworkTools;

class CallDisplayOpenClickListener implements View.OnClickListener
{
    final KcCallDisplayActivity callDisplayActivity;

    CallDisplayOpenClickListener (KcCallDisplayActivity callDisplayActivity)
    {
        super();
        this.callDisplayActivity = callDisplayActivity;
    }

    @Override
    public void onClick (View v)
    {
        Logger.info("KcCallDisplayActivity", "显示是否开通去显...");
        if (NetworkTools.isNetworkAvailable(callDisplayActivity.context))
        {
            // The operation is stored before the dialog is shown, so it is already in place
            // whenever either dialog button is pressed.
            callDisplayActivity.operate = KcCallDisplayActivity.CallDisplayOperate.OPERATE_OPEN;
            /** 点击开通 则弹出提示框，让用户确认是否开通 */
            callDisplayActivity.showConfirm(R.string.open_calldisplay_confirm,
                    R.string.open_calldisplay_confirm_info, callDisplayActivity.new OperateConfirmListener("open"),
                    new CallDisplayOpenCancelListener(this));
        }
        else
        {
            callDisplayActivity.toast.showToast(
                    callDisplayActivity.getString(R.string.not_network_connon_msg),
                    Toast.LENGTH_SHORT);
        }
    }
}
