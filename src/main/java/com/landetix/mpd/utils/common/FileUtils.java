/*
 * Stores the signed-in state as string values in one private SharedPreferences file, one key per
 * value. Each getter reads its key with a null default, each exist method tests only that the key
 * is present, and each save or delete edits a single key. All public methods go through
 * preferences, save and delete, so every value lives in the same file.
 */
package com.landetix.mpd.utils.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the signed-in state on the device: token, area code, phone number, encrypted password,
 * chosen site alias and language.
 */
public class FileUtils {
    /**
     * Changing this name or any key below leaves values saved under the old name or key unreadable
     * to the app.
     */
    private static final String PREFERENCES_NAME = "mpd";
    private static final String TOKEN = "token";
    private static final String AREA_CODE = "areaCode";
    private static final String PHONE_NUMBER = "phoneNumber";
    private static final String PASSWORD = "password";
    private static final String SITE = "site";
    private static final String LANGUAGE = "language";

    private static SharedPreferences preferences(Context context) {
        // The file is looked up on every call. MODE_PRIVATE keeps it to this app.
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private static void save(Context context, String key, String value) {
        // apply changes the in-memory copy at once and writes to disk in the background. A read
        // right after sees the new value, but a crash at that moment may lose the write.
        preferences(context).edit().putString(key, value).apply();
    }

    private static void delete(Context context, String key) {
        preferences(context).edit().remove(key).apply();
    }

    public static boolean existToken(Context context) {
        // This tests presence only; the saved text may still be empty.
        return preferences(context).contains(TOKEN);
    }

    /**
     * Null when no token is saved.
     */
    public static String getToken(Context context) {
        return preferences(context).getString(TOKEN, null);
    }

    public static void saveToken(Context context, String token) {
        save(context, TOKEN, token);
    }

    public static void deleteToken(Context context) {
        delete(context, TOKEN);
    }

    public static boolean existAreaCode(Context context) {
        return preferences(context).contains(AREA_CODE);
    }

    public static String getAreaCode(Context context) {
        // Null when no area code is saved.
        return preferences(context).getString(AREA_CODE, null);
    }

    public static void saveAreaCode(Context context, String areaCode) {
        save(context, AREA_CODE, areaCode);
    }

    public static boolean existPhoneNumber(Context context) {
        return preferences(context).contains(PHONE_NUMBER);
    }

    public static String getPhoneNumber(Context context) {
        // Null when no phone number is saved.
        return preferences(context).getString(PHONE_NUMBER, null);
    }

    public static void savePhoneNumber(Context context, String phoneNumber) {
        save(context, PHONE_NUMBER, phoneNumber);
    }

    public static void deletePhoneNumber(Context context) {
        delete(context, PHONE_NUMBER);
    }

    public static boolean existPassword(Context context) {
        return preferences(context).contains(PASSWORD);
    }

    /**
     * The password as saved, i.e. encrypted.
     */
    public static String getPassword(Context context) {
        return preferences(context).getString(PASSWORD, null);
    }

    public static void savePassword(Context context, String encryptedPassword) {
        // Stores whatever text it is given; encrypting it is left to the caller.
        save(context, PASSWORD, encryptedPassword);
    }

    public static void deletePassword(Context context) {
        delete(context, PASSWORD);
    }

    /**
     * Alias of the chosen site, or null when none is saved.
     */
    public static String getSite(Context context) {
        return preferences(context).getString(SITE, null);
    }

    public static void saveSite(Context context, String alias) {
        // Saving replaces any earlier alias, so only one site is remembered.
        save(context, SITE, alias);
    }

    public static void deleteSite(Context context) {
        delete(context, SITE);
    }

    /**
     * "zh" or "en", or null when none is saved.
     */
    public static String getLanguage(Context context) {
        return preferences(context).getString(LANGUAGE, null);
    }

    public static void saveLanguage(Context context, String language) {
        // Any text is stored, and getLanguage returns it unchecked.
        save(context, LANGUAGE, language);
    }
}
