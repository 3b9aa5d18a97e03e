/*
 * Static check that a map of command values holds every key of a required set, failing on the
 * first gap. For a HashSet the iteration order, and so which missing field is named, is not
 * insertion order.
 */
package com.telbero.android.lib.controller.validation;

import java.util.Map;
import java.util.Set;

/**
 * Checks that a command carries every required field.
 */
public final class RequiredFieldValidator {

    private RequiredFieldValidator() {
    }

    /**
     * @throws IllegalArgumentException naming the first required field that the values lack
     */
    public static void checkRequiredFields(final Map<String, String> values, final Set<String> required) {
        for (final String field : required) {
            // A key that maps to null still counts as present, and an empty required set never
            // throws.
            if (!values.containsKey(field)) {
                throw new IllegalArgumentException("missing required field '" + field + "'");
            }
        }
    }
}
