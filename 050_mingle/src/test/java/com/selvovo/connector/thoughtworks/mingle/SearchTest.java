/*
 * Checks three search types: a team favourite, a project collection filtered by card type, and a
 * lookup by card number. Each runs against five cards of project alpha that are created in a known
 * order. The names helper collects summaries in delivery order through a visitor that never stops
 * the search early, so both order and count are asserted.
 */
package com.selvovo.connector.thoughtworks.mingle;

import static org.junit.Assert.assertEquals;

import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.PartialArtifact;
import com.selvovo.artifacts.PartialArtifactVisitor;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Options;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.thoughtworks.mingle.search.MingleDefineCollectionSearchOperation;
import com.selvovo.connector.thoughtworks.mingle.search.MingleDefineFavouriteSearchOperation;
import com.selvovo.connector.thoughtworks.mingle.search.MingleDefineFormattedIdSearchOperation;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.junit.Test;

public class SearchTest {

	/**
	 * Project alpha, as id and label, is shared by all three search definitions.
	 */
	private static final ValueWithLabel ALPHA = ValueWithLabel.create("alpha", "Alpha");

	@Test
	public void searchesByTeamFavouriteProjectCollectionAndCardNumber() {
		// two cards a page, so every search below reads more than one page
		try (Mingle mingle = new Mingle(2)) {
			ArtifactService service = mingle.service();
			// Four stories, then a bug, are created in this order; the search by number below
			// expects story two to be card 2.
			Mingle.story(service, "one", "Open");
			Mingle.story(service, "two", "New");
			Mingle.story(service, "three", "Open");
			Mingle.story(service, "four", "Open");
			ArtifactWorkingCopy bug = service.newArtifactWorkingCopy(Mingle.scope(service, "Bug"));
			bug.setAttribute(ArtifactFields.SUMMARY, "five");
			service.createArtifact(bug.toDelta());

			SearchDefinition favourite = service.getSearchDefinition(type(service, "team_favorites"));
			favourite.setAttribute(MingleDefineFavouriteSearchOperation.PROJECT, ALPHA);
			Options favourites = service.listOptions(favourite, MingleDefineFavouriteSearchOperation.FAVORITE);
			// The favourite options list All first, then the seeded favourite under its name.
			assertEquals(List.of("All", "Open stories"), StreamSupport.stream(favourites.spliterator(), false)
					.map(ValueWithLabel::getId).collect(Collectors.toList()));
			favourite.setAttribute(MingleDefineFavouriteSearchOperation.FAVORITE, favourites.getValueByIdChecked("Open stories"));
			// The favourite keeps only the open stories and returns them in reverse creation
			// order, skipping story two, which is New, and the bug.
			assertEquals(List.of("four", "three", "one"), names(service, favourite));
			favourite.setAttribute(MingleDefineFavouriteSearchOperation.FAVORITE, favourites.getValueByIdChecked("All"));
			// All covers every card: the four stories and the bug.
			assertEquals(5, names(service, favourite).size());

			SearchDefinition collection = service.getSearchDefinition(type(service, "project-search"));
			collection.setAttribute(MingleDefineCollectionSearchOperation.PROJECT, ALPHA);
			collection.setAttribute(MingleDefineCollectionSearchOperation.TYPE, ValueWithLabel.create("Bug"));
			// The collection search is narrowed to the Bug type, so only the single bug comes
			// back.
			assertEquals(List.of("five"), names(service, collection));

			SearchDefinition byNumber = service.getSearchDefinition(type(service, "formatted-id"));
			byNumber.setAttribute(MingleDefineFormattedIdSearchOperation.PROJECT, ALPHA);
			// The formatted id is the bare card number, with no prefix.
			byNumber.setAttribute(MingleDefineFormattedIdSearchOperation.FORMATTED_ID, "2");
			assertEquals(List.of("two"), names(service, byNumber));
		}
	}

	private static SearchType type(ArtifactService service, String id) {
		// Optional.get throws NoSuchElementException if the service lists no type with this id.
		return service.listSearchTypes().stream().filter(t -> t.getId().equals(id)).findFirst().get();
	}

	private static List<String> names(ArtifactService service, SearchDefinition search) {
		List<String> names = new ArrayList<>();
		service.search(search, new PartialArtifactVisitor() {
			@Override
			public boolean accept(PartialArtifact partial) {
				names.add(partial.getAttribute(ArtifactFields.SUMMARY));
				return true;
			}
		});
		return names;
	}
}
