// Stand-in for the User Messaging Platform's FormError: an error code and a message.
package com.google.android.ump;

public final class FormError {
    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    @Override
    public String toString() {
        return "FormError(" + errorCode + ", " + message + ")";
    }

    public @interface ErrorCode {
        int INTERNAL_ERROR = 1;
    }
}
