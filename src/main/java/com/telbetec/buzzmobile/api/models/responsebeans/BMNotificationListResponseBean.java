/*
 * Maps the notification list reply with Gson annotations. The bean holds a Data object whose TList
 * field is a list of TList records. Each record has a picture URL, message, viewed and mobile
 * flags, created date, content type and id, and a mapping id. Unlike the other response beans
 * here, it does not override isValid or getWebServiceError, so those come from BMBaseResponseBean.
 */
package com.telbetec.buzzmobile.api.models.responsebeans;

import com.telbetec.buzzmobile.api.models.BMBaseData;
import com.telbetec.buzzmobile.webservice.app.beans.response.BMBaseResponseBean;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * @Description : Response Model for Notification List API
 */
public class BMNotificationListResponseBean extends BMBaseResponseBean
{

    /**
     * Expose matters only when Gson is built to skip fields that lack it; SerializedName fixes the
     * JSON key as Data even if the field is renamed.
     */
    @Expose
    @SerializedName("Data")
    private Data Data;

    public Data getData()
    {
        return Data;
    }

    public void setData(Data Data)
    {
        this.Data = Data;
    }

    /**
     * Static, so it needs no enclosing bean instance, unlike the inner Data classes in the other
     * beans.
     */
    public static class Data extends BMBaseData
    {

        @Expose
        @SerializedName("TList")
        private List<TList> TList;

        public List<TList> getTList()
        {
            return TList;
        }

        public void setTList(List<TList> TList)
        {
            this.TList = TList;
        }
    }

    /**
     * One notification entry; every field is exposed and mapped to a JSON key spelled the same as
     * the field.
     */
    public static class TList
    {

        @Expose
        @SerializedName("PictureURL")
        private String PictureURL;
        /**
         * The int and boolean fields keep Java's default of 0 or false when their key is absent
         * from the reply.
         */
        @Expose
        @SerializedName("NotificationRecipientMappingId")
        private int NotificationRecipientMappingId;
        @Expose
        @SerializedName("Message")
        private String Message;
        @Expose
        @SerializedName("IsViewed")
        private boolean IsViewed;
        @Expose
        @SerializedName("IsMobileUser")
        private boolean IsMobileUser;
        /**
         * Kept as the raw string from the reply; no date parsing happens here.
         */
        @Expose
        @SerializedName("CreatedDate")
        private String CreatedDate;
        @Expose
        @SerializedName("ContentType")
        private String ContentType;
        @Expose
        @SerializedName("ContentId")
        private int ContentId;

        public String getPictureURL()
        {
            return PictureURL;
        }

        public void setPictureURL(String PictureURL)
        {
            this.PictureURL = PictureURL;
        }

        public int getNotificationRecipientMappingId()
        {
            return NotificationRecipientMappingId;
        }

        public void setNotificationRecipientMappingId(int NotificationRecipientMappingId)
        {
            this.NotificationRecipientMappingId = NotificationRecipientMappingId;
        }

        public String getMessage()
        {
            return Message;
        }

        public void setMessage(String Message)
        {
            this.Message = Message;
        }

        public boolean getIsViewed()
        {
            return IsViewed;
        }

        public void setIsViewed(boolean IsViewed)
        {
            this.IsViewed = IsViewed;
        }

        public boolean getIsMobileUser()
        {
            return IsMobileUser;
        }

        public void setIsMobileUser(boolean IsMobileUser)
        {
            this.IsMobileUser = IsMobileUser;
        }

        public String getCreatedDate()
        {
            return CreatedDate;
        }

        public void setCreatedDate(String CreatedDate)
        {
            this.CreatedDate = CreatedDate;
        }

        public String getContentType()
        {
            return ContentType;
        }

        public void setContentType(String ContentType)
        {
            this.ContentType = ContentType;
        }

        public int getContentId()
        {
            return ContentId;
        }

        public void setContentId(int ContentId)
        {
            this.ContentId = ContentId;
        }
    }
}
