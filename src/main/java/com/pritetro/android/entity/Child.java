/*
 * Serializable record for one child, listed under Person.children. Its school is given both as
 * school_id and as a nested School.
 */
package com.pritetro.android.entity;

import java.io.Serializable;

import org.androidannotations.annotations.EBean;

/**
 * 小孩信息
 */
@EBean
public class Child implements Serializable {

    public String id;
    /**
     * 姓名
     */
    public String name;
    public String age;
    /**
     * 年级
     */
    public Integer grade;
    /**
     * 性别
     */
    public String sex;
    /**
     * 学校ID
     */
    public String school_id;
    /**
     * 学校信息
     */
    public School school;

}
