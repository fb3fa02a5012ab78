/*
 * Screen that lets the user pick a phone number from a spinner, with call-count and hands-free
 * checkboxes and a booking button. The spinner's entries come from the asset file
 * phone.properties, which loadPhoneNumbers reads line by line into label and number pairs.
 * PhoneAdapter shows each label beside its number. What the button does is left to
 * StartListenerClickListener, which is given this activity and can reach its package-visible
 * spinner and checkboxes.
 */
package com.zalteza.android.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.hcsql.pp4shengqiandianhua.R;
import com.zalteza.android.KcBaseActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 一键抢票
 * 
 * 
 */
public class TicketBookingActivity extends KcBaseActivity {

	private Context context = this;
	/**
	 * 选择号码
	 */
	Spinner phoneSpinner;
	/**
	 * 订票按钮
	 */
	private Button bookButton;
	/**
	 * Built when the activity object is constructed, before onCreate assigns any view field.
	 */
	View.OnClickListener clickListener = new StartListenerClickListener(this);
	CheckBox callTimesBox;
	/**
	 * 免提
	 */
	CheckBox handsfreeBox;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ticket_booking_activity);
		setTitleText("一键抢票");
		initTitleBar();
		phoneSpinner = (Spinner) findViewById(R.id.phoneSpinner);
		bookButton = (Button) findViewById(R.id.bookTicketButton);
		callTimesBox = (CheckBox) findViewById(R.id.callTimes);
		handsfreeBox = (CheckBox) findViewById(R.id.Handsfree);
		List phones = loadPhoneNumbers();

		bookButton.setOnClickListener(clickListener);
		phoneSpinner.setAdapter(new PhoneAdapter(phones));
		phoneSpinner.setPrompt("选择号码");
	}

	/**
	 * A line such as "label=12345" gives area "label" and number "12345". If the asset cannot be
	 * opened, the list comes back empty; if reading fails partway, the entries read before the
	 * IOException are kept.
	 */
	public List loadPhoneNumbers() {
		List<PhoneEntry> phoneList = new ArrayList();
		AssetManager assets = getResources().getAssets();

		try (InputStream in = assets.open("phone.properties")) {
			// No charset is given, so the reader decodes with the platform default charset.
			InputStreamReader isr = new InputStreamReader(in);
			BufferedReader br = new BufferedReader(isr);
			String nextLine = "";
			while ((nextLine = br.readLine()) != null) {
				// A line without "=", such as an empty one, is skipped. Text after a second "=" is
				// dropped, and no trimming, comment or escape handling is done.
				String[] split = nextLine.split("=");
				if (split.length < 2)
					continue;
				String note = split[0];
				String phone = split[1];
				PhoneEntry e = new PhoneEntry(note, phone);
				phoneList.add(e);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return phoneList;
	}

	class PhoneEntry {
		String area;
		String number;

		public PhoneEntry(String area, String number) {
			super();
			this.area = area;
			this.number = number;
		}
	}

	class PhoneAdapter extends BaseAdapter {

		private List phones = new ArrayList<PhoneEntry>();

		public PhoneAdapter(List phones) {
			this.phones = phones;
		}

		@Override
		public int getCount() {
			return phones.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem returns the number string rather than the PhoneEntry, so that string is what
			// the spinner reports as its selected item.
			return ((PhoneEntry) phones.get(position)).number;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// No getDropDownView override exists, so BaseAdapter uses this same row layout for the
			// dropdown entries.
			LayoutInflater inflater = LayoutInflater.from(context);
			PhoneViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.myspinner_item, null);
				holder = new PhoneViewHolder();
				holder.areaView = (TextView) convertView
						.findViewById(R.id.areaText);
				holder.numberView = (TextView) convertView
						.findViewById(R.id.numberText);
				convertView.setTag(holder);
			} else {
				holder = (PhoneViewHolder) convertView.getTag();
			}
			String area = ((PhoneEntry) phones.get(position)).area;

			String number = ((PhoneEntry) phones.get(position)).number;

			holder.areaView.setText(area);
			holder.numberView.setText(number);

			return convertView;
		}
	}

	class PhoneViewHolder {
		TextView areaView;
		TextView numberView;
	}

}
