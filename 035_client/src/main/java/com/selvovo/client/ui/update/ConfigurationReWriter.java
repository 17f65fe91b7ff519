/*
 * Sets the osgi.clean entry in the running application's config.ini to a given value and returns a
 * status instead of throwing. updateOSGIClean finds the file through the OSGi configuration area
 * and makes a timestamped copy with backupFile. It then rebuilds the text line by line in memory,
 * with the osgi.clean entry set and any eof line moved to the end, and overwrites the file. When
 * the value is "true" it also records a flag in the plugin preference store.
 */
package com.selvovo.client.ui.update;

import com.selvovo.client.ui.TasktopUiPlugin;
import com.selvovo.commons.core.util.TasktopCommonsUtil;
import com.selvovo.commons.core.util.TasktopStatusHandler;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URI;
import java.util.Date;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.FrameworkUtil;

@SuppressWarnings("restriction")
public class ConfigurationReWriter {
    public static IStatus updateOSGIClean(String newValue) {
        // Outside an RCP application no config.ini is touched and the call reports success.
        if (!TasktopCommonsUtil.isRcp()) {
            return Status.OK_STATUS;
        }
        try {
            // The configuration area property is used as a file URL string, and the name is
            // appended directly, so the area must end with a separator for this to name config.ini
            // inside it.
            String configIniFile = FrameworkUtil.getBundle(ConfigurationReWriter.class).getBundleContext().getProperty("osgi.configuration.area") + "config.ini";
            // make sure spaces are allowed
            configIniFile = configIniFile.replaceAll(" ", "%20");

            // new URI rejects raw spaces, which is why they are escaped first; e.g. "My Area/"
            // becomes "My%20Area/".
            File f = new File(new URI(configIniFile));
            if (!f.exists()) {
                // A missing config.ini yields CANCEL rather than ERROR, and no backup is made.
                return Status.CANCEL_STATUS;
            }

            try {
                // The copy is taken before anything is read or written; if copying fails, the
                // method stops with CANCEL and the original is left unchanged.
                backupFile(f);
            } catch (IOException e) {
                TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.client.ui.plugin", "Unable to backup file",
                        e));
                return Status.CANCEL_STATUS;
            }

            // ISO-8859-1 is the encoding used by Java properties files, the format config.ini
            // follows.
            BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(f), "ISO-8859-1"));

            StringBuffer sb = new StringBuffer();
            String line = null;
            boolean hasClean = false;
            boolean wasAdded = false;

            String eofLine = null;
            while ((line = br.readLine()) != null) {
                // The match uses the trimmed line, so indented entries are found, but a kept line
                // is copied exactly as it was.
                if (line.trim().startsWith("osgi.clean=")) {
                    String[] split = line.split("=");
                    // String.split drops trailing empty strings, so "osgi.clean=" splits to one
                    // element and falls through to be dropped.
                    if (split.length > 1) {
                        String value = split[1];
                        // With newValue "true", "osgi.clean=true" is kept verbatim, while
                        // "osgi.clean=false" is rewritten as "osgi.clean=true"; only the text
                        // before a second "=" is compared.
                        if (value.startsWith(newValue)) {
                            sb.append(line + "\n");
                            wasAdded = true;
                            continue;
                        } else {
                            StringBuffer sb2 = new StringBuffer();
                            sb2.append("osgi.clean=" + newValue + "\n");
                            sb.append(sb2);
                            wasAdded = true;
                            continue;
                        }
                    }
                    // an "osgi.clean" entry without a value is dropped
                    continue;
                } else if (line.trim().startsWith("eof")) {
                    // we have to save the location of "eof" line and append it last
                    eofLine = line;

                    continue;
                }

                sb.append(line + "\n");
            }

            if (!hasClean) {
                sb.append("osgi.clean=" + newValue + "\n");
                wasAdded = true;
            }

            // The saved eof line is written after everything else, including the osgi.clean entry
            // appended above, so it stays last; if several eof lines exist, only the last one read
            // survives.
            if (eofLine != null) {
                sb.append(eofLine + "\n");
            }

            try {
                // The whole content is already in memory, so a close failure is only logged and
                // the rewrite still goes ahead.
                br.close();
            } catch (IOException e) {
                TasktopStatusHandler
                        .log(new Status(IStatus.ERROR, "com.selvovo.client.ui.plugin", e.getMessage(), e));
            }

            if (hasClean) {
                // already set
                return Status.OK_STATUS;
            }

            // The preference flag is set and saved only for the value "true", which records that
            // config.ini was given osgi.clean=true; other values leave the flag alone.
            if (wasAdded && newValue.equals("true")) {
                TasktopUiPlugin.getDefault().getPreferenceStore()
                    .setValue("com.selvovo.client.ui.update.config.ini", true);
                TasktopUiPlugin.getDefault().savePluginPreferences();
            }

            String newConfig = sb.toString();
            // Opening the writer truncates config.ini, and the rebuilt text then replaces its
            // whole content.
            BufferedWriter bw = new BufferedWriter(new FileWriter(f));
            bw.write(newConfig);
            bw.close();
        } catch (Exception e) {
            return new Status(IStatus.ERROR, "com.selvovo.client.ui.plugin", e.getMessage(), e);
        }

        return Status.OK_STATUS;
    }

    private static void backupFile(File f) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            // The copy sits next to the original and is named after it with "-" and the current
            // time in milliseconds appended, so repeated backups do not overwrite each other.
            File f2 = new File(f.getAbsolutePath() + "-" + new Date().getTime());
            in = new FileInputStream(f);
            out = new FileOutputStream(f2);

            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of file, which ends the loop; each chunk writes only the len
            // bytes actually read.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
    }
}
