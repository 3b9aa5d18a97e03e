/*
 * Unchecked, so code that builds screens does not have to declare it.
 */
package com.telbero.android.lib.controller.exception;

/**
 * Thrown when a main screen lacks one of the frame layouts the library fills.
 */
public class MissingFrameLayoutException extends RuntimeException {

    /**
     * The message is passed to RuntimeException unchanged.
     */
    public MissingFrameLayoutException(String message) {
        super(message);
    }
}
