/*
 * Reads and writes typed values in the private shared preferences file "chrOqs". The getter or
 * setter is chosen by the runtime type of the default or the value.
 */
package app.util2;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {
    /**
     * The default's type picks the getter, so reading a key stored as another type throws
     * ClassCastException; a null default or one of another type returns null.
     */
    public static Object get(Context context, String key, Object defaultValue){
        Object result = null;
        SharedPreferences sp = context.getSharedPreferences("chrOqs", Context.MODE_PRIVATE);
        if(defaultValue instanceof String){
            result = sp.getString(key, (String) defaultValue);
        }else if(defaultValue instanceof Integer){
            result = Integer.valueOf(sp.getInt(key, (Integer) defaultValue));
        }else if(defaultValue instanceof Boolean){
            result = Boolean.valueOf(sp.getBoolean(key, (Boolean) defaultValue));
        }else if(defaultValue instanceof Float){
            result = Float.valueOf(sp.getFloat(key, (Float) defaultValue));
        }else if(defaultValue instanceof Long){
            result = Long.valueOf(sp.getLong(key, (Long) defaultValue));
        }
        return result;
    }

    public static void put(Context context, String key, Object value){
        String str;
        SharedPreferences sp = context.getSharedPreferences("chrOqs", Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sp.edit();
        if(value instanceof String){
            spEditor.putString(key, (String) value);
        }else if(value instanceof Integer){
            spEditor.putInt(key, (Integer) value);
        }else if(value instanceof Boolean){
            spEditor.putBoolean(key, (Boolean) value);
        }else if(value instanceof Float){
            spEditor.putFloat(key, (Float) value);
        }else if(value instanceof Long){
            spEditor.putLong(key, (Long) value);
        }else{
            // Any other type is stored as its toString text, readable later with a String default;
            // a null value throws NullPointerException here.
            str = value.toString();
            spEditor.putString(key, str);
        }
        // commit writes synchronously, blocking the caller until the write completes.
        spEditor.commit();
    }
}
