/*
 * Keeps a customer app's login state, profile, document, location and trip values in Android
 * SharedPreferences, mostly as strings. Each instance setter writes one key in a preference file
 * named after the app package, and the matching getter reads it back. Most setters open a fresh
 * editor and commit synchronously, while setmaterialId, setmaterialName and clear reuse the editor
 * made in the constructor. The two static helpers read and write any key in a separate
 * "SettingDetails" file. Getters return null, "", "0" or false for a key that was never written or
 * was cleared.
 */
package com.evvotra.tezportcustomer.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every instance built from a context of the same package reads and writes the same stored
 * entries, so a value committed through one PrefManager is visible through another.
 */
public class PrefManager {

    // Shared Preferences
    private SharedPreferences sharedPreferences;

    // Editor for Shared preferences
    private SharedPreferences.Editor editor;

    // Context
    private Context mContext;

    // Shared preferences keys
    private static final String MATERIAL_NAME = "IsFirstTimeLaunch";
    /**
     * MATERIAL_NAME above stores its value under the literal key IsFirstTimeLaunch. MATERIAL_ID is
     * read and written only by setmaterialId and getmaterialId.
     */
    private static final String MATERIAL_ID = "material_id";
    /**
     * Constants with no access modifier are package-private, so other classes in the util package
     * can use these key strings directly.
     */
    static final String IS_LOGGED_IN = "IS_LOGGED_IN";
    static final String USER_BY_ID = "userby";
    static final String IMAGE = "image";
    static final String DOC_TYPE = "doc_type";
    static final String FULL_SCREEN_DOC = "f_s_doc";
    static final String TYPE = "type";
    static final String DOC_POS = "doc_pos";
    static final String REQ_ID = "req_id";
    static final String ACTVYTY_FLAG_TYPE = "actvty_flag_type";
    static final String NAME = "NAME";
    static final String MOBILENUMBER = "mobile_number";
    static final String EMAIL = "EMAIL";
    static final String CAR_SERVER_GENERATE_ID = "car_id";
    static final String LOCATION_LAT = "location_lat";
    static final String LOCATION_LONG = "location_long";
    static final String CREATED_DATE = "created_date";
    static final String LOCATION_ADDRESS = "location_address";
    static final String RECENT_SORT_LOCATION_ADDRESS_FOR_UNAUTHRIZED = "location_address_unauthorized";
    static final String RECENT_SORT_LOCATION_ADDRESS_FOR_AUTHRIZED = "location_address_authorized";
    /**
     * This field is public and not final, so saveFCM and getFCM use whatever string it holds at
     * the moment of the call.
     */
    static public String FCM_TOKEN = "fcm_token";
    static final String REFREAL_ID = "refreal_id";
    static final String OTP_PAGE_DISCARDED = "otp_page_discarded";
    static final String FCM_ID = "fcm_id";
    /**
     * The "chargeeesss" key is what setfinalcharges and getfinalCharges use. TRIP_CHARGES below
     * is a different entry, read and written only by setTripCharges and getTripCharges.
     */
    static final String CHARGES="chargeeesss";
    static final String VEHICLE_ID="vehicle_id";
    static final String TRIP_CHARGES="final_chargee";
    static final String EXPECTED_TIME="expext_timee";
    static final String DISTANCEE = "distancee";

    /**
     * The context must be non-null. The editor created here stays in the field and is shared by
     * setmaterialId, setmaterialName and clear. The other setters declare a local editor that
     * shadows it.
     */
    public PrefManager(Context mContext) {
        this.mContext = mContext;
        // The file is named after the package, so it is kept apart from the static
        // "SettingDetails" helpers.
        sharedPreferences = this.mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    /**
     * commit writes to disk before returning and blocks the calling thread. A read made right
     * after it, even through a new PrefManager, sees the value.
     */
    public void saveIsLoggedIn(boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(IS_LOGGED_IN, value);
        editor.commit();
    }

    /**
     * Returns false until saveIsLoggedIn(true) has run, and false again after clear.
     */
    public boolean getISLogged_IN() {
        return sharedPreferences.getBoolean(IS_LOGGED_IN, false);
    }

    /**
     * Passing null removes the entry instead of storing a value, so getUserById then falls back to
     * "0".
     */
    public void saveUserById(String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(USER_BY_ID, value);
        editor.commit();
    }

    public String getUserById() {
        // The default is "0", not null. After clear, callers get "0" and must compare against it
        // to detect that no user id is stored.
        return sharedPreferences.getString(USER_BY_ID, "0");
    }

    public void saveUserType(String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(TYPE, value);
        editor.commit();
    }

    public String getUserType() {
        // Returns null when no type is saved, so callers must null-check before comparing strings.
        return sharedPreferences.getString(TYPE, null);
    }

    public void saveImageUrl(String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(IMAGE, value);
        editor.commit();
    }

    public void setFullScreenDoctype(String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(FULL_SCREEN_DOC, value);
        editor.commit();
    }

    public String getFullScreenDoctype() {
        // Unlike most getters here, an unset full-screen doc type comes back as "" rather than
        // null.
        return sharedPreferences.getString(FULL_SCREEN_DOC, "");
    }

    public String getImage() {
        return sharedPreferences.getString(IMAGE, null);
    }

    public void saveName(String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(NAME, value);
        editor.commit();
    }

    public String getName() {
        return sharedPreferences.getString(NAME, null);
    }

    public void saveMobileNum(String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(MOBILENUMBER, value);
        editor.commit();
    }

    public String getMobileNum() {
        return sharedPreferences.getString(MOBILENUMBER, null);
    }

    /**
     * The position is kept as text. getlastPosOfdoc returns it unparsed, or null if it was never
     * saved.
     */
    public void setlastPosOfdoc(String lastdocKey) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(DOC_POS, lastdocKey);
        editor.commit();
    }

    public String getlastPosOfdoc() {
        return sharedPreferences.getString(DOC_POS, null);
    }

    public void setActvtyNavigateFlag(String navigateFlag) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(ACTVYTY_FLAG_TYPE, navigateFlag);
        editor.commit();
    }

    public String getActvtyNavigateFlag() {
        // Defaults to "", so callers can call equals on the result without a null check.
        return sharedPreferences.getString(ACTVYTY_FLAG_TYPE,"");
    }

    public void setReqId(String reqId) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(REQ_ID, reqId);
        editor.commit();
    }

    public String getReqId() {
        return sharedPreferences.getString(REQ_ID, null);
    }

    public void setDocType(String doctype) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(DOC_TYPE, doctype);
        editor.commit();
    }

    public String getDocType() {
        // Defaults to "", matching getFullScreenDoctype and getActvtyNavigateFlag rather than the
        // null default of the other getters.
        return sharedPreferences.getString(DOC_TYPE, "");
    }

    /**
     * Saves a string value in the "SettingDetails" Shared Preference
     */
    public static void saveSP(Context context, String key, String value) {
        // "SettingDetails" is a different file from the package-named one. Keys saved here are not
        // reachable through the instance getters, and clear() leaves them intact.
        SharedPreferences settings = context.getSharedPreferences("SettingDetails", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
    }
    /**
     * Gets a trimmed string value from the "SettingDetails" Shared Preference
     */
    public static String getFromSP(Context context, String key, String defaultValue) {
        SharedPreferences settings = context.getSharedPreferences("SettingDetails", Context.MODE_PRIVATE);

        // The stored value is trimmed, so a saved " abc " is returned as "abc". The default is
        // trimmed too, so it must be non-null whenever the key may be missing.
        return settings.getString(key, defaultValue).trim();
    }

    public void saveCarId(String carId) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(CAR_SERVER_GENERATE_ID, carId);
        editor.commit();
    }

    public void saveEmail(String email) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(EMAIL, email);
        editor.commit();
    }

    public String getUserEmail()
    {
        return sharedPreferences.getString(EMAIL, null);
    }

    public void setVechicalId(String id)     {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(VEHICLE_ID, id);
        editor.commit();
    }

    public String getVechicleId() {
        return sharedPreferences.getString(VEHICLE_ID, null);
    }

    public void setfinalcharges(String charges) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(CHARGES, charges);
        editor.commit();
    }

    public String getfinalCharges() {
        return sharedPreferences.getString(CHARGES, null);
    }

    /**
     * The latitude is kept exactly as the string passed, for example "12.5", and parsing is left
     * to the caller. saveLong stores the longitude under a separate key.
     */
    public void saveLat(String latt) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(LOCATION_LAT, latt);
        editor.commit();
    }

    public void saveLocationAddress(String locationAdsress) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(LOCATION_ADDRESS, locationAdsress);
        editor.commit();
    }

    /**
     * The authorized and unauthorized recent addresses live under distinct keys, so saving one
     * never changes what the other getter returns.
     */
    public void saveRecentLocationAddressForAuthorized(String locationAdsress) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(RECENT_SORT_LOCATION_ADDRESS_FOR_AUTHRIZED, locationAdsress);
        editor.commit();
    }
    public String getRecentSortLocationAddressForAUTHORIZED() {
        return sharedPreferences.getString(RECENT_SORT_LOCATION_ADDRESS_FOR_AUTHRIZED, null);
    }

    public void saveRecentLocationAddressForUnAuthorized(String locationAdsress) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(RECENT_SORT_LOCATION_ADDRESS_FOR_UNAUTHRIZED, locationAdsress);
        editor.commit();
    }
    public String getRecentSortLocationAddressForUnAUTHORIZED() {
        return sharedPreferences.getString(RECENT_SORT_LOCATION_ADDRESS_FOR_UNAUTHRIZED, null);
    }

    public void saveLong(String lng) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(LOCATION_LONG, lng);
        editor.commit();
    }

  /**
   * The date is stored as given, with no format check, and this class has no getter for it.
   */
  public void saveCreatedDate(String creatteddate) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(CREATED_DATE, creatteddate);
        editor.commit();
    }

    /**
     * The token is written under the current value of FCM_TOKEN. If that field is reassigned,
     * earlier tokens stay under the old key and getFCM returns null.
     */
    public void saveFCM(String fcmtoken) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(FCM_TOKEN, fcmtoken);
        editor.commit();
    }

    public String getFCM() {
        return sharedPreferences.getString(FCM_TOKEN, null);
    }

    public void saveRefrealNum(String refrealid) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(REFREAL_ID, refrealid);
        editor.commit();
    }

    /**
     * Uses the shared field editor, so a clear() pending on that editor would be applied in this
     * same commit before the put.
     */
    public void setmaterialId(String id) {
        editor.putString(MATERIAL_ID, id);
        editor.commit();
    }

    public String getmaterialId() {
        return sharedPreferences.getString(MATERIAL_ID, null);
    }
    /**
     * The name is stored under the key IsFirstTimeLaunch, as MATERIAL_NAME defines it.
     * getmaterialName reads the same key and returns null until a name is set.
     */
    public void setmaterialName(String name) {
        editor.putString(MATERIAL_NAME, name);
        editor.commit();
    }

    public String getmaterialName() {
        return sharedPreferences.getString(MATERIAL_NAME, null);
    }

    public String getRefrealId() {
        return sharedPreferences.getString(REFREAL_ID, null);
    }

    public String getLocationAddress() {
        return sharedPreferences.getString(LOCATION_ADDRESS, null);
    }

    public String getLat() {
        return sharedPreferences.getString(LOCATION_LAT, null);
    }

    public String getLong() {
        return sharedPreferences.getString(LOCATION_LONG, null);
    }

    public String getOtpPageDiscarded() {
        return sharedPreferences.getString(OTP_PAGE_DISCARDED, null);
    }

    /**
     * The discarded flag is a string, not a boolean, so callers compare the text that
     * getOtpPageDiscarded returns, which is null until saved.
     */
    public void saveOtpPageDiscarded(String discareded) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(OTP_PAGE_DISCARDED, discareded);
        editor.commit();
    }
    /**
     * Removes every entry in the package-named file, including the login flag, user id, FCM token,
     * material and trip values. Afterwards getISLogged_IN returns false and getUserById returns
     * "0". Entries in "SettingDetails" are untouched.
     */
    public void clear() {
        editor.clear();
        // apply updates the in-memory values at once, so the next getter already sees the
        // defaults, and writes to disk in the background without blocking.
        editor.apply();
    }

    /**
     * Writes under final_chargee, so a value saved here is not returned by getfinalCharges.
     */
    public void setTripCharges(String charges)
    {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(TRIP_CHARGES, charges);
        editor.commit();
    }

    public String getTripCharges() {
        return sharedPreferences.getString(TRIP_CHARGES, null);
    }

    /**
     * The expected time is kept as text with no unit or format check. getExpectedTime returns null
     * until it is set.
     */
    public void setExpectedTime(String expectedTime)
    {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(EXPECTED_TIME, expectedTime);
        editor.commit();
    }

    public String getExpectedTime() {
        return sharedPreferences.getString(EXPECTED_TIME, null);
    }
    /**
     * The distance is stored under its own key as a string, and getDistance returns it unparsed,
     * or null if never saved.
     */
    public void  setDistance(String dis)
    {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(DISTANCEE, dis);
        editor.commit();
    }

    public String getDistance() {
        return sharedPreferences.getString(DISTANCEE, null);
    }


}
