/*
 * Holds one notification message and is Parcelable, so it can be passed between Android
 * components. The full constructor stores the server fields and derives a style and a popup flag
 * from the message type. It then splits rawParams on commas into a status, a number and, for some
 * types, order details. For types 4, 5 and 6 it then checks cloud trade support. If the check
 * passes, certain status codes turn the popup on and, for types 4 and 6, rewrite the title and
 * content. The parcel constructor and writeToParcel must read and write the same fields in the
 * same order.
 */
package com.galrero.pbmobile.ytz.pbytzui;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbGlobalData;

public class PbNotificationBean implements Parcelable {

    /**
     * Defaults are no popup, style 1 and platform 1, unless a constructor changes them.
     */
    public boolean needPopup = false;
    public String msgStatus;
    public int msgTypeInt;
    public int style = 1;
    public long msgId;
    public String title;
    public String rawParams;
    public String content;
    public String msgNumber;
    public String marketCode;
    public String contractCode;
    public String wtPrice;
    public String wtNum;
    public String mmFx;
    public String kpbz;
    public int platform = 1;
    public String url;
    public String name;

    @Override
    public String toString() {
        return "PbNotificationBean{" +
                "needPopup=" + needPopup +
                ", msgStatus='" + msgStatus + '\'' +
                ", msgTypeInt=" + msgTypeInt +
                ", style=" + style +
                ", msgId=" + msgId +
                ", title='" + title + '\'' +
                ", rawParams='" + rawParams + '\'' +
                ", content='" + content + '\'' +
                ", msgNumber='" + msgNumber + '\'' +
                ", marketCode='" + marketCode + '\'' +
                ", contractCode='" + contractCode + '\'' +
                ", wtPrice='" + wtPrice + '\'' +
                ", wtNum='" + wtNum + '\'' +
                ", mmFx='" + mmFx + '\'' +
                ", kpbz='" + kpbz + '\'' +
                ", platform=" + platform + '\'' +
                ", name=" + name + '\'' +
                ", url=" + url +'\'' +
                '}';
    }

    /**
     * Sets only the title and content, so every other field keeps its default, and msgTypeInt is
     * 0.
     */
    public PbNotificationBean(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public PbNotificationBean(String msgId, String rawParams, int typeInt, String title, String content, int platform, String url) {
        this.rawParams = rawParams;
        this.msgTypeInt = typeInt;
        // The id arrives as a string and is stored as a long through PbSTD.StringToLong.
        this.msgId = PbSTD.StringToLong(msgId);
        this.title = title;
        this.content = content;
        this.platform = platform;
        this.url = url;

        // 根据服务端的类型，处理通知样式
        switch (msgTypeInt) {
            // Types 4 and 6 switch to style 2, although the status handling below can reset it to
            // 1. Type 7 asks for a popup outright. Types 1, 2, 3 and 5 keep the defaults. Any
            // other type replaces the given title with a fixed generic one.
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                style = 2;
                break;
            case 5:
                break;
            case 6:
                style = 2;
                break;
            case 7:
                needPopup = true;
                break;

            default:
                this.title = "消息";
                break;
        }

        // 处理raw params，获取要放入dialog中的弹窗数据
        if (this.rawParams != null) {
            // String.split drops trailing empty pieces, so "24,," yields one element, while
            // ",1001" yields an empty status and number "1001". For types 4 and 6, "24,1001,abc"
            // gives status "24", number "1001" and name "abc".
            String[] msgNums = this.rawParams.split(",");
            if (msgNums != null) {

                if (msgNums.length >= 1) {
                    this.msgStatus = msgNums[0];
                }
                if (msgNums.length >= 2) {
                    this.msgNumber = msgNums[1];
                }

                // Type 5 reads the market and contract codes at indexes 2 and 3. Types 4 and 6
                // read name, market, contract, price, quantity, direction and open/close flag at
                // indexes 2 to 8. Any missing index leaves its field null.
                if (msgTypeInt == 5) {
                    if (msgNums.length >= 3) this.marketCode = msgNums[2];
                    if (msgNums.length >= 4) this.contractCode = msgNums[3];
                } else if (msgTypeInt == 6 || msgTypeInt == 4) {
                    // 合同号，合同代码名称，合同市场代码，合同代码,委托价格，委托数量，买卖方向，开平标志

                    if (msgNums.length >= 3) this.name = msgNums[2];
                    if (msgNums.length >= 4) this.marketCode = msgNums[3];
                    if (msgNums.length >= 5) this.contractCode = msgNums[4];
                    if (msgNums.length >= 6) this.wtPrice = msgNums[5];
                    if (msgNums.length >= 7) this.wtNum = msgNums[6];
                    if (msgNums.length >= 8) this.mmFx = msgNums[7];
                    if (msgNums.length >= 9) this.kpbz = msgNums[8];
                }

                PbGlobalData globalData = PbGlobalData.getInstance();

                // If the support check fails, the constructor returns with the parsed fields kept
                // but no popup decision made from status. A type 7 popup set earlier stays on.
                if (!globalData.checkCloudTradeSupport(-1, -1)) return;

                // 处理窗口弹出逻辑
                if (msgTypeInt == 5) {
                    // 这里需要进行分析，针对不同的持仓变动类型，判断是否弹窗
                    if ("25".equals(msgStatus)) {
                        // For type 5, only status "25" raises a popup. The literal sits on the
                        // left, so a null status simply does not match.
                        needPopup = true;
                    }
                } else if (msgTypeInt == 6 || msgTypeInt == 4) {
                    if (msgStatus.equals("24")) {
                        // Status "24" forces style 1 and replaces both title and content. The
                        // content is the type's label plus the name, falling back to msgNumber and
                        // then to an empty string. For type 4 with a null name and msgNumber
                        // "1001", the label is followed by ":1001" and the triggered suffix.
                        needPopup = true;
                        style = 1;

                        if (msgTypeInt == 6){
                            this.title ="止损止盈委托提示";
                        }  else if (msgTypeInt == 4) {
                            this.title ="条件单委托提示";
                        }

                        String subTitle ="";
                        if(msgTypeInt == 6){
                            subTitle = "止损止盈";
                        }else if (msgTypeInt == 4){
                            subTitle = "条件单";
                        }

                        this.content = subTitle.concat(":").concat(name != null ? name : (msgNumber != null ? msgNumber : "")).concat("已触发");

                    } else if (msgStatus.equals("27") || msgStatus.equals("28") || msgStatus.equals("29")) {
                        // Statuses 27, 28 and 29 also force style 1. The title is replaced only
                        // when it is empty, and the content names the type's label twice, with the
                        // item first and then the list it should be deleted from.
                        needPopup = true;
                        style = 1;

                        if(TextUtils.isEmpty(this.title)) this.title ="系统错误提示";
                        String subTitle ="";
                        if(msgTypeInt == 6){
                            subTitle = "止损止盈";
                        }else if (msgTypeInt == 4){
                            subTitle = "条件单";
                        }

                        this.content = subTitle.concat(":").concat(name != null ? name : (msgNumber != null ? msgNumber : ""))
                                .concat("出现错误，请到").concat(subTitle).concat("列表中进行删除");
                    }
                }
            }
        }
    }

    public PbNotificationBean(String msgId, String rawParams, int typeInt, String title, String content, int platform) {
        this(msgId, rawParams, typeInt, title, content, platform,null);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A field added to one method
     * must be added at the same position in the other.
     */
    protected PbNotificationBean(Parcel in) {
        needPopup = in.readByte() != 0;
        msgStatus = in.readString();
        msgTypeInt = in.readInt();
        style = in.readInt();
        msgId = in.readLong();
        title = in.readString();
        rawParams = in.readString();
        content = in.readString();
        msgNumber = in.readString();
        marketCode = in.readString();
        contractCode = in.readString();
        wtPrice = in.readString();
        wtNum = in.readString();
        mmFx = in.readString();
        kpbz = in.readString();
        platform = in.readInt();
        name = in.readString();
        url = in.readString();
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances and to allocate typed arrays.
     */
    public static final Creator<PbNotificationBean> CREATOR = new Creator<PbNotificationBean>() {
        @Override
        public PbNotificationBean createFromParcel(Parcel in) {
            return new PbNotificationBean(in);
        }

        @Override
        public PbNotificationBean[] newArray(int size) {
            return new PbNotificationBean[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so the contents flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is written as a single byte, and the parcel constructor reads any nonzero
        // byte as true.
        dest.writeByte((byte) (needPopup ? 1 : 0));
        dest.writeString(msgStatus);
        dest.writeInt(msgTypeInt);
        dest.writeInt(style);
        dest.writeLong(msgId);
        dest.writeString(title);
        dest.writeString(rawParams);
        dest.writeString(content);
        dest.writeString(msgNumber);
        dest.writeString(marketCode);
        dest.writeString(contractCode);
        dest.writeString(wtPrice);
        dest.writeString(wtNum);
        dest.writeString(mmFx);
        dest.writeString(kpbz);
        dest.writeInt(platform);
        dest.writeString(name);
        dest.writeString(url);
    }
}
