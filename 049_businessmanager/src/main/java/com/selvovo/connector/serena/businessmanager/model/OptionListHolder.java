/*
 * Holds the repeated "option" elements and hands them out sorted by order index.
 */
package com.selvovo.connector.serena.businessmanager.model;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class OptionListHolder {

	/**
	 * Sorts ascending by orderIndex and throws NullPointerException on a null element.
	 */
	private static final Comparator<Option> OPTIONS_COMPARATOR = new Comparator<Option>() {
		@Override
		public int compare(@Nullable Option o1, @Nullable Option o2) {
			return Integer.compare(Preconditions.checkNotNull(o1).getOrderIndex(),
					Preconditions.checkNotNull(o2).getOrderIndex());
		}
	};

	@XmlElement(name = "option", namespace = "urn:sbmappservices72")
	@Nullable
	private List<Option> options;

	/**
	 * Sorts the stored list in place and returns an immutable copy. Order indexes 2, 0, 1 come
	 * back as 0, 1, 2, and the stable sort keeps equal indexes in their received order. A missing
	 * list gives an empty list.
	 */
	public List<Option> getOptions() {
		if (options == null) {
			return ImmutableList.of();
		} else {
			Collections.sort(options, OPTIONS_COMPARATOR);
			return ImmutableList.copyOf(options);
		}
	}
}
