/*
 * Serializable school entry. Its school list lets one entry contain further School entries, so the
 * data can nest.
 */
package com.pritetro.android.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.androidannotations.annotations.EBean;

/**
 * 选择学校数据
 */
@EBean
public class School implements Serializable {
    public String id;
    public String name;
    public String district_id;
    public ArrayList<School> school;
}
