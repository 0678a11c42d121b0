/*
 * Reads and writes the four login strings in one shared-preferences file. Each getter wraps a key
 * with an empty default, and edit() returns an editor whose setters chain and write to the same
 * file.
 */
package com.pritetro.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

/**
 * Generated implementation of MyPrefs. UNIQUE scope: every context reads the same file, named
 * after the interface. A field with no stored value reads "".
 */
public final class MyPrefs_
    extends SharedPreferencesHelper
{

    public MyPrefs_(Context context) {
        // Mode 0 is MODE_PRIVATE, so only this app reads the file.
        super(context.getSharedPreferences("MyPrefs", 0));
    }

    /**
     * Returns a new editor over the same preferences on each call; nothing is written until it is
     * applied.
     */
    public MyPrefs_.MyPrefsEditor_ edit() {
        return new MyPrefs_.MyPrefsEditor_(getSharedPreferences());
    }

    public StringPrefField account() {
        // Key names match the method names, and the editor below writes the same keys.
        return stringField("account", "");
    }

    public StringPrefField password() {
        return stringField("password", "");
    }

    public StringPrefField token() {
        return stringField("token", "");
    }

    public StringPrefField session() {
        return stringField("session", "");
    }

    public static final class MyPrefsEditor_
        extends EditorHelper<MyPrefs_.MyPrefsEditor_>
    {

        /**
         * Package-private, so outside code gets editors only through edit().
         */
        MyPrefsEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        /**
         * Returns the editor type so that setters chain, as in edit().account().put(...).apply().
         */
        public StringPrefEditorField<MyPrefs_.MyPrefsEditor_> account() {
            return stringField("account");
        }

        public StringPrefEditorField<MyPrefs_.MyPrefsEditor_> password() {
            return stringField("password");
        }

        public StringPrefEditorField<MyPrefs_.MyPrefsEditor_> token() {
            return stringField("token");
        }

        public StringPrefEditorField<MyPrefs_.MyPrefsEditor_> session() {
            return stringField("session");
        }

    }

}
