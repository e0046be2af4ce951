/*
 * Date and intraday-time arithmetic for K-line records. Dates are packed into one int as
 * year*10000 + month*100 + day, and session bounds come from a PbStockRecord's Start and End
 * arrays and its TradeFields count. getYY, getMM and getDD unpack dates for lon_weekday and
 * lon_nextday, which lastday_of_week combines to find the end of a week so same_week can compare
 * weeks. GetWorkTime, PointToTime and TimeToPoint convert between clock times and minute offsets
 * across the trading sessions, treating session bounds above 2400 as times after midnight. The
 * remaining methods parse a quarter and a year from date strings and read the hour and minute from
 * a Date.
 */
package com.galrero.uimanager.data.tools;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;

import java.util.Calendar;
import java.util.Date;

/*
 *  注释: 根据日期判断K线时间的工具
 */
public class PbKDateTools
{

    /**
     * Accepts packed values from 10000 through 99999999 and returns the digits above the last
     * four; anything outside that range gives -1.
     */
    public static int getYY(int nTime)
    {
        if (nTime < 100000000 && nTime >= 10000)
        {
            return nTime / 10000;
        } else
        {
            return -1;
        }
    }

    /**
     * Takes the middle two digits; a month above 12 gives -1, while 0 passes through unchanged.
     */
    public static int getMM(int nTime)
    {
        int n = 0;
        if (nTime < 100000000 && nTime >= 10000)
        {
            n = nTime / 100 % 100;
            return (n >= 0 && n <= 12) ? n : -1;
        } else
        {
            return -1;
        }
    }

    /**
     * Takes the last two digits; a day above 31 gives -1, and the day is not checked against the
     * length of its month.
     */
    public static int getDD(int nTime)
    {
        int n = 0;
        if (nTime < 100000000 && nTime >= 10000)
        {
            n = (short) (nTime % 100);
            return (n >= 0 && n <= 31) ? n : -1;
        } else
        {
            return -1;
        }
    }

    /**
     * Zeller-style congruence: January and February count as months 11 and 12 of the previous
     * year, so the leap day falls at the end, and (13*month-1)/5 adds the days contributed by
     * earlier months. The trailing +7 then %7 keeps a negative sum in 0..6, where 0 is Sunday and
     * 6 is Saturday; lastday_of_week relies on this.
     */
    public static int lon_weekday(int a)
    {
        int year = getYY(a);
        int month = getMM(a);
        int day = getDD(a);

        if ((month -= 2) <= 0)
        {
            month += 12;
            year--;
        }
        return ((day + (13 * month - 1) / 5 + year % 100 + (year % 100) / 4 + (year / 100) / 4 - 2 * (year / 100)) % 7 + 7) % 7;
    }

    /**
     * Two dates share a week when both roll forward to the same Saturday, so weeks run Sunday
     * through Saturday.
     */
    public static boolean same_week(int t1, int t2)
    {
        t1 = lastday_of_week(t1);
        t2 = lastday_of_week(t2);
        if (getYY(t1) == getYY(t2) && getMM(t1) == getMM(t2) && getDD(t1) == getDD(t2))
        {
            return true;
        } else
        {
            return false;
        }
    }

    public static boolean same_month(int t1, int t2)
    {
        if (getYY(t1) == getYY(t2) && getMM(t1) == getMM(t2))
        {
            return true;
        } else
        {
            return false;
        }
    }

    public static boolean same_day(int t1, int t2)
    {
        if (getYY(t1) == getYY(t2) && getMM(t1) == getMM(t2) && getDD(t1) == getDD(t2))
        {
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Takes the earlier record, ordered by date and then by time (r1 on a full tie), and checks
     * its time against the end of the last session. Record times are compared as HHMMSS against
     * Start and End in HHMM, hence the *100.
     */
    public static boolean same_trade_day(PbKLineRecord r1, PbKLineRecord r2, PbStockRecord stkRecord)
    {
        if (r1 == null || r2 == null || stkRecord == null)
        {
            return false;
        }

        PbKLineRecord r;
        if (r1.date >= r2.date)
        {
            if (r1.date == r2.date)
            {
                if (r1.time > r2.time)
                {
                    r = r2;
                } else
                {
                    r = r1;
                }
            } else
            {
                r = r2;
            }
        } else
        {
            r = r1;
        }

        int time = r.time;
        // A time at or before the first session's start is shifted by 24 hours onto the
        // after-midnight part of a session clock whose last End may exceed 2400.
        if (time <= stkRecord.Start[0] * 100)
        {
            time += 24 * 10000;
        }

        int index = stkRecord.TradeFields - 1;
        if (index <= stkRecord.End.length && index >= 0)
        {
            return time < stkRecord.End[index] * 100;
        } else
        {
            return false;
        }
    }

    //获取当前一个基础时间的增加特定分钟后的下一个时间，不管该时间是否合法，纯粹的时间计算结果
    public static int getNextTimeWithMinStep(int base_time, int step_minute)
    {
        // Example: 1455 with step 10 gives tmp 65, hour 15 and minute 5, so 1505; hours never
        // wrap, so 2355 plus 10 gives 2405.
        int tmp = base_time % 100 + step_minute;
        int hour = base_time / 100 + tmp / 60;
        int minute = tmp % 60;
        return hour * 100 + minute;
    }

    /**
     * Returns the following packed date, rolling the day over the month's length (29 for February
     * in a leap year) and the month over the year end; the unpacked month must be 1 to 12 to index
     * the table.
     */
    public static int lon_nextday(int a)
    {
        int[] days = new int[]{31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

        if (0 == getYY(a) % 400 || 0 != getYY(a) % 100 && 0 == getYY(a) % 4)
        {
            ++days[1];
        }

        int day = getDD(a);
        int month = getMM(a);
        int year = getYY(a);

        if (++day > 0 && day <= days[month - 1])
        {
            ;
        } else
        {
            day = 1;
            if (++month <= 12)
            {
                ;
            } else
            {
                month = 1;
                year++;
            }
        }

        return year * 10000 + month * 100 + day;
    }

    /**
     * Advances one day at a time, 6 - weekday times, so the result is the Saturday on or after a,
     * and a Saturday returns itself.
     */
    public static int lastday_of_week(int a)
    {
        int i = lon_weekday(a);

        for (int j = 0; j < 6 - i; j++)
        {
            a = lon_nextday(a);
        }
        return a;
    }

    //返回某天所在月份的最后一天
    public static int lastday_of_month(int a)
    {
        int[] days = new int[]{31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        int m = getMM(a);
        int d = getDD(a);
        int y = getYY(a);

        // The result is a day count from 28 to 31, not a packed date; an invalid month or day
        // gives -1.
        if (m > 12 || m < 1 || d > 31 || d < 1)
        {
            return -1;
        }

        int lastday = days[m - 1];

        if (2 == m && (0 == y % 400 || 0 != y % 100 && 0 == y % 4))
        {
            lastday++;
        }

        return lastday;
    }

    /**
     * nSecCount is a zero-based session index: -1 sums every session, otherwise sessions 0 through
     * nSecCount are summed, capped at TradeFields. Each session's length comes from
     * PbSTD.getMinutes on its Start and End.
     */
    public static int GetWorkTime(PbStockRecord stkRecord, int nSecCount)
    {
        if (stkRecord == null)
        {
            return 0;
        }

        int nCount = 0;
        if (nSecCount == -1)
        {
            nCount = stkRecord.TradeFields;
        } else
        {
            nCount = nSecCount + 1;
            if (nCount > stkRecord.TradeFields)
            {
                nCount = stkRecord.TradeFields;
            }
        }

        int nTotalMinutes = 0;
        int index = 0;
        for (int i = 0; i < stkRecord.TradeFields && index < nCount; i++, index++)
        {
            nTotalMinutes += PbSTD.getMinutes(stkRecord.Start[i], stkRecord.End[i]);
        }

        return nTotalMinutes;
    }

    /**
     * Bounds are inclusive, and each session is tried with both timeM and timeM + 2400, so 0030
     * matches a session from 2100 to 2630 as 2430.
     */
    public static boolean IsInTradeTime(int timeM, PbStockRecord stkRecord)
    {
        if (stkRecord == null)
        {
            return false;
        }

        boolean isHave = false;
        int timeM_add_2400 = 0;
        for (int i = 0; i < stkRecord.TradeFields; i++)
        {
            if ((timeM >= stkRecord.Start[i] && timeM <= stkRecord.End[i]))
            {
                isHave = true;
                break;
            }

            timeM_add_2400 = timeM + 2400;
            if (timeM_add_2400 >= stkRecord.Start[i] && timeM_add_2400 <= stkRecord.End[i])
            {
                isHave = true;
                break;
            }
        }

        return isHave;
    }

    /**
     * Maps a minute offset from the open to a clock time. An offset past the total is clamped,
     * then each whole session's length is subtracted until the remainder falls inside one session
     * and is added to that session's Start. With two 120-minute sessions, offset 150 lands 30
     * minutes into the second; an offset equal to the total uses up every session and yields the
     * last End.
     */
    public static int PointToTime(int nPoint, PbStockRecord stkRecord)
    {
        if (stkRecord == null)
        {
            return 0;
        }

        if (stkRecord.TradeFields == 0)
        {
            return 0;
        }

        // 交易日的分钟数为
        int nTotle = GetWorkTime(stkRecord, -1);
        if (nPoint > nTotle)
        {
            // 超出工作时间 返回最后一个时点
            nPoint = nTotle;
        }

        for (int i = 0; i < stkRecord.TradeFields; i++)
        {
            if (nPoint < PbSTD.getMinutes(stkRecord.Start[i], stkRecord.End[i]))
            {
                return PbSTD.getTimeWithAdd(stkRecord.Start[i], nPoint);
            } else
            {
                nPoint -= PbSTD.getMinutes(stkRecord.Start[i], stkRecord.End[i]);
            }
        }

        return stkRecord.End[stkRecord.TradeFields - 1];

    }

    /**
     * Inverse of PointToTime: returns the one-based minute count from the open up to nTime. nTime
     * is split into a leading part, compared with Start and End, and its last two digits.
     */
    public static int TimeToPoint(int nTime, PbStockRecord stkRecord)
    {
        if (stkRecord == null)
        {
            return 0;
        }

        int nHour = nTime / 100;
        if (stkRecord.TradeFields > 0)
        {
            // When the last session ends past 2400, the leading part moves onto that extended
            // clock only if it then stays within that end: for an end of 2630, 0030 becomes 2430
            // while 2100 stays 2100.
            if (stkRecord.End[stkRecord.TradeFields - 1] > 2400)
            {
                nHour += 2400;
                if (nHour > stkRecord.End[stkRecord.TradeFields - 1])
                {
                    nHour -= 2400;
                }
            }
        }
        int nMinute = nTime % 100;
        int nPoint = 0;
        int index = 0;
        for (int i = 0; i < stkRecord.TradeFields; i++)
        {
            index = i;
            // A leading part before this session's start, or exactly at it with zero trailing
            // digits, returns 0 at once.
            if (nHour < stkRecord.Start[i] || (nHour == stkRecord.Start[i] && nMinute == 0))
            {
                return 0;
            } else if (nHour < stkRecord.End[i])
            {
                nPoint += PbSTD.getMinutes(stkRecord.Start[i], nHour);
                break;
            } else if (i + 1 < stkRecord.TradeFields && nHour < (stkRecord.End[i] + stkRecord.Start[i + 1]) >> 1)
            {
                nPoint += PbSTD.getMinutes(stkRecord.Start[i], stkRecord.End[i]);
                break;
            } else
            {
                nPoint += PbSTD.getMinutes(stkRecord.Start[i], stkRecord.End[i]);
            }
        }

        // Adds one for any non-negative trailing digits, which makes the count one-based.
        nPoint += nMinute >= 0 ? 1 : 0;

        // The result is capped at the total minutes through the session where the walk stopped.
        int totle = GetWorkTime(stkRecord, index);

        if (nPoint < totle)
        {
            return nPoint;
        } else
        {
            return totle;
        }
    }

    /**
     * Calendar.getInstance uses the default time zone and locale, so the hour follows the device
     * settings.
     */
    public static int getHour(Date date)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinute(Date date)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.MINUTE);
    }

    /**
     * 日期转季度 -1：time 非法；1~4：第几季度
     */
    public static Integer season(String time)
    {
        if (time == null)
        {
            PbLog.e("error! time is nil!");
            return -1;
        }
        if (time.length() < 6)
        {
            PbLog.e("error! time:" + time + " lenth < 6!");
            return -1;
        }
        // Characters at positions 4 and 5 are read as the month, so the string is expected to
        // start with a four-digit year; any month outside 01 to 12 logs an error and returns -1.
        String month = mySubString(time, 4, 2);

        if ((month != null) && month.length() == 2)
        {

            if (month.equals("01") || month.equals("02") || month.equals("03"))
            {

                return 1;
            }
            if (month.equals("04") || month.equals("05") || month.equals("06"))
            {

                return 2;
            }
            if (month.equals("07") || month.equals("08") || month.equals("09"))
            {

                return 3;
            }
            if (month.equals("10") || month.equals("11") || month.equals("12"))
            {

                return 4;

            }
            PbLog.e("erorr! month:" + month
                    + "的值不对!");

            return -1;

        } else
        {
            PbLog.e("errror!时间格式不合法！ 找不对对应的month");
            return -1;
        }

    }

    /**
     * The end is clamped to the string length, so a short string yields a shorter result; a pos
     * past the length makes substring throw, and a null string throws on length().
     */
    public static String mySubString(String string, int pos, int length)
    {
        int need_len = 0;
        need_len = (length + pos) > string.length() ? string.length()
                : (length + pos);

        return string.substring(pos, need_len);
    }

    /**
     * 4位日期转年
     */
    public static Integer year(String time)
    {
        if (time == null)
        {
            PbLog.e("error! time is nil!");
            return -1;
        }
        if (time.length() < 4)
        {
            PbLog.e("error! time:%@ lenth < 4!");
            return -1;
        }
        // Integer.parseInt throws NumberFormatException when the four characters are not digits;
        // years up to 1972 are rejected with -1.
        String year = mySubString(time, 0, 4);
        if ((year != null) && year.length() == 4)
        {
            if (Integer.parseInt(year) < Integer.MAX_VALUE
                    && Integer.parseInt(year) > 1972)
            {
                return Integer.parseInt(year);

            } else
            {
                PbLog.e("erorr! year:%@的值不对!");
                return -1;
            }
        } else
        {
            PbLog.e("errror!时间格式不合法！ 找不对对应的year");
            return -1;
        }

    }

    public static boolean in_minute(int a, int b)
    {
        // Returns whether a - b is positive.
        return a - b > 0;
    }

}
