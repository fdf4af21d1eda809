/*
 * The list opens this screen with imgurl and position extras. The first picture comes straight
 * from imgurl; stepping then reads the static list at mPosition, so that list must still hold the
 * results the position refers to. Every picture goes through showPicture with keep on, so viewed
 * images are kept under welsafen.
 */
package kr.co.WelsaFen.IamWallPaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows one item's full-size image; prev and next step through WallPaperList's items by position,
 * and set_wallpaper makes the shown image the device's wallpaper.
 */
public class WelsaFenFunny_WallPaperDetail extends Activity implements View.OnClickListener {
	private ImageView mImage;
	private int mPosition;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallpaper_detail);
		mImage = findViewById(R.id.detail_img);
		findViewById(R.id.prev).setOnClickListener(this);
		findViewById(R.id.next).setOnClickListener(this);
		findViewById(R.id.set_wallpaper).setOnClickListener(this);
		// Without the extra, the screen starts at position 0.
		mPosition = getIntent().getIntExtra("position", 0);
		Util.showPicture(mImage, getIntent().getStringExtra("imgurl"), true);
	}

	@Override
	public void onClick(View v) {
		ArrayList<IamFunnyInfo> list = WallPaperList.WALLPAPER_FUNNYINFO_ARRAYLIST;
		switch (v.getId()) {
		case R.id.prev:
			if(mPosition > 0){
				Util.showPicture(mImage, list.get(--mPosition).getF_img(), true);
			}
			break;
		case R.id.next:
			// The bounds keep mPosition within 0..size-1. With 119 items, next at 118 does
			// nothing, and an empty list makes both buttons no-ops.
			if(mPosition < list.size() - 1){
				Util.showPicture(mImage, list.get(++mPosition).getF_img(), true);
			}
			break;
		case R.id.set_wallpaper:
			// The bitmap is null while a download is pending, because showPicture blanks the view
			// first; a press at that moment sets nothing.
			Bitmap bitmap = ((BitmapDrawable) mImage.getDrawable()).getBitmap();
			if(bitmap != null){
				try {
					WallpaperManager.getInstance(this).setBitmap(bitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}

	public void finish() {
		super.finish();
		// Called after super.finish, it sets the animation used to close this screen.
		overridePendingTransition(R.anim.zoom_enter_destroy, R.anim.zoom_exit_destroy);
	}
}
