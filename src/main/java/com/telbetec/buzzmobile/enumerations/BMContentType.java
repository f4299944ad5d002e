package com.telbetec.buzzmobile.enumerations;

/**
 * Kinds of content; BMUtility.getContentType maps the server's ContentType names to them.
 */
public enum BMContentType {
    ARTICLE,
    IMAGE_ALBUM,
    VIDEO,
    HEADLINE,
    POLL,
    QUIZ
}
