/*
 * Builds the entry list of one folder page with jsoup. onText flags a blocked-files notice in the
 * raw text, parses the document and walks the first ul.filelist. Each li.folder child becomes a
 * Directory and each li.b-file-new child becomes a File. Entries with no folder id or no file URL
 * are dropped, and a blocked page puts an FSBlockedFolderItem first. parseDocument clears and
 * refills the items list on every call, and hasResult reports whether anything was found.
 */
package com.minovex.fs.data.parsers;

import android.text.Html;
import android.text.TextUtils;

import com.minovex.fs.entities.Directory;
import com.minovex.fs.entities.FSBlockedFolderItem;
import com.minovex.fs.entities.FSFolderItem;
import com.minovex.fs.entities.File;
import com.minovex.fs.util.FileStreamUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class FolderContentParser extends TextParser {
	/**
	 * Matches a number followed by сер; for example, "24 сер" yields 24.
	 */
	private static final Pattern seasonPattern = Pattern.compile("(\\d+)\\s+сер");
	
	/**
	 * Set only by onText and never reset to false, so it carries over to later parses on the same
	 * instance.
	 */
	private boolean blocked = false;
	private ArrayList<FSFolderItem> items = new ArrayList<FSFolderItem>();
	private final Pattern folderPattern = Pattern.compile("\\?folder=(\\d+)");

	public FolderContentParser() {}

	public ArrayList<FSFolderItem> getItems() {
		return items;
	}

	private Directory parseDirectory(Element elemDir) {
		Directory dir = new Directory();
		String folderId = null;
		
		if (elemDir.hasClass("folder-language")) {
			dir.setDirType(Directory.DIR_TYPE_LAN);
			dir.setInfo(elemDir.select(".material-details").first().text());
		}

		// Checked after the language class, so an element with both classes ends up typed as a
		// translation; a series count below can still change the type to episodes.
		if (elemDir.hasClass("folder-translation"))
			dir.setDirType(Directory.DIR_TYPE_TRAN);

		Elements classesA = elemDir.select("a.title");
		String name = "";		
		// The first a.title supplies both the display name and the source of the folder id.
		Element title = classesA.get(0);
		
		name = Html.fromHtml(title.text()).toString();		
		
		for (Element child : elemDir.children()) {				
			if (child.hasClass("b-folder-mark")) {
				// The first class starting with m- gives the quality, upper-cased; for example,
				// m-hd becomes HD.
				dir.setQuality(getQuality(child).toUpperCase());
				continue;
			}			
			
			if (child.hasClass("material-date")) {
				dir.setUpdDate(child.text());
				continue;
			}
			
			if (child.hasClass("material-series-count")) {
				// A series count marks the directory as an episode list, whatever type was set
				// earlier.
				dir.setEpisodesCount(parseSeasonCount(Html.fromHtml(child.text()).toString().trim()));
				dir.setDirType(Directory.DIR_TYPE_EPISODES);
				continue;
			}
		}

		dir.setName(name);	
		
		// Only a still-untyped directory whose name ends in " сезон" becomes a season; the number
		// is set only when positive, but the type changes either way.
		if (dir.getDirType() == Directory.DIR_TYPE_DEF && name.endsWith(" сезон")) {
			int s = FileStreamUtils.parseSeasonNum(name);
			if (s > 0)
				dir.setSeasonNum(s);
			dir.setDirType(Directory.DIR_TYPE_SEASON);			
		}
		
		String fl = title.attr("name");
		
		// A name attribute such as fl123 gives id 123 directly. Otherwise the id comes from a
		// ?folder= query in the title href (used when longer than five characters) or else in the
		// first a.folder-filelist href; for example, /x?folder=456 gives 456.
		if (fl.length() > 0 && fl.startsWith("fl")) {
			folderId = fl.substring(2);			
		}
		else {
			Elements links = elemDir.select("a.folder-filelist");
			String startHref = null;
			if (title.attr("href").length() > 5)
				startHref = title.attr("href");
			else
				if (links.size() > 0)
					startHref = links.get(0).attr("href");
			
			if (startHref != null) {
				Matcher matcher;
				
				matcher = folderPattern.matcher(startHref);										
				if (matcher.find())
					folderId = matcher.group(1);
			}
		}
		
		// A directory without an id is returned as null, and parseDocument skips it.
		if (folderId == null)
			dir = null;
		else
			dir.setId(folderId);
			
		return dir;
	}	

	/**
	 * Returns 0 for null, strings shorter than two characters, text without a match, or a number
	 * beyond int range, which the catch swallows.
	 */
	public static int parseSeasonCount(String s) {
		int result = 0;

		if (s != null && s.length() > 1)
			try {
				Matcher matcher = seasonPattern.matcher(s.trim());
				if (matcher.find()) {
					result = Integer.parseInt(matcher.group(1));
				}
			} catch (Exception e) {
			}

		return result;
	}
	
	private String getLink(Element contentElem) {
		String link = contentElem.attr("href");
		// An element without href falls back to its rel attribute.
		if (link == null || link.length() == 0)
			link = contentElem.attr("rel");
		
		return link;
	}	

	private File parseFile(Element contentElem) {
		File file = new File();
		
		// Both spellings of the quality class are accepted; a class such as quality-flag-hd sets
		// quality hd.
		Element qualityElem = contentElem.select(".video-qulaity,.video-quality").first();
		
		if (qualityElem != null) {
			file.setQualityTitle(qualityElem.text());
			for (String cl : qualityElem.classNames()) {
				if (cl.toLowerCase().startsWith("quality-flag-")) {
					file.setQuality(cl.substring("quality-flag-".length()).trim());
					break;
				}							
			}
		}
			
		Elements htmlFileElements = contentElem.select("a.b-file-new__link-material");
		Elements linkElements = contentElem.select("a.b-file-new__link-material-download");
		Elements nameElements = contentElem.select(".b-file-new__link-material-filename-text");
		// Falls back to the older filename classes when the -text element is absent.
		if (nameElements.size() == 0)
			nameElements = contentElem.select(".b-file-new__link-material-filename,.b-file-new__material-filename");

		Elements sizeElements = contentElem.select("span.b-file-new__link-material-size");

		if (htmlFileElements.size() > 0) {
			Element elem = htmlFileElements.get(0);
			String linkValue = getLink(elem);
			if (linkValue != null && linkValue.length() > 0)
				file.setViewerUrl(linkValue);
			
			if (elem.attributes().hasKey("data-video-url"))
				file.setOptimizedFileUrl(elem.attr("data-video-url"));
		}

		if (linkElements.size() > 0) {
			Element elem = linkElements.get(0);
			String linkValue = getLink(elem);

			if (linkValue != null && linkValue.length() > 0)
				file.setFileUrl(linkValue);

			if (elem.attributes().hasKey("id")) {
				String id = elem.attr("id");
				// An id such as dl_55 yields 55, the part after the last underscore.
				if (id.length() > 0 && id.startsWith("dl_"))
					file.setId(id.substring(id.lastIndexOf("_") + 1));
			}
		}

		if (nameElements.size() > 0) {
			file.setName(nameElements.get(0).text().trim());
		}

		if (sizeElements.size() > 0) {
			file.setSize(sizeElements.get(0).text().trim());
		}

		for (String cl : contentElem.classNames()) {
			if (cl.toLowerCase().startsWith("series-s")) {
				// "series-s".length() - 1 is 7, so the substring keeps the trailing s; the class
				// series-s01e02 passes s01e02.
				FileStreamUtils.setSeasonEpisode(file, cl.substring(("series-s".length() -1)).trim());
				break;
			}							
		}
		
		// When no class gave a season, the file name is parsed instead.
		if (file.getSeasonNum() <= 0)
			FileStreamUtils.setSeasonEpisode(file, file.getName());

		
		// fillOptimizedUrl runs only when both the download URL and the viewer URL are present.
		if (!TextUtils.isEmpty(file.getFileUrl()) && !TextUtils.isEmpty(file.getViewerUrl())) {
			FileStreamUtils.fillOptimizedUrl(file);
		}
						
		// An entry without a download URL is dropped.
		if (file.getFileUrl() == null || file.getFileUrl().length() == 0)
			file = null;

		return file;
	}

	@Override
	public void onText(String textContent) {
		
		if (textContent.indexOf("Некоторые файлы из этого материала временно заблокированы") > 0)
			blocked = true;;			
			
		Document doc = org.jsoup.Jsoup.parse(textContent);
		
		parseDocument(doc);
	}
		
	public void parseDocument(Document doc) {
		// Cleared before the blocked marker is added, so the marker is always the first entry of a
		// blocked page.
		items.clear();
		
		if (blocked)
			items.add(new FSBlockedFolderItem());
		
		if (doc != null) {
			Elements files = doc.select("ul.filelist");

			if (files.size() > 0) {
				for (Element child : files.get(0).children()) {
					// Only direct li children of the first list count; a folder li is never parsed
					// as a file.
					if (child.tagName().toLowerCase().equals("li")) {
						if (child.hasClass("folder")) {
							Directory dir = parseDirectory(child);
							if (dir != null)
								items.add(dir);
							continue;
						}
						if (child.hasClass("b-file-new")) {
							File file = parseFile(child);
							if (file != null)
								items.add(file);
						}
					}
				}
			}
		}
	}

	@Override
	public boolean hasResult() {
		return items != null && items.size() > 0;
	}

	private String getQuality(Element child) {
		String q = "";
		for (String cl : child.classNames()) {
			if (cl.toLowerCase().startsWith("m-")) {
				q = cl.substring("m-".length()).trim();
				break;
			}							
		}
		return q;
	}

	public boolean isBlocked() {
		return blocked;
	}
}
