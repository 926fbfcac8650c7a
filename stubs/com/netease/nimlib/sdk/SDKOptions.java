package com.netease.nimlib.sdk;

/**
 * Stand-in for NetEase NIM's {@code SDKOptions}: the options the app sets at init. The stand-in keeps them
 * and acts on none.
 */
public class SDKOptions {
    public boolean improveSDKProcessPriority;
    public boolean preloadAttach;
    public boolean preLoadServers;
    public String sdkStorageRootPath;
    public boolean sessionReadAck;
    public boolean useXLog;
    public boolean reducedIM;
}
