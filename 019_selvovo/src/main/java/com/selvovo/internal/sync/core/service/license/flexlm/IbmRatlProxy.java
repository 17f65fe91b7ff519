package com.selvovo.internal.sync.core.service.license.flexlm;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.selvovo.internal.sync.core.service.license.SyncRemoteLicense;
import com.selvovo.server.core.logging.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.UnknownHostException;
import java.util.Properties;

/**
 * Loads the IBM Rational license client classes from an external JAR file and uses reflection to interact with the IBM
 * Rational floating license server.
 */
public class IbmRatlProxy extends SyncRemoteLicense {
    private static final Logger logger = Logger.getLogger(IbmRatlProxy.class);
    private static final String PACKAGE = "com.ibm.rcl.ibmratl";

    private static final String LICENSECONTROLFACTORY_CLASS = PACKAGE + ".LicenseControlFactory";
    private static final String LICENSECONTROLFACTORY_GETLICENSECONTROL_METHOD = "getLicenseControl";
    private static final String LICENSECONTROLFACTORY_NEWLICENSE_METHOD = "newLicense";
    private static final String LICENSECONTROLFACTORY_IGNOREREGISTRYSETTINGS_METHOD = "ignoreRegistrySettings";
    private static final String LICENSECONTROLFACTORY_INITIALIZELOGGING_METHOD = "initializeRCLLogging";

    private static final String LICENSECONTROL_CLASS = PACKAGE + ".LicenseControl";
    private static final String LICENSECONTROL_GETERRORSTRING_METHOD = "getErrorString";
    private static final String LICENSECONTROL_GETLICENSEAVAILABILITY_METHOD = "getLicenseAvailability";

    private static final String LICENSE_CLASS = PACKAGE + ".License";
    private static final String LICENSE_OUT_METHOD = "Out_Name";
    private static final String LICENSE_SETNOLICENSEWIZARD_METHOD = "SetNoLicenseWizard";
    private static final String LICENSE_IN_METHOD = "In_Name";

    /*
     * Duplicate-handling modes for a new license request.
     */
    public static final int TL_NO_DUPLICATE = 0;
    public static final int TL_UHD_DUPLICATE = 1;
    public static final int TL_V_DUPLICATE = 2;
    public static final int TL_UHDV_DUPLICATE = 3;
    public static final int TL_UH_DUPLICATE = 4;
    /*
     * Logging and Tracing levels
     */
    public static final int LOGGING_FATAL = 1;
    public static final int LOGGING_ERROR = 2;
    public static final int LOGGING_WARNING = 3;
    public static final int LOGGING_INFO = 4;
    public static final int TRACE_MIN = 5;
    public static final int TRACE_MAX = 6;

    private static final String USER = "TasktopSync";
    private static final String PRODUCT = "RLIA-Tasktop";
    private static final int LICENSE_QUERY_INCREMENT = 10;
    private static final String LOGGING_CONFIGURATION_FILE = "RCL_Log_Config.txt";

    // RCL logging configuration properties
    private static final String RCL_PROPERTY_LOCATION = "Location";
    private static final String RCL_PROPERTY_PRODUCT = "Product";
    private static final String RCL_PROPERTY_VERSION = "Version";
    private static final String RCL_PROPERTY_SIZE = "Size";
    private static final String RCL_PROPERTY_LOGLEVEL = "LogLevel";
    private static final String RCL_PROPERTY_TRACELEVEL = "TraceLevel";
    private static final String RCL_PROPERTY_MAXFILES = "MaxFiles";
    private static final String RCL_PROPERTY_ENABLELOGGING = "EnableLogging";
    private static final String RCL_PROPERTY_ENABLETRACING = "EnableTracing";

    private final String hostAndPort;
    private final ClassLoader classLoader;

    private final Class<?> licenseControlFactoryClass;
    private final Class<?> licenseControlClass;
    private final Object licenseControlInstance;

    private final Class<?> licenseClass;
    private final Object licenseInstance;

    private final Optional<File> loggingDirectory;
    private int availableLicenses;

    /**
     * The main constructor. Requires the location of an external jar file and the hostname and port of the flexlm server
     * to be able to connect and grab a license with.
     * 
     * @param jar
     *            The external jar file to be dynamically loaded
     * @param hostname
     *            The hostname of the floating network server providing the license to take
     * @param port
     *            The port to fetch the license on
     * @param loggingDirectory
     *            The directory to configure RCL logging in, if present
     * @param generalFeatureName
     *            Used for checking the availability of the general number of licenses available
     * @param wmuFeatureName
     *            Used for checking the availability of the WMU function
     * @param startingLicenseCount
     *            Used for determining the beginning the number of licenses to configure the client to check for and to
     *            set the number license to set the floating license to.
     * @throws MalformedURLException
     *             If there was an error creating a URL for the external JAR file
     * @throws ClassNotFoundException
     *             If a class inside the external JAR file could not be found
     * @throws InvocationTargetException
     *             If an exception was thrown by a method of the external JAR file
     * @throws IllegalAccessException
     *             Thrown if you could not access the method due to a security or accessibility error
     * @throws IllegalArgumentException
     *             Raised if a method was called with improper, insufficient, or null arguments
     * @throws SecurityException
     *             If a security manager is in place preventing one or more of the dynamically loaded methods
     * @throws NoSuchMethodException
     *             If a method was expected to be present in the external JAR file but couldn't not be found
     * @throws UnknownHostException
     *             If the hostname needed to be looked up and the hostname was not defined for this machine
     * @throws IOException
     *             Thrown if a problem occurred configuring the logging directory
     */
    public IbmRatlProxy(final File jar, final String hostname, final int port, final Optional<File> loggingDirectory,
            final String generalFeatureName, final String wmuFeatureName, int startingLicenseCount)
            throws MalformedURLException, ClassNotFoundException, SecurityException, NoSuchMethodException,
            IllegalArgumentException, IllegalAccessException, InvocationTargetException, UnknownHostException,
            IOException {
        // Null checks run first, so a missing argument fails before a class loader is created or
        // the server is contacted.
        Preconditions.checkNotNull(jar);
        Preconditions.checkNotNull(hostname);
        Preconditions.checkNotNull(generalFeatureName);
        Preconditions.checkNotNull(wmuFeatureName);
        // The Optional itself must be non-null; absent means RCL logging is not configured.
        this.loggingDirectory = Preconditions.checkNotNull(loggingDirectory);

        // FlexLM server address in "port@host" form, e.g. port 27000 on host "lic1" gives
        // "27000@lic1".
        hostAndPort = new StringBuilder().append(port).append("@").append(hostname).toString();

        // Step 1 - Create the unique key:
        String key = generateKey();

        // Step 2 - Load the external jar into a new class loader whose parent is the context class loader
        logger.debug(new StringBuilder().append("Loading in class from ").append(jar).append("...").toString());
        // The JAR's loader delegates to the context class loader, so classes outside the JAR are
        // looked up through it.
        final ClassLoader currentThreadClassLoader = Thread.currentThread().getContextClassLoader();
        classLoader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, currentThreadClassLoader);

        // Step 3 - Load in all the classes that we need
        licenseControlFactoryClass = classLoader.loadClass(LICENSECONTROLFACTORY_CLASS);
        licenseControlClass = classLoader.loadClass(LICENSECONTROL_CLASS);
        licenseClass = classLoader.loadClass(LICENSE_CLASS);

        // Logging is set up after the three classes load, because configureLogging needs
        // licenseControlFactoryClass. It also comes before any other RCL call.
        if (loggingDirectory.isPresent()) {
            // A missing path or a plain file fails here with FileNotFoundException, before any RCL
            // method is invoked.
            if (!loggingDirectory.get().exists() || !loggingDirectory.get().isDirectory()) {
                throw new FileNotFoundException("RCL Logging directory is invalid: " + loggingDirectory.get());
            }

            logger.debug(new StringBuilder().append("Configuring RCL Logging to folder ").append(loggingDirectory.get())
                    .append("...").toString());
            configureLogging();
        }

        /*
         * Step 4 - Configure the floating license client to ignore any registry settings.
         */
        final Method ignoreRegistrySettings = licenseControlFactoryClass.getDeclaredMethod(
                LICENSECONTROLFACTORY_IGNOREREGISTRYSETTINGS_METHOD, boolean.class);
        // Static method, so the receiver is null. It runs before the license control is obtained
        // below.
        ignoreRegistrySettings.invoke(null, true);

        logger.debug(new StringBuilder().append("Acquiring license control from ").append(hostAndPort).append("...").toString());

        /*
         * Step 5 - Retrieve the license control from the external JAR file
         */
        final Method getLicenseControl = licenseControlFactoryClass.getDeclaredMethod(
                LICENSECONTROLFACTORY_GETLICENSECONTROL_METHOD, String.class);
        // Must be assigned before LicenseAvailability is used, since every availability probe is
        // invoked on this instance.
        licenseControlInstance = getLicenseControl.invoke(null, hostAndPort);

        /*
         * Step 5a - Check the availability of each of the licenses passed in.
         */
        final LicenseAvailability availability = new LicenseAvailability(startingLicenseCount,
                LICENSE_QUERY_INCREMENT);

        logger.debug(new StringBuilder().append("Checking for availability of license ").append(wmuFeatureName)
                .append("...").toString());
        // The WMU feature is only counted here; the request below is made against the general
        // feature.
        final int wmuAvailableLicenses = availability.getLicensesAvailable(wmuFeatureName);
        logger.debug(new StringBuilder().append("There are ").append(wmuAvailableLicenses).append(" ")
                .append(wmuFeatureName).append(" licenses available").toString());

        logger.debug(new StringBuilder().append("Checking for availability of license ").append(generalFeatureName)
                .append("...").toString());
        final int generalAvailableLicenses = availability.getLicensesAvailable(generalFeatureName);
        logger.debug(new StringBuilder().append("There are ").append(generalAvailableLicenses).append(" ")
                .append(generalFeatureName).append(" licenses available").toString());

        // The smaller count limits the request, e.g. 7 WMU and 12 general gives 7.
        availableLicenses = Math.min(wmuAvailableLicenses, generalAvailableLicenses);
        // A zero count is raised to 1, so at least one license is always requested and
        // availableLicenses is never below 1 afterwards.
        if (availableLicenses == 0) {
            availableLicenses = 1;
        }

        /*
         * Step 6 - Request the available number of licenses of the general feature (at least one).
         */
        logger.debug(new StringBuilder().append("Requesting ").append(availableLicenses).append(" licenses from server at ")
                .append(hostAndPort).append(" using key ").append(key).append("...").toString());

        final Method newLicense = licenseControlFactoryClass.getDeclaredMethod(LICENSECONTROLFACTORY_NEWLICENSE_METHOD,
                String.class, String.class, int.class, int.class, int.class, int[].class);
        final int[] expiryDays = new int[1];
        licenseInstance = newLicense.invoke(null, generalFeatureName, key, TL_NO_DUPLICATE, availableLicenses, 0,
                expiryDays);

        /*
         * Step 7 - Disable the license wizard prompt.
         */
        final Method noLicenseWizard = licenseClass.getDeclaredMethod(LICENSE_SETNOLICENSEWIZARD_METHOD);
        // Applies to the License just created, so it cannot run before newLicense returns.
        noLicenseWizard.invoke(licenseInstance);
    }

    /**
     * Class to help identify licenses available to be taken in the floating license server.
     */
    class LicenseAvailability {
        /**
         * The count to probe first; one probe here decides whether the search counts up or down.
         */
        private final int startingPoint;
        /**
         * First step size; each refinement pass halves it by integer division until it reaches 1.
         */
        private final int startingIncrement;
        private final Method getLicenseAvailability;

        LicenseAvailability(final int startingPoint, final int startingIncrement) throws NoSuchMethodException {
            this.startingPoint = startingPoint;
            this.startingIncrement = startingIncrement;
            this.getLicenseAvailability = licenseControlClass.getDeclaredMethod(LICENSECONTROL_GETLICENSEAVAILABILITY_METHOD,
                    String.class, int.class);
        }

        /**
         * Method that determines how many licenses out of the starting point are available to be taken out of the
         * license group by the license name.
         * 
         * @param licenseName
         *            The name of the license group
         * @return How many licenses out of the starting point are available to be taken out of the license starting
         *         point
         * @throws IllegalAccessException
         *             If the method could not be accessed
         * @throws IllegalArgumentException
         *             If access is denied or thrown for some other reason
         * @throws InvocationTargetException
         *             If a generic exception occurs when retrieving the license count
         */
        public int getLicensesAvailable(final String licenseName) throws IllegalAccessException,
                IllegalArgumentException, InvocationTargetException {
            // Coarse steps bracket the available count, then the step is halved to narrow it.
            if (getLicenseAvailability(licenseName, startingPoint)) {
                // Starting point is available, so count up
                return countUp(licenseName, startingPoint, startingIncrement);
            } else {
                // Starting point is not available, so count down
                return countDown(licenseName, startingPoint, startingIncrement);
            }
        }

        /**
         * Determines the number of licenses available, counting up to the maximum number of licenses
         * 
         * @param licenseName
         *            The license name as identified by the license key
         * @param start
         *            The local position to start from
         * @param increment
         *            The increment of licenses to check
         * @return The maximum number
         * @throws IllegalAccessException
         *             Thrown if the method cannot be accessed
         * @throws IllegalArgumentException
         *             Thrown if access is denied or thrown for some other reason
         * @throws InvocationTargetException
         *             Thrown if a generic exception was thrown when trying to make a license with the target method
         */
        private int countUp(final String licenseName, final int start, final int increment)
                throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
            // Invariant: current is always an available quantity.
            int current = start;
            // Stops at the first unavailable step, so current stays the largest available multiple
            // at this granularity.
            while (getLicenseAvailability(licenseName, current + increment)) {
                current += increment;
            }

            // The increment must be positive. With 10 the passes use 10, 5, 2, 1. For example,
            // with 37 available from start 10: 30, then 35, then 37, and 38 fails, so 37 is
            // returned.
            if (increment == 1) {
                return current;
            } else {
                return countUp(licenseName, current, increment / 2);
            }
        }

        /**
         * Determines the number of licenses available, counting down to the maximum will a least 0 licenses available.
         * 
         * @param licenseName
         *            The name of the license group, same as the license key.
         * @param start
         *            The starting index to begin counting down from
         * @param increment
         *            The increment in which to lower the index
         * @return The number of licenses available from the starting index
         * @throws IllegalAccessException
         *             If the target method cannot be accessed
         * @throws IllegalArgumentException
         *             If access is denied or thrown for some other reason
         * @throws InvocationTargetException
         *             If a generic exception occurred trying to retrieve the number of licenses available
         */
        private int countDown(final String licenseName, final int start, final int increment)
                throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
            // Invariant: current is always an unavailable quantity (the starting point failed in
            // getLicensesAvailable).
            int current = start;
            // The "> 0" guard keeps probes at 1 or above; quantity 0 is never queried.
            while (current - increment > 0 && !getLicenseAvailability(licenseName, current - increment)) {
                current -= increment;
            }

            if (increment == 1) {
                // Current is the smallest unavailable quantity, so one less is the count. For
                // example, with 3 available from start 10 the passes give 10, 5, 5, 4, and 3 is
                // returned. With none available the result is 0.
                return current - increment;
            } else {
                return countDown(licenseName, current, increment / 2);
            }
        }

        /**
         * Helper method to find available licensing
         * 
         * @param licenseName
         *            The name of license as provided in the license key.
         * @param quantity
         *            Determines how many of that license name are available.
         * @return True if there are licenses available at that quantity, or false if not available.
         */
        private boolean getLicenseAvailability(final String licenseName, final int quantity)
                throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
            // Unboxing the result means a null return would throw NullPointerException here.
            return (Boolean) getLicenseAvailability.invoke(licenseControlInstance, licenseName, quantity);
        }
    }

    /**
     * At least 1 after construction; this is the quantity requested from newLicense.
     */
    public int getAvailableLicenses() {
        return availableLicenses;
    }

    /**
     * Tells the remote floating license server that you wish to have one of the remote licenses.
     * 
     * @throws SecurityException
     *             Raised if a security manager is in place which blocks the invocation of the dynamically loaded method
     * @throws NoSuchMethodException
     *             If the method could not be found in the external JAR file
     * @throws IllegalArgumentException
     *             If access is denied or thrown for some other reason
     * @throws IllegalAccessException
     *             If the target method could not be accessed
     * @throws InvocationTargetException
     *             If a generic exception occurred when trying to check out the remote license
     */
    public void out() throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException,
            InvocationTargetException {
        logger.debug("Checking out license from server...");
        // Looked up on each call; only methods declared directly on the License class are found.
        final Method newLicense = licenseClass.getDeclaredMethod(LICENSE_OUT_METHOD);
        newLicense.invoke(licenseInstance);
        logger.debug("License checked out.");
    }

    /**
     * Method used to retrieve the error string associated with the last error that was initiated
     * 
     * @return The error string, or absent if it could not be retrieved
     */
    public Optional<String> getLastError() {
        try {
            // Looked up on each call, so a missing method only affects this call.
            final Object message = licenseControlClass.getDeclaredMethod(LICENSECONTROL_GETERRORSTRING_METHOD).invoke(
                    licenseControlInstance);
            return Optional.of(message.toString());
        } catch (IllegalAccessException e) {
            // It didn't work anyway, so no action taken
        } catch (IllegalArgumentException e) {
            // It didn't work anyway, so no action taken
        } catch (InvocationTargetException e) {
            // It didn't work anyway, so no action taken
        } catch (NoSuchMethodException e) {
            // It didn't work anyway, so no action taken
        } catch (SecurityException e) {
            // It didn't work anyway, so no action taken
        }

        // Every caught reflection failure ends here, so callers get absent rather than an
        // exception.
        return Optional.absent();
    }

    /**
     * Tells the floating license server that you are done with the license
     * 
     * @throws SecurityException
     *             Raised if a security manager is in place which blocks the invocation of the dynamically loaded method
     * @throws NoSuchMethodException
     *             If the method could not be found in the external JAR file
     * @throws IllegalArgumentException
     *             If access is denied or thrown for some other reason
     * @throws IllegalAccessException
     *             If the target method could not be accessed
     * @throws InvocationTargetException
     *             If a generic exception occurred when trying to check in the remote license
     */
    public void in() throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException,
            InvocationTargetException {
        logger.debug("Checking in license from server...");
        // Looked up on each call, like out(); only methods declared directly on the License class
        // are found.
        final Method newLicense = licenseClass.getDeclaredMethod(LICENSE_IN_METHOD);
        newLicense.invoke(licenseInstance);
        logger.debug("License checked in.");
    }

    /**
     * Generates a unique session key from the user name, current time, local host name and product.
     * 
     * @return The unique session key
     * @throws UnknownHostException
     *             If the hostname of this machine could not be found
     */
    private String generateKey() throws UnknownHostException {
        // Millisecond time makes each constructed proxy's key differ. Two constructions in the
        // same millisecond by the same user on the same host produce equal keys.
        final String sessionId = Long.toString(System.currentTimeMillis());
        final String hostName = InetAddress.getLocalHost().getHostName();
        // Falls back to USER when the user.name property is not set.
        final String userId = System.getProperty("user.name", USER);
        // Field order is user, time, host, then product, joined by the fixed literals shown.
        final StringBuilder sb = new StringBuilder().append(userId).append("#@%$@#").append(sessionId).append(":U#%#H:")
                .append(hostName).append(":P#%#P:").append(PRODUCT);
        return sb.toString();
    }

    /**
     * Method to configure the RCL logging for the remote floating license server
     * 
     * @throws NoSuchMethodException
     *             Thrown if the floating license server does not have the method to configure logging
     * @throws SecurityException
     *             Thrown if a security manager is prevent the logging server from initializing the logging files
     * @throws IllegalAccessException
     *             Thrown if there is a problem with accessing the methods with this classloader to initialize the
     *             logging files
     * @throws IllegalArgumentException
     *             Thrown if there is a problem with the arguments involved with initializing the logging files
     * @throws InvocationTargetException
     *             Thrown if a general error occurred trying to initialize the methods with the logging files
     * @throws IOException
     *             If there was a problem writing to the log configuration file
     */
    private void configureLogging() throws NoSuchMethodException, SecurityException, IllegalAccessException,
            IllegalArgumentException, InvocationTargetException, IOException {
        // The constructor calls this only after the classes are loaded and only when a directory
        // is present; these checks enforce that order.
        Preconditions.checkNotNull(licenseControlFactoryClass);
        Preconditions.checkState(loggingDirectory.isPresent());

        // Step 1 - Configure the logging properties programatically
        final File configurationFile = new File(loggingDirectory.get(), LOGGING_CONFIGURATION_FILE);
        // An existing configuration file is never overwritten, so edits to it persist. Logging is
        // still initialized below either way.
        if (!configurationFile.exists()) {
            FileWriter writer = null;
            try {
                writer = new FileWriter(configurationFile);
                final Properties loggingProperties = new Properties();
                loggingProperties.setProperty(RCL_PROPERTY_LOCATION, loggingDirectory.get().getAbsolutePath());
                loggingProperties.setProperty(RCL_PROPERTY_PRODUCT, PRODUCT);
                loggingProperties.setProperty(RCL_PROPERTY_VERSION, "1.0");
                loggingProperties.setProperty(RCL_PROPERTY_SIZE, "2");
                // Stored as the digits of the constants, here "4" and "6".
                loggingProperties.setProperty(RCL_PROPERTY_LOGLEVEL, Integer.toString(LOGGING_INFO));
                loggingProperties.setProperty(RCL_PROPERTY_TRACELEVEL, Integer.toString(TRACE_MAX));
                loggingProperties.setProperty(RCL_PROPERTY_MAXFILES, "2");
                loggingProperties.setProperty(RCL_PROPERTY_ENABLELOGGING, "1");
                loggingProperties.setProperty(RCL_PROPERTY_ENABLETRACING, "1");

                // The properties are stored without comments.
                loggingProperties.store(writer, null);
            } finally {
                // Closes the file even when store throws. An exception from close propagates as
                // IOException.
                if (writer != null) {
                    writer.close();
                }
            }
        }

        // Step 2 - Initialize the RCL logging
        final Method initializeLogging = licenseControlFactoryClass.getDeclaredMethod(
                LICENSECONTROLFACTORY_INITIALIZELOGGING_METHOD, String.class);
        // Same absolute path that was written as the Location property.
        initializeLogging.invoke(null, loggingDirectory.get().getAbsolutePath());
    }

}
