/*
 * Stand-in for the application server's admin client: a JMX connection to the server. Here no
 * connection is made; AdminClientFactory's clients answer from the local repository file.
 */
package com.ibm.websphere.management;

import com.ibm.websphere.management.exception.ConnectorException;

import java.util.Set;

import javax.management.ListenerNotFoundException;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.QueryExp;

public interface AdminClient {
    String CONNECTOR_TYPE = "type";
    String CONNECTOR_TYPE_SOAP = "SOAP";
    String CONNECTOR_HOST = "host";
    String CONNECTOR_PORT = "port";
    String CONNECTOR_SECURITY_ENABLED = "securityEnabled";
    String USERNAME = "username";
    String PASSWORD = "password";

    Set queryNames(ObjectName name, QueryExp query) throws ConnectorException;

    void addNotificationListener(ObjectName name, NotificationListener listener, NotificationFilter filter,
            Object handback) throws ConnectorException;

    void removeNotificationListener(ObjectName name, NotificationListener listener)
            throws ListenerNotFoundException, ConnectorException;
}
