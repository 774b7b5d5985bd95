// Stand-in for the Tencent QQ open SDK's UiError (com.tencent.tauth): the error an IUiListener
// gets in onError.
package com.tencent.tauth;

public class UiError {

    public int errorCode;
    public String errorMessage;
    public String errorDetail;
}
