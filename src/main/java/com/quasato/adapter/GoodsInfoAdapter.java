/*
 * Binds the goods lines of one order, each with image, title, color, size, price and quantity.
 * CompleteOrderAdapter and DeliveGoodsAdapter create it for their nested list views. The
 * ViewHolder stored as the view tag avoids repeated lookups when rows are recycled.
 */
package com.quasato.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.vo.GoodsOrderInfo;
import com.quasato.manager.LoadImage;
import com.quasato.splash.R;

import java.util.List;

public class GoodsInfoAdapter extends BaseAdapter{
    Context context;
    List<GoodsOrderInfo> list;

    public GoodsInfoAdapter(Context context, List<GoodsOrderInfo> list) {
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
        // Returns the goods entry itself, while getItemId always returns 0.
        return list.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            holder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.goodinfo_ayout,null);
            holder.goodsImage=(ImageView)convertView.findViewById(R.id.order_image);
            holder.goodsTitle=(TextView)convertView.findViewById(R.id.order_title);
            holder.goodsColor=(TextView)convertView.findViewById(R.id.order_color);
            holder.goodsSize=(TextView)convertView.findViewById(R.id.order_size);
            holder.goodsPrice=(TextView)convertView.findViewById(R.id.order_price);
            holder.goodsNum=(TextView)convertView.findViewById(R.id.order_num);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        // LoadImage gets the image address and target view on each bind, so a reused row requests
        // this entry's image.
        LoadImage.loadImage(list.get(position).getImage(), holder.goodsImage);
        holder.goodsTitle.setText(list.get(position).getTitle());
        holder.goodsColor.setText(list.get(position).getColor());
        holder.goodsSize.setText(list.get(position).getSize());
        // Price and quantity are shown as stored text with a yuan sign or an x in front, so num 2
        // shows as x2.
        holder.goodsPrice.setText("￥"+list.get(position).getPrice());
        holder.goodsNum.setText("x"+list.get(position).getNum());
        return convertView;
    }

    class ViewHolder{
        private ImageView goodsImage;
        private TextView goodsTitle,goodsColor,goodsSize,goodsPrice,goodsNum;
    }
}
