/*
 * Deserializes the whole response into a single UserVotes object with Gson and keeps it for
 * getVotes.
 */
package com.minovex.fs.data.parsers;

import com.minovex.fs.data.parsers.entities.UserVotes;
import com.minovex.video.errors.ParseError;
import com.minovex.video.io.parser.ReaderResponseParser;
import com.google.gson.Gson;

import java.io.Reader;

public class VotesParser extends ReaderResponseParser {

    /**
     * Null until parseReader finishes without error.
     */
    private UserVotes votes;

    @Override
    protected void parseReader(Reader reader) throws ParseError {
        try{
            Gson gson = new Gson();
            votes = gson.fromJson(reader, UserVotes.class);
        } catch (Exception e) {
            // Any Gson or reader failure is wrapped in a ParseError.
            throw new ParseError(e);
        }
    }
    public UserVotes getVotes() {
        return votes;
    }
}
