/*
 * Plain holder pairing an indicator id with the user's parameter strings.
 */
package com.galrero.pbmobile.customui.indexgraph;

import java.util.ArrayList;

/**
 * 用户保存的指标选择：指标ID及用户设置的参数
 */
public class PbUserIndicator {
    public String indicatorId;
    public ArrayList<String> userParams;
}
