/*
 * Runs the cmdLinePrompt task in an in-process Ant project built by EngineHome.project, with
 * System.in replaced by typed text and restored afterwards. Three prompts cover a typed answer, a
 * default taken with timeout 0, and no default at all. A filtering copy then shows that the typed
 * answer is available to later tasks as a token.
 */
package com.ibm.wps.config.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ibm.wps.config.EngineHome;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.tools.ant.Project;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CmdLinePromptTaskTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void answerOrDefaultSetsThePropertyAndFilterNoneLeavesItUnset() throws Exception {
        File in = tmp.newFile("in.txt");
        // Ant's copy filtering replaces @typed@ with the value of the property typed.
        Files.write(in.toPath(), "v=@typed@".getBytes(StandardCharsets.UTF_8));
        Project p = new EngineHome(tmp.getRoot()).project("<target name=\"ask\">"
                + "<cmdLinePrompt propertyName=\"typed\" defaultValue=\"d1\"/>"
                + "<cmdLinePrompt propertyName=\"defaulted\" defaultValue=\"d2\" timeout=\"0\"/>"
                + "<cmdLinePrompt propertyName=\"unset\"/>"
                + "<copy file=\"${dir}/in.txt\" tofile=\"${dir}/out.txt\" filtering=\"true\"/></target>",
                "dir", tmp.getRoot().getPath());
        InputStream stdin = System.in;
        // The typed input is an answer line followed by an empty line.
        System.setIn(new ByteArrayInputStream("my answer\n\n".getBytes(StandardCharsets.UTF_8)));
        try {
            p.executeTarget("ask");
        } finally {
            System.setIn(stdin);
        }
        assertEquals("my answer", p.getProperty("typed"));
        assertEquals("d2", p.getProperty("defaulted"));
        // A prompt without a default value leaves its property unset.
        assertNull(p.getProperty("unset"));
        assertEquals("v=my answer", new String(Files.readAllBytes(new File(tmp.getRoot(), "out.txt").toPath()),
                StandardCharsets.UTF_8));
    }
}
