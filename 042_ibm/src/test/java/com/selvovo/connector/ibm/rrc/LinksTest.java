package com.selvovo.connector.ibm.rrc;

import static org.junit.Assert.assertEquals;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.WebLink;

import java.net.URI;
import java.util.List;

import org.junit.Test;

public class LinksTest {

	@Test
	public void writesAndReadsArtifactLinks() {
		try (Rrc rrc = new Rrc()) {
			ArtifactService service = rrc.service();
			ArtifactHandle login = create(service, "Log in");
			ArtifactHandle audit = create(service, "Audit log-ins");

			Artifact original = service.retrieveArtifact(audit);
			// Both field labels come from the Satisfies side of the Satisfaction link type that
			// Rrc adds to Alpha.
			Field<List<ArtifactLink>> satisfies = field(original, "Satisfies (internal)");
			Field<List<WebLink>> external = field(original, "Satisfies (external)");
			ArtifactWorkingCopy change = original.createWorkingCopy();
			change.setAttribute(satisfies, List.of(ArtifactLink.create(login)));
			change.setAttribute(external, List.of(service.newWebLinkBuilder(change, external)
					.setLocation(URI.create("https://example.org/spec")).setLabel("Spec").create()));
			service.updateArtifact(change.toDelta());
			// One stored link is for the internal target and one is for the web link.
			assertEquals(2, rrc.server.getLinks().size());

			Artifact linked = service.retrieveArtifact(audit);
			assertEquals(1, linked.getAttribute(satisfies).size());
			assertEquals(URI.create("https://example.org/spec"), linked.getAttribute(external).get(0).getLocation());
			assertEquals("Spec", linked.getAttribute(external).get(0).getLabel());
			Artifact target = service.retrieveArtifact(login);
			// The same link shows on the target through the Satisfied By side.
			assertEquals(1, target.getAttribute(field(target, "Satisfied By (internal)")).size());
		}
	}

	private static ArtifactHandle create(ArtifactService service, String title) {
		ArtifactWorkingCopy requirement = service.newArtifactWorkingCopy(Rrc.scope(service, "Requirement"));
		requirement.setAttribute(ArtifactFields.SUMMARY, title);
		return service.createArtifact(requirement.toDelta());
	}

	/**
	 * The cast is unchecked: the caller's type parameter decides the element type, and a wrong one
	 * fails only when the values are used. A missing label fails the test with that label and the
	 * schema's fields in the message.
	 */
	@SuppressWarnings("unchecked")
	private static <T> Field<List<T>> field(Artifact artifact, String label) {
		return (Field<List<T>>) artifact.getSchema().getFields().stream().filter(f -> f.getLabel().equals(label))
				.findFirst().orElseThrow(() -> new AssertionError(label + " in " + artifact.getSchema().getFields()));
	}
}
