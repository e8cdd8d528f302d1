/*
 * Installs a two-assembly offering through ConfigEngine in a child process, then uninstalls by
 * component, by assembly and by offering in turn. Each run starts from the state the previous one
 * left. After each step the test checks registry.xml, the install folder and the
 * uninstall/<component>.extract records, and that what was not named survives. Offering1 is
 * rewritten to hold Asm1, with comp1 and comp2, and Asm2, with comp3.
 */
package com.ibm.wps.config.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.wps.config.EngineHome;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** ConfigEngine -uninstall with each list, after an offering install, run as the launcher runs it. */
public class UninstallEngineTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void uninstallRemovesEntriesExtractedFilesAndFolders() throws Exception {
        EngineHome home = new EngineHome(tmp.getRoot());
        File root = tmp.newFolder("offering");
        File dir = new File(tmp.getRoot(), "inst");
        EngineHome.offering(root);
        EngineHome.write(new File(root, "offering.xml"), "<rootIU><packageIdentity name=\"Offering1\" version=\"1.0.0.0\"/>"
                + "<containedPackage pathName=\"Asm1/asm1.xml\"/><containedPackage pathName=\"Asm2/asm2.xml\"/></rootIU>");
        EngineHome.write(new File(root, "Asm2/asm2.xml"), "<rootIU><packageIdentity name=\"Asm2\" version=\"1.0.0.0\"/>"
                + "<containedPackage pathName=\"comp3.xml\"/></rootIU>");
        EngineHome.component(root, "Asm2", "comp3", null);
        // These system properties and the "--" separator go ahead of the engine arguments in every
        // run below.
        String[] cell = {"-Dlocal.cell=c1", "-Dlocal.node=n1", "--"};
        assertEquals(home.output, 0, home.run(null, cell[0], cell[1], cell[2], "-install", "-offeringIudd", "offering.xml",
                "-offeringRoot", root.getPath(), "-installLocation", dir.getPath()));
        File asm = new File(dir, "Offering1/Asm1");
        assertTrue(new File(asm, "comp1/config/includes/comp1.xml").isFile());

        // The unknown name "nosuch" in the list does not make the run fail. comp1 loses its entry,
        // folder and record, while comp2 is left intact.
        assertEquals(home.output, 0, home.run(null, cell[0], cell[1], cell[2], "-uninstall", "-componentList", "comp1,nosuch"));
        String reg = home.read("registry.xml");
        assertFalse(reg, reg.contains("compName=\"comp1\""));
        assertTrue(reg, reg.contains("compName=\"comp2\""));
        assertFalse(new File(asm, "comp1").exists());
        assertFalse(new File(home.dir, "uninstall/comp1.extract").exists());
        assertTrue(new File(asm, "comp2/config/includes/comp2.xml").isFile());

        // Removing Asm1 takes its remaining component comp2 with it and deletes the whole Asm1
        // folder; Asm2 and comp3 stay.
        assertEquals(home.output, 0, home.run(null, cell[0], cell[1], cell[2], "-uninstall", "-assemblyList", "Asm1"));
        reg = home.read("registry.xml");
        assertFalse(reg, reg.contains("assemblyName=\"Asm1\""));
        assertFalse(reg, reg.contains("compName=\"comp2\""));
        assertTrue(reg, reg.contains("compName=\"comp3\""));
        assertFalse(asm.exists());
        assertFalse(new File(home.dir, "uninstall/comp2.extract").exists());
        assertTrue(new File(dir, "Offering1/Asm2/comp3/config/includes/comp3.xml").isFile());

        // After the offering is removed, the registry holds no offering, assembly or component
        // entry, and the offering folder is gone.
        assertEquals(home.output, 0, home.run(null, cell[0], cell[1], cell[2], "-uninstall", "-offeringList", "Offering1"));
        reg = home.read("registry.xml");
        assertFalse(reg, reg.contains("offeringName=") || reg.contains("assemblyName=") || reg.contains("compName="));
        assertFalse(new File(dir, "Offering1").exists());
        assertFalse(new File(home.dir, "uninstall/comp3.extract").exists());
    }
}
