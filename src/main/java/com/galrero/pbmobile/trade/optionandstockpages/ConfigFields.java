/*
 * Holds the string keys read from a trade page configuration, and the three values the alignment
 * key may take, as constants for lookups. The private constructor means the class cannot be
 * instantiated.
 */
package com.galrero.pbmobile.trade.optionandstockpages;

/**
 * 配置文件对应字段
 */

public final class ConfigFields {
    public static final String isExtra = "isExtra";
    public static final String isMoneyInfo = "isMoneyInfo";
    public static final String moneyInfo = "moneyInfo";

    /**
     * Field and extraField share the value "field", and name and extraName share "name", so each
     * pair reads the same key wherever it is applied.
     */
    public static final String Field = "field";
    public static final String width = "cellWidth";
    public static final String position = "position";
    public static final String name = "name";
    public static final String cellName = "cellName";
    public static final String gravity = "pos";

    public static final String divider = "divider";
    public static final String dealings = "dealings";
    public static final String entrust = "entrust";

    public static final String extraInfo = "extraInfo";
    public static final String extraField = "field";
    public static final String extraName = "name";

    public static final String subscriptionField = "subscriptionInfo";

    private ConfigFields() {
    }

    public static final String GRAVITY_LEFT = "left";
    public static final String GRAVITY_RIGHT = "right";
    public static final String GRAVITY_MIDDLE = "middle";
}
