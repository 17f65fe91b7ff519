/*
 * Walks a PPM asset through create, retrieve, rename and an Approve transition. Fields are found
 * by name through Ppm.field, and Ppm.pickFirstOption is applied to the progress field before
 * creation. After the transition, the status is checked by id rather than label.
 */
package com.selvovo.connector.ca.ppm;

import static org.junit.Assert.assertEquals;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.types.Transition;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields;
import com.selvovo.connector.ca.ppm.schema.CaPpmAsset;

import org.junit.Test;

public class AssetsTest {

	@Test
	public void createsRetrievesUpdatesAndTransitionsAsset() {
		try (Ppm ppm = new Ppm()) {
			ArtifactService service = ppm.service();
			ArtifactSchemaScope scope = service.getArtifactSchemaScope();
			// The type must be set on the scope before the working copy is made, so the copy
			// carries the asset schema and its named fields.
			scope.setAttribute(ArtifactFields.TYPE, CaPpmAsset.ASSET_TYPE);
			ArtifactWorkingCopy asset = service.newArtifactWorkingCopy(scope);
			asset.setAttribute(Ppm.<String> field(asset, "asset_id"), "AS1");
			asset.setAttribute(Ppm.<String> field(asset, "name"), "Build server");
			Ppm.pickFirstOption(service, asset, CaPpmArtifactFields.PROGRESS);
			ArtifactHandle handle = service.createArtifact(asset.toDelta());

			ArtifactWorkingCopy change = service.retrieveArtifact(handle).createWorkingCopy();
			// Fields are looked up again on each new working copy or artifact, not reused from the
			// first copy.
			assertEquals("Build server", change.getAttribute(Ppm.<String> field(change, "name")));
			change.setAttribute(Ppm.<String> field(change, "name"), "Build farm");
			service.updateArtifact(change.toDelta());
			Artifact updated = service.retrieveArtifact(handle);
			assertEquals("Build farm", updated.getAttribute(Ppm.<String> field(updated, "name")));

			// The transition is chosen by label. get() throws NoSuchElementException if no Approve
			// transition is offered.
			Transition approve = service.listTransitions(updated).stream().filter(t -> t.getLabel().equals("Approve"))
					.findFirst().get();
			service.performTransition(handle, approve.copy().toDelta());
			assertEquals("1", service.retrieveArtifact(handle).getAttribute(ArtifactFields.STATUS).getId());
		}
	}
}
