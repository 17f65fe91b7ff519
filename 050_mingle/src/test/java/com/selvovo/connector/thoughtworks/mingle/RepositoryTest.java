/*
 * Checks that repository validation passes with the right password and reports an error with a
 * wrong one. Then, against a server reporting version latest, it checks that a murmur mentioning
 * the card does not appear among the card's comments.
 */
package com.selvovo.connector.thoughtworks.mingle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.validation.ValidationStatus;

import java.util.List;

import org.junit.Test;

public class RepositoryTest {

	@Test
	public void validatesRepositoryAndReadsItsState() {
		try (Mingle mingle = new Mingle(25)) {
			ValidationStatus status = mingle.connector.getRepositoryService(mingle.repository("mona", "secret")).validate();
			assertFalse(status.toString(), status.isError());
			// With the same user and a wrong password, validate returns an error status instead of
			// throwing.
			assertTrue(mingle.connector.getRepositoryService(mingle.repository("mona", "wrong")).validate().isError());
		}
		// the version the state holds decides whether murmurs are read with the comments
		try (Mingle mingle = new Mingle("latest", 25)) {
			ArtifactService service = mingle.service();
			ArtifactHandle handle = Mingle.story(service, "quiet", "New");
			mingle.server.murmur("alpha", "hubot", "what about #1?");
			assertEquals(List.of(), service.retrieveArtifact(handle).getComments());
		}
	}
}
