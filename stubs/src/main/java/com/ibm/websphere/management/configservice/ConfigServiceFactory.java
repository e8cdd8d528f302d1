/*
 * Stand-in for the application server's config service factory: the local config service works on
 * the repository file (see XmlRepository).
 */
package com.ibm.websphere.management.configservice;

import java.util.Properties;

public class ConfigServiceFactory {
    private static ConfigService configService;

    /** The config service created earlier in this JVM, or null. */
    public static ConfigService getConfigService() {
        return configService;
    }

    public static ConfigService createConfigService(boolean local, Properties properties) {
        configService = new XmlRepository();
        return configService;
    }
}
