// Stand-in for the solution installer's descriptor model: the base of the element wrappers, with the
// small element types the install code only reaches through call chains.
package com.ibm.tivoli.orchestrator.si.model;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Wraps one DOM element of a descriptor. A null element stands for an absent one and reads as
 * empty: null attributes, no children.
 */
public class DescriptorElement {

    protected final Element element;

    DescriptorElement(Element element) {
        this.element = element;
    }

    /** The attribute's value, or null when it or the element is absent. */
    protected String attr(String name) {
        return element != null && element.hasAttribute(name) ? element.getAttribute(name) : null;
    }

    /** The direct child elements named tag, each wrapped by wrap. */
    protected <T> List<T> children(String tag, Function<Element, T> wrap) {
        List<T> list = new ArrayList<T>();
        for (Node n = element == null ? null : element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && tag.equals(n.getNodeName())) {
                list.add(wrap.apply((Element) n));
            }
        }
        return list;
    }

    /** The first direct child named tag whose attribute key equals value (any child if key is null), or null. */
    protected Element child(String tag, String key, String value) {
        for (Element e : children(tag, e -> e)) {
            if (key == null || value.equals(e.getAttribute(key))) {
                return e;
            }
        }
        return null;
    }

    /** A displayName element; its trimmed text is the key value. */
    public static class DisplayName extends DescriptorElement {
        DisplayName(Element element) {
            super(element);
        }
        public String getKeyValue() {
            return element == null ? null : element.getTextContent().trim();
        }
    }

    public static class Manufacturer extends DescriptorElement {
        Manufacturer(Element element) {
            super(element);
        }
        public DisplayName getDisplayName() {
            return new DisplayName(child("displayName", null, null));
        }
    }

    public static class Topology extends DescriptorElement {
        Topology(Element element) {
            super(element);
        }
        public List<Resource> getResources() {
            return children("resource", Resource::new);
        }
    }

    /** An artifact element; fileRef is relative to the offering root. */
    public static class Artifact extends DescriptorElement {
        Artifact(Element element) {
            super(element);
        }
        public String getFileRef() {
            return attr("fileRef");
        }
        public Parameter getParameter(String name) {
            return new Parameter(child("parameter", "name", name));
        }
    }

    public static class Parameter extends DescriptorElement {
        Parameter(Element element) {
            super(element);
        }
        public String getValue() {
            return attr("value");
        }
    }
}
