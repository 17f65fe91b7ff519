/*
 * Lists every user of one ClearQuest database as framework persons. The database is read from the
 * search scope, a list path is built from the repository's URL, and the REST client fetches all
 * pages of the search feed by following next-page links. Each feed entry is converted to a person
 * carrying the database plus login, user name, email and full name values.
 */
package com.selvovo.connector.ibm.clearquest;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.PersonSearchScope;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.person.ListPersonsOperation;
import com.selvovo.artifacts.types.Person;
import com.selvovo.artifacts.types.PersonBuilder;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.clearquest.model.ClearQuestElement;
import com.selvovo.connector.ibm.clearquest.model.ClearQuestRootElement;
import com.selvovo.connector.ibm.clearquest.model.SearchFeed;
import com.selvovo.connector.ibm.clearquest.model.SearchFeedEntry;
import com.selvovo.connector.ibm.clearquest.schema.ClearQuestPersonFields;

import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class ClearQuestListPersonsOperation extends ListPersonsOperation {

    @Inject
    private ArtifactRepository repository;

    @Inject
    private RestClient client;

    @Override
    protected List<Person> listPersons(PersonSearchScope personSearchScope) {
        // The database must be present on the scope; it determines both the request path and the
        // database stored on every person.
        ValueWithLabel db = personSearchScope.getAttributeChecked(ClearQuestFieldTemplates.DB);
        String path = new ClearQuestUrl(repository).listPersonPath(db.getId());
        // Paged fetch: the pagination strategy keeps requesting while a page reports a next link,
        // and entries from every page are collected into one list.
        List<SearchFeedEntry> results = client.doGetPaged(path, SearchFeed.class, new ClearQuestPaginationStrategy(),
                SearchFeed::getEntries);
        return results.stream().map(rootElement -> {
            return toPerson(db, rootElement);
        }).collect(Collectors.toList());
    }

    /**
     * The database is copied onto each person so later lookups of that person stay tied to the
     * same database.
     */
    private Person toPerson(ValueWithLabel db, SearchFeedEntry result) {
        ClearQuestRootElement rootElement = result.getClearQuestRootElementChecked();
        PersonBuilder personBuilder = newPersonBuilder();
        personBuilder.setAttribute(ClearQuestFieldTemplates.DB, db);
        personBuilder.setAttribute(ClearQuestPersonFields.LOGIN_NAME,
                getValue(rootElement, ClearQuestPersonFields.LOGIN_NAME.getIdentity()));
        personBuilder.setAttribute(ClearQuestPersonFields.USER_NAME,
                getValue(rootElement, ClearQuestPersonFields.LOGIN_NAME.getIdentity()));
        personBuilder.setAttribute(ClearQuestPersonFields.EMAIL,
                getValue(rootElement, ClearQuestPersonFields.EMAIL.getIdentity()));
        personBuilder.setAttribute(ClearQuestPersonFields.FULL_NAME, getFullnameValue(rootElement));

        return personBuilder.create();
    }

    /**
     * Returns the full name, falling back to the login name when the full name element is absent
     * or empty; for example an empty full name with login "user1" yields "user1". If both are
     * missing, checkNotNull throws a NullPointerException.
     */
    private String getFullnameValue(ClearQuestRootElement rootElement) {
        String fullname = getValue(rootElement, ClearQuestPersonFields.FULL_NAME.getIdentity());
        return fullname == null
                ? Preconditions.checkNotNull(getValue(rootElement, ClearQuestPersonFields.LOGIN_NAME.getIdentity()))
                : fullname;
    }

    /**
     * Returns null both when the element is absent and when its value is empty, so callers see a
     * single "no value" case.
     */
    @Nullable
    private String getValue(ClearQuestRootElement rootElement, String id) {
        ClearQuestElement value = rootElement.getElement(id);
        return value == null ? null : Strings.emptyToNull(value.getValue());
    }

}
