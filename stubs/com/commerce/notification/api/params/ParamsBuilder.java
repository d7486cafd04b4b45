package com.commerce.notification.api.params;

/**
 * Stand-in for the notification SDK's init parameters, which are not served: the user's channel,
 * install time and test group, gathered by the setters and frozen by build().
 */
public class ParamsBuilder {

    private String buyChannel;
    private String channel;
    private int channelType;
    private long installTime;
    private boolean testUser;

    public ParamsBuilder setBuyChannel(String buyChannel) {
        this.buyChannel = buyChannel;
        return this;
    }

    public ParamsBuilder setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public ParamsBuilder setChannelType(int channelType) {
        this.channelType = channelType;
        return this;
    }

    public ParamsBuilder setInstallTime(long installTime) {
        this.installTime = installTime;
        return this;
    }

    public ParamsBuilder setTestUser(boolean testUser) {
        this.testUser = testUser;
        return this;
    }

    public Params build() {
        return new Params(buyChannel, channel, channelType, installTime, testUser);
    }

    /** The built, unchangeable parameters. */
    public static class Params {
        public final String buyChannel;
        public final String channel;
        public final int channelType;
        public final long installTime;
        public final boolean testUser;

        Params(String buyChannel, String channel, int channelType, long installTime, boolean testUser) {
            this.buyChannel = buyChannel;
            this.channel = channel;
            this.channelType = channelType;
            this.installTime = installTime;
            this.testUser = testUser;
        }
    }
}
