package com.ibm.wps.config.utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * Hands out the project's loggers and copies their records to the log file set last.
 */
public class LogContainer {

    private static List loggers = new ArrayList();

    private static Handler fileHandler = null;

    /**
     * A logger named after the class. It also writes to the current log file and to every later one.
     */
    public static synchronized Logger getLogger(Class c) {
        Logger logger = Logger.getLogger(c.getName());
        loggers.add(logger);
        if (fileHandler != null)
            logger.addHandler(fileHandler);
        return logger;
    }

    /**
     * Appends every record the loggers let through to path, creating its folder, instead of the
     * previous log file. On failure the error is printed and the previous file stays in use.
     */
    public static synchronized void setLogFile(String path) {
        File file = new File(path).getAbsoluteFile();
        file.getParentFile().mkdirs();
        Handler handler;
        try {
            // FileHandler logs at every level by default.
            handler = new FileHandler(file.getPath(), true);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        handler.setFormatter(new SimpleFormatter());
        for (Iterator it = loggers.iterator(); it.hasNext();) {
            Logger logger = (Logger) it.next();
            if (fileHandler != null)
                logger.removeHandler(fileHandler);
            logger.addHandler(handler);
        }
        if (fileHandler != null)
            fileHandler.close();
        fileHandler = handler;
    }
}
