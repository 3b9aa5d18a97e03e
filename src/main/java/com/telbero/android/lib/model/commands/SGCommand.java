/*
 * The base for commands read from JSON such as {"c":..., "p":{...}}. Top-level keys go into the
 * inherited attribute map, and the keys of "p" go into mParams. Every constructor fills the
 * required-name sets: "c" first, then the addRequiredFields hook, then removeRequiredFields.
 * validate checks both maps against those sets. parseJson keeps the raw JSON text and throws when
 * validation fails. Commands are written to and read from a Parcel in a fixed order: the
 * superclass data, then the JSON text, then the parameter map.
 */
package com.telbero.android.lib.model.commands;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.telbero.android.lib.controller.Interface.IVisitor;
import com.telbero.android.lib.controller.validation.RequiredFieldValidator;
import com.telbero.android.lib.controller.ErrorReporter;
import com.telbero.android.lib.model.SGJsonObject;
import com.telbero.android.lib.presentation.HtmlPatterns;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.xml.datatype.DatatypeConfigurationException;

import org.json.JSONException;
import org.json.JSONObject;

public class SGCommand extends SGJsonObject implements Parcelable, HtmlPatterns {

    protected static String TAG = SGCommand.class.getSimpleName();

    /**
     * mParams holds only the contents of "p". mSgCommandJsonString keeps the JSON text this
     * command was parsed from, and updateParameter keeps it in step.
     */
    protected HashMap<String, String> mParams = new HashMap<String, String>();
    protected String mSgCommandJsonString = new String();

    protected Set<String> mRequiredAttributes = new HashSet<String>();
    protected Set<String> mRequiredParameters = new HashSet<String>();

    /**
     * Default constructor.
     */
    public SGCommand() {
        super();
        // The order matters: "c" and the subclass's additions must already be in the sets before
        // removeRequiredFields runs, so a subclass can drop a name added by either. These hooks
        // run before subclass field initialisers, so overrides must not read subclass instance
        // fields.
        this.addRequiredSet(mRequiredAttributes, "c");
        addRequiredFields();
        removeRequiredFields();
        // The call name is the simple class name with its first "SG" removed; replaceFirst matches
        // anywhere, so SGwritableCommand gives "writableCommand" and a class named MySGLoad gives
        // "MyLoad".
        mAttributes.put("c", getCallName());

    }

    protected SGCommand(final Parcel p) {
        super(p);
        this.addRequiredSet(mRequiredAttributes, "c");
        addRequiredFields();
        removeRequiredFields();

        // With a null parcel only the required sets are filled; otherwise the two reads must
        // mirror the order in writeToParcel.
        if (p != null) {
            mSgCommandJsonString = p.readString();

            this.restoreMap(p, mParams);
        }

    }

    /**
     * Create an object from the json
     *
     * @param json the command as json
     */
    public SGCommand(final JSONObject json) {
        super();
        this.addRequiredSet(mRequiredAttributes, "c");
        addRequiredFields();
        removeRequiredFields();
        this.parseJson(json);
    }

    protected void addRequiredSet(final Set<String> set, final String... fields) {
        if (set != null) {
            for (String field : fields) {
                set.add(field);
            }
        }
    }

    protected void removeRequiredSet(final Set<String> set, final String... fields) {
        if (set != null) {
            for (String field : fields) {
                set.remove(field);
            }
        }
    }

    /**
     * The base version always throws, so every subclass that can be built must override this, even
     * with an empty body.
     */
    public void addRequiredFields() {
        // has to be implemented by every subclass
        throw new IllegalArgumentException(TAG + " has to implement the method addRequiredFields()");
    }

    public void removeRequiredFields() {
    }

    /**
     * validate
     */
    public boolean validate() {
        // A missing required name is logged and turned into false instead of being passed on as an
        // exception.
        boolean valid = false;

        try {
            RequiredFieldValidator.checkRequiredFields(mAttributes, mRequiredAttributes);
            RequiredFieldValidator.checkRequiredFields(mParams, mRequiredParameters);

            valid = true;
        } catch (final IllegalArgumentException e) {
            ErrorReporter.logError(TAG, getClass().getSimpleName() + " is not valid: " + e.getMessage() + ", cmd: " + this);
        }

        return valid;
    }

    @Override
    public void parseJson(final JSONObject json) {
        try {
            if (json.toString() != null) {
                mSgCommandJsonString = json.toString();
            }

            final Iterator<?> it = json.keys();

            while (it.hasNext()) {
                final String key = (String) it.next();
                final Object obj = json.get(key);

                // Only an object under "p" is split into parameters; a non-object "p" that is not
                // JSON null is stored as a string attribute, and JSON nulls are skipped entirely.
                if (key.equals("p") && obj instanceof JSONObject) {
                    parseParams(json.getJSONObject("p"));
                } else if (!json.isNull(key)) {
                    this.mAttributes.put(key, json.getString(key.toString()));
                }
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        } finally {
            // Validation runs in finally, so it also runs after a JSONException has stopped the
            // loop early; a command missing "c" or a required parameter then throws
            // IllegalArgumentException out of the constructor.
            if (!validate()) {
                throw new IllegalArgumentException("SGCommand is not valid: " + this);
            }
        }
    }

    public void parseParams(final JSONObject json) {
        try {
            final Iterator<?> it = json.keys();
            while (it.hasNext()) {
                final String key = (String) it.next();
                if (!json.isNull(key)) {
                    this.mParams.put(key, json.getString(key));
                }
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
    }

    public String getSgCommandAsJsonString() {
        return mSgCommandJsonString != null ? mSgCommandJsonString : "";
    }

    public String getSource() {
        return getValueForParameter("src");
    }

    public String getContent() {
        return getValueForParameter("content");
    }

    public String getBaseUrl() {
        return getValueForParameter("baseUrl");
    }

    public HashMap<String, String> getParamsMap() {
        return this.mParams;
    }

    public boolean hasParam(final String key) {
        return mParams.containsKey(key);
    }

    public int getParamsCount() {
        return this.mParams.size();
    }

    public String getCommandName() {
        return this.getAttribute("c");
    }

    public String getCommandCount() {
        return this.getAttribute("s");
    }

    @Override
    public String toString() {
        return "c{" + this.getCommandName() + "}, p" + this.mParams;
    }

    public String getCallName() {
        return this.getClass().getSimpleName().replaceFirst("SG", "");
    }

    public String getFormattedSGAction() {
        return "SGAction." + this.getCallName() + "()";
    }

    public String getValueForParameter(final String paramKey) {
        return mParams.get(paramKey);
    }

    /**
     * Rewrites both the stored JSON text and mParams. If the stored text does not parse or has no
     * "p" object, the JSONException is caught and neither one changes. For example, with stored
     * text {"c":"x","p":{}}, the call updateParameter("k","v") stores {"c":"x","p":{"k":"v"}}.
     */
    public SGCommand updateParameter(final String key, final String value) {
        try {
            // json
            final JSONObject json = new JSONObject(mSgCommandJsonString);
            final JSONObject params = json.getJSONObject("p");

            // update
            if (params != null) {
                params.put(key, value);
                json.put("p", params);
                mSgCommandJsonString = json.toString();

                addParameter(key, value);
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }

        return this;
    }

    public SGCommand addParameter(final String key, final String value) {
        // Only records that a "p" key exists, using a null value. Unlike updateParameter, this
        // leaves mSgCommandJsonString unchanged.
        if (!mAttributes.containsKey("p")) {
            mAttributes.put("p", null);
        }

        this.mParams.put(key, value);

        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel p, final int flags) {
        // Superclass data goes first, then the JSON text, then the map; the Parcel constructor
        // reads them back in this same order.
        super.writeToParcel(p, flags);

        if (p != null) {
            p.writeString(mSgCommandJsonString);

            this.saveMap(p, mParams);
        }
    }

    public void accept(final IVisitor visitor, final SGWebView containerViewObject) throws DatatypeConfigurationException {
        // Subclasses that can be visited must override this; the base version always throws.
        throw new DatatypeConfigurationException(new Throwable("A child class has to implement the accept method!"));
    }


    public static boolean isValidAttributeValue(final String value) {
        // Blank strings and the literal text "null" are rejected after trimming, so "  null " and
        // "" are both invalid while " a " is valid.
        return value != null && value.trim().length() > 0 && !value.trim().equalsIgnoreCase("null");
    }

    public static boolean areValidAttributeValues(final String... values) {
        boolean valid = false;

        // Stops at the first invalid value and logs only that one. With no arguments the loop
        // never runs and the result is true.
        for (final String value : values) {
            if (!isValidAttributeValue(value)) {
                Log.w(TAG, "areValidAttributeValues, no valid value: " + value);
                return valid;
            }
        }

        valid = true;
        return valid;
    }

    public static final Parcelable.Creator<SGCommand> CREATOR = new Parcelable.Creator<SGCommand>() {
        public SGCommand createFromParcel(final Parcel p) {
            return new SGCommand(p);
        }

        public SGCommand[] newArray(final int size) {
            return new SGCommand[size];
        }
    };
}
