/*
 * Tests the Ant tasks that copy or move a file and rewrite a component's uninstall list, plus the
 * shortPath task. setUp builds an engine home in a fresh temporary root. It also creates a c1
 * folder holding a.txt and b.txt, and a c1.extract list that names both files by absolute path.
 * Each test runs a build snippet through ant, which binds ${lib} to that folder. The test then
 * checks the files on disk and the exact text of the list.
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
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileTasksTest {

    /**
     * Gives each test a new root directory, removed afterwards, so the engine home and the c1
     * folder never carry over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private EngineHome home;
    /**
     * Folder whose absolute path prefixes every list entry, so the expected list text is built
     * from it.
     */
    private File lib;

    /** An engine home whose uninstall/c1.extract lists the installed files a.txt and b.txt. */
    @Before
    public void setUp() throws Exception {
        home = new EngineHome(tmp.getRoot());
        lib = tmp.newFolder("c1");
        EngineHome.write(new File(lib, "a.txt"), "a");
        EngineHome.write(new File(lib, "b.txt"), "b");
        // Entries are one per line, each ending in a newline; the assertions compare the whole
        // list text, so this exact layout matters.
        EngineHome.write(new File(home.dir, "uninstall/c1.extract"), lib + "/a.txt\n" + lib + "/b.txt\n");
    }

    /** Runs target of a build file with the engine's taskdefs, EngineInstallLocation and the targets. */
    private Project ant(String targets, String target) throws Exception {
        // The extra name/value pair defines the property lib, which the targets use as ${lib}.
        Project project = home.project(targets, "lib", lib.getPath());
        project.executeTarget(target);
        return project;
    }

    @Test
    public void copyFileAndReregister() throws Exception {
        // A copy keeps the source file, but the list entry for a.txt is replaced in place by the
        // new path, so b.txt stays second.
        ant("<target name='t'><copyFileAndReregister componentName='c1' sourceFile='${lib}/a.txt'"
                + " targetFile='${lib}/new/a.txt'/></target>", "t");
        assertTrue(new File(lib, "a.txt").isFile());
        assertTrue(new File(lib, "new/a.txt").isFile());
        assertEquals(lib + "/new/a.txt\n" + lib + "/b.txt\n", home.read("uninstall/c1.extract"));
    }

    @Test
    public void moveFileAndReregister() throws Exception {
        ant("<target name='t'><moveFileAndReregister componentName='c1' sourceFile='${lib}/b.txt'"
                + " targetFile='${lib}/new/b.txt'/></target>", "t");
        // A move removes the source, and its entry is rewritten without changing the order of the
        // list.
        assertFalse(new File(lib, "b.txt").exists());
        assertEquals(lib + "/a.txt\n" + lib + "/new/b.txt\n", home.read("uninstall/c1.extract"));
    }

    /**
     * updateFileLocation after a move: the entry follows the file, entries naming no file are
     * dropped, a "/" in the component name becomes "_._", and a missing list fails.
     */
    @Test
    public void updateFileLocation() throws Exception {
        // This list holds an entry for a file that does not exist and a blank line; the expected
        // result drops both.
        EngineHome.write(new File(home.dir, "uninstall/asm_._c1.extract"),
                lib + "/a.txt\n" + lib + "/gone.txt\n\n" + lib + "/b.txt\n");
        // The move runs first, so the target file exists when updateFileLocation runs. The target
        // none is defined in the same project so it can be run from p afterwards.
        Project p = ant("<target name='t'><move file='${lib}/a.txt' tofile='${lib}/moved.txt'/><updateFileLocation"
                + " componentName='asm/c1' sourceFile='${lib}/a.txt' targetFile='${lib}/moved.txt'/></target>"
                + "<target name='none'><updateFileLocation componentName='c9' sourceFile='x' targetFile='y'/></target>", "t");
        assertEquals(lib + "/moved.txt\n" + lib + "/b.txt\n", home.read("uninstall/asm_._c1.extract"));
        // No c9.extract exists, so the task must throw a BuildException whose text names that
        // file.
        try {
            p.executeTarget("none");
            fail();
        } catch (BuildException e) {
            assertTrue(e.toString(), e.toString().contains("c9.extract"));
        }
    }

    /** shortPath reads the property named by source; off Windows the value comes back unchanged. */
    @Test
    public void shortPath() throws Exception {
        // The value keeps a space and a semicolon, so an unchanged result shows nothing was split
        // or trimmed.
        Project p = ant("<target name='t'><property name='dirs' value='/opt/a b;/opt/c'/>"
                + "<shortPath source='dirs' target='short'/></target>"
                + "<target name='unset'><shortPath source='nosuch' target='short'/></target>"
                + "<target name='noSource'><shortPath target='short'/></target>", "t");
        assertEquals("/opt/a b;/opt/c", p.getProperty("short"));
        // A source that names an unset property and a missing source attribute both fail with the
        // same message.
        for (String target : new String[] {"unset", "noSource"}) {
            try {
                p.executeTarget(target);
                fail(target);
            } catch (BuildException e) {
                assertTrue(e.toString(), e.toString().contains("cannot be empty or null"));
            }
        }
    }
}
