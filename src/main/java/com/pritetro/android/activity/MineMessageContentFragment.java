/*
 * A single tab of the message list, shown with pull-to-refresh and pull-up paging. Pages are
 * fetched off the UI thread through app.toolNet.getMessage, using this fragment's pager position
 * as the tab id. Each fetch builds a fresh list, and updateList then hands that list to the
 * adapter on the UI thread and stops the refresh indicators. In edit mode, tapping an item toggles
 * its selection. The selection helpers let the hosting MineMessageActivity count, select or
 * collect the selected ids.
 */
package com.pritetro.android.activity;

import android.widget.ListView;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.pritetro.android.R;
import com.pritetro.android.adapter.MineMessageListAdapter;
import com.pritetro.android.entity.MessageItem;
import com.pritetro.android.entity.PageInfo;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.springframework.web.client.RestClientException;

@EFragment(R.layout.fragment_mine_message_list)
public class MineMessageContentFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate
{

    @ViewById(R.id.lvMessage)
    protected ListView mMineMessageListView;
    @Bean
    MineMessageListAdapter mMineMessageListAdapter;
    @ViewById(R.id.mine_message_pull_refresh_view)
    BGARefreshLayout mRefreshLayout;

    /**
     * Tracks the adapter's edit mode. setEditmode changes both together, so the tap behaviour and
     * the displayed rows stay in step.
     */
    boolean editmode;

    /**
     * Holds the number of the latest page requested. reloadData resets it to 1, and loadMore
     * raises it by one per page that arrives.
     */
    int page;
    BGARefreshViewHolder refreshViewHolder;
    boolean initialized;

    /**
     * Stays null until the first response arrives. Background loads replace this reference with a
     * new list rather than changing the list the adapter already holds.
     */
    private List<MessageItem> mMineMessageList = null;

    public boolean isEditmode() {
        return editmode;
    }

    public void setEditmode(boolean editmode) {
        this.editmode = editmode;
        mMineMessageListAdapter.setEditMode(this.editmode);
        mMineMessageListAdapter.notifyDataSetChanged();
    }

    public static MineMessageContentFragment getInstance()
    {
        return new MineMessageContentFragment_();
    }

    @AfterViews
    void afterInitViews()
    {
        // Each new view starts out of edit mode, and the adapter is given the same flag just
        // below.
        editmode = false;

        refreshViewHolder = new BGANormalRefreshViewHolder(getContext(), true);
        refreshViewHolder.setLoadingMoreText("上拉加载更多");
        refreshViewHolder.setRefreshViewBackgroundColorRes(R.color.color_eeeeee);
        // The refresh layout sends pull-down and pull-up events to this fragment through the
        // delegate methods at the bottom.
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        mRefreshLayout.setDelegate(this);

        mMineMessageListAdapter.setEditMode(editmode);
        mMineMessageListView.setAdapter(mMineMessageListAdapter);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Data loads only on the first visible pass. Later visits keep the list they already have
        // until the user pulls to refresh.
        if(mMineMessageList==null){
            mRefreshLayout.beginRefreshing();
            reloadData();
        }
    }

    /**
     * This and the three helpers after it walk mMineMessageList, so the list must already be
     * loaded. On an empty list, isAllSelected returns true and selectedNum returns 0.
     */
    public void selectedAll(){
        for(MessageItem item:mMineMessageList){
            item.selected = true;
        }
        mMineMessageListAdapter.notifyDataSetChanged();
    }

    public void deselectedAll(){
        for(MessageItem item:mMineMessageList){
            item.selected = false;
        }
        mMineMessageListAdapter.notifyDataSetChanged();
    }

    public boolean isAllSelected(){
        for(MessageItem item:mMineMessageList){
            if(!item.selected)return false;
        }
        return true;
    }

    public int selectedNum(){
        int count = 0;
        for(MessageItem item:mMineMessageList){
            if(item.selected)count++;
        }
        return count;
    }

    /**
     * Only selected items get keys, so the indexes stay dense. For example, if the items with ids
     * 7 and 9 are the only ones selected, the result is {"ids[0]"="7", "ids[1]"="9"}.
     */
    public Map selectedItems(){
        int index = 0;
        Map<String, String> items = new HashMap<>();
        for(MessageItem item:mMineMessageList){
            if(item.selected) {
                items.put("ids[" + index + "]", "" + item.id);
                index++;
            }
        }
        return items;
    }

    @ItemClick(R.id.lvMessage)
    void clickMessageItem(MessageItem item)
    {
        if(editmode) {
            // Toggling a selection prompts the activity to refresh its editor view, such as the
            // selected count.
            item.selected = !item.selected;
            ((MineMessageActivity) this.mActivity).updateEditorView();
        }
        else {
            // is_read is set to 2 before the detail screen opens. The notifyDataSetChanged below
            // then redraws that row.
            item.is_read = 2;
            MessageDetailActivity_.intent(this).item(item).start();
        }

        mMineMessageListAdapter.notifyDataSetChanged();
    }

    @Background
    public void reloadData()
    {
        try
        {
            // A reload always starts again from page 1.
            page = 1;
            // The tab id is this fragment's position in the pager, read from its arguments.
            int tab_id = FragmentPagerItem.getPosition(getArguments());
            PageInfo<MessageItem> messageResponse = app.toolNet.getMessage(String.valueOf(tab_id), "" + page);
            // A null response leaves the previous list unchanged, but updateList still runs so the
            // refresh spinner stops.
            if(messageResponse!=null) {
                mMineMessageList = new ArrayList<>();
                // No data (a refusal, such as an ended session) or a null data list yields an empty
                // list rather than null.
                if(messageResponse.data!=null && messageResponse.data.data!=null) {
                    mMineMessageList.addAll(messageResponse.data.data);
                }
            }

            updateList(messageResponse);
        }
        catch(RestClientException e) {
            e.printStackTrace();
            netErrorHandler();
        }
    }

    @Background
    void loadMore()
    {
        try
        {
            // With no page loaded yet (the first load failed), pulling up loads page 1.
            if(mMineMessageList==null) {
                reloadData();
                return;
            }
            // For example, with page 3 loaded this requests page 4. If page 4 does not arrive,
            // page drops back to 3.
            page++;
            int tab_id = FragmentPagerItem.getPosition(getArguments());
            PageInfo<MessageItem> messageResponse = app.toolNet.getMessage(String.valueOf(tab_id), "" + page);
            if(messageResponse!=null && messageResponse.data!=null && messageResponse.data.data!=null) {
                // Appends to a copy of the loaded list: the adapter shows the old one until
                // updateList hands it the copy on the UI thread.
                mMineMessageList = new ArrayList<>(mMineMessageList);
                mMineMessageList.addAll(messageResponse.data.data);
            } else {
                // The page did not arrive, so the next load-more asks for it again.
                page--;
            }

            updateList(messageResponse);

        }
        catch(RestClientException e) {
            e.printStackTrace();
            // A network failure also rolls back the page number, so the same page is tried again.
            page--;
            netErrorHandler();
        }
    }

    @UiThread
    void updateList(PageInfo<MessageItem> messageResponse)
    {
        // The adapter gets the current list reference, which may be the new copy made by a
        // background load.
        mMineMessageListAdapter.setItems(mMineMessageList);
        mMineMessageListAdapter.notifyDataSetChanged();

        // onDestroyView clears mRefreshLayout, and a background load can finish after that point,
        // so the layout may be null here.
        if(mRefreshLayout!=null) {
            mRefreshLayout.endRefreshing();
            mRefreshLayout.endLoadingMore();
        }
    }

    @UiThread
    void netErrorHandler()
    {
        Toast.makeText(getActivity(), "对不起，网络正在开小差", Toast.LENGTH_SHORT).show();

        if(mRefreshLayout!=null) {
            mRefreshLayout.endRefreshing();
            mRefreshLayout.endLoadingMore();
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        reloadData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning true keeps the load-more indicator showing until updateList or netErrorHandler
        // calls endLoadingMore.
        loadMore();
        return true;
    }
}
