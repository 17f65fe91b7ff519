package com.ibm.oslc.cm.adaptor.jira.json;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.namespace.QName;

import org.eclipse.lyo.data.NsPrefixMapper;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

/**
 * The Gson instances of the adaptor. With a prefix mapper, a field bound to an XML name in a
 * namespace is named "prefix:localName" in JSON (e.g. "dcterms:title", "rdf:about"), so the JSON
 * form of a resource uses the same names as its RDF/XML form.
 */
public class JsonUtil {

	/** QName (the name of a custom field element) as its "{namespace}local" string. */
	private static final TypeAdapter<QName> QNAME = new TypeAdapter<QName>() {
		public void write(JsonWriter out, QName value) throws IOException {
			if (value == null) out.nullValue(); else out.value(value.toString());
		}

		public QName read(JsonReader in) throws IOException {
			if (in.peek() == JsonToken.NULL) {
				in.nextNull();
				return null;
			}
			return QName.valueOf(in.nextString());
		}
	};

	public static Gson getGson() {
		return new GsonBuilder().disableHtmlEscaping().registerTypeAdapter(QName.class, QNAME).create();
	}

	public static Gson getGson(final NsPrefixMapper mapper) {
		final Map<String, String> namespaces = NsPrefixMapper.getAllNamespaces();
		FieldNamingStrategy naming = new FieldNamingStrategy() {
			public String translateName(Field f) {
				String ns = null;
				String name = null;
				XmlElement element = f.getAnnotation(XmlElement.class);
				XmlAttribute attribute = f.getAnnotation(XmlAttribute.class);
				if (element != null) {
					ns = element.namespace();
					name = element.name();
				} else if (attribute != null) {
					ns = attribute.namespace();
					name = attribute.name();
				}
				if (name == null || "##default".equals(name)) {
					return f.getName();
				}
				String prefix = namespaces.get(ns);
				if (prefix == null) {
					prefix = mapper.getPreferredPrefix(ns, null, true);
				}
				return prefix == null ? name : prefix + ":" + name;
			}
		};
		return new GsonBuilder().disableHtmlEscaping().registerTypeAdapter(QName.class, QNAME).setFieldNamingStrategy(naming)
				.setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();
	}
}
