/*
 * Holds one auto-exercise strategy record, either for an option contract or for a wider exercise
 * scope, as public mutable fields in a Serializable object. getConfirmString turns these fields
 * into a multi-line Chinese confirmation text. It first reads the current trade account's mJYGT
 * value to decide whether the exercise-quantity line is hidden. It then picks a layout from the
 * numeric strategyPriority (4, 1, 3 or 5), and each layout adds its own mix of market, contract,
 * security, strategy and threshold lines. toString prints every field in declaration order.
 */
package com.galrero.pbmobile.trade.optionandstockpages.utils;

import android.text.TextUtils;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbJYDataManager;

import java.io.Serializable;

/**
 * Every String field starts as "" rather than null, so the equalsIgnoreCase calls on tradeMarket
 * and optionType in getConfirmString only fail if a caller assigns null.
 */
public class PbOptionAutoStrategy implements Serializable {
    public boolean isOption = false; //是期权还是股票
    public String marketName = "";//市场名
    public String tradeMarket = "";//交易市场
    public String tradeCode = "";//交易代码
    public String optionName = "";//合约名
    public short hqMarket = 0;//行情市场
    public String hqCode = "";//行情代码
    public String strategyType = "";//策略类型
    public String strategyName = "";//策略名称
    public String strategyValue = "";//策略值
    public String strategyToggle = "";//策略开关
    public String optionExerciseAmount = "";//期权行权数量
    public String optionExerciseDate = "";//期权行权日
    public String optionDueDays = "";//期权剩余交易日
    public int dueDays = 0;//行权日剩余天数
    public String noteInfo = "";
    public String protocolNumber = "";
    public String strategyPriority = "";//策略优先级
    public String strategyPriorityDescription = "";//策略优先级描述
    public String targetCode = "";//证券代码
    public String targetName = "";//证券名称
    public String targetType = "";
    /**
     * In the priority 1 layout, "C" (any case) prints 认购 and every other value, including "",
     * prints 认沽.
     */
    public String optionType = "";//期权类型(C为认购)

    @Override
    public String toString() {
        return "PbOptionAutoStrategy{" +
                "isOption=" + isOption +
                ", marketName='" + marketName + '\'' +
                ", tradeMarket='" + tradeMarket + '\'' +
                ", tradeCode='" + tradeCode + '\'' +
                ", optionName='" + optionName + '\'' +
                ", hqMarket=" + hqMarket +
                ", hqCode='" + hqCode + '\'' +
                ", strategyType='" + strategyType + '\'' +
                ", strategyName='" + strategyName + '\'' +
                ", strategyValue='" + strategyValue + '\'' +
                ", strategyToggle='" + strategyToggle + '\'' +
                ", optionExerciseAmount='" + optionExerciseAmount + '\'' +
                ", optionExerciseDate='" + optionExerciseDate + '\'' +
                ", optionDueDays='" + optionDueDays + '\'' +
                ", dueDays=" + dueDays +
                ", noteInfo='" + noteInfo + '\'' +
                ", protocolNumber='" + protocolNumber + '\'' +
                ", strategyPriority='" + strategyPriority + '\'' +
                ", strategyPriorityDescription='" + strategyPriorityDescription + '\'' +
                ", targetCode='" + targetCode + '\'' +
                ", targetName='" + targetName + '\'' +
                ", targetType='" + targetType + '\'' +
                ", optionType='" + optionType + '\'' +
                '}';
    }

    public String getConfirmString() {
        StringBuilder sb = new StringBuilder();

        /*行权范围*/
        boolean isHideExerciseNum;
        // The current account's mJYGT is mapped through getJygtByPPFType, and a result of 2 hides
        // the exercise-quantity line. Only the priority 4 option layout and the priority 3 layout
        // check this flag; priority 1 always prints the quantity.
        int jygt = PbOptionAutoExerciseUtils.getJygtByPPFType(PbJYDataManager.getInstance().getCurrentTradeData().mJYGT);
        if (2 == jygt) {
            isHideExerciseNum = true;
        } else {
            isHideExerciseNum = false;
        }

        // The scope line is written only when strategyPriority is non-empty. It is parsed to an
        // int here, while the branch below parses the same text through a double and truncates it.
        if (!TextUtils.isEmpty(strategyPriority)) {
            int strategyType = PbSTD.StringToInt(strategyPriority);
            sb.append("行权范围").append(":").append(PbOptionAutoExerciseUtils.getStrategyScopeName(strategyType)).append("\n");
        }

        // Only 4, 1, 3 and 5 have layouts. Any other priority leaves just the optional scope line
        // in the result.
        int priority = (int) PbSTD.StringToDouble(this.strategyPriority);
        String exerciseNum = this.optionExerciseAmount;
        // An exercise amount of exactly "0" is shown as 全部 (all); any other text is printed
        // unchanged.
        if ("0".equalsIgnoreCase(exerciseNum)) {
            exerciseNum = "全部";
        }

        // For priority 4, an option record shows its contract name and quote code, while a
        // non-option record shows only the market instead.
        if (4 == priority) {
            if (isOption) {
                // 合约代码
                if (!TextUtils.isEmpty(optionName)) {
                    // The name is trimmed and its newlines removed so the contract stays on one
                    // line. The quote code is added in parentheses only when it is non-empty, e.g.
                    // name "X" with hqCode "100" gives "合约代码:X(100)".
                    sb.append("合约代码").append(":").append(optionName.trim().replace("\n", ""));
                    if (!TextUtils.isEmpty(hqCode)) {
                        sb.append("(").append(hqCode.trim()).append(")");
                    }
                    sb.append("\n");
                }

                sb.append("策略").append(":").append(strategyName).append("\n");
                //策略值
                int strategy = PbSTD.StringToInt(strategyType);
                // strategyType is parsed to an int, which selects both the prefix text and whether
                // the value is a percentage.
                String strategyPrefix = PbOptionAutoExerciseUtils.getPrefixByStrategy(strategy);

                boolean isPercentStrategy = PbOptionAutoExerciseUtils.isStrategyPercent(strategy);
                // Example: for a percent strategy with strategyValue "5", the line reads "<prefix>
                // 5 %即行权"; otherwise the unit is 元.
                String strategySuffix = isPercentStrategy ? "%即行权" : "元即行权";
                sb.append(strategyPrefix).append(" ").append(strategyValue).append(" ").append(strategySuffix).append("\n");

                if (isHideExerciseNum == false) {
                    sb.append("行权数量").append(":").append(" ").append(exerciseNum).append(" ").append("\n");
                }
            } else {
                // 交易市场
                String tradeMarketName = tradeMarket.equalsIgnoreCase("SHQQ-A") ? "上海股票期权" : "深圳股票期权";
                // tradeMarket "SHQQ-A" (any case) is labelled as the Shanghai stock-option market,
                // and every other value, including "", is labelled Shenzhen.
                sb.append("市场").append(":").append(" ").append(tradeMarketName).append(" ").append("\n");

                sb.append("策略").append(":").append(strategyName).append("\n");
                //策略值
                int strategy = PbSTD.StringToInt(strategyType);
                String strategyPrefix = PbOptionAutoExerciseUtils.getPrefixByStrategy(strategy);

                boolean isPercentStrategy = PbOptionAutoExerciseUtils.isStrategyPercent(strategy);
                String strategySuffix = isPercentStrategy ? "%即行权" : "元即行权";
                sb.append(strategyPrefix).append(" ").append(strategyValue).append(" ").append(strategySuffix).append("\n");
            }
        } else if (1 == priority) {
            // 交易市场
            String tradeMarketName = tradeMarket.equalsIgnoreCase("SHQQ-A") ? "上海股票期权" : "深圳股票期权";
            sb.append("市场").append(":").append(" ").append(tradeMarketName).append(" ").append("\n");

            String contractType = optionType.equalsIgnoreCase("C") ? "认购" : "认沽";
            sb.append("合约类型").append(":").append(" ").append(contractType).append(" ").append("\n");

            sb.append("策略").append(":").append(strategyName).append("\n");
            //策略值
            int strategy = PbSTD.StringToInt(strategyType);
            String strategyPrefix = PbOptionAutoExerciseUtils.getPrefixByStrategy(strategy);

            boolean isPercentStrategy = PbOptionAutoExerciseUtils.isStrategyPercent(strategy);
            String strategySuffix = isPercentStrategy ? "%即行权" : "元即行权";
            sb.append(strategyPrefix).append(" ").append(strategyValue).append(" ").append(strategySuffix).append("\n");

            // Unlike the other layouts, priority 1 prints the quantity line whatever the mJYGT
            // result.
            sb.append("行权数量").append(":").append(" ").append(exerciseNum).append(" ").append("\n");

        } else if (3 == priority) {
            //证券名称
            sb.append("证券名称").append(":").append(targetName).append("(").append(targetCode).append(")").append("\n");

            // 交易市场
            String tradeMarketName = tradeMarket.equalsIgnoreCase("SHQQ-A") ? "上海证券" : "深圳证券";
            // Priority 3 labels the market as Shanghai or Shenzhen securities rather than stock
            // options, using the same "SHQQ-A" test.
            sb.append("市场").append(":").append(" ").append(tradeMarketName).append(" ").append("\n");

            sb.append("策略").append(":").append(strategyName).append("\n");
            //策略值
            int strategy = PbSTD.StringToInt(strategyType);
            String strategyPrefix = PbOptionAutoExerciseUtils.getPrefixByStrategy(strategy);

            boolean isPercentStrategy = PbOptionAutoExerciseUtils.isStrategyPercent(strategy);
            String strategySuffix = isPercentStrategy ? "%即行权" : "元即行权";
            sb.append(strategyPrefix).append(" ").append(strategyValue).append(" ").append(strategySuffix).append("\n");

            if (isHideExerciseNum == false) {
                sb.append("行权数量").append(":").append(" ").append(exerciseNum).append(" ").append("\n");
            }
        } else if (5 == priority) {
            // Priority 5 prints only the strategy name and its threshold line.
            sb.append("策略").append(":").append(strategyName).append("\n");
            //策略值
            int strategy = PbSTD.StringToInt(strategyType);
            String strategyPrefix = PbOptionAutoExerciseUtils.getPrefixByStrategy(strategy);

            boolean isPercentStrategy = PbOptionAutoExerciseUtils.isStrategyPercent(strategy);
            String strategySuffix = isPercentStrategy ? "%即行权" : "元即行权";
            sb.append(strategyPrefix).append(" ").append(strategyValue).append(" ").append(strategySuffix).append("\n");
        }

        // Each appended line ends in "\n", so a non-empty result ends with a newline.
        return sb.toString();
    }

}
