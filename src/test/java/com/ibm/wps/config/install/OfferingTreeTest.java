/*
 * Exercises OfferingTree two ways: through its main, run in a child JVM, and through the tree an
 * InstallEngine builds from a descriptor, used the way a selection UI would use it. The first test
 * puts the EngineHome offering in the folder main reads, under the child's working folder, and
 * checks the log main writes there. The second test unselects nodes and watches the
 * TreeModelListener events. It then checks that InstallEngine.process registers and extracts only
 * what stayed selected.
 */
package com.ibm.wps.config.install;

import static org.junit.Assert.assertArrayEquals;
import static com.ibm.wps.config.EngineHome.replace;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.wkplc.models.compregistry.RegistryHelper;
import com.ibm.wps.config.EngineHome;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OfferingTreeTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void mainLogsTheTreeOfItsFixedDescriptor() throws Exception {
        // The child runs in the temporary root, and "G:/activities_beta_user" is created as a
        // relative folder under that root, so the fixed path main uses resolves to it.
        File fixed = new File(tmp.getRoot(), "G:/activities_beta_user");
        EngineHome.offering(fixed);
        // main reads the descriptor under the name Activities.xml, so the offering descriptor is
        // copied to that name.
        Files.copy(new File(fixed, "offering.xml").toPath(), new File(fixed, "Activities.xml").toPath());
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                System.getProperty("java.class.path"), OfferingTree.class.getName())
                .directory(tmp.getRoot()).redirectErrorStream(true).start();
        String output = new String(p.getInputStream().readAllBytes(), "UTF-8");
        assertEquals(output, 0, p.waitFor());
        String log = new String(Files.readAllBytes(new File(fixed, "Install_Engine.log").toPath()), "UTF-8");
        assertTrue(log, log.contains("ROOT OFFERING: Offering1"));
        // The log shows each assembly and component with its descriptor path, and comp1's
        // requirement listed as dependencies [comp2].
        assertTrue(log, log.contains("ASSEMBLY: Asm1 :: G:/activities_beta_user/Asm1/asm1.xml"));
        assertTrue(log, log.contains("comp1 v1.0.0.0 :: (G:/activities_beta_user/Asm1/comp1.xml)"));
        assertTrue(log, log.contains("dependencies: [comp2]"));
    }

    /**
     * A caller's selection UI: the tree from InstallEngine, a listener, a component and an
     * assembly that Asm1 requires left out, then process.
     */
    @Test
    public void deselectedNodesAreReportedToListenersAndNotInstalled() throws Throwable {
        File root = tmp.newFolder("offering");
        File dir = new File(tmp.getRoot(), "inst");
        EngineHome.offering(root);
        // AsmX is added to the offering and made a requirement of Asm1. Unselecting it later
        // therefore leaves out an assembly that another selected assembly needs.
        replace(new File(root, "offering.xml"), "</rootIU>", "<containedPackage pathName=\"AsmX/asmx.xml\"/></rootIU>");
        replace(new File(root, "Asm1/asm1.xml"), "</rootIU>", "<topology><resource id=\"AsmX\"/></topology>"
                + "<configurationUnit><requirement><alternative name=\"AsmX\"/></requirement></configurationUnit></rootIU>");
        EngineHome.write(new File(root, "AsmX/asmx.xml"), "<rootIU><packageIdentity name=\"AsmX\" version=\"1.0.0.0\"/></rootIU>");
        // The engine gets a fresh empty home folder of its own; no EngineHome copy is made in this
        // test.
        InstallEngine engine = new InstallEngine(new String[] {"-offeringIudd", "offering.xml", "-offeringRoot",
                root.getPath(), "-installLocation", dir.getPath(), "-EngineInstallLocation", tmp.newFolder("home").getPath()});
        OfferingTree tree = engine.getOfferingTreeFromIUDD();
        final List<TreeModelEvent> events = new ArrayList<TreeModelEvent>();
        tree.addTreeModelListener(new TreeModelListener() {
            public void treeNodesChanged(TreeModelEvent e) {
                events.add(e);
            }
            public void treeNodesInserted(TreeModelEvent e) {
            }
            public void treeNodesRemoved(TreeModelEvent e) {
            }
            public void treeStructureChanged(TreeModelEvent e) {
            }
        });
        // getChild is given the child's name here and returns the node with that name.
        Object asm = tree.getChild(tree.getRoot(), "Asm1");
        OfferingTreeNode comp2 = (OfferingTreeNode) tree.getChild(asm, "comp2");
        // Unselecting comp2 must fire exactly one treeNodesChanged event, whose path runs from the
        // root through Asm1 to comp2.
        tree.nodeSelection(comp2, false);
        assertFalse(comp2.isSelected());
        assertEquals(1, events.size());
        assertArrayEquals(new Object[] {tree.getRoot(), asm, comp2}, events.get(0).getPath());

        // The events for unselecting AsmX are not checked; only its effect on process is.
        tree.nodeSelection((OfferingTreeNode) tree.getChild(tree.getRoot(), "AsmX"), false);

        // process follows the selection. AsmX and comp2 are neither registered nor extracted,
        // while comp1 is, even though comp1 requires comp2 and Asm1 requires AsmX.
        engine.process(tree);
        assertNull(RegistryHelper.getAssemblyFromRegistry(engine.getRegistry(), "AsmX"));
        assertNotNull(RegistryHelper.getComponentFromRegistry(engine.getRegistry(), "comp1"));
        assertNull(RegistryHelper.getComponentFromRegistry(engine.getRegistry(), "comp2"));
        assertTrue(new File(dir, "Offering1/Asm1/comp1/config/includes/comp1.xml").isFile());
        assertFalse(new File(dir, "Offering1/Asm1/comp2").exists());
    }
}
