// Stand-in for the solution installer's descriptor model: an alternative element of a requirement.
package com.ibm.tivoli.orchestrator.si.model;

import org.w3c.dom.Element;

public class Alternative extends DescriptorElement {

    Alternative(Element element) {
        super(element);
    }

    public String getName() {
        return attr("name");
    }
}
