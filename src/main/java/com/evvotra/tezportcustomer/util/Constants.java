package com.evvotra.tezportcustomer.util;

import com.google.maps.GeoApiContext;

import java.lang.reflect.Method;

/**
 * The backend's endpoint names and the base URLs the app calls. SERVER is a setting (the system
 * property "tezport.server"); it points the backend, the Directions and the payments calls at one
 * server, here the stand-in in stubs/backend on this machine.
 */
public class Constants {

    public static final String SERVER = System.getProperty("tezport.server", "http://127.0.0.1:8765/");
    public static final String MAIN_URL = SERVER + "api/";
    public static final String DIRECTIONS_URL = SERVER + "maps/api/directions/json";
    public static final String PAYMENTS_URL = SERVER + "v1/payments/";

    public static final String sendOtp = "sendOtp";
    public static final String dealerLogin = "dealerLogin";
    public static final String registerUser = "registerUser";
    public static final String viewUserProfile = "viewUserProfile";
    public static final String updateCorporateProfile = "updateCorporateProfile";
    public static final String getnewVehiclePerType = "getnewVehiclePerType";
    public static final String getItemByCategory = "getItemByCategory";
    public static final String getNewCharges = "getNewCharges";
    public static final String addBookingRequest = "addBookingRequest";
    public static final String getCustomerBookingsList = "getCustomerBookingsList";
    public static final String cancelRequestBydealer = "cancelRequestBydealer";
    public static final String addTransactionDetails = "addTransactionDetails";
    public static final String getUserTransactions = "getUserTransactions";
    public static final String getRequestDocuments = "getRequestDocuments";
    public static final String getUserQueries = "getUserQueries";
    public static final String getQueryById = "getQueryById";

    /**
     * Points a Directions client at SERVER. google-maps-services 0.1.x keeps its base-URL setter
     * package-private, so it is reached by reflection.
     */
    public static GeoApiContext directions(GeoApiContext context) {
        try {
            Method setBaseUrl = GeoApiContext.class.getDeclaredMethod("setBaseUrlForTesting", String.class);
            setBaseUrl.setAccessible(true);
            setBaseUrl.invoke(context, SERVER.substring(0, SERVER.length() - 1));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return context;
    }
}
