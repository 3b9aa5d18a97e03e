/*
 * Keeps a model's string attributes in one map that subclasses fill through parseJson. The map
 * round-trips through an Android Parcel as a count followed by key and value pairs, written by
 * saveMap and read back by restoreMap.
 */
package com.telbero.android.lib.model;

import android.os.Parcel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Base of the JSON models: string attributes (null values allowed) that travel in a Parcel.
 */
public abstract class SGJsonObject {

    protected HashMap<String, String> mAttributes = new HashMap<String, String>();

    public SGJsonObject() {
    }

    protected SGJsonObject(final Parcel p) {
        if (p != null) {
            restoreMap(p, mAttributes);
        }
    }

    public abstract void parseJson(JSONObject json);

    public String getAttribute(final String key) {
        // Returns null both for an absent key and for a key stored with a null value, so callers
        // cannot tell the two apart.
        return mAttributes.get(key);
    }

    public void writeToParcel(final Parcel p, final int flags) {
        if (p != null) {
            saveMap(p, mAttributes);
        }
    }

    /**
     * Writes the size, then each key and value, in the order restoreMap reads them.
     */
    protected void saveMap(final Parcel p, final HashMap<String, String> map) {
        p.writeInt(map.size());
        for (final Map.Entry<String, String> entry : map.entrySet()) {
            p.writeString(entry.getKey());
            p.writeString(entry.getValue());
        }
    }

    protected void restoreMap(final Parcel p, final HashMap<String, String> map) {
        for (int size = p.readInt(); size > 0; size--) {
            // Java evaluates arguments left to right, so the key is read before its value,
            // matching the order saveMap writes them. A count of 0, or any negative count, reads
            // nothing.
            map.put(p.readString(), p.readString());
        }
    }
}
