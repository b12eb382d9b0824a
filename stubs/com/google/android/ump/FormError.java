// Stand-in for the consent SDK (not served by any registry): FormError; no form exists, so none is ever made.
package com.google.android.ump;

public abstract class FormError {
    public abstract String getMessage();
}
