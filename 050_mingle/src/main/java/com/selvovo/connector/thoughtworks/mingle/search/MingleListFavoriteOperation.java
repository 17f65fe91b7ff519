/*
 * Lists the choices for the team favorites field. It reads the project's favorites and keeps only
 * card list views that have a name, after a leading "All" choice, and the options are ordered by
 * label.
 */
package com.selvovo.connector.thoughtworks.mingle.search;

import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.thoughtworks.mingle.model.MingleFavorite;
import com.selvovo.connector.thoughtworks.mingle.model.MingleFavorites;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class MingleListFavoriteOperation extends ListFieldOptionsOperation {

    @Inject
    private RestClient client;
    private static final String CARD_LIST_VIEW = "CardListView";

    @Override
    protected @Nullable
    List<ValueWithLabel> listOptions(Field<?> field) {
        MingleFavorites favorites = client.doGet("projects/{#project}/favorites.xml", MingleFavorites.class);
        
        List<ValueWithLabel> favoriteOptions = new ArrayList<ValueWithLabel>();
        // add an "All" option in front of the card list favorites
        favoriteOptions.add(ValueWithLabel.create("All"));

        for (MingleFavorite favorite : favorites.getFavorites()) {
        	String name = favorite.getName();
            // Favorites of any other type, or without a name, are skipped; if none remain, the
            // list holds just "All". Each option is built from the name alone, and the favorites
            // search later sends the chosen option's id as the view parameter.
            if (CARD_LIST_VIEW.equals(favorite.getType()) && name != null) {
            	favoriteOptions.add(ValueWithLabel.create(name));
            }
        }
        return favoriteOptions;
    }

    @Override
    protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
        return OptionsOrdering.byLabel();
    }

}
