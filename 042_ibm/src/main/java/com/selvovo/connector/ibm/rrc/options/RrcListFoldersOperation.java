/*
 * Lists folders as options. It resolves the root folder URL from the repository, fetches the
 * folders beneath that root, and turns each folder into an option keyed by its id, labelled with
 * its full path and carrying its URI. The options are sorted by label.
 */
package com.selvovo.connector.ibm.rrc.options;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Maps;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.rrc.models.RrcFolder;
import com.selvovo.connector.ibm.rrc.operation.RrcRestClient;

import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class RrcListFoldersOperation extends ListFieldOptionsOperation {

    @Inject
    private RrcRestClient client;

    @Inject
    private ArtifactRepository repository;

    @Inject
    private RepositoryStateProvider repositoryStateProvider;



    @Override
    protected List<ValueWithLabel> listOptions(Field<?> field) {
        // The root folder URL is resolved first because listFolders starts its walk from it.
        String rootFolderUrl = new RrcRootFolderUrlFetcher(client, getContext()).getRootFolderUrl(repository,
                repositoryStateProvider);

        List<RrcFolder> folders = new RrcFoldersFetcher(client, getContext(), repositoryStateProvider)
                .listFolders(rootFolderUrl);

        return convertFoldersToValueWithLabel(folders);
    }

    @Override
    protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
        // Uses plain String.compareTo, so the order is case-sensitive: "B" sorts before "a".
        return OptionsOrdering.byLabel(new Comparator<String>() {
            @Override
            public int compare(@Nullable String folder1, @Nullable String folder2) {
                return Preconditions.checkNotNull(folder1).compareTo(folder2);
            }
        });
    }

    /**
     * Converts the given list of RrcFolder to a list of ValueWithLabel.
     */
    private List<ValueWithLabel> convertFoldersToValueWithLabel(List<RrcFolder> folders) {
        // FluentIterable.toList produces an immutable list; it is copied into a LinkedList so
        // callers receive a modifiable list.
        List<ValueWithLabel> immutableResult = FluentIterable.from(folders)
                .transform(new Function<RrcFolder, ValueWithLabel>() {

                    @Override
                    public ValueWithLabel apply(@Nullable RrcFolder folder) {
                        // Guava's Function declares a nullable parameter, so the folder is
                        // checked; a null entry in the list throws here.
                        return createValueWithLabelFolder(Preconditions.checkNotNull(folder));
                    }
                }).toList();

        return new LinkedList<ValueWithLabel>(immutableResult);
    }

    /**
     * Creates ValueWithLabel objects for a single RrcFolder. The URI of the folder is put as additional
     * information.
     */
    private ValueWithLabel createValueWithLabelFolder(RrcFolder folder) {
        Map<String, String> properties = Maps.newHashMap();
        // The folder URI is stored under the same resourceUri key that configuration options use.
        properties.put("com.selvovo.connector.ibm.oslc.resourceUri", folder.getUri());

        return ValueWithLabel.create(folder.getId(), getTitle(folder), properties);
    }

    /**
     * Returns a title for the given RrcFolder.
     * Every whitespace character is replaced with a space.
     */
    private String getTitle(RrcFolder folder) {
        String fullPath = folder.getFullPath();
        // Each whitespace character is replaced on its own, so a tab in "Req<tab>Specs" gives "Req
        // Specs" and a "\r\n" pair becomes two spaces.
        fullPath = fullPath.replaceAll("\\s", " ");
        return fullPath;
    }

}
