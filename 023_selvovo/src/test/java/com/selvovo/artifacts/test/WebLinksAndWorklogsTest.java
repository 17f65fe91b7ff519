/*
 * Checks that a web link and a worklog added to a working copy of an existing artifact are both
 * stored by one update and read back on retrieval. The link is set by replacing the whole list
 * attribute, while the worklog is added through its own method. Both builders take the working
 * copy they belong to.
 */
package com.selvovo.artifacts.test;

import static org.junit.Assert.assertEquals;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.types.Duration;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.artifacts.types.Worklog;

import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class WebLinksAndWorklogsTest {

	@Test
	public void addsWebLinkAndWorklogThroughUpdate() {
		ArtifactService service = Memory.artifactService();
		ArtifactWorkingCopy copy = service.newArtifactWorkingCopy(service.getArtifactSchemaScope());
		copy.setAttribute(ArtifactFields.SUMMARY, "linked");
		ArtifactHandle handle = service.createArtifact(copy.toDelta());

		ArtifactWorkingCopy change = service.retrieveArtifact(handle).createWorkingCopy();
		// The existing links are copied into a new list and the new link is appended. The whole
		// list is then set back on the attribute.
		List<WebLink> links = new ArrayList<>(change.getAttributeChecked(MemoryConnector.ArtifactSchema.WEB_LINKS));
		links.add(service.newWebLinkBuilder(change, MemoryConnector.ArtifactSchema.WEB_LINKS)
				.setAttribute(MemoryConnector.WebLinkSchema.LOCATION, URI.create("http://localhost/doc")).create());
		change.setAttribute(MemoryConnector.ArtifactSchema.WEB_LINKS, links);
		// A worklog of one hour, starting at epoch time zero.
		Duration hour = Duration.create(1, TimeUnit.HOURS);
		change.addWorklog(service.newWorklogBuilder(change).setAttribute(MemoryConnector.WorklogSchema.DURATION, hour)
				.setAttribute(MemoryConnector.WorklogSchema.START, new Date(0)).create());
		// A single delta carries both the new link and the new worklog.
		service.updateArtifact(change.toDelta());

		Artifact artifact = service.retrieveArtifact(handle);
		List<WebLink> stored = artifact.getAttributeChecked(MemoryConnector.ArtifactSchema.WEB_LINKS);
		// The new link and worklog are expected at index 0 of their lists.
		assertEquals(URI.create("http://localhost/doc"), stored.get(0).getLocation());
		List<Worklog> worklogs = artifact.getWorklogs();
		assertEquals(hour, worklogs.get(0).getAttribute(MemoryConnector.WorklogSchema.DURATION));
	}
}
