/*
 * Queries, deletes from and reads the system call log through the application's content resolver.
 */
package androidx.provider;

import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.CallLog;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.content.ContentResolverUtils;
import androidx.content.ContextUtils;

import java.util.Iterator;

public class CallLogUtils {

	@NonNull
	public static Iterator<Cursor> calls() {
		return ContentResolverUtils.query(CallLog.Calls.CONTENT_URI, null, null, null, null, null);
	}

	public static int delete(@Nullable String number) {
		final ContentResolver resolver = ContextUtils.getContentResolver();

		if (resolver == null)
			throw new AssertionError();
		else
			return resolver.delete(CallLog.Calls.CONTENT_URI,
					TextUtils.isEmpty(number) ? null : CallLog.Calls.NUMBER + "=?",
					TextUtils.isEmpty(number) ? null : new String[]{number});
	}

	@Nullable
	public static String getLastOutgoingCall() {
		final Application ctx = ContextUtils.getAppContext();
		return CallLog.Calls.getLastOutgoingCall(ctx);
	}
}
