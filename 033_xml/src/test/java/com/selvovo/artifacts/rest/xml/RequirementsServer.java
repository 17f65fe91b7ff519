/*
 * Parses each posted body as XML, puts an id element first under its root, writes the document
 * back out with a default transformer, and keeps that text under the id. A request whose last path
 * segment is a stored id gets the stored text back, whatever its method. Parse and transform
 * errors get a 400 reply carrying the exception message.
 */
package com.selvovo.artifacts.rest.xml;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.selvovo.testsupport.LoopbackServer;

/**
 * A small XML requirements server on a free loopback port: it keeps the requirements posted to it,
 * gives each an id and returns them as XML.
 */
class RequirementsServer extends LoopbackServer {

	/**
	 * Maps ids to the serialized XML, which already contains the id element.
	 */
	private final Map<String, String> requirements = new HashMap<>();

	RequirementsServer() throws IOException {
		super("/requirements");
	}

	@Override
	protected void handle(HttpExchange exchange) throws IOException {
		byte[] body = exchange.getRequestBody().readAllBytes();
		String path = exchange.getRequestURI().getPath();
		try {
			if (exchange.getRequestMethod().equals("POST") && path.equals("/requirements")) {
				Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
						.parse(new ByteArrayInputStream(body));
				// Counted before storing, so ids run R-1, R-2 and on; the XML test posts once and
				// expects R-1.
				String id = "R-" + (requirements.size() + 1);
				Element idElement = document.createElement("id");
				idElement.setTextContent(id);
				// Inserted before the first child so the id comes first; on an empty root
				// getFirstChild is null, and insertBefore then appends.
				document.getDocumentElement().insertBefore(idElement, document.getDocumentElement().getFirstChild());
				StringWriter xml = new StringWriter();
				// A transformer with no stylesheet copies the DOM to text, escaping text content
				// as XML requires.
				TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(xml));
				requirements.put(id, xml.toString());
				send(exchange, 201, xml.toString());
			} else if (requirements.containsKey(path.substring(path.lastIndexOf('/') + 1))) {
				send(exchange, 200, requirements.get(path.substring(path.lastIndexOf('/') + 1)));
			} else {
				send(exchange, 404, "<error>no requirement</error>");
			}
		} catch (Exception e) {
			// Covers bodies that are not well-formed XML as well as parser or transformer setup
			// errors.
			send(exchange, 400, "<error>" + e.getMessage() + "</error>");
		}
	}

	private static void send(HttpExchange exchange, int status, String xml) throws IOException {
		send(exchange, status, "application/xml; charset=utf-8", xml);
	}
}
