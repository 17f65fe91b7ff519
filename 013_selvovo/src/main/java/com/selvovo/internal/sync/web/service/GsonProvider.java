package com.selvovo.internal.sync.web.service;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.google.inject.Provider;

import java.io.IOException;
import java.lang.reflect.Type;

import javax.xml.bind.annotation.XmlTransient;
import javax.xml.namespace.QName;

/**
 * The Gson the web service reads and writes its JSON with. The sync model's JAXB types carry their unknown XML
 * attributes keyed by QName, which is written as its "{namespace}local" text; the exception of a status is written
 * as its type and message. What the model marks as no part of its XML ({@link XmlTransient}: the errors and parse
 * location of a node) is left out, so the JSON holds what the XML holds.
 */
public class GsonProvider implements Provider<Gson> {

	public Gson get() {
		return new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
			public boolean shouldSkipField(FieldAttributes field) {
				return field.getAnnotation(XmlTransient.class) != null;
			}

			public boolean shouldSkipClass(Class<?> type) {
				return false;
			}
		}).registerTypeAdapter(QName.class, new TypeAdapter<QName>() {
			@Override
			public void write(JsonWriter out, QName value) throws IOException {
				out.value(value == null ? null : value.toString());
			}

			@Override
			public QName read(JsonReader in) throws IOException {
				return QName.valueOf(in.nextString());
			}
		}.nullSafe()).registerTypeHierarchyAdapter(Throwable.class, new JsonSerializer<Throwable>() {
			public JsonElement serialize(Throwable src, Type typeOfSrc, JsonSerializationContext context) {
				JsonObject json = new JsonObject();
				json.addProperty("type", src.getClass().getName());
				json.addProperty("message", src.getMessage());
				return json;
			}
		}).create();
	}

}
