package com.jiubang.commerce.dyload.update;

/**
 * Stand-in for the plug-in loader SDK (dyload), which is not served. The client parameters the
 * app hands the loader: the abstract getters are the app's, the user origin is set on it.
 */
public abstract class AbsClientParams {

    private String buyChannel;
    private String userType;

    public abstract String getCid();

    public abstract String getEntranceId();

    public abstract long getInstalledTime();

    public abstract boolean getIsUpgrade();

    public void setUserFrom(String buyChannel, String userType) {
        this.buyChannel = buyChannel;
        this.userType = userType;
    }
}
