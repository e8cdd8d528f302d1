/*
 * Checks the registry XML generators end to end. A node registry built in memory through the
 * generator's factory is saved, rewritten by GenerateNodeRegistryXML.main, and compared both byte
 * for byte and as a model. A missing node registry must make main throw without creating the file.
 * GenerateCellRegistryXML.main must write a cell document holding exactly one registry entry. Each
 * test works in its own temporary folder, and the output of main is captured by swapping
 * System.out.
 */
package com.ibm.wkplc.models.compregistry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.websphere.models.config.nodecompregistry.Assembly;
import com.ibm.websphere.models.config.nodecompregistry.Attribute;
import com.ibm.websphere.models.config.nodecompregistry.Component;
import com.ibm.websphere.models.config.nodecompregistry.Dependency;
import com.ibm.websphere.models.config.nodecompregistry.NodeCompRegistryCollection;
import com.ibm.websphere.models.config.nodecompregistry.NodeCompRegistryFactory;
import com.ibm.websphere.models.config.nodecompregistry.NodeGlobalProperties;
import com.ibm.websphere.models.config.nodecompregistry.NodeWasProperties;
import com.ibm.websphere.models.config.nodecompregistry.Offering;
import com.ibm.websphere.models.config.nodecompregistry.Task;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.eclipse.emf.ecore.util.EcoreUtil;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GenerateRegistryXMLTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Runs main, returning what it printed. */
    private static String main(boolean node, String path) throws Exception {
        // System.out is saved first so the finally block can restore it even when main throws,
        // which the missing-registry test relies on.
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Autoflush plus a fixed UTF-8 charset on both the writing side and the decoding side
        // (toString below) keep the captured text independent of the platform default encoding.
        System.setOut(new PrintStream(buffer, true, "UTF-8"));
        try {
            if (node) {
                GenerateNodeRegistryXML.main(new String[] {path});
            } else {
                GenerateCellRegistryXML.main(new String[] {path});
            }
        } finally {
            System.setOut(out);
        }
        return buffer.toString("UTF-8");
    }

    @Test
    public void nodeRegistryIsReadBackAndRewrittenUnchanged() throws Exception {
        String path = new File(tmp.getRoot(), "registry.xml").getPath();
        GenerateNodeRegistryXML gen = new GenerateNodeRegistryXML();
        // init is called and asserted true before anything else is asked of the generator, the
        // same order ConsolidateProperties.loadRegistry uses.
        assertTrue(gen.init());
        NodeCompRegistryCollection reg = gen.createNewRegistry(path);
        NodeCompRegistryFactory f = gen.getFactory();
        // Every level of the model is filled in so the round trip covers each element type the
        // file holds: global and WAS properties, an offering with an attribute, an assembly with a
        // dependency, a component, and a task with a dependency.
        NodeGlobalProperties global = f.createNodeGlobalProperties();
        global.setCellName("cell1");
        global.setNodeName("node1");
        global.setJavaHome("/jdk");
        NodeWasProperties was = f.createNodeWasProperties();
        was.setWasHost("host");
        was.setWasPort("8880");
        was.setWasUser("admin");
        global.setWasProperties(was);
        reg.setGlobalProperties(global);
        Offering o = f.createOffering();
        o.setOfferingName("O");
        o.setVersion("1.0");
        o.setInstallLocation("/opt/O");
        o.setLastModified("01/02/2026");
        reg.getOffering().add(o);
        Attribute attr = f.createAttribute();
        attr.setAttrName("packageType");
        attr.setAttrValue("full");
        o.getAttribute().add(attr);
        Assembly a = f.createAssembly();
        a.setAssemblyName("A");
        a.setVersion("2.0");
        o.getAssembly().add(a);
        Dependency ad = f.createDependency();
        ad.setObjName("B");
        a.getDependency().add(ad);
        Component c = f.createComponent();
        c.setCompName("c");
        c.setVersion("3.0");
        c.setInstallLocation("/opt/O/A/c");
        a.getComponent().add(c);
        Task t = f.createTask();
        t.setTaskName("action-config-c");
        t.setStatus("FAIL");
        t.setFailOnError("true");
        c.getTask().add(t);
        Dependency td = f.createDependency();
        td.setObjName("d");
        t.getDependency().add(td);
        // The bytes saved here are the reference that the rewrite by main is compared against.
        assertTrue(gen.save(reg));
        byte[] written = Files.readAllBytes(new File(path).toPath());

        // Running main on an existing file loads it and saves it again; the success line is
        // matched in the captured output.
        assertTrue(main(true, path).contains("Document save was successful."));
        // Byte-for-byte equality shows that a load-and-save cycle changes nothing, for example no
        // reordering of attributes or elements.
        assertEquals(new String(written, "UTF-8"), new String(Files.readAllBytes(new File(path).toPath()), "UTF-8"));
        GenerateNodeRegistryXML next = new GenerateNodeRegistryXML();
        next.init();
        // A fresh generator reads the file back, and EcoreUtil.equals compares the whole object
        // tree structurally, so every value set above must survive.
        assertTrue(EcoreUtil.equals(reg, next.emit(path)));
    }

    @Test
    public void nodeRegistryMissingFailsWithoutWritingOne() throws Exception {
        File missing = new File(tmp.getRoot(), "missing.xml");
        try {
            // main is expected to throw a RuntimeException for a path that does not exist;
            // returning normally reaches fail.
            main(true, missing.getPath());
            fail("a missing registry was loaded");
        } catch (RuntimeException expected) {
            // The file must still be absent afterwards, so a failed load leaves no empty registry
            // behind.
            assertFalse(missing.exists());
        }
    }

    @Test
    public void cellRegistryHoldsOneEntry() throws Exception {
        File config = new File(tmp.getRoot(), "config.xml");
        // Unlike the node generator, the cell generator is run on a path that does not exist yet
        // and still reports a successful save.
        assertTrue(main(false, config.getPath()).contains("Document save was successful."));
        String xml = new String(Files.readAllBytes(config.toPath()), "UTF-8");
        assertTrue(xml, xml.contains("xmlns:cellcompregistry=\"cellcompregistry.xmi\""));
        // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one counts
        // occurrences exactly: one match yields two pieces, giving 1.
        assertEquals(xml, 1, xml.split("<registry compRegistryXML=\"&lt;xml>\"/>", -1).length - 1);
    }
}
