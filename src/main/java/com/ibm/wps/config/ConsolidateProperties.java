package com.ibm.wps.config;

import com.ibm.websphere.models.config.nodecompregistry.Component;
import com.ibm.websphere.models.config.nodecompregistry.NodeCompRegistryCollection;
import com.ibm.wkplc.models.compregistry.GenerateNodeRegistryXML;
import com.ibm.wkplc.models.compregistry.RegistryHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Merges the *.properties files found under each installed component's config/properties
 * directory into the engine's component properties file (properties/wkplc_comp.properties),
 * and takes a component's keys out of that file again.
 */
public class ConsolidateProperties {

    private String engineInstallLocation;
    private String encoding;
    private boolean force;

    /**
     * @param engineInstallLocation directory holding registry.xml and properties/
     * @param encoding encoding of the property files, or null for the java.util.Properties default
     * @param forcePropConsolidation "true" (any case) lets component values replace existing ones
     */
    public ConsolidateProperties(String engineInstallLocation, String encoding, String forcePropConsolidation) {
        this.engineInstallLocation = engineInstallLocation;
        this.encoding = encoding;
        this.force = "true".equalsIgnoreCase(forcePropConsolidation);
    }

    /**
     * Adds every installed component's properties to the component properties file, which is
     * created when missing. Existing keys keep their values unless consolidation is forced.
     * @return the consolidated contents of the file
     */
    public Properties consolidate() throws IOException {
        Properties consolidated = load(getComponentPropertiesFile(), new Properties());
        Iterator iter = RegistryHelper.getComponentInstallLocations(loadRegistry()).iterator();
        while (iter.hasNext()) {
            Properties compProps = loadComponentProperties((String) ((Map.Entry) iter.next()).getValue());
            for (Iterator it = compProps.entrySet().iterator(); it.hasNext();) {
                Map.Entry property = (Map.Entry) it.next();
                if (force || !consolidated.containsKey(property.getKey())) {
                    consolidated.put(property.getKey(), property.getValue());
                }
            }
        }
        store(consolidated, getComponentPropertiesFile());
        return consolidated;
    }

    /**
     * Removes the keys defined by the named component's property files from the component
     * properties file and writes the rest back.
     */
    public void removeProperties(String componentName) throws IOException {
        Component component = RegistryHelper.getComponentFromRegistry(loadRegistry(), componentName);
        if (component == null) {
            throw new IOException("Component " + componentName + " not found in registry");
        }
        Properties consolidated = load(getComponentPropertiesFile(), new Properties());
        consolidated.keySet().removeAll(loadComponentProperties(component.getInstallLocation()).keySet());
        store(consolidated, getComponentPropertiesFile());
    }

    private NodeCompRegistryCollection loadRegistry() {
        GenerateNodeRegistryXML gen = new GenerateNodeRegistryXML();
        gen.init();
        return gen.emit(engineInstallLocation + "/" + GenerateNodeRegistryXML.DEFAULT_DOCUMENT_NAME);
    }

    private File getComponentPropertiesFile() {
        return new File(engineInstallLocation + "/properties/" + TaskConstants.COMPONENT_PROPERTIES_FILE);
    }

    /**
     * Loads all *.properties files in the component's config/properties directory, laid out like
     * the config/includes directory ConfigEngine reads.
     */
    private Properties loadComponentProperties(String installLocation) throws IOException {
        Properties props = new Properties();
        File[] files = new File(installLocation + "/config/properties").listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].getName().endsWith(".properties")) {
                load(files[i], props);
            }
        }
        return props;
    }

    /**
     * Loads file into props; a missing file leaves props unchanged.
     */
    private Properties load(File file, Properties props) throws IOException {
        if (file.exists()) {
            InputStream in = FileUtils.createFileInputStream(file.getPath());
            try {
                if (encoding == null) {
                    props.load(in);
                } else {
                    props.load(new InputStreamReader(in, encoding));
                }
            } finally {
                in.close();
            }
        }
        return props;
    }

    private void store(Properties props, File file) throws IOException {
        OutputStream out = FileUtils.createFileOutputStream(file.getPath());
        try {
            if (encoding == null) {
                props.store(out, null);
            } else {
                props.store(new OutputStreamWriter(out, encoding), null);
            }
        } finally {
            out.close();
        }
    }
}
