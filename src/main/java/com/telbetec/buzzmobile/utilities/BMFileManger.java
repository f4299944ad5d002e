package com.telbetec.buzzmobile.utilities;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps serializable objects in files of the app's private storage, one object per file name.
 */
public class BMFileManger {

    private static BMFileManger mInstance;

    public static synchronized BMFileManger getInstance() {
        if (mInstance == null)
            mInstance = new BMFileManger();
        return mInstance;
    }

    /**
     * Returns null when the file is missing or cannot be read back.
     */
    public synchronized Object readFromFile(Context context, String fileName) {
        try {
            FileInputStream fileIn = context.openFileInput(fileName);
            try {
                ObjectInputStream in = new ObjectInputStream(fileIn);
                return in.readObject();
            } finally {
                fileIn.close();
            }
        } catch (FileNotFoundException e) {
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null object deletes the file.
     */
    public synchronized void writeToFile(Context context, String fileName, Object object) {
        if (object == null) {
            context.deleteFile(fileName);
            return;
        }
        try {
            ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE));
            try {
                out.writeObject(object);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
