package com.selvovo.client.core;

import com.selvovo.commons.core.util.TasktopStatusHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * A class that reads values from windows registry.
 */
public class RegistryReader {
    private static final String REGISTRY_STRING = "REG_SZ";
    private static final String REGISTRY_DWORD = "REG_DWORD";
    private static final String REGISTRY_EXPAND_STRING = "REG_EXPAND_SZ";

    /**
     * Gets a REG_SZ or REG_EXPAND_SZ value in the registry.
     * 
     * @param key
     *            the containing key value to search for in the registry
     * @param valueName
     *            the value name containing the value to be retrieved
     * @return the retrieved value or null if the value was not retrieved
     */

    public static String getStringValueFromRegistry(String key, String valueName) {
        // Runs "reg query" and parses its output. Any failure, including the command not existing,
        // returns null.
        String result = null;
        try {
            String[] query = new String[] { "reg", "query", "\"" + key + "\"", "/v", valueName };
            Process process = Runtime.getRuntime().exec(query);
            // Output is drained on its own thread so the child cannot block on a full pipe before
            // waitFor returns.
            StreamReader streamReader = new StreamReader(process.getInputStream());
            streamReader.start();
            process.waitFor();
            // Waits at most 5000 ms after the process exits. If reading is still going on, a
            // warning is logged and the text read so far is parsed.
            streamReader.join(5000); // wait 5 seconds
            if (streamReader.isAlive()) {
                TasktopStatusHandler.log(new Status(IStatus.WARNING, "com.selvovo.client.core",
                        "Waited 5 seconds with no response from system.", new Exception()));
            }
            String output = streamReader.getResult();
            // The value is everything after the type token, trimmed. For example, "Path    REG_SZ
            // C:\foo" gives "C:\foo".
            int registryStringLoc = output.indexOf(REGISTRY_STRING);
            int registryExpandStringLoc = output.indexOf(REGISTRY_EXPAND_STRING);
            if (registryStringLoc != -1) {
                output = output.substring(registryStringLoc + REGISTRY_STRING.length());
                output = output.trim();
                result = output;
            }
            else if (registryExpandStringLoc != -1) {
                output = output.substring(registryExpandStringLoc + REGISTRY_EXPAND_STRING.length());
                output = output.trim();
                result = expandString(output);
            }
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Gets an REG_DWORD value in the registry.
     * 
     * @param key
     *            the containing key value to search for in the registry
     * @param valueName
     *            the value name containing the REG_DWORD value to be retrieved
     * @return the retrieved value in base 10 or null if the value was not
     *         retrieved
     */

    public static Integer getDwordValueFromRegistry(String key, String valueName) {
        Integer result = null;
        try {
            String[] query = new String[] { "reg", "query", "\"" + key + "\"", "/v", valueName };
            Process process = Runtime.getRuntime().exec(query);
            StreamReader streamReader = new StreamReader(process.getInputStream());
            streamReader.start();
            process.waitFor();
            streamReader.join(5000); // wait 5 seconds
            if (streamReader.isAlive()) {
                TasktopStatusHandler.log(new Status(IStatus.WARNING, "com.selvovo.client.core",
                        "Waited 5 seconds with no response from system.", new Exception()));
            }
            String output = streamReader.getResult();
            // For example, "REG_DWORD    0x1f" gives "1f", which is 31. Values above 0x7fffffff
            // fail to parse, so null is returned.
            int registryDwordLoc = output.indexOf(REGISTRY_DWORD);
            if (registryDwordLoc != -1) {
                output = output.substring(registryDwordLoc + REGISTRY_DWORD.length());
                output = output.trim();
                if(output.startsWith("0x")) {
                    output = output.substring(2);
                }
                result = Integer.parseInt(output, 16);
            }

        } catch (Exception e) {

        }

        return result;
    }

    /**
     * Method expands any Windows environment variables in the String
     * 
     * @return The expanded String
     */
    @SuppressWarnings("nls")
    public static String expandString(String stringToExpand) {

        if (!needsExpansion(stringToExpand)) {
            return stringToExpand;
        }
        String expandedString = stringToExpand;
        // Each call handles only the first %NAME% pair. An unknown variable returns the string
        // unchanged and stops further expansion.
        int start = expandedString.indexOf("%");
        int end = expandedString.indexOf("%", start + 1);
        String property = null;
        if (start != -1 && end != -1 && start < end) {
            property = expandedString.substring(start + 1, end);
            // holds the points to replace in the string
            String expandedValue = System.getenv(property);
            if (expandedValue == null) {
                return expandedString;
            }
            else {
                // Replaces every occurrence of that same %NAME%. For example, with TEMP=C:\t,
                // "%TEMP%\x" becomes "C:\t\x".
                expandedString = stringToExpand.replace("%" + property + "%", expandedValue);
            }
        }
        // only recurse when something was replaced, otherwise a lone '%' would recurse forever
        if (!expandedString.equals(stringToExpand) && needsExpansion(expandedString)) {
            expandedString = expandString(expandedString);
        }

        return expandedString;
    }

    /**
     * 
     * @param string
     *            A potential windows String that may reference environment
     *            variables
     * @return true if there are windows environment variables that should be
     *         expanded in this string
     */
    @SuppressWarnings("nls")
    private static boolean needsExpansion(String string) {
        if (string.indexOf("%") != -1) {
            return true;
        }
        return false;
    }

    /**
     * Collects the process output. Each byte becomes one char with no charset decoding, and a read
     * error silently ends collection.
     */
    private static class StreamReader extends Thread {
        private final InputStream is;
        private final StringWriter sw;

        StreamReader(InputStream is) {
            this.is = is;
            this.sw = new StringWriter();
        }

        @Override
        public void run() {
            try {
                int c;
                while ((c = is.read()) != -1)
                    sw.write(c);
            } catch (IOException e) {
            }
        }

        String getResult() {
            return sw.toString();
        }
    }

}
