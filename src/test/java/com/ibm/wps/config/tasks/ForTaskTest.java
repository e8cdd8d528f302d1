/*
 * Tests the for task, which runs its nested tasks once for each non-empty item of a delimited
 * list, with the named property set to that item. Output goes through echo append to out.txt, so
 * repeated runs accumulate in one file. A second test checks the BuildException message for each
 * invalid attribute combination.
 */
package com.ibm.wps.config.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.wps.config.EngineHome;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ForTaskTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A project whose target "loop" runs the given for element, with ${out} a file to echo into. */
    private Project project(String forElement) throws Exception {
        // The out property gives the echoes a path to out.txt in the temporary root.
        return new EngineHome(tmp.getRoot()).project("<target name=\"loop\">" + forElement + "</target>",
                "out", new File(tmp.getRoot(), "out.txt").getPath());
    }

    private String out() throws Exception {
        return new String(Files.readAllBytes(new File(tmp.getRoot(), "out.txt").toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void runsNestedTasksOncePerNonEmptyItem() throws Exception {
        // The list a,b,,c has an empty item that is skipped, so three passes run, each with both
        // echoes in order. The second loop splits d|e on a custom delimiter.
        Project p = project("<for property=\"x\" list=\"a,b,,c\"><echo file=\"${out}\" append=\"true\" message=\"${x};\"/>"
                + "<echo file=\"${out}\" append=\"true\" message=\"2${x} \"/></for>"
                + "<for property=\"y\" list=\"d|e\" delim=\"|\"><echo file=\"${out}\" append=\"true\" message=\"${y}\"/></for>");
        p.executeTarget("loop");
        assertEquals("a;2a b;2b c;2c de", out());
        // After the loop the property keeps the last item.
        assertEquals("c", p.getProperty("x"));

        // x is already c here, yet the second run again prints a, b and c, so the task resets the
        // property on every pass. With isWas61 set to TRUE the same text is appended a second
        // time.
        p.setProperty("isWas61", "TRUE");
        p.executeTarget("loop");
        assertEquals("a;2a b;2b c;2c dea;2a b;2b c;2c de", out());
    }

    @Test
    public void rejectsBadAttributes() throws Exception {
        // Each case pairs the attributes with a fragment of the expected message; a delimiter of
        // two characters is rejected.
        String[][] cases = {
            {"list=\"a,b\" property=\"x\" delim=\",;\"", "The delimiter must be a char"},
            {"property=\"x\"", "The list attribute does not contain a value"},
            {"list=\"a\"", "The property attribute does not contain a value"},
        };
        for (int i = 0; i < cases.length; i++) {
            try {
                project("<for " + cases[i][0] + "><echo message=\"${x}\"/></for>").executeTarget("loop");
                fail(cases[i][0]);
            } catch (BuildException e) {
                assertTrue(e.getMessage(), e.getMessage().contains(cases[i][1]));
            }
        }
    }
}
