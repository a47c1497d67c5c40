package com.galtaria.qaqc.nqdt.task;

/**
 * 拨测任务类型
 * WEB：网页
 * VIDEO：视频
 * FILE_DOWNLOAD：大文件拨测
 * GAME_PING：游戏
 * SOCIAL_PING：社交拨测
 */
public interface ExperienceTaskType {
    /**
     * Codes matched against getTaskType() of each configured task item.
     */
    int WEB = 1;
    int VIDEO = 2;
    int FILE_DOWNLOAD = 3;
    int GAME_PING = 4;
    int SOCIAL_PING = 5;
}
