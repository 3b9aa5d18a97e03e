/*
 * A button read from a JSON object. An "sgcmd" object is turned into its command list, and every
 * other non-null value is stored as a string attribute. Parse errors are printed and stop the
 * loop, keeping whatever keys were read before the failure.
 */
package com.telbero.android.lib.model;

import com.telbero.android.lib.model.commands.SGCommands;
import com.telbero.android.lib.presentation.HtmlPatterns;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class SGButton extends SGJsonObject implements HtmlPatterns {
    private SGCommands commands;

    public SGButton() {
        super();
    }

    public SGButton(final String title) {
        this(title, null);
    }

    public SGButton(final JSONObject json) {
        super();
        parseJson(json);
    }

    private SGButton(final String title, final SGCommands commands) {
        super();

        if (title != null) {
            this.mAttributes.put("title", title);
        }
    }

    @Override
    public void parseJson(final JSONObject json) {
        try {
            final Iterator<?> it = json.keys();
            while (it.hasNext()) {
                final String key = (String) it.next();

                // Only an object under "sgcmd" builds commands; a non-object "sgcmd" that is not
                // JSON null falls through and is stored as a plain string attribute.
                if (key.equals("sgcmd") && json.get(key) instanceof JSONObject) {
                    this.commands = new SGCommands(json.getJSONObject(key));
                } else if (!json.isNull(key)) {
                    this.mAttributes.put(key, json.getString(key.toString()));
                }
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
    }

    public final SGCommands getCommands() {
        return commands;
    }

    public final String getTitle() {
        // Returns "" rather than null when no title was set, for example after the no-argument
        // constructor.
        return this.mAttributes.containsKey("title") ? this.mAttributes.get("title") : "";
    }
}
