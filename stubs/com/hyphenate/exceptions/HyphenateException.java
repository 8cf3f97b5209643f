// Stand-in for the Hyphenate SDK's HyphenateException: an error with a description.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {

    public HyphenateException(String description) {
        super(description);
    }

    public String getDescription() {
        return getMessage();
    }
}
