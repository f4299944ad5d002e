/*
 * Callback that BMFontSizeManager.updateTextSize invokes with the new text-size factor.
 */
package com.telbetec.buzzmobile.interfaces;

public interface BMTextSizeChangeListener {
    void onTextSizeUpdate(int factor);
}
