/*
 * Exercises AdminConfigHelper against a small repository XML file in a temporary folder, named by
 * the was.repository, local.cell and local.node system properties, and reads the results back with
 * XPath. One test changes JVM arguments and custom properties, then deploys and updates an
 * application locally. The other deploys through the Properties constructor with empty connection
 * values, including an attempt with a missing archive.
 */
package com.ibm.wkplc.was.registry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Properties;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.xml.xpath.XPathFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.InputSource;

public class AdminConfigHelperTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The system properties are copied when the instance is built, so tearDown can undo the
     * properties each test sets.
     */
    private final Properties saved = (Properties) System.getProperties().clone();

    private File repository;

    private String ear;

    @Before
    public void setUp() throws Exception {
        repository = new File(tmp.getRoot(), "repository.xml");
        // The seed file holds cell c1, node n1 and server server1 with initial JVM arguments,
        // matching the names set as system properties below.
        Files.write(repository.toPath(), ("<Cell name=\"c1\"><Node name=\"n1\"><Server name=\"server1\"><JavaProcessDef>"
                + "<JavaVirtualMachine genericJvmArguments=\"-Xms64m\"/></JavaProcessDef></Server></Node></Cell>").getBytes("UTF-8"));
        System.setProperty("was.repository", repository.getPath());
        System.setProperty("local.cell", "c1");
        System.setProperty("local.node", "n1");
        ear = new File(tmp.getRoot(), "app.ear").getPath();
        JarOutputStream out = new JarOutputStream(new FileOutputStream(ear));
        out.putNextEntry(new ZipEntry("META-INF/application.xml"));
        out.close();
    }

    @After
    public void tearDown() {
        System.setProperties(saved);
    }

    private String xpath(String expression) throws Exception {
        // Each call reparses the file, so the assertions see what the helper last wrote to disk.
        return XPathFactory.newInstance().newXPath().evaluate(expression, new InputSource(repository.getPath()));
    }

    /**
     * The timeout makes a hanging call fail the test instead of blocking the run.
     */
    @Test(timeout = 30000)
    public void localOperationsChangeTheRepository() throws Exception {
        AdminConfigHelper helper = new AdminConfigHelper();
        helper.modifyJVMArguments("server1", "-Xmx1g");
        // The new value replaces the old -Xms64m instead of being appended to it.
        assertEquals("-Xmx1g", xpath("//Server[@name='server1']//JavaVirtualMachine/@genericJvmArguments"));
        helper.addCustomJVMProps("server1");
        assertEquals("something_value", xpath("//JavaVirtualMachine/Property[@name='something']/@value"));

        helper.deployEar(ear, "app1", "server1");
        // The deployment target is built from the local cell and node properties plus the server
        // name.
        assertEquals("WebSphere:cell=c1,node=n1,server=server1", xpath("/Cell/Deployment[@name='app1']/deployedObject/@target"));
        helper.updateDeployedApplication("app1", "5", "SINGLE", "PARENT_LAST");
        assertEquals("5", xpath("//deployedObject/@startingWeight"));
        assertEquals("SINGLE", xpath("//deployedObject/@warClassLoaderPolicy"));
        assertEquals("PARENT_LAST", xpath("//deployedObject/classloader/@mode"));
    }

    @Test(timeout = 30000)
    public void remoteDeployEarReturnsOnceInstalledAndAMissingArchiveFailsAndInstallsNothing() throws Exception {
        Properties props = new Properties();
        for (String name : new String[] {"WasUserid", "WasPassword", "WasSoapPort", "WasRemoteHostName"}) {
            props.setProperty(name, "");
        }
        // Empty strings are supplied for all four connection keys.
        new AdminConfigHelper(props).deployEar(ear, "app1", "server2");
        assertEquals("WebSphere:cell=c1,node=n1,server=server2", xpath("//Deployment[@name='app1']/deployedObject/@target"));
        assertEquals(ear, xpath("//Deployment[@name='app1']/deployedObject/@archive"));

        try {
            new AdminConfigHelper(props).deployEar(ear + ".missing", "app2", "server2");
            fail();
        } catch (IOException e) {
            // The error text names the missing archive.
            assertTrue(e.toString(), e.toString().contains("app.ear.missing"));
        }
        // Only the first deployment exists, so the failed deploy left nothing behind.
        assertEquals("1", xpath("count(//Deployment)"));
    }
}
