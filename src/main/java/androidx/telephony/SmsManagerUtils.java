package androidx.telephony;

import android.telephony.SmsManager;

import java.util.ArrayList;

/**
 * 用于管理与Sms相关
 */
public class SmsManagerUtils {
	/**
	 * 发送文字短信
	 *
	 * @param phoneNumber 手机号码
	 * @param message     短信内容
	 */
	public static void sendMessage(final String phoneNumber, final String message) {
		// Null sent and delivery intents mean the caller gets no status callback about success or
		// failure.
		SmsManager.getDefault().sendTextMessage(phoneNumber, null, message, null, null);
	}

	/**
	 * 发送数据短信
	 *
	 * @param phoneNumber 手机号码
	 * @param port        数据短信的端口
	 * @param data        短信数据
	 */
	public static void sendMessage(final String phoneNumber, final short port, final byte[] data) {
		// Sends binary data to the given port. There is no delivery report, because no intents are
		// passed.
		SmsManager.getDefault().sendDataMessage(phoneNumber, null, port, data, null, null);
	}

	/**
	 * 发送长文本字信，内容长度超出标准单条文本短信大小，需要使用该方法发送
	 *
	 * @param phoneNumber 手机号码
	 * @param message     短信内容
	 */
	public static void sendMultipartMessage(final String phoneNumber, final String message) {
		final SmsManager smsManager = SmsManager.getDefault();
		// divideMessage splits the text into parts that each fit one SMS. The receiving device
		// joins them back together.
		final ArrayList<String> messageText = smsManager.divideMessage(message);
		smsManager.sendMultipartTextMessage(phoneNumber, null, messageText, null, null);
	}
}
