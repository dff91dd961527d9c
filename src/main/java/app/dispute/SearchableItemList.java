/*
 * Holds a copy of the search items and answers suggestion queries from it, matching titles by
 * prefix without regard to case.
 */
package app.dispute;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.chintangujarati.widget.persistentsearch.SearchItem;
import org.chintangujarati.widget.persistentsearch.SearchSuggestionsBuilder;

public class SearchableItemList implements SearchSuggestionsBuilder {

    public List<SearchItem> items = new ArrayList<SearchItem>();


    public SearchableItemList(Context activity, ArrayList<SearchItem> arr) {

        // A null list throws inside the try, is printed, and leaves items empty.
        try {
            for (int i = 0; i < arr.size(); i++) {
                SearchItem temp = arr.get(i);
                items.add(temp);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public Collection<SearchItem> getFilteredItems(int k, String str) {

        List<SearchItem> results = new ArrayList<SearchItem>();

        for (SearchItem item : items) {
            // With the query "ba", the titles "Bank" and "BAY" match but "Abba" does not.
            if (item.title.toLowerCase().startsWith(str.toLowerCase())) {
                results.add(item);
            }
        }

        return results;
    }


    public Collection<SearchItem> getAllItems(int k) {
        // A new list is returned, so callers can change it without touching items.
        List<SearchItem> results = new ArrayList<SearchItem>();
        results.addAll(items);
        return results;
    }





}
