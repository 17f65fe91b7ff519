/*
 * Handles MySQL drivers. After a driver is created, it stops that driver's connection cleanup
 * thread. It adds Unicode, UTF-8 and datetime settings to each connection's properties. A
 * connection error that names an ambiguous server timezone becomes a message that suggests a
 * serverTimezone URL parameter; any other error uses the base message.
 */
package com.selvovo.internal.artifacts.sql.driver;

import com.google.common.base.Throwables;
import com.selvovo.artifacts.ArtifactRepository;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jdt.annotation.Nullable;

class MySqlDriverHandler extends SqlDriverHandler {

    MySqlDriverHandler(ArtifactRepository repository) {
        super(repository);
    }

    @Override
    protected void handleDriverCreated(Driver driver) {
        // The driver's own class loader is used because the cleanup class must be the copy loaded
        // with this driver.
        shutdownAbandonedConnectionCleanupThread(driver.getClass().getClassLoader());
        
    }
  
    @Override
    protected void configureAdditionalConnectionProperties(Properties properties) {
        // handle multi-lingual content
        properties.setProperty("useUnicode", "true");
        // StandardCharsets.UTF_8.name() yields "UTF-8".
        properties.setProperty("characterEncoding", StandardCharsets.UTF_8.name());

        properties.setProperty("useLegacyDatetimeCode", "false");
    }


    /**
     * Loads and initializes the cleanup class through reflection, then calls its static shutdown
     * method with a null receiver. Throwables.propagate rethrows an unchecked throwable unchanged
     * and wraps a checked one in a RuntimeException.
     */
    void shutdownAbandonedConnectionCleanupThread(ClassLoader classLoader) {
        try {
            Class<?> mysqlCleanupThread = Class.forName("com.mysql.jdbc.AbandonedConnectionCleanupThread", true,
                    classLoader);
            // Locks on the Class object itself while shutdown runs.
            synchronized (mysqlCleanupThread) {
                Method shutdownMethod = mysqlCleanupThread.getMethod("shutdown");
                shutdownMethod.invoke(null);
            }
        } catch (Throwable t) {
            throw Throwables.propagate(t);
        }
    }

    /**
     * Group 1 captures the first timezone after "maps to are:", up to the first comma or period.
     * For "...maps to are: ZoneA, ZoneB." it captures "ZoneA".
     */
    private static final Pattern AMBIGUOUS_TIMEZONE_PATTERN = Pattern
            .compile("The server timezone .* represents more than one timezone. You must configure either the server or JDBC driver [(]via the serverTimezone configuration property[)] to use a more specifc timezone value if you want to utilize timezone support\\. The timezones that .* maps to are: ([^,.]*).*");

    @Override
    public String newConnectionExceptionMessage(SQLException e) {
        // A null result means the message is not the ambiguous timezone error.
        String message = getAmbiguousTimezoneMessage(e.getMessage());
        if (message == null) {
            message = super.newConnectionExceptionMessage(e);
        }
        return message;
    }

    @Nullable
    String getAmbiguousTimezoneMessage(String message) {
        // matches() requires the whole message to fit the pattern, not just part of it.
        Matcher matcher = AMBIGUOUS_TIMEZONE_PATTERN.matcher(message);
        if (matcher.matches()) {
            String suggestion = matcher.group(1);
            // The location appears twice: once as the target, and once as the base of the
            // suggested URL. With location L and suggestion ZoneA, the URL ends in
            // "L?serverTimezone=ZoneA".
            String repoLocation = repository.getNormalizedLocation().toString();
            StringBuilder timezoneMessage = new StringBuilder();
            timezoneMessage.append("Cannot connect to ");
            timezoneMessage.append(repoLocation);
            timezoneMessage.append(" due to a non-sepecific timezone configuration. Suggest the following url: ");
            timezoneMessage.append(repoLocation);
            timezoneMessage.append("?serverTimezone=");
            timezoneMessage.append(suggestion);
            return timezoneMessage.toString();
        }
        return null;
    }

}
