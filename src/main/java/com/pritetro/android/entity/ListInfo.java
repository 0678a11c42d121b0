/*
 * Server reply with a status code, a message and a flat list of T.
 */
package com.pritetro.android.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ListInfo<T> implements Serializable {
    public int code;
    public String msg;
    public ArrayList<T> data;
}
