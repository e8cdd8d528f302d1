// Stand-in for the solution installer's descriptor model: the root element of an offering, assembly
// or component descriptor.
package com.ibm.tivoli.orchestrator.si.model;

import java.io.File;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

public class RootInstallableUnit extends DescriptorElement {

    /** Folder of this descriptor; contained packages' path names are relative to it. */
    private final File dir;

    RootInstallableUnit(Element element, File dir) {
        super(element);
        this.dir = dir;
    }

    public PackageIdentity getPackageIdentity() {
        return new PackageIdentity(child("packageIdentity", null, null));
    }

    public List<ContainedPackage> getContainedPackages() {
        return children("containedPackage", e -> new ContainedPackage(e, dir));
    }

    public Topology getTopology() {
        return new Topology(child("topology", null, null));
    }

    public List<ConfigurationUnit> getSmallestConfigurationUnits() {
        return children("configurationUnit", ConfigurationUnit::new);
    }

    public List<InstallableUnit> getInstallableUnits() {
        return children("installableUnit", InstallableUnit::new);
    }

    /**
     * Reads the descriptor at path (relative to dir, or to the working directory if dir is null)
     * on the first getRoot(); a read or parse failure is thrown unchecked from there.
     */
    public static class Handle {
        private final File dir;
        private final String path;
        private RootInstallableUnit root;

        public Handle(File dir, String path) {
            this.dir = dir;
            this.path = path;
        }

        public RootInstallableUnit getRoot() {
            if (root == null) {
                File file = new File(dir, path);
                try {
                    Element e = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
                    root = new RootInstallableUnit(e, file.getAbsoluteFile().getParentFile());
                } catch (Exception e) {
                    throw new IllegalStateException("Cannot read descriptor " + file, e);
                }
            }
            return root;
        }
    }
}
