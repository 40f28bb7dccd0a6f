/*
 * Reads a folder JSON reply with Gson, streaming from the OkHttp body's character stream. The
 * resulting FolderResponse is kept until the next parse. A null body skips parsing and leaves the
 * previous response in place.
 */
package com.minovex.fs.data.parsers;

import com.minovex.fs.data.parsers.entities.FolderResponse;
import com.minovex.video.errors.ParseError;
import com.minovex.video.io.parser.ReaderResponseParser;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

public class FolderParser extends ReaderResponseParser {
	private FolderResponse response = null;
	
	public FolderParser() {}

	@Override
	protected void parseBody(ResponseBody body) throws ParseError {
		try {
			if (body != null) {
				
				JsonReader jsonReader = new JsonReader(body.charStream());
				try {
					readResponse(jsonReader);
				} finally {
					// Closed in finally, so the stream is released even when Gson throws.
					if (jsonReader != null)
						jsonReader.close();
					}
				}
		} catch (IOException e) {
			// An IOException, for example from close, becomes a ParseError with a fixed message
			// and no cause attached.
			throw new ParseError("json parse error");
		}
	}

	protected void readResponse(JsonReader jsonReader) throws ParseError {
		// Reset first, so a Gson failure leaves getResponse returning null.
		response = null;
		
		try {
			Gson gson = new Gson();
			
			response = gson.fromJson(jsonReader, FolderResponse.class);
			
		} catch (Exception e) {
			throw new ParseError(e);
		}		
	}
	
	public FolderResponse getResponse() {
		return response;
	}
}
