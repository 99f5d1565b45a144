/*
 * Converts objects to JSON and parses JSON from strings, streams and ByteBuffers into a Class or
 * generic Type, all through one default-configured Gson shared by every call.
 */
package com.valvirex.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.ByteBuffer;

public class JsonUtil {
    private static final Gson gson = new GsonBuilder().create();
    public static String toJson(Object instance) {
        return gson.toJson(instance);
    }
    
    public static <T> T toObject(String content, Class<T> typeClass) {
        return gson.fromJson(content, typeClass);
    }

    /**
     * The Type overload serves generic targets, such as a parameterized list, that a Class literal
     * cannot describe.
     */
    public static <T> T toObject(String content, Type type) {
        return gson.fromJson(content, type);
    }

    public static <T> T toObject(InputStream in, Class<T> clz) {
        T result = null;
        // Decodes with the platform default charset; closing the reader also closes in.
        InputStreamReader reader = new InputStreamReader(in);
        result = gson.fromJson(reader, clz);
        try {
            reader.close();
        } catch (IOException e) {
        }

        return result;
    }

    public static <T> T toObject(ByteBuffer buffer, Class<T> clz) {
        T result = null;
        // Closing this reader closes the BufferInputStream, whose close() clears the buffer:
        // position returns to 0 and limit to capacity.
        InputStreamReader reader = new InputStreamReader(new BufferInputStream(buffer));
        result = gson.fromJson(reader, clz);
        try {
            reader.close();
        } catch (IOException e) {
        }

        return result;
    }

    public static <T> T toObject(ByteBuffer buffer, Type type) {
        T result = null;
        InputStreamReader reader = new InputStreamReader(new BufferInputStream(buffer));
        result = gson.fromJson(reader, type);
        try {
            reader.close();
        } catch (IOException e) {
        }

        return result;
    }
}
