/*
 * Stand-in for the application server's remote config service proxy. The client's connection is
 * not used: the proxy works on the same repository file as the local config service.
 */
package com.ibm.websphere.management.configservice;

import com.ibm.websphere.management.AdminClient;

public class ConfigServiceProxy extends XmlRepository {

    public ConfigServiceProxy(AdminClient client) {
    }
}
