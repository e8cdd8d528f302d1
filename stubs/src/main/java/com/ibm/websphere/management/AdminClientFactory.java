/*
 * Stand-in for the application server's admin client factory. The connection properties are not
 * used: every client reaches the one MBean the project calls, AppManagement, in this JVM.
 */
package com.ibm.websphere.management;

import com.ibm.websphere.management.configservice.XmlRepository;
import com.ibm.websphere.management.exception.ConnectorException;

import java.util.Collections;
import java.util.Properties;
import java.util.Set;

import javax.management.ListenerNotFoundException;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.QueryExp;

public class AdminClientFactory {

    public static AdminClient createAdminClient(Properties properties) throws ConnectorException {
        return new AdminClient() {
            // Ignores the query argument, unlike JMX queryNames, which also filters its matches by
            // it.
            public Set queryNames(ObjectName name, QueryExp query) {
                return name.apply(XmlRepository.APP_MANAGEMENT)
                        ? Collections.singleton(XmlRepository.APP_MANAGEMENT) : Collections.emptySet();
            }

            // Ignores the name argument: the listener gets AppManagement's events whatever MBean
            // it names.
            public void addNotificationListener(ObjectName name, NotificationListener listener,
                    NotificationFilter filter, Object handback) {
                XmlRepository.APP_MANAGEMENT_EVENTS.addNotificationListener(listener, filter, handback);
            }

            public void removeNotificationListener(ObjectName name, NotificationListener listener)
                    throws ListenerNotFoundException {
                XmlRepository.APP_MANAGEMENT_EVENTS.removeNotificationListener(listener);
            }
        };
    }
}
