/*
 * Runs AdminConfigRegistry.main against the repository file named by was.repository. It checks the
 * Registry entry that main keeps for the local node under the local cell's
 * CellCompRegistryCollection. One case starts with no file, which main creates; the other starts
 * with another node's entry, which must survive untouched.
 */
package com.ibm.wkplc.was.registry;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import javax.xml.xpath.XPathFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.InputSource;

public class AdminConfigRegistryTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The system properties are copied at construction so tearDown can restore them after setUp
     * changes three of them.
     */
    private final Properties saved = (Properties) System.getProperties().clone();

    private File repository;

    @Before
    public void setUp() {
        repository = new File(tmp.getRoot(), "repository.xml");
        System.setProperty("was.repository", repository.getPath());
        System.setProperty("local.cell", "c1");
        System.setProperty("local.node", "n1");
    }

    @After
    public void tearDown() {
        System.setProperties(saved);
    }

    private String xpath(String expression) throws Exception {
        return XPathFactory.newInstance().newXPath().evaluate(expression, new InputSource(repository.getPath()));
    }

    @Test
    public void mainCreatesThisNodesEntryUnderTheLocalCellAndSetsItsXml() throws Exception {
        // No repository file exists before this call; main creates it with cell c1.
        AdminConfigRegistry.main(new String[0]);
        assertEquals("<NEWXML></NEWXML>", xpath("/Cell[@name='c1']/CellCompRegistryCollection/Registry[@nodeName='n1']/@compRegistryXML"));
        // A second run has to reuse the collection and the node's entry, so both counts stay at
        // one.
        AdminConfigRegistry.main(new String[0]);
        assertEquals("1", xpath("count(//CellCompRegistryCollection)"));
        assertEquals("1", xpath("count(//Registry)"));
    }

    @Test
    public void mainAddsToTheCellsCollectionAndChangesOnlyThisNodesEntry() throws Exception {
        // The seed holds node n0's entry, whose value is later checked unchanged.
        Files.write(repository.toPath(), ("<Cell name=\"c1\"><CellCompRegistryCollection><Registry nodeName=\"n0\""
                + " compRegistryXML=\"old\"/></CellCompRegistryCollection></Cell>").getBytes("UTF-8"));
        AdminConfigRegistry.main(new String[0]);
        assertEquals("1", xpath("count(//CellCompRegistryCollection)"));
        assertEquals("<NEWXML></NEWXML>", xpath("//CellCompRegistryCollection/Registry[@nodeName='n1']/@compRegistryXML"));

        String text = new String(Files.readAllBytes(repository.toPath()), "UTF-8");
        // The stored value is escaped in the file, so the edit replaces the escaped text to change
        // n1's entry on disk.
        Files.write(repository.toPath(), text.replace("&lt;NEWXML&gt;&lt;/NEWXML&gt;", "edited").getBytes("UTF-8"));
        // Rerunning main resets n1's value and adds no third entry.
        AdminConfigRegistry.main(new String[0]);
        assertEquals("<NEWXML></NEWXML>", xpath("//Registry[@nodeName='n1']/@compRegistryXML"));
        assertEquals("old", xpath("//Registry[@nodeName='n0']/@compRegistryXML"));
        assertEquals("2", xpath("count(//Registry)"));
    }
}
