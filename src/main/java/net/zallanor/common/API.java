package net.zallanor.common;

/**
 * The localisation server's paths. The host is a setting: the system property "zallanor.server".
 */
public class API {

    public static final String FIND_STRING_BY_CODE_URL = "/api/string/find";
    public static final String EVALUATE_STRING_URL = "/api/evaluate/string";
    public static final String EVALUATE_ALL_STRINGS_URL = "/api/evaluate/all";
    public static final String UPLOAD_URL = "/api/upload/screenshot";
    public static final String PAGE_CODE_MAPPING_URL = "/api/page/codes";
    public static final String UPLOADING_SAMPLING_RESULT_URL = "/api/sampling/upload";
    public static final String UPLOADING_OVERFLOW_RESULT_URL = "/api/overflow/upload";
    public static final String TRACK_EXCEPTION = "/api/log/exception";
    public static final String GET_DEVICE_FILTERS = "/api/device/filters";
    public static final String UPLOAD_FILE = "/api/upload/file";
    public static final String SEND_BACK = "/api/file/sendback";

    public static String getHost() {
        return System.getProperty("zallanor.server", "http://127.0.0.1:8090");
    }
}
