package com.selvovo.artifacts.rest.xml;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A small XML requirements server on a free loopback port: it keeps the requirements posted to it,
 * gives each an id and returns them as XML.
 */
class RequirementsServer implements AutoCloseable {

	private final HttpServer server;

	private final Map<String, String> requirements = new HashMap<>();

	RequirementsServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/requirements", this::handle);
		server.start();
	}

	URI uri() {
		return URI.create("http://127.0.0.1:" + server.getAddress().getPort());
	}

	@Override
	public void close() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		byte[] body = exchange.getRequestBody().readAllBytes();
		String path = exchange.getRequestURI().getPath();
		try {
			if (exchange.getRequestMethod().equals("POST") && path.equals("/requirements")) {
				Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
						.parse(new ByteArrayInputStream(body));
				String id = "R-" + (requirements.size() + 1);
				Element idElement = document.createElement("id");
				idElement.setTextContent(id);
				document.getDocumentElement().insertBefore(idElement, document.getDocumentElement().getFirstChild());
				StringWriter xml = new StringWriter();
				TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(xml));
				requirements.put(id, xml.toString());
				send(exchange, 201, xml.toString());
			} else if (requirements.containsKey(path.substring(path.lastIndexOf('/') + 1))) {
				send(exchange, 200, requirements.get(path.substring(path.lastIndexOf('/') + 1)));
			} else {
				send(exchange, 404, "<error>no requirement</error>");
			}
		} catch (Exception e) {
			send(exchange, 400, "<error>" + e.getMessage() + "</error>");
		}
	}

	private static void send(HttpExchange exchange, int status, String xml) throws IOException {
		byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
