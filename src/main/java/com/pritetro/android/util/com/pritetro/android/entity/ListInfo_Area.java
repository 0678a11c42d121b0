/*
 * A concrete ListInfo of Area whose generic superclass keeps Area at runtime.
 */
package com.pritetro.android.util.com.pritetro.android.entity;

import cn.qqtheme.framework.picker.Area;

import com.pritetro.android.entity.ListInfo;

public class ListInfo_Area extends ListInfo<Area> {
}
