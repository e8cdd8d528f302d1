/*
 * Tests Extractor both as a command and as an object whose extract records what it wrote. The
 * command runs in a child JVM whose working folder is the temporary root, because its main ends
 * the JVM. The main helper keeps the combined stdout and stderr in output, which the assertions
 * use as their failure message. Jars are built with EngineHome.jar from alternating name and
 * content pairs, and a name ending in / is a folder entry.
 */
package com.ibm.wps.config.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.wps.config.EngineHome;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExtractorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String output;

    /** Runs Extractor's main in its own process (it ends the JVM); returns the exit code. */
    private int main(String... args) throws Exception {
        List<String> cmd = new ArrayList<String>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), Extractor.class.getName()));
        cmd.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).directory(tmp.getRoot()).redirectErrorStream(true).start();
        // The merged output is read to its end before waitFor, so a chatty child cannot stall on a
        // full pipe.
        output = new String(p.getInputStream().readAllBytes(), "UTF-8");
        return p.waitFor();
    }

    private File jar(String... entries) throws Exception {
        // Every call writes the same a.jar, so a second call in one test overwrites the jar of the
        // first.
        File jar = new File(tmp.getRoot(), "a.jar");
        EngineHome.jar(jar, entries);
        return jar;
    }

    @Test
    public void mainExtractsAJarLeavingOutMetaInf() throws Exception {
        File jar = jar("META-INF/", "", "META-INF/MANIFEST.MF", "Manifest-Version: 1.0\n", "lib/", "", "lib/a.txt", "text a");
        File target = tmp.newFolder("target");
        // The message argument is evaluated before main runs, so on failure it shows the previous
        // run's output, which is null on the first run.
        assertEquals(output, 0, main(jar.getPath(), target.getPath()));
        assertEquals("text a", new String(Files.readAllBytes(new File(target, "lib/a.txt").toPath()), "UTF-8"));
        // Only "lib" is left in target: neither the META-INF folder nor the manifest is extracted.
        assertEquals(Arrays.asList("lib"), Arrays.asList(target.list()));

        // Exit code 255 is expected for each of these: a missing target argument, a target folder
        // that does not exist, and a source jar that does not exist.
        assertEquals(255, main(jar.getPath()));
        assertTrue(output, output.contains("Usage: java com.ibm.wps.config.install.Extractor source_jar_file target_directory"));
        assertEquals(255, main(jar.getPath(), new File(tmp.getRoot(), "none").getPath()));
        assertEquals(255, main(new File(tmp.getRoot(), "none.jar").getPath(), target.getPath()));
    }

    @Test
    public void mainMakesTheFoldersAJarLeavesOutAndFailsOnAFileInTheWay() throws Exception {
        File target = tmp.newFolder("target");
        assertEquals(output, 0, main(jar("lib/sub/a.txt", "text a").getPath(), target.getPath()));
        assertTrue(new File(target, "lib/sub/a.txt").isFile());

        File blocked = tmp.newFolder("blocked");
        assertTrue(new File(blocked, "lib").createNewFile());
        // A plain file named lib where the jar needs a folder makes the extraction end with exit
        // code 1, and "..complete" is never printed.
        assertEquals(output, 1, main(jar("lib/", "", "lib/a.txt", "text a").getPath(), blocked.getPath()));
        assertFalse(output, output.contains("..complete"));
    }

    @Test
    public void extractForAModuleRecordsItsFilesAndKeepsInsideTheTarget() throws Exception {
        // The "../outside.txt" entry would land above target if its path were followed. The
        // assertions require it to be skipped, and the record lists only file entries, in jar
        // order.
        File jar = jar("lib/", "", "lib/a.txt", "a", "../outside.txt", "b", "lib/sub/", "", "lib/sub/b.txt", "b");
        File target = tmp.newFolder("target");
        File engine = new File(tmp.getRoot(), "engine");
        assertTrue(new Extractor(jar, target).extract(engine.getPath(), "Asm1/comp1"));
        assertFalse(new File(tmp.getRoot(), "outside.txt").exists());
        // The record is named after the module id with "/" written as "_._" and sits under
        // uninstall in the engine folder given. It holds one absolute path per line, each ending
        // in "\n".
        assertEquals(new File(target, "lib/a.txt").getAbsolutePath() + "\n" + new File(target, "lib/sub/b.txt").getAbsolutePath()
                + "\n", new String(Files.readAllBytes(new File(engine, "uninstall/Asm1_._comp1.extract").toPath()), "UTF-8"));
    }
}
