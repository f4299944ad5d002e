/*
 * Loads one page of content for a category and starts the request in the constructor. The fields
 * are assigned before startRequest, so requestUrl has them if it is read during that call.
 */
package com.telbetec.buzzmobile.api.methods;

import com.telbetec.buzzmobile.api.models.responsebeans.BMCategoryByContentResponseBean;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.webservice.app.methods.BMBaseAPI;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.callbacks.APIRequestCallBack;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceMethod;

public class BMContentByCategoryApi extends BMBaseAPI {
    private int mPageIndex;
    private int mPageSize;
    private String mCategory;

    public BMContentByCategoryApi(APIRequestCallBack callBack, int pageIndex, int pageSize, String category) {
        mCategory = category;
        mPageIndex = pageIndex;
        mPageSize = pageSize;
        startRequest(null, callBack);
    }

    @Override
    protected String requestUrl() {
        // The match is exact and case-sensitive. Only "Buzz Picks" uses the picks endpoint, which
        // takes just the page index and size. A null category throws here.
        if (mCategory.equals("Buzz Picks")) {
            return BMUtility.formatGetUrl(String.format("/Services/BuzzAppMob" +
                            ".svc/GetBuzzPicks/%d/%d",
                    mPageIndex, mPageSize));

        } else {
            // The category goes into the path raw. For example, "Sports" with page 2 and size 10
            // gives ".../GetContentsforaCategory/Sports/2/10".
            return BMUtility.formatGetUrl(String.format("/Services/BuzzAppMob" +
                            ".svc/GetContentsforaCategory/%s/%d/%d",
                    mCategory, mPageIndex, mPageSize));

        }
    }

    @Override
    protected Class<? extends BaseResponseBean> responseClass() {
        return BMCategoryByContentResponseBean.class;
    }

    @Override
    protected WebServiceMethod requestMethod() {
        return WebServiceMethod.GET;
    }
}
