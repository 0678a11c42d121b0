package cn.qqtheme.framework.picker;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One category of the backend's category tree, with its sub-categories.
 */
public class Cat implements Serializable {
    public String catname;
    public ArrayList<Cat> children;
}
