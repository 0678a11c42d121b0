/*
 * A concrete BaseInfo of Cat whose generic superclass keeps Cat at runtime.
 */
package com.pritetro.android.util.com.pritetro.android.entity;

import cn.qqtheme.framework.picker.Cat;

import com.pritetro.android.entity.BaseInfo;

public class BaseInfo_Cat extends BaseInfo<Cat> {
}
