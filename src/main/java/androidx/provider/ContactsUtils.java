/*
 * Looks up, inserts and deletes contacts through the contacts provider. searchByPhone is the
 * shared lookup: delete, deleteByPhone and hasPhoneNumber walk its rows, and the deletions address
 * each matched contact by its lookup key. insert builds one batch of provider operations tied
 * together by back references, and the phoneNumberContentValues helpers build phone data rows,
 * defaulting to TYPE_MOBILE.
 */
package androidx.provider;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.content.ContentResolverUtils;
import androidx.database.CursorIterator;
import androidx.database.CursorUtils;
import androidx.io.StreamUtils;
import androidx.util.ArrayUtils;
import androidx.util.IteratorUtils;

import java.util.ArrayList;

public final class ContactsUtils {

	public static int delete(@NonNull final String name, @NonNull final String phone) {
		// For each lookup row whose display name equals name ignoring case, the contact is deleted
		// by lookup key and the provider's deleted-row count is the lambda's value; other rows
		// give 0, and IteratorUtils.countBy turns these values into the result.
		return IteratorUtils.countBy(searchByPhone(phone), it -> {
			if (name.equalsIgnoreCase(CursorUtils.getString(it, ContactsContract.PhoneLookup.DISPLAY_NAME))) {
				final String lookup = CursorUtils.getString(it, ContactsContract.Contacts.LOOKUP_KEY);
				return ContentResolverUtils.delete(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookup), null, null);
			} else
				return 0;
		});
	}

	public static int deleteByPhone(@NonNull final String phone) {
		return IteratorUtils.countBy(searchByPhone(phone), it -> {
			final String lookup = CursorUtils.getString(it, ContactsContract.Contacts.LOOKUP_KEY);
			return ContentResolverUtils.delete(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookup), null, null);
		});
	}

	public static boolean hasPhoneNumber(@NonNull final String phone) {
		return StreamUtils.using(searchByPhone(phone), it -> it.hasNext(), false);
	}

	@NonNull
	public static ContentProviderResult[] insert(@NonNull final String displayName, @NonNull final String... phoneNumbers) {
		return insert(displayName, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, phoneNumbers);
	}

	@NonNull
	public static ContentProviderResult[] insert(@NonNull final String displayName, final int type, @NonNull final String... phoneNumbers) {
		final ArrayList<ContentProviderOperation> operations = new ArrayList<>();

		// Operation 0 creates the raw contact with null account type and name; every later
		// operation refers back to index 0 for RAW_CONTACT_ID, so this one must stay first.
		operations.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
				.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
				.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
				.build());

		operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
				.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
				.withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, displayName)
				.build());

		// One phone row per number, all with the same type; insert("A", "1", "2") builds four
		// operations (raw contact, name, two phones), and no numbers builds just two.
		for (int i = 0; i < phoneNumbers.length; i++)
			operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
					.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneNumbers[i])
					.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, type)
					.build());

		// All operations reach the provider in one applyBatch call under
		// ContactsContract.AUTHORITY.
		return ContentResolverUtils.applyBatch(ContactsContract.AUTHORITY, operations);
	}

	@NonNull
	public static ContentValues phoneNumberContentValues(@NonNull final String phoneNumber) {
		return phoneNumberContentValues(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, phoneNumber);
	}

	@NonNull
	public static ContentValues phoneNumberContentValues(final int type, @NonNull final String phoneNumber) {
		final ContentValues cv = new ContentValues();
		cv.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
		cv.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneNumber);
		cv.put(ContactsContract.CommonDataKinds.Phone.TYPE, type);
		return cv;
	}

	@NonNull
	public static ContentValues[] phoneNumberContentValues(@NonNull final String... phoneNumbers) {
		return phoneNumberContentValues(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, phoneNumbers);
	}

	@NonNull
	public static ContentValues[] phoneNumberContentValues(final int type, @NonNull final String... phoneNumbers) {
		return ArrayUtils.convert(phoneNumbers, ContentValues.class, it -> phoneNumberContentValues(type, it));
	}

	@NonNull
	public static ContentValues[] phoneNumberContentValues(@NonNull final Pair<Integer, String>... phoneNumbers) {
		// it.first is unboxed to int, so a pair with a null type throws NullPointerException.
		return ArrayUtils.convert(phoneNumbers, ContentValues.class, it -> phoneNumberContentValues(it.first, it.second));
	}

	@NonNull
	public static CursorIterator searchByPhone(@NonNull final String phone) {
		// Uri.encode turns the number into one escaped path segment, so characters such as '+' or
		// spaces do not break the filter URI.
		return ContentResolverUtils.query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone)), null, null, null, null);
	}
}
