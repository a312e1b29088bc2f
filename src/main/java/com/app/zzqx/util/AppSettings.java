package com.app.zzqx.util;

/**
 * Backend addresses. Each one is a setting: the system property of the same name replaces the
 * built-in address, e.g. -Dzzqx.apiBase=http://127.0.0.1:8080/api/
 */
public class AppSettings {
    public static String apiBase() {
        return System.getProperty("zzqx.apiBase", "https://api.service.example/api/");
    }

    public static String videoUploadUrl() {
        return System.getProperty("zzqx.videoUploadUrl", "http://upload.media-host.example/index.php/admin/upload/upVideo");
    }
}
