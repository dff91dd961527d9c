/*
 * Stand-in for PersistentSearchView, which no registry serves: the suggestion item of the search
 * view (org.chintangujarati.widget.persistentsearch, a renamed fork). Written from its callers:
 * HomeFragment builds items as (title, value, type) and reads the title; SearchableItemList matches
 * on the title; the view searches for the value of a chosen item. Nothing reads the type.
 */
package org.chintangujarati.widget.persistentsearch;

public class SearchItem {

    public String title;
    public String value;

    public SearchItem(String title, String value, int type) {
        this.title = title;
        this.value = value;
    }
}
