/*
 * Rewrites outgoing request URLs by swapping the first old domain found in a history list for the
 * current domain from a root config, and loads that config. loadRootConfig reads a saved copy or a
 * bundled asset, decrypts and parses it. If parsing fails, it downloads root.json asynchronously
 * and RootDownloadCallback stores the result. Otherwise a DomainCheckThread probes each link and
 * installs the first config it can fetch. The config field is shared by intercept, that callback
 * and the thread, and intercept leaves URLs unchanged until it is set.
 */
package com.qd.http.okhttp.interceptor;

import android.text.TextUtils;

import com.app.coolreader.R;
import com.qd.http.okhttp.OkHttpRequestBuilder;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.util.ServerProperties;
import com.qd.smreader.util.format.ValueFormatter;
import com.qd.smreader.zone.novelzone.QdEncrypt;
import com.qd.smreaderlib.common.JsonBean;
import com.qd.smreaderlib.common.JsonParser;
import com.qd.smreaderlib.util.storage.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 根据服务器列表里的地址，对URL里的域名进行替换
 * 
 */
public class DomainUrlConvertor implements Interceptor {

	/**
	 * Null until loadRootConfig, setConfig or RootDownloadCallback assigns it; package access lets
	 * RootDownloadCallback write it directly.
	 */
	RootConfig config;
	private static DomainUrlConvertor instance;

	/**
	 * The second null check inside the lock stops two threads that both saw null from each
	 * creating an instance.
	 */
	public static DomainUrlConvertor getInstance() {
		if (instance == null) {
			synchronized (DomainUrlConvertor.class) {
				if (instance == null) {
					instance = new DomainUrlConvertor();
				}
			}
		}
		return instance;
	}

	@Override
	public Response intercept(Interceptor.Chain chain) throws IOException {
		Request request = chain.request();
		boolean doNotConvert = false;
		Object tag = request.tag();
		// Requests tagged with exactly "donot convert domain" skip rewriting; DomainCheckThread
		// tags its probes this way so each one reaches its own link's domain.
		if (tag != null && tag instanceof String) {
			doNotConvert = "donot convert domain".equals(tag);
		}
		if (!doNotConvert) {
			HttpUrl url = request.url();
			if (url != null) {
				String urlStr = url.toString();
				// Rewriting needs an active main domain; with no config, or no link whose config
				// is "1", the URL string passes through unchanged.
				if (config != null && !TextUtils.isEmpty(config.getActiveMain())) {
					boolean needConverted = false;
					for (String history : config.mainHistory) {
						if (!config.getActiveMain().equals(history) && urlStr.contains(history)) {
							/* 将url里第一个history字符串替换为active环境地址 */
							urlStr = replaceFirstLiteral(urlStr, history, config.getActiveMain());
							needConverted = true;
							break;
						}
					}
					if (!needConverted) {
						for (String history : config.payHistory) {
							// Pay histories are tried only when no main history entry matched,
							// using the same first-match replacement.
							if (!config.pay.equals(history) && urlStr.contains(history)) {
								urlStr = replaceFirstLiteral(urlStr, history, config.pay);
								needConverted = true;
								break;
							}
						}
					}
					if (!needConverted) {
						// The pay API list is the last fallback, so no flag is set after it.
						for (String history : config.payApiHistory) {
							if (!config.payApi.equals(history) && urlStr.contains(history)) {
								urlStr = replaceFirstLiteral(urlStr, history, config.payApi);
								break;
							}
						}
					}
				}
				// The request is rebuilt even when nothing was replaced, carrying the same URL
				// string.
				Request.Builder requestBuilder = request.newBuilder();
				requestBuilder.url(urlStr);
				request = requestBuilder.build();
			}
		}
		
		return chain.proceed(request);
	}

	private static String replaceFirstLiteral(String source, String target, String replacement) {
		// Quoting makes dots in target and any $ or \ in replacement literal rather than regex
		// syntax.
		return source.replaceFirst(Pattern.quote(target), Matcher.quoteReplacement(replacement));
	}

	/**
	 * 下载root.json并解析为RootConfig对象
	 */
	public void loadRootConfig() {
		try {
			// A previously saved root.json takes precedence; without it, the intranet flag picks
			// which bundled asset to read.
			String defaultRoot = StoragePaths.getFullPath("/download/backup/root.json");
			File defaultRootFile = new File(defaultRoot);
			InputStream in = null;
			if (!defaultRootFile.exists()) {
				String fileName = ServerProperties.getInstance().isIntranet() ? "root_intra.json" : "root_outer.json";
				// 先用内置的服务器文件
				in = ApplicationInit.appContext.getAssets().open(fileName);
			} else {
				in = new FileInputStream(defaultRootFile);
			}

			// The existing config object is reused and refilled in place; a failed read or parse
			// yields null.
			config = parseRootConfig(in, config);
			// On a null parse, root.json is fetched from the environment root asynchronously, and
			// the link probe thread is not started on this path.
			if (config == null) {
				String downUrl = ServerProperties.getInstance().getEnvRoot() + "data/" + "root.json";
				String saveTo = StoragePaths.getFullPath("/download/backup/root.json");
				OkHttpRequestBuilder.get().url(downUrl).build().enqueue(new RootDownloadCallback(this, saveTo));
			} else {
				// 启动新线程来检测地址
				new DomainCheckThread(config.links).start();
			}
		} catch (IOException e) {
			// A failure to open the file or asset ends the load with config left as it was.
			e.printStackTrace();
		}
	}

	/**
	 * Content is base64-decrypted through QdEncrypt and then parsed as JSON; read or JSON errors
	 * return null.
	 */
	public static RootConfig parseRootConfig(InputStream in, RootConfig oldConfig) {
		try {
			// 解析文件
			String content = ValueFormatter.readString(in);
			String result = QdEncrypt.getInstance().decryptBase64String(content);
			JSONObject object = new JSONObject(result);
			return parseConfigObject(object, oldConfig);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void setConfig(RootConfig config) {
		this.config = config;
	}

	public static final class RootConfig {

		public List<LinkConfig> links;
		public String pay;
		public String payApi;

		public List<String> mainHistory;
		public List<String> payHistory;
		public List<String> payApiHistory;

		/**
		 * Memoizes the first link whose config is "1"; parseConfigObject resets it, and a null
		 * result is not cached, so lookups repeat until a match exists.
		 */
		private String cachedMain;

		public final String getActiveMain() {
			if (cachedMain != null) {
				return cachedMain;
			}
			if (links != null && links.size() > 0) {
				for (int i = 0; i < links.size(); i++) {
					LinkConfig link = links.get(i);
					if ("1".equals(link.config)) {
						cachedMain = link.main;
						return cachedMain;
					}
				}
			}
			return null;
		}

	}

	/**
	 * One candidate domain: config "1" marks the active one, and key goes into the probe URL's key
	 * parameter.
	 */
	public static final class LinkConfig implements JsonBean {
		public String main;
		public String config;
		public String key;
	}

	/**
	 * Tries links in list order and stops at the first one that answers successfully.
	 */
	static final class DomainCheckThread extends Thread {

		private List<LinkConfig> links;

		public DomainCheckThread(List<LinkConfig> links) {
			super("domainCheckThread");
			this.links = links;
		}

		@Override
		public final void run() {
			if (links != null && links.size() > 0) {
				for (int i = 0; i < links.size(); i++) {
					LinkConfig link = links.get(i);
					if (!TextUtils.isEmpty(link.main)) {
						try {
							String downUrl = getInstance().appendParams(link.main + "data/root.json", link.key);
							// Runs synchronously on this background thread, and the tag bypasses
							// this class's own rewriting.
							Response response = OkHttpRequestBuilder.get().url(downUrl).tag("donot convert domain").build().execute();
							if (response.isSuccessful()) {
								String saveTo = StoragePaths.getFullPath("/download/backup/root.json");
								// Writes to the same backup path that loadRootConfig reads first,
								// so the probed config is used on the next load.
								new DomainCheckCallback(this, saveTo).saveFile(response);
								RootConfig newConfig = new RootConfig();
								// Parsing into a fresh object means the live config is replaced
								// only when the parse succeeds.
								newConfig = getInstance().parseRootConfig(new FileInputStream(saveTo), newConfig);
								if (newConfig != null) {
									getInstance().setConfig(newConfig);
								}
								// 取消后面的检测
								return;
							}
							// Unsuccessful responses are closed before the next link; any
							// exception is logged and the loop moves on.
							response.close();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * Reuses the given list after clearing it; a null or empty array yields an empty list.
	 */
	private static List<String> parseStringList(JSONArray array, List<String> list) throws JSONException {
		if (list == null) {
			list = new ArrayList<String>();
		} else {
			list.clear();
		}
		if (array != null && array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				list.add(array.getString(i));
			}
		}
		return list;
	}

	/**
	 * Fields are assigned in order, so a missing key midway returns null with the earlier fields
	 * of oldConfig already replaced.
	 */
	private static RootConfig parseConfigObject(JSONObject object, RootConfig oldConfig) {
		if (object != null) {
			try {
				RootConfig config = oldConfig == null ? new RootConfig() : oldConfig;
				// Cleared so that getActiveMain recomputes from the new links.
				config.cachedMain = null;
				config.links = JsonParser.parseList(object.getJSONArray("links"), config.links, DomainUrlConvertor.LinkConfig.class);
				config.pay = object.getString("pay");
				config.payApi = object.getString("payapi");
				config.mainHistory = parseStringList(object.getJSONArray("mainhistory"), config.mainHistory);
				config.payHistory = parseStringList(object.getJSONArray("payhistory"), config.payHistory);
				config.payApiHistory = parseStringList(object.getJSONArray("payapihistory"), config.payApiHistory);
				return config;
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 增加固定的版本号和key
	 */
	public static String appendParams(String url, String key) {
		// The key is appended as given, without encoding; a null key produces "key=null".
		return url + "?ver=" + com.qd.smreader.AppConstants.VERSION + "&key=" + key;
	}
	
	public static final class InterfaceUrl{
		public String url;
		/**
		 * String resource id for the entry's display title.
		 */
		public int titleRes;
	}
	
	/**
	 * 获取所有的接口地址
	 */
	public final List<InterfaceUrl> getInterfaces() {
		// Builds four entries in fixed order (root, pay, pay API, static resources); each uses
		// config values when present and ServerProperties otherwise.
		List<InterfaceUrl> list = new ArrayList<InterfaceUrl>();
		
		String mainDomain = config != null ? config.getActiveMain() : null;
		//环境域名
		if (TextUtils.isEmpty(mainDomain)) {
			mainDomain = ServerProperties.getInstance().getEnvRoot();
		}
		String root = mainDomain + "data/root.json";
		
		InterfaceUrl rootInterface = new InterfaceUrl();
		rootInterface.url = root;
		rootInterface.titleRes = R.string.sc_interface;
		list.add(rootInterface);
		
		// The pay entry falls back to the server host when config has no pay domain.
		String pay = ServerProperties.getInstance().getHost();
		if (config != null && !TextUtils.isEmpty(config.pay)) {
			pay = config.pay;
		}
		
		InterfaceUrl payInterface = new InterfaceUrl();
		payInterface.url = pay;
		payInterface.titleRes = R.string.pay_interface;
		list.add(payInterface);
				
		String payapi = ServerProperties.getInstance().getPayApi();
		if (config != null && !TextUtils.isEmpty(config.payApi)) {
			payapi = config.payApi;
		}
		
		InterfaceUrl payapiInterface = new InterfaceUrl();
		payapiInterface.url = payapi;
		payapiInterface.titleRes = R.string.payapi_interface;
		list.add(payapiInterface);
		
		// The resource entry is fixed and never taken from config.
		InterfaceUrl resInterface = new InterfaceUrl();
		resInterface.url = "http://static.example";
		resInterface.titleRes = R.string.res_interface;
		list.add(resInterface);
		
		return list;
	}

}
