package com.ibm.wps.config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Asks for a property value on the console and reads the answer from standard input.
 */
public class CmdLinePrompt {

    /** Queued by the reader thread when standard input has ended or cannot be read. */
    private static final Object EOF = new Object();

    /** Lines read by the reader thread, EOF when there was none. */
    private static final BlockingQueue lines = new LinkedBlockingQueue();

    /** One permit per line asked for, so the reader never reads ahead of the prompts. */
    private static final Semaphore wanted = new Semaphore(0);

    private static Thread reader = null;

    /** A line has been asked for and not yet taken; a timed out prompt leaves it to the next one. */
    private static boolean asked = false;

    private String defaultValue;

    private String propertyName;

    private String timeout;

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    /**
     * Seconds to wait for an answer; "0", empty or unset waits without limit.
     */
    public void setTimeout(String timeout) {
        this.timeout = timeout;
    }

    /**
     * Returns the line typed, or the default (null when there is none) on an empty line, at the
     * end of standard input or when the timeout passes first.
     */
    public String execute() {
        System.out.print("Enter a value for " + propertyName
                + (defaultValue == null ? "" : " [" + defaultValue + "]") + ": ");
        System.out.flush();
        long millis = 0;
        if (timeout != null && timeout.trim().length() > 0)
            millis = Long.parseLong(timeout.trim()) * 1000;
        Object line = null;
        try {
            line = readLine(millis);
        } catch (InterruptedException e) {
        }
        if (!(line instanceof String)) {
            System.out.println();
            return defaultValue;
        }
        return line.equals("") ? defaultValue : (String) line;
    }

    /**
     * The next line of standard input, EOF at its end, or null when millis (if above 0) pass first.
     */
    private static synchronized Object readLine(long millis) throws InterruptedException {
        if (reader == null) {
            reader = new Thread("CmdLinePrompt reader") {
                public void run() {
                    while (true) {
                        wanted.acquireUninterruptibly();
                        lines.add(readStdinLine());
                    }
                }
            };
            reader.setDaemon(true);
            reader.start();
        }
        if (!asked) {
            wanted.release();
            asked = true;
        }
        Object line = millis > 0 ? lines.poll(millis, TimeUnit.MILLISECONDS) : lines.take();
        if (line != null)
            asked = false;
        return line;
    }

    /**
     * Reads byte by byte so that nothing after the line is taken from System.in.
     */
    private static Object readStdinLine() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            int b;
            while ((b = System.in.read()) != '\n') {
                if (b == -1)
                    return bytes.size() == 0 ? EOF : bytes.toString();
                if (b != '\r')
                    bytes.write(b);
            }
        } catch (IOException e) {
            return EOF;
        }
        return bytes.toString();
    }
}
