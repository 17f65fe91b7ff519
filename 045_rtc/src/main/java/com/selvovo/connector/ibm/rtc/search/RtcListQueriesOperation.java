/*
 * Lists, as options sorted by label, the saved queries created in the context's project by the
 * user named in the repository state. listOptions turns that user name into an item id through a
 * person lookup. It then builds an OSLC query URL filtered by project and creator and fetches it
 * page by page through XML processors, while an RtcPredefinedQueryPageVisitor collects the options
 * from every page.
 */
package com.selvovo.connector.ibm.rtc.search;

import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.Person;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.jazz.jts.JazzRetrieveRepositoryStateOperation;
import com.selvovo.connector.ibm.rtc.model.XmlListQueriesResponse;
import com.selvovo.connector.ibm.rtc.rest.RtcXmlRequestProcessor;
import com.selvovo.connector.ibm.rtc.rest.RtcXmlResponseProcessor;
import com.selvovo.connector.ibm.rtc.schema.RtcFields;
import com.selvovo.connector.ibm.rtc.schema.RtcPersonSchema;

import java.text.MessageFormat;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class RtcListQueriesOperation extends ListFieldOptionsOperation {
    /**
     * Asks the server for pages of 50 queries; each later page is reached through the next-page
     * URL of the response before it.
     */
    private static final String PAGING_QUERY = "oslc_cm.pageSize=50";
    public static final String TITLE_AND_RESULTS = "oslc.properties=dcterms:title,rtc_cm:results"
            + "&oslc.prefix=dcterms=%3Chttp://purl.org/dc/terms/%3E,rtc_cm=%3Chttp://jazz.net/xmlns/prod/jazz/rtc/cm/1.0/%3E";
    /**
     * This is a MessageFormat pattern: {0} is the project id and {1} is the creator's item id. The
     * %22 and %20 sequences are URL-encoded quotes and spaces around the inserted values.
     */
    private static final String PROJECT_AND_CREATOR_QUERY = "oslc_cm.query=rtc_cm:projectArea=%22{0}%22%20and%20dc:creator=%22{1}%22";
    private static final String PATH_QUERIES = "/oslc/queries";
    @Inject
    private RestClient client;

    @Inject
    private ArtifactService service;

    @Inject
    private RepositoryStateProvider stateProvider;

    @Override
    protected @Nullable
    List<ValueWithLabel> listOptions(Field<?> field) {
        String projectId = getContext().getAttributeChecked(RtcFields.PROJECT).getId();
        RtcPredefinedQueryPageVisitor visitor = new RtcPredefinedQueryPageVisitor();
        getXmlConfiguredRestClient().doGetPaged(buildQuery(projectId, getCurrentUserId()),
                XmlListQueriesResponse.class, new RtcQueryOfPredefinedQueriesPaginationStrategy(), visitor);
        return visitor.getQueries();
    }

    @Override
    protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
        return OptionsOrdering.byLabel();
    }

    /**
     * Example: project p1 and user u1 give
     * /oslc/queries?oslc_cm.pageSize=50&<properties>&oslc_cm.query=rtc_cm:projectArea=%22p1%22%20and%20dc:creator=%22u1%22.
     */
    private String buildQuery(String projectId, String userId) {
        StringBuilder query = new StringBuilder(PATH_QUERIES);

        query.append("?").append(PAGING_QUERY).append("&").append(TITLE_AND_RESULTS).append("&").append(
                MessageFormat.format(PROJECT_AND_CREATOR_QUERY, projectId, userId));

        return query.toString();
    }

    private String getCurrentUserId() {
        // The repository state holds only a user name, and the person lookup turns it into the
        // item id that the creator filter needs.
        String username = stateProvider.get().get(JazzRetrieveRepositoryStateOperation.USER_NAME);
        Person user = service.retrievePerson(service.newPersonHandleBuilder().setAttribute(RtcPersonSchema.USER_ID,
                username).create());
        return user.getAttributeChecked(RtcPersonSchema.USER_ITEM_ID);
    }

    private RestClient getXmlConfiguredRestClient() {
        return client.with(new RtcXmlRequestProcessor()).with(new RtcXmlResponseProcessor());
    }
}
