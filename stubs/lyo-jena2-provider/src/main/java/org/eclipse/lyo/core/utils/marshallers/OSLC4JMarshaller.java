// Stand-in for Lyo oslc4j-utils' OSLC4JMarshaller (Jena-2 form): writes OSLC4J beans as RDF in the
// media type set (RDF/XML by default, Turtle, N-Triples, N3).
package org.eclipse.lyo.core.utils.marshallers;

import java.io.OutputStream;

import javax.ws.rs.core.MediaType;

import org.eclipse.lyo.oslc4j.provider.jena.JenaModelHelper;

import com.hp.hpl.jena.rdf.model.Model;

public class OSLC4JMarshaller {
	private MediaType mediaType = MediaType.valueOf("application/rdf+xml");

	public void setMediaType(MediaType mediaType) {
		this.mediaType = mediaType;
	}

	public MediaType getMediaType() {
		return mediaType;
	}

	public void marshal(Object[] objects, OutputStream out) {
		Model model = JenaModelHelper.createJenaModel(objects);
		String type = mediaType.getType() + "/" + mediaType.getSubtype();
		String lang;
		if (type.equals("text/turtle")) lang = "TURTLE";
		else if (type.equals("application/n-triples")) lang = "N-TRIPLE";
		else if (type.equals("application/n3")) lang = "N3";
		else lang = "RDF/XML-ABBREV";
		model.write(out, lang);
	}
}
