/*
 * Maps the XML root "suggestionListStruct" and its "suggestions" elements. getSuggestions returns
 * an immutable empty list when no elements were read, never null.
 */
package com.selvovo.connector.atlassian.jira.model;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "suggestionListStruct")
public class JiraSuggestionListStruct {

	@XmlElement(name = "suggestions")
	private List<JiraSuggestions> suggestions;

	public List<JiraSuggestions> getSuggestions() {
		return MoreObjects.firstNonNull(suggestions, ImmutableList.of());
	}

}
