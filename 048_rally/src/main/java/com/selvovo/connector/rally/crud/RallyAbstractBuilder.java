/*
 * Turns one entity's attribute values into strings keyed by Rally field names, ready for a POST
 * body. Subclasses implement build() and call addFieldValueToMap for each field they send, and
 * every value passes through getValue. getValue picks a conversion from the runtime type of the
 * attribute: labelled values become URIs or ids, people and link targets become references, dates
 * are formatted and durations converted. A missing value falls back to a per-field default.
 * Planned start and end dates make two REST GETs, for the workspace and then its configuration, to
 * find the workspace time zone before the date is shifted.
 */
package com.selvovo.connector.rally.crud;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.Volatility;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.Duration;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.rally.RallyConstants;
import com.selvovo.connector.rally.RallyUrlBuilder;
import com.selvovo.connector.rally.convert.RallyUriConverter;
import com.selvovo.connector.rally.convert.values.RallyDurationConverter;
import com.selvovo.connector.rally.model.WorkspaceConfigurationQueryResponse;
import com.selvovo.connector.rally.model.WorkspaceQueryResponse;
import com.selvovo.connector.rally.model.WorkspaceResult;
import com.selvovo.connector.rally.schema.RallyFieldAliases;
import com.selvovo.connector.rally.schema.RallyFieldTemplates;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Base class for building a field map suitable for sending via POST to Rally.
 */
public abstract class RallyAbstractBuilder {
    /**
     * Used only to fetch the workspace and its configuration when a planned date is converted.
     */
    private final RestClient client;
    private final ArtifactRepository repository;
    private final Entity entity;

    public RallyAbstractBuilder(RestClient client, ArtifactRepository repository, Entity entity) {
        this.client = client;
        // Repository and entity are checked here, so a null fails at construction instead of
        // during build().
        this.repository = Preconditions.checkNotNull(repository);
        this.entity = Preconditions.checkNotNull(entity);

    }

    public abstract Map<String, Object> build();

    protected Entity getEntity() {
        return entity;
    }

    /**
     * The template is resolved against the entity's own schema, so the map key and the value come
     * from that schema's field.
     */
    protected void addFieldValueToMap(Map<String, Object> fieldMap, FieldTemplate<?> template) {
        // assume no customization
        Field<?> field = getEntity().getSchema().getFieldChecked(template);
        addFieldValueToMap(fieldMap, field);
    }

    protected void addFieldValueToMap(Map<String, Object> fieldMap, Field<?> field) {
        String value = getValue(field);
        // The key is the field identity passed through RallyFieldAliases. A null value is still
        // stored under its key when the map accepts nulls, as the HashMaps built by the subclasses
        // do.
        fieldMap.put(RallyFieldAliases.getPossibleAlias(field.getIdentity()), value);
    }

    /**
     * Gets the value of the field for export back to rally.
     * 
     * @return A {@link @Nullable String}
     */
    @Nullable
    protected String getValue(Field<?> field) {
        // An absent attribute goes to nullToStringHandling, which may return "None", "", a minimum
        // value or null.
        Object value = getEntity().getAttribute(field);
        if (value == null) {
            return nullToStringHandling(field);
        }

        if (value instanceof ValueWithLabel) {
            // With a converter for the field the id is sent as a URI; without one the raw id
            // string is sent.
            RallyUriConverter converter = RallyUriConverter.forValueWithLabelConversion(repository, field);
            if (converter != null) {
                // convert the id to a uri
                return converter.toUri((ValueWithLabel) value);
            } else {
                return ((ValueWithLabel) value).getId();
            }
        } else if (value instanceof PersonHandle) {
            return convertPersonValue((PersonHandle) value);
        } else if (value instanceof Revision) {
            // The revision value is cast to Long, so a revision holding any other type throws
            // ClassCastException.
            return Long.toString((Long) ((Revision) value).getValue());
        } else if (value instanceof RichText) {
            return ((RichText) value).getContent();
        } else if (value instanceof ArtifactLink) {
            return convertArtifactHandleValue(((ArtifactLink) value).getTarget());
        } else if (value instanceof Date) {
            // Only PlannedStartDate and PlannedEndDate take the workspace time zone path; other
            // dates are formatted directly with the same pattern.
            if (isFeaturePlannedDate(field)) {
                return convertFeaturePlannedDateValue(field, (Date) value, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            } else {
                return convertDateValue((Date) value, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            }
        } else if (value instanceof Duration) {
            return convertDurationValue((Duration) value);
        }

        // Any other type, such as String, Long or Boolean, is sent as its toString() text.
        return value.toString();
    }

    protected String convertPersonValue(PersonHandle personHandle) {
        return RallyUrlBuilder.forUser(personHandle).toReference(repository);
    }

    protected String convertDateValue(Date date, String dateFormat) {
        // The 'Z' in the callers' pattern is quoted literal text, so the instant's zone depends on
        // the formatter that RallyConstants creates.
        return RallyConstants.createDateTimeFormat(dateFormat).format(date);
    }

    private String convertFeaturePlannedDateValue(Field<?> field, Date plannedDate, String dateFormat) {
        ValueWithLabel workspace = (ValueWithLabel) getEntity().getAttributeChecked(
                getEntity().getSchema().getFieldChecked(RallyFieldTemplates.WORKSPACE));
        TimeZone workspaceTimeZone = fetchTimeZone(workspace.getId());

        // Determine the workspace timezone offset from UTC in whole hours, including DST
        Calendar workspaceCalendar = Calendar.getInstance(workspaceTimeZone);
        // The offset is taken from the current instant, not the planned date. For example, UTC-5
        // without DST gives ZONE_OFFSET -18,000,000 ms; negated and divided by 3,600,000 this is
        // +5 hours. Integer division truncates: UTC+5:30 gives -19,800,000 / 3,600,000 = -5.
        int hourDifference = -(workspaceCalendar.get(Calendar.ZONE_OFFSET) + workspaceCalendar.get(Calendar.DST_OFFSET))
                / (1000 * 60 * 60);

        // Offset UTC by this difference
        Calendar offsetCalendar = Calendar.getInstance();
        // Working in UTC keeps the hour addition free of DST jumps in the JVM default zone.
        offsetCalendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        offsetCalendar.setTime(plannedDate);
        offsetCalendar.add(Calendar.HOUR_OF_DAY, hourDifference);

        if (field.getIdentity().equals("PlannedEndDate")) {
            // For example, 00:00 UTC in a UTC-5 workspace becomes 05:00, and then 04:59:59.000 for
            // an end date.
            offsetCalendar.add(Calendar.SECOND, -1);
        }
        return RallyConstants.createDateTimeFormat(dateFormat).format(offsetCalendar.getTime());
    }

    private TimeZone fetchTimeZone(String workspaceObjectId) {
        // Fetch workspace to determine the configuration
        WorkspaceQueryResponse workspaceResponse = client.doGet(
                RallyUrlBuilder.forWorkspace(workspaceObjectId).toUrl(), WorkspaceQueryResponse.class);
        // The workspace reference URI is turned into the configuration object id for the second
        // request.
        WorkspaceResult workspaceResult = workspaceResponse.getQueryResult().getResult();

        // Fetch workspace configuration to determine timezone
        String workspaceConfigurationObjectId = RallyUriConverter.forWorkspaceConfiguration(repository).toId(
                workspaceResult.getReferenceUri());
        WorkspaceConfigurationQueryResponse response = client.doGet(
                RallyUrlBuilder.forWorkspaceConfiguration(workspaceConfigurationObjectId).toUrl(),
                WorkspaceConfigurationQueryResponse.class);
        String timeZone = response.getQueryResults();
        // TimeZone.getTimeZone returns GMT for an unrecognised id, so a bad configuration value
        // yields a zero offset rather than an error.
        return TimeZone.getTimeZone(timeZone);
    }

    protected String convertArtifactHandleValue(ArtifactHandle handle) {
        return RallyUrlBuilder.forTypedHandle(handle).toReference(repository);
    }

    protected String convertDurationValue(Duration duration) {
        return new RallyDurationConverter().convertToString(duration);
    }

    @Nullable
    private String nullToStringHandling(Field<?> field) {
        // The checks run in this order: the six labelled "None" fields, then Boolean fields, then
        // WSJFScore, then defaulted longs. Any other null field returns null.
        if (specialNoneForNullFieldHandling(field)) {
            return "None";
        } else if (field.getType() == Boolean.class) {
            return "";
        } else if (field.getIdentity().equals("WSJFScore")) {
            return "";
        } else if (isLongWithDefaultValue(field)) {
            return baseNumberForNullHandling(field);
        }
        return null;
    }

    private boolean specialNoneForNullFieldHandling(Field<?> field) {
        // The type is checked first, so a field with one of these names but another type is not
        // sent as "None".
        if (field.getType() != ValueWithLabel.class) {
            return false;
        }
        String fieldId = field.getIdentity();
        if (!(fieldId.equals("Priority") || fieldId.equals("Environment") || fieldId.equals("Severity")
                || fieldId.equals("Resolution") || fieldId.equals("InvestmentCategory") || fieldId.equals("Risk"))) {
            return false;
        }
        return true;
    }

    private boolean isLongWithDefaultValue(Field<?> field) {
        // Both conditions are required: a Long type and VOLATILE_WHEN_EMPTY volatility.
        if (field.getType() == Long.class && field.getVolatility().equals(Volatility.VOLATILE_WHEN_EMPTY)) {
            return true;
        }
        return false;
    }

    private boolean isFeaturePlannedDate(Field<?> field) {
        if (!field.getIdentity().equals("PlannedEndDate") && !field.getIdentity().equals("PlannedStartDate")) {
            return false;
        }
        return true;
    }

    private String baseNumberForNullHandling(Field<?> field) {
        // if min value is specified use that, else return ""
        long minValue = field.getConstraints().getNumberMinValue().longValue();
        // A minimum of 1 gives "1", while 0 or a negative minimum gives "". longValue() truncates
        // a fractional minimum, so 2.7 gives "2".
        return (minValue > 0) ? Long.toString(minValue) : "";
    }
}
