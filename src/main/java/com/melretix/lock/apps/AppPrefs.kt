/*
 * Keeps the lock app's settings in one preferences file through a single PrefsStore object,
 * created in the companion, which every accessor reads and writes. Each setting is a private key
 * constant paired with a getter that supplies a default and casts the result, and with a setter
 * that puts the new value. Settings tied to one app package or one locked photo append that name
 * to the key prefix, so each gets its own entry. Two setters also stamp the current clock time,
 * which the unlock-time and boost-expiry reads compare against later.
 */
package com.melretix.lock.apps

import app.util.PrefsStore
import com.melretix.lock.MyApp

/**
 * Binds the store to the application context from MyApp.getApp() and a fixed file name; the
 * companion builds the one instance, so callers use the static accessors rather than constructing
 * their own.
 */
class AppPrefs : PrefsStore(MyApp.getApp(), "sp_file_al0") {
    companion object {
        val instance: PrefsStore = AppPrefs()

        private const val SP_KEY_VIBRATE_KEY = "sp_key_VIBRATE_KEY"
        fun setVibrate(vibrate: Boolean) {
            instance.put(SP_KEY_VIBRATE_KEY, vibrate)
        }

        fun isVibrate(): Boolean {
            // The cast assumes the key was written with the same type as the default; a value of
            // another type stored under this key would make the cast throw ClassCastException, and
            // the same holds for every getter below.
            return instance.get(SP_KEY_VIBRATE_KEY, true) as Boolean
        }

        private const val SP_KEY_PKG_LOCK_KEY = "sp_key_PKG_LOCK_KEY"
        fun isPkgLocked(pkg: String): Boolean {
            // The key is the prefix joined to the package name, e.g. "sp_key_PKG_LOCK_KEY" +
            // "com.example.mail"; a package that was never set reads as unlocked (false).
            return instance.get(SP_KEY_PKG_LOCK_KEY + pkg, false) as Boolean
        }

        fun setPkgLocked(pkg: String, locked: Boolean) {
            instance.put(SP_KEY_PKG_LOCK_KEY + pkg, locked)
        }

        private const val SP_KEY_UNLOCKED_PKG = "sp_key_UNLOCKED_PKG"
        fun getUnlockedPkg(): String {
            return instance.get(SP_KEY_UNLOCKED_PKG, "") as String
        }

        /**
         * Records the package, then stamps the current time under that package's own time key, so
         * a later getUnlockedTime(pkg) returns when it was last recorded.
         */
        fun setUnlockedPkg(pkg: String) {
            instance.put(SP_KEY_UNLOCKED_PKG, pkg)
            setUnlockedTime(pkg)
        }

        private const val SP_KEY_UNLOCKED_TIME = "sp_key_UNLOCKED_TIME"
        fun getUnlockedTime(pkg: String): Long {
            // Returns 0L for a package that was never stamped.
            return instance.get(SP_KEY_UNLOCKED_TIME + pkg, 0L) as Long
        }

        fun setUnlockedTime(pkg: String) {
            instance.put(SP_KEY_UNLOCKED_TIME + pkg, System.currentTimeMillis())
        }

        private const val SP_KEY_DIGITAL_PWD = "sp_key_DIGITAL_PWD"
        fun getDigitalPwd(): String {
            return instance.get(SP_KEY_DIGITAL_PWD, "") as String
        }

        fun setDigitalPwd(pwd: String) {
            instance.put(SP_KEY_DIGITAL_PWD, pwd)
        }

        private const val SP_KEY_PATTERN_PWD = "sp_key_PATTERN_PWD"
        fun getPatternPwd(): String {
            return instance.get(SP_KEY_PATTERN_PWD, "") as String
        }

        fun setPatternPwd(pwd: String) {
            instance.put(SP_KEY_PATTERN_PWD, pwd)
        }

        private const val SP_KEY_SECURITY_ISSUE = "sp_key_SECURITY_ISSUE"
        fun setSecurityIssue(issue: String) {
            instance.put(SP_KEY_SECURITY_ISSUE, issue)
        }

        fun getSecurityIssue(): String {
            return instance.get(SP_KEY_SECURITY_ISSUE, "") as String
        }

        private const val SP_KEY_SECURITY_ISSUE_ANSWER = "sp_key_SECURITY_ISSUE_ANSWER"
        fun setSecurityIssueAnswer(answer: String) {
            instance.put(SP_KEY_SECURITY_ISSUE_ANSWER, answer)
        }

        fun getSecurityIssueAnswer(): String {
            return instance.get(SP_KEY_SECURITY_ISSUE_ANSWER, "") as String
        }

        private const val SP_KEY_USE_FINGERPRINT = "sp_key_USE_FINGERPRINT"
        fun setUseFingerprint(use: Boolean) {
            instance.put(SP_KEY_USE_FINGERPRINT, use)
        }

        fun isUseFingerprint(): Boolean {
            return instance.get(SP_KEY_USE_FINGERPRINT, false) as Boolean
        }

        private const val SP_KEY_UNLOCKING_STYLE = "sp_key_UNLOCKING_STYLE"
        fun setUnlockingStyle(style: Int) {
            instance.put(SP_KEY_UNLOCKING_STYLE, style)
        }

        fun getUnlockingStyle(): Int {
            return instance.get(SP_KEY_UNLOCKING_STYLE, 0) as Int
        }

        private const val SP_KEY_DIGITAL_THEME_USING = "sp_key_DIGITAL_THEME_USING"
        fun getDigitalThemeUsing(): Long {
            return instance.get(SP_KEY_DIGITAL_THEME_USING, 101L) as Long
        }

        fun setDigitalThemeUsing(id: Long) {
            instance.put(SP_KEY_DIGITAL_THEME_USING, id)
        }

        private const val SP_KEY_PATTERN_THEME_USING = "sp_key_PATTERN_THEME_USING"
        fun setPatternThemeUsing(id: Long) {
            instance.put(SP_KEY_PATTERN_THEME_USING, id)
        }

        fun getPatternThemeUsing(): Long {
            return instance.get(SP_KEY_PATTERN_THEME_USING, 1L) as Long
        }

        private const val SP_KEY_LOCKED_PHOTO_AND_ORIGINAL = "sp_key_LOCKED_PHOTO_AND_ORIGINAL"
        /**
         * Maps a locked file name to its original path, one entry per name; the getter returns an
         * empty string when no mapping exists.
         */
        fun setLockedPhotoOriginal(lockedName: String, originalPath: String) {
            instance.put(SP_KEY_LOCKED_PHOTO_AND_ORIGINAL + lockedName, originalPath)
        }

        fun getLockedPhotoOriginal(lockedName: String): String {
            return instance.get(SP_KEY_LOCKED_PHOTO_AND_ORIGINAL + lockedName, "") as String
        }

        private const val SP_KEY_BOOST_TIME_KEY = "sp_key_BOOST_TIME_KEY"
        // True once ten minutes have passed since the last boost
        fun isBoostExpired(): Boolean {
            // Example: a boost stored at 1,000,000 ms expires once the clock passes 1,600,000 ms;
            // with no boost stored, the sum is 600,000, so it reads true.
            return (instance.get(SP_KEY_BOOST_TIME_KEY, 0L) as Long) + 10 * 60 * 1000L < System.currentTimeMillis()
        }

        fun setBoostTime() {
            instance.put(SP_KEY_BOOST_TIME_KEY, System.currentTimeMillis())
        }

        private const val SP_KEY_GUIDED_KEY = "sp_key_GUIDED_KEY"
        fun isGuided(): Boolean {
            return instance.get(SP_KEY_GUIDED_KEY, false) as Boolean
        }

        /**
         * One-way flag: only true is ever written here.
         */
        fun setGuided() {
            instance.put(SP_KEY_GUIDED_KEY, true)
        }

        private const val SP_KEY_NOTIFY_NEW_APP = "sp_key_NOTIFY_NEW_APP"
        fun isNotifyNewApp(): Boolean {
            return instance.get(SP_KEY_NOTIFY_NEW_APP, true) as Boolean
        }

        fun setNotifyNewApp(notify: Boolean) {
            instance.put(SP_KEY_NOTIFY_NEW_APP, notify)
        }

        private const val SP_KEY_NOT_DISTURB = "sp_key_NOT_DISTURB"
        fun isNotDisturb(): Boolean {
            return instance.get(SP_KEY_NOT_DISTURB, false) as Boolean
        }

        fun setNotDisturb(notDisturb: Boolean) {
            instance.put(SP_KEY_NOT_DISTURB, notDisturb)
        }

        private const val SP_KEY_NOT_DISTURB_TIME = "sp_key_NOT_DISTURB_TIME"
        fun getNotDisturbTime(): Int {
            return instance.get(SP_KEY_NOT_DISTURB_TIME, 3) as Int
        }

        fun setNotDisturbTime(notDisturbTime: Int) {
            instance.put(SP_KEY_NOT_DISTURB_TIME, notDisturbTime)
        }
    }
}
