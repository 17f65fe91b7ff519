/*
 * JAXB binding of a job element, with type, name and schedule attributes and a repeated
 * job-parameter child kept as nested JobParameter objects. There is no setter for the parameters,
 * so they are added by changing the list that getJobParameter returns. That list is created on
 * first access.
 */
package com.selvovo.sync.core.persistence;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A scheduled job: &lt;job type="..." name="..." schedule="..."&gt;&lt;job-parameter name="..." value="..."/&gt;&lt;/job&gt;.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "jobParameter" })
@XmlRootElement(name = "job")
public class Job extends Documented {

    // Stays null until JAXB unmarshals at least one job-parameter child or getJobParameter is
    // first called.
    @XmlElement(name = "job-parameter")
    protected List<Job.JobParameter> jobParameter;
    // Required in the derived schema only; it is not enforced when a job is unmarshalled without
    // validation.
    @XmlAttribute(required = true)
    protected String type;
    @XmlAttribute
    protected String name;
    @XmlAttribute
    protected String schedule;

    // Returns the live list, so a caller adds, removes or reorders parameters through it; a job
    // with no parameters yields an empty list, never null.
    public List<Job.JobParameter> getJobParameter() {
        if (jobParameter == null) {
            jobParameter = new ArrayList<Job.JobParameter>();
        }
        return this.jobParameter;
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getSchedule() {
        return schedule;
    }

    public void setSchedule(String value) {
        this.schedule = value;
    }

    // Static nested, so JAXB can create it without an enclosing Job; one instance is created for
    // each job-parameter child.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class JobParameter extends ModelNode {

        @XmlAttribute(required = true)
        protected String name;
        /**
         * Unlike the value of a caster or an attribute-handler, this value is an attribute, not
         * element text.
         */
        @XmlAttribute
        protected String value;

        public String getName() {
            return name;
        }

        public void setName(String value) {
            this.name = value;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

}
