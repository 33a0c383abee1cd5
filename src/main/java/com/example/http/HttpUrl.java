/*
 * Signs and sends HTTP requests: getUrl does a blocking GET, and the post overloads go through one
 * shared AsyncHttpClient. A signed call takes the URL's path from UrlPage and its hash query value
 * from URLRequest. It derives a nonce from these and the current second through GeneralNonce and
 * md5Sh1, then appends time, from, debug, signature and nonce parameters. The signature is the MD5
 * of the Bluetooth adapter address followed by the time.
 */
package com.example.http;

import android.bluetooth.BluetoothAdapter;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class HttpUrl {
	
	/**
	 * Shared by every asynchronous post here and returned by getAsyncHttpClient, so settings made
	 * on it affect all of them.
	 */
	private static AsyncHttpClient asyncHttpClient = new AsyncHttpClient();  
	
	/**
	 * Blocks until the response is read and returns the body with its line breaks dropped. It
	 * returns an empty string on a non-200 status or on an I/O error, including a 5000 ms connect
	 * or read timeout.
	 */
	public static String getUrl(String url){
		String nonce = null;
		String uri = UrlPage(url);
		Map<String, String> socreMap = URLRequest(url); 
		// Without a hash query parameter this is null, which string concatenation turns into the
		// text null in the nonce input.
		String hash = socreMap.get("hash");
		nonce = HttpUrl.GeneralNonce(uri,getDatatime(),hash);
		String str = "";
		try {
			URL ur = new URL(url+(url.contains("?")?"&":"?")+"time="+getDatatime()+"&from=android&debug=1&signature=" +HttpUrl.md5(getId()+getDatatime())+"&nonce="+nonce);
			HttpURLConnection con =(HttpURLConnection) ur.openConnection();
			con.setReadTimeout(5000);
			con.setConnectTimeout(5000);
			System.out.println(con.getResponseCode()+"---------------");
			if(con.getResponseCode() == 200){
				InputStream in =con.getInputStream();
				BufferedReader  bu = new BufferedReader(new InputStreamReader(in));
				String ss = null;
				while((ss = bu.readLine())!= null){
					str = str+ss;
				}
			}
			con.disconnect();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return str;
	}
	public static AsyncHttpClient getAsyncHttpClient() {  
		return asyncHttpClient;  
	}  
	
	 /**
	  * Signs the URL as getUrl does, then sends the map as the form body through the RequestParams
	  * overload.
	  */
	 public static void post(String url, Map<String, String> params,  
	    		AsyncHttpResponseHandler responseHandler) {  
		 String nonce = null;
		 String uri = UrlPage(url);
		 Map<String, String> socreMap = URLRequest(url); 
		 String hash = socreMap.get("hash");
		 nonce = HttpUrl.GeneralNonce(uri,getDatatime(),hash);
		 if(url.contains("?")){
			 post(url+"&time="+getDatatime()+"&from=android&debug=1&signature=" +HttpUrl.md5(getId()+getDatatime())+"&nonce="+nonce, new RequestParams(params), responseHandler);  
		 }else{
			 post(url+"?time="+getDatatime()+"&from=android&debug=1&signature=" +HttpUrl.md5(getId()+getDatatime())+"&nonce="+nonce, new RequestParams(params), responseHandler);   
		 }
	    }  
	 
	 public static void postss(String url, Map<String, String> params,  
	    		AsyncHttpResponseHandler responseHandler) {  
		 String nonce = null;
		 String uri = UrlPage(url);
		 Map<String, String> socreMap = URLRequest(url); 
		 String hash = socreMap.get("hash");
		 // The nonce uses an empty hash here, so the URL's hash parameter does not affect it.
		 nonce = HttpUrl.GeneralNonce(uri,getDatatime(),"");
		 if(url.contains("?")){
			 post(url+"&time="+getDatatime()+"&from=android&debug=1&signature=" +HttpUrl.md5(getId()+getDatatime())+"&nonce="+nonce, new RequestParams(params), responseHandler);  
		 }else{
			 post(url+"?time="+getDatatime()+"&from=android&debug=1&signature=" +HttpUrl.md5(getId()+getDatatime())+"&nonce="+nonce, new RequestParams(params), responseHandler);   
		 }
	    }  
	 /**
	  * Sends unsigned: no time, signature or nonce parameters are added.
	  */
	 public static void posts(String url, Map<String, String> params,  
	    		AsyncHttpResponseHandler responseHandler) {  
	        post(url, new RequestParams(params), responseHandler);  
	    } 
	 public static void post(String url, RequestParams params,  
	    		AsyncHttpResponseHandler responseHandler) {  
		 asyncHttpClient.post(url, params, responseHandler);   
	    }  
	 public static void post(String url,   
		     AsyncHttpResponseHandler responseHandler) {  
		 String nonce = null;
		 String uri = UrlPage(url);
		 Map<String, String> socreMap = URLRequest(url); 
		 String hash = socreMap.get("hash");
		 System.out.println("uri+"+uri+"hash+"+hash);
		 nonce = HttpUrl.GeneralNonce(uri,getDatatime(),hash);
		 asyncHttpClient.post(url+(url.contains("?")?"&":"?")+"time="+getDatatime()+"&from=android&debug=1&signature=" +HttpUrl.md5(getId()+getDatatime())+"&nonce="+nonce, responseHandler);   
		 
	    }  
	/**
	 * Without a Bluetooth adapter this is empty, and the signature becomes the MD5 of the time
	 * alone.
	 */
	public static String getId(){
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		return adapter == null ? "" : adapter.getAddress();
	}
	/**
	 * Returns whole seconds as text: a 13-digit millisecond count keeps its first 10 digits.
	 */
	public static String getDatatime(){
		Date date = new Date();
		Timestamp ts = new Timestamp(System.currentTimeMillis());
		Long l = date.getTime();
		String str = String.valueOf(l);
		return str.substring(0,10);
	}
	
	/**
	 * Returns 32 lowercase hex characters; the padding below keeps a byte such as 0x0a as "0a"
	 * rather than "a".
	 */
	public static String md5(String string) {
	    byte[] hash;
	    try {
	        hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
	    } catch (NoSuchAlgorithmException e) {
	        throw new RuntimeException("Huh, MD5 should be supported?", e);
	    } catch (UnsupportedEncodingException e) {
	        throw new RuntimeException("Huh, UTF-8 should be supported?", e);
	    }

	    StringBuilder hex = new StringBuilder(hash.length * 2);
	    for (byte b : hash) {
	        if ((b & 0xFF) < 0x10) hex.append("0");
	        hex.append(Integer.toHexString(b & 0xFF));
	    }

	    return hex.toString();
	}
	
	/**
	 * Hashes the bytes in the platform default charset and returns 40 hex characters, or an empty
	 * string if SHA-1 is unavailable.
	 */
	public static String SHA1(String decript) {
	    try {
	        MessageDigest digest = java.security.MessageDigest.getInstance("SHA-1");
	        digest.update(decript.getBytes());
	        byte messageDigest[] = digest.digest();
	        // Create Hex String
	        StringBuffer hexString = new StringBuffer();
	        // 字节数组转换为 十六进制 数
	        for (int i = 0; i < messageDigest.length; i++) {
	            String shaHex = Integer.toHexString(messageDigest[i] & 0xFF);
	            if (shaHex.length() < 2) {
	                hexString.append(0);
	            }
	            hexString.append(shaHex);
	        }
	        return hexString.toString();
	  
	    } catch (NoSuchAlgorithmException e) {
	        e.printStackTrace();
	    }
	    return "";
	}
	public static String UrlPage(String strURL) {
	     String strPage = "";
	        String[] arrSplit = null;
	        strURL = strURL.trim();
	        arrSplit = strURL.split("[?]");
	        if (strURL.length() > 0) {
	            if (arrSplit.length > 1) {
	                if (arrSplit[0] != null) {
	                    strPage = arrSplit[0];
	                }
	            }
	        }
	        return strPage;
	    }
	/**
	 * Returns the text between the first and second '?', or null when there is no query; "a?x=1"
	 * gives "x=1".
	 */
	private static String TruncateUrlPage(String strURL) {
     String strAllParam = null;
      String[] arrSplit = null;
      strURL = strURL.trim();
      arrSplit = strURL.split("[?]");
      if (strURL.length() > 1) {
          if (arrSplit.length > 1) {
              if (arrSplit[1] != null) {
                  strAllParam = arrSplit[1];
              }
          }
      }
      return strAllParam;
  }
	  
	/**
	 * Values are not URL-decoded: "p?a=1&b&c=2=3" gives a=1, b="" and c=2, since only the piece
	 * after the first '=' is kept. A repeated key keeps its last value, empty segments are
	 * skipped, and a URL with no query gives an empty map.
	 */
	public static Map<String, String> URLRequest(String URL) {
     Map<String, String> mapRequest = new HashMap<String, String>();
     String[] arrSplit = null;
     String strUrlParam = TruncateUrlPage(URL);
     if (strUrlParam == null) {
         return mapRequest;
     }
     arrSplit = strUrlParam.split("[&]");
     for (String strSplit : arrSplit) {
         String[] arrSplitEqual = null;
         arrSplitEqual = strSplit.split("[=]");
        if (arrSplitEqual.length > 1) {
             mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);
         } else {
             if (!"".equals(arrSplitEqual[0])) {
                 mapRequest.put(arrSplitEqual[0], "");
             }
         }
     }
     return mapRequest;
	}
	
	/**
	 * Puts a fixed salt before the path, time and hash, so the same inputs within one second give
	 * the same nonce.
	 */
	public static String GeneralNonce(String uri,String time,String hash){
		String nonce = HttpUrl.md5Sh1("NONCE_SALT_PLACEHOLDER" + uri + time + hash);
		 return nonce;
	}
	
	public static String md5Sh1(String str){
		String enc = HttpUrl.md5(str);
		char[] find = {
			'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' 
		};
		char[] replace = {
			'c', '5', '3', '6', '4', '2', '7', '8', '9', 'b', 'f', '1','d','b','e','0'
		};
		
		// Each pass rewrites the whole string, so a digit changed earlier can be changed again.
		// '0' becomes 'c' here and is caught again when 'c' comes up, which makes the table order
		// part of the result.
		for(int i=0; i < 16; ++i){
			enc =  enc.replace(find[i], replace[i]);
		}
		
		enc = HttpUrl.SHA1(enc);

		char[] place = {
			'b', 'a', '0', 'c', '3', '4', '9', '2', 'f', '6', '5', 'd', 'e', '7', '1', '8'
		};

		// Applies the same chained substitution to the 40 SHA-1 hex characters, with place as the
		// target table.
		for(int i=0; i<16; ++i){
			enc = enc.replace(find[i], place[i]);
		}
		return enc;
	}
	
	
	
	
}
