/*
 * Drives the registry tasks through ConfigEngine against a hand-written registry.xml. install
 * writes that registry with locations under the temporary root and places the given targets in
 * c1's install folder, where the run picks them up. queriesReadTheRegistry checks what the query
 * tasks set, as echoed output. updatesWriteTheRegistry reads registry.xml back with RegistryHelper
 * after the update tasks. The last test runs the failing targets with -k and checks each error
 * message in the shared output.
 */
package com.ibm.wps.config.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.websphere.models.config.nodecompregistry.Component;
import com.ibm.websphere.models.config.nodecompregistry.NodeCompRegistryCollection;
import com.ibm.wkplc.models.compregistry.GenerateNodeRegistryXML;
import com.ibm.wkplc.models.compregistry.RegistryHelper;
import com.ibm.wps.config.EngineHome;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The registry tasks as a component's config/includes file uses them, run by ConfigEngine against
 * the engine home's registry.xml.
 */
public class RegistryTasksTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private EngineHome home;
    /**
     * Absolute temporary root; every installLocation in the registry and every expected location
     * in the output starts with it.
     */
    private String loc;

    /**
     * Offering Off: A1 holds c1 (task cfg FAIL, needing c2), c2 (cfg OK, check TEMP_OK) and c4;
     * A2 holds c3 (cfg FAIL, needing c1). c1's install folder carries the targets given.
     */
    private void install(String targets) throws Exception {
        home = new EngineHome(tmp.getRoot());
        loc = tmp.getRoot().getAbsolutePath();
        // c4 has no task, so it never appears in the task-based component lists.
        EngineHome.write(new File(home.dir, "registry.xml"), "<?xml version=\"1.0\" encoding=\"ASCII\"?>\n"
                + "<nodecompregistry:NodeCompRegistryCollection xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\""
                + " xmlns:nodecompregistry=\"nodecompregistry.xmi\">\n"
                + "<offering offeringName=\"Off\" version=\"1.0\" installLocation=\"" + loc + "/Off\">\n"
                + " <assembly assemblyName=\"A1\" version=\"1.1\" installLocation=\"" + loc + "/A1\">\n"
                + "  <component compName=\"c1\" version=\"1.2\" installLocation=\"" + loc + "/c1\">\n"
                + "   <task taskName=\"cfg\" status=\"FAIL\" failOnError=\"false\"><dependency objName=\"c2\"/></task>\n"
                + "  </component>\n"
                + "  <component compName=\"c2\" version=\"1.3\" installLocation=\"" + loc + "/c2\">\n"
                + "   <task taskName=\"cfg\" status=\"OK\" failOnError=\"true\"/>\n"
                + "   <task taskName=\"check\" status=\"TEMP_OK\" failOnError=\"true\"/>\n"
                + "  </component>\n"
                + "  <component compName=\"c4\" version=\"1.4\" installLocation=\"" + loc + "/c4\"/>\n"
                + " </assembly>\n"
                + " <assembly assemblyName=\"A2\" version=\"2.0\" installLocation=\"" + loc + "/A2\">\n"
                + "  <component compName=\"c3\" version=\"2.1\" installLocation=\"" + loc + "/c3\">\n"
                + "   <task taskName=\"cfg\" status=\"FAIL\" failOnError=\"true\"><dependency objName=\"c1\"/></task>\n"
                + "  </component>\n"
                + " </assembly>\n"
                + " <attribute attrName=\"packageType\" attrValue=\"full\"/>\n"
                + "</offering>\n"
                + "</nodecompregistry:NodeCompRegistryCollection>\n");
        // The path matches c1's installLocation, which is how the run finds these targets.
        EngineHome.write(new File(tmp.getRoot(), "c1/config/includes/jobs.xml"), targets);
    }

    @Test
    public void queriesReadTheRegistry() throws Exception {
        install("<target name=\"queries\">"
                + "<getComponentVersion propToSet=\"cv\" component=\"c2\"/>"
                + "<getAssemblyVersion propToSet=\"av\" assembly=\"A2\"/>"
                + "<getCompInstallLocations propToSet=\"cl\" componentName=\"c3\"/>"
                + "<getCompInstallLocations propToSet=\"cls\"/>"
                + "<getAssemblyInstallLocations propToSet=\"al\" assemblyName=\"A1\"/>"
                + "<getAssemblyInstallLocations propToSet=\"als\"/>"
                + "<getOfferingInstallLocations propToSet=\"ol\" offeringName=\"Off\"/>"
                + "<getOfferingInstallLocations propToSet=\"ols\"/>"
                + "<getOfferingAttribute propToSet=\"oa\" offeringName=\"Off\" attributeName=\"packageType\"/>"
                + "<setFailOnError taskName=\"cfg\" component=\"c1\"/>"
                + "<setComponentsProperty taskName=\"cfg\" propToSet=\"all\"/>"
                + "<setComponentsProperty taskName=\"cfg\" propToSet=\"inc\" includesList=\"c3,c1\"/>"
                + "<setComponentsProperty taskName=\"cfg\" propToSet=\"exc\" excludesList=\"c2,c9\"/>"
                + "<echo message=\"cv=${cv} av=${av} cl=${cl} al=${al} ol=${ol} ols=${ols} oa=${oa}\"/>"
                + "<echo message=\"foe=${failOnError} all=${all} inc=${inc} exc=${exc}\"/>"
                + "<echo message=\"cls=${cls} als=${als}\"/></target>");
        assertEquals(home.output, 0, home.run(null, "--", "queries"));
        String out = home.output;
        // Offering locations in a multi-value property are each followed by a comma, as "ols"
        // shows.
        assertTrue(out, out.contains("cv=1.3 av=2.0 cl=" + loc + "/c3 al=" + loc + "/A1 ol=" + loc + "/Off ols="
                + loc + "/Off, oa=full"));
        // ConfigEngine passes force=true, so c2's OK task takes part too
        assertTrue(out, out.contains("foe=false all=,c2,c1,c3 inc=,c3,c1 exc=,c1,c3"));
        for (String name : new String[] {"c1", "c2", "c3", "c4", "A1", "A2"}) {
            // (?s) lets .* span lines; each component and assembly location must appear in cls or
            // als followed by a comma.
            assertTrue(out, out.matches("(?s).*(cls|als)=[^ \\n]*" + loc + "/" + name + ",.*"));
        }
    }

    @Test
    public void updatesWriteTheRegistry() throws Exception {
        // The status update without a component runs before the one for c1, so c1 ends OK while
        // c2's cfg is left UNKNOWN.
        install("<target name=\"updates\">"
                + "<finalizeValidationCode taskName=\"check\" componentName=\"c2\"/>"
                + "<updateRegistryAttribute taskName=\"cfg\" value=\"unknown\"/>"
                + "<updateRegistryAttribute taskName=\"cfg\" value=\"ok\" componentName=\"c1\"/>"
                + "<unregisterComponent componentName=\"c4\"/>"
                + "<unregisterAssembly assemblyName=\"A2\"/></target>");
        assertEquals(home.output, 0, home.run(null, "--", "updates"));
        // Reads the rewritten file back into a model; init must run before emit.
        GenerateNodeRegistryXML gen = new GenerateNodeRegistryXML();
        gen.init();
        NodeCompRegistryCollection reg = gen.emit(new File(home.dir, "registry.xml").getPath());
        // The check task of c2 went from TEMP_OK to OK.
        assertEquals("OK", RegistryHelper.getComponentStatus(reg, "c2", "check"));
        assertEquals("OK", RegistryHelper.getComponentStatus(reg, "c1", "cfg"));
        assertEquals("UNKNOWN", RegistryHelper.getComponentStatus(reg, "c2", "cfg"));
        Component c2 = RegistryHelper.getComponentFromRegistry(reg, "c2");
        // Status updates leave the component's version as it was.
        assertEquals("1.3", c2.getVersion());
        assertNull(RegistryHelper.getComponentFromRegistry(reg, "c4"));
        // Unregistering A2 removes that assembly, while A1 stays.
        assertNull(RegistryHelper.getAssemblyFromRegistry(reg, "A2"));
        assertNotNull(RegistryHelper.getAssemblyFromRegistry(reg, "A1"));
    }

    @Test
    public void participantOptionsAndTaskErrors() throws Exception {
        // With force off and ComponentList c3,C1,c2, p is ",c3,C1": c2 drops out, its cfg being
        // OK, and C1 keeps its listed spelling. The other targets each hold one error: an invalid
        // status, a task that c1 lacks, a list naming c9 with validation on, and both lists given.
        install("<target name=\"pick\"><setComponentsProperty taskName=\"cfg\" propToSet=\"p\"/>"
                + "<echo message=\"p=${p}\"/></target>"
                + "<target name=\"badValue\"><updateRegistryAttribute taskName=\"cfg\" value=\"maybe\"/></target>"
                + "<target name=\"noTask\"><finalizeValidationCode taskName=\"none\" componentName=\"c1\"/></target>"
                + "<target name=\"notInstalled\"><setComponentsProperty taskName=\"cfg\" propToSet=\"q\""
                + " includesList=\"c1,c9\" validateList=\"true\"/></target>"
                + "<target name=\"bothLists\"><setComponentsProperty taskName=\"cfg\" propToSet=\"r\""
                + " includesList=\"c1\" excludesList=\"c3\"/></target>");
        // -k lets every target run and report its own failure
        home.run(null, "--", "-Dforce=false", "-DComponentList=c3,C1,c2", "-k",
                "pick", "badValue", "noTask", "notInstalled", "bothLists");
        String out = home.output;
        assertTrue(out, out.contains("p=,c3,C1"));
        assertTrue(out, out.contains("'status value not valid'"));
        assertTrue(out, out.contains("task none was not found in the registry in component c1"));
        assertTrue(out, out.contains("One or more components specified in the includes list is not installed"));
        assertTrue(out, out.contains("'Only one of these attributes {excludesList, includesList}"));
    }
}
