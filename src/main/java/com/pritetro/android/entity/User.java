/*
 * Serializable account record for one user: login name, avatar, contact details and area, with the
 * fuller role profile nested as person. Every field is a String or an object reference, so any may
 * be null, and money is held as text rather than as a number.
 */
package com.pritetro.android.entity;

import java.io.Serializable;

import org.androidannotations.annotations.EBean;

/**
 * 用户基本信息
 */
@EBean
public class User implements Serializable {


    /**
     * 头像
     */
    public String avatar;
    /**
     * 登录用户名
     */
    public String username;
    /**
     * id
     */
    public String id;
    /**
     * id
     */
    public String person_id;
    public String userid;
    public String passport;
    /**
     * 金钱
     */
    public String money;
    public String email;
    /**
     * 昵称
     */
    public String truename;
    public String gender;
    public String qq;
    public String homepage;
    /**
     * 电话号码
     */
    public String telephone;
    /**
     * 公司名称*/
    public String company;
    /**
     * 地址
     */
    public String address;
    public String business;
    public String message;
    public String mail;
    public String mobile;
    public String areaid;
    public String area_format;
    public String head_pic;
    public String thumb;
    public Person person;
}
