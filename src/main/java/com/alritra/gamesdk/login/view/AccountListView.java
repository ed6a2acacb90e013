/*
 * Shows the locally saved accounts in a horizontal list, with left and right arrow panels that
 * scroll it one item width at a time. Construction runs init, which inflates the layout, sizes the
 * list and attaches the adapter; with no data yet, both arrows end up hidden. setDataType then
 * loads the list from LocalDataManager and calls notifyDataSetChanged, which hands the list to the
 * adapter and recomputes arrow visibility. Each row's button reports its item and position to the
 * AccountListener. In login mode, the row matching SDKWrapper's current uid is marked and offers
 * password change or binding instead of login.
 */
package com.alritra.gamesdk.login.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.login.LocalDataManager;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.login.model.data.LoginConfig;
import com.alritra.gamesdk.util.AsyncImageLoader;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.SDKLog;

import java.util.ArrayList;

public class AccountListView extends LinearLayout implements View.OnClickListener {

    private HorizontalListView listView;
    private LinearLayout left, right;
    private AccountAdapter adapter;
    private ArrayList<LocalLoginDataWrapper> data;
    private AccountListener listener;
    /**
     * Switches getView between login mode, where the current account is highlighted, and plain
     * mode, where every row offers login; only setDataType changes it.
     */
    private boolean isLogin = false;
    /**
     * Static, so the item width resolved by the first instance is shared by all later ones; 0
     * means not yet read.
     */
    private static int SCROLL_WIDTH = 0;

    public AccountListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The shorter constructors chain to the three-argument one, so init runs once per instance.
     */
    public AccountListView(Context context) {
        this(context, null);
    }

    public AccountListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Must be called before any rows appear, because init leaves data null.
     */
    public void setDataType(boolean isLogin) {
        this.isLogin = isLogin;
        data = LocalDataManager.getIns().getLocalList();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(AccountListener listener) {
        this.listener = listener;
    }

    public interface AccountListener {

        void onItemClick(LocalLoginDataWrapper item, int pos);

    }

    /**
     * Does nothing while adapter is null, which is the case in the layout editor where init
     * returns early.
     */
    public void notifyDataSetChanged() {
        if (null != adapter) {
            adapter.setData(data);
            adapter.notifyDataSetChanged();
            hideOrShowBtns();
        }
    }


    private void hideOrShowBtns() {
        SDKLog.d("hideOrShowBtns");
        int count = getItemCount();
        // Example: with 3 accounts both arrows are hidden whatever the scroll position; with 4 or
        // more, visibility follows the visible range.
        if (count < 4) {//如果不够4个，就全隐藏
            hideLeft(true);
            hideRight(true);
            return;
        }

        if (null == listView) {
            return;
        }

        // Runs only once the list has laid out children, since visible positions mean nothing
        // before that; until then the arrows keep their current visibility.
        if (listView.getChildCount() > 0) {
            int first = listView.getFirstVisiblePosition();
            int last = listView.getLastVisiblePosition();
            SDKLog.i("hideOrShowBtns", "first:[" + first + "]\tlast:[" + last + "]");

            // Example with 6 items and positions 2 to 4 visible: first is 2, so left is shown;
            // last is 4, below 5, so right is shown. A case outside these branches leaves that
            // arrow unchanged.
            if (first == 0) {
                hideLeft(true);
            } else if (first > 0 && first < count ) {
                hideLeft(false);
            }

            if (last == count - 1) {
                hideRight(true);
            } else if (last > 0 && last < count - 1) {
                hideRight(false);
            }
        }
    }

    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    private void hideRight(boolean isHide) {
        if (right != null) {
            right.setVisibility(isHide ? View.INVISIBLE : View.VISIBLE);
        }
    }

    private void hideLeft(boolean isHide) {
        if (left != null) {
            left.setVisibility(isHide ? View.INVISIBLE : View.VISIBLE);
        }
    }

    private void init() {
        // In the layout editor nothing is inflated and every field stays null, which is why the
        // other methods check for null.
        if (isInEditMode()) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without a parent, so addView gives the root this LinearLayout's default layout
        // params.
        View v = inflater.inflate(ResourceUtil.getLayoutId(getContext(), "sdk_accounts_list"), null);
        addView(v);

        listView = (HorizontalListView) v.findViewById(ResourceUtil.getId(getContext(), "account_list"));
        left = (LinearLayout) v.findViewById(ResourceUtil.getId(getContext(), "left"));
        right = (LinearLayout) v.findViewById(ResourceUtil.getId(getContext(), "right"));

        getScrollWidth();

        refreshLayout();

        left.setOnClickListener(this);
        right.setOnClickListener(this);

        adapter = new AccountAdapter();
        listView.setAdapter(adapter);

        notifyDataSetChanged();
    }

    private void refreshLayout() {
        // Width 0 with weight 1 makes the list take whatever horizontal space the arrow panels
        // leave. The cast requires the list's existing params to be LinearLayout params.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
        int height = ResourceUtil.getDimens(getContext(), "sdk_local_account_item_height");
        if (params == null) {
            params = new LinearLayout.LayoutParams(0, height);
        }
        params.height = height;
        params.width = 0;
        params.weight = 1.0f;
        params.gravity = Gravity.LEFT | Gravity.CENTER;

        listView.setLayoutParams(params);
    }


    @Override
    public void onClick(View v) {
        // Ids are looked up by name on each click because ResourceUtil resolves resources at
        // runtime.
        if (v.getId() == ResourceUtil.getId(getContext(), "left")) {//点击左边的按钮
            if (listView != null) {
                int pos = listView.getFirstVisiblePosition();
                if (pos > 0 && pos < getItemCount()) {
                    // Steps back one item: with first visible 2 and an item width of 200, it
                    // passes 1 * 200 = 200 to scrollTo.
                    listView.scrollTo(--pos * getScrollWidth());
                    hideOrShowBtns();
                }
            }
        } else if (v.getId() == ResourceUtil.getId(getContext(), "right")) {//点击右边的按钮
            if (listView != null) {
                int pos = listView.getLastVisiblePosition();
                // Acts only while items remain past the last visible one. With last visible 3 of 6
                // and width 200, it passes 4 * 200 = 800.
                if (pos > 0 && pos < getItemCount() - 1) {
                    listView.scrollTo(++pos * getScrollWidth());
                    hideOrShowBtns();
                }
            }
        }
    }

    private int getScrollWidth() {
        // Reads the dimension only while the cache is 0 or below, so a dimension that resolves to
        // 0 is looked up again on every call.
        if (SCROLL_WIDTH <= 0) {
            SCROLL_WIDTH = ResourceUtil.getDimens(getContext(), "sdk_local_account_item_width");
        }
        return SCROLL_WIDTH;
    }

    /**
     * Holds its own reference to the list, replaced through setData. It is also the click listener
     * for every row button, which finds its position in the button's tag.
     */
    private class AccountAdapter extends BaseAdapter implements OnClickListener {

        private ArrayList<LocalLoginDataWrapper> data;

        public AccountAdapter() {
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            AccountHolder holder;
            // Rows are recycled, so each check below sets visibility in both branches to clear
            // state left from the previous item.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(getContext(), "sdk_accounts_item"), null, false);
                holder = new AccountHolder(getContext(), convertView);
                convertView.setTag(holder);
            } else {
                holder = (AccountHolder) convertView.getTag();
            }

            LocalLoginDataWrapper obj = getItem(position);
            holder.id.setText("账号:" + obj.getId());
            if (!TextUtils.isEmpty(obj.getName())) {
                holder.name.setText("昵称:" + obj.getName());
                holder.name.setVisibility(View.VISIBLE);
            } else {
                holder.name.setVisibility(View.INVISIBLE);
            }
            if (!TextUtils.isEmpty(obj.getCoins())) {
                holder.coins.setText("金币:" + obj.getCoins());
                holder.coins.setVisibility(View.VISIBLE);
            } else {
                holder.coins.setText("");
                holder.coins.setVisibility(View.INVISIBLE);
            }
            // juan shows only when the item has a value and the holder's login config enables
            // lotteries.
            if (!TextUtils.isEmpty(obj.getJuan()) && holder.loginConfig.lotteries) {
                holder.juan.setText("奖劵:" + obj.getJuan());
                holder.juan.setVisibility(View.VISIBLE);
            } else {
                holder.juan.setVisibility(View.INVISIBLE);
            }
            AsyncImageLoader.getInstance().load(holder.header, obj.getPicUrl());
            // The tag is rewritten on each bind, so a recycled button reports its current position
            // rather than the one it was created for.
            holder.btn.setTag(position);
            holder.btn.setOnClickListener(this);
            if (isLogin) {//如果是登录的时候
                // The row whose id equals the current uid gets the selected state and marker. Its
                // button offers password change when a phone is stored, and binding otherwise.
                if (obj.getId().equals(SDKWrapper.getInstance().getUid())) {
                    holder.item.setSelected(true);
                    holder.currentAccount.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(obj.getPhone())) {//手机账号,显示修改密码
                        holder.btn.setText(ResourceUtil.getStringId(getContext(), "sdk_change_password"));
                    } else {
                        holder.btn.setText(ResourceUtil.getStringId(getContext(), "sdk_bind_acc"));
                    }
                } else {
                    holder.item.setSelected(false);
                    holder.currentAccount.setVisibility(View.GONE);
                    holder.btn.setText(ResourceUtil.getStringId(getContext(), "sdk_login"));
                }
            } else {
                holder.item.setSelected(false);
                holder.currentAccount.setVisibility(View.GONE);
                holder.btn.setText(ResourceUtil.getStringId(getContext(), "sdk_login"));
            }
            return convertView;
        }


        @Override
        public void onClick(View v) {//条目上的按钮监听
            // Turns the tag set in getView back into the position; the listener is called only
            // when one has been set.
            int pos = (Integer) v.getTag();

            LocalLoginDataWrapper item = getItem(pos);
            if (listener != null) {
                listener.onItemClick(item, pos);
            }
        }

        @Override
        public int getCount() {
            return null != data ? data.size() : 0;
        }

        @Override
        public LocalLoginDataWrapper getItem(int position) {
            // Returns null for a null or empty list or a negative position.
            return (data != null && data.size() > 0 && position >= 0) ? data.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        public void setData(ArrayList<LocalLoginDataWrapper> data) {
            this.data = data;
        }

    }


    static class AccountHolder {

        public LinearLayout item;
        public ImageView header;
        public TextView currentAccount;
        public TextView id;
        public TextView name;
        public TextView coins;
        public TextView juan;
        public Button btn;
        /**
         * Fetched once per holder. Holders live on with recycled rows, so a login config object
         * replaced later is not picked up by existing rows.
         */
        public LoginConfig loginConfig = SDKWrapper.getInstance().getLoginConfig();

        public AccountHolder(Context c, View v) {
            item = (LinearLayout) v.findViewById(getId(c, "item"));
            header = (ImageView) v.findViewById(getId(c, "header"));
            currentAccount = (TextView) v.findViewById(getId(c, "current_account"));
            id = (TextView) v.findViewById(getId(c, "id"));
            name = (TextView) v.findViewById(getId(c, "name"));
            coins = (TextView) v.findViewById(getId(c, "coins"));
            juan = (TextView) v.findViewById(getId(c, "juan"));
            btn = (Button) v.findViewById(getId(c, "btn"));
        }

    }

    private static int getId(Context c, String key) {
        return ResourceUtil.getId(c, key);
    }

}
