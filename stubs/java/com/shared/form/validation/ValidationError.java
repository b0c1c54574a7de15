// Stand-in for the shared form library's ValidationError: a message about an input field.
package com.shared.form.validation;

public class ValidationError {
    public final String message;
    public final String field;

    public ValidationError(String message, String field) {
        this.message = message;
        this.field = field;
    }
}
