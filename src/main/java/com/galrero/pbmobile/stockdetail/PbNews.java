/*
 * Plain record for one news or announcement entry: public fields that the setters also write, with
 * a getter only for PubTime. Values are stored as given, with no parsing or checks.
 */
package com.galrero.pbmobile.stockdetail;

/**
 * 资讯条目：新闻或公告，由资讯接口解析得到，显示在详情页的新闻列表中
 */
public class PbNews {

    /** 序号 */
    public String SEQ;
    /** 新闻ID */
    public String NewsID;
    /** 发布时间 */
    public String PubTime;
    /** 标题 */
    public String Title;
    /** 类型：1 新闻资讯，2 公告 */
    public int Type;

    public void setSEQ(String seq) {
        SEQ = seq;
    }

    public void setNewsID(String newsID) {
        NewsID = newsID;
    }

    public String getPubTime() {
        return PubTime;
    }

    public void setPubTime(String pubTime) {
        PubTime = pubTime;
    }

    public void setTitle(String title) {
        Title = title;
    }

    /**
     * Any int is accepted; nothing limits Type to the two listed values.
     */
    public void setType(int type) {
        Type = type;
    }
}
