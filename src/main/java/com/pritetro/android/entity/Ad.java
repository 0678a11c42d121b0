/*
 * Serializable record for one banner, app or ad-slot entry. AppGridAdapter binds one per grid row.
 */
package com.pritetro.android.entity;

import java.io.Serializable;

/**
 * Banner、应用和广告位实体
 */
public class Ad implements Serializable {

    public String name;
    public String banner_path;
    public String description;
    /**
     * 链接地址
     */
    public String link;

    /**
     * 是否需要登录：0不需要，1需要
     */
    public Integer needlogin;
}
