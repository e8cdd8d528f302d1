/*
 * Stand-in for the application server's deployment task: one step of a deployment, holding its
 * data as a table of strings.
 */
package com.ibm.websphere.management.application.client;

public class AppDeploymentTask {
    private String[][] taskData;

    public String[][] getTaskData() {
        return taskData;
    }

    public void setTaskData(String[][] taskData) {
        this.taskData = taskData;
    }
}
