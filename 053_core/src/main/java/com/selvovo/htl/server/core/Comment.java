/*
 * Plain bean for one comment of a task: id, author, creation date, number and text, each with a
 * getter and setter.
 */
package com.selvovo.htl.server.core;

import java.util.Date;

/**
 * A comment of a task.
 */
public class Comment {

	private String id;

	private Person author;

	private Date creationDate;

	/**
	 * A boxed Integer, so a comment whose number was never set reads as null rather than 0.
	 */
	private Integer number;

	private String text;

	public Comment() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Person getAuthor() {
		return author;
	}

	public void setAuthor(Person author) {
		this.author = author;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public Integer getNumber() {
		return number;
	}

	public void setNumber(Integer number) {
		this.number = number;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
