/*
 * Shows the signed-in user's "mine" page. Each time it becomes visible it either opens login or
 * reloads in the background. reloadData fetches the user, then either overwrites the session and
 * token with empty strings and shows login, shows the server's message, or stores the new user,
 * and in the last two cases calls updateUser to render it. It also broadcasts the unread-message
 * count, which onNewLocalMessage turns into a badge. Pull-to-refresh and a successful profile edit
 * both lead back to reloadData, and the rows' click handlers open other screens.
 */
package com.pritetro.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.pritetro.android.MyApplication;
import com.pritetro.android.R;
import com.pritetro.android.entity.ObjectInfo;
import com.pritetro.android.entity.PageInfo;
import com.pritetro.android.entity.User;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_mine)
public class MineFragment
        extends BaseFragment
        implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private final int REQ_USER_PROFILE = 8000;

    @ViewById(R.id.pull_refresh_view)
    protected BGARefreshLayout mRefreshLayout;

    @ViewById
    protected RoundedImageView ivIcon;
    @ViewById
    protected TextView tvName;
    @ViewById
    RelativeLayout rlCourse;
    @ViewById
    TextView tvScore;
    @ViewById
    TextView tvMessageCount;
    @ViewById
    protected TextView tvMobile;
    @ViewById
    protected TextView tvTitle;
    @ViewById
    RelativeLayout rlVolunteer;

    /**
     * Returns the MineFragment_ subclass, which carries the annotation-driven wiring this class
     * relies on.
     */
    public static MineFragment newInstance() {
        return new MineFragment_();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    public void initViews() {
        tvTitle.setText("我的");

        BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(mActivity, false);
        refreshViewHolder.setRefreshViewBackgroundColorRes(R.color.color_eeeeee);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        mRefreshLayout.setDelegate(this);
        // Draws a cached user right away; without one the page stays blank until reloadData runs.
        if (app.user != null) updateUser();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // When logged out, only the login screen is shown and no network request is made.
        if (!app.isLogin()) {
            app.mf.showLogin();
        } else reloadData();
    }

    @Background
    protected void reloadData() {
        // Runs on a background thread; a null response or a response without data is treated as a
        // lost session.
        ObjectInfo objectInfo = app.toolNet.getMyInfo();
        if (objectInfo == null || objectInfo.data == null) {
            app.myPrefs.session().put("");
            app.myPrefs.token().put("");
            app.mf.showLogin();
            return;
        }
        // Code 0 only shows the server message and keeps the cached user; any other code replaces
        // the user with the returned data.
        if (objectInfo.code == 0) {
            mActivity.showAlert(objectInfo.msg);
            // Shows the cached user again, which also ends a running refresh.
            updateUser();
        } else {
            app.setUser((User) objectInfo.data);
            updateUser();
        }
        // Only a response with code 1 is broadcast; total is sent as text because the receiver
        // takes a String extra named msgUnreadCount.
        PageInfo unreadPage = app.toolNet.getUnreadMessage();
        if (unreadPage != null && unreadPage.code == 1) {
            Intent intent = new Intent();
            intent.putExtra("msgUnreadCount", unreadPage.data.total+"");
            intent.setAction("NewLocalMessage");
            mActivity.sendBroadcast(intent);
        }
    }

    @Receiver(actions = {"NewLocalMessage"})
    void onNewLocalMessage(@Receiver.Extra String msgUnreadCount, Context context) {
        // Null, "" or "0" hide the badge; "3" shows 3.
        if (TextUtils.isEmpty(msgUnreadCount) || Integer.valueOf(msgUnreadCount) == 0) {
            tvMessageCount.setVisibility(View.GONE);
            return;
        }
        tvMessageCount.setText(msgUnreadCount);
        tvMessageCount.setVisibility(View.VISIBLE);
    }

    @UiThread
    protected void updateUser() {
        // Posted from a background thread, so the view may be gone by now.
        if (mRefreshLayout == null) return;
        mRefreshLayout.endRefreshing();
        // A null head_pic falls back to the bundled default avatar; otherwise the stored path is
        // turned into an absolute URI.
        if (app.user.head_pic != null) {
            Picasso.with(mActivity)
                    .load(MyApplication.getAbsUri(app.user.head_pic))
                    .into(ivIcon);
        } else
            Picasso.with(mActivity)
                    .load(R.drawable.default_head)
                    .into(ivIcon);
        tvName.setText(app.user.person.name);
        // An empty name is replaced by the profile-completion prompt; otherwise teachers get the "
        // 老师" suffix appended.
        if (TextUtils.isEmpty(tvName.getText())) tvName.setText("请完善个人资料");
        else if (app.user.person.is_teacher == 1)
            tvName.setText(app.user.person.name + " 老师");
        // Only volunteers get a score text; for others tvScore keeps whatever it showed before.
        if (app.user.person.is_volunteer == 1)
            tvScore.setText(app.user.person.score + " 积分");
        tvMobile.setText("手机号: " + app.user.mobile);
        // Any non-zero flag shows the row, for example is_teacher 2 shows the course row just as 1
        // does.
        rlCourse.setVisibility(app.user.person.is_teacher == 0 ? View.GONE : View.VISIBLE);
        rlVolunteer.setVisibility(app.user.person.is_volunteer == 0 ? View.GONE : View.VISIBLE);
    }

    @Click(R.id.rlMemberInfo)
    public void goUserProfile() {
        // Launched from the fragment so the result comes back to onUserProfileResult here.
        MineUserProfileActivity_.intent(this).startForResult(REQ_USER_PROFILE);
    }

    @Click(R.id.rlMessage)
    public void goMessage() {
        // Both message entries open the same activity; tab 0 here, tab 1 from goQueryMessage.
        MineMessageActivity_.intent(this)
                .initialTab(0)
                .start();
    }

    @Click(R.id.rlBook)
    public void goBook() {
        app.mf.startBrotherFragment(BookFragment_.newInstance());
    }

    @Click(R.id.rlSetting)
    public void goSetting() {
        MineSettingActivity_.intent(this).start();
    }

    @Click(R.id.rlVolunteer)
    public void goVolunteer() {
        app.mf.startBrotherFragment(VolunteerFragment_.newInstance());
    }

    @Click(R.id.rlCourse)
    public void goCourse() {
        app.mf.startBrotherFragment(CourseFragment_.newInstance());
    }

    @Click(R.id.rlService)
    public void call() {
        // ACTION_DIAL only opens the dialer with the number filled in and does not place the call.
        final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:000-0000-0000"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @OnActivityResult(REQ_USER_PROFILE)
    void onUserProfileResult(int resultCode) {
        // Only RESULT_OK reloads; a cancelled profile edit leaves the page as it is.
        if (resultCode == Activity.RESULT_OK) {
            reloadData();
        }
    }

    @Click(R.id.rlQuery)
    public void goQueryMessage() {
        MineMessageActivity_.intent(this).initialTab(1).start();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Each pull starts a background reload; the refresh indicator is stopped by updateUser.
        reloadData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false means load-more never begins, so this layout only supports
        // pull-to-refresh.
        return false;
    }
}
