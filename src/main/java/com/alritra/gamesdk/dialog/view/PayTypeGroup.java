/*
 * Lists the pay types passed to setData, showing at first only the first three marked visible,
 * plus a footer row that reveals the rest. init builds the ListView with the footer and an adapter
 * that owns its own list; setData then appends the first visible types, and tapping the footer
 * appends every remaining type and removes the footer. The footer is also removed as soon as no
 * types remain hidden, and OnFooterInvisibleListener is told each time it is removed. A tap on a
 * row passes the matching PayType to PayTypeItemClickListener.
 */
package com.alritra.gamesdk.dialog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.barton.log.ebarton.EventType;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.alritra.gamesdk.pay.model.PayType;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.SDKLog;

import java.util.ArrayList;

/**
 * 支付方式列表视图组
 */
public class PayTypeGroup extends LinearLayout implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * The full pay-type list from setData; it stays null until then, so the adapter built in init
     * starts empty and refreshViewState does nothing.
     */
    private ArrayList<PayType> data     = null;
    // 支付方式列表
    private ListView           payTypes = null;
    // 更多文字按钮
    private TextView           show_all = null;
    // 更多按钮的外层布局，方便隐藏
    private LinearLayout       footer   = null;
    // ListView的子View
    private View               footerView = null;

    // 支付方式列表适配器
    private PayTypeAdapter     adapter  = null;

    // 支付方式点击监听
    private PayTypeItemClickListener listener = null;

    /**
     * Called from hideFooter; it must be set before setData or a footer tap to hear about the
     * removal.
     */
    private OnFooterInvisibleListener footerInvisibleListener = null;

    public PayTypeGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PayTypeGroup(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // In the layout editor the resource lookups are skipped, and every view field stays null.
        if(isInEditMode()){
            return;
        }
        inflate(getContext(), ResourceUtil.getLayoutId(getContext(), "sdk_pay_type_group"), this);

        payTypes = (ListView) findViewById(getId("pay_types"));
        
        // Inflated with no parent so it can be attached as a ListView footer rather than inside
        // this group.
        footerView = inflate(getContext(), ResourceUtil.getLayoutId(getContext(), "sdk_pay_type_group_footer"), null);
        
        footer = (LinearLayout) footerView.findViewById(getId("footer"));
        footer.setOnClickListener(this);
        show_all = (TextView) footerView.findViewById(getId("show_all"));
        
        // data is still null here, so the adapter starts with an empty list of its own, and rows
        // arrive later through addItems.
        adapter = new PayTypeAdapter(getVisibleTypes(data));
        //调用该接口，必须在ListView setAdapter之前
        payTypes.addFooterView(footerView,null,false);
        payTypes.setAdapter(adapter);
        payTypes.setOnItemClickListener(this);
        
        refreshViewState();
    }

    /**
     * 获取可见的支付方式列表
     * @param list
     * @return
     */
    private ArrayList<PayType> getVisibleTypes(ArrayList<PayType> list){
        // Keeps the first three visible types in list order; visible types after the third, and
        // all non-visible types, are left out.
        ArrayList<PayType> result = new ArrayList<PayType>();
        if(list != null && list.size() > 0){
            int i = 0;
            for (PayType payType : list) {
                if (payType.isVisible()) {
                    if(i < 3){
                        result.add(payType);
                        i++;
                    }
                }
            }
        }
        return result;
    }
    
    /**
     * 获取隐藏的支付方式列表
     * @param list
     * @return
     */
    private ArrayList<PayType> getInVisibleTypes(ArrayList<PayType> list){
        // The exact complement of getVisibleTypes, in list order. For A (hidden) followed by B, C,
        // D, E (all visible), the visible list is B, C, D and this one is A, E.
        ArrayList<PayType> result = new ArrayList<PayType>();
        if(list != null && list.size() > 0){
            int i = 0;
            for (PayType payType : list) {
                if (payType.isVisible()) {
                    if(i < 3){
                        i++;
                    }else{
                        result.add(payType);
                    }
                }else{
                    result.add(payType);
                }
            }
        }
        return result;
    }

    private void refreshViewState() {
        if(data != null && data.size() > 0){
            if(adapter != null){
                // Items are appended, not replaced: a second setData keeps the earlier rows and
                // only skips entries the adapter already contains.
                adapter.addItems(getVisibleTypes(data));
            }
            // When nothing is left to reveal, the footer is dropped right away.
            if(getInVisibleTypes(data).size() <= 0){
                hideFooter();
            }
        }
    }

    private void hideFooter(){
        if(footerView != null && payTypes != null){
            payTypes.removeFooterView(footerView);
        }
        if(footerInvisibleListener != null){
            footerInvisibleListener.onInvisible();
        }
    }
    
    /**
     * 设置支付方式数据
     * @param data
     */
    public void setData(ArrayList<PayType> data) {
        this.data = data;
        if(data != null){
            for (PayType payType : data) {
                // Only checks that an icon exists, named from the pay type code lowercased with
                // dots turned into underscores, e.g. "Card.X" gives sdk_pay_type_icon_card_x; a
                // missing icon is logged and does not stop the update.
                int id = ResourceUtil.getDrawableId(getContext(), "sdk_pay_type_icon_" + payType.paytype.toLowerCase().replace(".",
                        "_"));
                if(id <= 0){
                    SDKLog.e("缺少图片资源:[" + "sdk_pay_type_icon_" + payType.paytype.toLowerCase().replace(".","_") + ".png]");
                }
            }
        }
        refreshViewState();
    }
    
    private int getId(String name){
        return ResourceUtil.getId(getContext(), name);
    }
    
    private static class ViewHolder{
        public PayTypeButton item = null;
    }
    
    private class PayTypeAdapter extends BaseAdapter{
        
        private ArrayList<PayType> data = null;
        
        public PayTypeAdapter(ArrayList<PayType> data){
            this.data = data;
        }

        @Override
        public int getCount() {
            return null == data?0:data.size();
        }

        @Override
        public PayType getItem(int position) {
            // Out-of-range positions give null, which getView then passes to setPayTypeData.
            return data != null && data.size() > position ? data.get(position):null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public void addItems(ArrayList<PayType> payTypes){
            for (PayType payType : payTypes) {
                addItem(payType);
            }
            notifyDataSetChanged();
        }
        
        private void addItem(PayType payType){
            // Duplicates are skipped through contains, which uses PayType.equals.
            if (!data.contains(payType)) {
                data.add(payType);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new row is inflated only when ListView has none to reuse, and
            // its PayTypeButton is cached in the view tag.
            if(convertView == null){
                convertView = View.inflate(getContext(),
                        ResourceUtil.getLayoutId(getContext(), "sdk_pay_type_list_item"), null);
                holder = new ViewHolder();
                holder.item = (PayTypeButton) convertView.findViewById(getId("item"));
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            PayType type = getItem(position);
            holder.item.setPayTypeData(type);
            return convertView;
            
        }

        public void setData(ArrayList<PayType> data) {
            this.data = data;
        }

        public ArrayList<PayType> getData() {
            return data;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the adapter's own list, which lines up with the rows because the footer
        // is the only other item and sits after them. A missing listener or an out-of-range
        // position throws NullPointerException instead of being ignored.
        if (listener != null && adapter.getData() != null && adapter.getData().size() > position) {
             listener.onItemClick(adapter.getData().get(position));
        }else{
            throw new NullPointerException("Please set PayTypeItemClickListener for this PayTypeGroup");
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == getId("footer")){
            if(adapter!=null){
                // Appends all hidden types after the visible ones, so with the example above the
                // list reads B, C, D, A, E. The footer is then removed, so this runs once for each
                // footer shown.
                adapter.addItems(getInVisibleTypes(data));
                hideFooter();
                // 支付选择界面支付方式折叠的点击埋点
                GASDKMnanger.getGASDK().track(EventType.PAY,"sdk_c_cashier_fold_click",
                        SDKParamsBuilder.newInstance());
            }
        }
    }

    public void setPayTypeItemClickListener(PayTypeItemClickListener listener) {
        this.listener = listener;
    }

    public interface PayTypeItemClickListener{
        void onItemClick(PayType payType);
    }

    public void setOnFooterInvisibleListener(OnFooterInvisibleListener listener){
        this.footerInvisibleListener = listener;
    }

    public interface OnFooterInvisibleListener{
        void onInvisible();
    }



}
