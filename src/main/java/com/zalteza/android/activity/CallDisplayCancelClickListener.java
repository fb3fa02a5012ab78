/*
 * Handles the cancel-renewal button on the call display screen. With a network it first stores
 * OPERATE_CANCEL in the activity's shared operate field and then opens the confirm dialog, whose
 * positive button is an OperateConfirmListener tagged "cancel". Its negative button only dismisses
 * the dialog. Without a network it shows a toast and leaves operate unchanged.
 */
package com.zalteza.android.activity;

import android.view.View;
import android.widget.Toast;

import com.hcsql.pp4shengqiandianhua.R;
import com.zalteza.android.base.Logger;
import com.zalteza.android.base.NetworkTools;

class CallDisplayCancelClickListener implements View.OnClickListener
{
    final KcCallDisplayActivity callDisplayActivity;

    CallDisplayCancelClickListener (KcCallDisplayActivity callDisplayActivity)
    {
        super();
        this.callDisplayActivity = callDisplayActivity;
    }

    @Override
    public void onClick (View v)
    {
        Logger.info("KcCallDisplayActivity", "显示是否不再续费...");
        if (NetworkTools.isNetworkAvailable(callDisplayActivity.context))
        {
            callDisplayActivity.operate = KcCallDisplayActivity.CallDisplayOperate.OPERATE_CANCEL;
            callDisplayActivity.showConfirm(R.string.cancel_calldisplay_confirm,
                    R.string.cancel_calldisplay_confirm_info, callDisplayActivity.new OperateConfirmListener("cancel"),
                    new CallDisplayCancelDismissListener(this));
        }
        else
        {
            callDisplayActivity.toast.showToast(
                    callDisplayActivity.getString(R.string.not_network_connon_msg),
                    Toast.LENGTH_SHORT);
        }
    }
}
