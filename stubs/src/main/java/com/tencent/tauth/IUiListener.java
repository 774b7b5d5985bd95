// Stand-in for the Tencent QQ open SDK's IUiListener (com.tencent.tauth): how Tencent answers a
// share or sign-in.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
