/*
 * Each request body is parsed as a namespace-aware DOM. The envelope namespace is taken from the
 * root element, and the call is dispatched on the local name of the first element inside Body. The
 * projects map persists across calls, so one server instance serves several clients in turn. Every
 * answer, normal or fault, goes through send, which wraps it in an envelope of the request's own
 * namespace.
 */
package com.selvovo.artifacts.soap;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.selvovo.testsupport.LoopbackServer;

/**
 * A small SOAP projects service on a free loopback port, answering in the SOAP version (1.1 or 1.2)
 * of the request: createProject keeps a project and answers its id, getProject answers it or a
 * client fault. It records the SOAPAction of each call.
 */
class ProjectsSoapServer extends LoopbackServer {

	/**
	 * The namespace of the payload elements; the JAXB classes in SoapClientTest use it, and text
	 * looks children up by it.
	 */
	static final String NS = "urn:projects";

	/**
	 * The SOAP 1.1 envelope namespace, used when the request could not be parsed.
	 */
	private static final String ENVELOPE_NS = "http://schemas.xmlsoap.org/soap/envelope/";

	/**
	 * The SOAP 1.2 envelope namespace; fault compares against it to choose the 1.2 fault layout.
	 */
	private static final String ENVELOPE_12_NS = "http://www.w3.org/2003/05/soap-envelope";

	/**
	 * Projects are never removed, so ids derived from the size (P-1, P-2, …) stay unique, and
	 * insertion order is kept.
	 */
	private final Map<String, String> projects = new LinkedHashMap<>();

	/**
	 * One entry per request in arrival order; getFirst yields null when a request has no
	 * SOAPAction header.
	 */
	final List<String> soapActions = new ArrayList<>();

	ProjectsSoapServer() throws IOException {
		super("/services/projects");
	}

	@Override
	protected void handle(HttpExchange exchange) throws IOException {
		// The action is recorded before parsing, so requests that end in a Server fault are
		// counted too.
		soapActions.add(exchange.getRequestHeaders().getFirst("SOAPAction"));
		// Defaults to SOAP 1.1 so that a body that fails to parse still gets a 1.1 Server fault.
		String ns = ENVELOPE_NS;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Document envelope = factory.newDocumentBuilder()
					.parse(new ByteArrayInputStream(exchange.getRequestBody().readAllBytes()));
			ns = envelope.getDocumentElement().getNamespaceURI();
			// If Body or its element child is missing, this throws, and the catch below answers
			// with a Server fault.
			Element call = firstElement(envelope.getElementsByTagNameNS(ns, "Body").item(0));
			if (call.getLocalName().equals("createProject")) {
				// With one project stored, the next id is P-2.
				String id = "P-" + (projects.size() + 1);
				projects.put(id, text(call, "name"));
				send(exchange, ns, 200, "<p:createProjectResponse xmlns:p=\"" + NS + "\"><p:id>" + id
						+ "</p:id></p:createProjectResponse>");
			} else if (call.getLocalName().equals("getProject") && projects.containsKey(text(call, "id"))) {
				String id = text(call, "id");
				send(exchange, ns, 200, "<p:getProjectResponse xmlns:p=\"" + NS + "\"><p:id>" + id + "</p:id><p:name>"
						+ projects.get(id) + "</p:name></p:getProjectResponse>");
			} else {
				// The detail reports how many projects exist; after one create it is
				// <p:known>1</p:known>.
				fault(exchange, ns, "Client", "No project " + text(call, "id"),
						"<p:known xmlns:p=\"" + NS + "\">" + projects.size() + "</p:known>");
			}
		} catch (Exception e) {
			// Any failure, including a parse error, becomes a Server fault whose reason is the
			// exception's toString.
			fault(exchange, ns, "Server", e.toString(), "");
		}
	}

	/**
	 * Skips text and whitespace nodes; if there is no element child, the walk reaches null and
	 * throws, which handle turns into a Server fault.
	 */
	private static Element firstElement(Node parent) {
		Node child = parent.getFirstChild();
		while (!(child instanceof Element)) {
			child = child.getNextSibling();
		}
		return (Element) child;
	}

	private static String text(Element call, String name) {
		Node node = call.getElementsByTagNameNS(NS, name).item(0);
		// Returns the first descendant element with this name in NS, or null when there is none.
		return node == null ? null : node.getTextContent();
	}

	private static void fault(HttpExchange exchange, String ns, String code, String reason, String detail)
			throws IOException {
		// SOAP 1.2 uses Code/Value and maps Client to Sender and any other code to Receiver; 1.1
		// puts the code directly in faultcode, for example soap:Client.
		if (ns.equals(ENVELOPE_12_NS)) {
			send(exchange, ns, 500, "<soap:Fault><soap:Code><soap:Value>soap:" + (code.equals("Client") ? "Sender" : "Receiver")
					+ "</soap:Value></soap:Code><soap:Reason><soap:Text xml:lang=\"en\">" + reason
					+ "</soap:Text></soap:Reason><soap:Detail>" + detail + "</soap:Detail></soap:Fault>");
		} else {
			send(exchange, ns, 500, "<soap:Fault><faultcode>soap:" + code + "</faultcode><faultstring>" + reason
					+ "</faultstring><detail>" + detail + "</detail></soap:Fault>");
		}
	}

	/**
	 * Binds the soap prefix to the given namespace so the body fragments can use soap: freely,
	 * then hands the text to the inherited four-argument send.
	 */
	private static void send(HttpExchange exchange, String ns, int status, String body) throws IOException {
		send(exchange, status, "text/xml; charset=utf-8", "<soap:Envelope xmlns:soap=\"" + ns + "\"><soap:Body>" + body
				+ "</soap:Body></soap:Envelope>");
	}
}
