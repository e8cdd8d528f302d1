/*
 * Stand-in for the application server's config service: reads and changes configuration objects,
 * named by ObjectNames, in a session's working copy of the repository.
 */
package com.ibm.websphere.management.configservice;

import com.ibm.websphere.management.Session;
import com.ibm.websphere.management.exception.ConfigServiceException;
import com.ibm.websphere.management.exception.ConnectorException;

import javax.management.AttributeList;
import javax.management.ObjectName;

public interface ConfigService {

    ObjectName[] resolve(Session session, String containmentPath) throws ConfigServiceException, ConnectorException;

    AttributeList getAttributes(Session session, ObjectName object, String[] names, boolean all)
            throws ConfigServiceException, ConnectorException;

    Object getAttribute(Session session, ObjectName object, String name) throws ConfigServiceException, ConnectorException;

    void setAttributes(Session session, ObjectName object, AttributeList attributes)
            throws ConfigServiceException, ConnectorException;

    ObjectName createConfigData(Session session, ObjectName parent, String attributeName, String type,
            AttributeList attributes) throws ConfigServiceException, ConnectorException;

    void deleteConfigData(Session session, ObjectName object) throws ConfigServiceException, ConnectorException;

    void save(Session session, boolean overwrite) throws ConfigServiceException, ConnectorException;

    void discard(Session session) throws ConfigServiceException, ConnectorException;
}
