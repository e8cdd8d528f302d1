package com.ibm.wps.config.install;

import static com.ibm.wps.config.EngineHome.replace;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.wps.config.EngineHome;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** ConfigEngine -install in its three modes, run as the launcher runs it. */
public class InstallEngineTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private EngineHome home;
    private File root;
    private File dir;

    @Before
    public void setUp() throws Exception {
        home = new EngineHome(tmp.getRoot());
        root = tmp.newFolder("offering");
        dir = new File(tmp.getRoot(), "inst");
        EngineHome.offering(root);
    }

    private int install(String... args) throws Exception {
        List<String> words = new ArrayList<String>(Arrays.asList("-Dlocal.cell=c1", "-Dlocal.node=n1", "--", "-install"));
        words.addAll(Arrays.asList(args));
        return home.run(null, words.toArray(new String[0]));
    }

    private int installOffering() throws Exception {
        return install("-offeringIudd", "offering.xml", "-offeringRoot", root.getPath(), "-installLocation", dir.getPath());
    }

    private static int count(String text, String part) {
        int n = 0;
        // Pattern.quote makes the part match literally, so quotes and "=" in it need no escaping;
        // matches are counted without overlap.
        for (Matcher m = Pattern.compile(Pattern.quote(part)).matcher(text); m.find();) {
            n++;
        }
        return n;
    }

    @Test
    public void offeringInstallRegistersAndExtractsAndARerunUpdates() throws Exception {
        // Gives comp2 an extra configuration unit, ahead of its real one, whose target name is a
        // placeholder token. The assertions below still expect comp2 to register only
        // action-config-comp2.
        replace(new File(root, "Asm1/comp2.xml"), "<configurationUnit>", "<configurationUnit><artifact type=\"configArtifact\">"
                + "<parameter name=\"targetName\" value=\"@ANT_TASK_YOU_WANT_TO_USE_HERE@\"/></artifact></configurationUnit>"
                + "<configurationUnit>");
        assertEquals(home.output, 0, installOffering());
        String reg = home.read("registry.xml");
        assertTrue(reg, reg.contains("offeringName=\"Offering1\" version=\"1.0.0.0\""));
        assertTrue(reg, reg.contains("<attribute attrName=\"packageType\" attrValue=\"full\"/>"));
        assertTrue(reg, reg.contains("assemblyName=\"Asm1\""));
        // Both tasks are recorded with status FAIL and failOnError true. comp1's task lists comp2
        // as a dependency, matching the requirement in comp1's descriptor.
        assertTrue(reg, Pattern.compile("compName=\"comp1\"[^>]*>\\s*<task taskName=\"action-config-comp1\" status=\"FAIL\""
                + " failOnError=\"true\">\\s*<dependency objName=\"comp2\"/>\\s*</task>\\s*</component>").matcher(reg).find());
        assertTrue(reg, Pattern.compile("compName=\"comp2\"[^>]*>\\s*<task taskName=\"action-config-comp2\" status=\"FAIL\""
                + " failOnError=\"true\"/>\\s*</component>").matcher(reg).find());
        File config = new File(dir, "Offering1/Asm1/comp1/config");
        assertTrue(new File(config, "includes/comp1.xml").isFile());
        // The record named comp1.extract lists the two extracted files as absolute paths in jar
        // order; the folder entries do not appear in it.
        assertEquals(Arrays.asList(new File(config, "includes/comp1.xml").getAbsolutePath(),
                new File(config, "properties/comp1.properties").getAbsolutePath()),
                Arrays.asList(home.read("uninstall/comp1.extract").split("\n")));

        // Only the offering version changes before the rerun. The counts below, one offering, one
        // attribute, one assembly, two components and two tasks, show that the existing entries
        // were updated and not added again.
        replace(new File(root, "offering.xml"), "1.0.0.0", "2.0.0.0");
        assertEquals(home.output, 0, installOffering());
        reg = home.read("registry.xml");
        assertTrue(reg, reg.contains("offeringName=\"Offering1\" version=\"2.0.0.0\""));
        assertEquals(reg, 1, count(reg, "offeringName="));
        assertEquals(reg, 1, count(reg, "attrName="));
        assertEquals(reg, 1, count(reg, "assemblyName="));
        assertEquals(reg, 2, count(reg, "compName="));
        assertEquals(reg, 2, count(reg, "taskName="));
    }

    @Test
    public void assemblyAndComponentInstallsAddOneEach() throws Exception {
        assertEquals(home.output, 0, installOffering());
        // Asm2 is written only after the offering install, so only the assembly-mode run below
        // picks it up.
        EngineHome.write(new File(root, "Asm2/asm2.xml"), "<rootIU><packageIdentity name=\"Asm2\" version=\"1.0.0.0\"/>"
                + "<containedPackage pathName=\"comp3.xml\"/></rootIU>");
        EngineHome.component(root, "Asm2", "comp3", null);
        assertEquals(home.output, 0, install("-offeringName", "Offering1", "-assemblyIudd", "asm2.xml",
                "-assemblyRoot", new File(root, "Asm2").getPath(), "-installLocation", dir.getPath()));
        // comp4 sits in its own folder under Asm1 and requires comp1. It is added in component
        // mode to the existing Asm1 of Offering1.
        EngineHome.component(root, "Asm1/comp4", "comp4", "comp1");
        assertEquals(home.output, 0, install("-offeringName", "Offering1", "-assemblyName", "Asm1", "-componentIudd",
                "comp4.xml", "-componentRoot", new File(root, "Asm1/comp4").getPath(), "-installLocation", dir.getPath()));

        String reg = home.read("registry.xml");
        assertEquals(reg, 2, count(reg, "assemblyName="));
        assertEquals(reg, 4, count(reg, "compName="));
        // DOTALL lets ".*" cross lines. comp4 must appear under Asm1 and before Asm2, with its
        // install location built as <inst>/Offering1/Asm1/comp4 using "/" separators.
        assertTrue(reg, Pattern.compile("assemblyName=\"Asm1\".*compName=\"comp4\"[^>]*installLocation=\""
                + Pattern.quote(dir.getPath()) + "/Offering1/Asm1/comp4\".*assemblyName=\"Asm2\".*compName=\"comp3\"",
                Pattern.DOTALL).matcher(reg).find());
        assertTrue(new File(dir, "Offering1/Asm2/comp3/config/includes/comp3.xml").isFile());
        assertTrue(new File(dir, "Offering1/Asm1/comp4/config/includes/comp4.xml").isFile());
        assertTrue(home.read("uninstall/comp4.extract").contains("comp4.properties"));
    }

    /** Writes the descriptor of an assembly without components that requires the assemblies named. */
    private void assembly(String name, String... needs) throws Exception {
        // Each assembly named in needs gets both a topology resource and a requirement
        // alternative. With no needs, the topology and the configuration unit are written empty.
        String topology = "", requirements = "";
        for (String need : needs) {
            topology += "<resource id=\"" + need + "\"/>";
            requirements += "<requirement><alternative name=\"" + need + "\"/></requirement>";
        }
        EngineHome.write(new File(root, name + "/" + name + ".xml"), "<rootIU><packageIdentity name=\"" + name
                + "\" version=\"1.0.0.0\"/><topology>" + topology + "</topology><configurationUnit>" + requirements
                + "</configurationUnit></rootIU>");
    }

    @Test
    public void theDependencyCheckPassesOnlyWhenEveryAssemblyFindsAllItRequires() throws Exception {
        // Asm3 is listed before Asm2 even though it requires Asm2, so the check must not depend on
        // the listing order.
        replace(new File(root, "offering.xml"), "</rootIU>", "<containedPackage pathName=\"Asm3/Asm3.xml\"/>"
                + "<containedPackage pathName=\"Asm2/Asm2.xml\"/></rootIU>");
        assembly("Asm2", "Asm1");
        assembly("Asm3", "Asm1", "Asm2");
        assertEquals(home.output, 0, installOffering());
        String log = home.read("log/Install_Engine.log");
        // \R matches any line break; the success message must come two lines after the return
        // code.
        assertTrue(log, Pattern.compile("RETURN CODE: 0\\R.*\\R.*RETURN MSG: dependency check SUCCESSFUL").matcher(log).find());

        assembly("Asm3", "Asm1", "Asm2", "AsmGone");
        // A requirement on an assembly the offering does not contain makes the check fail, yet the
        // run still exits 0; the log names Asm3 as the failing one.
        assertEquals(home.output, 0, installOffering());
        // Only the text the second run added is searched, by skipping as many characters as the
        // log held after the first run. This relies on the log being appended to and not
        // rewritten.
        log = home.read("log/Install_Engine.log").substring(log.length());
        assertTrue(log, Pattern.compile("RETURN CODE: -1\\R.*\\R.*RETURN MSG: Dependency check FAILED\\R.*\\R"
                + ".*RETURN OFFERING: Asm3").matcher(log).find());
    }

    @Test
    public void aPackageThatCannotBeExtractedIsReportedAndAMissingDescriptorStopsTheInstall() throws Exception {
        // Overwriting comp2.jar with plain text makes its extraction fail. The install still exits
        // 0 and logs the jar's path.
        EngineHome.write(new File(root, "packages/comp2.jar"), "not a jar");
        assertEquals(home.output, 0, installOffering());
        String log = home.read("log/Install_Engine.log");
        assertTrue(log, log.contains("RETURN MSG: Extraction FAILED for package: " + root.getPath() + "/packages/comp2.jar"));

        // A descriptor that does not exist must end with a nonzero code and the file-not-found
        // message, not with a NullPointerException.
        assertNotEquals(0, install("-offeringIudd", "none.xml", "-offeringRoot", root.getPath(), "-installLocation", dir.getPath()));
        assertTrue(home.output, home.output.contains("none.xml (No such file or directory)"));
        assertFalse(home.output, home.output.contains("NullPointerException"));
    }

    @Test
    public void aMissingRequiredArgumentPrintsTheSyntaxAndFails() throws Exception {
        // The first run lacks -offeringRoot, and the second, in assembly mode, lacks any offering.
        // Each prints the syntax and fails, and neither may create the registry or the install
        // folder.
        assertNotEquals(0, install("-offeringIudd", "offering.xml", "-installLocation", dir.getPath()));
        assertTrue(home.output, home.output.contains("Syntax: config -install"));
        assertNotEquals(0, install("-assemblyIudd", "asm2.xml", "-assemblyRoot", root.getPath(),
                "-installLocation", dir.getPath()));
        assertTrue(home.output, home.output.contains("-offeringRoot offeringRootDir"));
        assertFalse(new File(home.dir, "registry.xml").exists());
        assertFalse(dir.exists());
    }
}
