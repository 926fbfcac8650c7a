package androidx.telephony;

import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.content.ContextUtils;
import androidx.reflect.Reflect;

/**
 * 通过{@link TelephonyManager}访问电话相关信息的工具类
 * <p>
 * 注意:此处列出的大部分方法都会验证权限，因此调用者组件必须使用指定的权限请求清单标签的使用{@code uses-permission}节点
 * </p>
 */
public final class PhoneUtils {
	/**
	 * Each getter catches exceptions, such as a missing permission, logs them and returns null.
	 */
	public static String getDeviceId() {
		try {
			return ContextUtils.getTelephonyManager().getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 获取设备的line1号码
	 *
	 * @return 成功时返回Line1Number，获取失败时返回null
	 */
	public static String getLine1Number() {
		try {
			return ContextUtils.getTelephonyManager().getLine1Number();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 获取当前网络移动国家码
	 *
	 * @return 成功时返回NetworkOperator，获取失败时返回null
	 */
	public static String getNetworkOperator() {
		try {
			return ContextUtils.getTelephonyManager().getNetworkOperator();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 获取当前网络移动供应商名称
	 *
	 * @return 成功时返回NetworkOperatorName，获取失败时返回null
	 */
	public static String getNetworkOperatorName() {
		try {
			return ContextUtils.getTelephonyManager().getNetworkOperatorName();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 获取订阅ID
	 *
	 * @return 成功时返回SubscriberId，获取失败时返回null
	 */
	public static String getSubscriberId() {
		try {
			return ContextUtils.getTelephonyManager().getSubscriberId();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 设备当前是否至少有一个呼叫处于活动状态
	 *
	 * @return {@code true}.有时返回，否则{@code false}
	 * @see #getCallState()
	 * @see #isCallRinging()
	 */
	public static boolean isCallOffHook() {
		return getCallState() == TelephonyManager.CALL_STATE_OFFHOOK;
	}

	/**
	 * 获取手机当前呼叫状态
	 *
	 * @return 如果没有呼叫，则返回{@link TelephonyManager#CALL_STATE_IDLE}；
	 * 如果至少有一个链接处于活动状态，则返回CALL_STATE_OFFHOOK；
	 * 如果至少有一个呼叫正在振铃或等待，则返回{@link TelephonyManager#CALL_STATE_RINGING}
	 * @see #isCallOffHook()
	 * @see #isCallRinging()
	 */
	public static int getCallState() {
		return ContextUtils.getTelephonyManager().getCallState();
	}

	/**
	 * 检查设备是否处于振铃或等待状态
	 *
	 * @return 如果为true, 则返回，否则返回false
	 * @see #getCallState()
	 * @see #isCallOffHook()
	 */
	public static boolean isCallRinging() {
		return getCallState() == TelephonyManager.CALL_STATE_RINGING;
	}

	/**
	 * 检查移动数据是否已启用，Android O以下始终返回false
	 */
	public static boolean isDataEnabled() {
		// Before API 26 this always returns false, without asking the system.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && ContextUtils.getTelephonyManager().isDataEnabled();
	}

	/**
	 * 设置是否启用移动数据，Android O以下通过反射调用
	 * <p>
	 * 需要{@link android.Manifest.permission#MODIFY_PHONE_STATE}权限。
	 *
	 * @param enable Whether to enable data.
	 */
	public static void setDataEnabled(boolean enable) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			ContextUtils.getTelephonyManager().setDataEnabled(enable);
		} else {
			// Before API 26, the hidden setDataEnabled method is called by reflection. It still
			// needs MODIFY_PHONE_STATE.
			Reflect.of(TelephonyManager.class).invoke(ContextUtils.getTelephonyManager(), "setDataEnabled", enable);
		}
	}
}
