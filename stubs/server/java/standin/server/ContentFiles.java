// Stand-in for the app's content and web hosts (contents.example, content-server.example, preset-contents.example, contents.app-cdn.example, media.example, www.app-web.example, links.example, ...): serves the project's files and zips character folders on request.
package standin.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * web/&lt;host&gt;/&lt;path&gt; under stubs/server/data answers any host's GET (a folder answers its
 * index.html; X.zip with no such file answers the zip of folder X). Besides: the two plist paths
 * answer the res/raw plists, /v4_6/characters/&lt;lang&gt;/&lt;id&gt;.zip the zip of
 * characters/&lt;lang&gt;/&lt;id&gt;/, and the news feed is made from the news page's items.
 */
final class ContentFiles {

    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static final Pattern PLIST = Pattern.compile("/v4_6/situations_info/(jp|ko)_android_(mainMenu|situationsInfo)\\.plist");
    private static final Pattern CHARACTER_ZIP = Pattern.compile("/v4_6/characters/(jp|ko)/([A-Za-z0-9_]+)\\.zip");
    /** A news item of the news page: &lt;li data-id=".." data-date="yyyy/MM/dd"&gt;title (as GCNoticeJ reads it) */
    private static final Pattern NEWS_ITEM = Pattern.compile("<li\\b([^>]*)>");
    private static final Pattern NEWS_DATE = Pattern.compile("\\bdata-date=\"(\\d{4})/(\\d{2})/(\\d{2})\"");
    private static final Pattern NEWS_ID = Pattern.compile("\\bdata-id=\"([^\"]*)\"");

    private final Path raw;
    private final Path data;

    ContentFiles(Path projectDir) {
        raw = projectDir.resolve("src/main/res/raw");
        data = projectDir.resolve("stubs/server/data");
    }

    Reply get(String host, String path) throws IOException {
        if (!path.startsWith("/") || path.contains(".."))
            return notFound();
        Matcher m = PLIST.matcher(path);
        if ((host.equals("contents.example") || host.equals("content-server.example")) && m.matches()) {
            // jp_android_mainMenu.plist -> jp_android_main_menu.plist (the app's fallback of the same data)
            String name = m.group(1) + "_android_" + m.group(2).replaceAll("([a-z])([A-Z])", "$1_$2").toLowerCase() + ".plist";
            return file(raw.resolve(name));
        }
        m = CHARACTER_ZIP.matcher(path);
        if (host.equals("contents.example") && m.matches())
            return zip(data.resolve("characters").resolve(m.group(1)).resolve(m.group(2)));

        Path web = data.resolve("web").resolve(host);
        if (host.equals("www.app-web.example") && path.equals("/news/rss.xml"))
            return newsFeed(web.resolve("news/index.html"));
        Path f = web.resolve(path.substring(1));
        if (Files.isDirectory(f))
            f = f.resolve("index.html");
        if (Files.isRegularFile(f))
            return file(f);
        if (path.endsWith(".zip"))
            return zip(web.resolve(path.substring(1, path.length() - 4)));
        return notFound();
    }

    static Reply notFound() {
        return new Reply(404, "text/html; charset=utf-8",
                "<html><head><title>404 Not Found</title></head><body>404 Not Found</body></html>".getBytes(StandardCharsets.UTF_8));
    }

    private static Reply file(Path f) throws IOException {
        if (!Files.isRegularFile(f))
            return notFound();
        return new Reply(200, type(f.getFileName().toString()), Files.readAllBytes(f));
    }

    private static String type(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "html": return "text/html; charset=utf-8";
            case "plist":
            case "xml": return "text/xml; charset=utf-8";
            case "php":
            case "json": return "application/json; charset=utf-8";
            case "txt": return "text/plain; charset=utf-8";
            case "png": return "image/png";
            case "jpg": return "image/jpeg";
            case "wav": return "audio/wav";
            case "zip": return "application/zip";
            default: return "application/octet-stream";
        }
    }

    /**
     * The folder's files as plain entries named by file name only (the app's UnZipFile keeps only
     * the name, and fails on directory entries), sorted, dated 1980-01-01 00:00 so the bytes stay the same.
     */
    private static Reply zip(Path folder) throws IOException {
        if (!Files.isDirectory(folder))
            return notFound();
        TreeMap<String, Path> files = new TreeMap<>();
        try (Stream<Path> walk = Files.walk(folder)) {
            walk.filter(Files::isRegularFile).forEach(p -> files.put(p.getFileName().toString(), p));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, Path> e : files.entrySet()) {
                ZipEntry entry = new ZipEntry(e.getKey());
                entry.setTimeLocal(LocalDateTime.of(1980, 1, 1, 0, 0));
                zip.putNextEntry(entry);
                zip.write(Files.readAllBytes(e.getValue()));
                zip.closeEntry();
            }
        }
        return new Reply(200, "application/zip", bytes.toByteArray());
    }

    /**
     * The "feed" the app reads as JSON (GCXMLNewsParser.parseJson): data[] newest first, one per
     * news item dated today or earlier, created_time "yyyy-MM-ddT00:00:00+09:00".
     */
    private static Reply newsFeed(Path newsPage) throws IOException {
        if (!Files.isRegularFile(newsPage))
            return notFound();
        String today = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
        TreeMap<String, String> byDate = new TreeMap<>();
        Matcher m = NEWS_ITEM.matcher(Files.readString(newsPage, StandardCharsets.UTF_8));
        while (m.find()) {
            Matcher date = NEWS_DATE.matcher(m.group(1));
            Matcher id = NEWS_ID.matcher(m.group(1));
            if (!date.find())
                continue;
            String day = date.group(1) + "-" + date.group(2) + "-" + date.group(3);
            String itemId = id.find() ? id.group(1) : "";
            if (day.compareTo(today) <= 0)
                byDate.put(day + "\u0000" + itemId, itemId);
        }
        List<Object> items = new ArrayList<>();
        for (Map.Entry<String, String> e : byDate.descendingMap().entrySet()) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", e.getValue());
            item.put("created_time", e.getKey().substring(0, 10) + "T00:00:00+09:00");
            items.add(item);
        }
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("data", items);
        return new Reply(200, "application/json; charset=utf-8", AppState.Json.write(root).getBytes(StandardCharsets.UTF_8));
    }
}
