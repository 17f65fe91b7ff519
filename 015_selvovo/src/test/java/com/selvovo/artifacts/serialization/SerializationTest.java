/*
 * Round-trips an artifact, its handle and its schema through the JSON serializers of the in-memory
 * connector. A helper creates an artifact with a summary, adds a plain-text comment through an
 * update and retrieves it, so the serialised form carries fields, a comment and a handle. The
 * tests then compare the read-back objects value by value.
 */
package com.selvovo.artifacts.serialization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.registry.ConnectorRegistry;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.CommentFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.test.MemoryConnector;
import com.selvovo.artifacts.types.CommentBuilder;
import com.selvovo.artifacts.types.RichText;

import java.net.URI;

import org.junit.Test;

public class SerializationTest {

	private final ArtifactConnector connector = ConnectorRegistry.newRegistry().getConnector(MemoryConnector.KIND);

	/**
	 * The service is bound to a repository on the in-memory connector, and every artifact here is
	 * created through it.
	 */
	private final ArtifactService service = connector.getArtifactService(ArtifactRepository.builder(connector)
			.setAttribute(MemoryConnector.RepositorySchema.LOCATION, URI.create("http://localhost/memory"))
			.setAttribute(MemoryConnector.RepositorySchema.USERNAME, "tester").create());

	private Artifact commentedArtifact() {
		ArtifactWorkingCopy copy = service.newArtifactWorkingCopy(service.getArtifactSchemaScope());
		copy.setAttribute(ArtifactFields.SUMMARY, "serialized");
		// createArtifact returns only a handle, so the artifact is retrieved before it can be
		// changed.
		ArtifactHandle handle = service.createArtifact(copy.toDelta());
		// The comment is added to a working copy of the stored artifact and saved as a delta
		// through updateArtifact.
		ArtifactWorkingCopy change = service.retrieveArtifact(handle).createWorkingCopy();
		CommentBuilder comment = service.newCommentBuilder(change);
		comment.setContent(RichText.createTextPlain("a comment"));
		change.addComment(comment.create());
		service.updateArtifact(change.toDelta());
		// The artifact is retrieved again so the returned object reflects the update.
		return service.retrieveArtifact(handle);
	}

	@Test
	public void serializeArtifactWithFieldsCommentsAndHandle() {
		Artifact artifact = commentedArtifact();
		String json = ArtifactSerializer.instance(connector).serialize(artifact);
		// The JSON must carry both the comment text and the summary.
		assertTrue(json, json.contains("a comment") && json.contains("serialized"));

		Artifact read = ArtifactSerializer.instance(connector).deserialize(json);
		// an artifact is equal by identity only: its values are compared
		assertEquals(artifact.getSchema(), read.getSchema());
		// Each schema field is compared separately, with the field identity as the failure
		// message.
		for (Field<?> field : artifact.getSchema().getFields()) {
			assertEquals(field.getIdentity(), artifact.getAttribute(field), read.getAttribute(field));
		}
		assertEquals(artifact.toHandle(), read.toHandle());
		// The first comment's plain-text content must survive the round trip.
		assertEquals("a comment", read.getComments().get(0).getAttributeChecked(CommentFields.CONTENT).getContent());
		ArtifactHandleSerializer handles = ArtifactHandleSerializer.instance(connector);
		// A handle serialised on its own must read back equal to the original.
		assertEquals(artifact.toHandle(), handles.deserialize(handles.serialize(artifact.toHandle())));
	}

	@Test
	public void serializeSchema() {
		Schema schema = commentedArtifact().getSchema();
		Schema read = SchemaSerializer.instance().deserialize(SchemaSerializer.instance().serialize(schema));
		assertEquals(schema, read);
		// The field count is compared as well as schema equality.
		assertEquals(schema.getFields().size(), read.getFields().size());
	}
}
