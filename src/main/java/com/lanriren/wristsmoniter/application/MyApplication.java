/*
 * Android application object that, once onCreate has run, exposes itself and shared resources
 * through static fields, so other code can reach them without a context. onCreate sets up, in
 * order: the chat SDK helper, one HTTP/1.1 client, display options, the image loader, cache paths
 * and a temporary folder. It also holds process-wide state set by callers: cookies, a location, a
 * list of selected images and an SpO2 value. The account and contact methods hold no copies; they
 * pass each call to hxSDKHelper. Any static read before onCreate gives null or its default.
 */
package com.lanriren.wristsmoniter.application;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

import com.baidu.frontia.FrontiaApplication;
import com.easemob.EMCallBack;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.lanriren.chatuidemo.DemoHXSDKHelper;
import com.lanriren.chatuidemo.domain.User;
import com.lanriren.wristsmoniter.R;
import com.lanriren.wristsmoniter.data.AppSpData;
import com.lanriren.wristsmoniter.data.MediaImage;
import com.lanriren.wristsmoniter.util.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpVersion;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class MyApplication extends FrontiaApplication {
	public final String PREF_USERNAME = "username";
	public static Context applicationContext;
	private static MyApplication instance;
	public static String currentUserNick = "";
	/**
	 * Created when the class loads, but usable only after onInit is given the context in onCreate.
	 */
	public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();
	/**
	 * Null until onCreate builds it. Stub, empty-URI and failure images are all the same drawable,
	 * and results are cached in memory and on disc.
	 */
	public static DisplayImageOptions options;
	
	public static ImageLoader imageLoader = ImageLoader.getInstance(); // Get singleton instance
	/**
	 * Null until setAppCookie is called. The setter keeps the caller's list object, not a copy, so
	 * later changes the caller makes to that list show up here.
	 */
	public static List<org.apache.http.cookie.Cookie> appCookie;
	
	
	public static List<org.apache.http.cookie.Cookie> getAppCookie() {
		return appCookie;
	}

	public static void setAppCookie(List<org.apache.http.cookie.Cookie> appCookie) {
		MyApplication.appCookie = appCookie;
	}
	
	/**
	 * These are static, so the instance getters and setters read and write one value shared by the
	 * whole process.
	 */
	public static String province;
	public static String city;
	public static String district;
	
	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		MyApplication.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		MyApplication.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		MyApplication.district = district;
	}
	
	/**
	 * Set to DEFAULT_SPO2 in onCreate; until then it reads 0.
	 */
	private int SpO2;
    private final static String VALUE = "Quentin";
    private static final int DEFAULT_SPO2 = 18;
    
    public void setSelectedDataList(ArrayList<MediaImage> data){
    	this.selectedDataList = data;
    }
    
    public ArrayList<MediaImage> getSelectedDataList(){
    	return this.selectedDataList;
    }
	
	/**
	 * Starts empty. setSelectedDataList replaces the list itself, so a null argument makes a later
	 * addSelectedData throw. addSelectedData appends without checking for duplicates.
	 */
	private ArrayList<MediaImage> selectedDataList = new ArrayList<MediaImage>();
	public void addSelectedData(MediaImage data){
		this.selectedDataList.add(data);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		Constants.APP = this;
		applicationContext = this;
		instance = this;
		this.setProvince(province);
		this.setCity(city);
		this.setDistrict(district);
		/**
		 * this function will initialize the HuanXin SDK
		 * 
		 * 环信初始化SDK帮助函数
		 */
		hxSDKHelper.onInit(applicationContext);
		this.setSpO2(DEFAULT_SPO2);
		
		 // 新建HttpParams以存储HTTP参数等属性  
        HttpParams params = new BasicHttpParams();  
        
        // 设置Http版本信息  
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);  
        HttpProtocolParams.setContentCharset(params, "utf-8");  
        // With expect-continue off, request bodies go out at once instead of waiting for an
        // interim 100 Continue reply.
        params.setBooleanParameter("http.protocol.expect-continue", false);
       
        // 持有Http客户端  
        httpClient = new DefaultHttpClient(params); 
        
        
		 options = new DisplayImageOptions.Builder()
		 			.showStubImage(R.drawable.iconh) 
					.showImageForEmptyUri(R.drawable.iconh) // 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.iconh) // 设置图片加载或解码过程中发生错误显示的图片
					.cacheInMemory() // 设置下载的图片是否缓存在内存中
					.cacheOnDisc() // 设置下载的图片是否缓存在SD卡中
					.build();

		// This initializes the ImageLoader singleton before the larger configuration below is
		// built; that configuration then replaces this one.
		this.initImageLoader(getApplicationContext());
		
		AppSpData.init(getApplicationContext());
		
		// Cache size is a quarter of the memory class, capped at 32 MB. Example: a class of 64 is
		// capped to 32, giving 32*1024*1024/4 = 8,388,608 bytes. A class of 16 gives 4 MB. The cap
		// keeps the int product small.
		ActivityManager mam = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		int memClass = mam.getMemoryClass();
		if (memClass > 32)
			memClass = 32;
		int memCacheSize = 1024 * 1024 * memClass / 4;
	
		// The disk cache goes in app_name/Cache. Constants.PATH is its parent, and the two avatar
		// image files sit in PATH/tmp.
		File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), getResources().getString(R.string.app_name) + "/Cache");
		Constants.PATH = StorageUtils.getOwnCacheDirectory(getApplicationContext(), getResources().getString(R.string.app_name)).getPath();
		Constants.TOUXIANGPATH = Constants.PATH + "/tmp/touxiang.png";
		Constants.TOUXIANGTMP = Constants.PATH + "/tmp/touxiang1.png";
		// mkdir makes only the last level, so the tmp folder is created only if PATH already
		// exists.
		File tmpDir = new File(Constants.PATH + "/tmp");
		if(!tmpDir.exists()){
			tmpDir.mkdir();
		}
		// LIFO order loads the most recently queued image first. The memory cache drops images by
		// use frequency once memCacheSize is reached.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.memoryCacheExtraOptions(700, 700)// default = device screen dimensions
				.threadPoolSize(3) // default
				.threadPriority(Thread.NORM_PRIORITY - 2) // default
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(memCacheSize)) // 内存缓存
				.memoryCacheSize(memCacheSize)
				.diskCacheSize(50 * 1024 * 1024) // 最大50兆缓存
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.diskCacheFileCount(100) // 外存缓存的文件数目
				.diskCache(new UnlimitedDiscCache(cacheDir))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple()) // default
				.imageDownloader(new BaseImageDownloader(this, 5 * 1000, 30 * 1000)) // connectTimeout (5 s),readTimeout (30 s)超时时间
				.writeDebugLogs() // 打印debug log
				.build();

		// init ignores a second configuration, so the first one is destroyed before.
		ImageLoader.getInstance().destroy();
		ImageLoader.getInstance().init(config);
		
		
		/**
		 * ImageLoaderOptions的配置
		 */
		Constants.option = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.pic_loading)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}
	
	/**
	 * Null until onCreate builds it; getHttpClient returns this same instance each time.
	 */
	private DefaultHttpClient httpClient;  
	
	public DefaultHttpClient getHttpClient() {  
	    return httpClient;  
	}  
	
	public int getSpO2() {
		return SpO2;
	}

	public void setSpO2(int spO2) {
		SpO2 = spO2;
	}

	/**
	 * A smaller configuration with LIFO order, below-normal thread priority, one cached size per
	 * image and disc file names from an MD5 of the image URI. In onCreate it is replaced by the
	 * full configuration.
	 */
	public static void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        ImageLoader.getInstance().init(config);
    }
	
	/**
	 * Returns null if called before onCreate.
	 */
	public static MyApplication getInstance() {
		return instance;
	}

	/**
	 * 获取当前登陆用户名
	 */
	public String getUserName() {
		// Read from hxSDKHelper each time; no copy is kept here.
		return hxSDKHelper.getHXId();
	}

	/**
	 * 获取密码
	 */
	public String getPassword() {
		return hxSDKHelper.getPassword();
	}

	/**
	 * 设置用户名
	 */
	public void setUserName(String username) {
		hxSDKHelper.setHXId(username);
	}

	/**
	 * 设置密码
	 */
	public void setPassword(String pwd) {
		hxSDKHelper.setPassword(pwd);
	}

	/**
	 * The result is reported through emCallBack, as the helper handles it.
	 */
	public void logout(final EMCallBack emCallBack) {
		hxSDKHelper.logout(emCallBack);
	}
	

	/**
	 * Map of users keyed by string, read from and written to the helper.
	 */
	public Map<String, User> getContactList() {
		return hxSDKHelper.getContactList();
	}

	public void setContactList(Map<String, User> contactList) {
		hxSDKHelper.setContactList(contactList);
	}
	
	
}
