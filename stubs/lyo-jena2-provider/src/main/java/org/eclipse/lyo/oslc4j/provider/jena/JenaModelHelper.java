// Stand-in for Lyo's JenaModelHelper for Jena 2 (com.hp.hpl.jena): maps OSLC4J-annotated beans to and
// from RDF models through their @OslcPropertyDefinition getters and matching setters.
package org.eclipse.lyo.oslc4j.provider.jena;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.lyo.oslc4j.core.annotation.OslcName;
import org.eclipse.lyo.oslc4j.core.annotation.OslcNamespace;
import org.eclipse.lyo.oslc4j.core.annotation.OslcPropertyDefinition;
import org.eclipse.lyo.oslc4j.core.annotation.OslcResourceShape;
import org.eclipse.lyo.oslc4j.core.model.Link;

import com.hp.hpl.jena.datatypes.xsd.XSDDateTime;
import com.hp.hpl.jena.rdf.model.Literal;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.vocabulary.RDF;

public final class JenaModelHelper {
	private JenaModelHelper() {
	}

	/**
	 * Unlike Lyo's JenaModelHelper, this stub registers no namespace prefixes in the model, so
	 * serialisations use whatever prefixes Jena generates for itself.
	 */
	public static Model createJenaModel(Object[] objects) {
		Model model = ModelFactory.createDefaultModel();
		for (Object o : objects) {
			toResource(model, o);
		}
		return model;
	}

	public static Object[] fromJenaModel(Model model, Class<?> beanClass) {
		String type = typeOf(beanClass);
		List<Resource> subjects = model.listSubjectsWithProperty(RDF.type, model.createResource(type)).toList();
		Object[] ret = (Object[]) Array.newInstance(beanClass, subjects.size());
		for (int i = 0; i < subjects.size(); i++) {
			ret[i] = fromJenaResource(subjects.get(i), beanClass);
		}
		return ret;
	}

	/**
	 * Only getters annotated with OslcPropertyDefinition are filled here. Unlike Lyo's helper,
	 * this stub keeps no unmapped statements as extended properties of an IExtendedResource bean;
	 * they are dropped.
	 */
	public static Object fromJenaResource(Resource resource, Class<?> beanClass) {
		try {
			Object bean = beanClass.getConstructor().newInstance();
			if (resource.isURIResource()) {
				try {
					beanClass.getMethod("setAbout", URI.class).invoke(bean, new URI(resource.getURI()));
				} catch (NoSuchMethodException e) {
					// no about
				}
			}
			for (Method getter : beanClass.getMethods()) {
				OslcPropertyDefinition def = getter.getAnnotation(OslcPropertyDefinition.class);
				if (def == null) continue;
				Method setter = setterFor(beanClass, getter);
				if (setter == null) continue;
				Class<?> type = setter.getParameterTypes()[0];
				List<RDFNode> values = new ArrayList<RDFNode>();
				for (Statement s : resource.listProperties(resource.getModel().createProperty(def.value())).toList()) {
					values.add(s.getObject());
				}
				if (values.isEmpty()) continue;
				if (type.isArray()) {
					Object array = Array.newInstance(type.getComponentType(), values.size());
					for (int i = 0; i < values.size(); i++) Array.set(array, i, convert(values.get(i), type.getComponentType()));
					setter.invoke(bean, array);
				} else if (Collection.class.isAssignableFrom(type)) {
					Class<?> element = elementType(setter.getGenericParameterTypes()[0]);
					Collection<Object> c = Set.class.isAssignableFrom(type) ? new HashSet<Object>() : new ArrayList<Object>();
					for (RDFNode v : values) c.add(convert(v, element));
					setter.invoke(bean, c);
				} else {
					setter.invoke(bean, convert(values.get(0), type));
				}
			}
			return bean;
		} catch (Exception e) {
			throw new IllegalStateException("Cannot read " + beanClass.getName() + " from " + resource, e);
		}
	}

	private static Method setterFor(Class<?> c, Method getter) {
		String name = getter.getName();
		String prop = name.startsWith("is") ? name.substring(2) : name.substring(3);
		for (Method m : c.getMethods()) {
			if (m.getName().equals("set" + prop) && m.getParameterTypes().length == 1) return m;
		}
		return null;
	}

	private static Class<?> elementType(Type t) {
		if (t instanceof ParameterizedType) {
			Type a = ((ParameterizedType) t).getActualTypeArguments()[0];
			if (a instanceof Class) return (Class<?>) a;
		}
		return String.class;
	}

	private static Object convert(RDFNode node, Class<?> type) throws Exception {
		if (type == URI.class) return new URI(node.isURIResource() ? node.asResource().getURI() : node.asLiteral().getLexicalForm());
		if (type == Link.class) return new Link(new URI(node.asResource().getURI()));
		if (node.isLiteral()) {
			Literal l = node.asLiteral();
			if (type == String.class || type == Object.class) return l.getLexicalForm();
			if (type == boolean.class || type == Boolean.class) return Boolean.valueOf(l.getLexicalForm());
			if (type == int.class || type == Integer.class) return Integer.valueOf(l.getLexicalForm());
			if (type == long.class || type == Long.class) return Long.valueOf(l.getLexicalForm());
			if (type == double.class || type == Double.class) return Double.valueOf(l.getLexicalForm());
			if (type == Date.class) {
				Object v = l.getValue();
				return v instanceof XSDDateTime ? ((XSDDateTime) v).asCalendar().getTime() : null;
			}
			return l.getLexicalForm();
		}
		if (type == String.class) return node.isURIResource() ? node.asResource().getURI() : node.toString();
		return fromJenaResource(node.asResource(), type);
	}

	private static String typeOf(Class<?> c) {
		OslcResourceShape shape = c.getAnnotation(OslcResourceShape.class);
		if (shape != null && shape.describes().length > 0) return shape.describes()[0];
		OslcNamespace ns = c.getAnnotation(OslcNamespace.class);
		OslcName name = c.getAnnotation(OslcName.class);
		return (ns == null ? "" : ns.value()) + (name == null ? c.getSimpleName() : name.value());
	}

	private static Resource toResource(Model model, Object bean) {
		URI about = null;
		try {
			about = (URI) bean.getClass().getMethod("getAbout").invoke(bean);
		} catch (Exception e) {
			// no about: a blank node
		}
		Resource r = about == null ? model.createResource() : model.createResource(about.toString());
		r.addProperty(RDF.type, model.createResource(typeOf(bean.getClass())));
		for (Method getter : bean.getClass().getMethods()) {
			OslcPropertyDefinition def = getter.getAnnotation(OslcPropertyDefinition.class);
			if (def == null || getter.getParameterTypes().length != 0) continue;
			Object value;
			try {
				value = getter.invoke(bean);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			if (value == null) continue;
			List<Object> values = new ArrayList<Object>();
			if (value.getClass().isArray()) {
				for (int i = 0; i < Array.getLength(value); i++) values.add(Array.get(value, i));
			} else if (value instanceof Collection) {
				values.addAll((Collection<?>) value);
			} else {
				values.add(value);
			}
			for (Object v : values) {
				if (v == null) continue;
				RDFNode node;
				if (v instanceof URI) node = model.createResource(v.toString());
				else if (v instanceof Link) node = model.createResource(((Link) v).getValue().toString());
				else if (v instanceof Date) {
					Calendar cal = Calendar.getInstance();
					cal.setTime((Date) v);
					node = model.createTypedLiteral(cal);
				} else if (v instanceof String) node = model.createLiteral((String) v);
				else if (v instanceof Number || v instanceof Boolean) node = model.createTypedLiteral(v);
				else node = toResource(model, v);
				r.addProperty(model.createProperty(def.value()), node);
			}
		}
		return r;
	}
}
