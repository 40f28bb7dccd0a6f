/*
 * Reads a JSON array of quick search suggestions with Gson and keeps only entries whose section is
 * "video".
 */
package com.minovex.fs.data.parsers;

import com.minovex.fs.data.parsers.entities.QuickSearchItem;
import com.minovex.video.errors.ParseError;
import com.minovex.video.io.parser.ReaderResponseParser;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.Reader;
import java.util.ArrayList;

public class QuickSearchParser extends ReaderResponseParser {

    private ArrayList<QuickSearchItem> items = new ArrayList<>();

    public QuickSearchParser() {
    }

    public ArrayList<QuickSearchItem> getItems() {
        return items;
    }

    @Override
    protected void parseReader(Reader reader) throws ParseError {
        // Cleared before each parse, so results from earlier responses do not pile up.
        items.clear();
        try {
            JsonReader jsonReader = new JsonReader(reader);
            try {
                Gson gson = new Gson();
                jsonReader.beginArray();
                while (jsonReader.hasNext()) {
                    QuickSearchItem item = gson.fromJson(jsonReader, QuickSearchItem.class);
                    // Null elements are skipped; Gson returns null for a JSON null.
                    if (item != null && item.section.equals("video"))
                        items.add(item);
                }
                jsonReader.endArray();
            } finally {
                // Closes the reader whether the loop ends normally or throws.
                if (jsonReader != null)
                    jsonReader.close();
            }
        } catch (Exception e) {
            // Any failure, including malformed JSON, is wrapped in a ParseError.
            throw new ParseError(e);
        }
    }
}
