/*
 * Turns the defects linked to a Zephyr execution, cloud or on-premise, into id lists and writes
 * such a list to the DEFECTS field. Both getters gather ZephyrDefect objects from their execution
 * model and share converKeysToIds, which resolves them through ZephyrKeyIdConverter over the held
 * RestClient. Callers then pass the resulting ids to populateDefectsFieldOnRetrieve.
 */
package com.selvovo.connector.atlassian.jira.crud.retrieve;

import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.LinkedArtifactNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.connector.atlassian.jira.crud.ZephyrKeyIdConverter;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrCloudCoreExecution;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrCloudExecutionWrapper;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrDefect;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrOnPremiseExecution;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;

import java.util.List;

class ZephyrDefectLinkFieldPopulator {

    private final RestClient client;

    ZephyrDefectLinkFieldPopulator(RestClient client) {
        this.client = client;
    }

    /**
     * Sets the {@link JiraFieldTemplates#DEFECTS} field to the object read from the service. The ids of the defects are expected.
     *
     * @param toEntityConverter conversion to apply the defects with
     * @param ids ids retrieved from the service
     */
    public void populateDefectsFieldOnRetrieve(ToEntityValueConversion toEntityConverter, List<String> ids) {
        // The whole list is converted as a single value and applied to the DEFECTS template, so an
        // empty list is applied as well.
        toEntityConverter.convert(ids).applyTo(JiraFieldTemplates.DEFECTS);
    }

    public List<String> getDefectIdsFromCloudExecution(final ZephyrCloudExecutionWrapper cloudExecution) {
        // Cloud defects sit on the core execution inside the wrapper, not on the wrapper itself.
        final ZephyrCloudCoreExecution coreExecution = cloudExecution.getCoreExecution();
        final List<ZephyrDefect> defects = coreExecution.getDefects();
        return converKeysToIds(defects);
    }

    public List<String> getDefectIdsFromOnPremiseExecution(final ZephyrOnPremiseExecution execution) {
        final List<ZephyrDefect> defects = execution.getDefectsFromAllFound();
        return converKeysToIds(defects);
    }

    private List<String> converKeysToIds(List<ZephyrDefect> defects) {
        // A new converter is built on every call around the same client.
        final ZephyrKeyIdConverter converter = new ZephyrKeyIdConverter(client);
        try {
            return converter.convertKeysToIds(defects);
        } catch (ArtifactNotFoundException e) {
            throw new LinkedArtifactNotFoundException(e.getMessage(), e);
        }
    }

}
