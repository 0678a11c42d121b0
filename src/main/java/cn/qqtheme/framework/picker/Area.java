package cn.qqtheme.framework.picker;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One area of the backend's tree (for the school list: a district, whose children are its
 * schools). Serializable because the app caches the school list.
 */
public class Area implements Serializable {
    public String areaid;
    public String areaname;
    public ArrayList<Area> children;
}
