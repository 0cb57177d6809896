/*
 * Builder-style contract for InsertDialog. Its setters return the dialog so calls can chain, while
 * setView and logic return nothing.
 */
package com.wellenix.sdk.Interface;

import com.wellenix.sdk.view.InsertDialog;

public interface InsertDialogConnector {
    InsertDialog setListener(AdHtmlListener listener);

    InsertDialog setWidth(int width);

    InsertDialog setPage(String page);

    InsertDialog setHeight(int height);

    void setView();
    void logic();

    InsertDialog setPvid(String pvid);
}
