package com.selvovo.sync.core.transformer;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Base class for Transformer using sync config file as the model
 * 
 */
public abstract class AbstractSynchronizerTransformer extends AbstractTransformer {

	@Override
	public void updateVersion(Document model) {
		// This requires a sync-model element: first() returns null when there is none. The version
		// becomes this transformer's to-version.
		model.select("sync-model").first().attr("version", getToVersion().toString());
	}

	/**
	 * Inserts a new element of the specified name in the parent element. The
	 * insert will take place as close as possible to where the element should
	 * exist per the schema's definition. If the schema does not define where
	 * it's supposed to be placed, it will be appended as the last element.
	 * 
	 * @param parentClass
	 *            The JAXB parent class to the parent element. This is used to
	 *            introspect the expected order of the elements.
	 * @param parent
	 *            The parent element to receive the newly added element.
	 * @param newElementName
	 *            The name of the element to add, qualified by its JSoup
	 *            Selector.
	 * @return The Jsoup element that was added to the parent element.
	 */
	protected Element insertElementBetween(Class<?> parentClass, Element parent, String newElementName) {
		// Check if we're just replacing existing elements; the target position
		// is already established.
		Elements existingElements = parent.select(newElementName);
		// Placing the new tag after the last existing one keeps repeated elements grouped. The
		// last match is then the new element.
		if (existingElements.size() > 0) {
			// Yes, we're replacing -- add the tag just after the last one.
			existingElements.last().after("<" + newElementName + "/>");
			return parent.select(newElementName).last();
		}

		// The new element doesn't exist in the parent element yet. We need to
		// place it as close to the correct position as possible. We will
		// use JAXB's annotations to try and make a good choice for the insert
		// position. In order of preference:
		// 1) Add after the last element from the preceding field.
		// 2) Add before the first element in the specification immediately
		// following.
		// 3) We can't find the preexisting target, so just append it as the
		// last element.

		// Find the annotation that says the order of fields within a class.
		XmlType xmlType = parentClass.getAnnotation(XmlType.class);
		if (xmlType != null) {

			// propOrder names Java fields, so each name is replaced by its XmlElement name where
			// one is annotated. This lets it match tag names in the document.
			String[] elementOrder = xmlType.propOrder();
			// Translate the field names to the final element name in the
			// document,
			for (int i = 0; i < elementOrder.length; ++i) {
				try {
					XmlElement xmlElement = parentClass.getDeclaredField(elementOrder[i]).getAnnotation(
							XmlElement.class);
					if (xmlElement != null && !"##default".equals(xmlElement.name())) {
						elementOrder[i] = xmlElement.name();
					}
				} catch (SecurityException | NoSuchFieldException e) {
					// Keep the property name as the element name.
				}
			}

			// Now that we know the schema order, find the schema preference for
			// the new element.
			int newElementNameIndex = -1;
			// Only the first position of the name in the order is used.
			for (int x = 0; newElementNameIndex < 0 && x < elementOrder.length; ++x) {
				if (elementOrder[x].equals(newElementName)) {
					newElementNameIndex = x;
				}
			}

			if (newElementNameIndex >= 0) {

				// If we can insert after the last element previous to the
				// target, try that first. (We might not be able to because
				// the preceding elements do not exist.)
				if (newElementNameIndex > 0) {
					// The walk goes backwards to the nearest preceding element that is actually
					// present. The first such element wins.
					for (int x = newElementNameIndex - 1; x >= 0; --x) {
						Elements elements = parent.select(elementOrder[x]);
						if (elements.size() > 0) {
							elements.last().after("<" + newElementName + "/>");
							// No element of this name existed before, so the first match is the
							// one just inserted.
							return parent.select(newElementName).first();
						}
					}
				}

				// Try to append before the first occurrence of following
				// elements.
				if (newElementNameIndex < elementOrder.length - 1) {
					// This is reached only when no preceding element exists. The nearest following
					// element present is then used.
					for (int x = newElementNameIndex + 1; x < elementOrder.length; ++x) {
						Elements elements = parent.select(elementOrder[x]);
						if (elements.size() > 0) {
							elements.first().before("<" + newElementName + "/>");
							return parent.select(newElementName).first();
						}
					}
				}
			}
		}

		// If all else fails, just set the target as the last element within the
		// parent.
		return parent.appendElement(newElementName);
	}
}
