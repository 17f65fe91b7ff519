/*
 * Maps one daily actual for JAXB as an actualDate attribute and an amount attribute. The Date
 * constructor formats the date through CaPpmWorklogUtil, and getDate parses it back with the same
 * utility. JAXB uses the private constructor and fills both fields directly.
 */
package com.selvovo.connector.ca.ppm.model.xog.timeworked;

import com.google.common.base.Preconditions;
import com.selvovo.connector.ca.ppm.worklog.CaPpmWorklogUtil;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

import org.eclipse.jdt.annotation.Nullable;

@XmlAccessorType(XmlAccessType.FIELD)
public class Actual {
	@XmlAttribute(name = "actualDate", required = true)
	private @Nullable String dateString;

	@XmlAttribute(name = "amount", required = true)
	private @Nullable Double amount;

	public Actual(Date date) {
		dateString = CaPpmWorklogUtil.dateToActualDateStringChecked(date);
	}

	public Date getDate() {
		// Throws NullPointerException when the object came from XML without an actualDate
		// attribute.
		return CaPpmWorklogUtil.actualDateStringToDate(Preconditions.checkNotNull(dateString));
	}

	public @Nullable Double getAmount() {
		return amount;
	}

	public Double getAmountChecked() {
		// Unlike getAmount, this throws NullPointerException when no amount was set or read.
		return Preconditions.checkNotNull(amount);
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	@SuppressWarnings("unused")
	private Actual() {
		// Note: required by JAXB marshalling
	}
}
