/*
 * Root element InvestmentTasks that wraps a repeatable list of Task elements, created lazily by
 * its getter.
 */
package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "task" })
@XmlRootElement(name = "InvestmentTasks")
public class InvestmentTasks {

	@XmlElement(name = "Task")
	protected List<Task> task;

	// Never null. Callers fill this list in place because there is no setter.
	public List<Task> getTask() {
		if (task == null) {
			task = new ArrayList<Task>();
		}
		return this.task;
	}

}
