/*
 * Reads a JSON value as a Boolean that is true only when its string form equals "1", ignoring
 * case.
 */
package com.galnevel.core.api;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class CustomBooleanDeserializer implements JsonDeserializer<Boolean> {
    @Override
    public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // If getAsString throws, the value stays empty and the result is false. The string "true"
        // also gives false, while 1 or "1" gives true.
        String value = "";
        try {
            value = json.getAsString();
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        return value.equalsIgnoreCase("1");
    }
}
