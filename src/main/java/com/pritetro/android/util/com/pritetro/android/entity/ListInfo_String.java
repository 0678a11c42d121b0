/*
 * A concrete ListInfo of String whose generic superclass keeps String at runtime.
 */
package com.pritetro.android.util.com.pritetro.android.entity;

import com.pritetro.android.entity.ListInfo;

public class ListInfo_String extends ListInfo<String> {
}
