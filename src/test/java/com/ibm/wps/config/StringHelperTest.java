/*
 * Checks StringHelper in two ways: by running its main with System.out captured, and by calling
 * wrap directly. The private main helper swaps in a UTF-8 print stream and restores the original
 * even when main throws, so later tests still print to the console.
 */
package com.ibm.wps.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class StringHelperTest {

    private static String main(String... args) throws Exception {
        PrintStream saved = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            StringHelper.main(args);
        } finally {
            System.setOut(saved);
        }
        // Line separators are turned into "\n" so that the expected strings below hold on
        // platforms where println writes "\r\n".
        return out.toString("UTF-8").replace(System.lineSeparator(), "\n");
    }

    /** Job 9: main prints its examples. */
    @Test
    public void mainPrintsItsExamples() throws Exception {
        String out = main();
        // With no arguments main wraps its built-in sample "1234567890"; at width 7 both soft and
        // hard wrapping give "123456" then "7890".
        assertTrue(out, out.startsWith("Testing Wrapping On:\n1234567890\n---\nSoft Wrap 7 Characters:\n123456\n7890\n"));
        assertTrue(out, out.contains("Hard Wrap 7 Characters:\n123456\n7890\n"));
        assertTrue(out, out.contains("\n&gt; greater than!\n"));
        assertTrue(out, out.contains("Old: ab\uFF00cdef new: ab\nOld: abc new: abc\nOld: a new: a\n"
                + "Old: \uFF00\uFF01 new: \uFF00\nOld: abcdef new: abc\n"));
        assertTrue(out, out.endsWith("Hello\nHELLOWORLD\ngoodbye\nHello\nHELLO\ngoodbye\nHelloWorld\nHELLOWORLD\nGoodbye\n"));
    }

    /** The text given to main is wrapped line by line; soft wrapping breaks at the last blank. */
    @Test
    public void wrapKeepsInputLinesApart() throws Exception {
        String out = main("1234567890\nabc");
        assertTrue(out, out.contains("Soft Wrap 7 Characters:\n123456\n7890\nabc\n"));
        assertTrue(out, out.contains("Hard Wrap 7 Characters:\n123456\n7890\nabc\n"));
        // At width 7, soft wrapping breaks only at blanks and gives "the", "quick", "brown". Hard
        // wrapping cuts every six characters regardless of words. Each output line ends in "\n",
        // the last one too.
        assertEquals("the\nquick\nbrown\n", StringHelper.wrap("the quick brown", 7, true));
        assertEquals("the qu\nick br\nown\n", StringHelper.wrap("the quick brown", 7, false));
    }
}
