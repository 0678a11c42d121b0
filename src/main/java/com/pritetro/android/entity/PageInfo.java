/*
 * Server reply whose payload is one Page of T entries.
 */
package com.pritetro.android.entity;

import java.io.Serializable;

public class PageInfo<T> implements Serializable {
    public int code;
    public String msg;
    public Page<T> data;
}
