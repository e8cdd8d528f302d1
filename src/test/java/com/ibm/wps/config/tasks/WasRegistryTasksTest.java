/*
 * Tests the tasks that keep a node's registry in a WAS-style repository file, was-repository.xml
 * in the engine home. A Cell element there holds one Registry entry per node, with the escaped
 * registry document in compRegistryXML. The tests show the ConfigEngine run loading the stored
 * registry for the local node at its start. cacheRegistry pulls it down, uploadRegistry pushes the
 * local file, and removeExistingRegistryEntry drops an entry. install and uninstall store the
 * result. XPath queries check the repository. getInstalledServers is run directly against a
 * repository named by a system property.
 */
package com.ibm.wps.config.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.wps.config.EngineHome;

import java.io.File;

import javax.xml.xpath.XPathFactory;

import org.apache.tools.ant.Project;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.InputSource;

/** cacheRegistry, uploadRegistry, removeExistingRegistryEntry, getInstalledServers and the registry sync of ConfigEngine runs. */
public class WasRegistryTasksTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A node registry of node holding component compA at location. */
    private static String registry(String node, String location) {
        // A null location leaves out the offering entirely, so the registry holds only the node's
        // global properties.
        return "<?xml version=\"1.0\" encoding=\"ASCII\"?><nodecompregistry:NodeCompRegistryCollection xmi:version=\"2.0\""
                + " xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:nodecompregistry=\"nodecompregistry.xmi\">"
                + (location == null ? "" : "<offering offeringName=\"O\"><assembly assemblyName=\"A\"><component"
                        + " compName=\"compA\" installLocation=\"" + location + "\"/></assembly></offering>")
                + "<globalProperties cellName=\"c1\" nodeName=\"" + node + "\"><wasProperties/></globalProperties>"
                + "</nodecompregistry:NodeCompRegistryCollection>";
    }

    /** A repository of cell c1 storing the given registries, node and document alternating. */
    private static void repository(EngineHome home, String... stored) throws Exception {
        String entries = "";
        // Arguments come in pairs, node name then registry document, so an odd count would run
        // past the end.
        for (int i = 0; i < stored.length; i += 2) {
            // & is escaped first so the & of the later &lt; and &quot; is not escaped again; this
            // lets the document sit inside an attribute.
            entries += "<Registry nodeName=\"" + stored[i] + "\" compRegistryXML=\"" + stored[i + 1]
                    .replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;") + "\"/>";
        }
        EngineHome.write(new File(home.dir, "was-repository.xml"),
                "<Cell name=\"c1\"><CellCompRegistryCollection>" + entries + "</CellCompRegistryCollection></Cell>");
    }

    private static String xpath(File file, String expression) throws Exception {
        // Returns the XPath result as a string, so count() yields "1" for one match.
        return XPathFactory.newInstance().newXPath().evaluate(expression, new InputSource(file.getPath()));
    }

    /** An engine home whose config/includes adds the targets used here. */
    private EngineHome home() throws Exception {
        EngineHome home = new EngineHome(tmp.newFolder());
        // cache first overwrites registry.xml with "stale", so the later check proves
        // cacheRegistry replaced it. edit-upload changes ${from} to ${to} in registry.xml before
        // uploading.
        EngineHome.write(new File(home.dir, "config/includes/was.xml"),
                "<target name=\"show\"><echo message=\"compA at ${CompAHome}\"/></target>"
                        + "<target name=\"cache\"><echo file=\"registry.xml\" message=\"stale\"/><cacheRegistry/></target>"
                        + "<target name=\"edit-upload\"><replace file=\"registry.xml\" token=\"${from}\" value=\"${to}\"/>"
                        + "<uploadRegistry/></target><target name=\"remove\"><removeExistingRegistryEntry nodeName=\"n1\"/></target>");
        return home;
    }

    @Test
    public void cacheRegistryAndStartLoadTheRegistryStoredForTheNode() throws Exception {
        EngineHome home = home();
        EngineHome.write(new File(home.dir, "registry.xml"), registry("n1", "/local"));
        repository(home, "n0", registry("n0", "/other"), "n1", registry("n1", "/stored"));
        // The local file says /local, but the run loads n1's stored registry first, so show prints
        // /stored, and cache leaves it in registry.xml.
        assertEquals(home.output, 0, home.run(null, "-Dlocal.cell=c1", "-Dlocal.node=n1", "--", "cache", "show"));
        assertTrue(home.output, home.output.contains("compA at /stored"));
        assertTrue(home.read("registry.xml").contains("/stored"));

        // Nothing stored for this node: the start uses the local registry.xml, cacheRegistry fails.
        EngineHome.write(new File(home.dir, "registry.xml"), registry("n2", "/local"));
        assertEquals(home.output, 0, home.run(null, "-Dlocal.cell=c1", "-Dlocal.node=n2", "--", "show"));
        assertTrue(home.output, home.output.contains("compA at /local"));
        // Nothing is stored for n2, so cacheRegistry exits non-zero.
        assertNotEquals(0, home.run(null, "-Dlocal.cell=c1", "-Dlocal.node=n2", "--", "cache"));
        assertTrue(home.output, home.output.contains("Unable to sync registry"));
    }

    @Test
    public void uploadRegistryCreatesThenReplacesTheNodeEntry() throws Exception {
        EngineHome home = home();
        File repository = new File(home.dir, "was-repository.xml");
        EngineHome.write(new File(home.dir, "registry.xml"), registry("n1", "/one"));
        // No repository file yet: the collection and the entry are made under the local cell.
        assertEquals(home.output, 0, home.run(null, "-Dlocal.cell=c1", "-Dlocal.node=n1", "--", "-Dfrom=/one", "-Dto=/two", "edit-upload"));
        // The first upload creates the collection for cell c1 with a single entry for n1.
        assertEquals("1", xpath(repository, "count(/Cell[@name='c1']/CellCompRegistryCollection/Registry[@nodeName='n1'])"));
        assertTrue(xpath(repository, "//Registry/@compRegistryXML").contains("installLocation=\"/two\""));

        // The next run loads it; an edit uploaded again replaces the stored document.
        assertTrue(new File(home.dir, "registry.xml").delete());
        // With registry.xml deleted, show sees /two from the stored copy. The second upload
        // replaces that entry, so the count stays at one.
        assertEquals(home.output, 0, home.run(null, "-Dlocal.cell=c1", "-Dlocal.node=n1", "--", "-Dfrom=/two", "-Dto=/three", "show",
                "edit-upload"));
        assertTrue(home.output, home.output.contains("compA at /two"));
        assertEquals("1", xpath(repository, "count(//Registry)"));
        assertTrue(xpath(repository, "//Registry/@compRegistryXML").contains("installLocation=\"/three\""));

        // A configuration that cannot be read stores nothing, and the build fails.
        EngineHome.write(repository, "not xml");
        // The unreadable repository makes the upload fail with the sync message, and the exit code
        // is non-zero.
        assertNotEquals(0, home.run(null, "-Dlocal.cell=c1", "-Dlocal.node=n1", "--", "-Dfrom=/three", "-Dto=/four", "edit-upload"));
        assertTrue(home.output, home.output.contains("Unable to sync registry"));
    }

    @Test
    public void removeExistingRegistryEntryDeletesTheEntryAndRewritesTheLocalNode() throws Exception {
        EngineHome home = home();
        File repository = new File(home.dir, "was-repository.xml");
        EngineHome.write(new File(home.dir, "registry.xml"), registry("n1", "/local"));
        repository(home, "n0", registry("n0", "/zero"), "n1", registry("n1", "/one"));
        // The run is for node n2. n1's entry is removed and n0's kept, and the local registry.xml
        // is rewritten with n2 as its node.
        assertEquals(home.output, 0, home.run(null, "-Dlocal.cell=c1", "-Dlocal.node=n2", "--", "remove"));
        assertEquals("n0", xpath(repository, "//Registry/@nodeName"));
        assertEquals("1", xpath(repository, "count(//Registry)"));
        assertEquals("n2", xpath(new File(home.dir, "registry.xml"), "//globalProperties/@nodeName"));
    }

    @Test
    public void installOnAnExistingRegistryAndUninstallStoreTheRegistry() throws Exception {
        EngineHome home = home();
        File root = tmp.newFolder("offering");
        File repository = new File(home.dir, "was-repository.xml");
        EngineHome.offering(root);
        // The node starts with no offering, so comp1 in the stored document can only come from the
        // install.
        EngineHome.write(new File(home.dir, "registry.xml"), registry("n1", null));
        String install = tmp.newFolder("installed").getPath();
        assertEquals(home.output, 0, home.run(null, "-Dlocal.cell=c1", "-Dlocal.node=n1", "--", "-install",
                "-offeringIudd", "offering.xml", "-offeringRoot", root.getPath(), "-installLocation", install));
        assertTrue(xpath(repository, "//Registry[@nodeName='n1']/@compRegistryXML").contains("compName=\"comp1\""));

        // After uninstalling comp1, the stored document keeps comp2 and there is still one entry.
        assertEquals(home.output, 0, home.run(null, "-Dlocal.cell=c1", "-Dlocal.node=n1", "--", "-uninstall",
                "-componentList", "comp1"));
        String stored = xpath(repository, "//Registry[@nodeName='n1']/@compRegistryXML");
        assertFalse(stored.contains("compName=\"comp1\""));
        assertTrue(stored.contains("compName=\"comp2\""));
        assertEquals("1", xpath(repository, "count(//Registry)"));

        // The next run, without a local registry.xml, works from the stored one.
        assertTrue(new File(home.dir, "registry.xml").delete());
        // No local registry.xml exists, so comp2's install location in the output comes from the
        // stored registry.
        assertEquals(home.output, 0, home.run(null, "-Dlocal.cell=c1", "-Dlocal.node=n1", "--", "action-config-comp2"));
        assertTrue(home.output, home.output.contains("comp2 at " + install));
    }

    @Test
    public void getInstalledServersSetsTheCommaListOfServerEntries() throws Exception {
        File repository = tmp.newFile("repository.xml");
        // Two nodes, each with one server entry; the expected result has both names in document
        // order.
        EngineHome.write(repository, "<Cell name=\"c1\"><Node name=\"n1\"><ServerIndex><ServerEntry serverName=\"server1\"/>"
                + "</ServerIndex></Node><Node name=\"n2\"><ServerIndex><ServerEntry serverName=\"server2\"/></ServerIndex></Node></Cell>");
        // A local connection needs none of the remote connection properties.
        Project project = new EngineHome(tmp.getRoot()).project("<target name=\"t\"><getInstalledServers propToSet=\"servers\"/>"
                + "</target>");
        // The system property is saved and restored in finally, so a failure here cannot leave it
        // pointing at this test's file.
        String saved = System.getProperty("was.repository");
        System.setProperty("was.repository", repository.getPath());
        try {
            project.executeTarget("t");
        } finally {
            if (saved == null) System.clearProperty("was.repository"); else System.setProperty("was.repository", saved);
        }
        // The result starts and ends with a comma around the server names.
        assertEquals(",server1,server2,", project.getProperty("servers"));
    }
}
