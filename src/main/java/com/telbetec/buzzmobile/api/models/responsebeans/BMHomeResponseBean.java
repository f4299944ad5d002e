/*
 * Gathers the home screen reply into one Serializable bean. Data holds tweets as
 * BMTweetDetailsModel, headlines in TList, the user's BMUserModel profile, BMBannerModel banners
 * and a BuzzPicks group of BMContentByCategoryModel articles. The outer bean forwards isValid and
 * getWebServiceError to Data, so Data must be present before either is called.
 */
package com.telbetec.buzzmobile.api.models.responsebeans;

import com.telbetec.buzzmobile.api.models.BMBannerModel;
import com.telbetec.buzzmobile.api.models.BMBaseData;
import com.telbetec.buzzmobile.api.models.BMContentByCategoryModel;
import com.telbetec.buzzmobile.api.models.BMHeadlineModel;
import com.telbetec.buzzmobile.api.models.BMTweetDetailsModel;
import com.telbetec.buzzmobile.api.models.BMUserModel;
import com.telbetec.buzzmobile.webservice.app.beans.response.BMBaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

import java.io.Serializable;
import java.util.ArrayList;

public class BMHomeResponseBean extends BMBaseResponseBean implements Serializable
{

    /**
     * Pins the serialized form's version, so a rebuild with compatible fields can still read
     * streams written earlier by this class.
     */
    private static final long serialVersionUID = 1246342520919739860L;
    private Data Data;

    public Data getData()
    {
        return Data;
    }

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

    /**
     * An inner class, so serializing it also writes its enclosing BMHomeResponseBean, which is
     * Serializable too.
     */
    public class Data extends BMBaseData implements
            Serializable
    {

        private ArrayList<BMTweetDetailsModel> Tweets;

        public ArrayList<BMTweetDetailsModel> getTweets()
        {
            return Tweets;
        }

        public void setTweets(
                ArrayList<BMTweetDetailsModel> tweets)
        {
            Tweets = tweets;
        }

        private ArrayList<BMHeadlineModel> TList;

        public ArrayList<BMHeadlineModel> getTList()
        {
            return TList;
        }

        public BMUserModel ProfileDetails;

        public BMUserModel getProfileDetails()
        {
            return ProfileDetails;
        }

        private ArrayList<BMBannerModel> BannerImages;

        private BuzzPicks BuzzPicks;

        public BuzzPicks getBuzzPicks()
        {
            return BuzzPicks;
        }


        /**
         * Returns the BannerImages list of BMBannerModel objects, not plain URL strings.
         */
        public ArrayList<BMBannerModel> getBannerImagesUrls()
        {
            return BannerImages;
        }

        /**
         * Inner to Data, so each BuzzPicks carries a reference to its Data and serializes it along
         * with the articles.
         */
        public class BuzzPicks implements Serializable
        {
            private ArrayList<BMContentByCategoryModel> ArticleDetails;

            public ArrayList<BMContentByCategoryModel> getArticleDetails()
            {
                return ArticleDetails;
            }

        }

    }
}
