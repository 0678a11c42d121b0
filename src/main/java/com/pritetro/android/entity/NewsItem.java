/*
 * Serializable record for one news entry, bound by NewsListAdapter and HomeTuijianListAdapter
 * rows.
 */
package com.pritetro.android.entity;

import java.io.Serializable;

/**
 * 新闻列表实体
 */
public class NewsItem implements Serializable {
    public String id;
    /**
     * 发表时间
     */
    public String createtime;
    /**
     * 新闻标题
     */
    public String title;
    /**
     * 封面
     */
    public String cover_path_1;
}
