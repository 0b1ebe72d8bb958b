/*
 * Shows a grid of share channels, lets the user pick an image through the system chooser, and
 * passes that image to the WeChat, Weibo or QQ share singletons. Static fields hold the share text
 * set before launch and the channel recorded on tap. onCreate reads the channel flags and ids from
 * the launching Intent. A tap stores the share type and starts the chooser with a request code.
 * onActivityResult uses that code and the stored type to route the image, then finishes the
 * activity.
 */
package com.syverio.xgshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.syverio.xgshare.instance.XGShareQQ;
import com.syverio.xgshare.instance.XGShareWeChat;
import com.syverio.xgshare.instance.XGShareWeibo;
import com.syverio.xgshare.util.Util;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class XGShareActivity extends Activity {
	private static final String TAG = "XGShareActivity";
	
	/**
	 * Request codes for the chooser. The WeChat code also serves Weibo because both receive a
	 * decoded Bitmap, while QQ receives a file path.
	 */
	public static final int WECHAT_PHOTO_ZOOM = 0;
	public static final int QQ_PHOTO_ZOOM = 1;
	/**
	 * MIME type given to ACTION_GET_CONTENT so that only images are offered.
	 */
	public static final String IMAGE_UNSPECIFIED = "image/*";

	private static final String TEST_WETCHAT_APP_ID = "YOUR_WECHAT_APP_ID";
	private static final String TEST_QQ_APP_ID = "YOUR_QQ_APP_ID";

	/**
	 * Static so that values set through the setters before the activity starts are visible to it.
	 * They persist across instances until they are overwritten.
	 */
	private static String sharetitle = "";
	private static String sharedescription = "";
	private static String targeturl = "";
	private static String appname = "";
	/**
	 * One of shareqq, shareqqzone, sharewechat, sharewechatzone or shareweibo. It is set on tap
	 * and read after the chooser returns.
	 */
	private static String sharetype = "";

	/**
	 * These defaults are overwritten in onCreate with an Intent default of true, so a missing
	 * extra enables that channel.
	 */
	private static boolean wechatinit = false;
	private static boolean qqinit = false;
	private static boolean weiboinit = false;
	
	/**
	 * getStringExtra replaces these with null when the extra is absent.
	 */
	private static String roleId = "";
	private static String uid = "";
	
	/**
	 * GridView ：显示页面 
	 */
	private GridView share_GridView = null; 

	/**
	 * GridView ：关闭页面按钮
	 */
	private Button cancelButton = null; 
	
	/**
	 * 承载listItem数据的map
	 */
	private HashMap<String, Object> map = null; 
	
	/**
	 * 当前activity 的指针
	 */
	private Context mContext = null; 

	public XGShareActivity() {
	}

	public static String getSharetype() {
		return sharetype;
	}

	/**
	 * Private, so only startTypeActivty changes the type.
	 */
	private static void setSharetype(String sharetype) {
		XGShareActivity.sharetype = sharetype;
	}

	public static void setSharetitle(String sharetitle) {
		XGShareActivity.sharetitle = sharetitle;
	}

	public static void setSharedescription(String sharedescription) {
		XGShareActivity.sharedescription = sharedescription;
	}

	public static void setSharetargeturl(String targeturl) {
		XGShareActivity.targeturl = targeturl;
	}

	public static void setShareappname(String appname) {
		XGShareActivity.appname = appname;
	}

	/**
	 * Runs after the image chooser returns. The bitmap is not recycled here: the share call only
	 * posts the share, which reads it later. A cancelled chooser gives null data and skips both
	 * branches.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bitmap bitmap = null;
		Uri uri = null;

		// The share type picks WeChat session, WeChat timeline or Weibo.
		if ((requestCode == WECHAT_PHOTO_ZOOM) && (data != null)) {
			uri = data.getData();
			try {
				// Reads the content URI through the resolver and decodes the whole image into
				// memory before the share call. Any exception skips the share and prints the
				// trace, and the activity still finishes below.
				InputStream in = getApplicationContext().getContentResolver().openInputStream(uri);
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
				swichShareWeChatChannle(uid, roleId, bitmap, sharetitle,
						sharedescription);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if ((QQ_PHOTO_ZOOM == requestCode) && (data != null)) {
			uri = data.getData();
			try {
				// QQ channels take a path string rather than a bitmap, so the URI is passed
				// through Util.getPath first.
				String path = Util.getPath(this, uri);
				Log.d("tests", "the qq picture path is-->" + path);
				swichShareQQChannle(new SoftReference<Activity>(this), uid, roleId, path, sharetitle, sharedescription);
			} catch (Exception e) {
				Log.d("tests", "the exception is-->" + e);
			}
		}
		// Runs for every result, including a cancelled or failed pick, so the share page closes
		// after one chooser round.
		this.finish();
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is looked up by name at runtime rather than through an R constant.
		this.setContentView(Util.getLayout(this, "xgshare_activity"));
		// 获取Intent传来的参数
		Intent intent = getIntent();
		// The default is true, e.g. an Intent with only qqinit=false still shows the WeChat and
		// Weibo items.
		wechatinit = intent.getBooleanExtra("wechatinit", true);
		qqinit = intent.getBooleanExtra("qqinit", true);
		weiboinit = intent.getBooleanExtra("weiboinit", true);
		uid = intent.getStringExtra("uid");
		roleId = intent.getStringExtra("roleId");
		
		// 获取该activity 指针
		mContext = this;
		
		// 初始化视图数据
		initView();
		// 初始化分享控件
		initData();
	}

	/**
	 * @Title: swichShareWeChatChannle
	 * @Description: TODO(传递微信图片分享对象)
	 * @param @param uid
	 * @param @param roleId
	 * @param @param bitmap
	 * @param @param title
	 * @param @param description
	 * @return void
	 * @throws
	 */
	private void swichShareWeChatChannle(String uid, String roleId,
			Bitmap bitmap, String title, String description) {
		// 调用SDK微信分享 分享图像
		if (TextUtils.equals("sharewechat", getSharetype()))
			XGShareWeChat.getInstance().XGShareWeChatImageWithBitmap(uid,
					roleId, bitmap, "Session", title, description);
		  // 调用SDK微信分享 朋友圈
		else if (TextUtils.equals("sharewechatzone", getSharetype()))
			XGShareWeChat.getInstance().XGShareWeChatImageWithBitmap(uid,
					roleId, bitmap, "Timeline", title, description);
		  // 调用SDK微博分享
		else if (TextUtils.equals("shareweibo", getSharetype()))
			XGShareWeibo.getInstance().XGShareWeiboImageBitmap(this,
					uid, roleId, description, bitmap);
	}

	/**
	 * @Title: swichShareQQChannle
	 * @Description: TODO(传递QQ分享需要的对象)
	 * @param @param activity
	 * @param @param uid
	 * @param @param roleId
	 * @param @param path
	 * @param @param title
	 * @param @param description
	 * @return void
	 * @throws
	 */
	private void swichShareQQChannle(SoftReference<Activity> activity,
			String uid, String roleId, String path, String title,
			String description) {
		// 调用SDK QQ分享
		if (TextUtils.equals("shareqq", getSharetype())) {
			// QQ friend share sends only the path and app name. The title and description are not
			// passed.
			XGShareQQ.getInstance().XGShareQQImage(activity, uid, roleId,
					path, appname);
		}else if (TextUtils.equals("shareqqzone", getSharetype())) {// 调用SDK QQ空间分享
			// QQ zone share adds the description. Any other stored type does nothing.
			XGShareQQ.getInstance().XGShareQQZoneImage(
					activity, uid, roleId, description, path,
					appname);
		}
	}

	/**
	 * @Title: initView
	 * @Description: TODO(初始化视图数据)
	 * @param
	 * @return void
	 * @throws
	 */
	private void initView() {
		// GridView 初始化
		share_GridView = (GridView) findViewById(Util.getResid(this,
				"xg_share_gridview", "id"));
		// The cancel button closes the page without sharing and without starting the chooser.
		cancelButton = (Button) findViewById(Util.getResid(this,
				"xg_share_cancel", "id"));
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				XGShareActivity.this.finish();
			}
		});
	}

	/**
	 * @Title: initData
	 * @Description: TODO(初始化分享渠道列表)
	 * @param
	 * @return void
	 * @throws
	 */
	private void initData() {
		// 生成动态数组，加入数据
		List<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();

		// Items are added in this order: QQ pair, WeChat pair, then Weibo. With all flags true the
		// grid has 5 items; with qqinit false it has 3.
		if (qqinit) {
			// A fresh map is needed for each item because the list holds references. Reusing one
			// map would make every row show the last entry.
			map = new HashMap<String, Object>();
			map.put("itemImage", Util.getDrawable(this, "xgshare_qqfriend_image"));
			map.put("itemText", "QQ好友");
			lstImageItem.add(map);

			map = new HashMap<String, Object>();
			map.put("itemImage", Util.getDrawable(this, "xgshare_qqzone_image"));
			map.put("itemText", "QQ空间");
			lstImageItem.add(map);
		}
		if (wechatinit) {
			map = new HashMap<String, Object>();
			map.put("itemImage", Util.getDrawable(this, "xgshare_wechat_image"));
			map.put("itemText", "微信好友");
			lstImageItem.add(map);

			map = new HashMap<String, Object>();
			map.put("itemImage", Util.getDrawable(this, "xgshare_wechatzone_image"));
			map.put("itemText", "微信朋友圈");
			lstImageItem.add(map);
		}

		if (weiboinit) {
			map = new HashMap<String, Object>();
			map.put("itemImage", Util.getDrawable(this, "xgshare_weibo_image"));
			map.put("itemText", "新浪微博");
			lstImageItem.add(map);
		}

		// Keys and view ids pair up by array position, so itemImage goes to share_itemImage and
		// itemText goes to share_itemText.
		SimpleAdapter saImageItems = new SimpleAdapter(this, lstImageItem,
				Util.getLayout(this, "xg_share_item"), new String[] { "itemImage",
						"itemText" }, new int[] { Util.getId(this,"share_itemImage"),
						Util.getId(this,"share_itemText") });
		share_GridView.setAdapter(saImageItems);
		Log.d("test", "adapter");
		share_GridView.setOnItemClickListener(new ItemClickListener());
	}

	/**
	 * Routes by the visible label text, so these strings must match the labels in initData
	 * exactly. If a label is changed in only one place, tapping that item does nothing.
	 */
	public class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Each item is one of the HashMaps built in initData.
			HashMap<String, Object> item = (HashMap<String, Object>) parent
					.getItemAtPosition(position);
			String itemTxt = (String) item.get("itemText");
			
			if ("QQ好友".equals(itemTxt)) {
				startTypeActivty("shareqq", QQ_PHOTO_ZOOM);
			} else if ("QQ空间".equals(itemTxt)) {
				startTypeActivty("shareqqzone", QQ_PHOTO_ZOOM);
			} else if ("微信好友".equals(itemTxt)) {
				startTypeActivty("sharewechat", WECHAT_PHOTO_ZOOM);
			} else if ("微信朋友圈".equals(itemTxt)) {
				startTypeActivty("sharewechatzone", WECHAT_PHOTO_ZOOM);
			} else if ("新浪微博".equals(itemTxt)) {
				// Weibo uses the WeChat request code because that result branch decodes a Bitmap,
				// which the Weibo call takes.
				startTypeActivty("shareweibo", WECHAT_PHOTO_ZOOM);
			}
		}
	}

	/**
	 * @Title: startTypeActivty
	 * @Description: TODO(启动本地相册)
	 * @param @param type
	 * @param @param request
	 * @return void
	 * @throws
	 */
	public void startTypeActivty(String type, int request) {
		// Each check only logs and shows a toast without returning, so the chooser below still
		// opens.
		if ("shareqq".equals(type) || "shareqqzone".equals(type)) {
			if (!qqinit) {
				Log.d(TAG, "qqinit is not init");
				Toast.makeText(this, "qq is not init", Toast.LENGTH_LONG).show();
			}
		}
		if ("sharewechat".equals(type) || "sharewechatzone".equals(type)) {
			if (!wechatinit) {
				Log.d(TAG, "wechatinit is not init");
				Toast.makeText(this, "wechat is not init", Toast.LENGTH_LONG).show();
			}
		}
		
		if ("shareweibo".equals(type)) {
			if (!weiboinit) {
				Log.d(TAG, "weiboinit is not init");
				Toast.makeText(this, "weibo is not init", Toast.LENGTH_LONG).show();
			}
		}

		// Must be stored before launch because onActivityResult reads it when the chooser returns.
		setSharetype(type);
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType(IMAGE_UNSPECIFIED);
		// Wraps the intent so the user picks the app. A null title uses the platform's default
		// chooser title.
		intent = Intent.createChooser(intent, null);
		// The request code comes back in onActivityResult and selects the Bitmap or path branch
		// there.
		startActivityForResult(intent, request);
	}

}
