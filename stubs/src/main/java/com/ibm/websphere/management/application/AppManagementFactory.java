/*
 * Stand-in for the application server's application management factory: the in-process
 * AppManagement installs into the repository file (see XmlRepository.installApplication).
 */
package com.ibm.websphere.management.application;

import com.ibm.websphere.management.configservice.XmlRepository;

public class AppManagementFactory {

    public static AppManagement createLocalAppManagementImpl() {
        return XmlRepository::installApplication;
    }
}
