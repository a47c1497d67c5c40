/*
 * Collects integer state codes as constants; netState is the only mutable member, a static shared
 * by every user of the class.
 */
package com.ralvivan.support.openapi.androidspeed;

public class StateType
{

    public static final int endIllegalUrl = 0x00E5, endNetBreak = 0x00E3, endServerUnreachable = 0x00E4, endHttpStateCodeError = 0x00E6, endIllegalPlatform = 0x00E7;
    public static final int speedStateTestOver = 10;

    /**
     * 测速过程中停止了
     */
    public static final int speedStateTestStop = 0x00A8;

    public static final int reportResultOk = 0x00a1, reportResultFail = 0x00E2, connectMutualServiceFail = 0x00E1;

    /**
     * Stage values 0 to 2 coincide with NET_CARD_0_STAGES to NET_CARD_2_STAGES, so a bare number
     * does not tell which group it belongs to.
     */
    public static final int speedStageDownTesting = 0, speedStageUpTesting = 1, speedStateDownOver = 2, speedStateUpOver = 3;

    //网卡测试
    public static final int NET_CARD_0_STAGES = 0x00;
    public static final int NET_CARD_1_STAGES = 0x01;
    public static final int NET_CARD_2_STAGES = 0x02;
    public static final int NET_CARD_3_STAGES = 0x04;
    public static final int NET_CARD_4_STAGES = 0x05;
    public static final int NET_CARD_5_STAGES = 0x22;


    //测试阶段
    public static int netState;
}
