package com.telbetec.buzzmobile.webservice.app.constants;

/**
 * Entries beginning with http are complete URLs. All other entries start with / and carry no host.
 */
public interface BMNetworkConstants {

    // The service urls
    String URL_BASE = "https://service.host.example";
    String PORT_NUMBER_APIS = "";

    // login service
    String URL_BASE_LOGIN = "https://login.host.example";
    String PORT_NUMBER_LOGIN = "";

    // For login
    String URL_LOGIN = "/_vti_bin/LoginService.svc/Home";

    // For logout
    String URL_LOGOUT = "/Services/LoginService.svc/Logout";

    //GET HOME PAGE CONTENT
    String URL_HOME = "/Services/BuzzAppMob.svc/GetHomePageContent?excludeBuzzits=true";

    //GET IMAGE DETAIL
    String URL_IMAGE_DETAILS = "/Services/BuzzAppMob.svc/GetSingleImageDetails/%s";

    // ADD AS FAVOURITE
    String URL_ADD_TO_FAVORITES = "/Services/BuzzAppMob.svc/AddToFavourite/%s/%d";

    // TRACK CONTENT DISPLAY
    String URL_TRACK = "/Services/AppTrackingService.svc/AppUsage";

    //GET TWITTER DETAILS
    String URL_BuZZIT_DETAILS = "/Services/BuzzAppMob.svc/GetTweetDetails/%s";

    //GET ALBUM/VIDEO LIST
    String URL_ALBUM_VIDEO_DETAILS = "/Services/BuzzAppMob.svc/GetAlbumVideoDetails/%s/%s";

    //GET FAVOURITE LIST
    String URL_GET_FAVORITE = "/Services/BuzzAppMob.svc/GetFavList/%s/%d?PagingInfo=%s";

    //DEL FAVOURITE
    String URL_DELETE_FAVOURITE = "/Services/BuzzAppMob.svc/DelFav";

    //GET BUZZ PICKS
    String URL_GET_BUZZ_PICKS = "/Services/BuzzAppMob.svc/GetBuzzPicks/%d/%d";

    //GET BUZZ PICKS ARTICLE DETAILS
    String URL_ARTICLE_DETAILS = "/Services/BuzzAppMob.svc/GetBuzzPicksDetails/Articles/%s";

    //GET MY TWEETS
    String URL_GET_MY_TWEETS = "/Services/BuzzAppMob.svc/GetMyTweets/%d?PagingInfo=%s";

    //GET USER TWEETS
    String URL_TWEET_BY_USER = "/Services/BuzzAppMob.svc/GetUserTweets/%s/%d?PagingInfo=%s";

    //GET FAVOURITE IMAGES
    String URL_GET_FAVORITE_IMAGES = "/Services/BuzzAppMob.svc/GetFavImages/%d?PagingInfo=%s";

    //IS NOTIFICATION VIEWED
    String URL_IS_NOTIFICATION_VIEWED = "/Services/BuzzAppMob.svc/UpdateNotificationViewStatus/%s";

    //GET NOTIFICATION LIST
    String URL_NOTIFICATION_LIST = "/Services/BuzzAppMob.svc/GetNotificationList/%d/%d";

    //GET HEADLINES LIST
    String URL_HEADLINES = "/Services/BuzzAppMob.svc/GetHeadlineslist/%d?PagingInfo=%s";

    //BANNER IMAGE
    String URL_BANNER_IMAGE = "/Services/BuzzAppMob.svc/GetBannerImages";

    //HEADLINE DETAILS
    String URL_HEADLINE_DETAILS = "/Services/BuzzAppMob.svc/GetHeadLinesDetails/%s";

    //GET USER PROFILE DETAILS
    String URL_USER_PROFILE = "/Services/BuzzAppMob.svc/GetCurrentProfileDetails";

    //GET LEADER PROFILE DETAILS
    String URL_GET_PROFILE = "/Services/BuzzAppMob.svc/GetUserProfileDetails/%s";

    //GET FOLLOWED LIST
    String URL_GET_FOLLOWED = "/Services/BuzzAppMob.svc/GetFollowedList/%d/%d/%d";

    //GET FOLLOWING LIST
    String URL_GET_FOLLOWING = "/Services/BuzzAppMob.svc/GetFollowingList/%d/%d/%d";

    //FOLLOW LEADER
    String URL_FOLLOW_LEADER = "/Services/BuzzAppMob.svc/Follow";

    //GOOGLE DOCS URL
    String URL_GOOGLE_DOCS = "http://docs.google.com/gview?embedded=true&url=%s";

    //GOOGLE DOCS URL
    String URL_GOOGLE_DOCS_SECURE = "https://docs.google.com/gview?embedded=true&url=%s";

    // VIDEO STREAMING URL
    String URL_VIDEO = "/Services/VideoStreamHandler.ashx?url=%s&UserToken=%s";

    // IMAGE URL
    String URL_IMAGE = "/Services/SPImageHandler.ashx?url=%s";

    //GET NEWS LIST SCREEN
    String URL_NEWS_LIST = "/Services/BuzzAppMob.svc/GetHomeHeadLinesList";

    //GET NOTIFICATION WIDGET
    String URL_GET_NOTIFICATION_WIDGET = "/Services/BuzzAppMob.svc/GetNotificationWidget";

    //SEARCH
    String URL_SEARCH = "/Services/SearchService.svc/Search";

    //SEARCH TWEETS
    String URL_SEARCH_TWEETS = "/Services/BuzzAppMob.svc/SearchTweets/%s/%d?PagingInfo=%s";

    //TRACK USER ACTIVITY
    String URL_TRACK_USER_ACTIVITY = "/Services/AppTrackingService.svc/AddUserActivity";

    //TRACK VIDEO
    String URL_TRACK_VIDEO = "/Services/AppTrackingService.svc/AddVideoTrackingActivity";

    // ADD COMMENT ON TWEET
    String URL_ADD_COMMENT = "/Services/BuzzAppMob.svc/AddComment";

    // EDIT COMMENT ON TWEET
    String URL_EDIT_COMMENT = "/Services/BuzzAppMob.svc/EditComment";

    // DELETE COMMENT ON TWEET
    String URL_DELETE_COMMENT = "/Services/BuzzAppMob.svc/DeleteComment";

    //SHARE CONTENT
    String URL_SHARE_CONTENT = "/Services/BuzzAppMob.svc/ShareContent";

    //DELETE TWEETS
    String URL_DELETE_TWEET = "/Services/BuzzAppMob.svc/DeleteTweet/%s";

    //EDIT TWEET
    String URL_EDIT_TWEET = "/Services/BuzzAppMob.svc/EditTweetNew";

    //GET FOLLOWING TWEET
    String URL_GET_FOLLOWING_TWEETS = "/Services/BuzzAppMob.svc/FollowingUserTweets/%d?PagingInfo=%s";

    //GET ALL TWEETS
    String URL_GET_ALL_TWEETS = "/Services/BuzzAppMob.svc/GetAllTweets/%d?PagingInfo=%s";

    //GET LEADER BOARD
    String URL_GET_LEADER_BOARD = "/Services/BuzzAppMob.svc/GetLeaderBoardDetails";

    //EDIT ATTACHMENTS
    String URL_EDIT_ATTACHMENTS = "/Services/BuzzMobUploadImage.svc/EditTweetNew";

    //GET BADGES
    String URL_GET_BADGES = "/Services/BuzzAppMob.svc/GetBadges";

    //ADD ATTACHMENTS
    String URL_ADD_ATTACHMENTS = "/Services/BuzzMobUploadImage.svc/AddTweetNew";

    //GET DEPARTMENTS
    String URL_GET_DEPARTMENT = "/Services/SearchService.svc/GetDepartments";

    //GET LOCATION
    String URL_GET_LOCATION = "/Services/SearchService.svc/GetLocations";

    //SEARCH USER
    String URL_SEARCH_USER = "/Services/SearchService.svc/SearchUser";

    //SEARCH USER FOR SHARE
    String URL_SEARCH_USER_FOR_SHARE = "/Services/SearchService.svc/SearchUserForShare";

    //ADD TWEET
    String URL_ADD_TWEET = "/Services/BuzzAppMob.svc/AddTweetNew";

    //SHARE APP
    String URL_SHARE_APP = "/Services/BuzzAppMob.svc/ShareApp";

    //ADD LIKE
    String URL_LIKE = "/Services/BuzzAppMob.svc/AddLike";

    //REGISTER DEVICE FOR GCM
    String URL_GCM_REGISTRATION = "/Services/BuzzAppMob.svc/RegisterDevice";

    //ABOUT BuzZ
    String URL_ABOUT_BUZZ = "/Services/BuzzAppMob.svc/GetAboutBuzz";

    //LIKE LIST
    String URL_LIKE_LIST = "/Services/BuzzAppMob.svc/GetLikes";

    //GET COMMENTS
    String URL_GET_COMMENT = "/Services/BuzzAppMob.svc/GetComments";

    //TRACK ARTICLE DOWNLOAD COUNT
    String URL_TRACK_DOWNLOAD = "/Services/BuzzAppMob.svc/UpdateArticleAttachmentDownloadCount/%d";

    //ATTACHMENT DOWNLOAD
    String URL_ATTACHMENT_DOWNLOAD = "/Services/FileDownLoadHandler.ashx?url=%s&UserToken=%s";

    //UPDATE PROFILE PIC
    String URL_UPDATE_PROF_PIC = "/Services/BuzzMobUploadImage.svc/UpdateUser?PhoneNumber=%s";

    //GET VIDEO LIST
    String URL_VIDEO_LIST = "/Services/BuzzAppMob.svc/GetVideoList/%d?PagingInfo=%s";

    //SEARCH VIDEO LIST
    String URL_VIDEO_SEARCH = "/Services/SearchService.svc/SearchVideos";

    //GET QUIZ LIST
    String URL_QUIZ = "/Services/BuzzAppMob.svc/GetQuizList/%d?PagingInfo=%s";

    //SEARCH QUIZ LIST
    String URL_QUIZ_SEARCH = "/Services/SearchService.svc/SearchQuiz";

    //GET POLL LIST
    String URL_POLL = "/Services/BuzzAppMob.svc/GetPollList/%d?PagingInfo=%s";

    //SEARCH POLLS LIST
    String URL_POLLS_SEARCH = "/Services/SearchService.svc/SearchPolls";

    //GET CONTENT FOR A CATEGORY
    String URL_CONTENT_CATEGORY = "/Services/BuzzAppMob.svc/GetContentsforaCategory/%s/%d/%d";

    //GET POLL DETAILS
    String URL_POLL_DETAILS = "/Services/BuzzAppMob.svc/GetPollDetails/%s";

    //SAVE POLL RESPONSE
    String URL_SAVE_POLL_RESPNSE = "/Services/BuzzAppMob.svc/SavePollResponse";

    //GET QUIZ DETAILS
    String URL_QUIZ_DETAILS = "/Services/BuzzAppMob.svc/GetQuizDetails/%s";

    //SAVE QUIZ RESPONSE
    String URL_SAVE_QUIZ = "/Services/BuzzAppMob.svc/SaveQuizResponses";

    //SAVE POLL RESPONSE
    String URL_SAVE_POLL = "/Services/BuzzAppMob.svc/SavePollResponse";
}
