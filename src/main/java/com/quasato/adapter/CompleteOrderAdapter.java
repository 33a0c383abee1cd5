/*
 * Lists completed orders. Each row shows the item count, total price, order number, formatted
 * creation time and a nested MyListView of the order's goods bound through GoodsInfoAdapter. The
 * count is summed into the num field, which is reset after each row is shown. A per-row button
 * opens a dialog offering camera capture or album picking, and each option starts another
 * activity.
 */
package com.quasato.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.view.MyListView;
import com.example.vo.GoodsOrderInfo;
import com.example.vo.NotPayOrderInfo;
import com.quasato.camera.ActivityCapture;
import com.quasato.service.QuasatoApplication;
import com.quasato.splash.ImageBucketChooseActivity;
import com.quasato.splash.R;

import java.util.ArrayList;
import java.util.List;

public class CompleteOrderAdapter extends BaseAdapter {
    Context context;
    List<NotPayOrderInfo> list;
    /**
     * Running item count shared across getView calls. getView resets it to 0 after display so that
     * rows do not add into each other.
     */
    int num = 0;
    double price=0;
    double allPrice=0;
    List<GoodsOrderInfo> list2;
    GoodsInfoAdapter adapter;


    public CompleteOrderAdapter(Context context, List<NotPayOrderInfo> list) {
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
        return list.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.complete_layout, null);
            holder.totalNum = (TextView) convertView.findViewById(R.id.tv_goods_num);
            holder.totalPrice = (TextView) convertView.findViewById(R.id.tv_goods_price);
            holder.listView = (MyListView) convertView.findViewById(R.id.order_listview);
            holder.theSun=(TextView)convertView.findViewById(R.id.tv_thesun);
            holder.mOrderNum = (TextView)convertView.findViewById(R.id.tv_order_num);
            holder.mCreateTime = (TextView)convertView.findViewById(R.id.create_time_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each goods entry's num is a string parsed with Integer.parseInt, so non-numeric text
        // throws NumberFormatException. For example, entries "2" and "3" give a count of 5.
        for(int i=0;i<list.get(position).getList().size();i++){
            num+=Integer.parseInt(list.get(position).getList().get(i).getNum());
            price+=Double.parseDouble(list.get(position).getList().get(i).getPrice());
        }

        holder.totalNum.setText(num+"");
        num=0;
        // The shown total is the order's own totalPrice text, prefixed with the yuan sign.
        holder.totalPrice.setText("￥"+list.get(position).getTotalPrice());
        list2 = new ArrayList<GoodsOrderInfo>();
        // A new GoodsInfoAdapter is built on every bind, so a recycled row shows this order's
        // goods.
        holder.listView.setAdapter(new GoodsInfoAdapter(context,list.get(position).getList()));

        holder.theSun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                theSun();
            }
        });
        holder.mOrderNum.setText(list.get(position).getOrderNum());
        QuasatoApplication.getFormatTime(list.get(position).getCreateTime());
        //将时间戳转成时间显示
        holder.mCreateTime.setText(QuasatoApplication.getFormatTime(list.get(position).getCreateTime()));
        return convertView;
    }

    class ViewHolder {
        private TextView totalNum, totalPrice, theSun,mOrderNum,mCreateTime;
        private MyListView listView;
    }

    /**
     * 晒单
     */
    private void theSun() {
        // show() runs before getWindow().setContentView, so the sex_dialog layout replaces the
        // content of the dialog that is already showing. The two TextViews are then looked up in
        // that window.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.sex_dialog);
        TextView tv_con = (TextView) window.findViewById(R.id.tv_con);
        tv_con.setText("相机");
        tv_con.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option starts its activity and then cancels the dialog, so the dialog does
                // not stay open behind the new screen.
                Intent intent = new Intent(context,
                        ActivityCapture.class);
                context.startActivity(intent);
                dialog.cancel();
            }
        });
        TextView tv_con2 = (TextView) window.findViewById(R.id.tv_con2);
        tv_con2.setText("相册");
        tv_con2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ImageBucketChooseActivity.class);
                // The album chooser receives the extra can_add_image_size with the value 8.
                intent.putExtra("can_add_image_size", 8);
                context.startActivity(intent);
                dialog.cancel();
            }
        });
    }

}
