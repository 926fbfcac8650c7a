/*
 * Static wrappers over WifiP2pManager that share one Channel, opened when the class loads and
 * bound to the main looper. Each request method reads that channel and returns false when it is
 * absent or, for service calls, when the API level is below 16. Otherwise it forwards the call and
 * returns true, and the real outcome arrives later through the listener. The four register methods
 * subscribe to P2P broadcast actions, unpack their extras for the callback and return a
 * Disposable. Nothing in the class reopens the channel once the disconnect listener has cleared
 * it.
 */
package androidx.net;

import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.net.wifi.p2p.nsd.WifiP2pServiceInfo;
import android.net.wifi.p2p.nsd.WifiP2pServiceRequest;
import android.os.Build;
import android.os.Looper;

import androidx.Action;
import androidx.Action3;
import androidx.Disposable;
import androidx.content.BroadcastUtils;
import androidx.content.ContextUtils;
import androidx.util.Value;

/**
 * WiFi P2p工具类
 */
public class WifiP2pUtils {

    /**
     * The one channel every request method uses; null means none is open, which turns each request
     * into a false return.
     */
    private static final Value<WifiP2pManager.Channel> sChannel = new Value<>(null);

    static {
        // Runs once on class load. Without a P2P manager the AssertionError escapes the first use
        // of the class, and later uses fail with NoClassDefFoundError.
        WifiP2pManager manager = ContextUtils.getWifiP2pManager();
        if (manager == null) {
            throw new AssertionError();
        }
        // 通道监听器
        WifiP2pManager.ChannelListener channelListener = new WifiP2pManager.ChannelListener() {
            @Override
            public void onChannelDisconnected() {
                // Clearing the channel here makes later requests return false instead of going
                // through a disconnected channel.
                sChannel.setValue(null);
            }
        };
        // With the main looper, the manager delivers listener callbacks on the main thread.
        WifiP2pManager.Channel channel = manager.initialize(ContextUtils.getAppContext(), Looper.getMainLooper(),
                channelListener);
        sChannel.setValue(channel);
    }

    /**
     * 创建要广播的本地服务
     *
     * @param serviceInfo 本地服务实例
     * @param callback    回调接口
     */
    public static boolean addLocalService(final WifiP2pServiceInfo serviceInfo,
                                          final WifiP2pManager.ActionListener callback) {
        // Only the service methods (this one, addServiceRequest and discoverServices) check API
        // 16; the others go straight to the channel.
        if (Build.VERSION.SDK_INT < 16) {
            return false;
        }
        // The channel is read once, so the null check and the call use the same instance even if
        // the disconnect listener clears the field in between.
        WifiP2pManager.Channel channel = sChannel.getValue();
        if (channel == null) {
            return false;
        }
        // The manager is fetched again on each call rather than kept, so a lookup that fails now
        // throws even though class loading succeeded.
        WifiP2pManager wifiP2pManager = ContextUtils.getWifiP2pManager();
        if (wifiP2pManager == null) {
            throw new AssertionError();
        }
        wifiP2pManager.addLocalService(channel, serviceInfo, callback);
        // true only means the request was handed to the manager; success or failure comes through
        // callback's onSuccess or onFailure.
        return true;
    }

    /**
     * 将服务搜索请求添加到服务发现请求列表
     *
     * @param request  服务请求
     * @param listener 回调接口
     */
    public static boolean addServiceRequest(final WifiP2pServiceRequest request,
                                            final WifiP2pManager.ActionListener listener) {
        if (Build.VERSION.SDK_INT < 16) {
            return false;
        }
        WifiP2pManager.Channel channel = sChannel.getValue();
        if (channel == null) {
            return false;
        }
        WifiP2pManager wifiP2pManager = ContextUtils.getWifiP2pManager();
        if (wifiP2pManager == null) {
            throw new AssertionError();
        }
        // Requests added here decide what a later discoverServices call looks for, so this must
        // come first.
        wifiP2pManager.addServiceRequest(channel, request, listener);
        return true;
    }

    /**
     * 取消与对等设备的连接
     *
     * @param listener 回调接口
     */
    public static boolean cancelConnect(final WifiP2pManager.ActionListener listener) {
        WifiP2pManager.Channel channel = sChannel.getValue();
        if (channel == null) {
            return false;
        }
        WifiP2pManager wifiP2pManager = ContextUtils.getWifiP2pManager();
        if (wifiP2pManager == null) {
            throw new AssertionError();
        }
        // Aborts a connect that is still being negotiated; the result comes through listener.
        wifiP2pManager.cancelConnect(channel, listener);
        return true;
    }

    /**
     * 开始向另一个对等设备发起P2P连接
     *
     * @param config   一组配置选项
     * @param listener 回调接口
     */
    public static boolean connect(final WifiP2pConfig config, final WifiP2pManager.ActionListener listener) {
        WifiP2pManager.Channel channel = sChannel.getValue();
        if (channel == null) {
            return false;
        }
        WifiP2pManager wifiP2pManager = ContextUtils.getWifiP2pManager();
        if (wifiP2pManager == null) {
            throw new AssertionError();
        }
        // config names the peer to connect to. Once connected, the change arrives through the
        // receiver from registerConnectionReceiver.
        wifiP2pManager.connect(channel, config, listener);
        return true;
    }

    /**
     * 创建一个WiFi P2P组
     *
     * @param listener 回调接口
     */
    public static boolean createGroup(final WifiP2pManager.ActionListener listener) {
        WifiP2pManager.Channel channel = sChannel.getValue();
        if (channel == null) {
            return false;
        }
        WifiP2pManager wifiP2pManager = ContextUtils.getWifiP2pManager();
        if (wifiP2pManager == null) {
            throw new AssertionError();
        }
        // Makes this device the owner of a new group; the group details come later through
        // requestGroupInfo or the connection broadcast.
        wifiP2pManager.createGroup(channel, listener);
        return true;
    }

    /**
     * 开始对等发现
     *
     * @param listener 回调接口
     */
    public static boolean discoverPeers(final WifiP2pManager.ActionListener listener) {
        WifiP2pManager.Channel channel = sChannel.getValue();
        if (channel == null) {
            return false;
        }
        WifiP2pManager wifiP2pManager = ContextUtils.getWifiP2pManager();
        if (wifiP2pManager == null) {
            throw new AssertionError();
        }
        // Success only means discovery started. Found peers arrive through the broadcast that
        // registerPeersReceiver listens for, and can then be fetched with requestPeers.
        wifiP2pManager.discoverPeers(channel, listener);
        return true;
    }

    /**
     * 开始服务发现
     *
     * @param listener 回调接口
     */
    public static boolean discoverServices(final WifiP2pManager.ActionListener listener) {
        if (Build.VERSION.SDK_INT < 16) {
            return false;
        }
        WifiP2pManager.Channel channel = sChannel.getValue();
        if (channel == null) {
            return false;
        }
        WifiP2pManager wifiP2pManager = ContextUtils.getWifiP2pManager();
        if (wifiP2pManager == null) {
            throw new AssertionError();
        }
        // Finds services that match the requests already added with addServiceRequest.
        wifiP2pManager.discoverServices(channel, listener);
        return true;
    }

    /**
     * 获取Channel
     */
    public static WifiP2pManager.Channel getChannel() {
        // Null after a channel disconnect, since only the static initializer ever sets it.
        return sChannel.getValue();
    }

    /**
     * 注册Wi-Fi P2P连接状态变更的广播接收器
     *
     * @param callback 回调接口
     */
    public static Disposable registerConnectionReceiver(final Action3<NetworkInfo, WifiP2pGroup, WifiP2pInfo> callback) {
        // Each extra is read by key and passed in a fixed order; an extra missing from the intent
        // arrives as null.
        return BroadcastUtils.registerReceiver(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION, (extras) ->
                callback.call(extras.getParcelable(WifiP2pManager.EXTRA_NETWORK_INFO),
                        extras.getParcelable(WifiP2pManager.EXTRA_WIFI_P2P_GROUP),
                        extras.getParcelable(WifiP2pManager.EXTRA_WIFI_P2P_INFO)));
    }

    /**
     * 注册广播接收器，以便在设备配置详细信息发生变化时接收通知
     *
     * @param callback 回调接口
     */
    public static Disposable registerDeviceReceiver(final Runnable callback) {
        // The broadcast's extras are ignored, so the callback gets no data and must query the
        // device state itself.
        return BroadcastUtils.registerReceiver(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION, (extras) ->
                callback.run());
    }

    /**
     * 注册广播接收器以获取可用对等列表的更新
     *
     * @param callback 回调接口
     */
    public static Disposable registerPeersReceiver(final Action<WifiP2pDeviceList> callback) {
        // The device list is passed as delivered, null if the extra is absent.
        return BroadcastUtils.registerReceiver(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION, (extras) ->
                callback.call(extras.getParcelable(WifiP2pManager.EXTRA_P2P_DEVICE_LIST)));
    }

    /**
     * 注册Wi-Fi P2P状态变更的广播接收器
     *
     * @param callback 回调接口
     */
    public static Disposable registerStateReceiver(final Action<Boolean> callback) {
        // A missing state extra reads as -1, so it reports false like every state other than
        // enabled.
        return BroadcastUtils.registerReceiver(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION, (extras) ->
                callback.call(extras.getInt(WifiP2pManager.EXTRA_WIFI_STATE, -1) ==
                        WifiP2pManager.WIFI_P2P_STATE_ENABLED));
    }

    /**
     * 删除当前的P2P组
     *
     * @param listener 回调接口
     */
    public static boolean removeGroup(final WifiP2pManager.ActionListener listener) {
        WifiP2pManager.Channel channel = sChannel.getValue();
        if (channel == null) {
            return false;
        }
        WifiP2pManager wifiP2pManager = ContextUtils.getWifiP2pManager();
        if (wifiP2pManager == null) {
            throw new AssertionError();
        }
        // Tears down the group this device is in; the result comes through listener.
        wifiP2pManager.removeGroup(channel, listener);
        return true;
    }

    /**
     * 请求连接信息
     *
     * @param listener 回调接口
     */
    public static boolean requestConnectionInfo(final WifiP2pManager.ConnectionInfoListener listener) {
        WifiP2pManager.Channel channel = sChannel.getValue();
        if (channel == null) {
            return false;
        }
        WifiP2pManager wifiP2pManager = ContextUtils.getWifiP2pManager();
        if (wifiP2pManager == null) {
            throw new AssertionError();
        }
        // The listener receives a WifiP2pInfo, the same type the connection receiver passes as its
        // third argument.
        wifiP2pManager.requestConnectionInfo(channel, listener);
        return true;
    }

    /**
     * 请求组信息
     *
     * @param listener 回调接口
     */
    public static boolean requestGroupInfo(final WifiP2pManager.GroupInfoListener listener) {
        WifiP2pManager.Channel channel = sChannel.getValue();
        if (channel == null) {
            return false;
        }
        WifiP2pManager wifiP2pManager = ContextUtils.getWifiP2pManager();
        if (wifiP2pManager == null) {
            throw new AssertionError();
        }
        // The listener may receive null when this device is in no group.
        wifiP2pManager.requestGroupInfo(channel, listener);
        return true;
    }

    /**
     * 请求对等列表
     *
     * @param listener 回调接口
     */
    public static boolean requestPeers(final WifiP2pManager.PeerListListener listener) {
        WifiP2pManager.Channel channel = sChannel.getValue();
        if (channel == null) {
            return false;
        }
        WifiP2pManager wifiP2pManager = ContextUtils.getWifiP2pManager();
        if (wifiP2pManager == null) {
            throw new AssertionError();
        }
        // The listener gets the peer list from the last discovery; call discoverPeers first for
        // fresh results.
        wifiP2pManager.requestPeers(channel, listener);
        return true;
    }

}
