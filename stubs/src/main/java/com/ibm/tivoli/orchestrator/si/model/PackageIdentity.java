// Stand-in for the solution installer's descriptor model: the packageIdentity element.
package com.ibm.tivoli.orchestrator.si.model;

import org.w3c.dom.Element;

public class PackageIdentity extends DescriptorElement {

    PackageIdentity(Element element) {
        super(element);
    }

    public String getName() {
        return attr("name");
    }

    /** Dotted version text, e.g. 1.0.0.0. */
    public String getVersion() {
        return attr("version");
    }

    public String getContentType() {
        return attr("contentType");
    }

    public String getPackageType() {
        return attr("packageType");
    }

    public DisplayName getDisplayName() {
        return new DisplayName(child("displayName", null, null));
    }

    public Manufacturer getManufacturer() {
        return new Manufacturer(child("manufacturer", null, null));
    }
}
