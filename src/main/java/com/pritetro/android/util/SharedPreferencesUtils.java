/*
 * Keeps objects in a private SharedPreferences file under string keys. setObject writes each
 * object with Java serialization and stores the bytes as a Base64 string, and getObject reverses
 * both steps and casts to the requested class. Both sides use NO_WRAP so the stored string decodes
 * back to the same bytes.
 */
package com.pritetro.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 本地对象缓存：对象经Java序列化后以Base64字符串存入SharedPreferences文件，重启后仍可读出
 */
public class SharedPreferencesUtils {
    private static final String TAG = "SharedPreferencesUtils";

    private final SharedPreferences sp;

    public SharedPreferencesUtils(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * 写入对象，对象为null时删除该项
     * @param key 键
     * @param object 可序列化的对象
     */
    public void setObject(String key, Object object) {
        if (object == null) {
            sp.edit().remove(key).apply();
            return;
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(object);
            // Closing flushes the stream's buffered bytes; calling toByteArray before this could
            // store an incomplete object.
            oos.close();
            sp.edit().putString(key, Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (IOException e) {
            // An object that is not Serializable throws here, so nothing is written and any
            // earlier value under the key stays.
            Log.w(TAG, "cannot save " + key, e);
        }
    }

    /**
     * 读取对象
     * @return 未保存过或无法读出时返回null
     */
    public <T> T getObject(String key, Class<T> clazz) {
        String value = sp.getString(key, null);
        if (value == null)
            return null;
        try {
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.NO_WRAP)));
            try {
                return clazz.cast(ois.readObject());
            } finally {
                ois.close();
            }
        } catch (IOException | ClassNotFoundException | ClassCastException | IllegalArgumentException e) {
            Log.w(TAG, "cannot read " + key, e);
            return null;
        }
    }
}
