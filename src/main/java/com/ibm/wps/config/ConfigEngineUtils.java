package com.ibm.wps.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

/**
 * Static helpers shared by ConfigEngine, its tasks and the install engines.
 */
public class ConfigEngineUtils {

    /** CCSID for marking a file as ASCII, as in FileUtils. **/
    private static final int ASCII_CCSID = 819;

    /**
     * forward true turns backslashes into '/', false turns '/' into backslashes.
     */
    public static String fixSlashes(String path, boolean forward) {
        return forward ? path.replace('\\', '/') : path.replace('/', '\\');
    }

    /**
     * Adds the entries of a properties file to the JVM's system properties.
     */
    public static void loadProperties(String file) throws IOException {
        Properties props = new Properties();
        InputStream in = new FileInputStream(file);
        try {
            props.load(in);
        } finally {
            in.close();
        }
        System.getProperties().putAll(props);
    }

    /**
     * Absolute path of name; a relative name is resolved against baseDir.
     */
    public static String getRealPath(String name, File baseDir) {
        File file = new File(name);
        if (!file.isAbsolute())
            file = new File(baseDir, name);
        return file.getAbsolutePath();
    }

    /**
     * OS/400 only: tags the file as ASCII with Qshell's setccsid. Failures are only printed.
     */
    public static void changeFileAttributes(String file) {
        try {
            Process p = Runtime.getRuntime().exec(new String[] { "qsh", "-c",
                    "setccsid " + ASCII_CCSID + " '" + file + "'" });
            p.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only "remote", in any case, is not local; null counts as local.
     */
    public static boolean isConnTypeLocal(String connType) {
        return !"remote".equalsIgnoreCase(connType);
    }

    public static String getDate(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /**
     * Writes content to path, creating missing parent folders; append false replaces the file.
     */
    public static void createFile(String path, String content, boolean append) throws IOException {
        new File(path).getAbsoluteFile().getParentFile().mkdirs();
        Writer out = new FileWriter(path, append);
        try {
            out.write(content);
        } finally {
            out.close();
        }
    }
}
