package com.norlarix.base.network;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Adapters from this factory read each value into a JsonElement first, so it can be looked at or replaced
 * before it is passed to delegate.
 */
public class ResponseAdapterFactory implements TypeAdapterFactory {
    public static ResponseAdapterFactory newInstance() {
        return new ResponseAdapterFactory();
    }

    @Override
    public <T> TypeAdapter<T> create(final Gson gson, TypeToken<T> type) {
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);
        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                delegate.write(out, value);
            }

            @Override
            public T read(JsonReader in) throws IOException {
                JsonElement element = elementAdapter.read(in);
                if (element.isJsonObject()) {
                    JsonObject jsonObject = element.getAsJsonObject();
                    if (jsonObject.has("code")){
                        JsonElement codeJe = jsonObject.get("code");
                        codeJe.getAsString();
                    }
                } else if (element.isJsonNull()) {
                    // When the element is JSON null, delegate gets a JsonPrimitive built from an empty string instead
                    // of the element that was read.
                    element = new JsonPrimitive("");
                }
                return delegate.fromJsonTree(element);
            }
        }.nullSafe();
    }
}
