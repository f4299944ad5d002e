/*
 * Fetches one page of a favourites list, starting the request from the constructor. The list name
 * chooses both the endpoint and the reply type: "Images" goes to GetFavImages with
 * BMFavoriteImagesResponseBean, and any other name goes to GetFavList with
 * BMCategoryByContentResponseBean. All fields are set before startRequest is called.
 */
package com.telbetec.buzzmobile.api.methods;

import com.telbetec.buzzmobile.api.models.responsebeans.BMCategoryByContentResponseBean;
import com.telbetec.buzzmobile.api.models.responsebeans.BMFavoriteImagesResponseBean;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.webservice.app.methods.BMBaseAPI;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.callbacks.APIRequestCallBack;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceMethod;

public class BMGetFavouritesApi extends BMBaseAPI {
    private String mPagingInfo;
    private int mPageSize;
    private String mListName;

    public BMGetFavouritesApi(APIRequestCallBack requestCallBack, String listName, int pageSize, String pagingInfo) {
        this.mPagingInfo = pagingInfo;
        this.mPageSize = pageSize;
        this.mListName = listName;
        // Every field is assigned above this line, so requestUrl and responseClass see the final
        // values during the call.
        startRequest( null, requestCallBack );
    }


    @Override
    protected String requestUrl() {
        // The match on "Images" is exact and case-sensitive, and a null list name throws
        // NullPointerException. For listName "Videos", page size 10 and paging info "abc", the
        // path is "/Services/BuzzAppMob.svc/GetFavList/Videos/10?PagingInfo=abc".
        return mListName.equals("Images") ?
                BMUtility.formatGetUrl(String.format("/Services/BuzzAppMob.svc/GetFavImages/%d?PagingInfo=%s", mPageSize, mPagingInfo)) :
                BMUtility.formatGetUrl(String.format("/Services/BuzzAppMob.svc/GetFavList/%s/%d?PagingInfo=%s", mListName, mPageSize, mPagingInfo));
    }

    @Override
    protected Class<? extends BaseResponseBean> responseClass() {
        // Uses the same test as requestUrl, so the chosen endpoint and the reply type stay paired.
        return mListName.equals("Images") ?
                BMFavoriteImagesResponseBean.class : BMCategoryByContentResponseBean.class;
    }

    @Override
    protected WebServiceMethod requestMethod() {
        return WebServiceMethod.GET;
    }

}
