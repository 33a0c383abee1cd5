/*
 * Holds one ProgressDialog field that each show-style method replaces with a new dialog on the
 * given context and displays, each with its own message. dismiss closes whichever dialog was
 * created last. All but submitData also stop a touch outside the dialog from closing it.
 */
package com.quasato.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogUtils {
	
	public ProgressDialog progressDialog = null; 
	
	public void show(Context ctx){
		progressDialog = new ProgressDialog(ctx);
		progressDialog.setMessage("数据加载中...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}
	
	public void dismiss(){
		// A show-style method must run first, because the field starts as null.
		progressDialog.dismiss();
	}
	
	public void showCancleOutFalse(Context ctx){
		progressDialog = new ProgressDialog(ctx);
		progressDialog.setMessage("正在分享,请稍后...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}
	
	public void showCancleOutFalseThirdLogin(Context ctx){
		progressDialog = new ProgressDialog(ctx);
		progressDialog.setMessage("数据加载中...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}
	
	/**
	 * Unlike the other methods, this one leaves the touch-outside setting at the dialog's default.
	 */
	public void submitData(Context ctx){
		progressDialog = new ProgressDialog(ctx);
		progressDialog.setMessage("数据提交中...");
		progressDialog.show();
	}
	
}
