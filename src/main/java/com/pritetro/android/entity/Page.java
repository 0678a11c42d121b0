/*
 * One page of results: the entries in data, plus the total count, page size, current page and last
 * page number.
 */
package com.pritetro.android.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class Page<T> implements Serializable {
    public int total;
    public int per_page;
    public int current_page;
    public int last_page;
    public ArrayList<T> data;

}
