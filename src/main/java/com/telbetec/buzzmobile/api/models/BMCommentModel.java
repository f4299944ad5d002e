package com.telbetec.buzzmobile.api.models;

import java.io.Serializable;

/**
 * One comment; ParentID is 0 for a top-level comment, otherwise the Id of the comment replied to.
 */
public class BMCommentModel implements Serializable {
    private static final long serialVersionUID = 1316845919707069L;
    private int Id;
    private int ParentID;
    private String Body;
    private String CreatedDate;
    private String ModifiedDate;
    private boolean isPostAnonymous;
    private Author Author;

    public int getId() {
        return Id;
    }

    public int getParentID() {
        return ParentID;
    }

    public String getBody() {
        return Body;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public String getModifiedDate() {
        return ModifiedDate;
    }

    public boolean getisPostAnonymous() {
        return isPostAnonymous;
    }

    public Author getAuthor() {
        return Author;
    }

    /**
     * The commenting user: the person record of the leader board plus a Location.
     */
    public static class Author extends BMLeaderBoardModel {
        private String Location;

        public String getLocation() {
            return Location;
        }
    }
}
