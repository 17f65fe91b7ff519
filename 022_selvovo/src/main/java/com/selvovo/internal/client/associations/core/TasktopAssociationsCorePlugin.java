package com.selvovo.internal.client.associations.core;

import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * Plug-in class for the com.selvovo.client.associations.core plug-in.
 */
public class TasktopAssociationsCorePlugin extends Plugin {
    /** The current {@link TasktopAssociationsCorePlugin} instance. */
    private static TasktopAssociationsCorePlugin INSTANCE;

    private static boolean hasCheckedCommandLine = false;

    private static boolean isSuperUserMode = false;

    /** The plug-in id. */
    public static final String PLUGIN_ID = "com.selvovo.client.associations.core";

    /**
     * Creates the plug-in instance. Do not call this constructor as it will be
     * called by the Eclipse framework when the plug-in is initialized.
     */
    public TasktopAssociationsCorePlugin() {
    }

    @Override
    public void start(BundleContext bundleContext) throws Exception {
        super.start(bundleContext);
        // Published only after the base plug-in has started, so getDefault returns null until
        // start completes.
        INSTANCE = this;
    }

    @Override
    public void stop(BundleContext bundleContext) throws Exception {
        // Cleared before base shutdown so callers during and after stop see null.
        INSTANCE = null;
        super.stop(bundleContext);
    }

    /** Returns the current {@link TasktopAssociationsCorePlugin} instance. */
    public static TasktopAssociationsCorePlugin getDefault() {
        return INSTANCE;
    }

    /**
     * Ensures that the com.selvovo.client.associations.core bundle has checked the command line parameters for
     * launching a super user development instance.
     */
    private static void checkCommandLineParameters() {
        // The command line is scanned only on the first call; later calls reuse the cached flag.
        if (hasCheckedCommandLine) {
            return;
        }
        List<String> args = Arrays.asList(Platform.getCommandLineArgs());
        // Matches whole arguments exactly, so variants such as "-tasktopDevSU=true" do not enable
        // the mode.
        if (args.contains("-tasktopDevSU")) {
            isSuperUserMode = true;
        }
        hasCheckedCommandLine = true;
    }

    public static boolean isSuperUserMode() {
        checkCommandLineParameters();
        return isSuperUserMode;
    }
}
