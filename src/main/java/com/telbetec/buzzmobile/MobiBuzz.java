/*
 * A FileProvider whose getUri builds a content Uri for a file, always passing the fixed authority
 * string AUTHORITIES.
 */
package com.telbetec.buzzmobile;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public class MobiBuzz extends FileProvider {
    public static final String  AUTHORITIES = ".fileProvider";
    public static Uri getUri(Context context, File file) {
        return FileProvider.getUriForFile(context, AUTHORITIES, file);
    }
}
