/*
 * Loads the details of one listed item and starts the request as soon as it is built. The list
 * name picks the endpoint.
 */
package com.telbetec.buzzmobile.api.methods;

import com.telbetec.buzzmobile.api.models.responsebeans.BMContentDetailsResponseBean;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.webservice.app.methods.BMBaseAPI;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.callbacks.APIRequestCallBack;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceMethod;

public class BMContentDetailsApi extends BMBaseAPI {

    private String mListName;
    private String mListId;

    public BMContentDetailsApi(String listName, String listId, APIRequestCallBack callBack) {
        // Both values are stored before startRequest, so requestUrl has them if it is read during
        // that call.
        mListId = listId;
        mListName = listName;
        startRequest(null, callBack);
    }

    @Override
    protected String requestUrl() {
        // "Articles" goes to the picks-details path with only the id. Any other name is put into
        // the album/video path, so "Videos" with id "7" gives ".../GetAlbumVideoDetails/Videos/7".
        // A null name throws.
        return mListName.equals("Articles") ? BMUtility.formatGetUrl(String.format("/Services" +
                        "/BuzzAppMob" +
                        ".svc/GetBuzzPicksDetails/Articles/%s",
                mListId)) : BMUtility.formatGetUrl(String.format("/Services/BuzzAppMob" +
                        ".svc/GetAlbumVideoDetails/%s/%s",
                mListName, mListId));
    }

    @Override
    protected WebServiceMethod requestMethod() {
        return WebServiceMethod.GET;
    }

    @Override
    protected Class<? extends BaseResponseBean> responseClass() {
        return BMContentDetailsResponseBean.class;
    }

}
