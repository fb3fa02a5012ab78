/*
 * Receives two broadcast actions for the dial screen. The dial action reads the number typed into
 * the activity's phoneNumberView and filters it. It takes the first entry of the activity's list
 * adapter as the contact to call, and clears the input once AppNavigator.dialContact reports
 * success. The call-log action only posts message 2 to the activity's handler, which does the
 * display work.
 */
package com.zalteza.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.hcsql.pp4shengqiandianhua.R;
import com.zalteza.android.AndroidVersion;
import com.zalteza.android.helper.AppNavigator;

import org.contacts.model.ContactItem;

class CallActionReceiver extends BroadcastReceiver
{
    final DialActivity dialActivity;

    CallActionReceiver (DialActivity dialActivity)
    {
        super();
        this.dialActivity = dialActivity;
    }

    @Override
    public void onReceive (Context context, Intent intent)
    {
        String action = intent.getAction();
        /** 拨号等动作 */
        if ("com.zalteza.android.dial.call".equals(action))
        {
            // Set only by the dialContact call, so it stays false on every rejection path.
            boolean success = false;
            // Trimmed so surrounding spaces neither count toward the length check nor reach the
            // dialer.
            String phoneNumber = dialActivity.phoneNumberView.getText().toString().trim();
            /** 如果号码长度小于3位则不下发 */
            if (phoneNumber.length() >= 3
                    && !phoneNumber.contains("*")
                    && !phoneNumber.contains("#"))
            {
                // A plus sign is allowed only as the first character: "+1234" has indexOf 0 and
                // passes, while "12+34" has indexOf 2 and gets the invalid-number toast.
                if ((phoneNumber.contains("+") && (phoneNumber.indexOf("+") > 0)))
                {
                    Toast.makeText(dialActivity,
                            dialActivity.getResources().getString(R.string.invalide_phone),
                            Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // The remaining validity rules live in AndroidVersion.isValidPhone; a false
                    // result shows the same invalid-number text through the activity's toast
                    // helper instead of Toast.makeText.
                    if (AndroidVersion.isValidPhone(phoneNumber))
                    {
                        /** 查询号码，看是否手机通讯录存在 */
                        ContactItem contactItem = null;
                        try
                        {
                            // Whatever sits at position 0 of the adapter is taken as the contact.
                            // Any exception here, for example from a missing adapter or a wrong
                            // item type, is caught and leaves contactItem null, so the finally
                            // block dials the raw number.
                            contactItem = (ContactItem) dialActivity.getListView().getAdapter().getItem(0);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        finally
                        {
                            /** 拨打电话 */
                            success = contactItem != null
                                    ? AppNavigator.dialContact(contactItem.name, contactItem.number, contactItem.type, dialActivity.context)
                                    : AppNavigator.dialContact("", phoneNumber, "", dialActivity.context);
                        }
                    }
                    else
                    {
                        dialActivity.toast.showToast(
                                dialActivity.getResources().getString(R.string.invalide_phone),
                                Toast.LENGTH_SHORT);
                    }
                }
                // On a rejected or failed dial the typed number is kept so the user can edit it.
                if (success)
                {
                    /** 拨号成功清空拨号键盘号码输入编辑框 */
                    dialActivity.phoneNumberView.setText("");
                }
            }
            else if (phoneNumber.length() > 0)
            {
                // Reached only for one- or two-character input, or input containing * or #; an
                // empty field produces no message.
                Toast.makeText(
                        dialActivity,
                        dialActivity.getResources().getString(
                                R.string.invalide_phone), Toast.LENGTH_SHORT).show();
            }

        }
        else if ("com.zalteza.android.show.calllog".equals(action))
        {
            // The broadcast carries no data to the handler; message 2 alone selects the action
            // there.
            dialActivity.handler.sendEmptyMessage(2);
        }
    }

}
