/*
 * Work item for ResidentThread; type 0, the default, means keep the connection alive.
 */
package com.sohu.pan.task;

public class PanTask {
    private int taskType = 0;

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }
}
