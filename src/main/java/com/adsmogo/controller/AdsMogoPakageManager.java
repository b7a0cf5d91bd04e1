/*
 * Queues adapter jar downloads and runs them one at a time on a background thread.
 * getAdapterByAdJarInfo resolves the adapter class and jar name from PlatformInfo. It claims the
 * class in the shared pkNameTable and pushes new entries onto the shared jarInfoList. pushAdjar
 * starts a DownLoadQueue thread when the list was empty or no download is running. The thread
 * drains the list head-first through downloadFile, which streams into a .tmp file, renames it and
 * writes a .properties file. The volatile isDownloading flag keeps a second thread from starting
 * while one is draining.
 */
package com.adsmogo.controller;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.adsmogo.model.AdJarInfo;
import com.adsmogo.model.PKNameSingleton;
import com.adsmogo.model.PlatformInfo;
import com.adsmogo.util.AdsMogoUtilTool;
import com.adsmogo.util.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

public class AdsMogoPakageManager {

	/**
	 * Volatile so that the queue thread's reset to false is seen by threads calling pushAdjar.
	 */
	private static volatile boolean isDownloading = false;
	//获取对应平台的adapter信息，分为SDK类型和API类型
	public static void getAdapterByAdJarInfo(Context context,AdJarInfo jarInfo){
		PKNameSingleton pkNameSingleton = PKNameSingleton.getInstance(null);
		if(pkNameSingleton == null){
			L.w("AdsMOGO SDK", "getAdapterByAdJarInfo PKNameSingleton is null");
			return;
		}
		Hashtable<String, String> pkNameTable = pkNameSingleton.getPkNameTable();
		if(pkNameTable == null){
			L.w("AdsMOGO SDK", "getAdapterByAdJarInfo PkNameTable is null");
			return;
		}
		// Holding the table lock makes the check-then-put atomic, so concurrent callers queue a
		// given adapter class only once.
		synchronized (pkNameTable) {
			PlatformInfo platformInfo = AdsMogoUtilTool.getPlatformInfo(jarInfo.id);
			String adapterClassName = "";
			String jarFileName = "";
			// Category 0 selects the SDK names and 1 the API names. Any other value leaves both
			// names empty, and the empty class name is still claimed and queued.
			if (jarInfo.category == 0) {
				adapterClassName = platformInfo.sdkAdapterClass;
				jarFileName = platformInfo.sdkJarFileName;
			} else if (jarInfo.category == 1) {
				adapterClassName = platformInfo.apiAdapterClass;
				jarFileName = platformInfo.apiJarFileName;
			}

			jarInfo.jarFileName = jarFileName;
			jarInfo.adapterClass = adapterClassName;

			// A non-empty entry means the class is already queued or downloaded. downloadFile
			// removes the entry on most failures, so a later call can retry.
			if (!TextUtils.isEmpty(pkNameTable.get(adapterClassName))) {
				L.d("AdsMOGO SDK", "getAdapterByAdJarInfo The files have been downloaded");
			}else{
				pkNameTable.put(adapterClassName, adapterClassName);
				pushAdjar(context,jarInfo);
			}
		}
	}
	//把需要缓存的jar包的信息放入队列
	private static void pushAdjar(Context context ,AdJarInfo jarInfo){
		PKNameSingleton pkNameSingleton = PKNameSingleton.getInstance(null);
		if(pkNameSingleton == null){
			L.w("AdsMOGO SDK", "pushAdjar PKNameSingleton is null");
			return;
		}
		ArrayList<AdJarInfo> jarInfoList =  pkNameSingleton.getJarInfoList();
		if(jarInfoList == null){
			L.w("AdsMOGO SDK", "pushAdjar jarInfoList is null");
			return;
		}
		synchronized (jarInfoList) {
			jarInfoList.add(jarInfo);
			// A size above 1 means items were waiting before this add. If the list was empty, no
			// thread can be mid-download, because the draining thread keeps its current item at
			// index 0 until it finishes. A new thread is therefore always started in that case.
			if (jarInfoList.size() - 1 > 0) {
				if (!isDownloading) {
					startDownload(context);
				}
			} else {
				startDownload(context);
			}
		}
	}
	//开始下载
	private static void startDownload(Context context) {
		// DownLoadQueue is an inner class, so it needs an outer instance. Its constructor sets
		// isDownloading on this thread, inside pushAdjar's lock, before the thread starts.
		new AdsMogoPakageManager().new DownLoadQueue(context).start();
	}
	//下载实现部分
	private void downloadFile(Context context, AdJarInfo jarInfo) {
		String dicName = AdsMogoUtilTool.jarFilePath;
		try {
			File pkDic = new File(dicName);
			if (!pkDic.exists()) {
				pkDic.mkdirs();
			}
			L.d("jar downloadUrl", jarInfo.id + "/" + jarInfo.updateUrl);
			// Only URLs ending in .jar are fetched; other URLs are logged and keep their table
			// claim.
			if (jarInfo.updateUrl.endsWith(".jar")) {
				InputStream inStream = new URL(jarInfo.updateUrl).openConnection().getInputStream();
				int len = 0;
				int offset = 0;
				byte[] buffer = new byte[1024];
				// Bytes go to a .tmp file first, so the final jar name appears only after the
				// rename.
				File outFile = new File(dicName + jarInfo.jarFileName + ".tmp");
				if (!outFile.exists()) {
					outFile.createNewFile();
				}
				RandomAccessFile accessFile = new RandomAccessFile(outFile, "rw");
				FileChannel channel = accessFile.getChannel();
				while ((len = inStream.read(buffer)) > 0) {
					// Each chunk is mapped at the running offset, which grows the file. For
					// example, reads of 1024 and then 300 bytes map regions 0–1024 and 1024–1324.
					MappedByteBuffer bufferout = channel.map(FileChannel.MapMode.READ_WRITE, offset, len);
					bufferout.put(buffer, 0, len);
					offset += len;
				}
				inStream.close();
				channel.close();
				accessFile.close();

				File newFile = new File(dicName + jarInfo.jarFileName + ".tmp");
				if (newFile != null && newFile.exists()) {
					newFile.renameTo(new File(newFile.getParent() + "/" + jarInfo.jarFileName));
				}
				// This check tests only that the renamed file exists, so a failed rename means no
				// properties file is written.
				if (checkJarFileEnable(context,dicName + jarInfo.jarFileName,jarInfo.adapterClass)) {
					File pf = new File(dicName + jarInfo.jarFileName + ".properties");
					Properties p = new Properties();
					// The properties record the jar's netVer and ability beside the jar.
					p.setProperty("Version", "" + jarInfo.netVer);
					p.setProperty("Ability", "" + jarInfo.ability);
					FileOutputStream pfOut = new FileOutputStream(pf);
					p.store(pfOut, "");
					pfOut.close();
				}else{
					File pf = new File(dicName + jarInfo.jarFileName + ".properties");
					if(pf != null && pf.exists()){
						// deleteOnExit postpones the deletion until the VM exits.
						pf.deleteOnExit();
					}
				}
				return;
			}
			Log.e("AdsMOGO SDK", "downloadFile err--> source file is not a downloadable file");
		} catch (MalformedURLException e) {
			// A malformed URL keeps the table claim, so that adapter is not queued again. Other
			// errors release the claim and delete the .tmp file.
			L.e("AdsMOGO SDK", "downloadFile err-->", e);
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "downloadFile err-->", e);
			PKNameSingleton.getInstance(null).getPkNameTable().remove(jarInfo.adapterClass);
			new File(dicName + jarInfo.jarFileName + ".tmp").delete();
		}
	}
	//检查下载的jar包是否存在
	private boolean checkJarFileEnable(Context context,String filePath,String className){
		boolean isJarAvailable = false;
		try {
			File jarFile = new File(filePath);
			if(jarFile != null && jarFile.exists()){
				isJarAvailable = true;
			}
		} catch (Exception e) {
		}
		L.d("download jar file enable:"+isJarAvailable);
		return isJarAvailable;
	}
	//下载队列
	class DownLoadQueue extends Thread {
		private Context context;
		
		public DownLoadQueue(Context context){
			isDownloading = true;
			this.context = context;
		}
		
		@Override
		public void run() {
			// Without mounted external storage, the flag is cleared but the list is left as is.
			// The queued items then wait for the next started thread.
			boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
			if(sdCardExist){
				PKNameSingleton pkNameSingleton = PKNameSingleton.getInstance(null);
				if(pkNameSingleton == null){
					L.w("AdsMOGO SDK", "DownLoadQueue PKNameSingleton is null");
					return;
				}
				ArrayList<AdJarInfo> jarInfoList = pkNameSingleton.getJarInfoList();
				if (jarInfoList != null) {
					AdJarInfo jarInfo = null;
					while (true) {
						// The list is changed under the same lock pushAdjar uses. The finished
						// item is removed only on the next pass, and the flag is cleared before
						// leaving the lock. So an item added during a download is picked up, or
						// causes a new thread to start.
						synchronized (jarInfoList) {
							if (jarInfo != null) {
								jarInfoList.remove(0);
							}
							if (jarInfoList.size() <= 0) {
								isDownloading = false;
								break;
							}
							jarInfo = jarInfoList.get(0);
						}
						downloadFile(context,jarInfo);
					}
				}else{
					L.w("AdsMOGO SDK", "DownLoadQueue jarInfoList is null");
				}
			}else{
				isDownloading = false;
				L.w("AdsMOGO SDK", "DownLoadQueue SDCard not exist");
			}
		}
	}
}
