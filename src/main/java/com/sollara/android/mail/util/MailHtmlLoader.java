package com.sollara.android.mail.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

/**
 * 본문 HTML 로드 전처리.
 * 대용량 본문은 {@code WebView#loadData} 대신 앱 캐시 파일 + {@code file://} 로드로 전환한다.
 */
public final class MailHtmlLoader {

    /** 인라인 로드를 허용하는 원문 HTML의 최대 문자 수 */
    public static final int LOAD_DATA_MAX_LENGTH = 512 * 1024;

    /**
     * Inserted right after an existing <head> tag, so it starts with a newline and sets only the
     * width.
     */
    private static final String VIEWPORT_META =
            "\n<meta name=\"viewport\" content=\"width=device-width\" />";
    /**
     * Prepended as a whole head element when the body has no usable head section; unlike
     * VIEWPORT_META it also sets user-scalable=yes.
     */
    private static final String VIEWPORT_HEAD =
            "<head>\n<meta name=\"viewport\" content=\"user-scalable=yes, width=device-width\" /></head>";

    private MailHtmlLoader() {
    }

    /**
     * Either html holds the inline body with fromFile false and the other two fields null, or
     * fileUrl and cacheFile point at the written file with fromFile true and html null.
     */
    public static final class PreparedHtml {
        /** {@code file://} 로드가 필요한 경우 */
        public final boolean fromFile;
        /** {@code loadData} 본문(파일 로드 시 null) */
        public final String html;
        public final String fileUrl;
        /** 사용 후 삭제할 캐시 파일 */
        public final File cacheFile;

        PreparedHtml(boolean fromFile, String html, String fileUrl,
                     File cacheFile) {
            this.fromFile = fromFile;
            this.html = html;
            this.fileUrl = fileUrl;
            this.cacheFile = cacheFile;
        }
    }

    /**
     * Inline form: when both tags occur, every <head> occurrence gets VIEWPORT_META after it;
     * otherwise VIEWPORT_HEAD goes in front, so "<p>hi</p>" becomes VIEWPORT_HEAD followed by
     * "<p>hi</p>". Null or empty input yields "".
     */
    static String injectViewport(String html) {
        if (html == null || html.isEmpty()) {
            return "";
        }
        if (html.contains("<head>") && html.contains("</head>")) {
            return html.replace("<head>", "<head>" + VIEWPORT_META);
        }
        return VIEWPORT_HEAD + html;
    }

    /**
     * Creates the mail_html folder on first use and names the file from the current time in
     * milliseconds; try-with-resources closes and flushes the writer before the File is returned,
     * so the file is complete when prepare builds its URL.
     */
    private static File writeHtmlToCache(Context context, String html) throws IOException {
        File cacheDir = new File(context.getCacheDir(), "mail_html");
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            throw new IOException("cannot create cache dir");
        }
        String fileName = "body_" + System.currentTimeMillis() + ".html";
        File out = new File(cacheDir, fileName);
        try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(out), StandardCharsets.UTF_8)) {
            writeWithViewport(writer, html);
        }
        return out;
    }

    /**
     * Splices the tag in while streaming, so no second large string is built; only the first
     * <head> counts, and only if a </head> follows it. Example: head at 6 gives insertAt 12, so
     * chars 0 to 11 are written, then VIEWPORT_META, then length minus 12 chars from index 12,
     * which is the rest of the body.
     */
    private static void writeWithViewport(OutputStreamWriter writer, String html)
            throws IOException {
        int head = html.indexOf("<head>");
        int headClose = html.indexOf("</head>");
        if (head >= 0 && headClose > head) {
            int insertAt = head + "<head>".length();
            writer.write(html, 0, insertAt);
            writer.write(VIEWPORT_META);
            writer.write(html, insertAt, html.length() - head - "<head>".length());
        } else {
            writer.write(VIEWPORT_HEAD);
            writer.write(html);
        }
    }

    /**
     * Null or already missing files are ignored, and a failed delete is only logged, never thrown.
     */
    public static void deleteCacheFile(File cacheFile) {
        if (cacheFile == null || !cacheFile.exists()) {
            return;
        }
        if (!cacheFile.delete()) {
            Util.debug("MailHtmlLoader", "failed to delete html cache: " + cacheFile.getAbsolutePath());
        }
    }

    /**
     * 원문 길이에 따라 뷰포트를 삽입한 인라인 본문 또는 캐시 파일로 준비한다.
     */
    public static PreparedHtml prepare(Context context, String rawHtml) throws IOException {
        if (rawHtml == null || rawHtml.isEmpty()) {
            return new PreparedHtml(false, "", null, null);
        }
        // The limit counts Java chars, not encoded bytes: a 524,288-char body still loads inline,
        // while one of 524,289 chars goes to a file.
        if (rawHtml.length() <= LOAD_DATA_MAX_LENGTH) {
            return new PreparedHtml(false, injectViewport(rawHtml), null, null);
        }
        File cacheFile = writeHtmlToCache(context, rawHtml);
        return new PreparedHtml(true, null, "file://" + cacheFile.getAbsolutePath(), cacheFile);
    }
}
