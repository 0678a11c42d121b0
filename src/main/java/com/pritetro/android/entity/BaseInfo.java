/*
 * Generic envelope for a server reply. code and msg give the outcome, and the payload may arrive
 * as obj, list or the paged data block.
 */
package com.pritetro.android.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 服务器返回的数据基类
 */
public class BaseInfo<T> implements Serializable {
    public int code;//0，错误，1，对的
    public int result;//0 未来得及写，1没数据，2 写完了
    public String msg;
    public Page<T> data;
    public T obj;
    public ArrayList<T> list;
    public Page page;


}
