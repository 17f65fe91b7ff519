/*
 * Write-side card body for create and update requests. Each part stays null until set, which lets
 * isEmpty tell whether any card data is worth sending.
 */
package com.selvovo.connector.thoughtworks.mingle.model;

import com.google.common.base.Strings;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.types.ValueWithLabel;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "card")
public class MinglePostCard implements PropertyHolder {

	@XmlElement(name = "card_type_name")
	private String cardType;

	@XmlElement(name = "description")
	private String description;

	@XmlElement(name = "properties")
	private MingleCardProperties properties;

	@XmlElement(name = "name")
	private String summary;

	public void setCardType(@Nullable ValueWithLabel cardType) {
		// A null card type leaves any earlier value in place instead of clearing it.
		if (cardType != null) {
			this.cardType = cardType.getLabel();
		}
	}

	public void setDescription(@Nullable RichText description) {
		// A null description is stored as an empty string rather than null. Setting it therefore
		// always makes the card non-empty and sends a description element.
		this.description = description == null ? Strings.nullToEmpty(null) : description.getContent();
	}

	public void setSummary(@Nullable String summary) {
		this.summary = summary;
	}

	@Override
	public void addProperty(String propertyName, @Nullable String value) {
		// The properties list is created on the first property, so a card without properties omits
		// the element.
		if (properties == null) {
			properties = new MingleCardProperties();
		}
		properties.add(propertyName, value);
	}

	public boolean isEmpty() {
		// Stays true only while nothing has been stored; setSummary(null) or a null card type
		// keeps it true.
		return cardType == null && description == null && summary == null && properties == null;
	}

}
