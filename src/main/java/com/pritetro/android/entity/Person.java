/*
 * Serializable profile for one person, covering parent, teacher, party-member and volunteer roles
 * in one shape. The 0/1 role flags are boxed Integers, so each may also be null. Role-only fields,
 * such as service_time for teachers, stay unset for other roles. A parent's children hang off
 * children, and the school appears both as school_id and as a nested School.
 */
package com.pritetro.android.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.androidannotations.annotations.EBean;

/**
 * 用户信息
 */
@EBean
public class Person implements Serializable {

    public String id;

    /**
     * 电话
     */
    public String mobile;
    /**
     * 姓名
     */
    public String name;
    /**
     * 性别
     */
    public String sex;
    /**
     * 是否是老师：0否，1是
     */
    public Integer is_teacher;
    /**
     * 是否党员：0否，1是
     */
    public Integer is_party;
    /**
     * 是否志愿者：0否，1是
     */
    public Integer is_volunteer;
    /**
     * 所在学校
     */
    public String school_id;
    /**
     * 教授学科(老师)
     */
    public String subject;
    /**
     * 家长的小孩
     */
    public ArrayList<Child> children;
    /**
     * 志愿者所在部门
     */
    public String volunteer_dept;
    /**
     * 志愿者服务时间 ,只有志愿者才有此属性
     */
    public String volunteer_service_time;
    /**
     * 服务时间 只有老师的时候才有此属性
     */
    public String service_time;
    /**
     * 服务次数 只有老师的时候才有此属性
     */
    public String service_count;
    /**
     * 服务评分：5星级
     */
    public String service_score;
    /**
     * 积分
     */
    public String score;
    /**
     * 年级
     */
    public String grade;
    public String verified;
    /**
     * 身份证
     */
    public String id_number;
    /**
     * 公司
     */
    public String company;
    /**
     * 学校信息
     */
    public School school;
}
