package com.selvovo.connector.ibm.rtc;

import static org.junit.Assert.assertEquals;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.exceptions.PersonNotFoundException;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Options;
import com.selvovo.artifacts.types.Person;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.connector.ibm.rtc.schema.RtcPersonSchema;

import org.junit.Test;

public class PersonsAndOptionsTest {

	@Test
	public void retrievesPersons() {
		try (Rtc rtc = new Rtc("7.0.2")) {
			ArtifactService service = rtc.service();
			Person mona = service.retrievePerson(service.newPersonHandleBuilder().id("mona").create());
			assertEquals("Mona Lisa", mona.getAttribute(RtcPersonSchema.USER_DISPLAY_NAME));
			assertEquals("_umona", mona.getAttribute(RtcPersonSchema.USER_ITEM_ID));
			PersonHandle nobody = service.newPersonHandleBuilder().id("nobody").create();
			try {
				service.retrievePerson(nobody);
				throw new AssertionError("found nobody");
			} catch (PersonNotFoundException expected) {
				// no contributor matches
			}
		}
	}

	@Test
	public void listsProjectOptions() {
		try (Rtc rtc = new Rtc("7.0.2")) {
			ArtifactService service = rtc.service();
			ArtifactSchemaScope scope = service.getArtifactSchemaScope();
			Options projects = service.listOptions(scope, scope.getSchema().getFieldChecked(ArtifactFields.PROJECT));
			assertEquals("Beta", projects.getUniqueValueByLabelChecked("Beta").getLabel());
			assertEquals(2, projects.size());
		}
	}
}
