package com.sollara.android.mail.util;

import com.sollara.android.mail.data.AccountInfoData;
import com.sollara.android.mail.data.type.AccountType;

/**
 * App-wide state and server addresses. The URL_* fields are set by initialize(), which NateMail
 * calls once SERVER_TYPE is known. The system property "sollara.server" (e.g.
 * "http://127.0.0.1:45678") replaces both hosts when it is set.
 */
public class AppData {

	/** ServerType code ("0" live, "1" dev, "2" stage), set from R.string.OPENAPI_SERVER_IS_LIVE. */
	public static String SERVER_TYPE = "0";

	private static final String API_HOST = "https://mail.example";
	private static final String LARGE_FILE_HOST = "https://files.mail.example";
	private static final String SERVER_PROPERTY = "sollara.server";

	private static final String MAIL_API_PATH = "/OApi/RestApiSSL/NC/300370/";
	private static final String NOTI_API_PATH = "/OApi/RestApiSSL/PS/800010/";

	private static String apiHost = API_HOST;
	private static String largeFileHost = LARGE_FILE_HOST;

	public static String URL_AD_SHOW;
	public static String URL_CHECK_VER;
	public static String URL_CONTACT_ADDRESS;
	public static String URL_DM;
	public static String URL_EVENT;
	public static String URL_FRIEND_ADDRESS_ADD;
	public static String URL_GAL;
	public static String URL_GMBL;
	public static String URL_GMIL;
	public static String URL_GML;
	public static String URL_MAIL_AEM;
	public static String URL_MAIL_BOX_CLEAR;
	public static String URL_MAIL_CSD;
	public static String URL_MAIL_DCFL;
	public static String URL_MAIL_DEM;
	public static String URL_MAIL_DLAT;
	public static String URL_MAIL_GCFDL;
	public static String URL_MAIL_GCFL;
	public static String URL_MAIL_GEM;
	public static String URL_MAIL_GM;
	public static String URL_MAIL_GMSL;
	public static String URL_MAIL_MM;
	public static String URL_MAIL_SDM;
	public static String URL_MAIL_UEM;
	public static String URL_NOTICE_LIST;
	public static String URL_RS;
	public static String URL_SMR;

	public static String REG_NOTI;
	public static String UNREG_NOTI;

	// 로그인 계정 정보
	private static String reqID = "";
	private static String defaultAccountAddress = "";

	public static AccountInfoData accountInfoData;
	public static AccountType selectedAccount;
	public static AccountType beforeAccount;

	public static boolean INITIALIZED_APP = false;
	public static boolean UNREAD_MAIL = false;

	// 광고 노출 여부 (PromotionData)
	public static boolean SHOW_ADMOB_AD = false;
	public static boolean SHOW_T_AD = false;
	public static boolean SHOW_COMMS_AD = false;

	// rcode 10 안내는 한 번만 (Json.isCriticalError)
	public static boolean showCriticalError = true;

	public static String MailToScheme = null;
	public static String seq;

	// 초성 검색: 19개 초성과 각 초성이 시작하는 글자 (0xAC00 부터 588 자씩)
	public static final char[] FIRST_CHAR = { 'ㄱ', 'ㄲ', 'ㄴ', 'ㄷ', 'ㄸ', 'ㄹ', 'ㅁ', 'ㅂ', 'ㅃ', 'ㅅ',
			'ㅆ', 'ㅇ', 'ㅈ', 'ㅉ', 'ㅊ', 'ㅋ', 'ㅌ', 'ㅍ', 'ㅎ' };
	public static final int[] FIRST_CHAR_START_POSITION = new int[FIRST_CHAR.length];

	static {
		for (int i = 0; i < FIRST_CHAR_START_POSITION.length; i++) {
			FIRST_CHAR_START_POSITION[i] = 0xAC00 + i * 588;
		}
	}

	/**
	 * 외부 메일 (POP3) 설정: POP3 host, POP3 port, SMTP host, SMTP port, POP3 보안, SMTP 보안
	 * (N 없음, S SSL, T TLS). Rows follow LoginPop3SettingActivity's providerNames; row 0 reads
	 * its SMTP code from column 4.
	 */
	public static final String[][] MAIL_AEM_SETTING = {
			{ "pop3.drabenia.com", "995", "smtp.drabenia.com", "465", "S", "S" },
			{ "pop.naver.com", "995", "smtp.naver.com", "587", "S", "T" },
			{ "pop.daum.net", "995", "smtp.daum.net", "465", "S", "S" },
			{ "pop.gmail.com", "995", "smtp.gmail.com", "465", "S", "S" },
			{ "pop.mail.yahoo.com", "995", "smtp.mail.yahoo.com", "465", "S", "S" },
			{ "pop.paran.com", "995", "smtp.paran.com", "465", "S", "S" },
			{ "pop.freechal.com", "110", "smtp.freechal.com", "25", "N", "N" },
			{ "outlook.office365.com", "995", "smtp.office365.com", "587", "S", "T" } };

	/**
	 * Sets the hosts and every URL. Runs after SERVER_TYPE is set.
	 */
	public static void initialize() {
		String server = System.getProperty(SERVER_PROPERTY);
		if (server != null && server.length() > 0) {
			apiHost = server;
			largeFileHost = server;
		} else {
			apiHost = API_HOST;
			largeFileHost = LARGE_FILE_HOST;
		}

		URL_AD_SHOW = mailUrl("ad_show");
		URL_CHECK_VER = mailUrl("check_ver");
		URL_CONTACT_ADDRESS = mailUrl("contact_address");
		URL_DM = mailUrl("dm");
		URL_EVENT = mailUrl("event");
		URL_FRIEND_ADDRESS_ADD = mailUrl("friend_address_add");
		URL_GAL = mailUrl("gal");
		URL_GMBL = mailUrl("gmbl");
		URL_GMIL = mailUrl("gmil");
		URL_GML = mailUrl("gml");
		URL_MAIL_AEM = mailUrl("aem");
		URL_MAIL_BOX_CLEAR = mailUrl("box_clear");
		URL_MAIL_CSD = mailUrl("csd");
		URL_MAIL_DCFL = mailUrl("dcfl");
		URL_MAIL_DEM = mailUrl("dem");
		URL_MAIL_DLAT = mailUrl("dlat");
		URL_MAIL_GCFDL = mailUrl("gcfdl");
		URL_MAIL_GCFL = mailUrl("gcfl");
		URL_MAIL_GEM = mailUrl("gem");
		URL_MAIL_GM = mailUrl("gm");
		URL_MAIL_GMSL = mailUrl("gmsl");
		URL_MAIL_MM = mailUrl("mm");
		URL_MAIL_SDM = mailUrl("sdm");
		URL_MAIL_UEM = mailUrl("uem");
		URL_NOTICE_LIST = mailUrl("notice_list");
		URL_RS = mailUrl("rs");
		URL_SMR = mailUrl("smr");

		REG_NOTI = apiHost + NOTI_API_PATH + "reg_noti/v1";
		UNREG_NOTI = apiHost + NOTI_API_PATH + "unreg_noti/v1";
	}

	private static String mailUrl(String name) {
		return apiHost + MAIL_API_PATH + "mail_" + name + "/v1";
	}

	/** Retrofit base URL of the mail API. */
	public static String getApiServer() {
		return apiHost + "/";
	}

	/** Retrofit base URL of the large-file server. */
	public static String getLargeFileServer() {
		return largeFileHost + "/";
	}

	public static String getReqID() {
		return reqID;
	}

	public static void setReqID(String reqID) {
		AppData.reqID = reqID;
	}

	public static String getDefaultAccountAddress() {
		return defaultAccountAddress;
	}

	public static void setDefaultAccountAddress(String address) {
		AppData.defaultAccountAddress = address;
	}
}
