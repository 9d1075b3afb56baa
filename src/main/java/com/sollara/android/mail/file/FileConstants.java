/*
 * Holds the string keys and fixed values shared by the file-upload code: an intent action and
 * extras for file notifications, keys for work input data, and the part names and values of the
 * multipart upload body.
 */
package com.sollara.android.mail.file;

public class FileConstants {
    /** INTENT FILTER **/
    public static final String INTENT_FILTER_ACTION_FILE_NOTI                = "intent_filter_action_file_noti";

    /** EXTRA DATA KEY **/
    public static final String EXTRA_KEY_FILE_NOTI_TYPE                      = "extra_key_file_noti_type";
    /**
     * Two separate keys let the full file list and the selected list travel on the same intent
     * without overwriting each other.
     */
    public static final String EXTRA_KEY_FILE_LIST                           = "extra_key_file_list";
    public static final String EXTRA_KEY_SELECTED_FILE_LIST                  = "extra_key_selected_file_list";

    /** WORK DATA KEY **/
    public static final String WORK_INPUT_FILE_UPLOAD_LARGE_FILE_LIST        = "work_input_file_upload_large_file_list";
    public static final String WORK_INPUT_FILE_UPLOAD_CMN                    = "work_input_file_upload_cmn";
    public static final String WORK_INPUT_FILE_UPLOAD_SEQ                    = "work_input_file_upload_seq";
    public static final String WORK_INPUT_FILE_UPLOAD_REQ_ID                 = "work_input_file_upload_req_id";
    public static final String WORK_INPUT_FILE_UPLOAD_CRID2                  = "work_input_file_upload_crid2";
    public static final String WORK_INPUT_FILE_UPLOAD_RDAYS                  = "work_input_file_upload_rdays";

    /** MULTIPART BODY NAME **/
    public static final String MULTIPART_BODY_NAME_USERSN                    = "usersn";
    public static final String MULTIPART_BODY_NAME_SERVER_ID                 = "server_id";
    public static final String MULTIPART_BODY_NAME_VHTML                     = "vhtml";
    public static final String MULTIPART_BODY_NAME_FILE_SIZE                 = "filesize";
    /**
     * Unlike its neighbours, this part name starts with a capital letter, and part names are sent
     * exactly as written, so keep its case.
     */
    public static final String MULTIPART_BODY_NAME_FILE_NAME                 = "Filename";
    public static final String MULTIPART_BODY_NAME_FILE                      = "file";
    public static final String MULTIPART_BODY_NAME_CRID2                     = "crid2";

    /**
     * Fixed values sent with the server-id and vhtml parts; both are strings, including the
     * numeric-looking vhtml value.
     */
    public static final String MULTIPART_BODY_VALUE_SERVER_ID                    = "mailapp";
    public static final String MULTIPART_BODY_VALUE_VHTML                    = "5";

}
