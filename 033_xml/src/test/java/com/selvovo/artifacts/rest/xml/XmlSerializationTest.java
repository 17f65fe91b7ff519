/*
 * Round-trips a requirement through RequirementsServer, with the XML serializer and deserializer
 * set on a probe operation's RestClient. It checks the id the server assigned, a title with
 * characters XML must escape or encode, and a repeated tag element.
 */
package com.selvovo.artifacts.rest.xml;

import static org.junit.Assert.assertEquals;

import com.selvovo.artifacts.rest.RequestProcessor;
import com.selvovo.artifacts.rest.ResponseProcessor;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.testing.ProbeConnector;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.junit.Test;

public class XmlSerializationTest {

	@XmlRootElement(name = "requirement")
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class Requirement {
		String id;
		String title;
		/**
		 * Each list entry is written as its own tag element, in list order.
		 */
		@XmlElement(name = "tag")
		List<String> tags = new ArrayList<>();
	}

	@Test
	public void readsAndWritesXmlBodiesWithJaxb() throws Exception {
		Requirement requirement = new Requirement();
		// Holds non-ASCII letters and the & and < characters, so it only comes back intact if
		// escaping and character encoding work in both directions.
		requirement.title = "Größe & Gewicht <kg>";
		requirement.tags.add("safety");
		requirement.tags.add("weight");

		try (RequirementsServer server = new RequirementsServer()) {
			ProbeConnector.run(ProbeConnector.repository(server.uri(), "ann", "secret").create(), injector -> {
				RestClient client = injector.getInstance(RestClient.class)
						.with(new RequestProcessor(new XmlSerializer()))
						.with(new ResponseProcessor(new XmlDeserializer()));
				String id = client.doPost("/requirements", Requirement.class, requirement).id;

				Requirement read = client.doGet("/requirements/" + id, Requirement.class);
				// This is the first post to a fresh server, hence R-1.
				assertEquals("R-1", read.id);
				assertEquals("Größe & Gewicht <kg>", read.title);
				assertEquals(List.of("safety", "weight"), read.tags);
			});
		}
	}
}
