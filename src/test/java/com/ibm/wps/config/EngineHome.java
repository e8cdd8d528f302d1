package com.ibm.wps.config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;

/**
 * Test support: a copy of the project's engine home (ConfigEngine/) in a temporary folder, and
 * ConfigEngine started in it as the launcher starts it, in a process of its own (Ant ends the JVM).
 */
public class EngineHome {

    public final File dir;

    /** What the last run printed, standard output and error together. */
    public String output;

    public EngineHome(File parent) throws IOException {
        dir = new File(parent, "home");
        Path source = Paths.get("ConfigEngine");
        for (String name : new String[] {"build.xml", "taskdefs.xml", "properties/wkplc.properties",
                "properties/wkplc_comp.properties"}) {
            Path target = dir.toPath().resolve(name);
            Files.createDirectories(target.getParent());
            Files.copy(source.resolve(name), target, StandardCopyOption.REPLACE_EXISTING);
        }
        new File(dir, "log").mkdirs();
    }

    /**
     * Runs ConfigEngine with the system properties given as "-Dname=value" strings before the
     * arguments that follow "--"; stdin is the text typed, or null for none. Returns the exit code.
     */
    public int run(String stdin, String... words) throws Exception {
        List<String> cmd = new ArrayList<String>(Arrays.asList(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"),
                "-DJAVA_HOME=" + System.getProperty("java.home"),
                "-Dcfg.trace=log/ConfigTrace.log",
                "-Dwas.repository=" + new File(dir, "was-repository.xml").getAbsolutePath()));
        int split = Arrays.asList(words).indexOf("--");
        cmd.addAll(Arrays.asList(words).subList(0, Math.max(split, 0)));
        cmd.add(ConfigEngine.class.getName());
        cmd.addAll(Arrays.asList(words).subList(split + 1, words.length));
        Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
        OutputStream in = p.getOutputStream();
        if (stdin != null) {
            in.write(stdin.getBytes(StandardCharsets.UTF_8));
        }
        in.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream is = p.getInputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = is.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        int rc = p.waitFor();
        output = out.toString("UTF-8");
        return rc;
    }

    /**
     * An Ant project in this JVM, configured as a build file in this home would be: the engine's
     * taskdefs, EngineInstallLocation, the user properties given (name and value alternating) and
     * the targets given.
     */
    public Project project(String targets, String... properties) throws IOException {
        File build = new File(dir.getParentFile(), "build.xml");
        write(build, "<!DOCTYPE project [<!ENTITY taskdefs SYSTEM \"" + new File(dir, "taskdefs.xml").toURI() + "\">]>"
                + "<project basedir='.'>&taskdefs;<property name='EngineInstallLocation' value='" + dir + "'/>"
                + targets + "</project>");
        Project project = new Project();
        project.init();
        for (int i = 0; i < properties.length; i += 2) {
            project.setUserProperty(properties[i], properties[i + 1]);
        }
        ProjectHelper.configureProject(project, build);
        return project;
    }

    public String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
    }

    public static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Replaces each occurrence of from in file by to. */
    public static void replace(File file, String from, String to) throws IOException {
        write(file, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace(from, to));
    }

    /**
     * Writes an offering under root: Offering1 holds Asm1, whose components comp1 (requiring comp2)
     * and comp2 each ship packages/&lt;c&gt;.jar with config/includes/&lt;c&gt;.xml (target
     * action-config-&lt;c&gt;, which echoes "&lt;c&gt; at ${&lt;C&gt;Home}") and
     * config/properties/&lt;c&gt;.properties (&lt;c&gt;.key=&lt;c&gt;-value).
     */
    public static void offering(File root) throws IOException {
        write(new File(root, "offering.xml"), "<rootIU><packageIdentity name=\"Offering1\" version=\"1.0.0.0\""
                + " packageType=\"full\"/><containedPackage pathName=\"Asm1/asm1.xml\"/></rootIU>");
        write(new File(root, "Asm1/asm1.xml"), "<rootIU><packageIdentity name=\"Asm1\" version=\"1.0.0.0\"/>"
                + "<containedPackage pathName=\"comp1.xml\"/><containedPackage pathName=\"comp2.xml\"/></rootIU>");
        component(root, "Asm1", "comp1", "comp2");
        component(root, "Asm1", "comp2", null);
    }

    /** Writes &lt;root&gt;/&lt;folder&gt;/&lt;name&gt;.xml, a component descriptor, and its package. */
    public static void component(File root, String folder, String name, String requires) throws IOException {
        String home = Character.toUpperCase(name.charAt(0)) + name.substring(1) + "Home";
        write(new File(root, folder + "/" + name + ".xml"), "<rootIU><packageIdentity name=\"" + name
                + "\" version=\"1.0.0.0\"/>" + (requires == null ? "" : "<topology><resource id=\"" + requires
                + "\"/></topology>") + "<configurationUnit>" + (requires == null ? "" : "<requirement><alternative name=\""
                + requires + "\"/></requirement>") + "<artifact type=\"configArtifact\"><parameter name=\"targetName\""
                + " value=\"action-config-" + name + "\"/></artifact></configurationUnit><installableUnit><artifact"
                + " type=\"installArtifact\" fileRef=\"packages/" + name + ".jar\"><parameter name=\"installLocation\""
                + " value=\"$(installLocation)\"/></artifact></installableUnit></rootIU>");
        jar(new File(root, "packages/" + name + ".jar"), "config/", "", "config/includes/", "",
                "config/properties/", "", "config/includes/" + name + ".xml", "<target name=\"action-config-" + name + "\"><echo message=\""
                        + name + " at ${" + home + "}\"/></target>",
                "config/properties/" + name + ".properties", name + ".key=" + name + "-value\n");
    }

    /** A jar holding the given entries, name and content alternating; a name ending in / is a folder. */
    public static void jar(File file, String... entries) throws IOException {
        file.getParentFile().mkdirs();
        JarOutputStream out = new JarOutputStream(new FileOutputStream(file));
        for (int i = 0; i < entries.length; i += 2) {
            out.putNextEntry(new ZipEntry(entries[i]));
            out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
        }
        out.close();
    }
}
