/*
 * Reads the JSON reply of a favourite toggle with Gson. A missing reply or an empty ok field
 * raises RequestError, which the catch wraps into ParseError like any other failure, including a
 * null ac field. isAdded is true only when ac equals "add".
 */
package com.minovex.fs.data.parsers;

import com.minovex.fs.data.parsers.entities.FavResponse;
import com.minovex.video.errors.ParseError;
import com.minovex.video.errors.RequestError;
import com.minovex.video.io.parser.ReaderResponseParser;
import com.google.gson.Gson;

import java.io.Reader;

public class FavToggleParser extends ReaderResponseParser {
	private boolean added = false;
	
	public FavToggleParser() {}

	@Override
	protected void parseReader(Reader r) throws ParseError {
		// Reset first, so a failed parse reports false.
		added = false;
		try {
			Gson gson = new Gson();
			FavResponse response = gson.fromJson(r, FavResponse.class);
			
			if (response == null || response.ok == null || response.ok.length() <= 0)
				throw new RequestError();
			else
				added = response.ac.equals("add");
			
		} catch (Exception e) {
			throw new ParseError(e);
		}
	}
	
	public boolean isAdded() {
		return added;
	}	

}
