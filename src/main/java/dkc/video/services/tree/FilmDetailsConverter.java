/*
 * Turns a film page's HTML into a FilmDetails for Retrofit by reading the response line by line,
 * buffering a few page sections and then parsing each one. The top-menu section feeds
 * parseDetailsPage for metadata, and the buttons section supplies the trailer. Each folder section
 * becomes a VideosList, or a Season when its title has a season number. The TREE.init script holds
 * JSON that parseVideoStreams spreads into those lists as Video or Episode entries with
 * quality-ordered streams. Folders must be collected before the JSON is applied, because streams
 * are matched to folders by id.
 */
package dkc.video.services.tree;

import android.text.Html;
import android.text.TextUtils;

import dkc.video.services.entities.Episode;
import dkc.video.services.entities.FilmDetails;
import dkc.video.services.entities.FilmRef;
import dkc.video.services.entities.Season;
import dkc.video.services.entities.Video;
import dkc.video.services.entities.VideoStream;
import dkc.video.services.entities.VideosList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import retrofit.converter.Converter;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

public class FilmDetailsConverter implements Converter {

    /**
     * Group 1 captures the folder id and group 2 the link text of a folder header block.
     */
    private static Pattern folderPattern = Pattern.compile("folder_name[^\"]?\"[^>]+data-folder=\"(\\d+)\">\\s+<a[^>]+>([^<]+)<", Pattern.DOTALL | Pattern.MULTILINE);
    /**
     * A season number surrounded by spaces inside a folder title; a match turns the folder into a
     * Season.
     */
    private static Pattern seasonPattern = Pattern.compile(" Сезон (\\d+) ", Pattern.DOTALL | Pattern.MULTILINE);
    /**
     * Group 1 is the file-name part between the resolution prefix and .mp4, so '/720p_s01e05.mp4'
     * gives 's01e05'.
     */
    private static Pattern videoUrlPattern = Pattern.compile("\\/\\d+p_?(.*?)\\.mp4", Pattern.DOTALL | Pattern.MULTILINE);
    /**
     * Season (1-2 digits) and episode (1-3 digits) in a file name; 's01e05' gives season 1,
     * episode 5.
     */
    private static final Pattern episodePattern = Pattern.compile("s([0-9]{1,2})e([0-9]{1,3})", Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);

    @Override
    public Object fromBody(TypedInput typedInput, Type type) {
        return parseFilmDetails(typedInput, type);
    }

    /**
     * Returns null when the page has no top-menu section or reading fails. Otherwise the result
     * always carries metadata, and carries video lists only when folders and the stream JSON were
     * both found.
     */
    public FilmDetails parseFilmDetails(TypedInput typedInput, Type type) {
        List<VideosList> videos = new ArrayList<VideosList>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(typedInput.in(), "UTF-8"));
            try {
                StringBuilder topMenu = new StringBuilder();
                boolean topFound = false;
                StringBuilder buttons = new StringBuilder();
                boolean buttonsFound = false;
                StringBuilder folder = new StringBuilder();
                boolean folderFound = false;
                StringBuilder tree = new StringBuilder();
                boolean treeFound = false;
                StringBuilder noFiles = new StringBuilder();
                boolean noFilesFound = false;
                // Collect the page sections line by line; the remaining sections are only looked at outside the top menu and buttons
                for (String line; (line = reader.readLine()) != null; ) {
                    // Each section begins at a marker line and takes every line up to and
                    // including its end-marker line, so these flags act as a small state machine.
                    if (line.contains("id=\"top_menu\"")) topFound = true;
                    if (topFound) topMenu.append(line);
                    if (topFound && line.contains("class=\"votes_wrap\"")) topFound = false;

                    if (!topFound && line.contains("class=\"buttons film\""))
                        buttonsFound = true;
                    if (buttonsFound) buttons.append(line);
                    // Buttons end at the first line with a closing div, so only that first block
                    // is kept.
                    if (buttonsFound && line.contains("</div>")) buttonsFound = false;

                    if (!topFound && !buttonsFound) {
                        // The no-files notice is never started while a folder or the tree script
                        // is being collected.
                        if (!treeFound && !folderFound && line.contains("class=\"no_files")) noFilesFound = true;

                        if (noFilesFound) noFiles.append(line);
                        if (noFilesFound && line.contains("</div>")) noFilesFound = false;

                        if (!treeFound && !folderFound && line.contains("class=\"accordion_head folder_name\""))
                            folderFound = true;
                        if (folderFound) folder.append(line);
                        // A folder ends at the content marker. It is parsed at once and the buffer
                        // cleared so the next folder starts empty, which gives one VideosList per
                        // folder in page order.
                        if (folderFound && line.contains("accordion_content")) {
                            folderFound = false;
                            VideosList videosList = parseVideosList(folder.toString());
                            if (videosList != null) videos.add(videosList);
                            folder.setLength(0);
                        }

                        // The script block runs until the line containing filmInfo.
                        if (!folderFound && line.contains("TREE.init({"))
                            treeFound = true;
                        if (treeFound) tree.append(line);
                        if (treeFound && line.contains("filmInfo")) treeFound = false;
                    }
                }

                if (topMenu.length() > 0) {
                    FilmDetails filmDetails = parseDetailsPage(topMenu.toString());
                    if (buttons.length() > 0) {
                        Document buttonsDoc = Jsoup.parse(buttons.toString(), "http://tree.tv");
                        String trailer = buttonsDoc.select("#trailer_link").attr("rel");
                        filmDetails.setTrailer(trailer);
                    }
                    if (tree.length() > 0 && videos.size() > 0) {
                        String script = tree.toString();
                        // Locates the JSON literal passed to $.parseJSON; end is the first
                        // quote-paren-comma in the collected script.
                        int start = script.indexOf("$.parseJSON('{");
                        int end = script.indexOf("'),");
                        if (start > 0 && end > 0) {
                            parseVideoStreams(videos,
                                    script.substring(start + "$.parseJSON('{".length() - 1, end));
                            filmDetails.setVideo(videos);
                        }
                    }
                    // Non-empty notice text clears the quality and replaces the info read from the
                    // top menu.
                    if (noFiles.length() > 0) {
                        String info = Html.fromHtml(noFiles.toString()).toString().trim();
                        if (!TextUtils.isEmpty(info)) {
                            filmDetails.setQuality("");
                            filmDetails.setInfo(info);
                        }
                    }
                    return filmDetails;
                }
            } finally {
                // Closing the reader in finally also closes the response stream after the early
                // return.
                if (reader != null) reader.close();
            }
        } catch (IOException ex) {
            return null;
        }
        return null;
    }

    /**
     * Reads metadata from the top-menu fragment with jsoup CSS selectors. Category and site id
     * come from the poster path, so setPoster must run before setCategoryAndIdFromUrl.
     */
    private FilmDetails parseDetailsPage(String html) {
        Document doc = Jsoup.parse(html, "http://tree.tv");
        FilmDetails filmDetails = new FilmDetails();
        FilmParser.setTitles(filmDetails, doc.select("#film_object_name").text());
        FilmParser.setPoster(filmDetails, doc.select("img#preview_img").attr("src"));
        FilmParser.setCategoryAndIdFromUrl(filmDetails, filmDetails.getPosterUrl());
        filmDetails.setQuality(doc.select("span.film_q_img").text());
        // Each genre link becomes a FilmRef keyed by its rev attribute, and any adult genre flags
        // the whole film.
        for (Element el : doc.select(".list_janr .fast_search")) {
            String genre = el.text().trim();
            if (FilmParser.isAdultGenre(genre)) filmDetails.setAdult(true);
            filmDetails.getGenres().add(new FilmRef(el.attr("rev"), genre));
        }
        // Year and country are the elements following the label elements that carry those
        // captions.
        filmDetails.setYear(doc.select(".section_item .main:containsOwn(Год) ~ a").text());
        filmDetails.setCountry(doc.select(".section_item .main:containsOwn(Страна) ~ .item").text());
        for (Element el : doc.select(".section_item .register_ava"))
            filmDetails.getDirector().add(new FilmRef(
                    el.attr("data-reg-id"), el.text()));
        // Cast entries take the id from the enclosing link's rel and the name from the image alt;
        // relative thumbnails get the site base prefixed.
        for (Element el : doc.select(".ava_actors .actors_item a > img")) {
            FilmRef ref = new FilmRef(el.parent().attr("rel"), el.attr("alt"));
            String thumb = el.attr("src");
            if (!TextUtils.isEmpty(thumb)) ref.setThumbnail("http://tree.tv" + thumb);
            filmDetails.getCast().add(ref);
        }
        filmDetails.setDescription(Html.fromHtml(doc.select(".section_item .description").html()).toString());

        filmDetails.setInfo(doc.select(".new_series").text());
        String rating = doc.select(".raiting .imdb_logo").text();
        // Each rating is set only when its element has text.
        if (!TextUtils.isEmpty(rating)) filmDetails.setImdbRating(Double.parseDouble(rating));
        rating = doc.select(".raiting .kp_logo").text();
        if (!TextUtils.isEmpty(rating)) filmDetails.setKpRating(Double.parseDouble(rating));
        return filmDetails;
    }

    @Override
    public TypedOutput toBody(Object o) {
        return null;
    }

    /**
     * Expects a JSON object keyed by folder id, each value mapping quality strings such as '720'
     * to arrays of URLs. Folders absent from the JSON get no streams. A JSONException stops
     * parsing but keeps the streams already added.
     */
    protected void parseVideoStreams(List<VideosList> videos, String json) {
        try {
            JSONObject folders = new JSONObject(json);
            for (int i = 0; i < videos.size(); i++) {
                VideosList videosList = videos.get(i);
                if (folders.has(videosList.getId())) {
                    JSONObject streams = folders.getJSONObject(videosList.getId());
                    Iterator<String> keys = streams.keys();
                    while (keys.hasNext()) {
                        String quality = keys.next();
                        JSONArray arr = streams.getJSONArray(quality);
                        for (int j = 0; j < arr.length(); j++) {
                            String url = arr.getString(j);
                            // Unescapes slashes that arrive escaped inside the page script.
                            url = url.replace("\\/", "/");
                            VideoStream stream = new VideoStream();
                            stream.setQuality(Integer.parseInt(quality));
                            stream.setName(quality + "p");
                            stream.setUrl(url);
                            addStreamToVideos(videosList, stream);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * URLs with an sNNeNN token become Episode entries; others become plain Video entries titled
     * by the file-name part. Streams for the same entry are merged, and URLs not matching
     * videoUrlPattern are dropped.
     */
    private void addStreamToVideos(VideosList videosList, VideoStream stream) {
        Matcher matcher = videoUrlPattern.matcher(stream.getUrl());
        if (matcher.find()) {
            String fileTree = matcher.group(1);
            matcher = episodePattern.matcher(fileTree);
            Video item = null;
            if (matcher.find()) {
                int ep = Integer.parseInt(matcher.group(2));
                int season = Integer.parseInt(matcher.group(1));
                // An existing episode is looked up by episode number alone.
                for (Video v : videosList.getVideos())
                    if (v instanceof Episode && ((Episode) v).getEpisode() == ep) {
                        item = v;
                        break;
                    }
                if (item == null) {
                    item = new Episode();
                    item.setTitle(String.format("Сезон %d Серия %d", season, ep));
                    ((Episode) item).setEpisode(ep);
                    ((Episode) item).setSeason(season);
                    videosList.getVideos().add(item);
                }
            }
            else {
                for (Video v : videosList.getVideos())
                    if (fileTree.equalsIgnoreCase(v.getTitle())) {
                        item = v;
                        break;
                    }
                if (item == null) {
                    item = new Video();
                    item.setTitle(fileTree);
                    videosList.getVideos().add(item);
                }
            }
            insertStreamByQuality(item, stream);
        }
    }

    /**
     * Keeps streams in descending quality. A new stream goes before the first one of equal or
     * lower quality, so [720, 360] plus 480 becomes [720, 480, 360].
     */
    private void insertStreamByQuality(Video item, VideoStream stream) {
        if (item == null || stream == null) return;
        if (item.getStreams().size() == 0) {
            item.getStreams().add(stream);
            return;
        }
        boolean inserted = false;
        for (int i = 0 ; i < item.getStreams().size() ; i++) {
            if (item.getStreams().get(i).getQuality() <= stream.getQuality()) {
                item.getStreams().add(i, stream);
                inserted = true;
                break;
            }
        }
        // A stream lower than every existing one goes to the end.
        if (!inserted) item.getStreams().add(stream);
    }

    /**
     * Returns null when the header does not match folderPattern, and the caller then skips that
     * folder.
     */
    private VideosList parseVideosList(String html) {
        Matcher matcher = folderPattern.matcher(html);
        VideosList vl = null;
        if (matcher.find()) {
            String title = matcher.group(2).trim();
            Matcher seasonMatcher = seasonPattern.matcher(title);
            // A title containing ' Сезон 3 ' yields a Season numbered 3; any other title gives a
            // plain VideosList.
            if (seasonMatcher.find()) {
                Season season = new Season();
                season.setNum(Integer.parseInt(seasonMatcher.group(1)));
                vl = season;
            }
            else
                vl = new VideosList();
            vl.setTitle(title);
            vl.setId(matcher.group(1));
        }
        return vl;
    }
}
