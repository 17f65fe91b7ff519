/*
 * JAXB-annotated SoapBody subclasses describe the request and response payloads ProjectsSoapServer
 * understands. The test drives SoapClient through a ProbeConnector injector against that server.
 * It first creates and reads a project and checks how a SOAP 1.1 fault turns into a
 * ConnectorException. It then checks the SOAPAction headers the server recorded. Finally it
 * repeats the lookups with a SOAP 1.2 client on the same server.
 */
package com.selvovo.artifacts.soap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.testing.ProbeConnector;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.junit.Test;

public class SoapClientTest {

	/**
	 * FIELD access binds the package-private fields without getters; the element namespace must
	 * equal NS because the server looks children up by namespace.
	 */
	@XmlRootElement(name = "createProject", namespace = ProjectsSoapServer.NS)
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class CreateProject extends SoapBody {
		@XmlElement(namespace = ProjectsSoapServer.NS)
		String name;
	}

	@XmlRootElement(name = "createProjectResponse", namespace = ProjectsSoapServer.NS)
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class CreateProjectResponse extends SoapBody {
		@XmlElement(namespace = ProjectsSoapServer.NS)
		String id;
	}

	@XmlRootElement(name = "getProject", namespace = ProjectsSoapServer.NS)
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class GetProject extends SoapBody {
		@XmlElement(namespace = ProjectsSoapServer.NS)
		String id;
	}

	@XmlRootElement(name = "getProjectResponse", namespace = ProjectsSoapServer.NS)
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class GetProjectResponse extends SoapBody {
		@XmlElement(namespace = ProjectsSoapServer.NS)
		String id;
		@XmlElement(namespace = ProjectsSoapServer.NS)
		String name;
	}

	@Test
	public void sendsSoapRequestAndReadsAnswerOrFault() throws Exception {
		try (ProjectsSoapServer server = new ProjectsSoapServer()) {
			// The repository points at the server's loopback URI, and the injector supplies a
			// SoapClient configured for it.
			ProbeConnector.run(ProbeConnector.repository(server.uri(), "ann", "secret").create(), injector -> {
				SoapClient client = injector.getInstance(SoapClient.class);
				CreateProject create = new CreateProject();
				create.name = "Apollo";
				// createCall allows an explicit SOAPAction, and getBody yields the unmarshalled
				// response; the server is empty, so the id is P-1.
				String id = client.createCall("/services/projects").soapAction("urn:projects#create")
						.execute(CreateProjectResponse.class, create).getBody().id;

				GetProject get = new GetProject();
				get.id = id;
				// doCall returns the response body directly and sends no explicit action.
				assertEquals("Apollo", client.doCall("/services/projects", GetProjectResponse.class, get).name);

				// P-9 is unknown, so the server answers a Client fault whose detail is
				// <p:known>1</p:known>.
				get.id = "P-9";
				try {
					client.doCall("/services/projects", GetProjectResponse.class, get);
					fail("an unknown project was answered");
				} catch (ConnectorException e) {
					// The message is the faultstring followed by the faultcode in parentheses; the
					// cause is built from the detail element, giving its name and text.
					assertEquals("No project P-9 (soap:Client)", e.getMessage());
					assertEquals("p:known - 1", e.getCause().getMessage());
				}
			});
			// without an action set, the body's element name is sent
			assertEquals(List.of("urn:projects#create", "getProject", "getProject"), server.soapActions);

			// This uses a fresh injector, but the server and its P-1 project from the first block
			// remain.
			ProbeConnector.run(ProbeConnector.repository(server.uri(), "ann", "secret").create(), injector -> {
				// with returns a client that sends SOAP 1.2 envelopes, so the server answers in
				// 1.2 and maps Client to Sender.
				SoapClient client = injector.getInstance(SoapClient.class).with(SoapVersion.VERSION_1_2);
				GetProject get = new GetProject();
				get.id = "P-1";
				assertEquals("Apollo", client.doCall("/services/projects", GetProjectResponse.class, get).name);
				get.id = "P-7";
				try {
					client.doCall("/services/projects", GetProjectResponse.class, get);
					fail("an unknown project was answered");
				} catch (ConnectorException e) {
					assertEquals("No project P-7 (soap:Sender)", e.getMessage());
				}
			});
		}
	}
}
