/*
 * Stand-in for the application server's JMX proxy to the AppManagement MBean. The client's
 * connection is not used: the proxy installs into the same repository file as the local one.
 */
package com.ibm.websphere.management.application;

import com.ibm.websphere.management.AdminClient;
import com.ibm.websphere.management.configservice.XmlRepository;

public class AppManagementProxy {

    public static AppManagement getJMXProxyForClient(AdminClient client) {
        return XmlRepository::installApplication;
    }
}
