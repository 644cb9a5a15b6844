/*
 * Keeps the app's user, login, intro, notification and promotion settings in one private
 * SharedPreferences file, behind a single shared instance. Every setter puts one key through a
 * shared editor and commits synchronously. Every getter reads its key with a fixed default, mostly
 * the empty string. clearPreference logs the user out by removing just two keys.
 */
package com.branetix.biggleapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSharedPreference implements IntroScreenConstants
{
    /**
     * Single instance, created on the first getInstance call and kept for the life of the process.
     */
    private static AppSharedPreference appPreference;
    /**
     * Held for the lifetime of the singleton; only the constructor uses it here.
     */
    private Context context;
    private SharedPreferences preferences;
    /**
     * A single editor is created in the constructor and reused by every setter; each commit writes
     * all pending edits to disk before returning.
     */
    private SharedPreferences.Editor editor;
    /**
     * File name passed to getSharedPreferences; MODE_PRIVATE keeps the file readable only by this
     * app.
     */
    private String PREFERENCE_NAME = "biggleapp";

    private AppSharedPreference(Context context){
        this.context = context;
        preferences   = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * Not synchronized; the first caller's Context builds the instance, and later calls ignore
     * their argument.
     */
    public static AppSharedPreference getInstance(Context context){
        if(appPreference == null){
            appPreference = new AppSharedPreference(context);
        }
        return appPreference;
    }

    /**
     * Each setter follows this pattern: put the key, then commit at once, so the value is on disk
     * before the call returns.
     */
    public void setUserKey(String userKey) {
        editor.putString("userKey", userKey);
        editor.commit();
    }

    public String getUserKey() {
        return preferences.getString("userKey", "");
    }

    public void setUserId(String userId) {
        editor.putString("userId", userId);
        editor.commit();
    }

    public String getUserId() {
        return preferences.getString("userId", "");
    }

    public void setReferralCode(String referralCode) {
        editor.putString("referralCode", referralCode);
        editor.commit();
    }

    public String getReferralCode() {
        return preferences.getString("referralCode", "");
    }

    public void setFirebaseUserId(String firebaseUserId) {
        editor.putString("firebaseUserId", firebaseUserId);
        editor.commit();
    }

    public String getFirebaseUserId() {
        return preferences.getString("firebaseUserId", "");
    }

    public void setPhoneNumber(String number) {
        editor.putString("phonenumber", number);
        editor.commit();
    }

    public String getPhoneNumber() {
        return preferences.getString("phonenumber", "");
    }

    public void setCountryCode(String countryCode) {
        editor.putString("countryCode", countryCode);
        editor.commit();
    }

    public String getCountryCode() {
        return preferences.getString("countryCode", "");
    }

    public void setName(String name) {
        editor.putString("name", name);
        editor.commit();
    }

    public String getName() {
        // Unlike the other strings, the name falls back to "Biggle" when unset.
        return preferences.getString("name", "Biggle");
    }

    public void setEmail(String email) {
        editor.putString("email", email);
        editor.commit();
    }

    public String getEmail() {
        return preferences.getString("email", "");
    }

    public void setContactNumber(String number) {
        editor.putString("contactNumber", number);
        editor.commit();
    }

    /**
     * Returns "" until set; the messaging service compares incoming senders against this value to
     * tell the user's own messages apart.
     */
    public String getContactNumber() {
        return preferences.getString("contactNumber", "");
    }

    public void setLoggedIn(boolean isLogged) {
        editor.putBoolean("isLoggedIn", isLogged);
        editor.commit();
    }

    public boolean isLoggedIn() {
        return preferences.getBoolean("isLoggedIn", false);
    }

    public void setHomeScreenData(String data) {
        editor.putString("homeScreenData", data);
        editor.commit();
    }

    /**
     * No method writes false to this key or removes it, and clearPreference leaves it alone, so
     * the intro stays marked as shown after logout.
     */
    public void markAsIntroScreenShown(){
        editor.putBoolean(INTRO_SCREEN, true);
        editor.commit();
    }

    public boolean isInstroScreenShown(){
        return preferences.getBoolean(INTRO_SCREEN, false);
    }

    /**
     * Home screen data is kept as one opaque string and comes back as "" until setHomeScreenData
     * is called.
     */
    public String getHomeScreenData() {
        return preferences.getString("homeScreenData", "");
    }

    public void setNotificationEnabled(boolean enable){
        editor.putBoolean("notificationEnable", enable);
        editor.commit();
    }

    public boolean isNotificationEnabled(){
        // Defaults to true: notifications are on until the user disables them.
        return preferences.getBoolean("notificationEnable", true);
    }

    public void setPromoPromptEnabled(boolean enable){
        editor.putBoolean("promoPromptEnabled", enable);
        editor.commit();
    }

    public boolean isPromoPromptEnabled(){
        // Defaults to false, the opposite of the notification flag.
        return preferences.getBoolean("promoPromptEnabled", false);
    }

    public void setPromoProductId(String promoProductId){
        editor.putString("promoProductId", promoProductId);
        editor.commit();
    }

    public String getPromoProductId(){
        return preferences.getString("promoProductId","");
    }

    public void setPromoProductName(String promoProductName){
        editor.putString("promoProductName", promoProductName);
        editor.commit();
    }

    public String getPromoProductName(){
        return preferences.getString("promoProductName","");
    }

    public void setPromoProductPrice(String promoProductPrice){
        editor.putString("promoProductPrice", promoProductPrice);
        editor.commit();
    }

    public String getPromoProductPrice(){
        return preferences.getString("promoProductPrice","");
    }

    public void setPromoProductMerchant(String promoProductMerchant){
        editor.putString("promoProductMerchant", promoProductMerchant);
        editor.commit();
    }

    public String getPromoProductMerchant(){
        return preferences.getString("promoProductMerchant","");
    }

    public void setPromoProductImageUrl(String promoProductImageUrl){
        editor.putString("promoProductImageUrl", promoProductImageUrl);
        editor.commit();
    }

    public String getPromoProductImageUrl(){
        return preferences.getString("promoProductImageUrl","");
    }

    public void setPromoProductUrl(String promoProductUrl){
        editor.putString("promoProductUrl", promoProductUrl);
        editor.commit();
    }

    public String getPromoProductUrl(){
        return preferences.getString("promoProductUrl","");
    }

    public void setPromoCode(String promoCode){
        editor.putString("promoCode", promoCode);
        editor.commit();
    }

    public String getPromoCode(){
        return preferences.getString("promoCode","");
    }

    /**
     * Stored as an int; getPromoCodeId returns 0 when no id has been saved.
     */
    public void setPromoCodeId(int id){
        editor.putInt("promoCodeId", id);
        editor.commit();
    }

    public int getPromoCodeId(){
        return preferences.getInt("promoCodeId", 0);
    }

    public void setPromoMerchantId(String id){
        editor.putString("promoMerchantId", id);
        editor.commit();
    }

    public String getPromoMerchantId(){
        return preferences.getString("promoMerchantId","");
    }

    public void setPromoNoteImg(String img){
        editor.putString("promoNoteImg", img);
        editor.commit();
    }

    public String getPromoNoteImg(){
        return preferences.getString("promoNoteImg","");
    }

    public void setPromoNotes(String promoNotes){
        editor.putString("promoNotes", promoNotes);
        editor.commit();
    }

    public String getPromoNotes(){
        return preferences.getString("promoNotes","");
    }



    /**
     * Removes only the phone number and the login flag. Afterwards isLoggedIn is false and
     * getPhoneNumber returns "", while user id, keys, contact number, name, email and all promo
     * values remain.
     */
    public void clearPreference() {
        editor.remove("phonenumber");
        editor.remove("isLoggedIn");
        editor.commit();
    }
}
