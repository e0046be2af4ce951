/*
 * Mutable data holder for one market entry: a display name, short name, numeric id and an hqType
 * taken from the constants below, with -1 marking an unset id or type.
 */
package com.galrero.pbmobile.hq.myhq.data;

public class PbMineHQModel {

    public static final int HQ_MINE_TYPE_GUPIAO = 0; //-- 股票
    public static final int HQ_MINE_TYPE_QIHUO = 1;  //-- 期货
    public static final int HQ_MINE_TYPE_QIQUAN = 2; //-- 期权
    public static final int HQ_MINE_TYPE_WAIPAN = 3; //-- 海外
    public static final int HQ_MINE_TYPE_XIANHUO = 4; //-- 现货
    public static final int HQ_MINE_TYPE_GUIJINSHU = 5; //-- 贵金属
    public static final int HQ_MINE_TYPE_QIHUOQIQUAN = 7; //-- 期货期权

    public String marketName = "";
    public String shortName = "";
    public int id = -1; //ID
    public int hqType = -1; // 数据类型
    public boolean footer = false;
}
