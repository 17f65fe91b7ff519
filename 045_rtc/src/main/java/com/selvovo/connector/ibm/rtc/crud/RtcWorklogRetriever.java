/*
 * Reads the timesheet entries of a work item and turns each into a Worklog. retrieveWorklogs does
 * an XML GET keyed by the item's ID and project. It keeps only links of the timesheet link type,
 * and builds one worklog per entry under those links. For each entry a builder is taken from the
 * provider and filled with id, duration, worker, start day and time code. The time code is
 * resolved through the options provider.
 */
package com.selvovo.connector.ibm.rtc.crud;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.schema.WorklogFields;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.types.Duration;
import com.selvovo.artifacts.types.PersonHandleBuilder;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.Worklog;
import com.selvovo.artifacts.types.WorklogBuilder;
import com.selvovo.connector.ibm.rtc.RtcUrl;
import com.selvovo.connector.ibm.rtc.model.RtcLink;
import com.selvovo.connector.ibm.rtc.model.RtcLinkDto;
import com.selvovo.connector.ibm.rtc.model.RtcSoapResponse;
import com.selvovo.connector.ibm.rtc.model.XmlTimeSheeEntry;
import com.selvovo.connector.ibm.rtc.rest.RtcXmlRequestProcessor;
import com.selvovo.connector.ibm.rtc.rest.RtcXmlResponseProcessor;
import com.selvovo.connector.ibm.rtc.schema.RtcFieldTemplates;
import com.selvovo.connector.ibm.rtc.schema.RtcFields;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

class RtcWorklogRetriever {

    /**
     * Only links with this id carry timesheet entries; links of any other type in the response are
     * ignored.
     */
    private static final String TIMESHEET_LINK_ID = "com.ibm.team.workitem.linktype.timeSheetEntry";
    private final RestClient client;
    private final ArtifactService service;
    private final WorklogBuilderProvider worklBuilderProvider;
    private final ArtifactOptionsProvider optionsProvider;

    RtcWorklogRetriever(RestClient client, ArtifactService service,
            WorklogBuilderProvider worklogBuilderProvider,
            ArtifactOptionsProvider optionsProvider) {
        this.client = client;
        this.service = service;
        this.worklBuilderProvider = worklogBuilderProvider;
        this.optionsProvider = optionsProvider;
    }

    List<Worklog> retrieveWorklogs(ArtifactWorkingCopy workingCopy) {
        // The URL uses the ID attribute and the project area id, not ITEM_ID.
        String workItemId = workingCopy.getAttributeChecked(RtcFields.ID);
        String projectId = workingCopy.getAttributeChecked(RtcFields.PROJECT).getId();

        RestClient xmlClient = client.with(new RtcXmlRequestProcessor())
                .with(new RtcXmlResponseProcessor());

        RtcSoapResponse soapResponse = xmlClient.doGet(
                RtcUrl.forWorkItemTimeSheetRetrieval(workItemId, projectId),
                RtcSoapResponse.class);

        // A response without a value gives no links, so the result is an empty list rather than an
        // error.
        List<RtcLink> links = getLinksFromResponse(soapResponse);
        List<Worklog> worklogs = new ArrayList<Worklog>();
        for (RtcLink link : links) {
            if (TIMESHEET_LINK_ID.equals(link.getId())) {
                for (RtcLinkDto linkDto : link.getTimeSheetEntries()) {
                    worklogs.add(createWorklogFromTimeSheetEntry(linkDto.getTimeSheetEntryChecked()));
                }
            }
        }
        return worklogs;
    }

    private List<RtcLink> getLinksFromResponse(RtcSoapResponse soapResponse) {
        if (soapResponse.getValue() != null) {
            // getValue was already tested above; checkNotNull only restates that for the nullness
            // annotations.
            return Preconditions.checkNotNull(soapResponse.getValue()).getLinks();
        } else {
            return Collections.<RtcLink> emptyList();
        }
    }

    private Worklog createWorklogFromTimeSheetEntry(XmlTimeSheeEntry timeSheeEntry) {
        // A builder is taken from the provider for every entry, and its schema supplies the
        // time-code field used to look up the options.
        WorklogBuilder worklogBuilder = worklBuilderProvider.getWorklogBuilder();
        Field<?> timeCodeField = worklogBuilder.getSchema().getFieldChecked(RtcFieldTemplates.TIME_CODE);
        // The entry's time-code id is resolved via getOrCreateById on the options of that field.
        ValueWithLabel timeCode = optionsProvider.getOptions(worklogBuilder, timeCodeField)
                .getOrCreateById(timeSheeEntry.getTimeCodeIdChecked());
        setWorklogAttributes(timeSheeEntry, worklogBuilder, Preconditions.checkNotNull(timeCode));
        return worklogBuilder.create();
    }

    private void setWorklogAttributes(XmlTimeSheeEntry timeSheeEntry,
            WorklogBuilder worklogBuilder,
            ValueWithLabel timeCode) {
        PersonHandleBuilder personHandleBuilder = service.newPersonHandleBuilder();
        // The worker handle carries only the creator's user id.
        personHandleBuilder.setAttribute(PersonFields.ID, timeSheeEntry.getCreatorChecked().getUserId());
        worklogBuilder.setAttribute(WorklogFields.ID, timeSheeEntry.getItemIdChecked());
        // Time spent is read as milliseconds. For example, 5400000 becomes a duration of 1.5
        // hours.
        worklogBuilder.setAttribute(WorklogFields.DURATION,
                Duration.create(timeSheeEntry.getTimeSpentChecked(), TimeUnit.MILLISECONDS));
        worklogBuilder.setAttribute(WorklogFields.WORKER, personHandleBuilder.create());
        worklogBuilder.setAttribute(WorklogFields.START, convertDateTimeToDate(timeSheeEntry));
        worklogBuilder.setAttribute(RtcFieldTemplates.TIME_CODE, timeCode);
    }

    /**
     * Keeps only the calendar day in UTC by zeroing the time of day. For example, an instant at
     * 01:30 in a UTC+2 zone is 23:30 UTC on the previous day, so it becomes midnight UTC of that
     * previous day.
     */
    private Date convertDateTimeToDate(XmlTimeSheeEntry timeSheeEntry) {
        Calendar calander = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        calander.setTime(timeSheeEntry.getStartDate());
        calander.set(Calendar.HOUR_OF_DAY, 0);
        calander.set(Calendar.MINUTE, 0);
        calander.set(Calendar.SECOND, 0);
        calander.set(Calendar.MILLISECOND, 0);
        return calander.getTime();
    }
}
