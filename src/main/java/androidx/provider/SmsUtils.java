/*
 * Static helpers for reading SMS. One path turns the PDUs carried in an SMS-received broadcast
 * bundle into SmsMessage objects. The other queries the SMS content provider through
 * ContentResolverUtils as an Iterator of Cursor. The query overloads all target CONTENT_URI and
 * differ only in which selection, selection-argument and sort values they pass, with null for the
 * ones left out.
 */
package androidx.provider;

import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import androidx.content.ContentResolverUtils;
import androidx.net.UriUtils;
import androidx.util.ArrayUtils;

import java.util.Iterator;

public class SmsUtils {
    public static final String CONTENT_URI = "content://sms/";

    public static final String INBOX_CONTENT_URI = "content://sms/inbox";
    public static final String SENT_CONTENT_URI = "content://sms/sent";
    public static final String DRAFT_CONTENT_URI = "content://sms/draft";
    public static final String OUTBOX_CONTENT_URI = "content://sms/outbox";

    public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";

    /**
     * Returns one SmsMessage per PDU, in bundle order. Returns null when the bundle is null, has
     * no "pdus" entry, or any decoding step throws.
     */
    public static SmsMessage[] getMessagesFrom(Bundle bundle) {
        if (bundle == null)
            return null;
        try {
            Object[] pdus = (Object[])(bundle.getSerializable("pdus"));
            if (pdus == null)
                return null;
            String format = bundle.getString("format");
            return ArrayUtils.convert(pdus, SmsMessage.class, pdu -> {
                // The format-aware createFromPdu is used only on API 23 and above and only when
                // the bundle carried a non-empty format string; otherwise the single-argument form
                // decodes the PDU.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                        !TextUtils.isEmpty(format)) {
                    return SmsMessage.createFromPdu((byte[]) pdu, format);
                } else
                    return SmsMessage.createFromPdu((byte[]) pdu);
            });
        } catch (Exception e) {
            // Any failure, including a ClassCastException when "pdus" or one of its entries is not
            // the expected array type, is printed and turned into a null result.
            e.printStackTrace();
        }
        return null;
    }

    public static Iterator<Cursor> query(final String[] projection) {
        Uri uri = UriUtils.parse(CONTENT_URI);
        return ContentResolverUtils.query(uri, projection, null, null, null);
    }

    public static Iterator<Cursor> query(final String[] projection, final String where, final String sortOrder) {
        Uri uri = UriUtils.parse(CONTENT_URI);
        return ContentResolverUtils.query(uri, projection, where, null, sortOrder);
    }

    public static Iterator<Cursor> query(final String[] projection, final String where, final String[] selectionArgs, final String sortOrder) {
        Uri uri = UriUtils.parse(CONTENT_URI);
        return ContentResolverUtils.query(uri, projection, where, selectionArgs, sortOrder);
    }
}
