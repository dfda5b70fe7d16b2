/*
 * Stand-in for the QQ Connect SDK's result listener (com.tencent.tauth.IUiListener), which no
 * registry serves: the three outcomes of a request handed to the QQ app.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
