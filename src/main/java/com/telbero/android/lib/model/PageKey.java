/*
 * An immutable page identifier: a name plus a JSON array of items. equals and hashCode use only
 * the name, so two keys with the same name but different items are equal and share a hash bucket,
 * and two null-named keys are equal.
 */
package com.telbero.android.lib.model;

import com.telbero.android.lib.presentation.HtmlPatterns;

import org.json.JSONArray;

public final class PageKey implements HtmlPatterns {
    private String name;

    private JSONArray items;


    public PageKey() {
        super();
    }

    public PageKey(final String name) {
        this(name, null);
    }

    public PageKey(final String name, final JSONArray jsonArray) {
        super();

        this.name = name;

        // A null array becomes an empty one, so keys built this way never return null from
        // getItems; only the no-argument constructor leaves both name and items null.
        if (jsonArray != null) {
            this.items = jsonArray;
        } else {
            this.items = new JSONArray();
        }
    }

    /**
     * getter
     */
    public final String getName() {
        return name;
    }

    public final JSONArray getItems() {
        return items;
    }

    @Override
    public final boolean equals(final Object o) {
        if (o == null || !(o instanceof PageKey)) {
            return false;
        }

        if (o == this) {
            return true;
        }

        final PageKey p = (PageKey) o;

        return name == null ? p.name == null : name.equals(p.name);
    }

    @Override
    public final int hashCode() {
        return name == null ? 0 : name.hashCode();
    }

    @Override
    public final String toString() {
        // Prints the name and the array's JSON, for example "home/[]" for an empty list, or
        // "null/null" for a key from the no-argument constructor.
        return this.name + "/" + this.items;
    }
}
