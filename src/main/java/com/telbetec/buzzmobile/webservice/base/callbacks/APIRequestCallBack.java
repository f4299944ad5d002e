/*
 * Receives a completed request's response bean together with a WebServiceError, which
 * getMessageForError can turn into user text.
 */
package com.telbetec.buzzmobile.webservice.base.callbacks;

import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

public abstract class APIRequestCallBack {
    public abstract void requestCompleted(BaseResponseBean baseResponseBean,
                                          WebServiceError error);
}
