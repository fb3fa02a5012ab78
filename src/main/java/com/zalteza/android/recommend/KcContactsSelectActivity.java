/*
 * Contact picker screen that tracks which phone numbers are chosen. Per-row changes arrive as
 * handler messages, select-all replaces the whole selection through SelectAllClickListener, and
 * ConfirmClickListener reads selectedPhones to move on. After every change the confirm button
 * label is rebuilt with the current count.
 */
package com.zalteza.android.recommend;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.hcsql.pp4shengqiandianhua.R;
import com.zalteza.android.KcBaseListActivity;
import com.zalteza.android.service.CoreService;

import java.util.ArrayList;
import java.util.List;

public class KcContactsSelectActivity extends KcBaseListActivity {

	Button selectAllButton;
	Button confirmButton;
    /**
     * Shared with the listener classes; an ArrayList keeps duplicates, so a repeated add message
     * for one number counts it twice.
     */
    List selectedPhones = new ArrayList();
    /**
     * Holds the same list object as CoreService.contactNumbers, so select-all copies whatever
     * that list holds at click time.
     */
    List allPhones = CoreService.contactNumbers;
    private View.OnClickListener selectAllListener = new SelectAllClickListener(this);
    private View.OnClickListener confirmListener = new ConfirmClickListener(this);
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setFooterEnable(false);
        buttonPanel.setVisibility(View.VISIBLE);
        selectAllButton = (Button) findViewById(R.id.selectAllButton);
        selectAllButton.setText("全选");
        selectAllButton.setOnClickListener(selectAllListener);
        confirmButton = (Button) findViewById(R.id.confirmButton);
        confirmButton.setText("短信邀请" + "(" + selectedPhones.size() + ")");
        confirmButton.setOnClickListener(confirmListener);
        listView.setOnScrollListener(new ContactsScrollListener(this));
    }

    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        Bundle data = msg.getData();
        String phone = data.getString("phone");
        String name = data.getString("name");
		// Code 12 appends the number, 22 removes its first equal entry, and other codes only reach
		// the base handler; the name value is read but unused.
		switch (msg.what) {
		case 12:
		    selectedPhones.add(phone);
		    confirmButton.setText("短信邀请" + "(" + selectedPhones.size() + ")");
			break;
		case 22:
		    selectedPhones.remove(phone);
		    confirmButton.setText("短信邀请" + "(" + selectedPhones.size() + ")");
			break;
		default:
		}

    }
}
