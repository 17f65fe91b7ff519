package com.selvovo.internal.sync.validation.ui.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selvovo.harness.PlatformRunner;
import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.validation.ui.SyncConfigurationValidationJob;
import com.selvovo.testsupport.MylynTasksHost;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.Job;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osgi.framework.Bundle;

/**
 * The validation of the sync project: at the program's start (its bundle started with the program, the project read
 * again from disk, its person mappings once the sync core has started) and when the project builds; the problems of
 * the sync model and of a person-mapping file are problem markers; other files get none.
 */
@RunWith(PlatformRunner.class)
public class SyncConfigurationValidationTest {

	private static final String PROBLEM = "com.selvovo.sync.internal.validation.problem";

	private static IFile write(IProject project, String name, String content) throws Exception {
		IFile file = project.getFile(name);
		file.create(new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)), true, null);
		return file;
	}

	private static void joinValidation() throws Exception {
		for (Job started : Job.getJobManager().find(null)) {
			if (started instanceof SyncConfigurationValidationJob) {
				started.join();
				assertTrue(started.getResult().isOK());
			}
		}
		Job.getJobManager().wakeUp(ResourcesPlugin.FAMILY_AUTO_BUILD);
		Job.getJobManager().join(ResourcesPlugin.FAMILY_AUTO_BUILD, null);
	}

	private static void assertProblems(IFile file) throws Exception {
		IMarker[] markers = file.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_ZERO);
		assertTrue(file.getName(), markers.length > 0);
		assertEquals(PROBLEM, markers[0].getType());
		assertEquals(IMarker.SEVERITY_ERROR, markers[0].getAttribute(IMarker.SEVERITY, -1));
	}

	@Test
	public void validateSyncProjectAtStartAndOnBuild() throws Exception {
		// started with the program (this package is left out of its lazy activation, and nothing else loads it)
		Bundle bundle = Platform.getBundle("com.selvovo.sync.validation.ui");
		assertEquals(Bundle.ACTIVE, bundle.getState());
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("tasktop");
		if (project.exists()) {
			project.delete(true, true, null);
		}
		project.create(null);
		project.open(null);
		// with WST's validation builder, as the studio's plug-in sets the project up at start
		IProjectDescription description = project.getDescription();
		ICommand builder = description.newCommand();
		builder.setBuilderName("org.eclipse.wst.validation.validationbuilder");
		description.setBuildSpec(new ICommand[] { builder });
		project.setDescription(description, null);
		// a person mapping whose field mapping names a repository it lacks, written while the program was closed
		Files.writeString(project.getLocation().append("people.xml").toFile().toPath(), """
				<person-mappings xmlns="http://selvovo.com/xml/ns/sync/person-mapping-model">
				  <repository url="local"/><repository url="http://other.example"/>
				  <field-person-mapping><repository url="local" mapping-field-id="email"/>
				    <repository url="http://gone.example" mapping-field-id="email"/></field-person-mapping>
				</person-mappings>""");
		// the program's start: its validation waits for the sync core, which starts a moment later, once the Tasks UI
		// is handed to the commons core, as the studio's plug-ins do
		bundle.stop();
		bundle.start();
		Job validation = null;
		for (Job started : Job.getJobManager().find(null)) {
			if (started instanceof SyncConfigurationValidationJob) {
				validation = started;
			}
		}
		validation.join(2000, null);
		MylynTasksHost.install();
		SyncCore.setInitialized();
		validation.join();
		assertTrue(validation.getResult().toString(), validation.getResult().isOK());
		joinValidation();
		IFile people = project.getFile("people.xml");
		assertProblems(people);
		assertEquals("unknown repository http://gone.example",
				people.findMarkers(PROBLEM, true, IResource.DEPTH_ZERO)[0].getAttribute(IMarker.MESSAGE));

		// the sync model the core's start wrote (its sample), broken in the studio
		IFile model = project.getFile("synchronizer.xml");
		model.setContents(new ByteArrayInputStream(
				"<sync-model xmlns=\"http://selvovo.com/xml/ns/sync/model\" version=\"4.3.1\">\n<no-such-element/>\n</sync-model>"
						.getBytes(StandardCharsets.UTF_8)), true, false, null);
		IFile other = write(project, "other.xml", "<other/>");

		// the workspace's build runs the validator on the files it changes
		joinValidation();
		assertProblems(model);
		assertEquals(0, other.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_ZERO).length);

		// while the program is closed, the sync model is mended (a new one, as a fresh workspace gets) and the person
		// mapping broken, on disk alone
		try (InputStream sample = SyncCore.class.getResourceAsStream("/sample-data/synchronizer.xml")) {
			Files.copy(sample, model.getLocation().toFile().toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		Files.writeString(project.getLocation().append("people.xml").toFile().toPath(),
				"<person-mappings xmlns=\"http://selvovo.com/xml/ns/sync/person-mapping-model\">\n<no-such-element/>\n</person-mappings>");
		// the program's next start starts the bundle again; its validation reads the project as it is on disk
		bundle.stop();
		bundle.start();
		joinValidation();
		assertEquals(0, model.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_ZERO).length);
		assertProblems(project.getFile("people.xml"));

		// the sync core's own validation (as when a repository changes) builds the project, with no build of the
		// workspace's own to run the validator
		IWorkspaceDescription workspace = ResourcesPlugin.getWorkspace().getDescription();
		workspace.setAutoBuilding(false);
		ResourcesPlugin.getWorkspace().setDescription(workspace);
		try {
			model.setContents(new ByteArrayInputStream(
					"<sync-model xmlns=\"http://selvovo.com/xml/ns/sync/model\" version=\"4.3.1\">\n<no-such-element/>\n</sync-model>"
							.getBytes(StandardCharsets.UTF_8)), true, false, null);
			SyncCore.validateSynchronizerFile();
			for (Job started : Job.getJobManager().find(null)) {
				if ("Validating synchronizer.xml".equals(started.getName())) {
					started.join();
				}
			}
			assertProblems(model);
		} finally {
			workspace.setAutoBuilding(true);
			ResourcesPlugin.getWorkspace().setDescription(workspace);
		}
	}
}
