/*
 * Serializable record for one user message, shown by MineMessageListAdapter rows. Most fields are
 * boxed Integer or String, so any of them is null when a reply leaves it out. typeid holds its
 * numeric code as text, for example "1". selected is a primitive boolean that starts false and
 * holds the row's checked state.
 */
package com.pritetro.android.entity;

import java.io.Serializable;

/**
 * 消息实体
 */
public class MessageItem implements Serializable {

    /**
     * Boxed, so null when absent.
     */
    public Integer id;
    /**
     * 日期
     */
    public String adddate;
    /**
     * 状态：0草稿，1发布
     */
    public Integer status;
    /**
     * 未读（1）已读（2）
     */
    public Integer is_read;
    /**
     * 文章标题/内容标题/问卷标题
     */
    public String content;
    /**
     * 消息类型：0系统消息，1文章消息，2问候消息，3未完成任务提醒，4生日提醒
     */
    public String typeid;
    /**
     * 消息的标题
     */
    public String title;
    /**
     * 文章ID/问卷ID
     */
    public String itemid;
    /**
     * 发出者ID
     */
    public String fromuser;
    /**
     * 发出者昵称
     */
    public String fromuserNick;
    /**
     * 发出者电话，多个使用逗号分隔
     */
    public String fromuserMobile;
    /**
     * 接收者ID
     */
    public String touser;
    /**
     * 接收者昵称
     */
    public String touserNick;
    /**
     * 接收者电话，多个使用逗号分隔
     */
    public String touserMobile;
    /**
     * 消息创建时间
     */
    public String create_time;
    /**
     * 选中状态：true选中，false不选中
     */
    public boolean selected;

}
