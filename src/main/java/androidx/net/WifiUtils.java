/*
 * Wraps Android's WifiManager, WifiRttManager and NetworkUtils in static helpers that build, save,
 * join, remove, scan and range Wi-Fi networks. A configuration is made by createWifiConfig, which
 * resets its bit sets, and then one of the configXxxPassword methods fills in key, protocol and
 * cipher bits before addNetwork registers it. connect, getWifiConfigBySSID and createWifiConfig
 * all pass SSIDs through StringUtils.encloseWith, so lookups match saved entries, and
 * getSSIDWithoutQuotes turns reported SSIDs back into display names. Most methods fetch the
 * WifiManager through ContextUtils and throw AssertionError if it is null. One shared WifiLock,
 * guarded by the class monitor, is kept between lock and unlock.
 */
package androidx.net;

import android.net.ConnectivityManager;
import android.net.MacAddress;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManager.WifiLock;
import android.net.wifi.aware.PeerHandle;
import android.net.wifi.rtt.RangingRequest;
import android.net.wifi.rtt.RangingResultCallback;
import android.net.wifi.rtt.WifiRttManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.Action;
import androidx.Func;
import androidx.content.BroadcastUtils;
import androidx.content.ContextUtils;
import androidx.util.ArrayUtils;
import androidx.util.IterableUtils;
import androidx.util.StringUtils;

import java.util.List;

/**
 * Wifi 工具类
 * <p>
 * 添加权限：
 * <uses-permission android:name="android.permission.CHANGE_WIFI_STATE" />
 * <uses-permission android:name="android.permission.ACCESS_WIFI_STATE" />
 * <uses-permission android:name="android.permission.CHANGE_NETWORK_STATE" />
 * <uses-permission android:name="android.permission.ACCESS_NETWORK_STATE" />
 * <uses-permission android:name="android.permission.ACCESS_FINE_LOCATION" />
 */
public final class WifiUtils {

    /**
     * Substring searched for in ScanResult.capabilities by isEnterprise; any capability token
     * containing "-EAP-" counts as enterprise.
     */
    private static final String ENTERPRISE_CAPABILITY = "-EAP-";
    /**
     * Capability token that isAdhoc looks for in a scan result's capabilities string.
     */
    private static final String ADHOC_CAPABILITY = "[IBSS]";

    /**
     * WEP Security
     */
    public static final String WEP = "WEP";

    /**
     * WPA Security
     */
    public static final String WPA = "WPA";

    /**
     * WPA2 Security
     */
    public static final String WPA2 = "WPA2";

    /**
     * WPA-EAP Security
     */
    public static final String WPA_EAP = "WPA-EAP";

    /**
     * IEEE8021X Security
     */
    public static final String IEEE8021X = "IEEE8021X";

    /**
     * Open Security
     */
    public static final String OPEN = "Open";


    /**
     * 添加指定配置的WLAN网络并获取新的WLAN的ID。
     * ID将为大于xxx的小整数。 或者-1如果添加了
     * 网络失败。
     *
     * @param conf 配置
     */
    public static int addNetwork(final WifiConfiguration conf) {
        // The manager comes from ContextUtils. A null manager is treated as impossible and raises
        // AssertionError instead of returning -1.
        WifiManager wifi = ContextUtils.getWifiManager();
        if (wifi == null) throw new AssertionError();
        // With Wi-Fi off nothing is passed to the manager and -1 is returned, the same value the
        // manager gives when adding fails.
        if (wifi.isWifiEnabled()) return wifi.addNetwork(conf);
        return -1;
    }

    /**
     * 清空 WifiConfiguration
     */
    public static WifiConfiguration clear(final WifiConfiguration conf) {
        // Only the five allowed-* bit sets are reset. SSID, keys and other fields keep their
        // values, so a config can be cleared and then reconfigured with another security mode.
        conf.allowedAuthAlgorithms.clear();
        conf.allowedGroupCiphers.clear();
        conf.allowedKeyManagement.clear();
        conf.allowedPairwiseCiphers.clear();
        conf.allowedProtocols.clear();
        return conf;
    }

    /**
     * 配置 WEP 密码
     */
    public static WifiConfiguration configWepPassword(final WifiConfiguration conf,
                                                      final String password) {

        // The key goes into slot 0 because wepTxKeyIndex below selects slot 0 for transmit.
        // hasPassword checks this slot among the four WEP slots.
        conf.wepKeys[0] = StringUtils.encloseWith(password, "\"").toString();

        conf.wepTxKeyIndex = 0;

        // Shared-key authentication with KeyMgmt.NONE is the combination that
        // getSecurityMode(WifiConfiguration) reports as WEP, because it also finds WEP40 or WEP104
        // among the group ciphers set here.
        conf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
        conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
        conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);

        return conf;
    }

    /**
     * 配置WPA2企业密码
     */
    public static WifiConfiguration configWpa2EapPassword(final WifiConfiguration conf,
                                                          final String password,
                                                          final String identity,
                                                          final String anonymous,
                                                          final int eap,
                                                          final int phase2) {

        // The same password is stored as the pre-shared key and, on API 18 and later, also handed
        // to enterpriseConfig.
        conf.preSharedKey = StringUtils.encloseWith(password, "\"").toString();

        conf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);

        // Only RSN is allowed here, unlike configWpaPassword, which also allows the older WPA
        // protocol.
        conf.allowedProtocols.set(WifiConfiguration.Protocol.RSN);

        conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);

        conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);

        conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);

        // enterpriseConfig exists from JELLY_BEAN_MR2 (API 18). On older versions only the bit
        // sets and preSharedKey above are set, and identity, anonymous identity, EAP and phase-2
        // methods are ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            conf.enterpriseConfig.setIdentity(identity);
            conf.enterpriseConfig.setAnonymousIdentity(anonymous);
            conf.enterpriseConfig.setPassword(password);
            conf.enterpriseConfig.setEapMethod(eap);
            conf.enterpriseConfig.setPhase2Method(phase2);
        }

        return conf;
    }

    /**
     * 配置WPA密码
     */
    public static WifiConfiguration configWpaPassword(final WifiConfiguration conf,
                                                      final String password) {
        // Both WPA and RSN protocols and both PSK and EAP key management are allowed below, so one
        // config covers WPA and WPA2 access points.
        conf.preSharedKey = StringUtils.encloseWith(password, "\"").toString();

        conf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);

        // For WPA
        conf.allowedProtocols.set(WifiConfiguration.Protocol.WPA);

        // For WPA2
        conf.allowedProtocols.set(WifiConfiguration.Protocol.RSN);

        // WPA_PSK as key
        conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);

        // WPA_EAP as key
        conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);

        // TKIP and CCMP are both allowed as pairwise and group ciphers, so either cipher choice by
        // the access point is accepted.
        conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);

        conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);

        return conf;
    }


    /**
     * 连接到指定的WLAN。如果连接已开始/尝试，则为 true，
     * 如果找不到指定的 WLAN 配置，则为 false。
     *
     * @param ssid 这是你的 Wi-Fi 网络名称(SSID)
     */
    public static boolean connect(final String ssid) {
        if (TextUtils.isEmpty(ssid)) return false;
        // The SSID is put into the encloseWith form before it is compared with the current
        // connection and passed to getWifiConfigBySSID.
        String SSID = StringUtils.encloseWith(ssid, "\"").toString();
        WifiManager wifi = ContextUtils.getWifiManager();
        if (wifi == null) throw new AssertionError();
        WifiInfo info = wifi.getConnectionInfo();
        // Already on the requested network: nothing is changed and true is returned. The
        // comparison ignores case, so "home" matches "Home".
        if (info != null && info.getSSID().equalsIgnoreCase(SSID)) return true;
        WifiConfiguration config = getWifiConfigBySSID(SSID);
        // If no configuration matches, the device stays on its current network and the method
        // returns false. Otherwise it disconnects from its current network first.
        if (config == null) return false;
        // The current association is dropped only when connection info exists and the target
        // configuration was found.
        if (info != null) wifi.disconnect();
        // Passing true disables the other saved networks, so the device attempts only this
        // network. The result of enableNetwork is not checked; the return value comes from
        // reconnect alone.
        wifi.enableNetwork(config.networkId, true);
        return wifi.reconnect();
    }


    /**
     * @param ssid 这是你的 Wi-Fi 网络名称(SSID)
     */
    public static WifiConfiguration createWifiConfig(final String ssid, boolean isHidden) {
        WifiConfiguration conf = new WifiConfiguration();
        // A fresh configuration is passed through clear so that its bit sets start empty before a
        // configXxxPassword call or removePassword adds bits.
        clear(conf);
        conf.SSID = StringUtils.encloseWith(ssid, "\"").toString();
        // Marks the network as hidden so the device probes for it by SSID; the flag is taken as
        // given.
        conf.hiddenSSID = isHidden;
        return conf;
    }


    /**
     * 创建一个 WifiLock
     *
     * @param lockType WifiManager.WIFI_MODE_FULL_HIGH_PERF 或者WIFI_MODE_SCAN_ONLY
     * @param tag      s 这是你的 Wi-Fi 名称(TAG)
     */
    public static WifiLock createWifiLock(final int lockType, final String tag) {
        WifiManager wifi = ContextUtils.getWifiManager();
        if (wifi == null) throw new AssertionError();
        // The lock is returned unacquired; the caller acquires and releases it. lock() uses this
        // method for the shared lock.
        return wifi.createWifiLock(lockType, tag);
    }

    /**
     * 根据给定的ID，禁用WLAN。如果是成功的，则是
     * 真的。
     */
    public static boolean disableNetwork(final int netId) {
        WifiManager wifi = ContextUtils.getWifiManager();
        if (wifi == null) throw new AssertionError();
        // The && short-circuits, so the configuration is saved only when disabling succeeds; a
        // failed disable returns false without saving.
        return wifi.disableNetwork(netId) && wifi.saveConfiguration();
    }

    /**
     * 根据给定的ID，启用WLAN。如果是成功的，则是
     * 真的。
     */
    public static boolean enableNetwork(final int netId, final boolean disableOthers) {
        WifiManager wifi = ContextUtils.getWifiManager();
        if (wifi == null) throw new AssertionError();
        // As with disableNetwork, saveConfiguration runs only after a successful enableNetwork,
        // and either failure gives false.
        return wifi.enableNetwork(netId, disableOthers) && wifi.saveConfiguration();
    }

    /**
     * 获取激活的 WifiInfo
     */
    public static WifiInfo getActiveWifiInfo() {
        WifiInfo info = getCurrentWifiInfo();
        // Info is returned only when its supplicant state maps to CONNECTED or OBTAINING_IPADDR
        // (see isActive). Otherwise the result is null, as it is when Wi-Fi is off.
        if (info != null && isActive(info)) {
            return info;
        }
        return null;
    }


    /**
     * 获取激活的 Wi-Fi 网络名称(SSID)
     */
    public static String getActiveWifiSSID() {
        return getSSIDWithoutQuotes(getActiveWifiInfo());
    }


    /**
     * 获取配置网络列表
     *
     * @return 配置网络列表, 如果 Wi-Fi 未开启，则为 null。
     */
    public static List<WifiConfiguration> getConfiguredNetworks() {
        WifiManager wifi = ContextUtils.getWifiManager();
        if (wifi == null) throw new AssertionError();
        // null means Wi-Fi is off, which callers can tell apart from a list with no entries.
        return wifi.isWifiEnabled() ? wifi.getConfiguredNetworks() : null;
    }


    /**
     * 获取当前IP地址, 0 如果ip不可用.
     */
    public static int getCurrentIpAddress() {
        WifiInfo info = getCurrentWifiInfo();
        // 0 stands for "no address" whenever Wi-Fi is off or no connection info is available;
        // otherwise the raw int from WifiInfo is returned.
        return (info == null) ? 0 : info.getIpAddress();
    }


    /**
     * 获取当前 Mac 地址.
     */
    public static String getCurrentMacAddress() {
        WifiInfo info = getCurrentWifiInfo();
        // null when Wi-Fi is off or no connection info is available; otherwise the value WifiInfo
        // reports.
        return (info == null) ? null : info.getMacAddress();
    }


    /**
     * 获取当前Wi-Fi信息.
     */
    public static WifiInfo getCurrentWifiInfo() {
        WifiManager wifi = ContextUtils.getWifiManager();
        if (wifi == null) throw new AssertionError();
        // Connection info is requested only while Wi-Fi is enabled. All the getCurrent* and
        // getActive* helpers rely on this null to mean "no Wi-Fi".
        return wifi.isWifiEnabled() ? wifi.getConnectionInfo() : null;
    }


    /**
     * 获取当前 Wi-Fi 网络名称(SSID)
     */
    public static String getCurrentWifiSSID() {
        return getSSIDWithoutQuotes(getCurrentWifiInfo());
    }


    /**
     * 去除 SSID 的引号
     */
    public static String getSSIDWithoutQuotes(final WifiInfo info) {
        return (info == null) ? null : getSSIDWithoutQuotes(info.getSSID());
    }


    /**
     * 去除 SSID 的引号
     */
    public static String getSSIDWithoutQuotes(final String SSID) {
        // Both null and "" give null, so callers get null for a missing or empty SSID as well as
        // for missing info.
        if (TextUtils.isEmpty(SSID)) {
            return null;
        }
        // Strips one leading and one trailing quote, such as the quotes WifiInfo reports. An SSID
        // not wrapped in quotes is returned as is; for example "\"Home\"" becomes Home.
        if (SSID.length() < 2 || SSID.charAt(0) != '"' || SSID.charAt(SSID.length() - 1) != '"') return SSID;
        return SSID.substring(1, SSID.length() - 1);
    }


    /**
     * 获取 wifi 扫描结果
     */
    public static List<ScanResult> getScanResults() {
        return getScanResults(null);
    }


    /**
     * 获取 wifi 扫描结果
     */
    public static List<ScanResult> getScanResults(final Func<ScanResult, Boolean> checker) {
        WifiManager wifi = ContextUtils.getWifiManager();
        if (wifi == null) throw new AssertionError();
        // Results are read from the manager's last scan. This call does not start a scan;
        // startScan does that.
        List<ScanResult> results = wifi.getScanResults();
        // A null checker returns the manager's list as is; otherwise only the results for which
        // the checker returns true are kept.
        return (checker == null) ? results : IterableUtils.filter(results, checker);
    }


    /**
     * 获取 WiFi 安全模式
     */
    public static String getSecurityMode(final ScanResult scanResult) {
        String capabilities = scanResult.capabilities;
        // The order matters because the search below runs from the end of this array: IEEE8021X,
        // then WPA-EAP, then WPA2, then WPA, then WEP.
        String[] variable = {WEP, WPA, WPA2, WPA_EAP, IEEE8021X};
        // Going backwards tests the longer, more specific tokens first, because "WPA2" and
        // "WPA-EAP" both contain "WPA". For "[WPA2-PSK-CCMP][ESS]" IEEE8021X and WPA-EAP miss and
        // WPA2 matches. If no token matches, OPEN is returned.
        for (int i = variable.length - 1; i >= 0; i--) {
            if (capabilities.contains(variable[i])) return variable[i];
        }
        return OPEN;
    }


    /**
     * 获取 WiFi 安全模式
     */
    public static String getSecurityMode(final WifiConfiguration conf) {

        // KeyMgmt.NONE covers both WEP and open networks. WEP is reported when a WEP group cipher
        // is allowed, as configWepPassword sets them alongside TKIP and CCMP.
        if (conf.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE)) {

            // Either WEP cipher is enough. A config from configWepPassword sets both, together
            // with TKIP and CCMP, and is reported as WEP.
            if (conf.allowedGroupCiphers.get(WifiConfiguration.GroupCipher.WEP40) ||
                    conf.allowedGroupCiphers.get(WifiConfiguration.GroupCipher.WEP104))
                return WEP;

            return OPEN;
        }

        // Key management is checked before protocols, so a config from configWpa2EapPassword,
        // which sets RSN and WPA_EAP, gives WPA_EAP rather than WPA2.
        if (conf.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP))
            return WPA_EAP;

        if (conf.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X))
            return IEEE8021X;

        // RSN is tested before WPA, so a config that allows both protocols is reported as WPA2.
        if (conf.allowedProtocols.get(WifiConfiguration.Protocol.RSN))
            return WPA2;

        if (conf.allowedProtocols.get(WifiConfiguration.Protocol.WPA))
            return WPA;

        return OPEN;
    }


    /**
     * 获取 WiFi 信号强度
     *
     * @param numLevels 信号强度的等级数
     */
    public static int getSignalLevel(final int numLevels) {
        // Only an active connection (connected or obtaining an address) gives a level; otherwise
        // -1 is returned.
        WifiInfo active = getActiveWifiInfo();
        // calculateSignalLevel maps the RSSI onto a range starting at 0 for the lowest bucket,
        // with numLevels buckets, so -1 cannot be mistaken for a real level.
        return (active == null) ? -1 : WifiManager.calculateSignalLevel(active.getRssi(), numLevels);
    }


    /**
     * 获取 WifiConfiguration
     *
     * @param ssid Wi-Fi 网络名称(SSID)
     */
    public static WifiConfiguration getWifiConfigBySSID(final String ssid) {
        if (TextUtils.isEmpty(ssid)) return null;
        WifiManager wifi = ContextUtils.getWifiManager();
        // Every saved network is read, whether or not Wi-Fi is enabled. A null list gives null
        // instead of an exception.
        List<WifiConfiguration> configs = wifi.getConfiguredNetworks();
        if (configs == null) return null;
        String SSID = StringUtils.encloseWith(ssid, "\"").toString();
        // The comparison ignores case, and the SSID is put into the same encloseWith form used
        // when configs are created. The result is whatever IterableUtils.find gives for that
        // predicate.
        return IterableUtils.find(configs, config -> config.SSID.equalsIgnoreCase(SSID));
    }


    /**
     * 是否有密码
     */
    public static boolean hasPassword(final WifiConfiguration conf) {
        // True when a pre-shared key or any of the four WEP key slots is non-empty. Slots hold
        // null or "" when unset, and both count as no password.
        return !TextUtils.isEmpty(conf.preSharedKey) ||
                !TextUtils.isEmpty(conf.wepKeys[0]) ||
                !TextUtils.isEmpty(conf.wepKeys[1]) ||
                !TextUtils.isEmpty(conf.wepKeys[2]) ||
                !TextUtils.isEmpty(conf.wepKeys[3]);
    }


    /**
     * 是否是 2.4G频段
     *
     * @param freq 频率
     */
    public static boolean is24GHz(final int freq) {
        // Both bounds are exclusive: 2412 (channel 1) gives true, while 2400 and 2500 give false.
        return freq > 2400 && freq < 2500;
    }


    /**
     * 是否是 5G频段
     *
     * @param freq 频率
     */
    public static boolean is5GHz(final int freq) {
        // Exclusive range covering the 5 GHz channels: 5180 gives true, while 4900 and 5900 give
        // false.
        return freq > 4900 && freq < 5900;
    }


    /**
     * 是否有激活
     *
     * @param info Wi-Fi 信息
     */
    public static boolean isActive(final WifiInfo info) {
        // info must not be null, because its supplicant state is read directly. getActiveWifiInfo
        // checks for null before calling this.
        DetailedState state = WifiInfo.getDetailedStateOf(info.getSupplicantState());
        // OBTAINING_IPADDR counts as active, so a link that is associated but still waiting for an
        // address already counts; isConnected(WifiInfo) accepts only CONNECTED.
        return (state == DetailedState.CONNECTED || state == DetailedState.OBTAINING_IPADDR);
    }


    /**
     * 是否是Ad Hoc模式
     *
     * @param scanResult 扫描结果
     */
    public static boolean isAdhoc(final ScanResult scanResult) {
        // A plain substring test on the capabilities string of the scan result.
        return scanResult.capabilities.contains(ADHOC_CAPABILITY);
    }

    /**
     * 测试 WIFI 是否可用
     */
    public static boolean isAvailable() {
        // This and the other NetworkUtils helpers below ask about the TYPE_WIFI network type
        // instead of reading WifiManager state.
        return NetworkUtils.isAvailable(ConnectivityManager.TYPE_WIFI);
    }


    /**
     * Wi-Fi 是否连接
     */
    public static boolean isConnected(final WifiInfo info) {
        if (info == null) return false;
        // Unlike isActive, null input gives false, and OBTAINING_IPADDR is not counted as
        // connected.
        DetailedState state = WifiInfo.getDetailedStateOf(info.getSupplicantState());
        return (state == DetailedState.CONNECTED);
    }


    /**
     * Wi-Fi 是否连接
     */
    public static boolean isConnected() {
        return NetworkUtils.isConnected(ConnectivityManager.TYPE_WIFI);
    }


    /**
     * Wi-Fi 是否连接或正在连接
     */
    public static boolean isConnectedOrConnecting() {
        return NetworkUtils.isConnectedOrConnecting(ConnectivityManager.TYPE_WIFI);
    }


    /**
     * 是否是企业级 (EAP) 加密的网络
     *
     * @param scanResult 扫描结果
     */
    public static boolean isEnterprise(final ScanResult scanResult) {
        // A substring test, so any capability token containing "-EAP-" counts as enterprise.
        return scanResult.capabilities.contains(ENTERPRISE_CAPABILITY);
    }


    /**
     * Wi-Fi 是否为故障转移
     */
    public static boolean isFailover() {
        return NetworkUtils.isFailover(ConnectivityManager.TYPE_WIFI);
    }


    /**
     * Wi-Fi 是否漫游
     */
    public static boolean isRoaming() {
        return NetworkUtils.isRoaming(ConnectivityManager.TYPE_WIFI);
    }


    /**
     * 测试 WIFI 是否开启
     */
    public static boolean isWifiEnabled() {
        WifiManager wifi = ContextUtils.getWifiManager();
        if (wifi == null) throw new AssertionError();
        return wifi.isWifiEnabled();
    }


    /**
     * 测试 Wi-Fi RTT 是否可用
     */
    public static boolean isWifiRttAvailable() {
        // WifiRttManager exists from API 28 (P), so older versions return false without touching
        // it. A null manager also gives false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return false;
        WifiRttManager manager = ContextUtils.getWifiRttManager();
        return manager != null && manager.isAvailable();
    }


    /*
     * Wifi 锁
     */
    private static volatile WifiLock _lock;        // 锁定状态时堵塞不断电

    /**
     * 手机状态锁定 (Wifi)
     *
     * @param lockType WifiManager.WIFI_MODE_FULL_HIGH_PERF 或者WIFI_MODE_SCAN_ONLY
     */
    public static void lock(final int lockType) {
        // The class monitor is also held by unlock, so a check and its acquire or release cannot
        // interleave with the other call.
        synchronized (WifiUtils.class) {
            // 是否已有锁
            if (_lock != null) return;
            // 上锁
            _lock = createWifiLock(lockType, "Wifi Lock");
            // Without reference counting, one release frees the lock however many times it was
            // acquired, so unlock's single release always suffices.
            _lock.setReferenceCounted(false);
            _lock.acquire();
        }
    }


    /**
     * 释放给定的 WifiLock
     */
    public static void release(final WifiLock lock) {
        // release is only called on a held lock. Null or unheld locks are ignored.
        if (lock != null && lock.isHeld()) {
            lock.release();
        }
    }


    /**
     * 移出当前 Wi-Fi
     */
    public static boolean removeCurrentWifi() {
        WifiManager wifi = ContextUtils.getWifiManager();
        if (wifi == null) throw new AssertionError();
        // With Wi-Fi off nothing is removed and false is returned.
        if (!wifi.isWifiEnabled()) return false;
        WifiInfo info = wifi.getConnectionInfo();
        // The network id comes from the current connection info. As elsewhere, the configuration
        // is saved only if removal succeeded.
        return info != null && wifi.removeNetwork(info.getNetworkId()) && wifi.saveConfiguration();
    }


    /**
     * 移出对应的 Wi-Fi
     */
    public static boolean removeNetwork(final int netId) {
        WifiManager wifi = ContextUtils.getWifiManager();
        if (wifi == null) throw new AssertionError();
        // Each step runs only if the previous one returned true: Wi-Fi must be on, removal must
        // succeed, then the change is saved.
        return wifi.isWifiEnabled() && wifi.removeNetwork(netId) && wifi.saveConfiguration();
    }

    /**
     * 删除给定WifiConfiguration的密码
     */
    public static WifiConfiguration removePassword(final WifiConfiguration conf) {
        // Only the NONE key-management bit is set; stored keys and other bits stay as they are. On
        // a config from createWifiConfig, which has been cleared, getSecurityMode reports OPEN
        // afterwards.
        conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        return conf;
    }

    /**
     * 移出对应的 Wi-Fi
     *
     * @param ssid Wi-Fi 网络名称(SSID)
     */
    public static boolean removeWifiConfigBySSID(final String ssid) {
        WifiConfiguration config = getWifiConfigBySSID(ssid);
        // False when no saved network matches the SSID; otherwise the result of removeNetwork,
        // which also needs Wi-Fi to be on.
        return config != null && removeNetwork(config.networkId);
    }


    /**
     * 设置 Wifi 开启状态
     *
     * @param enabled 需要启用 Wifi 为 true，需要禁用为 false。
     */
    public static boolean setWifiEnabled(final boolean enabled) {
        // The Wi-Fi state is tested before each change, so the manager is asked to switch only
        // when the current state differs from the request.
        WifiManager wifi = ContextUtils.getWifiManager();
        // 当WiFi没有开启以及需要启用WiFi的情况下
        if (enabled && !wifi.isWifiEnabled())
            return wifi.setWifiEnabled(true);
        // 当WiFi已经开启以及需要禁用WiFi的情况下
        if (!enabled && wifi.isWifiEnabled())
            return wifi.setWifiEnabled(false);
        // Wi-Fi is already in the requested state, which counts as success.
        return true;
    }


    /**
     * 开始测距
     *
     * @param macs 接入点的扫描结果
     */
    public static boolean startRanging(final RangingResultCallback callback, final ScanResult... macs) {
        // Each overload checks the API level first, because RangingRequest and the RTT manager
        // need API 28; older versions return false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return false;
        // Every scan result passed in becomes one access point in a single request, which then
        // goes to startRanging(RangingRequest, ...).
        RangingRequest request = new RangingRequest.Builder()
                .addAccessPoints(ArrayUtils.asList(macs))
                .build();
        return startRanging(request, callback);
    }


    /**
     * 开始测距
     *
     * @param mac 接入点的扫描结果
     */
    public static boolean startRanging(final ScanResult mac, final RangingResultCallback callback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return false;
        RangingRequest request = new RangingRequest.Builder()
                .addAccessPoint(mac)
                .build();
        return startRanging(request, callback);
    }


    /**
     * 开始测距
     *
     * @param mac Wi-Fi Aware 对等端的MAC地址
     */
    public static boolean startRanging(final MacAddress mac, final RangingResultCallback callback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return false;
        RangingRequest request = new RangingRequest.Builder()
                .addWifiAwarePeer(mac)
                .build();
        return startRanging(request, callback);
    }


    /**
     * 开始测距
     *
     * @param mac Wi-Fi Aware 对等端
     */
    public static boolean startRanging(final PeerHandle mac, final RangingResultCallback callback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return false;
        RangingRequest request = new RangingRequest.Builder()
                .addWifiAwarePeer(mac)
                .build();
        return startRanging(request, callback);
    }


    /**
     * 开始测距
     *
     * @param request 测距请求
     */
    public static boolean startRanging(final RangingRequest request, final RangingResultCallback callback) {
        // The other startRanging overloads build their request and pass it here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return false;
        WifiRttManager manager = ContextUtils.getWifiRttManager();
        // No RTT manager means ranging cannot start, so false is returned without using the
        // callback.
        if (manager == null) return false;
        // Results are delivered to the callback on the main executor from ContextUtils. true means
        // only that the request was submitted; the results or failure come later through the
        // callback.
        manager.startRanging(request, ContextUtils.getMainExecutor(), callback);
        return true;
    }


    /**
     * 开始扫描 wifi
     */
    @SuppressWarnings("unchecked")
    public static boolean startScan(final Action<List<ScanResult>> callback) {
        return startScan(null, callback);
    }


    /**
     * 开始扫描 wifi
     */
    @SuppressWarnings("unchecked")
    public static boolean startScan(final Func<ScanResult, Boolean> checker, final Action<List<ScanResult>> callback) {
        final WifiManager wifi = ContextUtils.getWifiManager();
        if (wifi == null) throw new AssertionError();
        // The receiver is registered before the scan is started, so a results broadcast is not
        // missed. With a null callback no receiver is registered and the scan still runs.
        if (callback != null) BroadcastUtils.registerReceiver(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION, true, intent -> {
            try {
                // Results are read from the manager when the broadcast arrives, then filtered by
                // the optional checker exactly like getScanResults(checker).
                List<ScanResult> results = wifi.getScanResults();
                if (checker != null) results = IterableUtils.filter(results, checker);
                // An exception thrown while reading, filtering or in the callback is caught and
                // printed, so it does not leave the receiver.
                callback.call(results);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // The return value comes only from the scan request; whether the receiver registration
        // succeeded does not affect it.
        return wifi.startScan();
    }


    /**
     * 取消手机状态锁定 (Wifi)
     */
    public static void unlock() {
        synchronized (WifiUtils.class) {
            // 是否已经锁
            if (_lock != null && _lock.isHeld()) {
                // 释放锁
                _lock.release();
                // Clearing the field lets a later lock() call create and acquire a new lock.
                _lock = null;
            }
        }
    }

}
