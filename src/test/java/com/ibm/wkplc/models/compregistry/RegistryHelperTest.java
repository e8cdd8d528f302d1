/*
 * Pins down RegistryHelper's rules over an in-memory node registry built through the EMF factory.
 * It covers which components take part in a task and in what order, how add and update calls merge
 * objects of the same name instead of duplicating them, and how lookups search across offerings.
 * The assembly and component builders attach each new object to its parent, while offering only
 * creates one, so a test decides itself whether an offering joins the registry.
 */
package com.ibm.wkplc.models.compregistry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ibm.websphere.models.config.nodecompregistry.Assembly;
import com.ibm.websphere.models.config.nodecompregistry.Attribute;
import com.ibm.websphere.models.config.nodecompregistry.Component;
import com.ibm.websphere.models.config.nodecompregistry.Dependency;
import com.ibm.websphere.models.config.nodecompregistry.NodeCompRegistryCollection;
import com.ibm.websphere.models.config.nodecompregistry.NodeCompRegistryFactory;
import com.ibm.websphere.models.config.nodecompregistry.NodeCompRegistryPackage;
import com.ibm.websphere.models.config.nodecompregistry.Offering;
import com.ibm.websphere.models.config.nodecompregistry.Task;

import java.util.Arrays;

import org.junit.Test;

/** The registry rules the install, uninstall and registry tasks rest on. */
public class RegistryHelperTest {

    /**
     * JUnit builds a new instance for each test method, so every test starts from its own empty
     * registry.
     */
    private final NodeCompRegistryFactory f = NodeCompRegistryPackage.eINSTANCE.getNodeCompRegistryFactory();
    private final NodeCompRegistryCollection reg = f.createNodeCompRegistryCollection();

    private Offering offering(String name) {
        Offering o = f.createOffering();
        o.setOfferingName(name);
        return o;
    }

    private Assembly assembly(Offering o, String name) {
        Assembly a = f.createAssembly();
        a.setAssemblyName(name);
        o.getAssembly().add(a);
        return a;
    }

    /** A component in a, with task t of the given status (none when null) depending on deps. */
    private Component component(Assembly a, String name, String status, String... deps) {
        Component c = f.createComponent();
        c.setCompName(name);
        // A null status builds a component with no task at all, which the participant list has to
        // skip.
        if (status != null) {
            Task t = f.createTask();
            // Every task is named t, so a query for t sees all of them and a query for any other
            // name sees none.
            t.setTaskName("t");
            t.setStatus(status);
            for (String d : deps) {
                t.getDependency().add(dependency(d));
            }
            c.getTask().add(t);
        }
        a.getComponent().add(c);
        return c;
    }

    private Dependency dependency(String name) {
        Dependency d = f.createDependency();
        d.setObjName(name);
        return d;
    }

    private Attribute attribute(String name, String value) {
        Attribute a = f.createAttribute();
        a.setAttrName(name);
        a.setAttrValue(value);
        return a;
    }

    @Test
    public void participantsComeInDependencyOrder() {
        // An empty registry yields an empty string, not a lone comma.
        assertEquals("", RegistryHelper.getParticipatingComponentListFromRegistry(reg, "t", false));
        Offering o1 = offering("O1");
        Offering o2 = offering("O2");
        reg.getOffering().add(o1);
        reg.getOffering().add(o2);
        Assembly a1 = assembly(o1, "A1");
        // a depends on c and on other, a name no component has, so other adds nothing to the list.
        component(a1, "a", "FAIL", "c", "other");
        component(a1, "b", "OK");
        component(a1, "none", null);
        // c depends on itself, which must neither loop nor list it twice.
        component(assembly(o1, "A2"), "c", "FAIL", "c");
        component(assembly(o2, "A3"), "d", "UNKNOWN", "b");
        // b is OK and left out, so d's dependency on it adds nothing; c's own name is skipped
        assertEquals(",c,a,d", RegistryHelper.getParticipatingComponentListFromRegistry(reg, "t", false));
        // Passing true also lists the OK component b; each name is still preceded by a comma,
        // giving ",c,a,b,d".
        assertEquals(",c,a,b,d", RegistryHelper.getParticipatingComponentListFromRegistry(reg, "t", true));
        // A task name that no component has gives an empty string even when OK tasks are included.
        assertEquals("", RegistryHelper.getParticipatingComponentListFromRegistry(reg, "other", true));

        // a cycle: each of e and f is visited once, and the one reached first comes last
        Assembly a4 = assembly(o2, "A4");
        component(a4, "e", "FAIL", "f");
        component(a4, "f", "FAIL", "e");
        // e and f are appended after the earlier list, which stays unchanged, so components in a
        // later assembly do not reorder the ones before them.
        assertEquals(",c,a,d,f,e", RegistryHelper.getParticipatingComponentListFromRegistry(reg, "t", false));
    }

    @Test
    public void addsUpdateOrKeepButNeverTwin() {
        Offering o = offering("O");
        // Adding an offering with a new name returns null; adding a second object with the same
        // name returns the existing one, and the size check below shows that no twin was added.
        assertNull(RegistryHelper.addOfferingToRegistry(reg, o));
        assertSame(o, RegistryHelper.addOfferingToRegistry(reg, offering("O")));
        reg.getOffering().add(offering("P"));
        Offering o2 = offering("O");
        // update returns the replaced offering and puts the new one at the same index, 0, ahead of
        // P.
        assertSame(o, RegistryHelper.updateOfferingInRegistry(reg, o2));
        assertSame(o2, reg.getOffering().get(0));
        assertEquals(2, reg.getOffering().size());

        // the assembly goes to the registry's own offering of that name, not the object passed
        Assembly a = assembly(offering("O"), "A");
        // A fresh offering named O serves only as a key: the assembly lands in o2, the registry's
        // own offering of that name, and null means the assembly was new.
        assertNull(RegistryHelper.addAssemblyToRegistry(reg, offering("O"), a));
        // A second assembly named A returns the existing a and is not added.
        assertSame(a, RegistryHelper.addAssemblyToRegistry(reg, o2, assembly(offering("O"), "A")));
        // An offering name the registry lacks returns null and leaves o2 untouched, as the count
        // of one shows.
        assertNull(RegistryHelper.addAssemblyToRegistry(reg, offering("X"), assembly(offering("X"), "B")));
        assertEquals(1, o2.getAssembly().size());
        assertSame(a, o2.getAssembly().get(0));

        // a component of the same name takes the old one's place; its tasks, dependencies and
        // attributes keep the first of a name, offering attributes the last
        Assembly spare = assembly(offering("S"), "S");
        component(a, "c1", null);
        // true marks a component name that is new to the assembly.
        assertTrue(RegistryHelper.addComponentToAssembly(a, component(spare, "c2", null)));
        Component c = component(spare, "c1", "FAIL", "d");
        // false marks a replacement: c takes c1's slot at index 0, and the count stays at two.
        assertFalse(RegistryHelper.addComponentToAssembly(a, c));
        assertEquals(2, a.getComponent().size());
        assertSame(c, a.getComponent().get(0));
        Task t = RegistryHelper.getTaskFromComponent(c, "t");
        // The task added is also named t, so c keeps its existing FAIL task rather than the OK
        // one.
        RegistryHelper.addTaskToComponent(c, (Task) component(spare, "x", "OK").getTask().get(0));
        // Dependency d already exists on t, so it is not added again.
        RegistryHelper.addDependencyToTask(t, dependency("d"));
        RegistryHelper.addAttributeToComponent(c, attribute("k", "1"));
        RegistryHelper.addAttributeToComponent(c, attribute("k", "2"));
        RegistryHelper.addAttributeToOffering(o2, attribute("k", "1"));
        RegistryHelper.addAttributeToOffering(o2, attribute("k", "2"));
        assertEquals("FAIL", RegistryHelper.getTaskFromComponent(c, "t").getStatus());
        // Each of the four lists holds one entry, showing that every add of a duplicate name was
        // folded in.
        assertEquals(Arrays.asList(1, 1, 1, 1), Arrays.asList(c.getTask().size(), t.getDependency().size(),
                c.getAttribute().size(), o2.getAttribute().size()));
        assertEquals("1", RegistryHelper.getAttributeFromComponent(c, "k").getAttrValue());
        assertEquals("2", RegistryHelper.getAttributeFromOffering(o2, "k").getAttrValue());
    }

    @Test
    public void lookupsSearchEveryOfferingAndTheFirstMatchWins() {
        Offering o1 = offering("O1");
        Offering o2 = offering("O2");
        reg.getOffering().add(o1);
        reg.getOffering().add(o2);
        Component first = component(assembly(o1, "A1"), "x", null);
        component(assembly(o2, "A2"), "x", null);
        Assembly a3 = assembly(o2, "A3");
        Component c = component(a3, "c", null);
        // Component x exists in both offerings; the one in O1, reached first, is returned.
        assertSame(first, RegistryHelper.getComponentFromRegistry(reg, "x"));
        assertSame(c, RegistryHelper.getComponentFromRegistry(reg, "c"));
        // The parent lookups return the assembly and offering that contain a component, or an
        // assembly, found by name.
        assertSame(a3, RegistryHelper.getComponentAssembly(reg, "c"));
        assertSame(o2, RegistryHelper.getComponentOffering(reg, "c"));
        assertSame(a3, RegistryHelper.getAssemblyFromRegistry(reg, "A3"));
        assertSame(o2, RegistryHelper.getAssemblyOffering(reg, "A3"));
        // Names match case-sensitively: X does not find x.
        assertNull(RegistryHelper.getComponentFromRegistry(reg, "X"));
        // Unknown names give null rather than an exception.
        assertNull(RegistryHelper.getComponentAssembly(reg, "none"));
        assertNull(RegistryHelper.getAssemblyFromRegistry(reg, "none"));
    }
}
