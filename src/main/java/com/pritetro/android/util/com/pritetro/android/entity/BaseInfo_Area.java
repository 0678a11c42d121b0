/*
 * A concrete BaseInfo of Area whose generic superclass keeps Area at runtime.
 */
package com.pritetro.android.util.com.pritetro.android.entity;

import cn.qqtheme.framework.picker.Area;

import com.pritetro.android.entity.BaseInfo;

public class BaseInfo_Area extends BaseInfo<Area> {
}
