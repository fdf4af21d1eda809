/*
 * Serves stubs/images, shows WallPaperList, and polls until the progress circle is GONE. It then
 * prints each result's two URLs. It asserts nothing, so it passes even if no search result
 * arrives.
 */
package kr.co.WelsaFen.IamWallPaper;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import search.SearchServer;

/** The app's start under its host, Robolectric: mvn -q test -Dtest=Start */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		SearchServer.start(new File("stubs/images"));
		View bar = Robolectric.buildActivity(WallPaperList.class).setup().get().findViewById(R.id.progress_circle);
		// Up to 3000 rounds of 10 ms, about 30 s. Each round idles the main looper so that results
		// posted from download threads get applied.
		for(int i = 0; i < 3000 && bar.getVisibility() != View.GONE; i++){
			shadowOf(getMainLooper()).idle();
			Thread.sleep(10);
		}
		for(IamFunnyInfo item : WallPaperList.WALLPAPER_FUNNYINFO_ARRAYLIST){
			System.out.println(item.getP_img() + "  " + item.getF_img());
		}
	}
}
