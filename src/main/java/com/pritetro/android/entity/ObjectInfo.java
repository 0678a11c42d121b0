/*
 * Server reply whose payload is a single T, alongside code and msg.
 */
package com.pritetro.android.entity;

import java.io.Serializable;

public class ObjectInfo<T> implements Serializable {
    public int code;
    public String msg;
    public T data;
}
