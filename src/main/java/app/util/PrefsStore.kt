/*
 * Wraps one named private SharedPreferences file with reads and writes chosen by value type. put
 * stages the value on a single shared editor and persists it at once through EditorApplier, which
 * prefers apply and falls back to commit.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

open class PrefsStore(context: Context, name: String) {

    private val mSp: SharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)
    private val editor: SharedPreferences.Editor = mSp.edit()

    /**
     * The runtime type of defaultObject picks the getter. Any type other than String, Int,
     * Boolean, Float or Long returns null without reading.
     */
    fun get(key: String, defaultObject: Any): Any? {
        return when (defaultObject) {
            is String -> mSp.getString(key, defaultObject)
            is Int -> mSp.getInt(key, defaultObject)
            is Boolean -> mSp.getBoolean(key, defaultObject)
            is Float -> mSp.getFloat(key, defaultObject)
            is Long -> mSp.getLong(key, defaultObject)
            else -> null
        }
    }

    /**
     * Unsupported types are stored as their toString text, so they read back only through get with
     * a String default.
     */
    fun put(key: String, value: Any) {
        when (value) {
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            is Long -> editor.putLong(key, value)
            else -> editor.putString(key, value.toString())
        }
        EditorApplier.applyChanges(editor)
    }

    /**
     * 反射实现检测。
     */
    private object EditorApplier {
        /**
         * Looked up once, when the object is first used, and null if the method is absent.
         */
        private val applyMethod = findApplyMethod()
        private fun findApplyMethod(): Method? {
            try {
                val clz = SharedPreferences.Editor::class.java
                return clz.getMethod("apply")
            } catch (ignored: NoSuchMethodException) {
            }
            return null
        }

        /**
         * Uses apply when it was found. If it is missing, or the reflective call throws one of the
         * caught exceptions, commit writes synchronously instead.
         */
        fun applyChanges(editor: SharedPreferences.Editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor)
                    return
                }
            } catch (ignored: IllegalArgumentException) {
            } catch (ignored: IllegalAccessException) {
            } catch (ignored: InvocationTargetException) {
            }
            editor.commit()
        }
    }
}
