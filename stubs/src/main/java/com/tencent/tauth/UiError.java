/*
 * Stand-in for the QQ Connect SDK's error report (com.tencent.tauth.UiError), which no registry
 * serves: what went wrong with a request.
 */
package com.tencent.tauth;

public class UiError {
    public String errorMessage;

    public UiError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
