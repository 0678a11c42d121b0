/*
 * A concrete ObjectInfo of String whose generic superclass keeps String at runtime.
 */
package com.pritetro.android.util.com.pritetro.android.entity;

import com.pritetro.android.entity.ObjectInfo;

public class ObjectInfo_String extends ObjectInfo<String> {
}
