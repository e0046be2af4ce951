/*
 * Supplies the stock trade pages with their column layout. A lazily created single instance gives
 * BaseConfig a file name and a default JSON text. That JSON has three arrays, dealings, entrust
 * and position. Each holds column objects (cellName, cellWidth, pos, subscriptionInfo, an optional
 * divider) followed by an object flagged isExtra whose extraInfo lists further field/name pairs,
 * and position ends with one more object flagged isMoneyInfo. The view classes in this package
 * read the arrays through getDealingsJson, getEntrustJson and getPositionJson, which StockConfig
 * inherits rather than declares.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks.datamanagers;

import com.galrero.pbmobile.trade.optionandstockpages.BaseConfig;

public class StockConfig extends BaseConfig {

    /**
     * Volatile so that the double-checked lock in getInstance hands other threads a fully
     * constructed object, not a partly initialised one.
     */
    private static volatile StockConfig instance;

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private StockConfig() {
    }

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static StockConfig getInstance() {
        // The first check runs without the lock, so once the instance exists later calls never
        // synchronize.
        if (instance == null) {
            synchronized (StockConfig.class) {
                // Checked again under the lock because two threads can both pass the outer check;
                // without this each of them would create its own instance.
                if (instance == null) {
                    instance = new StockConfig();
                }
            }
        }
        return instance;
    }

    @Override
    protected String getConfFileName() {
        // The configuration file name that BaseConfig is given for the stock pages.
        return "pbStockTradeConfig.cfg";
    }

    /**
     * The default configuration is one hand-built string, so any edit must keep it valid JSON
     * (matched brackets, no trailing comma) or it will not parse. Every value is a string,
     * including widths and flags, so readers compare "true" as text and convert widths themselves,
     * as StockPositionListItem does with equalsIgnoreCase and PbSTD.StringToValue.
     */
    @Override
    protected String getDefaultConfJson() {
        StringBuilder  stringBuilder =  new StringBuilder();
        stringBuilder.append("{\n");
        // Dealings has five columns of width 0.20 each, so the widths add up to exactly 1.00.
        stringBuilder.append("    \"dealings\": [\n");
        stringBuilder.append("        {\n");
        stringBuilder.append("            \"cellName\": \"名称\",\n");
        stringBuilder.append("            \"cellWidth\": \"0.20\",\n");
        stringBuilder.append("            \"pos\": \"left\",\n");
        stringBuilder.append("            \"subscriptionInfo\": \"64\"\n");
        stringBuilder.append("        },\n");
        stringBuilder.append("        {\n");
        stringBuilder.append("            \"cellName\": \"方向\",\n");
        stringBuilder.append("            \"cellWidth\": \"0.20\",\n");
        stringBuilder.append("            \"pos\": \"middle\",\n");
        // This cell lists two comma-separated ids in subscriptionInfo instead of one.
        stringBuilder.append("            \"subscriptionInfo\": \"112,117\"\n");
        stringBuilder.append("        },\n");
        stringBuilder.append("        {\n");
        stringBuilder.append("            \"cellName\": \"成交价\",\n");
        stringBuilder.append("            \"cellWidth\": \"0.20\",\n");
        stringBuilder.append("            \"pos\": \"middle\",\n");
        stringBuilder.append("            \"subscriptionInfo\": \"114\"\n");
        stringBuilder.append("        },\n");
        stringBuilder.append("\n");
        stringBuilder.append("        {\n");
        stringBuilder.append("            \"cellName\": \"成交量\",\n");
        stringBuilder.append("            \"cellWidth\": \"0.20\",\n");
        stringBuilder.append("            \"pos\": \"middle\",\n");
        stringBuilder.append("            \"subscriptionInfo\": \"113\"\n");
        stringBuilder.append("        },\n");
        stringBuilder.append("        {\n");
        stringBuilder.append("            \"cellName\": \"成交时间\",\n");
        stringBuilder.append("            \"cellWidth\": \"0.20\",\n");
        stringBuilder.append("            \"pos\": \"right\",\n");
        stringBuilder.append("            \"subscriptionInfo\": \"116\"\n");
        stringBuilder.append("        },\n");
        // This trailing entry is not a column: isExtra marks it, and its extraInfo pairs each
        // field id with a display name.
        stringBuilder.append("        {\n");
        stringBuilder.append("            \"extraInfo\": [\n");
        stringBuilder.append("\n");
        stringBuilder.append("                {\n");
        stringBuilder.append("                    \"field\": \"66\",\n");
        stringBuilder.append("                    \"name\": \"成交编号\"\n");
        stringBuilder.append("                },\n");
        stringBuilder.append("                {\n");
        stringBuilder.append("                    \"field\": \"133\",\n");
        stringBuilder.append("                     \"name\": \"成交金额\"\n");
        stringBuilder.append("                }\n");
        stringBuilder.append("\n");
        stringBuilder.append("\n");
        stringBuilder.append("\n");
        stringBuilder.append("            ],\n");
        stringBuilder.append("            \"isExtra\": \"true\"\n");
        stringBuilder.append("        }\n");
        stringBuilder.append("    ],\n");
        // Entrust also sums to 1.00 (0.20 + 0.20 + 0.20 + 0.23 + 0.17), with the fourth cell
        // widened by taking width from the status cell.
        stringBuilder.append("    \"entrust\": [\n");
        stringBuilder.append("        {\n");
        stringBuilder.append("            \"cellName\": \"名称\",\n");
        stringBuilder.append("            \"cellWidth\": \"0.20\",\n");
        stringBuilder.append("             \"pos\": \"left\",\n");
        stringBuilder.append("            \"subscriptionInfo\": \"64\"\n");
        stringBuilder.append("        },\n");
        stringBuilder.append("        {\n");
        stringBuilder.append("            \"cellName\": \"方向\",\n");
        stringBuilder.append("            \"cellWidth\": \"0.20\",\n");
        stringBuilder.append("             \"pos\": \"middle\",\n");
        stringBuilder.append("            \"subscriptionInfo\": \"112,117\"\n");
        stringBuilder.append("        },\n");
        stringBuilder.append("        {\n");
        stringBuilder.append("            \"cellName\": \"委托价格\",\n");
        stringBuilder.append("            \"cellWidth\": \"0.20\",\n");
        stringBuilder.append("            \"pos\": \"middle\",\n");
        stringBuilder.append("            \"subscriptionInfo\": \"129\"\n");
        stringBuilder.append("        },\n");
        stringBuilder.append("        {\n");
        stringBuilder.append("            \"cellName\": \"已成/挂单\",\n");
        stringBuilder.append("            \"cellWidth\": \"0.23\",\n");
        stringBuilder.append("            \"pos\": \"middle\",\n");
        // A divider of "/" is set on the cell that subscribes to the pair 113,130.
        stringBuilder.append("            \"divider\": \"/\",\n");
        stringBuilder.append("            \"subscriptionInfo\": \"113,130\"\n");
        stringBuilder.append("        },\n");
        stringBuilder.append("        {\n");
        stringBuilder.append("            \"cellName\": \"状态\",\n");
        stringBuilder.append("            \"cellWidth\": \"0.17\",\n");
        stringBuilder.append("            \"pos\": \"right\",\n");
        stringBuilder.append("            \"subscriptionInfo\": \"156\"\n");
        stringBuilder.append("        },\n");
        stringBuilder.append("        {\n");
        stringBuilder.append("            \"extraInfo\": [\n");
        stringBuilder.append("                {\n");
        stringBuilder.append("                    \"field\": \"159\",\n");
        stringBuilder.append("                    \"name\": \"委托时间\"\n");
        stringBuilder.append("                },\n");
        stringBuilder.append("                {\n");
        stringBuilder.append("                    \"field\": \"163\",\n");
        stringBuilder.append("                    \"name\": \"备注\"\n");
        stringBuilder.append("                }\n");
        stringBuilder.append("            ],\n");
        stringBuilder.append("            \"isExtra\": \"true\"\n");
        stringBuilder.append("        }\n");
        stringBuilder.append("    ],\n");
        // Position has four columns of 0.25, 0.25, 0.248 and 0.25, a total of 0.998.
        // StockPositionListItem reuses these four widths for its button row, so the buttons line
        // up under the columns.
        stringBuilder.append("    \"position\": [\n");
        stringBuilder.append("        {\n");
        stringBuilder.append("            \"cellName\": \"市值\",\n");
        stringBuilder.append("            \"cellWidth\": \"0.25\",\n");
        stringBuilder.append("             \"pos\": \"left\",\n");
        stringBuilder.append("            \"subscriptionInfo\": \"64\"\n");
        stringBuilder.append("        },\n");
        stringBuilder.append("        {\n");
        stringBuilder.append("            \"cellName\": \"持仓/可用\",\n");
        stringBuilder.append("            \"cellWidth\": \"0.25\",\n");
        stringBuilder.append("            \"pos\": \"middle\",\n");
        // In Java source "\\r\\n" writes the JSON escape \r\n, which a JSON parser turns into a
        // carriage return and line feed, so these dividers are a line break rather than a slash.
        stringBuilder.append("            \"divider\": \"\\r\\n\",\n");
        stringBuilder.append("            \"subscriptionInfo\": \"135,137\"\n");
        stringBuilder.append("        },\n");
        stringBuilder.append("        {\n");
        stringBuilder.append("            \"cellName\": \"成本/现价\",\n");
        stringBuilder.append("            \"cellWidth\": \"0.248\",\n");
        stringBuilder.append("\t\t\t\"divider\": \"\\r\\n\",\n");
        stringBuilder.append("             \"pos\": \"right\",\n");
        stringBuilder.append("            \"subscriptionInfo\": \"136,138\"\n");
        stringBuilder.append("        },\n");
        stringBuilder.append("        {\n");
        stringBuilder.append("            \"cellName\": \"盈亏\",\n");
        stringBuilder.append("            \"cellWidth\": \"0.25\",\n");
        stringBuilder.append("\t\t\t\"divider\": \"\\r\\n\",\n");
        stringBuilder.append("             \"pos\": \"right\",\n");
        stringBuilder.append("            \"subscriptionInfo\": \"141\"\n");
        stringBuilder.append("        },\n");
        // The position extraInfo list is empty, and StockPositionListItem hides its extras grid in
        // any case.
        stringBuilder.append("        {\n");
        stringBuilder.append("            \"extraInfo\": [\n");
        stringBuilder.append("\n");
        stringBuilder.append("            ],\n");
        stringBuilder.append("\n");
        stringBuilder.append("            \"isExtra\": \"true\"\n");
        stringBuilder.append("        },\n");
        stringBuilder.append("\n");
        // The last position entry holds three field/name pairs and is flagged isMoneyInfo.
        // StockPositionListItem skips it when laying out buttons, and StockPositionViewHolder sets
        // its header grid to three columns.
        stringBuilder.append("        {\n");
        stringBuilder.append("           \"moneyInfo\": [\n");
        stringBuilder.append("                 {\n");
        stringBuilder.append("                     \"field\": \"97\",\n");
        stringBuilder.append("                     \"name\": \"总资产\"\n");
        stringBuilder.append("                 },\n");
        stringBuilder.append("                 {\n");
        stringBuilder.append("                      \"field\": \"96\",\n");
        stringBuilder.append("                       \"name\": \"总市值\"\n");
        stringBuilder.append("                 },\n");
        stringBuilder.append("                 {\n");
        stringBuilder.append("                       \"field\": \"457\",\n");
        stringBuilder.append("                       \"name\": \"总盈亏\"\n");
        stringBuilder.append("                  }\n");
        stringBuilder.append("\n");
        stringBuilder.append("        ],\n");
        stringBuilder.append("        \"isMoneyInfo\": \"true\"\n");
        stringBuilder.append("    }\n");
        stringBuilder.append("  ]\n");
        stringBuilder.append("}\n");
        return stringBuilder.toString();
    }
}
