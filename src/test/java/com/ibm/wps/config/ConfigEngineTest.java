/*
 * Runs ConfigEngine end to end through EngineHome, which runs it on a copy of the engine home and
 * keeps its output. The tests install an offering and then run targets, check how parent and child
 * property files combine, and run a remote connection that prompts for missing values and reads
 * the registry from a repository file. A throwaway target named show echoes property values, so
 * the output reveals what the engine resolved.
 */
package com.ibm.wps.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * ConfigEngine runs, each in its own process in a copy of the engine home.
 */
public class ConfigEngineTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A node registry document; %s is its offerings. */
    private static final String REGISTRY = "<?xml version=\"1.0\" encoding=\"ASCII\"?><nodecompregistry:"
            + "NodeCompRegistryCollection xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:"
            + "nodecompregistry=\"nodecompregistry.xmi\">%s<globalProperties><wasProperties wasHost=\"h1\"/>"
            + "</globalProperties></nodecompregistry:NodeCompRegistryCollection>";

    /** Adds target "show", echoing the given text, to the engine's own config/includes. */
    private static void show(EngineHome home, String message) throws Exception {
        EngineHome.write(new File(home.dir, "config/includes/show.xml"),
                "<target name=\"show\"><echo message=\"" + message + "\"/></target>");
    }

    private static void ok(EngineHome home, int rc) {
        // home.output is the assertion message, so a non-zero return code shows the engine's
        // output.
        assertEquals(home.output, 0, rc);
    }

    @Test
    public void runsTargetsBetweenPreAndPostAfterInstall() throws Exception {
        File root = tmp.newFolder("offering");
        EngineHome.offering(root);
        File inst = new File(tmp.getRoot(), "inst");
        EngineHome home = new EngineHome(tmp.getRoot());
        // -D settings come before --, and the install action or the targets with their own
        // arguments come after it.
        ok(home, home.run(null, "-Dlocal.cell=c1", "-Dlocal.node=n1", "--", "-install",
                "-offeringIudd", "offering.xml", "-offeringRoot", root.getPath(), "-installLocation", inst.getPath()));
        show(home, "[${WasUserHome}|${cfg.file.name}|${ConnectionType}]");

        ok(home, home.run(null, "-Dlocal.cell=c1", "-Dlocal.node=n1", "--",
                "show", "action-config-comp2", "-DWasPassword=pw1", "-Dadmin.PWD", "pw2"));
        String out = home.output;
        int pre = out.indexOf("action-pre-config:");
        int post = out.indexOf("action-post-config:");
        // The order is checked: pre-config runs before show, and the component's config target
        // runs before post-config.
        assertTrue(out, pre >= 0 && pre < out.indexOf("show:") && out.indexOf("action-config-comp2:") < post);
        // The run sets none of the three echoed properties, so the values come from the engine
        // itself.
        assertTrue(out, out.contains("[.|wkplc_ascii.properties|local]"));
        // comp2's path is the install location followed by the offering, assembly and component
        // names.
        assertTrue(out, out.contains("comp2 at " + new File(inst, "Offering1/Asm1/comp2").getPath()));
        assertTrue(new File(home.dir, "properties/wkplc_ascii.properties").isFile());
        assertTrue(new File(home.dir, "build_dynamic.xml").isFile());

        String trace = home.read("log/ConfigTrace.log");
        assertTrue(trace, trace.contains("-DWasPassword=PASSWORD_REMOVED -Dadmin.PWD=PASSWORD_REMOVED"));
        // Neither password value appears anywhere in the trace.
        assertFalse(trace, trace.contains("pw1") || trace.contains("pw2"));
    }

    @Test
    public void parentPropertiesWinAndArePropagatedBack() throws Exception {
        EngineHome home = new EngineHome(tmp.getRoot());
        File parent = new File(tmp.getRoot(), "parent.properties");
        File child = new File(tmp.getRoot(), "child.properties");
        EngineHome.write(parent, "WasUserHome=/from/parent\n");
        EngineHome.write(child, "WasUserHome=/from/child\nchild.key=c1\n");
        show(home, "[${WasUserHome}|${user.install.root}|${child.key}]");
        // The registry lists no offerings, so only the parent and child files supply values.
        EngineHome.write(new File(home.dir, "registry.xml"), String.format(REGISTRY, ""));

        // -DparentProperties takes its path as the next argument, while -DchildProperties takes it
        // inline after =.
        ok(home, home.run(null, "-Dlocal.cell=c1", "-Dlocal.node=n1", "--", "show",
                "-DparentProperties", parent.getPath(), "-DchildProperties=" + child.getPath()));
        // The parent's WasUserHome beats the child's, user.install.root resolves to that same
        // value, and child.key, set only in the child, still resolves.
        assertTrue(home.output, home.output.contains("[/from/parent|/from/parent|c1]"));
        String cfg = home.read("properties/wkplc.properties");
        assertTrue(cfg, cfg.contains("WasUserHome=/from/parent"));
        // The parent's value is written back to wkplc.properties, but keys found only in the child
        // are not.
        assertFalse(cfg, cfg.contains("child.key"));
    }

    @Test
    public void remoteConnectionPromptsForMissingValuesAndLoadsRegistryFromServer() throws Exception {
        EngineHome home = new EngineHome(tmp.getRoot());
        File sys = new File(tmp.getRoot(), "sys.properties");
        EngineHome.write(sys, "local.cell=c1\nlocal.node=n1\nsys.key=from-sys-file\n");
        File comp = tmp.newFolder("wasComp");
        EngineHome.write(new File(home.dir, "registry.xml"), String.format(REGISTRY, ""));
        String onServer = String.format(REGISTRY, "<offering offeringName=\"O\"><assembly assemblyName=\"A\">"
                + "<component compName=\"wasComp\" installLocation=\"" + comp.getPath() + "\"/></assembly></offering>");
        // The server's registry is stored escaped inside the compRegistryXML attribute of this
        // node's entry.
        EngineHome.write(new File(home.dir, "was-repository.xml"), "<Cell name=\"c1\"><CellCompRegistryCollection>"
                + "<Registry nodeName=\"n1\" compRegistryXML=\"" + onServer.replace("\"", "&quot;").replace("<", "&lt;")
                + "\"/></CellCompRegistryCollection></Cell>");
        show(home, "[${sys.key}|${WasCompHome}|${WasUserid}|${WasPassword}|${WasSoapPort}|${WasRemoteHostName}]");

        // Standard input answers the three prompts in turn: pw, 8880, and an empty line that
        // accepts the default h1.
        ok(home, home.run("pw\n8880\n\n", "--", "show", "-DsystemProps=" + sys.getPath(),
                "-DConnectionType=remote", "-DWasUserid=u1"));
        String out = home.output;
        // WasUserid, given on the command line, is not prompted for.
        assertFalse(out, out.contains("Enter a value for WasUserid"));
        assertTrue(out, out.contains("Enter a value for WasPassword []: Enter a value for WasSoapPort []: "
                + "Enter a value for WasRemoteHostName [h1]: "));
        assertTrue(out, out.contains("loaded registry from WAS"));
        // WasCompHome resolves to the install location of the component read from the server's
        // registry, not from the empty local one.
        assertTrue(out, out.contains("[from-sys-file|" + comp.getPath() + "|u1|pw|8880|h1]"));
    }
}
