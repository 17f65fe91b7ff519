/*
 * Logs work on a new task and reads it back. A time code is added to project Alpha before the
 * service is made. A worklog with a start, a 90-minute duration and that time code is then built
 * from the task's working copy and sent with the update. The checks compare the server's time
 * sheet row with the worklog the connector retrieves.
 */
package com.selvovo.connector.ibm.rtc;

import static org.junit.Assert.assertEquals;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.WorklogFields;
import com.selvovo.artifacts.types.Duration;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.types.Worklog;
import com.selvovo.artifacts.types.WorklogBuilder;
import com.selvovo.connector.ibm.rtc.schema.RtcFieldTemplates;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class WorklogsTest {

	@Test
	public void logsAndReadsWork() {
		try (Rtc rtc = new Rtc("7.0.2")) {
			rtc.server.addTimeCode(rtc.alpha, "tc1", "Coding");
			ArtifactService service = rtc.service();
			ArtifactWorkingCopy task = service.newArtifactWorkingCopy(Rtc.scope(service, "Task"));
			task.setAttribute(ArtifactFields.RICH_TEXT_SUMMARY, RichText.create("Fix login", RtcConstants.MEDIA_TYPE_RTC_BASIC_HTML));
			ArtifactHandle handle = service.createArtifact(task.toDelta());

			ArtifactWorkingCopy change = service.retrieveArtifact(handle).createWorkingCopy();
			// The worklog builder comes from the working copy, and the worklog is stored only when
			// the update below sends the change.
			WorklogBuilder worklog = service.newWorklogBuilder(change);
			worklog.setAttribute(WorklogFields.START, new Date(1_699_920_000_000L));
			worklog.setAttribute(WorklogFields.DURATION, Duration.create(90, TimeUnit.MINUTES));
			// The time code is a connector-specific field, so it is fetched from the worklog's
			// schema and its value is picked by label from the options listed for the worklog.
			worklog.setAttribute(RtcFieldTemplates.TIME_CODE, service.listOptions(worklog,
					worklog.getSchema().getFieldChecked(RtcFieldTemplates.TIME_CODE)).getUniqueValueByLabelChecked("Coding"));
			change.addWorklog(worklog.create());
			service.updateArtifact(change.toDelta());
			// The third column of the time sheet row is the duration in milliseconds: 90 minutes ×
			// 60,000 ms = 5,400,000.
			assertEquals("5400000", rtc.server.getWorkItem(1).timeSheet.get(0)[2]);

			List<Worklog> worklogs = service.retrieveArtifact(handle).getWorklogs();
			assertEquals(1, worklogs.size());
			assertEquals(Duration.create(90, TimeUnit.MINUTES), worklogs.get(0).getAttribute(WorklogFields.DURATION));
			// The server row was added with id tc1, but the connector must report the label
			// Coding.
			assertEquals("Coding", worklogs.get(0).getAttribute(RtcFieldTemplates.TIME_CODE).getLabel());
		}
	}
}
