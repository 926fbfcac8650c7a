/*
 * Read-only wrappers around the TelephonyManager obtained from ContextUtils, plus a snapshot of
 * the serving cell built from the current CellLocation. Each getter queries the system afresh on
 * every call and caches nothing. Only getDeviceId catches exceptions, so permission or platform
 * errors from the other calls reach the caller. getCellLocation copies what the CDMA or GSM
 * location exposes into a CellLocationInfo, whose fields are written only by that method.
 */
package androidx.telephony;

import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import androidx.content.ContextUtils;

import java.util.List;

/**
 * 设备信息
 */
public final class PhoneInfo {
	public static List<CellInfo> getAllCellInfo() {
		// Cell info lists need API 17 (JELLY_BEAN_MR1); on older releases this returns null
		// instead of making the call.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? ContextUtils.getTelephonyManager().getAllCellInfo() : null;
	}

	/**
	 * 获取基站信息
	 *
	 * @return {@link CellLocationInfo}对象
	 */
	public static CellLocationInfo getCellLocation() {
		final TelephonyManager telephonyManager = ContextUtils.getTelephonyManager();
		// Every field starts at 0, so a phone type other than CDMA or GSM, or a null location,
		// yields an object whose type is 0.
		final CellLocationInfo cliraInfo = new CellLocationInfo();
		final CellLocation cellLocation = telephonyManager.getCellLocation();

		// The cast in each branch follows the reported phone type; a null location passes the cast
		// and is then skipped.
		switch (telephonyManager.getPhoneType()) {
			case TelephonyManager.PHONE_TYPE_CDMA:
				CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
				if (cdmaCellLocation != null) {
					cliraInfo.stationId = cdmaCellLocation.getBaseStationId();
					// Coordinates and system ID are filled only for CDMA; the GSM branch leaves
					// latitude, longitude and systemId at 0.
					cliraInfo.latitude = cdmaCellLocation.getBaseStationLatitude();
					cliraInfo.longitude = cdmaCellLocation.getBaseStationLongitude();
					cliraInfo.networkId = cdmaCellLocation.getNetworkId();
					cliraInfo.systemId = cdmaCellLocation.getSystemId();
					cliraInfo.type = TelephonyManager.PHONE_TYPE_CDMA;
				}
				break;
			case TelephonyManager.PHONE_TYPE_GSM:
				GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
				if (gsmCellLocation != null) {
					cliraInfo.type = TelephonyManager.PHONE_TYPE_GSM;
					// GSM reuses the shared fields: the cell ID goes into stationId and the
					// location area code into networkId.
					cliraInfo.stationId = gsmCellLocation.getCid();
					cliraInfo.networkId = gsmCellLocation.getLac();
				}
				break;
		}
		return cliraInfo;
	}

	/**
	 * 获取设备ID
	 *
	 * @return 成功时返回设备ID，获取失败时返回null
	 */
	@Deprecated
	public static String getDeviceId() {
		try {
			return ContextUtils.getTelephonyManager().getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 获取设备软件版本
	 *
	 * @return 返回String类型
	 */
	public static String getDeviceSoftwareVersion() {
		return ContextUtils.getTelephonyManager().getDeviceSoftwareVersion();
	}

	/**
	 * 获取设备电话号码
	 *
	 * @return 成功时返回 String类型电话号码，获取失败时返回null
	 */
	public static String getLine1Number() {
		return ContextUtils.getTelephonyManager().getLine1Number();
	}

	/**
	 * 返回当前网络的ISO国码
	 *
	 * @return 成功时返回String类型ISO国码，获取失败时返回null
	 */
	public static String getNetworkCountryIso() {
		return ContextUtils.getTelephonyManager().getNetworkCountryIso();
	}

	/**
	 * 获取当前网络移动国家码
	 *
	 * @return 成功时返回当前网络移动国家码，获取失败时返回null
	 */
	public static String getNetworkOperator() {
		return ContextUtils.getTelephonyManager().getNetworkOperator();
	}

	/**
	 * 获取当前网络移动供应商名称
	 *
	 * @return 成功时返回当前网络移动供应商名称，获取失败时返回null
	 */
	public static String getNetworkOperatorName() {
		return ContextUtils.getTelephonyManager().getNetworkOperatorName();
	}

	/**
	 * 获取当前网络类型
	 *
	 * @return TelephonyManager.NETWORK_TYPE_*之一
	 */
	public static int getNetworkType() {
		return ContextUtils.getTelephonyManager().getNetworkType();
	}

	/**
	 * 获取手机通道数返回1为单卡，返回2为双卡
	 */
	public static int getPhoneCount() {
		return ContextUtils.getTelephonyManager().getPhoneCount();
	}

	/**
	 * 获取当前正在使用网络的电话类型
	 *
	 * @return PHONE_TYPE_NONE, PHONE_TYPE_GSM, PHONE_TYPE_CDMA or PHONE_TYPE_SIP
	 */
	public static int getPhoneType() {
		return ContextUtils.getTelephonyManager().getPhoneType();
	}

	/**
	 * 返回SIM的ISO国码
	 *
	 * @return 成功时返回SIM的ISO国码，获取失败时返回null
	 */
	public static String getSimCountryIso() {
		return ContextUtils.getTelephonyManager().getSimCountryIso();
	}

	/**
	 * 获取SIM卡运营商代码
	 *
	 * @return 成功时返回SIM卡运营商代码，获取失败时返回null
	 */
	public static String getSimOperator() {
		return ContextUtils.getTelephonyManager().getSimOperator();
	}

	/**
	 * 返回SIM卡运营商名称
	 *
	 * @return 成功时返回SIM卡运营商名称，获取失败时返回null
	 */
	public static String getSimOperatorName() {
		return ContextUtils.getTelephonyManager().getSimOperatorName();
	}

	/**
	 * 获取SIM序列号
	 *
	 * @return 成功时返回SIM序列号，获取失败时返回null
	 */
	public static String getSimSerialNumber() {
		return ContextUtils.getTelephonyManager().getSimSerialNumber();
	}

	/**
	 * 获取SIM状态
	 *
	 * @return SIM_STATE_UNKNOWN, SIM_STATE_ABSENT, SIM_STATE_PIN_REQUIRED, SIM_STATE_PUK_REQUIRED, SIM_STATE_NETWORK_LOCKED, SIM_STATE_READY, or SIM_STATE_NOT_READY (on CDMA)
	 */
	public static int getSimState() {
		return ContextUtils.getTelephonyManager().getSimState();
	}

	/**
	 * 获取用户ID
	 *
	 * @return 成功时返回用户ID，获取失败时返回null
	 */
	public static String getSubscriberId() {
		return ContextUtils.getTelephonyManager().getSubscriberId();
	}

	/**
	 * 获取语音信箱号码
	 *
	 * @return 返回String类型语音信箱号码
	 */
	public static String getVoiceMailNumber() {
		return ContextUtils.getTelephonyManager().getVoiceMailNumber();
	}

	/**
	 * 基站信息
	 */
	public static class CellLocationInfo {
		/**
		 * Written directly by getCellLocation through the outer class's access to private members;
		 * there are no setters.
		 */
		private int latitude;
		private int longitude;
		private int networkId;
		private int stationId;
		private int systemId;
		private int type;

		/**
		 * 获取CDMA基站纬度
		 *
		 * @return 以微秒为单位的纬度整数值。如果未知，则返回Integer.MAX_VALUE或Integer.MIN_VALUE边界
		 */
		public int getLatitude() {
			return latitude;
		}

		/**
		 * 获取CDMA基站经度
		 *
		 * @return 以微秒经度整数值  如果未知，则返回Integer.MAX_VALUE或Integer.MIN_VALUE边界
		 */
		public int getLongitude() {
			return longitude;
		}

		/**
		 * 获取网络ID，CDMA时为网络ID，GSM时为位置区码(LAC)
		 *
		 * @return 网络ID
		 */
		public int getNetworkId() {
			return networkId;
		}

		/**
		 * 获取基站ID，CDMA时为基站ID，GSM时为小区ID(CID)
		 *
		 * @return 基站ID
		 */
		public int getStationId() {
			return stationId;
		}

		/**
		 * 获取CDMA系统ID
		 *
		 * @return CDMA系统ID  如果未知，则返回Integer.MAX_VALUE或Integer.MIN_VALUE边界
		 */
		public int getSystemId() {
			return systemId;
		}

		/**
		 * 获取电话类型
		 *
		 * @return 电话类型 TelephonyManager.PHONE_TYPE_CDMA 或 TelephonyManager.PHONE_TYPE_GSM，未获取到时为0
		 */
		public int getType() {
			return type;
		}
	}
}
