/*
 * A concrete PageInfo of NewsItem whose generic superclass keeps NewsItem at runtime.
 */
package com.pritetro.android.util.com.pritetro.android.entity;

import com.pritetro.android.entity.NewsItem;
import com.pritetro.android.entity.PageInfo;

public class PageInfo_NewsItem extends PageInfo<NewsItem> {
}
