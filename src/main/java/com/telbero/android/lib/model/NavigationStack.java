/*
 * A Stack that also carries a fixed name and an optional navigation bar. Callers attach the bar
 * with setNavigationBar, and updateNavigationBar forwards a JSON array to it.
 */
package com.telbero.android.lib.model;

import com.telbero.android.lib.presentation.HtmlPatterns;
import com.telbero.android.lib.view.custom.container.SGNavigationBarContainer;

import java.util.Stack;

import org.json.JSONArray;

public final class NavigationStack<E> extends Stack<E> implements HtmlPatterns {
    private SGNavigationBarContainer navigationBar;
    private String name;

    public NavigationStack(final String name) {
        super();
        this.name = name;
    }

    public final void setNavigationBar(final SGNavigationBarContainer navigationBar) {
        this.navigationBar = navigationBar;
    }

    public final SGNavigationBarContainer getNavigationBar() {
        return this.navigationBar;
    }

    public final boolean hasNavigationBar() {
        return this.navigationBar != null;
    }

    public final String getName() {
        return this.name;
    }

    /**
     * Does nothing while no bar has been attached, so callers can pass JSON before
     * setNavigationBar without a null check.
     */
    public final void updateNavigationBar(final JSONArray jsonArray) {
        if (this.hasNavigationBar()) {
            this.navigationBar.updateNavigationBar(jsonArray);
        }
    }
}
