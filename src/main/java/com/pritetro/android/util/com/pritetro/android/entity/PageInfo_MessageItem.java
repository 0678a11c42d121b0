/*
 * A concrete PageInfo of MessageItem that keeps the type argument at runtime.
 */
package com.pritetro.android.util.com.pritetro.android.entity;

import com.pritetro.android.entity.MessageItem;
import com.pritetro.android.entity.PageInfo;

public class PageInfo_MessageItem extends PageInfo<MessageItem> {
}
