/*
 * Stand-in for JDK 8's native2ascii converter (sun.tools.native2ascii.Main), which JDK 17 no
 * longer has. Only the form ConfigEngine.convertToAscii calls is handled:
 * convert({"-encoding", encoding, inputFile, outputFile}).
 */
package sun.tools.native2ascii;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import org.apache.tools.ant.util.Native2AsciiUtils;

public class Main {

    /**
     * Reads the input file in the given encoding and writes the output file with every character
     * above 0x7F as a \\uXXXX escape. Returns false when either file or the encoding fails.
     */
    public boolean convert(String[] args) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(args[2]), args[1]));
             BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(args[3]), "US-ASCII"))) {
            String line;
            while ((line = in.readLine()) != null) {
                out.write(Native2AsciiUtils.native2ascii(line));
                out.newLine();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
