/*
 * Serializable id and name pair for one news category.
 */
package com.pritetro.android.entity;

import java.io.Serializable;

/**
 * 新闻分类列表实体
 */
public class NewsCategoryItem implements Serializable {

    public Integer id;

    public String name;
}
