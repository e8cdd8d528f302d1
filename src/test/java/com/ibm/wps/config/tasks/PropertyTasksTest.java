/*
 * Tests the property tasks in two ways. Some run as a full ConfigEngine run in an engine home
 * where the offering fixture has installed comp1 and comp2. Others run directly as Ant targets in
 * a bare project. consolidateProperties and removeProperties are checked against
 * properties/wkplc_comp.properties. The cleanup and propagation steps around a run are checked
 * against a parent properties file. stringUtils, loadPropFromFile and overwriteExistingProperty
 * are checked through the properties they set.
 */
package com.ibm.wps.config.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.wps.config.EngineHome;

import java.io.File;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PropertyTasksTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Runs a target of a build file that holds the engine's taskdefs and the given targets. */
    private Project ant(String targets, String target) throws Exception {
        Project project = new EngineHome(tmp.getRoot()).project(targets);
        project.executeTarget(target);
        return project;
    }

    /** Runs ConfigEngine in home, checks its exit code, and returns what it printed. */
    private static String run(EngineHome home, int rc, String... words) throws Exception {
        int got = home.run(null, words);
        assertEquals(home.output, rc, got);
        return home.output;
    }

    /** An engine home with the offering fixture (comp1, comp2) installed. */
    private EngineHome installed() throws Exception {
        EngineHome home = new EngineHome(tmp.getRoot());
        File root = tmp.newFolder("offering");
        EngineHome.offering(root);
        // The -D settings before "--" give the run a local cell and node; the install options
        // follow "--".
        run(home, 0, "-Dlocal.cell=c1", "-Dlocal.node=n1", "--", "-install", "-offeringIudd", "offering.xml",
                "-offeringRoot", root.getPath(), "-installLocation", tmp.newFolder("inst").getPath());
        return home;
    }

    /**
     * A BuildException may wrap the real failure, so the cause's message is preferred when there
     * is one.
     */
    private static String message(Exception e) {
        return e.getCause() == null ? e.getMessage() : e.getCause().getMessage();
    }

    /** Issue 7: consolidateProperties and removeProperties after installing two components. */
    @Test
    public void consolidateAndRemoveProperties() throws Exception {
        EngineHome home = installed();
        EngineHome.write(new File(home.dir, "config/includes/props.xml"),
                "<target name='consolidate'><consolidateProperties/></target>"
                + "<target name='show'><echo message='keys ${comp1.key} ${comp2.key}'/></target>"
                + "<target name='remove'><removeProperties componentName='comp1'/></target>"
                + "<target name='removeNone'><removeProperties/></target>");
        // Consolidated file that holds the keys of every installed component.
        String file = "properties/wkplc_comp.properties";

        // show runs after consolidate in the same run, so its echo sees the consolidated values of
        // both components.
        run(home, 0, "--", "consolidate", "show");
        assertTrue(home.output, home.output.contains("keys comp1-value comp2-value"));
        assertTrue(home.read(file), home.read(file).contains("comp2.key=comp2-value"));

        // After the edit, a plain consolidate keeps the edited value. Only
        // -DForcePropConsolidation=true rewrites it from the component's own value.
        EngineHome.write(new File(home.dir, file), home.read(file).replace("comp1-value", "edited"));
        run(home, 0, "--", "consolidate");
        assertTrue(home.read(file), home.read(file).contains("comp1.key=edited"));
        run(home, 0, "--", "-DForcePropConsolidation=true", "consolidate");
        assertTrue(home.read(file), home.read(file).contains("comp1.key=comp1-value"));

        // removeNone has no componentName and fails, so the run exits with 1. remove runs first,
        // so comp1's keys are already gone while comp2's remain.
        run(home, 1, "--", "remove", "removeNone");
        assertTrue(home.output, home.output.contains("No component specified"));
        assertFalse(home.read(file), home.read(file).contains("comp1.key"));
        assertTrue(home.read(file), home.read(file).contains("comp2.key=comp2-value"));
    }

    /**
     * propertyCleanup (action-pre-config) trims values and lists the parent file's names;
     * propogateProperties (action-post-config) writes those values into the property files.
     */
    @Test
    public void cleanupAndPropogateAroundEveryRun() throws Exception {
        EngineHome home = installed();
        File parent = new File(tmp.getRoot(), "parent.properties");
        // WasUserid has trailing spaces that must be trimmed, and WasUserHome holds escaped
        // backslashes that must come through unchanged.
        EngineHome.write(parent, "WasUserid=admin  \nNewKey=new\nWasUserHome=C:\\\\Users\\\\me\n");
        // a value ending in an escaped backslash
        EngineHome.write(new File(home.dir, "properties/wkplc_comp.properties"), "Dir=C:\\\\\nNewKey=old\n");
        EngineHome.write(new File(home.dir, "config/includes/show.xml"),
                "<target name='show'><echo message='[${WasUserid}] ${HavePropertiesToPropogate}'/></target>");

        // show echoes WasUserid in brackets, so "[admin]" proves the trailing spaces were removed
        // before the run.
        run(home, 0, "--", "-DparentProperties=" + parent.getAbsolutePath(), "show");
        assertTrue(home.output, home.output.contains("[admin] true"));
        // The leading and trailing newlines require the key on its own line with nothing after the
        // value.
        assertTrue(home.read("properties/wkplc.properties").contains("\nWasUserid=admin\n"));
        assertTrue(home.read("properties/wkplc.properties").contains("\nWasUserHome=C:\\\\Users\\\\me\n"));
        // In the regex, four escaped backslashes match the two written backslashes and \R matches
        // any line break. So Dir keeps its escaped backslash and NewKey takes the parent's value.
        assertTrue(home.read("properties/wkplc_comp.properties"),
                home.read("properties/wkplc_comp.properties").matches("Dir=C:\\\\\\\\\\RNewKey=new\\R"));
        // NewKey is written only where it already existed, not added to wkplc.properties.
        assertFalse(home.read("properties/wkplc.properties").contains("NewKey"));
    }

    /** stringUtils, each of its operations; results have ${...} resolved. */
    @Test
    public void stringUtilsEveryOperation() throws Exception {
        // TOLOWERCASE shows the operation name is matched ignoring case. The \. in replace matches
        // only the dots of a.b.c. $${who} reaches the task as a literal ${who}, which appears
        // resolved in its result. The unknown operation other returns origString unchanged.
        Project p = ant("<target name='t'><property name='who' value='world'/>"
                + "<stringUtils operation='toUpperCase' origString='Hi i' propToSet='up'/>"
                + "<stringUtils operation='TOLOWERCASE' origString='Hi I' propToSet='low'/>"
                + "<stringUtils operation='replace' origString='a.b.c' stringToReplace='\\.' stringToReplaceWith='/' propToSet='rep'/>"
                + "<stringUtils operation='firstToUpper' origString='portal' propToSet='ftu'/>"
                + "<stringUtils operation='cropTail' origString='server1.xml' stringToCrop='.xml' propToSet='crop'/>"
                + "<stringUtils operation='append' origString='hello ' appendString='$${who}' propToSet='app'/>"
                + "<stringUtils operation='contains' origString='abcdef' containString='cde' propToSet='yes'/>"
                + "<stringUtils operation='contains' origString='abcdef' containString='x' propToSet='no'/>"
                + "<stringUtils operation='other' origString='same' propToSet='other'/></target>", "t");
        String[][] expected = {{"up", "HI I"}, {"low", "hi i"}, {"rep", "a/b/c"}, {"ftu", "Portal"},
                {"crop", "server1"}, {"app", "hello world"}, {"yes", "true"}, {"no", "false"}, {"other", "same"}};
        for (String[] e : expected) {
            assertEquals(e[0], e[1], p.getProperty(e[0]));
        }
    }

    @Test
    public void stringUtilsFailures() throws Exception {
        // A null expected fragment means any BuildException passes. Without an operation the task
        // reports a usage error, and an unclosed ${x in the text fails to resolve.
        String[][] cases = {{"<stringUtils origString='x' propToSet='y'/>", "TASK USAGE ERROR"},
                {"<stringUtils operation='toUpperCase' propToSet='y'/>", null},
                {"<stringUtils operation='append' origString='$${x' propToSet='y'/>", "missing close brace"}};
        for (String[] c : cases) {
            try {
                ant("<target name='t'>" + c[0] + "</target>", "t");
                fail(c[0]);
            } catch (BuildException e) {
                // String.valueOf keeps a null message from throwing here, so the contains check
                // runs instead.
                assertTrue(c[0] + ": " + e, c[1] == null || String.valueOf(message(e)).contains(c[1]));
            }
        }
    }

    /** loadPropFromFile copies one entry (value resolved); overwriteExistingProperty replaces a value. */
    @Test
    public void loadPropFromFileAndOverwriteExistingProperty() throws Exception {
        File props = new File(tmp.getRoot(), "in.properties");
        // The stored value refers to ${who}, which is resolved against the project property when
        // loaded.
        EngineHome.write(props, "greeting=hello ${who}\n");
        // fixed is already set when overwriteExistingProperty runs, yet its value is replaced. The
        // $${who} reaches the task literally and comes back resolved.
        Project p = ant("<target name='t'><property name='who' value='world'/><property name='fixed' value='first'/>"
                + "<loadPropFromFile propFile='" + props + "' propToLoad='greeting' propToSet='loaded'/>"
                + "<overwriteExistingProperty propToSet='fixed' value='second $${who}'/></target>"
                + "<target name='missing'><loadPropFromFile propFile='nofile' propToLoad='a' propToSet='b'/></target>", "t");
        assertEquals("hello world", p.getProperty("loaded"));
        assertEquals("second world", p.getProperty("fixed"));
        try {
            p.executeTarget("missing");
            fail();
        } catch (BuildException e) {
            // The missing file's name must appear in the failure message.
            assertTrue(message(e), message(e).contains("nofile"));
        }
    }
}
