/*
 * Root element of a field-options response. JAXB binds fields directly because access is FIELD, so
 * fieldChoiceLists lands in choiceLists. getOptions then passes the call through
 * ClearQuestOptionsChoiceLists to the value list of the sub-element. Each level returns an empty
 * immutable list when its part is missing, so callers always get a non-null list.
 */
package com.selvovo.connector.ibm.clearquest.model.options;

import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(namespace = "http://www.ibm.com/xmlns/prod/rational/clearquest/1.0/")
@XmlAccessorType(XmlAccessType.FIELD)
public class ClearQuestOptionsRootElement {

	@XmlElement(name = "fieldChoiceLists", namespace = "http://www.ibm.com/xmlns/prod/rational/clearquest/1.0/")
	@Nullable
	private ClearQuestOptionsChoiceLists choiceLists;

	public List<ClearQuestOptionsValue> getOptions() {
		if (choiceLists != null) {
			return choiceLists.getOptions();
		} else {
			return ImmutableList.<ClearQuestOptionsValue> of();
		}
	}
}
