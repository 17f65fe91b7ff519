/*
 * Checks task data before it is sent to the repository. Validation requires a project id, rejects
 * a reporter or creation date on new tasks, and then checks each attribute's value according to
 * its metadata type. Any failure is thrown as a CoreException carrying a RepositoryStatus tagged
 * with the repository URL; most invalid-value paths first log a status containing the raw value
 * and attribute id, while the thrown message names only the attribute label. The two-argument
 * validate checks every attribute that has a value, while the three-argument form limits the
 * checks to the ids in the given map.
 */
package com.selvovo.internal.serena.sbm.core.client.soap;

import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.serena.sbm.core.client.SbmTaskAttribute;
import com.selvovo.internal.serena.sbm.core.client.configuration.SbmRepositoryConfiguration;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.mylyn.tasks.core.RepositoryStatus;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.osgi.util.NLS;

public class SbmTaskDataValidator {

    /**
     * Used only to supply the repository URL for every status built here.
     */
    private final TaskRepository repository;

    public SbmTaskDataValidator(TaskRepository repository) {
        this.repository = repository;
    }

    public void validate(TaskData taskData, SbmRepositoryConfiguration config) throws CoreException {
        // An empty map makes needsValidation accept every attribute that has a value.
        validate(taskData, new HashMap<String, TaskAttribute>(), config);
    }

    private boolean needsValidation(TaskAttribute taskAttribute, Map<String, TaskAttribute> oldAttributesById) {
        // Attributes without a value are never checked; a non-empty map restricts checks to its
        // keys, and its values are not used.
        return taskAttribute.hasValue() && (oldAttributesById.isEmpty() || oldAttributesById.containsKey(taskAttribute.getId()));
    }

    public void validate(TaskData taskData, Map<String, TaskAttribute> oldAttributesById,
            SbmRepositoryConfiguration config) throws CoreException {
        // The PRODUCT attribute must exist on the root, since getValue is called on the lookup
        // result directly.
        String projectId = taskData.getRoot().getAttribute(TaskAttribute.PRODUCT).getValue();
        if (StringUtils.isEmpty(projectId)) {
            throw new CoreException(getValidationStatus(Messages.SbmSoapClient_Missing_project_id));
        }

        // A new task must not carry a reporter or creation date; the check fails with status code
        // 1 instead of the usual 7.
        if (taskData.isNew()) {
            validateHasNoValue(taskData, TaskAttribute.USER_REPORTER);
            validateHasNoValue(taskData, TaskAttribute.DATE_CREATION);
        }

        for (TaskAttribute taskAttribute : taskData.getRoot().getAttributes().values()) {
            if (!needsValidation(taskAttribute, oldAttributesById)) {
                continue;
            }
            String attrType = taskAttribute.getMetaData().getType();
            // Dispatches on the metadata type; an attribute with any type not listed here passes
            // without any check.
            if (TaskAttribute.TYPE_DATETIME.equals(attrType) || TaskAttribute.TYPE_DATE.equals(attrType)) {
                validateTimestamp(taskAttribute);
            } else if ("timeSpan".equals(attrType)) {
                validateElapsedTimeValue(taskAttribute);
            } else if (SbmTaskAttribute.TYPE_TIME.equals(attrType)) {
                // this is actually a time of day, not a date.
                validateTimeOfDayValue(taskAttribute);
            } else if (SbmTaskAttribute.TYPE_PRECISION.equals(attrType) || "double".equals(attrType)) {
                validateNumericValue(taskAttribute);
            } else if (TaskAttribute.TYPE_INTEGER.equals(attrType) || SbmTaskAttribute.TYPE_SUMMATION.equals(attrType)) {
                validateIntegerValue(taskAttribute);
            } else if (TaskAttribute.TYPE_PERSON.equals(attrType)) {
                validateUserValue(taskAttribute, config);
            }
        }
    }

    private void validateHasNoValue(TaskData taskData, String key) throws CoreException {
        // The key is resolved through getMappedAttribute, and a missing attribute counts as having
        // no value.
        TaskAttribute taskAttribute = taskData.getRoot().getMappedAttribute(key);
        if (taskAttribute != null && taskAttribute.hasValue()) {
            throw new CoreException(getValidationStatus(
                    NLS.bind(Messages.SbmSoapClient_Create_value_provided, key),
                    1));
        }
    }

    private void validateIntegerValue(TaskAttribute taskAttribute) throws CoreException {
        String value = taskAttribute.getValue();
        if (!StringUtils.isEmpty(value)) {
            try {
                // Only the int range is accepted, so "2147483648" and " 5" both fail; unlike the
                // other checks, this path does not log the raw value.
                Integer.parseInt(value);
            } catch (NumberFormatException e) {
                throw new CoreException(getValidationStatus(NLS.bind(
                        Messages.SbmSoapClient_Invalid_integer, value,
                        taskAttribute.getMetaData().getLabel())));
            }
        }
    }

    private void validateTimeOfDayValue(TaskAttribute taskAttribute) throws CoreException {
        // These two checks run first, so by the time parseLong runs below, the value is an
        // optionally signed digit string that is not negative.
        validateTimestamp(taskAttribute);
        validateNotNegative(taskAttribute);

        String value = taskAttribute.getValue();
        if (!StringUtils.isEmpty(value)) {
            // The value is seconds since midnight, so 86399 (23:59:59) is the largest accepted
            // value and 86400 is reported as too large.
            long longVal = Long.parseLong(value);
            // seconds in a day
            if (longVal >= 86400L) {
                TasktopStatusHandler.log(getValidationStatus(NLS.bind(
                        Messages.SbmSoapClient_Invalid_value_with_raw_value, value, taskAttribute.getId())));
                throw new CoreException(getValidationStatus(NLS.bind(Messages.SbmSoopClient_Value_too_large,
                        taskAttribute.getMetaData().getLabel())));
            }
        }
    }

    private void validateElapsedTimeValue(TaskAttribute taskAttribute) throws CoreException {
        // A signed value passes validateTimestamp, so a value such as "-30" gets through there and
        // is rejected by the non-negative check.
        validateTimestamp(taskAttribute);
        validateNotNegative(taskAttribute);
    }

    private void validateNotNegative(TaskAttribute taskAttribute) throws CoreException {
        String value = taskAttribute.getValue();
        if (!StringUtils.isEmpty(value)) {
            // A digit string beyond the long range passes the earlier timestamp check and then
            // makes parseLong throw NumberFormatException, not CoreException.
            long longVal = Long.parseLong(value);
            if (longVal < 0) {
                logInvalidValueAndThrowAsCoreException(taskAttribute, value);
            }
        }
    }

    private void validateTimestamp(TaskAttribute taskAttribute) throws CoreException {
        String value = taskAttribute.getValue();
        // valid "date" values include both null and empty string
        if (!StringUtils.isEmpty(value)) {
            // allow values with preceding + or -, so long as the remaining portion is all digits
            if (!NumberUtils.isDigits(value) && !isSignedDigits(value)) {
                logInvalidValueAndThrowAsCoreException(taskAttribute, value);
            }
        }
    }

    private void validateNumericValue(TaskAttribute taskAttribute) throws CoreException {
        String value = taskAttribute.getValue();
        if (!StringUtils.isEmpty(value)) {
            if (!NumberUtils.isNumber(value)) {
                logInvalidValueAndThrowAsCoreException(taskAttribute, value);
            }
        }
    }

    private void validateUserValue(TaskAttribute taskAttribute, SbmRepositoryConfiguration config) throws CoreException {
        String value = taskAttribute.getValue();
        if (!StringUtils.isEmpty(value)) {
            // The login id is matched case-insensitively against the loaded users only; with no
            // users loaded, every non-empty person value is rejected.
            if (config.getUserByLoginId(value) == null) {
                logInvalidValueAndThrowAsCoreException(taskAttribute, value);
            }
        }
    }

    private void logInvalidValueAndThrowAsCoreException(TaskAttribute taskAttribute, String value)
            throws CoreException {
        // The logged status includes the raw value and attribute id, while the thrown one shows
        // only the label to the user.
        TasktopStatusHandler.log(getValidationStatus(NLS.bind(Messages.SbmSoapClient_Invalid_value_with_raw_value,
                value, taskAttribute.getId())));
        throw new CoreException(getValidationStatus(NLS.bind(Messages.SbmSoapClient_Invalid_value,
                taskAttribute.getMetaData().getLabel())));
    }

    private boolean isSignedDigits(String value) {
        if (StringUtils.isEmpty(value)) {
            return false;
        }

        // Exactly one leading sign is allowed: "+" or "-" alone is rejected, and "+-1" fails
        // because "-1" is not all digits.
        if (!(value.startsWith("-") || value.startsWith("+")) || value.length() <= 1) { //$NON-NLS-1$ //$NON-NLS-2$
            return false;
        }

        return NumberUtils.isDigits(value.substring(1));
    }

    private RepositoryStatus getValidationStatus(String message) {
        // Code 7 is the default for validation failures; only validateHasNoValue passes a
        // different code, 1.
        return getValidationStatus(message, 7);
    }

    private RepositoryStatus getValidationStatus(String message, int code) {
        // Every status uses ERROR severity and the same plugin id string, with the repository URL
        // attached.
        return new RepositoryStatus(repository.getRepositoryUrl(), IStatus.ERROR,
                "com.selvovo.serena.sbm.core", code, message);
    }
}
