/*
 * A command that adds no required names of its own, so only "c" must be present. The raw JSON text
 * and a parsed parameter map are kept by the base class, and getMaxAge reads "maxAge" from that
 * map as a number. The String constructor prints malformed JSON, but a failed validation still
 * throws.
 */
package com.telbero.android.lib.model.commands;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

public class SGwritableCommand extends SGCommand {

    @Override
    public void addRequiredFields() {
    }

    @Override
    public void parseJson(final JSONObject json) {
        super.parseJson(json);
    }

    public SGwritableCommand(final JSONObject json) {
        super();
        this.parseJson(json);
    }

    public SGwritableCommand(final Parcel p) {
        super(p);
    }

    /**
     * constructor
     */
    public SGwritableCommand() {
        super();
    }

    /**
     * constructor
     */
    public SGwritableCommand(final String json) {
        super();

        try {
            this.parseJson(new JSONObject(json));
        } catch (final JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * getter
     */
    public long getMaxAge() {
        long age = 0;

        try {
            // A missing parameter gives 0. A value that cannot be parsed, such as "abc" or a null
            // value, throws NumberFormatException, which is caught and also gives 0. The value
            // "3600" gives 3600.
            if (this.hasParam("maxAge")) {
                age = Long.parseLong(this.getValueForParameter("maxAge"));
            }
        } catch (final RuntimeException e) {
            // case: parsing error and so on
        }

        return age;
    }

}
