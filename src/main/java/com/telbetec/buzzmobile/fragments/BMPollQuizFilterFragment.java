/*
 * Declares an empty class with no fields or methods.
 */
package com.telbetec.buzzmobile.fragments;

public class BMPollQuizFilterFragment {
}
