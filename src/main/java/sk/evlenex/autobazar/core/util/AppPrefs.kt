package sk.evlenex.autobazar.core.util

import android.content.Context
import android.content.SharedPreferences
import sk.evlenex.autobazar.App

/**
 * The app's stored settings, kept in one SharedPreferences file of the application context.
 */
class AppPrefs {

    companion object {
        private const val PREFS_NAME = "autobazar_prefs"
        private const val KEY_RUN_FIRSTTIME_ASSISTANT = "run_firsttime_assistant_needed"
        private const val KEY_MAIN_SEARCH_POSITION_INDEX = "main_search_position_index"
        private const val KEY_LOOKUP_TABLES_VERSION = "lookup_tables_version"
        private const val KEY_LOOKUP_TABLES_SCHEMA = "lookup_tables_schema"
        private const val KEY_AGENT_HASH = "agent_hash"
        private const val KEY_FEEDBACK_CHECK_NEEDED = "feedback_check_needed"
        private const val KEY_FEEDBACK_STARTUP_COUNT = "feedback_startup_count"
        private const val KEY_FEEDBACK_TRIGGER_TIME = "feedback_trigger_time"

        private val prefs: SharedPreferences
            get() = App.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

        /**
         * True until the first-run assistant has been finished or skipped.
         */
        var isRunFirsttimeAssistantNeeded: Boolean
            get() = prefs.getBoolean(KEY_RUN_FIRSTTIME_ASSISTANT, true)
            set(value) = prefs.edit().putBoolean(KEY_RUN_FIRSTTIME_ASSISTANT, value).apply()

        /**
         * Last position shown in the main results list; 0 means none.
         */
        var mainSearchPositionIndex: Int
            get() = prefs.getInt(KEY_MAIN_SEARCH_POSITION_INDEX, 0)
            set(value) = prefs.edit().putInt(KEY_MAIN_SEARCH_POSITION_INDEX, value).apply()

        /**
         * Data version of the local lookup tables; 0 before any copy or download.
         */
        var lookupTablesVersion: Int
            get() = prefs.getInt(KEY_LOOKUP_TABLES_VERSION, 0)
            set(value) = prefs.edit().putInt(KEY_LOOKUP_TABLES_VERSION, value).apply()

        var lookupTablesSchema: Int
            get() = prefs.getInt(KEY_LOOKUP_TABLES_SCHEMA, 0)
            set(value) = prefs.edit().putInt(KEY_LOOKUP_TABLES_SCHEMA, value).apply()

        /**
         * Owner hash of this device's agents, given by the server when the first agent is
         * created; null until then.
         */
        var agentHash: String?
            get() = prefs.getString(KEY_AGENT_HASH, null)
            set(value) = prefs.edit().putString(KEY_AGENT_HASH, value).apply()

        var feedbackCheckNeeded: Boolean
            get() = prefs.getBoolean(KEY_FEEDBACK_CHECK_NEEDED, true)
            set(value) = prefs.edit().putBoolean(KEY_FEEDBACK_CHECK_NEEDED, value).apply()

        var feedbackStartUpCount: Int
            get() = prefs.getInt(KEY_FEEDBACK_STARTUP_COUNT, 0)
            set(value) = prefs.edit().putInt(KEY_FEEDBACK_STARTUP_COUNT, value).apply()

        /**
         * Time in epoch milliseconds after which the feedback dialog is due; negative while unset.
         */
        var feedbackTriggerTime: Long
            get() = prefs.getLong(KEY_FEEDBACK_TRIGGER_TIME, -1L)
            set(value) = prefs.edit().putLong(KEY_FEEDBACK_TRIGGER_TIME, value).apply()

        /**
         * The string stored under key, or "" when there is none.
         */
        fun getString(key: String): String = prefs.getString(key, null) ?: ""

        fun putString(key: String, value: String) {
            prefs.edit().putString(key, value).apply()
        }
    }
}
