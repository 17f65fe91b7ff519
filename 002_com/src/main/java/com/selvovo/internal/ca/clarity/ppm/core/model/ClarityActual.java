package com.selvovo.internal.ca.clarity.ppm.core.model;

import java.io.Serializable;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * The hours worked on one day of a timesheet entry. Two actuals are equal when they are for the
 * same day, as an entry holds at most one actual a day.
 */
public class ClarityActual implements Serializable {

	private static final long serialVersionUID = 1L;

	private XMLGregorianCalendar date;

	private float amount;

	public ClarityActual(XMLGregorianCalendar date, float amount) {
		this.date = date;
		this.amount = amount;
	}

	public XMLGregorianCalendar getDate() {
		return date;
	}

	public XMLGregorianCalendar getActualDate() {
		return date;
	}

	public void setDate(XMLGregorianCalendar date) {
		this.date = date;
	}

	public float getAmount() {
		return amount;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	@Override
	public int hashCode() {
		return (date == null) ? 0 : date.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ClarityActual)) {
			return false;
		}
		ClarityActual other = (ClarityActual) obj;
		return (date == null) ? other.date == null : date.equals(other.date);
	}

	@Override
	public String toString() {
		return date + ": " + amount; //$NON-NLS-1$
	}
}
