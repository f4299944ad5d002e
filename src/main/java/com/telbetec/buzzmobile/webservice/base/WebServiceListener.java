/*
 * Defines the callbacks a WebService worker makes on its Handler thread: one final result for
 * plain requests, and completion plus progress for downloads.
 */
package com.telbetec.buzzmobile.webservice.base;

import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

public interface WebServiceListener {

	void requestFinished(BaseResponseBean responseBean, WebServiceError error);
	void downloadComplete(String filePath, WebServiceError error);
	void intermediateProgress(int progress);
}
