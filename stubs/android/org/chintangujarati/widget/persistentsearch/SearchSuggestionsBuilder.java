/*
 * Stand-in for PersistentSearchView, which no registry serves: the source of suggestions that
 * PersistentSearchView.setSuggestionBuilder takes (implemented by app.dispute.SearchableItemList).
 * The int argument is the most items the view shows.
 */
package org.chintangujarati.widget.persistentsearch;

import java.util.Collection;

public interface SearchSuggestionsBuilder {

    Collection<SearchItem> getFilteredItems(int maxCount, String query);

    Collection<SearchItem> getAllItems(int maxCount);
}
