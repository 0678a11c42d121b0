/*
 * A concrete ListInfo of NewsCategoryItem whose generic superclass keeps that element type at
 * runtime.
 */
package com.pritetro.android.util.com.pritetro.android.entity;

import com.pritetro.android.entity.ListInfo;
import com.pritetro.android.entity.NewsCategoryItem;

public class ListInfo_NewsCategoryItem extends ListInfo<NewsCategoryItem> {
}
