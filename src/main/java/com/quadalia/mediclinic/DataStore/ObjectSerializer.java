/*
 * serialize writes the object with Java serialization into a byte array and Base64-encodes it
 * without line breaks; deserialize reverses both steps with the same flag.
 */
package com.quadalia.mediclinic.DataStore;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Turns a Serializable object into a string for Shared Preferences and back. A null object is
 * kept as null, and a null or empty string reads back as null.
 */
public class ObjectSerializer {

    public static String serialize(Serializable obj) throws IOException {
        if (obj == null)
            return null;
        ByteArrayOutputStream serialObj = new ByteArrayOutputStream();
        ObjectOutputStream objStream = new ObjectOutputStream(serialObj);
        // writeObject throws NotSerializableException, which is an IOException, if anything
        // reachable from obj is not Serializable.
        objStream.writeObject(obj);
        objStream.close();
        return Base64.encodeToString(serialObj.toByteArray(), Base64.NO_WRAP);
    }

    public static Object deserialize(String str) throws IOException {
        if (str == null || str.length() == 0)
            return null;
        try {
            ByteArrayInputStream serialObj = new ByteArrayInputStream(Base64.decode(str, Base64.NO_WRAP));
            ObjectInputStream objStream = new ObjectInputStream(serialObj);
            Object obj = objStream.readObject();
            objStream.close();
            return obj;
        } catch (ClassNotFoundException e) {
            throw new IOException(e);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
