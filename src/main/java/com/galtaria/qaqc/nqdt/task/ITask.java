/*
 * Contract for a detection task: run it, cancel it, post its result.
 */
package com.galtaria.qaqc.nqdt.task;

public interface ITask {
    // 任务取消
    void cancel();

    // 任务执行
    void execute();

    void uploadResult(String content, String apiPath);
}
