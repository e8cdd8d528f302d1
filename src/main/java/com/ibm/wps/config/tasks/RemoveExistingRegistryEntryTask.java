/*
 * Ant task that replaces one node's component registry entry in the admin configuration. It looks
 * up the existing registry for the cell named by the "local.cell" system property and the node
 * given through setNodeName, deletes it if found, then builds a new entry from registry.xml under
 * EngineInstallLocation, stamps it with the "local.node" system property as its node name, and
 * saves both. The connection is local or remote according to the ConnectionType project property.
 */
package com.ibm.wps.config.tasks;

import com.ibm.websphere.models.config.nodecompregistry.NodeCompRegistryCollection;
import com.ibm.websphere.models.config.nodecompregistry.NodeGlobalProperties;
import com.ibm.wkplc.models.compregistry.GenerateNodeRegistryXML;
import com.ibm.wkplc.was.registry.AdminConfigRegistry;
import com.ibm.wps.config.ConfigEngineUtils;

import java.util.Properties;

import javax.management.ObjectName;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class RemoveExistingRegistryEntryTask extends Task {
    public void execute() throws BuildException {
        String WAS_CELL = System.getProperty("local.cell");
        String WAS_NODE = nodeName;
        // Both names are required; if either is null, the else branch fails the build before any
        // connection is made.
        if (!(WAS_CELL == null || WAS_NODE == null)) {
            boolean isLocal = ConfigEngineUtils.isConnTypeLocal(getProject().getProperty("ConnectionType"));
            try {
                GenerateNodeRegistryXML reggie = new GenerateNodeRegistryXML();
                // A failed init fails the build before anything is removed or emitted.
                if (!reggie.init()) {
                    throw new BuildException("ERROR: Initialization failed");
                } else {
                    AdminConfigRegistry configRegistry;
                    // some setup work...set up the config service
                    Properties props = new Properties();
                    if (isLocal) {
                        configRegistry = new AdminConfigRegistry();
                    } else {
                        // Properties rejects null values, so all four project properties must be
                        // set for a remote connection.
                        props.setProperty("WasUserid", getProject().getProperty("WasUserid"));
                        props.setProperty("WasPassword", getProject().getProperty("WasPassword"));
                        props.setProperty("WasRemoteHostName", getProject().getProperty("WasRemoteHostName"));
                        props.setProperty("WasSoapPort", getProject().getProperty("WasSoapPort"));
                        configRegistry = new AdminConfigRegistry(props);
                    }
                    // A null result only logs a message; the new entry is still emitted and saved,
                    // so a first-time run behaves like an add.
                    ObjectName existingRegistry = configRegistry.getExistingRegistry(WAS_CELL, WAS_NODE);
                    if (existingRegistry == null) {
                        System.out.println("Registry with node name -{" + WAS_NODE + "}- not found");
                    } else {
                        configRegistry.getConfigService().deleteConfigData(configRegistry.getSession(), existingRegistry);
                    }
                    // Emit the new registry XML
                    String registryFileName = getProject().getProperty("EngineInstallLocation") + "/" + "registry.xml";
                    NodeCompRegistryCollection updatedRegistryEntry = reggie.emit(registryFileName);
                    NodeGlobalProperties nodeGlobalPropsSection = updatedRegistryEntry.getGlobalProperties();
                    // The saved entry is named after "local.node", not the nodeName attribute used
                    // for the lookup above, so the two can differ.
                    nodeGlobalPropsSection.setNodeName(System.getProperty("local.node"));
                    updatedRegistryEntry.setGlobalProperties(nodeGlobalPropsSection);
                    reggie.save(updatedRegistryEntry);
                    // The registry helper saves first and the config service second; both run only
                    // if emit and setup succeeded.
                    configRegistry.save();
                    configRegistry.cleanUp();
                }
            } catch (Exception e) {
                // The BuildException thrown for a failed init is also caught here and wrapped
                // again, so its message appears as the cause.
                throw new BuildException(e);
            }
        } else {
            throw new BuildException("Cell and Node name must be specified for this task");
        }
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }
    
    private String nodeName;
}
