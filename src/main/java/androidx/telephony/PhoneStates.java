/*
 * Keeps the latest phone state reported by the system in one shared listener and exposes it
 * through static getters. listen registers that listener for a bitmask of events, each callback
 * overwrites its own fields, and the getters just read them. Every value is therefore 0, false or
 * null until the matching callback has fired, and keeps its last value after unlisten.
 */
package androidx.telephony;

import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;

import androidx.content.ContextUtils;

/**
 * 用于监听设备信息
 */
public final class PhoneStates {
	/**
	 * Single instance created with the class and shared by all callers, so listen and unlisten
	 * always act on this same listener.
	 */
	private static final PhoneStatesListener _listener = new PhoneStatesListener();

	/**
	 * 启动监听设备信息
	 */
	public static void listen() {
		// Nine event flags are combined, covering both the single-value signal callback and the
		// SignalStrength callback.
		listen(PhoneStateListener.LISTEN_CELL_LOCATION | PhoneStateListener.LISTEN_CALL_STATE | PhoneStateListener.LISTEN_MESSAGE_WAITING_INDICATOR | PhoneStateListener.LISTEN_CALL_FORWARDING_INDICATOR | PhoneStateListener.LISTEN_SERVICE_STATE | PhoneStateListener.LISTEN_DATA_ACTIVITY | PhoneStateListener.LISTEN_SIGNAL_STRENGTH | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_CELL_INFO);
	}

	/**
	 * 启动监听设备信息
	 *
	 * @param events 事件
	 */
	public static void listen(final int events) {
		ContextUtils.getTelephonyManager().listen(_listener, events);
	}

	/**
	 * 停止监听设备信息
	 */
	public static void unlisten() {
		// LISTEN_NONE stops all events for the shared listener; cached values are not cleared.
		listen(PhoneStateListener.LISTEN_NONE);
	}

	public static int getAsu() {
		return _listener.asu;
	}

	public static boolean getCallForwardingIndicator() {
		return _listener.cfi;
	}

	public static int getCallState() {
		return _listener.callState;
	}

	public static int getCdmaDbm() {
		return _listener.cdmaDbm;
	}

	public static int getCdmaEcio() {
		return _listener.cdmaEcio;
	}

	public static CellLocation getCellLocation() {
		return _listener.cellLocation;
	}

	public static int getEvdoDbm() {
		return _listener.evdoDbm;
	}

	public static int getEvdoEcio() {
		return _listener.evdoEcio;
	}

	public static int getEvdoSnr() {
		return _listener.evdoSnr;
	}

	public static int getGsmBitErrorRate() {
		return _listener.gsmBitErrorRate;
	}

	public static int getGsmSignalStrength() {
		return _listener.gsmSignalStrength;
	}

	public static String getIncomingNumber() {
		return _listener.incomingNumber;
	}

	public static int getLevel() {
		return _listener.level;
	}

	public static boolean getMessageWaitingIndicator() {
		return _listener.mwi;
	}

	public static ServiceState getServiceState() {
		return _listener.serviceState;
	}

	private static class PhoneStatesListener extends PhoneStateListener {
		private int asu;
		private int callState;
		private int cdmaDbm;
		private int cdmaEcio;
		private CellLocation cellLocation;
		private boolean cfi;
		private int evdoDbm;
		private int evdoEcio;
		private int evdoSnr;
		private int gsmBitErrorRate;
		private int gsmSignalStrength;
		private String incomingNumber;
		private int level;
		private boolean mwi;
		private ServiceState serviceState;

		@Override
		public void onCallForwardingIndicatorChanged(boolean cfi) {
			this.cfi = cfi;
		}

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			this.callState = state;
			this.incomingNumber = incomingNumber;
		}

		@Override
		public void onCellLocationChanged(CellLocation location) {
			cellLocation = location;
		}

		@Override
		public void onMessageWaitingIndicatorChanged(boolean mwi) {
			this.mwi = mwi;
		}

		@Override
		public void onServiceStateChanged(ServiceState serviceState) {
			this.serviceState = serviceState;
		}

		@Override
		public void onSignalStrengthChanged(int asu) {
			// Fed by LISTEN_SIGNAL_STRENGTH; asu is stored apart from the values taken from
			// SignalStrength.
			this.asu = asu;
		}

		@Override
		@SuppressWarnings("deprecation")
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			cdmaDbm = signalStrength.getCdmaDbm();
			cdmaEcio = signalStrength.getCdmaEcio();
			evdoDbm = signalStrength.getEvdoDbm();
			evdoEcio = signalStrength.getEvdoEcio();
			evdoSnr = signalStrength.getEvdoSnr();

			// getLevel exists only from API 23 (M); on older releases level stays at 0.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				level = signalStrength.getLevel();
			}

			gsmBitErrorRate = signalStrength.getGsmBitErrorRate();
			gsmSignalStrength = signalStrength.getGsmSignalStrength();
		}
	}
}
