/*
 * Bridges JAX-RS entity bodies and Gson for any media type compatible with application/json. The
 * runtime calls isReadable and then readFrom to turn a request body into the resource method's
 * parameter type, and calls isWriteable, getSize and then writeTo to stream a returned object out.
 * Both directions share the one injected Gson instance and use UTF-8 text. A body that Gson cannot
 * parse becomes a 400 answer rather than a server error.
 */
package com.selvovo.internal.sync.web.service;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.MessageBodyReader;
import javax.ws.rs.ext.MessageBodyWriter;
import javax.ws.rs.ext.Provider;

import org.apache.log4j.Logger;
import org.eclipse.osgi.util.NLS;

/**
 * Reads the JSON bodies of the web service into its beans and writes its answers as JSON, with Gson.
 */
@Provider
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public class GsonWebRenderer implements MessageBodyReader<Object>, MessageBodyWriter<Object> {

	private static final Logger logger = Logger.getLogger(GsonWebRenderer.class);

	private final Gson gson;

	@Inject
	GsonWebRenderer(Gson gson) {
		this.gson = gson;
	}

	public boolean isReadable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
		// Accepts every Java type, so only the media type decides; a wildcard or application/json
		// matches.
		return MediaType.APPLICATION_JSON_TYPE.isCompatible(mediaType);
	}

	public Object readFrom(Class<Object> type, Type genericType, Annotation[] annotations, MediaType mediaType,
			MultivaluedMap<String, String> httpHeaders, InputStream entityStream) throws IOException {
		try {
			// Parses against genericType rather than type, so type arguments such as those of a
			// List survive erasure.
			return gson.fromJson(new InputStreamReader(entityStream, StandardCharsets.UTF_8), genericType);
		} catch (JsonParseException e) {
			logger.error(NLS.bind(Messages.GsonWebRenderer_Error, genericType), e);
			// Wraps the parse failure so the client gets 400 Bad Request; the cause stays attached
			// for the runtime.
			throw new WebApplicationException(e, Response.Status.BAD_REQUEST);
		}
	}

	public boolean isWriteable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
		return MediaType.APPLICATION_JSON_TYPE.isCompatible(mediaType);
	}

	public long getSize(Object t, Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
		// Returning -1 means the length is not known in advance, since the JSON is only produced
		// in writeTo.
		return -1;
	}

	public void writeTo(Object t, Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType,
			MultivaluedMap<String, Object> httpHeaders, OutputStream entityStream) throws IOException {
		Writer writer = new OutputStreamWriter(entityStream, StandardCharsets.UTF_8);
		gson.toJson(t, genericType, writer);
		// Pushes the writer's buffered characters into entityStream without closing the stream,
		// which the runtime still owns; without the flush, trailing output could stay in the
		// buffer.
		writer.flush();
	}

}
