/*
 * Stand-in for the application server's application management MBean interface: installs an
 * application archive.
 */
package com.ibm.websphere.management.application;

import com.ibm.websphere.management.exception.AdminException;

import java.util.Hashtable;

public interface AppManagement {

    void installApplication(String archive, String appName, Hashtable options, String workspaceId) throws AdminException;
}
