/*
 * Holds the option trade list layout as a lazily created, process-wide singleton built on
 * BaseConfig. It hands BaseConfig a config file name and a built-in default JSON document. That
 * document describes three lists, dealings, entrust and position, each as an array of cell
 * descriptors. The option view holders in the views package call getInstance() and then
 * getDealingsJson, getEntrustJson or getPositionJson. So the dealings list item and its page view
 * holder share one array, as do the entrust pair and the position pair.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options.datamanagers;

import com.galrero.pbmobile.trade.optionandstockpages.BaseConfig;

public class OptionListConfigs extends BaseConfig {
    /**
     * Double-checked locking. After the first call, the unsynchronized outer check keeps callers
     * from taking the class lock. The inner check under the lock stops two threads that both saw
     * null from each creating an instance, so every caller gets the same object.
     */
    public static OptionListConfigs getInstance() {
        if (instance == null) {
            synchronized (OptionListConfigs.class) {
                if (instance == null) {
                    instance = new OptionListConfigs();
                }
            }
        }

        return instance;
    }

    /**
     * Declared volatile so a thread reading it outside the lock sees either null or the fully
     * constructed instance, which the double-checked locking in getInstance relies on.
     */
    private static volatile OptionListConfigs instance;

    @Override
    protected String getConfFileName() {
        // Config file name handed to BaseConfig through this override; the view classes never use
        // it directly.
        return "pbOptionTradeConfig.cfg";
    }

    /**
     * Each list is an array of cell objects. A cell carries a display name, a width fraction, an
     * optional alignment (left, middle or right) and the subscriptionInfo field id, or a
     * comma-separated pair of ids, that it shows. Every value, widths and flags included, is a
     * JSON string. Each list ends with an isExtra entry of name and field pairs outside the
     * columns, and that entry is empty for position. Position adds a final isMoneyInfo entry with
     * four name and field pairs, and its first cell has no pos key.
     */
    @Override
    protected String getDefaultConfJson() {
        // Widths sum per list: dealings 5 × 0.20 = 1.00, entrust 0.20 + 0.20 + 0.25 + 0.20 + 0.15
        // = 1.00, position 0.250 + 0.25 + 0.298 + 0.20 = 0.998, so editing one width shifts that
        // total. Cells with two ids may carry a divider. Entrust uses a slash, while position
        // writes the Java literal \\r\\n, which is \r\n in the JSON text and parses to a carriage
        // return and line feed. The position cell with subscriptionInfo 64 must remain, because
        // OptionPositionListItem.setOptionType looks up the text view stored under "64".
        return "{\n" +
                "    \"dealings\": [\n" +
                "        {\n" +
                "            \"cellName\": \"名称\",\n" +
                "            \"cellWidth\": \"0.20\",\n" +
                "            \"pos\": \"left\",\n" +
                "            \"subscriptionInfo\": \"64\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"cellName\": \"方向\",\n" +
                "            \"cellWidth\": \"0.20\",\n" +
                "            \"pos\": \"middle\",\n" +
                "            \"subscriptionInfo\": \"112,117\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"cellName\": \"成交价\",\n" +
                "            \"cellWidth\": \"0.20\",\n" +
                "            \"pos\": \"middle\",\n" +
                "            \"subscriptionInfo\": \"114\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"cellName\": \"成交量\",\n" +
                "            \"cellWidth\": \"0.20\",\n" +
                "            \"pos\": \"middle\",\n" +
                "            \"subscriptionInfo\": \"113\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"cellName\": \"成交时间\",\n" +
                "            \"cellWidth\": \"0.20\",\n" +
                "            \"pos\": \"right\",\n" +
                "            \"subscriptionInfo\": \"116\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"extraInfo\": [\n" +
                "                {\n" +
                "                    \"field\": \"133\",\n" +
                "                    \"name\": \"成交金额\"\n" +
                "                },\n" +
                "                {\n" +
                "                    \"field\": \"126\",\n" +
                "                    \"name\": \"是否备兑\"\n" +
                "                },\n" +
                "                {\n" +
                "                    \"field\": \"63\",\n" +
                "                    \"name\": \"合约编码\"\n" +
                "                }\n" +
                "            ],\n" +
                "            \"isExtra\": \"true\"\n" +
                "        }\n" +
                "    ],\n" +
                "    \"entrust\": [\n" +
                "        {\n" +
                "            \"cellName\": \"名称\",\n" +
                "            \"cellWidth\": \"0.20\",\n" +
                "            \"pos\": \"left\",\n" +
                "            \"subscriptionInfo\": \"64\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"cellName\": \"方向\",\n" +
                "            \"cellWidth\": \"0.20\",\n" +
                "            \"pos\": \"middle\",\n" +
                "            \"subscriptionInfo\": \"112,117\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"cellName\": \"委托价格\",\n" +
                "            \"cellWidth\": \"0.25\",\n" +
                "            \"pos\": \"middle\",\n" +
                "            \"subscriptionInfo\": \"129\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"cellName\": \"已成/挂单\",\n" +
                "            \"cellWidth\": \"0.20\",\n" +
                "            \"divider\": \"/\",\n" +
                "            \"pos\": \"middle\",\n" +
                "            \"subscriptionInfo\": \"113,130\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"cellName\": \"状态\",\n" +
                "            \"cellWidth\": \"0.15\",\n" +
                "            \"pos\": \"right\",\n" +
                "            \"subscriptionInfo\": \"156\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"extraInfo\": [\n" +
                "                {\n" +
                "                    \"field\": \"159\",\n" +
                "                    \"name\": \"委托时间\"\n" +
                "                },\n" +
                "                {\n" +
                "                    \"field\": \"163\",\n" +
                "                    \"name\": \"备注\"\n" +
                "                }\n" +
                "            ],\n" +
                "            \"isExtra\": \"true\"\n" +
                "        }\n" +
                "    ],\n" +
                "    \"position\": [\n" +
                "        {\n" +
                "            \"cellName\": \"合约\",\n" +
                "            \"cellWidth\": \"0.250\",\n" +
                "            \"subscriptionInfo\": \"64\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"cellName\": \"持仓/可用\",\n" +
                "            \"cellWidth\": \"0.25\",\n" +
                "            \"divider\": \"\\r\\n\",\n" +
                "\t\t\t\"pos\":\"middle\",\n" +
                "            \"subscriptionInfo\": \"135,137\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"cellName\": \"开仓均价/现价\",\n" +
                "            \"cellWidth\": \"0.298\",\n" +
                "            \"divider\": \"\\r\\n\",\n" +
                "\t\t\t\"pos\":\"middle\",\n" +
                "            \"subscriptionInfo\": \"136,138\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"cellName\": \"浮动盈亏\",\n" +
                "            \"cellWidth\": \"0.20\",\n" +
                "\t\t\t\"pos\":\"right\",\n" +
                "            \"subscriptionInfo\": \"141\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"extraInfo\": [],\n" +
                "            \"isExtra\": \"true\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"isMoneyInfo\": \"true\",\n" +
                "            \"moneyInfo\": [\n" +
                "                {\n" +
                "                    \"field\": \"97\",\n" +
                "                    \"name\": \"总资产\"\n" +
                "                },\n" +
                "                {\n" +
                "                    \"field\": \"101\",\n" +
                "                    \"name\": \"浮动盈亏\"\n" +
                "                },\n" +
                "                {\n" +
                "                    \"field\": \"111\",\n" +
                "                    \"name\": \"可用资金\"\n" +
                "                },\n" +
                "                {\n" +
                "                    \"field\": \"345\",\n" +
                "                    \"name\": \"风险度\"\n" +
                "                }\n" +
                "            ]\n" +
                "        }\n" +
                "    ]\n" +
                "}";
    }
}
