package com.jiubang.commerce.ad.a;

/**
 * Stand-in for the commerce ad SDK's offline ad bean (shrunk name a_2), which is not served.
 */
public class a_2 {

    private final String name;
    private final String title;
    private final String remark;
    private final String description;
    private final String iconUrl;
    private final String bannerUrl;

    public a_2(String name, String title, String remark, String description, String iconUrl, String bannerUrl) {
        this.name = name;
        this.title = title;
        this.remark = remark;
        this.description = description;
        this.iconUrl = iconUrl;
        this.bannerUrl = bannerUrl;
    }

    /** Title. */
    public String g() {
        return title;
    }

    /** App name, the title's fallback. */
    public String j() {
        return name;
    }

    /** Short remark text. */
    public String n() {
        return remark;
    }

    /** Description, the remark's fallback. */
    public String k() {
        return description;
    }

    /** Icon URL. */
    public String h() {
        return iconUrl;
    }

    /** Banner URL. */
    public String i() {
        return bannerUrl;
    }
}
