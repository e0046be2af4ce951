/*
 * Holds private static int values from 102 to 691, several repeated under suffixed names such as
 * CODE_652 and CODE_652_2. The class has no methods, so these values are visible only inside it.
 */
package com.welvilio.agent.android.engine.network;

public final class StatusCodes {
    private static int CODE_600 = 600;
    private static int CODE_641 = 641;
    private static int CODE_642 = 642;
    private static int CODE_643 = 643;
    private static int CODE_652 = 652;
    private static int CODE_653 = 653;
    private static int CODE_659 = 659;
    private static int CODE_660 = 660;

    private static int CODE_691 = 691;
    private static int CODE_652_2 = 652;
    private static int CODE_659_2 = 659;
    private static int CODE_659_3 = 659;
    private static int CODE_125 = 125;

    private static int CODE_102 = 102;
    private static int CODE_104 = 104;
    private static int CODE_110 = 110;
    private static int CODE_111 = 111;

    private static int CODE_653_2 = 653;
    private static int CODE_653_3 = 653;
    private static int CODE_641_2 = 641;
    private static int CODE_641_3 = 641;
    private static int CODE_642_2 = 642;
    private static int CODE_643_2 = 643;

    private static int CODE_600_2 = 600;

}
