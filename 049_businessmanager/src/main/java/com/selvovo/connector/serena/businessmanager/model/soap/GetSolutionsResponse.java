/*
 * Binds the GetSolutionsResponse SOAP body, collecting every repeated return element into a list
 * of solution records.
 */
package com.selvovo.connector.serena.businessmanager.model.soap;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.soap.SoapBody;
import com.selvovo.connector.serena.businessmanager.model.SolutionData;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "GetSolutionsResponse", namespace = "urn:sbmappservices72")
public class GetSolutionsResponse extends SoapBody {
    @Nullable
    @XmlElement(name = "return", namespace = "urn:sbmappservices72")
    private List<SolutionData> solutions;

    /**
     * Returns an empty immutable list when no return element arrived, so callers can iterate
     * without a null check; that fallback list rejects changes.
     */
    public List<SolutionData> getSolutions() {
        return MoreObjects.firstNonNull(solutions, ImmutableList.<SolutionData> of());
    }
}
