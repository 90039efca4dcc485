/*
 * Loads a list of online resources for a listener, first from a cached JSON file and then from the
 * network. setFileName and loadOnlineWithName both set the cache file name and read the cache
 * synchronously, which may already call onOnlineResLoaded. loadOnlineWithName then checks
 * connectivity, builds the URL with OnlineStoreConfig and fetches it through SgAsyncTextHttp. A
 * network response is parsed by OnlineResUtil.parseResList, replaces the resources field and
 * notifies the listener again. No network or a failed fetch calls onOnlineResLoadFailed, after any
 * cached list has been delivered.
 */
package com.obvivex.libbeautycommon.online2;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import com.obvivex.libbeautycommon.online.http2.SgAsyncTextHttp;
import com.obvivex.libbeautycommon.online.res.OnlineResUtil;
import com.obvivex.libbeautycommon.online.res.OnlineRes;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 加载网络下来的资源
 * 
 * 可以通过这个类，获取网络json的之后，解析成List对象
 * 
 */
public class OnlineResLoader {
	private Context context;
	private String fileName;
	public OnlineResListener listener;
	/**
	 * Replaced on each apply, and the old list is first cleared in place. A listener that keeps
	 * the reference it was handed sees it emptied by the next load.
	 */
	private List<OnlineRes> resources;
	

	public OnlineResLoader(Context context, OnlineResListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * 设置在线存储名，相当于缓存文件名
	 * 
	 * @param fileName
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
		readLocalCache();
	}

	/**
	 * 加载网络数据，执行这一步获取资源信息
	 */
	public void loadOnline(String app_name, String fun_name, String fileName) {
		loadOnlineWithName(app_name, fun_name, fileName);
	}

	/**
	 * 加载网络数据，执行这一步获取资源信息
	 */
	  public void loadOnlineWithName(String app_name, String fun_name,
			String fileName) {
		this.fileName = fileName;
		readLocalCache();
		if (!OnlineStoreConfig.isNetworkAvailable(context)) {
			if (listener != null) {
				listener.onOnlineResLoadFailed();
			}
			return;
		}
		final String reqUrl = OnlineStoreConfig.buildRequestUrl(app_name,
				fun_name, context);
		SgAsyncTextHttp.fetch(reqUrl, new SgAsyncTextHttp.TextCallback() {

			@Override
			public void onSuccess(final String str) {
				// Posts again to a Handler on the current thread, which is the fetcher's Handler
				// thread, so parsing runs in a later message. Parse errors are printed and
				// swallowed, so the listener then gets neither callback.
				new Handler().post(new Runnable() {

					@Override
					public void run() {
						if (str != null && str.length() > 0) {
							try {
								applyNetworkJson(str);
							} catch (Throwable e) {
								e.printStackTrace();
							}
						}
					}

				});
			}

			@Override
			public void onFailure(Exception ex) {
				if (listener != null) {
					listener.onOnlineResLoadFailed();
				}
			}

		});
	}

	// 网络资源加载完成监听器
	public interface OnlineResListener {
		public void onOnlineResLoaded(List<OnlineRes> resources);

		public void onOnlineResLoadFailed();
	}

	// 读缓存
	private void readLocalCache() {
		boolean sdCardExist = OnlineResUtil.hasExternalStorage(); // 判断sd卡是否可用

		String cacheRoot;
		// The cache path is <root>/<package>.onlinestore/<fileName>. root is the external storage
		// directory when OnlineResUtil reports it available, else the app's files directory. For
		// example, package a.b and file res give <root>/a.b.onlinestore/res.
		String cacheDir = this.context.getApplicationContext().getPackageName() + ".onlinestore";
		if (sdCardExist) {
			cacheRoot = Environment.getExternalStorageDirectory().getPath();
   			cacheDir = cacheRoot + "/" + cacheDir;
		} else {
			cacheRoot = this.context.getFilesDir().getAbsolutePath();
			cacheDir = cacheRoot + "/" + cacheDir;
		}

		File cacheFile = new File(cacheDir + "/" + fileName);

		if (cacheFile.exists()) {
			BufferedReader br = null;
			try {
				br = new BufferedReader(new FileReader(cacheFile));

				String readline = "";

				// Only the first line of the file is read, so the cached JSON must sit on a single
				// line.
				readline = br.readLine();

				br.close();

				applyCachedJson(readline);

			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	private void applyCachedJson(String result) throws JSONException {
		if (result == null || result.length() <= 0) {
			return;
		}
		List<OnlineRes> resList = OnlineResUtil.parseResList(context,
				result, fileName, true);

		if (resources != null) {
			resources.clear();
			resources = null;
		}

		resources = new ArrayList<OnlineRes>();
		if (resList != null && resList.size() > 0) {
			for (int i = 0; i < resList.size(); i++) {
				resources.add(resList.get(i));
			}
		}

		if (resources != null) {
			if (listener != null) {
				listener.onOnlineResLoaded(resources);
			}
		}
	}

	public void applyNetworkJson(String result) throws JSONException {
		List<OnlineRes> resList = null;
		if (result != null && result.length() > 0) {
			resList = OnlineResUtil.parseResList(context,
					result, fileName, false);
		}

		if (resources != null) {
			resources.clear();
			resources = null;
		}

		resources = new ArrayList<OnlineRes>();
		if (resList != null && resList.size() > 0) {
 			for (int i = 0; i < resList.size(); i++) {
 				resources.add(resList.get(i));
  			}
		}

		if (resources != null) {
			if (listener != null) {
				listener.onOnlineResLoaded(resources);
 			}
		} else {
			Toast.makeText(context, "data wrong,please try again later 1",
					Toast.LENGTH_LONG).show();
			if (listener != null) {
				listener.onOnlineResLoadFailed();
			}
		}
	}
}
