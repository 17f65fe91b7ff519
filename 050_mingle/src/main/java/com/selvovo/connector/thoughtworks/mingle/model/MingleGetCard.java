/*
 * Card as returned by a read, with type, text fields, property list, authors, timestamps, version,
 * number and rank. Equality and hash code use only the card number, so two reads of the same card
 * at different versions count as equal in sets and maps.
 */
package com.selvovo.connector.thoughtworks.mingle.model;

import com.google.common.annotations.VisibleForTesting;

import java.util.Date;
import java.util.Objects;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "card")
public class MingleGetCard {

	@XmlElement(name = "card_type")
	private MingleCardType cardType;

	@XmlElement(name = "description")
	private String description;

	@XmlElement(name = "properties")
	private MingleCardProperties properties;

	@XmlElement(name = "name")
	private String summary;

	@XmlElement(name = "created_by")
	private MinglePerson createdBy;

	@XmlElement(name = "modified_by")
	private MinglePerson modifiedBy;

	/**
	 * The primitive long fields hold 0 when their element is missing from the response.
	 */
	@XmlElement(name = "version")
	private long version;

	@XmlElement(name = "number")
	private long number;

	@XmlElement(name = "created_on")
	private Date createdOn;

	@XmlElement(name = "modified_on")
	private Date modifiedOn;

	@XmlElement(name = "project_card_rank")
	private long cardRank;

	public MingleGetCard() {
		super();
	}

	@VisibleForTesting
	MingleGetCard(long number) {
		super();
		this.number = number;
	}

	@Nullable
	public Long getCardRank() {
		// Boxed from a primitive, so the result is never null despite the annotation; an absent
		// rank reads as 0.
		return cardRank;
	}

	@Nullable
	public String getCardType() {
		// Only the type's name is exposed; a missing card_type element yields null.
		return cardType == null ? null : cardType.getName();
	}

	@Nullable
	public String getDescription() {
		return description;
	}

	@NonNull
	public MingleCardProperties getProperties() {
		// When no properties element was read, a new empty instance is returned on each call
		// without being stored, so anything added to it is lost.
		return properties != null ? properties : new MingleCardProperties();
	}

	@Nullable
	public String getSummary() {
		return summary;
	}

	@Nullable
	public MinglePerson getCreatedBy() {
		return createdBy;
	}

	@Nullable
	public MinglePerson getModifiedBy() {
		return modifiedBy;
	}

	@Nullable
	public Long getVersion() {
		return version;
	}

	@Nullable
	public Long getNumber() {
		return number;
	}

	@Nullable
	public Date getCreatedOn() {
		// Dates are returned as copies so callers cannot change the stored values.
		return createdOn == null ? null : new Date(createdOn.getTime());
	}

	@Nullable
	public Date getModifiedOn() {
		return modifiedOn == null ? null : new Date(modifiedOn.getTime());
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		MingleGetCard other = (MingleGetCard) obj;
		// Cards 42 at version 3 and 42 at version 5 compare equal here, because only the number is
		// checked.
		return Objects.equals(other.getNumber(), getNumber());
	}

	@Override
	public int hashCode() {
		Long cardNumber = getNumber();
		// The number is boxed from a primitive, so the zero branch is never taken in practice and
		// the hash comes from Long.hashCode.
		return cardNumber == null ? 0 : cardNumber.hashCode();
	}

}
