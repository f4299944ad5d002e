package com.telbetec.buzzmobile.enumerations;

/**
 * Content categories; BMUtility.getCategory maps them to the names the server uses.
 */
public enum BMCategory {
    KNOWLEDGE_GATEWAY,
    WORKPLACE_GURU,
    LEADERSHIP_CIRCLES,
    BUZZ_PICKS,
    GENERAL
}
