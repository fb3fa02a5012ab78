/*
 * In-memory contacts and call log providers, registered by install and filled by addContact and
 * addCall before the app queries them. Both lists are static and shared by the providers, and
 * install clears them, so it must run first in each test. Queries ignore selection and arguments;
 * only the URI path and the projection shape the answer, through the common rows helper.
 */
package com.zalteza.android;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * The phone's own contacts and call log, which Robolectric doesn't provide: small in-memory
 * providers that the tests fill (the host's part), read by the app through its ContentResolver.
 */
public final class PhoneData {
	/** Each phone row: _id, display_name, data1 (number), sort_key, contact_id. */
	private static final List<Object[]> phones = new ArrayList<>();
	/** Each call: name, number, date, type, duration. */
	private static final List<Object[]> calls = new ArrayList<>();

	private PhoneData() {
	}

	/** Registers empty contacts and call log providers for this test. */
	public static void install() {
		phones.clear();
		calls.clear();
		Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
		// Registered under the real authorities, so the app's own URIs reach these providers
		// unchanged.
		Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
	}

	public static void addContact(long contactId, String name, String sortKey, String... numbers) {
		for (String number : numbers) {
			// Adds one row per number, all with the same contact_id; _id counts rows from 1 across
			// contacts, so the second number of the first contact gets _id 2.
			phones.add(new Object[] { phones.size() + 1L, name, number, sortKey, contactId });
		}
	}

	public static void addCall(String name, String number, long date, int type, long duration) {
		calls.add(new Object[] { name, number, date, type, duration });
	}

	private static Cursor rows(String[] columns, String[] all, List<Object[]> rows) {
		// A null projection means all columns; a requested column not found in all gets null in
		// every row.
		String[] names = columns != null ? columns : all;
		MatrixCursor cursor = new MatrixCursor(names);
		for (Object[] row : rows) {
			Object[] values = new Object[names.length];
			for (int i = 0; i < names.length; i++) {
				for (int j = 0; j < all.length; j++) {
					if (all[j].equals(names[i])) {
						values[i] = row[j];
					}
				}
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	public static class ContactsProvider extends ReadOnlyProvider {
		private static final String[] PHONE = { "_id", "display_name", "data1", "sort_key", "contact_id" };

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			String path = uri.getPath();
			List<Object[]> found = new ArrayList<>();
			if (path.startsWith("/phone_lookup/")) {
				String number = uri.getLastPathSegment();
				for (Object[] row : phones) {
					if (number.equals(row[2])) {
						found.add(row);
					}
				}
				// Matches the last path segment exactly and returns at most the first matching
				// row.
				return rows(projection, PHONE, found.isEmpty() ? found : found.subList(0, 1));
			}
			if (path.startsWith("/contacts")) {
				MatrixCursor cursor = new MatrixCursor(new String[] { "_id" });
				// Returns one _id per distinct contact_id, in the order the contacts were added.
				phones.stream().map(row -> row[4]).distinct().forEach(id -> cursor.addRow(new Object[] { id }));
				return cursor;
			}
			found.addAll(phones);
			// List.sort is stable, so rows with equal sort keys keep their insertion order.
			found.sort(Comparator.comparing(row -> (String) row[3]));
			return rows(projection, PHONE, found);
		}
	}

	public static class CallLogProvider extends ReadOnlyProvider {
		private static final String[] CALL = { CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER, CallLog.Calls.DATE,
				CallLog.Calls.TYPE, CallLog.Calls.DURATION };

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			List<Object[]> found = new ArrayList<>(calls);
			// Newest first by date, capped at the 50 most recent calls; sortOrder is ignored.
			found.sort(Comparator.comparing(row -> -(Long) row[2]));
			return rows(projection, CALL, found.subList(0, Math.min(50, found.size())));
		}
	}

	/**
	 * Writes are accepted and ignored: insert returns null, and update and delete report 0 rows.
	 */
	abstract static class ReadOnlyProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
