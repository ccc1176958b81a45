/*
 * Downloads a set of image URLs one after another on a background thread, decodes them into
 * Bitmaps and reports the outcome to a Complete listener. Results cross back through a Handler
 * created in the constructor, so listener calls run on the thread that built the service.
 * bitmapList is shared between the download thread and releaseBitmap, both guarded by the
 * service's monitor. Once released, the list is null and newly downloaded bitmaps are recycled
 * instead of kept. The listener is read when each message is handled, so it must be set before the
 * downloads finish.
 */
package com.torrelia.core.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DownService {
	
	private String[] urlList;
	private List<Bitmap> bitmapList= null;
	private static final int SUCESS =1;
	private static final int FAIL =2;
	private Handler handler=null;
	
	
	private Complete complete;
	
	public Complete getComplete()
	{
		return complete;
	}

	public void setComplete(Complete complete)
	{
		this.complete = complete;
	}

	public static interface Complete{
		public void onSucessListener(List<Bitmap> bitmaps,String msg);
		public void onFailListener(String msg);
	}
	
	public  DownService(String[] urlList)
	{
		this.urlList = urlList;
		// Handler(Callback) binds to the calling thread's Looper, so the constructor throws on a
		// thread that has no Looper.
		this.handler = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case SUCESS:
					Log.i("appdebug", "handler成功");
					if(complete!=null)
					  complete.onSucessListener(bitmapList,"下载成功！");
					break;
				case FAIL:
					Log.i("appdebug", "handler失败");
					if(complete!=null)
					   complete.onFailListener("下载失败！");
					break;
				default:
					break;
				} 
				return false;
			}
		});
		
		bitmapList = new ArrayList<Bitmap>();
	}
	
	
	public void statTask()
	{
		// A null or empty URL array starts no thread, and no callback ever fires.
		if(urlList!=null&&urlList.length>0)
		{
		      downloadThread thread = new downloadThread();
		      thread.start();
		}
	}
	
	class downloadThread extends Thread
	{

		@Override
		public void run() {
			super.run();
			
			for(int i=0;i<urlList.length;i++)
			{
				   Log.i("appdebug", "正在下载第——>" + i + "张图片");
				   Bitmap bit = downBitmap(urlList[i]);
				   if(bit!=null)
				   synchronized (DownService.this) {
					   if(bitmapList!=null)
						   bitmapList.add(bit);
					   else
						   bit.recycle();
				   }
			}
			
			boolean hasBitmaps;
			synchronized (DownService.this) {
				hasBitmaps = bitmapList!=null&&bitmapList.size()>0;
			}
			// Success means at least one image decoded. With three URLs of which one fails, the
			// listener gets SUCESS with two bitmaps, after the FAIL that downBitmap sends for the
			// failing URL.
			if(hasBitmaps){
				Log.i("appdebug", "成功");
				  handler.sendEmptyMessage(SUCESS);
			}else{
				Log.i("appdebug", "失败");
				handler.sendEmptyMessage(FAIL);
			}
			
		} 
		
	}
	
	
	 /** 
	  * 下载图片 
	  */  
	 private Bitmap downBitmap(String urlPaht) {  
            URL picurl=null;  
		  
		
		try {
			picurl = new URL(urlPaht);
			Bitmap bitmap = null;
			
			HttpURLConnection conn = (HttpURLConnection)picurl.openConnection();
			conn.setDoInput(true);//允许输入流
			conn.connect();
			InputStream in = conn.getInputStream();  //获取服务器返回的输入流
			byte[] bt=getBytes(in);
			// decodeByteArray returns null for bytes it cannot decode. That case sends no FAIL,
			// and the image is simply skipped.
			bitmap = BitmapFactory.decodeByteArray(bt, 0, bt.length);
			in.close();    //关闭输入流
			
			
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(FAIL);
		}
		return null;  
		  
	}  
	
	public void releaseBitmap()
	{
		synchronized (this) {
		if(bitmapList!=null&&bitmapList.size()>0)
		{
			for(int i=0;i<bitmapList.size();i++)
			{
				if(bitmapList.get(i)!=null&&!bitmapList.get(i).isRecycled())
				{
					bitmapList.get(i).recycle();
				}
			}
			// Nulling the list makes the download thread recycle anything it fetches later. An
			// empty list is left in place.
			bitmapList=null;
		}
		}
	}
	
	
	 /**
	  * Reads the stream to its end in 1 KB chunks and holds the whole body in memory; the caller
	  * closes the stream.
	  */
	 public static byte[] getBytes(InputStream is) throws IOException {

	        int len;
	        ByteArrayOutputStream bos = new ByteArrayOutputStream();
	        byte[] buf = new byte[1024];
	        while ((len = is.read(buf)) != -1)
	            bos.write(buf, 0, len);
	        bos.close();
	        return bos.toByteArray();
	    }
	
}
