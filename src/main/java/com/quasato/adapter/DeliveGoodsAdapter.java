/*
 * Lists orders awaiting delivery. Each row shows the item count, order total, order number,
 * formatted creation time and a nested MyListView of the order's goods through GoodsInfoAdapter.
 * Views are reused through the ViewHolder tag, and the num field collects one row's item count
 * before it is reset.
 */
package com.quasato.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.view.MyListView;
import com.example.vo.GoodsOrderInfo;
import com.example.vo.NotPayOrderInfo;
import com.quasato.service.QuasatoApplication;
import com.quasato.splash.R;

import java.util.ArrayList;
import java.util.List;

public class DeliveGoodsAdapter extends BaseAdapter {
    Context context;
    List<NotPayOrderInfo> list;
    /**
     * Shared across rows and reset to 0 right after each row's count is displayed.
     */
    int num = 0;
    double price=0;
    double allPrice=0;
    List<GoodsOrderInfo> list2;
    GoodsInfoAdapter adapter;


    public DeliveGoodsAdapter(Context context, List<NotPayOrderInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Unlike getItemId, which always returns 0, this returns the actual order at the position.
        return list.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.delivegoods_layout, null);
            holder.totalNum = (TextView) convertView.findViewById(R.id.tv_goods_num);
            holder.totalPrice = (TextView) convertView.findViewById(R.id.tv_goods_price);
            holder.listView = (MyListView) convertView.findViewById(R.id.order_listview);
            holder.mOrderNum = (TextView)convertView.findViewById(R.id.tv_order_num);
            holder.mCreateTime = (TextView)convertView.findViewById(R.id.create_time_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Quantities arrive as strings and are parsed for each goods entry. Entries "1" and "4"
        // give a displayed count of 5, and non-numeric text throws NumberFormatException.
        for(int i=0;i<list.get(position).getList().size();i++){
            num+=Integer.parseInt(list.get(position).getList().get(i).getNum());
            price+=Double.parseDouble(list.get(position).getList().get(i).getPrice());
        }

        holder.totalNum.setText(num+"");
        num=0;
        // The total is the order's own totalPrice, prefixed with the yuan sign.
        holder.totalPrice.setText("￥"+list.get(position).getTotalPrice());
        list2 = new ArrayList<GoodsOrderInfo>();
        // Rebuilt on every bind, so a reused row shows the goods of the order at this position.
        holder.listView.setAdapter(new GoodsInfoAdapter(context,list.get(position).getList()));

        holder.mOrderNum.setText(list.get(position).getOrderNum());
        QuasatoApplication.getFormatTime(list.get(position).getCreateTime());
        //将时间戳转成时间显示
        holder.mCreateTime.setText(QuasatoApplication.getFormatTime(list.get(position).getCreateTime()));
        return convertView;
    }

    class ViewHolder {
        private TextView totalNum, totalPrice, mOrderNum,mCreateTime;
        private MyListView listView;
    }

}
