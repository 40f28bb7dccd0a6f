/*
 * Reads a response body holding a JSON array and turns each element into a ManageFileItem with
 * Gson. parseBody opens a streaming reader over the body, readItems consumes the array, and
 * getItems returns the result.
 */
package com.minovex.fs.data.parsers;

import com.minovex.fs.data.parsers.entities.ManageFileItem;
import com.minovex.video.errors.ParseError;
import com.minovex.video.io.parser.ReaderResponseParser;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ManageFileListParser extends ReaderResponseParser {

    /**
     * Stays null until a non-null body is parsed, so getItems returns null for a null body.
     */
    private List<ManageFileItem> items = null;

    @Override
    protected void parseBody(ResponseBody body) throws ParseError {
        try {
            if (body != null) {
                JsonReader jsonReader = new JsonReader(body.charStream());
                try {
                    readItems(jsonReader);
                } finally {
                    if (jsonReader != null)
                        jsonReader.close();
                }
            }
        }catch (IOException e) {
            // Only I/O failures, such as those from close, reach here; readItems wraps its own
            // errors.
            throw new ParseError("json parse error");
        }
    }

    protected void readItems(JsonReader reader) throws ParseError {
        // A new list is made on every call. If parsing fails midway, the elements read so far stay
        // in items.
        items = new ArrayList<>();
        try {
            Gson gson = new Gson();
            reader.beginArray();
            while (reader.hasNext()) {
                ManageFileItem item = gson.fromJson(reader, ManageFileItem.class);
                items.add(item);
            }
            reader.endArray();
        }catch (Exception e) {
            throw new ParseError(e);
        }
    }

    public List<ManageFileItem> getItems() {
        return items;
    }

}
