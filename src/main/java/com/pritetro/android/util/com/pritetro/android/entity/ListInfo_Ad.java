/*
 * A concrete ListInfo of Ad whose generic superclass keeps Ad at runtime.
 */
package com.pritetro.android.util.com.pritetro.android.entity;

import com.pritetro.android.entity.Ad;
import com.pritetro.android.entity.ListInfo;

public class ListInfo_Ad extends ListInfo<Ad> {
}
