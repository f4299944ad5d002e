/*
 * Declares an empty type with no fields, so it carries no data.
 */
package com.telbetec.buzzmobile.api.models.notificationmodel;

public class Data {
}
