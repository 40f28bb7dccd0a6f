/*
 * Turns an ex.ua film page into ExFile objects for ExApi.getFiles. It uses jsoup for the table of
 * download links and a regex over the player script for flv URLs. The flv URLs are collected first
 * and then paired with the links by position. A stream error ends parsing quietly, and the files
 * built so far are returned.
 */
package dkc.video.services.ex;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import retrofit.converter.Converter;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

/**
 * Файлы страницы ex.ua: строки таблицы .list со ссылкой /get/{id}, размером и flv-версией из player_list
 */
public class ExFilesConverter implements Converter {

    private static Pattern fileIdPattern = Pattern.compile("/get/(\\d+)", Pattern.DOTALL);
    // player_list = '[{"url": "http://www.ex.ua/show/123/abc.flv", ...}, ...]'
    private static Pattern flvPattern = Pattern.compile("\"url\"\\s*:\\s*\"([^\"]+\\.flv)\"", Pattern.DOTALL);

    @Override
    public Object fromBody(TypedInput body, Type type) {
        return parseFiles(body, type);
    }

    @Override
    public TypedOutput toBody(Object object) {
        return null;
    }

    public List<ExFile> parseFiles(TypedInput body, Type type) {
        List<ExFile> files = new ArrayList<>();
        try {
            InputStream in = body.in();
            try {
                Document doc = Jsoup.parse(in, "UTF-8", "http://www.ex.ua");
                String info = doc.select("#quality").text();
                List<String> flvs = new ArrayList<>();
                // Collects every .flv url in the player_list script, in page order.
                Matcher m = flvPattern.matcher(doc.select("script:containsData(player_list)").html());
                while (m.find()) flvs.add(m.group(1));

                for (Element link : doc.select("table.list a[href^=/get/]")) {
                    Matcher matcher = fileIdPattern.matcher(link.attr("href"));
                    if (matcher.find()) {
                        ExFile file = new ExFile();
                        file.setFileId(matcher.group(1));
                        file.setTitle(link.attr("title"));
                        file.setUrl(link.absUrl("href"));
                        file.setInfo(info);
                        // Keeps only the digits of the row's .small text, so "1 234 567" becomes
                        // 1234567; text with no digits leaves the size at 0.
                        String size = link.parent().parent().select(".small").text().replaceAll("[^0-9]", "");
                        if (!TextUtils.isEmpty(size)) file.setFileSize(Long.parseLong(size));
                        // Pairs by position: the third file gets the third flv URL, and files
                        // beyond the flv count keep a null playUrl.
                        if (files.size() < flvs.size()) file.setPlayUrl(flvs.get(files.size()));
                        files.add(file);
                    }
                }
            } finally {
                in.close();
            }
        } catch (IOException ignored) {
        }
        return files;
    }
}
