/*
 * Stand-in for the application server's application management event: the user data of the
 * AppManagement MBean's notifications.
 */
package com.ibm.websphere.management.application;

public class AppNotification {
    public String taskName;
    public String taskStatus;

    public AppNotification(String taskName, String taskStatus) {
        this.taskName = taskName;
        this.taskStatus = taskStatus;
    }
}
