/*
 * Favourites item tap callback, giving a quiz flag plus the item's position.
 */
package com.telbetec.buzzmobile.interfaces;

public interface BMOnFavItemSelectedListener {
    void onItemSelected(boolean isQuiz, int position);
}
