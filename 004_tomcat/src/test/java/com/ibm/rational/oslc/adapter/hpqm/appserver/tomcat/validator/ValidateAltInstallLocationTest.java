/*
 * Tests the validator for the web application install location. A non-blank string passes, while a
 * blank string, a missing entry or a non-string value each give an error status. Every case goes
 * through validate, which first confirms that the validator does not skip validation for that map.
 */
package com.ibm.rational.oslc.adapter.hpqm.appserver.tomcat.validator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.junit.Test;

public class ValidateAltInstallLocationTest {

    private static final String KEY = "user.JazzFoundationServer.NoAppServer.WebApps.InstallLocation";

    private final ValidateAltInstallLocation validator = new ValidateAltInstallLocation();

    /**
     * Builds a fresh map on each call. A null location leaves the key out entirely instead of
     * mapping it to null, and that is how the missing-entry case is made.
     */
    private IStatus validate(Object location) {
        Map<String, Object> userData = new HashMap<String, Object>();
        if (location != null) {
            userData.put(KEY, location);
        }
        assertFalse(validator.shouldSkipValidation(userData));
        return validator.validateUserData(userData);
    }

    @Test
    public void acceptsGoodLocationAndRejectsBlankOne() {
        assertTrue(validate("/opt/webapps").isOK());

        IStatus blank = validate("   ");
        assertEquals(IStatus.ERROR, blank.getSeverity());
        assertEquals("No web application location is specified.", blank.getMessage());
    }

    @Test
    public void rejectsMissingOrNonStringLocation() {
        // A missing entry is expected to get the same message as a value of the wrong type.
        assertEquals("The web application location must be a string.", validate(null).getMessage());
        assertEquals(IStatus.ERROR, validate(Integer.valueOf(3)).getSeverity());
    }
}
