/*
 * Stand-in for the application server's configuration repository behind its admin API: one XML
 * file, named by the system property was.repository (default was-repository.xml in the working
 * directory). Each element is a configuration object: its tag is the type, its XML attributes are
 * its plain attributes, its child elements are the objects it holds. A missing file is a
 * repository holding only a Cell, named by the system property local.cell when that is set.
 * This class is the local config service and ConfigServiceProxy, installs applications and sends
 * the AppManagement MBean's notifications.
 */
package com.ibm.websphere.management.configservice;

import com.ibm.websphere.management.Session;
import com.ibm.websphere.management.application.AppNotification;
import com.ibm.websphere.management.exception.AdminException;
import com.ibm.websphere.management.exception.ConfigServiceException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.MalformedObjectNameException;
import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;
import javax.management.ObjectName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlRepository implements ConfigService {

    /** The AppManagement MBean, the only one AdminClient.queryNames knows. */
    public static final ObjectName APP_MANAGEMENT = objectName("WebSphere:type=AppManagement");

    /** Delivers AppManagement's notifications, in the sending thread, to the listeners added through any AdminClient. */
    public static final NotificationBroadcasterSupport APP_MANAGEMENT_EVENTS = new NotificationBroadcasterSupport();

    private static long sequence;

    /** Each session's working copy of the file, loaded on first use; save and discard drop it. */
    private final Map<Session, Document> workspaces = new HashMap<>();

    /**
     * "Type=name:Type2=:...": the objects of the first type anywhere, then of each following type
     * below the previous matches; a given name must equal the object's name attribute.
     */
    public ObjectName[] resolve(Session session, String containmentPath) throws ConfigServiceException {
        List<Node> matches = List.of(workspace(session));
        for (String step : containmentPath.split(":")) {
            String[] typeAndName = step.split("=", 2);
            Set<Element> found = new LinkedHashSet<>();
            for (Node scope : matches) find(scope, typeAndName[0], typeAndName.length > 1 ? typeAndName[1] : "", found);
            matches = new ArrayList<>(found);
        }
        ObjectName[] names = new ObjectName[matches.size()];
        for (int i = 0; i < names.length; i++) names[i] = objectName((Element) matches.get(i));
        return names;
    }

    /** Each name's XML attribute value, or the ObjectName of the child element with that tag; other names are left out. */
    public AttributeList getAttributes(Session session, ObjectName object, String[] names, boolean all)
            throws ConfigServiceException {
        Element element = element(session, object);
        AttributeList attributes = new AttributeList();
        for (String name : names) {
            Element child = child(element, name);
            if (element.hasAttribute(name)) attributes.add(new Attribute(name, element.getAttribute(name)));
            else if (child != null) attributes.add(new Attribute(name, objectName(child)));
        }
        return attributes;
    }

    /** The XML attribute's value, or the attributes of the child element with that tag. */
    public Object getAttribute(Session session, ObjectName object, String name) throws ConfigServiceException {
        Element element = element(session, object);
        Element child = child(element, name);
        if (child == null) return element.hasAttribute(name) ? element.getAttribute(name) : null;
        AttributeList attributes = new AttributeList();
        NamedNodeMap map = child.getAttributes();
        for (int i = 0; i < map.getLength(); i++) attributes.add(new Attribute(map.item(i).getNodeName(), map.item(i).getNodeValue()));
        return attributes;
    }

    public void setAttributes(Session session, ObjectName object, AttributeList attributes) throws ConfigServiceException {
        set(element(session, object), attributes);
    }

    /** Adds a child element of the given type; attributeName is not used. */
    public ObjectName createConfigData(Session session, ObjectName parent, String attributeName, String type,
            AttributeList attributes) throws ConfigServiceException {
        Element element = element(session, parent);
        Element child = (Element) element.appendChild(element.getOwnerDocument().createElement(type));
        set(child, attributes);
        return objectName(child);
    }

    public void deleteConfigData(Session session, ObjectName object) throws ConfigServiceException {
        Element element = element(session, object);
        element.getParentNode().removeChild(element);
    }

    /** Writes the session's working copy to the file; the session then reloads the file on its next call. */
    public void save(Session session, boolean overwrite) throws ConfigServiceException {
        try {
            write(workspace(session));
        } catch (Exception e) {
            throw new ConfigServiceException(e);
        }
        workspaces.remove(session);
    }

    public void discard(Session session) {
        workspaces.remove(session);
    }

    /**
     * Records Deployment name=appName, holding a deployedObject with the target for "*" in
     * options' moduleToServer, the archive path and an empty classloader, and saves the file.
     * Then notifies the AppManagement listeners: InstallApplication Completed, or Failed.
     */
    public static void installApplication(String archive, String appName, Hashtable options, String workspaceId)
            throws AdminException {
        String status = "Failed";
        try {
            Document document = load();
            Element deployment = (Element) document.getDocumentElement().appendChild(document.createElement("Deployment"));
            deployment.setAttribute("name", appName);
            Element deployed = (Element) deployment.appendChild(document.createElement("deployedObject"));
            deployed.setAttribute("target", (String) ((Hashtable) options.get("moduleToServer")).get("*"));
            deployed.setAttribute("archive", archive);
            deployed.appendChild(document.createElement("classloader"));
            write(document);
            status = "Completed";
        } catch (Exception e) {
            throw new AdminException(e);
        } finally {
            Notification notification = new Notification("websphere.admin.appmgmt", APP_MANAGEMENT, ++sequence);
            notification.setUserData(new AppNotification("InstallApplication", status));
            APP_MANAGEMENT_EVENTS.sendNotification(notification);
        }
    }

    private Document workspace(Session session) throws ConfigServiceException {
        try {
            if (!workspaces.containsKey(session)) workspaces.put(session, load());
        } catch (Exception e) {
            throw new ConfigServiceException(e);
        }
        return workspaces.get(session);
    }

    private static File file() {
        return new File(System.getProperty("was.repository", "was-repository.xml"));
    }

    private static Document load() throws Exception {
        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        if (!file().exists()) {
            Document document = builder.newDocument();
            Element cell = (Element) document.appendChild(document.createElement("Cell"));
            if (System.getProperty("local.cell") != null) cell.setAttribute("name", System.getProperty("local.cell"));
            return document;
        }
        Document document = builder.parse(file());
        // Blank text between elements is dropped, so that write indents the file afresh.
        NodeList blanks = (NodeList) XPathFactory.newInstance().newXPath().evaluate("//text()[normalize-space()='']",
                document, XPathConstants.NODESET);
        for (int i = 0; i < blanks.getLength(); i++) blanks.item(i).getParentNode().removeChild(blanks.item(i));
        return document;
    }

    private static void write(Document document) throws Exception {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
        try (OutputStream out = new FileOutputStream(file())) {
            transformer.transform(new DOMSource(document), new StreamResult(out));
        }
    }

    /** Maps an ObjectName's id, the element's position ("0.2.1": child indexes from the document down), back to it. */
    private Element element(Session session, ObjectName object) throws ConfigServiceException {
        Node node = workspace(session);
        for (String index : object.getKeyProperty("_Websphere_Config_Data_Id").split("\\.")) {
            node = children(node).get(Integer.parseInt(index));
        }
        return (Element) node;
    }

    private static ObjectName objectName(Element element) {
        String id = "";
        for (Node node = element; node instanceof Element; node = node.getParentNode()) {
            id = "." + children(node.getParentNode()).indexOf(node) + id;
        }
        return objectName("Websphere:_Websphere_Config_Data_Type=" + element.getTagName()
                + ",_Websphere_Config_Data_Id=" + id.substring(1));
    }

    private static ObjectName objectName(String name) {
        try {
            return new ObjectName(name);
        } catch (MalformedObjectNameException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static List<Element> children(Node node) {
        List<Element> children = new ArrayList<>();
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) children.add((Element) child);
        }
        return children;
    }

    private static Element child(Element element, String tag) {
        for (Element child : children(element)) {
            if (child.getTagName().equals(tag)) return child;
        }
        return null;
    }

    /** Adds the elements below scope of the given type, and name when it is not empty, in document order. */
    private static void find(Node scope, String type, String name, Set<Element> found) {
        for (Element child : children(scope)) {
            if (child.getTagName().equals(type) && (name.isEmpty() || name.equals(child.getAttribute("name")))) found.add(child);
            find(child, type, name, found);
        }
    }

    /** Plain values become XML attributes; an AttributeList value replaces the attributes of the child with that tag. */
    private static void set(Element element, AttributeList attributes) {
        for (Attribute attribute : attributes.asList()) {
            if (!(attribute.getValue() instanceof AttributeList)) {
                element.setAttribute(attribute.getName(), String.valueOf(attribute.getValue()));
                continue;
            }
            Element child = child(element, attribute.getName());
            while (child.hasAttributes()) child.removeAttributeNode((Attr) child.getAttributes().item(0));
            set(child, (AttributeList) attribute.getValue());
        }
    }
}
