/*
 * Shared constants: sync status codes, the local database name that DBHelper opens, the server
 * base URL that request paths are appended to, and notification and broadcast identifiers.
 */
package com.zenrarex.keybank.helper;

public class Config1 {
    /**
     * Status codes stored in sync columns: 0 means synced, 1 means the sync failed.
     */
    public static final int Sync_Status_OK=0;
    public static final int Sync_Status_Failed=1;
    public static final String DBName="SyncDB", Table_Name="Data", Sync_Status="Sync_Status";

    // server URL configuration
    public static final String SERVER_URL = "https://dukan.example/api/android/v.1.6.2/";

    public static final String SHARED_PREF = "ah_firebase";

    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String PUSH_NOTIFICATION = "pushNotification";
    public static final String UI_UPDATE_BROADCAST = "com.zenrarex.keybank.sync.ui_update_broadcast";
    public static final String TOPIC_GLOBAL = "global";

    // NOTIFICATION ID's
    public static final int NOTIFICATION_ID = 100;
    public static final int NOTIFICATION_ID_BIG_IMAGE = 101;

    public static final String NOTIFICATION_CHANNEL_ID = "100";

    // Name of the notification channel
    public static final String CHANNEL_NAME = "Notification Channel";

    public static final String Name = "Name";
    public static final String Email = "Email";

}
