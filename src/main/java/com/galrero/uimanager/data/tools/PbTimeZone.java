/*
 * Shifts exchange times of day between time zones, optionally moving a calendar date along when
 * the hour crosses midnight. convertLocalTime pulls the hour out of a packed integer time and adds
 * the zone difference plus a daylight-saving bias. When it is given a Date, it uses
 * shiftDateByDays to move that Date and normalizeHour to wrap the hour. getActiveBias supplies the
 * bias from begin, end and bias entries read through PbIniFile.
 */
package com.galrero.uimanager.data.tools;

import com.galrero.commutils.fileutils.PbIniFile;

import java.text.SimpleDateFormat;
import java.util.Date;

/*
*@Desc:时区, 用于切换各个行情时区
 */
public class PbTimeZone {
    public enum ENUM_LOCAL_TIME_FORMAT {
        LOCAL_TIME_FORMAT_HHMMSS,       //hhmmss
        LOCAL_TIME_FORMAT_HHMM,         //hhmm
        LOCAL_TIME_FORMAT_HHMMSSSSS,    //hhmmssmmm
    }

    /**
     * 将小时控制在0-24之间
     */
    static  int normalizeHour(int nHour)
    {
        // Java's % keeps the sign of the dividend, so -4 % 24 is -4 and adding 24 gives 20; 25
        // becomes 1.
        nHour = nHour % 24;
        return nHour < 0 ? nHour + 24 : nHour;
    }

    /**
     * 将时间 HHMMSS从一个时区转化到另一个时区下
     * @param localTime 本地时间HHMMSS格式
     * @param timeFormat 本地时间格式，需要时分秒
     * @param localBias 夏令时下需要加上的时区区时
     * @param localZone 原时区时区
     * @param serverZone 服务器时区时区
     * @param currentServerDate 如果需要将同时将日期也切换为该时区日期同时转变，如果为null,则不变化
     * @return 服务器HHMMSS格式
     */
    static int convertLocalTime(int localTime,
                                ENUM_LOCAL_TIME_FORMAT timeFormat,
                                int localBias,
                                int localZone,
                                int serverZone,
                                Date currentServerDate) {
        int nHour = 0;
        // Only the hour digits change; the lower digits are kept from localTime via % below.
        // Example: HHMMSS 93000 gives hour 9.
        switch (timeFormat)
        {
            case LOCAL_TIME_FORMAT_HHMM:
                nHour = localTime/100;break;
            case LOCAL_TIME_FORMAT_HHMMSS:
                nHour = localTime/10000;break;
            case LOCAL_TIME_FORMAT_HHMMSSSSS:
                nHour = localTime/10000000;break;
        }

        //不在合法的时区范围中
        if (localZone < -12 || localZone > 12 || serverZone < -12 || serverZone > 12) {
            // Any zone outside -12..12 returns -1, which callers must treat as an error rather
            // than a time.
            return -1;
        }

        // Example: hour 9, local zone 8, server zone -5 and bias 0 give -4.
        int nNewHour = nHour + (serverZone-localZone+localBias); //负数没问题
        int nNewDay = 0;
        if(null != currentServerDate) {
            //产生小时的新偏移量, 如果小时超出0-24范围，那么日期需要随之调整
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            String dateStr = sdf.format(currentServerDate);
            // Continuing the example, -4 with date 20161210 moves the date back to 20161209, and
            // the hour later wraps to 20, giving 203000.
            nNewDay = shiftDateByDays(Integer.parseInt(dateStr), nNewHour);

            String replaceTime = String.valueOf(nNewDay);

            try {
                //修改相应的服务器时间
                currentServerDate.setTime(sdf.parse(replaceTime).getTime());

                //将nNewHour限制在0到24之间
                nNewHour = normalizeHour(nNewHour);
            }catch (Exception ex){
                ex.printStackTrace();
            }

        }

        // Without a Date the hour is not wrapped, so the -4 example yields -4*10000+3000 = -37000.
        int temp = 0;
        switch (timeFormat)
        {
            case LOCAL_TIME_FORMAT_HHMM:
                temp = nNewHour*100+localTime%100;
                break;
            case LOCAL_TIME_FORMAT_HHMMSS:
                temp = nNewHour*10000+localTime%10000;
                break;
            case LOCAL_TIME_FORMAT_HHMMSSSSS:
                temp = nNewHour*10000000+localTime%10000000;
                break;
        }

        return  temp;
    }

    /**
     * 获取时间的偏移量，并判断是否处于夏令时状态下
     * 配置项: begin, end, bias
     * @param fullFileName
     */
    static int getActiveBias(String fullFileName, PbIniFile iniFile) {
        int localBias = 0;

        //判断当前是否是夏令时
        String beginDate = iniFile.ReadString(fullFileName, "begin", "");//格式为yyyyMMdd
        String endDate= iniFile.ReadString(fullFileName, "end", "");//格式为yyyyMMdd
        String nBias = iniFile.ReadString(fullFileName, "bias", "");

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

        if(beginDate.length() > 0 && endDate.length() > 0) {
            try {
                Date bd = sdf.parse(beginDate);
                Date ed = sdf.parse(endDate);
                Date nowDt = new Date();

                //当前时间在夏令时打开范围之内
                if(nowDt.after(bd) && nowDt.before(ed)) {
                    // A non-numeric bias throws NumberFormatException here, which is caught and
                    // leaves the result 0.
                    localBias = -(Integer.parseInt(nBias)/60);
                }
            }catch(Exception ex) {
                ex.printStackTrace();
            }
        }
        return localBias;
    }

    //给定日期格式为20161210， 将该日期偏移ndelta小时单位，正往后，负往前
    static int shiftDateByDays(int nYMD, int ndelay) {

        //先产生可以有效的天数
        int nNewDay = -1;
        int nSeconds_Day = 60*60*24;

        //必须要修正的天数
        int nDeltaDay = (ndelay/24);
        if(ndelay < 0 && ndelay % 24 != 0)
            nDeltaDay -= 1;

        // A zero-day shift returns the input unchanged without parsing.
        if(0 == nDeltaDay)
            return nYMD;

        //换回格式本地时间
        String ymd = String.valueOf(nYMD);
        String sDay = "";
        try {

            //格式为yyyyMMdd
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            Date nDate = sdf.parse(ymd);
            // Shifts by whole multiples of 86400 seconds in epoch time, then reformats with the
            // formatter's default time zone.
            long nTimeSend = nDate.getTime()/1000;
            nTimeSend += (nSeconds_Day* nDeltaDay);
            nDate.setTime(nTimeSend*1000);
            sDay = sdf.format(nDate);

        }catch (Exception ex) {
            ex.printStackTrace();
        }
        // If parsing failed, sDay is still empty and parseInt throws NumberFormatException to the
        // caller.
        nNewDay = Integer.parseInt(sDay);
        return nNewDay;
    }
}
