/*
 * An ordered list of commands parsed from a JSON object. The "ver" key sets the shared command
 * version in CommandFactory. Each entry of the "cmds" or "onCompletion" arrays is built by that
 * factory from its "c" name, and every other non-null key is kept as a string attribute. An entry
 * that cannot be built is logged and skipped, and parsing continues. The list can be iterated,
 * searched by name or added to directly.
 */
package com.telbero.android.lib.model.commands;

import com.telbero.android.lib.controller.CommandFactory;
import com.telbero.android.lib.controller.ErrorReporter;
import com.telbero.android.lib.model.SGJsonObject;
import com.telbero.android.lib.presentation.HtmlPatterns;

import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SGCommands extends SGJsonObject implements HtmlPatterns, Iterable<SGCommand> {

    private static String TAG = SGCommands.class.getSimpleName();

    private LinkedList<SGCommand> mSgCommandList;
    /**
     * Holds the text this object was built from; it stays "" for the no-argument constructor.
     */
    private String mJsonString = "";

    public SGCommands() {
        super();
        mSgCommandList = new LinkedList<SGCommand>();
    }

    /**
     * create SGCommands from a json-string
     *
     * @param jsonString the json string
     * @throws JSONException
     */
    public SGCommands(final String jsonString) throws JSONException {
        super();
        mSgCommandList = new LinkedList<SGCommand>();
        // A malformed string makes the JSONObject constructor throw before any parsing, so the
        // exception reaches the caller. The raw string is stored only after a successful parse.
        parseJson(new JSONObject(jsonString));
        mJsonString = jsonString;
    }

    public SGCommands(final JSONObject sgCommandsJsonObject) {
        super();
        mSgCommandList = new LinkedList<SGCommand>();
        parseJson(sgCommandsJsonObject);
        mJsonString = sgCommandsJsonObject.toString();
    }

    public String getJsonString() {
        return mJsonString;
    }

    /**
     * factory method to create SGAction command objects
     *
     * @param json the sgcommand as json
     * @return the sgcommand
     */
    public SGCommand createSgCommandObject(final JSONObject json) {
        SGCommand c = null;
        String cmdName = "";

        try {
            // If "c" is missing, getString throws, the exception is caught, and the log reports an
            // empty name. Exceptions thrown from createCommand itself, for example a failed
            // validation, are not caught here; parseSgCommandList catches them and skips that
            // entry.
            if (json != null) {
                cmdName = json.getString("c");
                if (cmdName != null) {
                    c = CommandFactory.getInstance().createCommand(cmdName, json, CommandFactory.getInstance().getCommandVersion());
                }
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }

        if (c == null) {
            ErrorReporter.logError(TAG, "SGCommand: '" + cmdName + "' is not defined.");
        }

        return c;
    }

    /**
     * parses the sgcmds object
     *
     * @param sgCommandsJsonObject json object of the sgcommands
     */
    @Override
    public void parseJson(final JSONObject sgCommandsJsonObject) {
        try {
            final Iterator<?> it = sgCommandsJsonObject.keys();

            while (it.hasNext()) {
                final String key = (String) it.next();
                final Object obj = sgCommandsJsonObject.get(key);

                // The factory's command version comes from "ver" before any command is built. A
                // missing "ver" throws, which stops parsing of all remaining keys.
                if (key.equals("cmds") && obj instanceof JSONArray) {
                    CommandFactory.getInstance().setCommandVersion(sgCommandsJsonObject.getString("ver"));
                    parseSgCommandList(sgCommandsJsonObject.getJSONArray(key));
                } else if (key.equals("onCompletion") && obj instanceof JSONArray) {
                    // These commands are added to the same list as "cmds" in the key order that
                    // keys() yields. They are built with whatever version the factory holds at
                    // that moment.
                    parseSgCommandList(sgCommandsJsonObject.getJSONArray(key));
                } else if (!sgCommandsJsonObject.isNull(key)) {
                    // Because "ver" is not an array key it lands here too, which is what
                    // getVersionNumber reads back.
                    this.mAttributes.put(key, sgCommandsJsonObject.getString(key.toString()));
                }
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
    }

    public void parseSgCommandList(final JSONArray sgCommandArray) {
        for (int i = 0; i < sgCommandArray.length(); ++i) {
            try {
                final SGCommand obj = createSgCommandObject(sgCommandArray.getJSONObject(i));

                // check if command is defined
                if (obj != null) {
                    this.mSgCommandList.add(obj);
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void addSGCommandToList(final SGCommand sgc) {
        if (sgc != null) {
            mSgCommandList.add(sgc);
        }
    }

    public void clearCommandList() {
        if (this.mSgCommandList != null) {
            this.mSgCommandList.clear();
        }
    }

    public SGCommand getSGCommandByName(final String name) {
        for (final SGCommand c : mSgCommandList) {
            final String cmdName = c.getAttribute("c");

            // The comparison ignores case and returns the first match, so "LOAD" finds a command
            // named "load"; the result is null when nothing matches.
            if (cmdName != null && cmdName.equalsIgnoreCase(name)) {
                return c;
            }
        }

        return null;
    }

    public void printSGCommands() {
        for (final SGCommand c : this) {
            c.toString();
        }
    }

    public LinkedList<SGCommand> getSgCommandList() {
        return mSgCommandList;
    }

    public String getVersionNumber() {
        return this.getAttribute("ver");
    }

    @Override
    public Iterator<SGCommand> iterator() {
        return mSgCommandList.iterator();
    }

    @Override
    public String toString() {
        final StringBuilder output = new StringBuilder();
        // One command per line, each followed by a newline; an empty list gives "".
        for (final SGCommand c : this) {
            output.append(c).append("\n");
        }
        return output.toString();
    }

}
