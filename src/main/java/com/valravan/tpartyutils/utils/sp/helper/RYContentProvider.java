/*
 * Exposes the SharedPreferences store obtained from ExtHelper through ContentProvider calls, where
 * the first URI path segment names the key or the operation. insert and update write one value,
 * getType reads one value back as text, query lists every entry, and delete clears the store or
 * removes one key. A soft-referenced map at ExtHelper.cacheRef is shared with ExtHelper: reads try
 * it before the store, and writes and deletes change both. Only insert locks on ExtHelper.class.
 */
package com.valravan.tpartyutils.utils.sp.helper;

import sdk.core.storage.ExtHelper;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.lang.ref.SoftReference;
import java.util.Map;

public class RYContentProvider extends ContentProvider {
    public RYContentProvider() {
    }
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // A path such as "/flag" splits into "" and "flag", so index 1 is the key.
        String name = uri.getPath().split("/")[1];
        Object value = values.get("value");
        // With no "value" entry nothing is written and the call returns null.
        if (value==null){
            return null;
        }
        Context context = getContext();
        // Holding the class lock keeps the cache check, the commit and the cache update together
        // for any other code that locks ExtHelper.class.
        synchronized (ExtHelper.class) {
            SharedPreferences sharedPreferences = ExtHelper.getPreferences(context);
            if (sharedPreferences != null) {
                Object temp = null;
                SoftReference<Map<String, Object>> cacheRef = ExtHelper.cacheRef;
                if (cacheRef != null) {
                    Map<String, Object> map = cacheRef.get();
                    if (map != null) {
                        temp = map.get(name);
                    }
                }
                // An equal cached value skips the disk write. For example, with "flag" cached as
                // true, inserting true does nothing and inserting false writes. A cache that was
                // collected or lacks the key leaves temp null, so the write goes ahead.
                if (!value.equals(temp)) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // Only these five types are written. Any other type, such as a Double, leaves
                    // the editor empty, but commit and putCache still run.
                    if (value instanceof Boolean) {
                        editor.putBoolean(name, (Boolean) value);
                    }
                    if (value instanceof String) {
                        editor.putString(name, (String) value);
                    }
                    if (value instanceof Integer) {
                        editor.putInt(name, (Integer) value);
                    }
                    if (value instanceof Long) {
                        editor.putLong(name, (Long) value);
                    }
                    if (value instanceof Float) {
                        editor.putFloat(name, (Float) value);
                    }
                    // commit writes synchronously, so the value is on disk before the cache is
                    // updated.
                    editor.commit();
                    ExtHelper.putCache(name, value);//存缓存
                }
            }
        }
        return null;
    }

    @Override
    public Cursor query(  Uri uri,   String[] projection,   String selection,  String[] selectionArgs,   String sortOrder) {
        // Only the "get_all" operation yields a cursor.
        String   op = uri.getPath().split("/")[1];//操作
        if (op.equals("get_all")){
            Map<String, ?> map = ExtHelper.getPreferences(getContext()).getAll();
            if (map==null){
                return null;
            }
            // Each preference becomes one row holding its key, a type name matching the names
            // getType accepts, and its raw value.
            MatrixCursor matrixCursor = new MatrixCursor(new String[]{"cursor_name","cursor_type","cursor_value"});
            Object valueTemp;
            String typeTemp ;
            for (String name:map.keySet()){
                // The type is reset for each entry, so a value of another type, such as a string
                // set, gets a null type rather than the previous row's type.
                typeTemp=null;
                valueTemp= map.get(name);
                if (valueTemp instanceof Boolean) {
                    typeTemp="boolean";
                }else if (valueTemp instanceof String) {
                    typeTemp="string";
                }else if (valueTemp instanceof Integer) {
                    typeTemp="int";
                }else if (valueTemp instanceof Long) {
                    typeTemp="long";
                }else if (valueTemp instanceof Float) {
                    typeTemp="float";
                }

                matrixCursor.addRow(new Object[]{name,typeTemp,valueTemp});
            }
            return matrixCursor;
        }
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Same URI shape and "value" key as insert. The result is 0 whether or not anything was
        // written.
        insert(uri,values);
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String   op = uri.getPath().split("/")[1];//操作
        // "/clean" wipes everything. Any other path must have a second segment, which is taken as
        // the key.
        if (op.equals("clean")){
            //清除释放所有数据
            SharedPreferences sharedPreferences = ExtHelper.getPreferences(getContext());
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.clear();
            editor.commit();
            // The cache is cleared too, so getType cannot return values from before the wipe.
            SoftReference<Map<String, Object>> cacheRef = ExtHelper.cacheRef;
            if (cacheRef != null) {
                Map<String, Object> map = cacheRef.get();
                if (map != null) {
                    map.clear();
                }
            }
        }else {
            // For example, "/remove/token" gives the key "token"; the first segment is not
            // checked.
            String key = uri.getPath().split("/")[2];
            if (ExtHelper.contains(getContext(), key)) {
                SharedPreferences sharedPreferences = ExtHelper.getPreferences(getContext());
                if (sharedPreferences != null) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.remove(key);
                    editor.commit();
                }
                // The cache entry is dropped as well, so later reads fall through to the store.
                Map<String, Object> map = ExtHelper.cacheRef != null ? ExtHelper.cacheRef.get() : null;
                if (map != null) {
                    map.remove(key);
                }
            }
        }
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // For example, "/int/count" gives the type name "int" and the key "count"; both segments
        // are required.
        String name = uri.getPath().split("/")[1];//值类型或操作
        String key = uri.getPath().split("/")[2];//所查的键

        Context context=getContext();
        if(name.equals("contain")){
            // Answers with the text "true" or "false".
            return ""+ExtHelper.contains(context,key);
        }

        Object temp=null;
        SoftReference<Map<String, Object>> cacheRef = ExtHelper.cacheRef;
        if(cacheRef!=null){
            Map<String,Object> map= cacheRef.get();
            if(map!=null){
                temp=map.get(key);
            }
        }

        // A cache hit ignores the requested type. A cached Integer 5 asked for as "string" returns
        // "5".
        if(temp!=null){
            return ""+temp;
        }else {
            // Type names match case-insensitively. An unknown name leaves temp null.
            if (ExtHelper.contains(context, key)) {
                if (name.equalsIgnoreCase("string")) {
                    SharedPreferences sharedPreferences = ExtHelper.getPreferences(context);
                    if (sharedPreferences != null) {
                        temp = sharedPreferences.getString(key, null);
                    }
                } else if (name.equalsIgnoreCase("boolean")) {
                    temp = ExtHelper.getBoolean(context, key, false);
                } else if (name.equalsIgnoreCase("int")) {
                    SharedPreferences sharedPreferences = ExtHelper.getPreferences(context);
                    // If no preferences object is available, the numeric types fall back to 0,
                    // which is then cached and returned as "0".
                    temp = sharedPreferences != null ? sharedPreferences.getInt(key, 0) : 0;
                } else if (name.equalsIgnoreCase("long")) {
                    SharedPreferences sharedPreferences = ExtHelper.getPreferences(context);
                    temp = sharedPreferences != null ? sharedPreferences.getLong(key, 0L) : 0L;
                } else if (name.equalsIgnoreCase("float")) {
                    SharedPreferences sharedPreferences = ExtHelper.getPreferences(context);
                    temp = sharedPreferences != null ? sharedPreferences.getFloat(key, 0.0F) : 0.0F;
                } else if (name.equalsIgnoreCase("string_set")) {
                    SharedPreferences sharedPreferences = ExtHelper.getPreferences(context);
                    if (sharedPreferences != null) {
                        temp = sharedPreferences.getStringSet(key, null);
                    }
                }
            }
            // A value found in the store is cached for the next read. A string set comes back in
            // its Set.toString form, such as "[a, b]".
            if (temp != null) {
                ExtHelper.putCache(key, temp);//存缓存
                return ""+temp;
            }
        }
        // The empty string means neither the cache nor the store gave a value for that type.
        return "";
    }
}
