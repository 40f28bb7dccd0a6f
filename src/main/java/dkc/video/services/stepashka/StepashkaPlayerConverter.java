/*
 * Turns the player response into a stream url. The whole body is read into one string, decoded
 * with StepashkaDecoder's fixed alphabets, parsed as JSON, and its file field returned.
 */
package dkc.video.services.stepashka;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

public class StepashkaPlayerConverter implements Converter {

    @Override
    public Object fromBody(TypedInput body, Type type) throws ConversionException {
        return parsePlayerFile(body, type);
    }

    @Override
    public TypedOutput toBody(Object object) {
        return null;
    }

    public String parsePlayerFile(TypedInput body, Type type) throws ConversionException {
        try {
            InputStream is = body.in();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));

            try {
                String line;
                StringBuilder sb = new StringBuilder();

                // Lines are joined with no separator, so line breaks never reach the decoder.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                String json = StepashkaDecoder.decodeWithAlphabets(sb.toString(), StepashkaDecoder.alphabetFrom, StepashkaDecoder.alphabetTo);
                JSONObject config = new JSONObject(json);

                // A config without a file key yields null, which StepashkaApi.loadVideoStreams
                // turns into an empty list.
                if (config != null && config.has("file"))
                    return config.getString("file");

            } finally {
                reader.close();
                is.close();
            }
        } catch (JSONException | IOException e) {
            throw new ConversionException(e);
        }

        return null;
    }

}
