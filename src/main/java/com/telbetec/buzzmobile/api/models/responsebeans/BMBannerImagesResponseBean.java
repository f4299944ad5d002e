/*
 * Carries the banner images reply. The bean keeps one BannerImageResult under the field Data and
 * delegates isValid and getWebServiceError to it. The result object holds the BMBannerModel list,
 * which getBannerImages reads and setBannerImages replaces.
 */
package com.telbetec.buzzmobile.api.models.responsebeans;

import com.telbetec.buzzmobile.api.models.BMBannerModel;
import com.telbetec.buzzmobile.api.models.BMBaseData;
import com.telbetec.buzzmobile.webservice.app.beans.response.BMBaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @Description : Response Model for Banner Images API
 */
public class BMBannerImagesResponseBean extends BMBaseResponseBean implements Serializable
{
    private BannerImageResult Data;

    public BannerImageResult getBannerImageResult()
    {
        return Data;
    }

    /**
     * Validity comes entirely from the nested result, so Data must be set before this is called.
     */
    @Override
    public boolean isValid()
    {
        return Data.isValid();
    }

    @Override
    public WebServiceError getWebServiceError()
    {
        return Data.getWebServiceError();
    }

    public class BannerImageResult extends BMBaseData
    {
        private ArrayList<BMBannerModel> TList;

        public ArrayList<BMBannerModel> getBannerImages()
        {
            return TList;
        }

        /**
         * Stores the caller's list reference itself, so later changes to that list show through
         * getBannerImages.
         */
        public void setBannerImages(
                ArrayList<BMBannerModel> bannerImages)
        {
            TList = bannerImages;
        }
    }
}
