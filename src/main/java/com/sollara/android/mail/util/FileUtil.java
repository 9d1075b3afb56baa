/*
 * Static helpers for attachments: they derive extensions and MIME types from names, URIs and MIME
 * strings, pick UI labels, drawables and icon file names, parse and format byte sizes, and
 * classify a new attachment against size and count limits. Most lookups first take the extension
 * through getFileExtensionFromUrl, then match substrings or suffixes case-insensitively.
 * getMimeTypeByUri falls back through the content resolver, URLConnection and finally the
 * getMimeTypeByFileName table. No mutable state is kept, so the methods can be called in any
 * order.
 */
package com.sollara.android.mail.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.google.gson.Gson;
import com.sollara.android.mail.R;
import com.sollara.android.mail.data.type.FileType;

import java.io.File;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtil {

	public static final String TAG = "LARGE_FILE_TEST";

    /**
     * Built once when the class loads, from the external storage root plus a fixed subfolder; the
     * trailing slash lets file names be appended directly.
     */
    public static final String TEMP_FOLDER = Environment.getExternalStorageDirectory() + "/data/com.sollara.android.mail/";

	public static final int KB = 1024;
	public static final int MB = KB*KB;
	/**
	 * The product is computed in int arithmetic before widening; 1,073,741,824 still fits below
	 * the int maximum of 2,147,483,647.
	 */
	public static final long GB = MB*KB;

	/**
	 * 40 GB plus 10 MB is 42,949,672,960 + 10,485,760 = 42,960,158,720 bytes; the L suffixes force
	 * the long arithmetic that 40 GB needs.
	 */
	public static final long TOTAL_MAX_FILE_SIZE = GB*40L + MB*10L; // 파일 최대 전송 크기
	public static final long LARGE_TOTAL_MAX_FILE_SIZE = GB*40L; // 파일 최대 전송 크기
	/**
	 * 2 GB is 2,147,483,648 bytes, one more than the int maximum, so this limit must be a long.
	 */
	public static final long LARGE_MAX_FILE_SIZE = GB*2L; // 대용량 파일 첨부시 최대 파일 크기
	public static final int LARGE_MAX_FILE_COUNT = 20; // 대용량 파일 첨부시 최대 파일 개수
	/**
	 * 10 MB = 10,485,760 bytes; checkFileValidation uses it as both the per-file and the
	 * running-total cutoff for a general attachment.
	 */
	public static final long GENERAL_MAX_FILE_SIZE = MB*10L; // 일반 파일 첨부시 최대 파일 크기

	/**
	 * Builds "start~end" in yyyy.MM.dd with the default locale and time zone, where start is now
	 * and end is now plus afterDays 24-hour spans; afterDays 0 gives the same day twice, and a
	 * negative value puts end before start.
	 */
	public static String getAfterDays(int afterDays)
	{
		String startDate = "";
		String endDate = "";
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
	    long today = System.currentTimeMillis();
	    Date startDay = new Date(today);
	    // The 1000L literal makes the whole product long, so large day counts do not wrap in int
	    // arithmetic.
	    today += 1000L*60*60*24*afterDays;
	    Date endDay = new Date(today);
	    startDate = dateFormat.format(startDay);
	    endDate = dateFormat.format(endDay);

	    return (startDate + "~" + endDate);

	}

    public static String getFileExtensionFromMimeType(String mimeType)
    {
        String extension = "";

		// Exceptions from the platform lookup are swallowed so the table below still gets a
		// chance.
		try {
			if (!TextUtils.isEmpty(mimeType)) {
				extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
			}
		} catch (Exception ignored) {
		}

        if (!TextUtils.isEmpty(extension))
        {
            return extension;
        }

        // Switching on a null String throws NullPointerException, so null becomes an empty string
        // that only reaches the default branch.
        switch (mimeType == null ? "" : mimeType)
        {
            case "video/mp4":
            case "audio/mp4":
                extension = "mp4";
                break;
            case "audio/mpeg":
                extension = "mp3";
                break;
            case "audio/x-wav":
                extension = "wav";
                break;
            // String switches are case-sensitive; this spelling matches exactly what
            // getMimeTypeByFileName returns for .amr names.
            case "audio/AMR":
                extension = "amr";
                break;
            case "audio/x-aiff":
                extension = "aiff";
                break;
            default:
                break;

        }

        return extension;
    }


	/**
	 * Returns the text after the last dot, without the dot: the platform parser is tried first,
	 * and when it yields nothing the last dot in the whole string is used; a name with no dot,
	 * such as README, gives an empty string.
	 */
	public static String getFileExtensionFromUrl(final String fileName)
	{
	    String extension = MimeTypeMap.getFileExtensionFromUrl(fileName);
		if (TextUtils.isEmpty(extension))
		{
			int lastDot = fileName.lastIndexOf('.');

			if( lastDot >= 0 )
				extension = fileName.substring(lastDot+1);
			else
				extension = "";
		    return extension;
		}

		return extension;

	}

	/**
	 * Substring-matches the lower-cased extension in a fixed order, falling back to "ETC"; because
	 * contains is used, "docx", "xlsx" and "pptx" are already caught by the doc, xls and ppt
	 * tests, and "xlsm" also becomes "XLS".
	 */
	public static String getFileExtensionText(final String fileName)
	{
		String gettext = "";
		String filetypestring = getFileExtensionFromUrl(fileName).toLowerCase();
		if(filetypestring.contains("jpeg") || filetypestring.contains("jpg"))			gettext = "JPG";
		else if(filetypestring.contains("png"))	gettext = "PNG";
		else if(filetypestring.contains("gif"))	gettext = "GIF";
		else if(filetypestring.contains("doc") || filetypestring.contains("docx"))		gettext = "DOC";
		else if(filetypestring.contains("txt"))	gettext = "TXT";
		else if(filetypestring.contains("hwp"))	gettext = "HWP";
		else if(filetypestring.contains("pdf"))	gettext = "PDF";
		else if(filetypestring.contains("xls") || filetypestring.contains("xlsx")) 	gettext = "XLS";
		else if(filetypestring.contains("ppt") || filetypestring.contains("pptx")) 	gettext = "PPT";
		else if(filetypestring.contains("mp4"))	gettext = "MP4";
		else if(filetypestring.contains("avi"))	gettext = "AVI";
		else if(filetypestring.contains("wmv"))	gettext = "WMV";
		else if(filetypestring.contains("mp3"))	gettext = "MP3";
		else if(filetypestring.contains("wav"))	gettext = "WAV";
		else gettext = "ETC";

		return gettext;

	}

	/**
	 * Same ordered substring matching as getFileExtensionText, but grouped into categories; every
	 * path assigns one of the category drawables, with the etc one for no match.
	 */
	public static int getFileExtensionBackground(final String fileName)
	{
		int getBackground = 0;
		String filetypestring = getFileExtensionFromUrl(fileName).toLowerCase();
		if(filetypestring.contains("jpeg") || filetypestring.contains("jpg") || filetypestring.contains("png") || filetypestring.contains("gif"))				getBackground = R.drawable.bg_category_img;
		else if(filetypestring.contains("doc") || filetypestring.contains("txt") || filetypestring.contains("hwp"))					getBackground = R.drawable.bg_category_text;
		else if(filetypestring.contains("pdf"))	getBackground = R.drawable.bg_category_pdf;
		else if(filetypestring.contains("xls"))	getBackground = R.drawable.bg_category_excel;
		else if(filetypestring.contains("ppt"))	getBackground = R.drawable.bg_category_ppt;
		else if(filetypestring.contains("mp4") || filetypestring.contains("avi") || filetypestring.contains("wmv"))	getBackground = R.drawable.bg_category_video;
		else if(filetypestring.contains("mp3") || filetypestring.contains("wav"))		getBackground = R.drawable.bg_category_audio;
		else getBackground = R.drawable.bg_category_etc;

		return getBackground;
	}

    /**
     * Despite the parameter name, takes a file name, extracts its extension and looks it up
     * lower-cased in the platform map; when the map has no entry, its null is passed through.
     */
    public static String getMimeTypeFromExtension(String fileName)
    {
        String mimeType = "";

        String extension = getFileExtensionFromUrl(fileName);
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        mimeType = mime.getMimeTypeFromExtension(extension.toLowerCase());

        return mimeType;
    }

    /**
     * Resolves in three tiers: the content resolver's type for the uri, then URLConnection's guess
     * from the name, then the local suffix table. The finally block applies the table whenever the
     * result is still empty, so an exception in an earlier step, such as a null context with a
     * non-null uri, still ends in a table lookup. The result is never null: a found type,
     * "file/unknown", or "" when fileName is empty too.
     */
    public static String getMimeTypeByUri(Context context, Uri uri, String fileName)
    {
        String mimeType = "";
        try
        {
            if( uri != null)
                mimeType = context.getContentResolver().getType(uri);

            if (TextUtils.isEmpty(mimeType) && !TextUtils.isEmpty(fileName))
                mimeType = URLConnection.guessContentTypeFromName(fileName);

        }
        catch (Exception e)
        {
            Util.debugError(TAG, e.toString());
        }
        finally
        {
			if (TextUtils.isEmpty(mimeType)) {
				mimeType = getMimeTypeByFileName(fileName);
			}
        }

        return mimeType;
    }

	/**
	 * Matches the last four characters of the bare file name against a fixed list, then falls back
	 * to the platform map. Names shorter than four characters return null. Four-letter suffixes
	 * such as docx, xlsx, pptx, jpeg, html and text are compared without a dot, so "report.docx"
	 * maps to application/msword.
	 */
	public static String getMimeType(String fileName)
	{
		String mime = null;

		File file = new File(fileName);
		int toc = file.getName().length();
		String end_with = "";

		if(toc < 4)
		{
			return null;
		}

		// getName drops any directory part, so the four-character window covers only the file name
		// itself.
		end_with = file.getName().substring(toc-4).toLowerCase();

		if(end_with.equals(".gif") ||
				end_with.equals(".png") ||
				end_with.equals(".jpg") ||
				end_with.equals(".bmp"))
		{
			mime = "image/"+end_with.substring(1);
		}
		else if(end_with.equals("jpeg"))
		{
			mime = "image/"+end_with;
		}
		else if(end_with.equals(".doc") ||
				end_with.equals("docx") ||
				end_with.equals(".dot"))
		{
			mime = "application/msword";
		}
		else if(end_with.equals(".xls") ||
				end_with.equals("xlsx") ||
				end_with.equals(".csv"))
		{
			mime = "application/vnd.ms-excel";
		}
		else if(end_with.equals(".ppt") ||
				end_with.equals("pptx"))
		{
			mime = "application/vnd.ms-powerpoint";
		}
		else if(end_with.equals(".pdf"))
		{
			mime = "application/pdf";
		}
		else if(end_with.equals(".txt") ||
				end_with.equals("text"))
		{
			mime = "text/plain";
		}
		else if(end_with.equals(".htm") ||
				end_with.equals("html"))
		{
			mime = "text/html";
		}
		else if(end_with.equals(".apk"))
		{
			mime = "application/vnd.android.package-archive";
		}
		else if(end_with.equals(".zip")  || end_with.equals(".rar"))
		{
			// Zip and rar names return null at once, skipping the platform fallback below.
			return null;
		}

		if (mime == null)
		{
			// With no dot, lastIndexOf gives -1, so the whole argument becomes the extension;
			// "clip.webp" misses the table and looks up "webp" here.
			String extension = fileName.substring(fileName.lastIndexOf(".") + 1);
			MimeTypeMap mimeType = MimeTypeMap.getSingleton();

			mime = mimeType.getMimeTypeFromExtension(extension.toLowerCase());
		}

		return mime;
	}

    /**
     * Serializes with a fresh default Gson; on any exception it logs and returns null, so callers
     * must handle null.
     */
    public static <T> String serializeToJson(T src) {
        Gson gson;

        String result = null;
        try {
            gson = new Gson();

            result = gson.toJson(src);

        } catch (Exception e) {
            Util.debugError(TAG, e.toString());
        }

        return result;
    }

	/**
	 * Picks an icon file name by ordered substring matching, with "etc.png" for no match; since
	 * contains is used, "aiff" passes every earlier test and lands on ai.png.
	 */
	public static String getWebFileIcon(final String fileName)
	{
		String iconImageName = "etc.png";
		String filetypestring = getFileExtensionFromUrl(fileName).toLowerCase();
		if(filetypestring.contains("jpeg") || filetypestring.contains("jpg"))			iconImageName ="jpg.png";
		else if(filetypestring.contains("bmp"))					iconImageName="bmp.png";
		else if(filetypestring.contains("gif"))					iconImageName="gif.png";
		else if(filetypestring.contains("png"))					iconImageName="png.png";
		else if(filetypestring.contains("doc") || filetypestring.contains("docx"))		iconImageName="doc.png";
		else if(filetypestring.contains("ppt") || filetypestring.contains("pptx"))		iconImageName="ppt.png";
		else if(filetypestring.contains("xls") || filetypestring.contains("xlsx"))		iconImageName="xls.png";
		else if(filetypestring.contains("hwp"))					iconImageName="hwp.png";
		else if(filetypestring.contains("pdf"))					iconImageName="pdf.png";
		else if(filetypestring.contains("ai"))         			iconImageName="ai.png";
		else if(filetypestring.contains("psd"))         		iconImageName="psd.png";
		else if(filetypestring.contains("txt"))					iconImageName="txt.png";
		else if(filetypestring.contains("mp3"))					iconImageName="mp3.png";
		else if(filetypestring.contains("wmv"))					iconImageName="wmv.png";

		return iconImageName;
	}

	/**
	 * Parses sizes such as "1.5M" or "200 kb": after trim and lower-casing, the first of k, m or g
	 * found, checked in that order, picks the multiplier, and the text before it is parsed as a
	 * double, so "1.5m" gives 1,048,576 × 1.5 = 1,572,864. Text without these letters returns 0; a
	 * non-numeric prefix lets NumberFormatException escape.
	 */
	public static int getByte(String send_size)
	{

		int resultget=0;

		String size = send_size.trim().toLowerCase();

		if(size.indexOf("k") > -1)
		{
			resultget =(int) (KB*Double.parseDouble(size.substring(0, size.indexOf("k"))));

		}else if(size.indexOf("m") > -1 )
		{
			resultget =(int) (MB*Double.parseDouble(size.substring(0, size.indexOf("m"))));

		}else if(size.indexOf("g") > -1 )
		{
			// The double-to-int cast saturates, so anything from 2 GB up comes back as
			// 2,147,483,647.
			resultget =(int) (GB*Double.parseDouble(size.substring(0, size.indexOf("g"))));
		}
		return resultget;
	}


    // 0: not allowed, 1: general attachment, 2: large attachment
    @FileType.Type
    public static int checkFileValidation(long fileSize, long currentFileSize, int currentFileCount) {
        // Over 2 GB matches neither branch and stays NONE. Between 10 MB and 2 GB is LARGE unless
        // currentFileCount is 20 or more. Up to 10 MB stays GENERAL only while currentFileSize
        // plus fileSize is at most 10 MB; 8 MB plus a 3 MB file gives 11 MB, so it becomes LARGE,
        // or NONE at the count limit.
        int fileType = FileType.NONE;
        if (fileSize > GENERAL_MAX_FILE_SIZE && fileSize <= LARGE_MAX_FILE_SIZE) {
            fileType = currentFileCount >= LARGE_MAX_FILE_COUNT ? FileType.NONE : FileType.LARGE;
        } else if (fileSize <= GENERAL_MAX_FILE_SIZE) {
            if ((currentFileSize + fileSize) > GENERAL_MAX_FILE_SIZE) {
                fileType = currentFileCount >= LARGE_MAX_FILE_COUNT ? FileType.NONE : FileType.LARGE;
            } else {
                fileType = FileType.GENERAL;
            }

        }

        return fileType;
    }


    /**
     * Accepts thousands separators, so "1,234,567" becomes 1234567; null, empty or unparsable text
     * gives 0, the last after logging.
     */
    public static long getFileSize(String fileSize) {
        long size = 0L;
        try {
            if (!TextUtils.isEmpty(fileSize)) {
                size = Long.parseLong(fileSize.replaceAll(",", ""));
            }
        } catch (Exception e) {
            Util.debugError(e);
        }
        return size;
    }


    /**
     * Uses GB only strictly above 1 GB, so exactly 1,073,741,824 bytes prints "1024MB"; 2 MB
     * prints "2.0MB", trimmed to "2MB".
     */
    public static String getMBDisplaySizeString(double _size) {
        String strResult = "";
        if (_size > GB) {
            strResult = String.format("%.1fGB",
                    _size / GB);
        } else {
            strResult = String.format("%.1fMB",
                    _size / MB);
        }
        // A regex replace, hence the escaped dot; it removes every ".0", so "10.0MB" becomes
        // "10MB".
        strResult = strResult.replaceAll("\\.0", "");
        return strResult;
    }

    /**
     * Adds a KB tier for sizes up to exactly 1 MB, so 1,048,576 bytes prints "1024KB" and 512
     * bytes prints "0.5KB".
     */
    public static String getKBDisplaySizeString(double _size) {
        String strResult = "";
        if (_size > GB) {
            strResult = String.format("%.1fGB",
                    _size / GB);
        } else if (_size <= GB && _size > MB) {
            strResult = String.format("%.1fMB",
                    _size / MB);
        }else{
            strResult = String.format("%.1fKB",
                    _size / KB);
        }
        strResult = strResult.replaceAll("\\.0", "");
        return strResult;
    }

    /**
     * Inserts an underscore and the current time as yyyyMMddHHmm before the last dot, so "a.txt"
     * becomes "a_", twelve digits, then ".txt".
     */
    public static String getConvertFileName(String fileName)
    {
        String stringFileName = fileName;

        String time = Util.getDateWithFormat(System.currentTimeMillis(), "yyyyMMddHHmm");

        int index = stringFileName.lastIndexOf(".");

        // index > 0 leaves names with no dot, or whose only dot is first as in ".profile",
        // unchanged.
        if (index > 0) {
            stringFileName = stringFileName.substring(0, index) + "_" + time
                    + stringFileName.substring(index);
        }

        return stringFileName;
    }

	public static boolean isApkFile(String filePath) {
		if (TextUtils.isEmpty(filePath)) return false;
		return filePath.toLowerCase().endsWith(".apk");
	}

	/**
	 * Ordered table of full dotted suffixes matched against the lower-cased name; the dot keeps
	 * ".ppt" from matching "x.pptx" and ".ps" from matching "x.eps". Empty or null names give ""
	 * and unmatched names "file/unknown", so it never returns null, which getMimeTypeByUri uses as
	 * its last fallback.
	 */
	public static String getMimeTypeByFileName(String fileName) {
		if (TextUtils.isEmpty(fileName)) return "";
		final String name = fileName.toLowerCase();
		if (name.endsWith(".apk")) {
			return "application/vnd.android.package-archive";
		} else if (name.endsWith(".eml")) {
			return "message/rfc822";
		} else if (name.endsWith(".xap")) {
			return "application/x-silverlight-app";
		} else if (name.endsWith(".manifest")) {
			return "application/manifest";
		} else if (name.endsWith(".application")) {
			return "application/x-ms-application";
		} else if (name.endsWith(".xbap")) {
			return "application/x-ms-xbap";
		} else if (name.endsWith(".deploy")) {
			return "application/octet-stream";
		} else if (name.endsWith(".xps")) {
			return "application/vnd.ms-xpsdocument";
		} else if (name.endsWith(".xaml")) {
			return "application/xaml+xml";
		} else if (name.endsWith(".cab")) {
			return "application/vnd.ms-cab-compressed";
		} else if (name.endsWith(".pptx") || name.endsWith(".pptm")) {
			return "application/vnd.openxmlformats-officedocument.presentationml.presentation";
		} else if (name.endsWith(".docx") || name.endsWith(".docm")) {
			return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
		} else if (name.endsWith(".xlsx") || name.endsWith(".xlsm")) {
			return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
		} else if (name.endsWith(".accdb")) {
			return "application/msaccess";
		} else if (name.endsWith(".pub")) {
			return "application/x-mspublisher";
		} else if (name.endsWith(".xht") || name.endsWith(".xhtml")) {
			return "application/xhtml+xml";
		} else if (name.endsWith(".hwp")) {
			return "application/x-hwp";
		} else if (name.endsWith(".doc")) {
			return "application/msword";
		} else if (name.endsWith(".ppt")) {
			return "application/vnd.ms-powerpoint";
		} else if (name.endsWith(".xls")) {
			return "application/vnd.ms-excel";
		} else if (name.endsWith(".amr")) {
			return "audio/AMR";
		} else if (name.endsWith(".svg")) {
			return "image/svg+xml";
		} else if (name.endsWith(".dwg")) {
			return "application/acad";
		} else if (name.endsWith(".ccad")) {
			return "application/clariscad";
		} else if (name.endsWith(".dxf")) {
			return "application/dxf";
		} else if (name.endsWith(".mdb")) {
			return "application/msaccess";
		} else if (name.endsWith(".bin")) {
			return "application/octet-stream";
		} else if (name.endsWith(".pdf")) {
			return "application/pdf";
		} else if (name.endsWith(".aiff") || name.endsWith(".aifc") || name.endsWith(".aif")) {
			return "audio/x-aiff";
		} else if (name.endsWith(".ai") || name.endsWith(".ps") || name.endsWith(".eps")) {
			return "application/postscript";
		} else if (name.endsWith(".rtf")) {
			return "application/rtf";
		} else if (name.endsWith(".cdf")) {
			return "application/x-cdf";
		} else if (name.endsWith(".csh")) {
			return "application/x-csh";
		} else if (name.endsWith(".dvi")) {
			return "application/x-dvi";
		} else if (name.endsWith(".js")) {
			return "application/x-javascript";
		} else if (name.endsWith(".latex")) {
			return "application/x-latex";
		} else if (name.endsWith(".mif")) {
			return "application/x-mif";
		} else if (name.endsWith(".tcl")) {
			return "application/x-tcl";
		} else if (name.endsWith(".texinfo") || name.endsWith(".texi")) {
			return "application/x-texinfo";
		} else if (name.endsWith(".man")) {
			return "application/x-troff-man";
		} else if (name.endsWith(".me")) {
			return "application/x-troff-me";
		} else if (name.endsWith(".ms")) {
			return "application/x-troff-ms";
		} else if (name.endsWith(".src")) {
			return "application/x-wais-source";
		} else if (name.endsWith(".gzip")) {
			return "multipart/x-gzip";
		} else if (name.endsWith(".zip")) {
			return "application/zip";
		} else if (name.endsWith(".au") || name.endsWith(".snd")) {
			return "audio/basic";
		} else if (name.endsWith(".wav")) {
			return "audio/x-wav";
		} else if (name.endsWith(".gif")) {
			return "image/gif";
		} else if (name.endsWith(".webp")) {
			return "image/webp";
		} else if (name.endsWith(".ief")) {
			return "image/ief";
		} else if (name.endsWith(".jpeg") || name.endsWith(".jpg") || name.endsWith(".jpe")) {
			return "image/jpeg";
		} else if (name.endsWith(".tiff") || name.endsWith(".tif")) {
			return "image/tiff";
		} else if (name.endsWith(".ras")) {
			return "image/x-cmu-raster";
		} else if (name.endsWith(".pnm")) {
			return "image/x-portable-anymap";
		} else if (name.endsWith(".pbm")) {
			return "image/x-portable-bitmap";
		} else if (name.endsWith(".pgm")) {
			return "image/x-portable-graymap";
		} else if (name.endsWith(".ppm")) {
			return "image/x-portable-pixmap";
		} else if (name.endsWith(".rgb")) {
			return "image/x-rgb";
		} else if (name.endsWith(".xbm")) {
			return "image/x-xbitmap";
		} else if (name.endsWith(".xpm")) {
			return "image/x-xpixmap";
		} else if (name.endsWith(".xwd")) {
			return "image/x-xwindowdump";
		} else if (name.endsWith(".css")) {
			return "text/css";
		} else if (name.endsWith(".html") || name.endsWith(".htm")) {
			return "text/html";
		} else if (name.endsWith(".txt")) {
			return "text/plain";
		} else if (name.endsWith(".rtx")) {
			return "text/richtext";
		} else if (name.endsWith(".tsv")) {
			return "text/tab-separated-values";
		} else if (name.endsWith(".xml")) {
			return "text/xml";
		} else if (name.endsWith(".etx")) {
			return "text/x-setext";
		} else if (name.endsWith(".mpeg") || name.endsWith(".mpg") || name.endsWith(".mpe")) {
			return "video/mpeg";
		} else if (name.endsWith(".movie")) {
			return "video/x-sgi-movie";
		} else if (name.endsWith(".qt") || name.endsWith(".mov")) {
			return "video/quicktime";
		} else if (name.endsWith(".avi")) {
			return "video/x-msvideo";
		} else if (name.endsWith(".roff") || name.endsWith(".tr") || name.endsWith(".t")) {
			return "application/x-troff";
		} else if (name.endsWith(".mkv")) {
			return "video/*";
		} else if (name.endsWith(".wbmp")) {
			return "image/vnd.wap.wbmp";
		} else if (name.endsWith(".vts")) {
			return "text/x-vtodo";
		} else if (name.endsWith(".vnt")) {
			return "text/x-vnote";
		} else if (name.endsWith(".vcs")) {
			return "text/x-vcalendar";
		} else if (name.endsWith(".ics")) {
			return "text/x-vcalendar";
		}
		return "file/unknown";
	}

	/**
	 * Case-insensitive suffix test over a fixed image list including EMF, HEIC and HEIF; null or
	 * empty paths are not images.
	 */
	public static boolean isImageFile(String path) {
		if (TextUtils.isEmpty(path)) return false;
		final String lowerCasePath = path.toLowerCase();
		return lowerCasePath.endsWith(".jpeg") || lowerCasePath.endsWith(".jpg") || lowerCasePath.endsWith(".gif") ||
				lowerCasePath.endsWith(".png") || lowerCasePath.endsWith(".bmp") ||
				lowerCasePath.endsWith(".tiff") || lowerCasePath.endsWith(".tif") || lowerCasePath.endsWith(".emf") ||
				lowerCasePath.endsWith(".heic") || lowerCasePath.endsWith(".heif");
	}
}
