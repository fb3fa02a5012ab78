/*
 * Rebuilds CoreService's shared contact lists from the system phone cursor. Each run clears
 * contactItems and turns each cursor row into a ContactItem with pinyin and keypad forms. A row
 * whose id matches the item just added is merged into it. The list is then copied to
 * searchContacts, a refresh is broadcast, updates are checked and contact sync starts.
 * loadingContacts is true while the run is busy.
 */
package com.zalteza.android.service;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;

import com.zalteza.android.AndroidVersion;
import com.zalteza.android.base.HanziConverter;
import com.zalteza.android.base.Logger;
import com.zalteza.android.base.PinyinUtils;
import org.contacts.model.ContactItem;

//加载联系人线程
class ContactLoadTask implements Runnable {
	private final CoreService coreService;

	private final Context context;
	/**
	 * When loadType is 0, a non-empty load first broadcasts the current-load action; any other
	 * value skips that broadcast.
	 */
	private final int loadType;

	ContactLoadTask(CoreService coreService, Context context, int loadType) {
		this.coreService = coreService;
		this.context = context;
		this.loadType = loadType;
	}

	@Override
	public void run() {
		// 联系人标签页和主界面都可能启动加载, 依次进行
		synchronized (ContactLoadTask.class) {
			load();
		}
	}

	private void load() {
		CoreService.loadingContacts = true;

		CoreService.seenContactIds.clear();
		CoreService.contactItems.clear();

		ContactItem item;
		// 初始化系统通讯录
		try {
			Cursor data = coreService.queryContactPhones(context);
			// A null cursor returns at once, so the refresh broadcast and sync below are skipped;
			// the flag is cleared so that a later change can load again.
			if (data == null) {
				CoreService.loadingContacts = false;
				return;
			}

			if (data.getCount() > 0 && loadType == 0) {
				CoreService.sendAction(
						context,
						"com.zalteza.android.currentloadcontentlistaction");
			}

			// The column layout depends on the branch. On FROYO and later, the id is column 4 and
			// the sort key is column 3. On older versions, the id is column 3 and the sort letter
			// comes from the pinyin of the name's first character.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				for (int i = 0; i < data.getCount(); i++) {
					data.moveToPosition(i);
					String id = data.getString(4);
					String name = PinyinUtils.stripPunctuation(data
							.getString(1));
					String number = "";
					try {
						// If reading or trimming the number throws, the number stays "" and the
						// row is still kept.
						number = data.getString(2).trim();
					} catch (Exception e) {
						Logger.errorWithThrowable("CoreService", e.getMessage(), e);
					}
					String sort = data.getString(3);
					// A sort key that does not start with a Latin letter gets the first character
					// of its pinyin initial in front, separated by a space. If that conversion
					// throws, the key becomes "#".
					if (!PinyinUtils.isLatinStart(sort)) {
						try {
							sort = PinyinUtils.getInitial(sort).substring(0, 1)
									+ " " + sort;
						} catch (Exception e) {
							sort = "#";
						}
					}

					number = coreService.normalizePhoneNumber(number);

					// id为唯一标识符 同一个联系人可能有多个不同号码
					if (CoreService.seenContactIds.get(id) == null) {
						item = new ContactItem();
						item.name = name;
						item.id = id;
						item.number = number;
						item.pinyin = PinyinUtils.toPinyin(name);
						item.pinyinKeypad = PinyinUtils.toKeypadCode(item.pinyin);
						item.initials = PinyinUtils.getPinyinInitials(name);
						item.initialsKeypad = PinyinUtils.toKeypadCode(item.initials);
						item.numbers.add(number);
						item.sortLetter = CoreService.getFirstLetter(sort);

						// 与上一个联系人id相同时合并号码
						if (CoreService.contactItems.size() > 0
								&& CoreService.contactItems
										.get(CoreService.contactItems.size() - 1).id
										.equals(item.id)) {
							item.numbers
									.addAll(CoreService.contactItems
											.get(CoreService.contactItems
													.size() - 1).numbers);
							CoreService.contactItems
									.remove(CoreService.contactItems.size() - 1);
						}
						CoreService.contactItems.add(item);

					}
				}
			} else {
				for (int i = 0; i < data.getCount(); i++) {
					data.moveToPosition(i);
					String id = data.getString(3);
					String name = PinyinUtils.stripPunctuation(data
							.getString(1));
					String number = data.getString(2).trim();

					number = coreService.normalizePhoneNumber(number);

					// id为唯一标识符 同一个联系人可能有多个不同号码
					if (CoreService.seenContactIds.get(id) == null) {
						item = new ContactItem();
						item.name = name;
						item.id = id;
						item.number = number;
						item.pinyin = PinyinUtils.toPinyin(name);
						item.pinyinKeypad = PinyinUtils.toKeypadCode(item.pinyin);
						item.initials = PinyinUtils.getPinyinInitials(name);
						item.initialsKeypad = PinyinUtils.toKeypadCode(item.initials);
						item.numbers.add(number);

						item.sortLetter = CoreService.getFirstLetter(HanziConverter.toPinyin(name
								.substring(0, 1)));

						if (CoreService.contactItems != null
								&& CoreService.contactItems.size() > 0
								&& CoreService.contactItems
										.get(CoreService.contactItems.size() - 1).id
										.equals(item.id)) {
							item.numbers
									.addAll(CoreService.contactItems
											.get(CoreService.contactItems
													.size() - 1).numbers);
							CoreService.contactItems
									.remove(CoreService.contactItems.size() - 1);
						}
						CoreService.contactItems.add(item);
					}
				}
			}

			if (data != null)
				data.close();

			// On FROYO and older, the list is bubble-sorted by sortLetter, ignoring case. Items
			// with equal letters keep their cursor order. Newer versions keep the order the cursor
			// returned.
			if (AndroidVersion.sdkInt <= Build.VERSION_CODES.FROYO) {
				// 按首字母冒泡排序
				for (int inx = 0; inx < CoreService.contactItems.size(); inx++) {
					for (int inj = 0; inj < CoreService.contactItems.size()
							- inx - 1; inj++) {
						if (CoreService.contactItems.get(inj).sortLetter
								.compareToIgnoreCase(CoreService.contactItems
										.get(inj + 1).sortLetter) > 0) {
							ContactItem contact = CoreService.contactItems
									.get(inj + 1);
							CoreService.contactItems.set(inj + 1,
									CoreService.contactItems.get(inj));
							CoreService.contactItems.set(inj, contact);
						}
					}
				}
			}

		} catch (Exception e) {
			Logger.errorWithThrowable("CoreService", e.getMessage(), e);
		}

		// searchContacts takes a copy of the loaded list even after an exception.
		CoreService.searchContacts.clear();
		CoreService.searchContacts.addAll(CoreService.contactItems);

		// 发送刷新广播
		CoreService.sendAction(context,
				"com.zalteza.android.refreshlistaction");

		// seenContactIds is emptied again before the update check and sync, so neither of them
		// sees ids left over from this load.
		CoreService.seenContactIds.clear();
		coreService.checkContactsUpdate(context);

		CoreService.startContactSync(context);
		CoreService.loadingContacts = false;
	}
}
