/*
 * Holds one list entry parsed from a server response: channel text fields, an image URL and, for
 * entries that describe an app, its size, package name and link. A type code from AioItemType
 * tells entries apart, and the no-argument constructor gives the channel code 0. Fields are filled
 * through plain setters, and getFormattedAppSize turns the stored size string into a short
 * megabyte label.
 */
package com.peltaren.lib.allinone.model;

public class AioItemData {

    private int type;
    private String channelId;
    private String channelTitle;
    private String channelName;
    private String channelRemark;
    private String company;
    private String channelPicUrl;
    private String appSize;
    private String pkgName;
    private String linkUrl;

    public AioItemData() {
        this(AioItemType.TYPE_CHANNEL);
    }

    public AioItemData(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelRemark() {
        return channelRemark;
    }

    public void setChannelRemark(String channelRemark) {
        this.channelRemark = channelRemark;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getChannelPicUrl() {
        return channelPicUrl;
    }

    public void setChannelPicUrl(String channelPicUrl) {
        this.channelPicUrl = channelPicUrl;
    }

    public String getAppSize() {
        return appSize;
    }

    /**
     * Parses appSize as a float. A null or non-numeric string throws inside the try and leaves
     * size at 0, which formatSize renders as "0.0M".
     */
    public String getFormattedAppSize() {
        float size = 0;
        try {
            size = Float.parseFloat(appSize);
        } catch (Exception e) {
        }
        return formatSize(size);
    }

    public void setAppSize(String appSize) {
        this.appSize = appSize;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    /**
     * Clamps to "0.0M" at the low end and "99.9M" at the high end, and otherwise rounds to one
     * decimal. For example, 12.345 gives round(123.45) = 123, then 123 / 10f = 12.3, so the result
     * is "12.3M". No unit conversion happens; the suffix is always "M".
     */
    private String formatSize(float size) {
        if (size < 0.001) {
            return "0.0M";
        }
        if (size > 99.999) {
            return "99.9M";
        }
        return Math.round(size * 10) / 10f + "M";
    }

}
