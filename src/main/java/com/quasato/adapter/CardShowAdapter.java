/*
 * Shows cart rows with name, unit money and quantity, each with a checkbox whose state is kept per
 * position in isCheckMap and copied into the row's buy flag. Every checkbox change recomputes the
 * total over all rows marked for buying and broadcasts it as a string extra named "sum" on the
 * reused intent field. Tapping a quantity opens a dialog built from the quantity-update layout.
 */
package com.quasato.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.example.vo.CardInfo;
import com.quasato.splash.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CardShowAdapter extends BaseAdapter{

	Context context;
	List<CardInfo> list;
	Holder h;
	Intent intent;
	/**
	 * Position-to-checked map. configCheckMap must have filled every position before getView runs,
	 * because a missing entry unboxes null in setChecked.
	 */
	private Map<Integer,Boolean> isCheckMap = new HashMap<Integer,Boolean>();
	Double sum=0.00;
    private EditText editText;
    private int number=0;
	public CardShowAdapter(Context context, List<CardInfo> list) {
		this.context = context;
		this.list = list;
		configCheckMap(false);
		// One intent object with action "Shopping.user" is reused for every broadcast, and each
		// put of "sum" overwrites the previous value.
		intent=new Intent("Shopping.user");
	}
	public void configCheckMap(boolean bool) {
		for(int i = 0; i < list.size() ;i++){
			isCheckMap.put(i, bool);
		}
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		if (view==null) {
			h=new Holder();
			view=LayoutInflater.from(context).inflate(R.layout.home_card_item, null);
			h.name=(TextView) view.findViewById(R.id.card_item_name);
			h.money=(TextView) view.findViewById(R.id.card_item_money);
			h.checkbox=(CheckBox) view.findViewById(R.id.card_item_checkbox);
			h.num=(TextView) view.findViewById(R.id.card_item_num);
			view.setTag(h);
		}
		// Read back from the tag on both paths, so the shared h field always points at the widgets
		// of the view being bound.
		h=(Holder) view.getTag();
		h.name.setText(list.get(position).getName());
		h.money.setText(String.valueOf(list.get(position).getMoney()));
		h.num.setText(list.get(position).getNum()+"");
		h.num.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder dialog = null;
				View inflater = LayoutInflater.from(context).inflate(R.layout.home_card_number_update, null);
	    		Button sub=(Button) inflater.findViewById(R.id.numSub);
	    		Button add=(Button) inflater.findViewById(R.id.numAdd);
	    		// The editText field is overwritten each time a dialog opens, so it refers to the
	    		// most recently shown dialog.
	    		editText=(EditText) inflater.findViewById(R.id.edt);
						dialog = new AlertDialog.Builder(context)
								.setView(inflater)
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface arg0, int arg1) {

									}
								})
								.setNegativeButton("取消",null);
				dialog.create().show();
			}
		});
		// This is set before setChecked below, so restoring a recycled checkbox to this position's
		// state can fire this listener, which writes the same value back and rebroadcasts the sum.
		h.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				isCheckMap.put(position, isChecked);
				(list.get(position)).setBuy(isChecked);
				sum=0.00;
				// Locale.US keeps the dot as decimal separator so Double.valueOf can parse the
				// formatted text. Each line is rounded to two decimals before it is added: money
				// 3.333 times num 3 gives 9.999, which formats as "10.00" and adds 10.0.
				DecimalFormat df = new DecimalFormat("##.00", DecimalFormatSymbols.getInstance(Locale.US));
				for(CardInfo vo:list){
					if (vo.isBuy()) {
						sum=sum+Double.valueOf(df.format(vo.getMoney()*vo.getNum()));
					}
				}
				intent.putExtra("sum",""+sum);
				context.sendBroadcast(intent);
			}
		});
		h.checkbox.setChecked(isCheckMap.get(position));
		return view;
	}
	class Holder{
		TextView name,money,num;
		CheckBox checkbox;
	}

}
