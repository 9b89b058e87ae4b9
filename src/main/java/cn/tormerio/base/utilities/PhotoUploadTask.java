/*
 * Uploads one picture as a multipart POST in the background, with the app id, the saved token and
 * the file, then reports on the main thread. A reply whose status is true gives its url; anything
 * else, including any exception, gives null and leads to backImagFile.
 */
package cn.tormerio.base.utilities;

import android.content.Context;
import android.os.AsyncTask;

import cn.tormerio.base.vo.AppsDataInfo;
import cn.tormerio.base.vo.AppsProjectInfo;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.io.File;

/**
 * Uploads a picture file off the main thread and tells the callback its url, or that it failed.
 */
public class PhotoUploadTask extends AsyncTask<Object, Object, String> {

	private final Context context;
	private final String path;
	private final PhotoResultCallback callback;

	public PhotoUploadTask(Context context, String path, PhotoResultCallback callback) {
		this.context = context;
		this.path = path;
		this.callback = callback;
	}

	@Override
	protected String doInBackground(Object... params) {
		try {
			MultipartEntity entity = new MultipartEntity();
			entity.addPart("appId", new StringBody(AppsProjectInfo.getInstance(context).getAppID()));
			// The token comes from preference file "tokenFile", key "token", with "" when none was
			// saved.
			entity.addPart("token", new StringBody((String) ConfigUtils.readConfig(context, "tokenFile", "token", "", 5)));
			entity.addPart("file", new FileBody(new File(path)));
			HttpPost post = new HttpPost(AppsDataInfo.getInstance(context).getServer() + "/EPlus/imageUpload_uploadImage.action");
			post.setEntity(entity);
			JSONObject answer = new JSONObject(EntityUtils.toString(new DefaultHttpClient().execute(post).getEntity(), "UTF-8"));
			// status missing or false yields null even when the reply carries a url.
			return answer.optBoolean("status") ? answer.getString("url") : null;
		} catch (Exception e) {
			// Parse, network and missing-file errors all end here as null.
			LogUtil.e("PhotoUploadTask", String.valueOf(e));
			return null;
		}
	}

	@Override
	protected void onPostExecute(String url) {
		// onPostExecute runs on the main thread, so the callback may touch views.
		if (url == null) {
			callback.backImagFile();
		} else {
			callback.backImagUrl(url);
		}
	}
}
