/*
 * A typed view of the WAS connection values. Each is a String stored under the same-named
 * attribute of the node package.
 */
package com.ibm.websphere.models.config.nodecompregistry;

import org.eclipse.emf.ecore.EObject;

/**
 * The WAS connection recorded in the registry.
 */
public interface NodeWasProperties extends EObject {

    String getWasUser();

    void setWasUser(String value);

    String getWasPassword();

    String getWasPort();

    void setWasPort(String value);

    String getWasHost();

    void setWasHost(String value);
}
