/*
 * Holds a toast helper and an image loader. showPicture starts one thread per call, optionally
 * caches the file on external storage, and hands the bitmap back to the caller's thread through a
 * Handler.
 */
package kr.co.WelsaFen.IamWallPaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Environment;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

public class Util {
	/**
	 * Type 1 shows the toast in the middle of the screen, type 0 where toasts go.
	 */
	public static void customToastShow(Context context, String msg, int duration, int type) {
		Toast toast = Toast.makeText(context, msg, duration);
		// Any type other than 1 keeps the default position.
		if(type == 1){
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		toast.show();
	}

	/**
	 * Shows the picture at url in img, downloaded off the UI thread, unless img gets another url
	 * meanwhile. With keep, the file is kept in the welsafen folder and read from there next time.
	 */
	public static void showPicture(final ImageView img, final String url, final boolean keep) {
		// The tag and the blank image are set before the download. A recycled view then stops
		// showing its old picture, and a download for an earlier URL is dropped at the tag check
		// below.
		img.setTag(url);
		img.setImageBitmap(null);
		// The Handler binds to the calling thread's looper, so call showPicture from the main
		// thread; the post below then runs there.
		final Handler handler = new Handler();
		new Thread() {
			public void run() {
				try {
					File file = new File(Environment.getExternalStorageDirectory() + "/welsafen/", url.replaceAll("[^A-Za-z0-9.]", "_"));
					Bitmap picture;
					if(keep && file.exists()){
						picture = BitmapFactory.decodeFile(file.getPath());
					}else{
						byte[] data = EntityUtils.toByteArray(new DefaultHttpClient().execute(new HttpGet(url)).getEntity());
						if(keep){
							file.getParentFile().mkdirs();
							FileOutputStream out = new FileOutputStream(file);
							out.write(data);
							out.close();
						}
						picture = BitmapFactory.decodeByteArray(data, 0, data.length);
					}
					final Bitmap bitmap = picture;
					handler.post(new Runnable() {
						public void run() {
							if(url.equals(img.getTag())){
								img.setImageBitmap(bitmap);
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
