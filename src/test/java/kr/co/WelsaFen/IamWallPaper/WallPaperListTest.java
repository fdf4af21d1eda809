/*
 * Drives WallPaperList and the detail screen against SearchServer and reads results from the
 * static WALLPAPER_FUNNYINFO_ARRAYLIST. Loading runs on real threads, so the tests poll: they
 * sleep, idle the main looper so Handler posts apply, and take the progress circle turning GONE as
 * a finished search. All 119 served file names hold 배경화면. The default search shows 100 of them,
 * and a scroll brings the total to 119.
 */
package kr.co.WelsaFen.IamWallPaper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.*;
import android.os.Environment;
import android.view.*;
import android.widget.*;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.*;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import search.SearchServer;

@RunWith(RobolectricTestRunner.class)
public class WallPaperListTest {
	private static boolean serving;
	/**
	 * This is the same static list the detail screen steps through, so assertions see whatever the
	 * latest search left in it.
	 */
	private final ArrayList<IamFunnyInfo> items = WallPaperList.WALLPAPER_FUNNYINFO_ARRAYLIST;

	/** The search stand-in, once a JVM, on 115 pictures of 강아지 and one of each other tab's word. */
	@Before
	public void serve() throws Exception {
		if(!serving){
			Path dir = Files.createTempDirectory("images");
			Path picture = new File("stubs/images/배경화면_강아지_1.png").toPath();
			// Zero padding makes name order match number order, since without it _10 would sort
			// before _2. These files also sort ahead of the four single-word files, so result 100
			// ends in _100.png.
			for(int i = 0; i < 115; i++){
				Files.copy(picture, dir.resolve(String.format("배경화면_강아지_%03d.png", i)));
			}
			for(String word : new String[] {"슈퍼카", "스타", "명화", "레이싱걸"}){
				Files.copy(picture, dir.resolve("배경화면_" + word + ".png"));
			}
			SearchServer.start(dir.toFile());
			serving = true;
		}
	}

	/**
	 * Polls up to 2000 rounds of 10 ms, about 20 s, idling the main looper each round. The closing
	 * assert turns a timeout into a failure rather than a silent pass.
	 */
	private static void waitUntil(BooleanSupplier done) throws InterruptedException {
		for(int i = 0; i < 2000 && !done.getAsBoolean(); i++){
			shadowOf(getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	private static void waitForPages(WallPaperList list) throws InterruptedException {
		View bar = list.findViewById(R.id.progress_circle);
		waitUntil(() -> bar.getVisibility() == View.GONE);
	}

	/**
	 * Waits, without idling, until some thread queues work on the main looper, and leaves that
	 * work unrun so the test can act first. It gives up without failing after about 20 s.
	 */
	private static void waitForQueuedPage() throws InterruptedException {
		for(int i = 0; i < 2000 && shadowOf(getMainLooper()).isIdle(); i++){
			Thread.sleep(10);
		}
	}

	/** Shown lays the grid out, which downloads thumbnails; else the list is only created. */
	private static WallPaperList open(boolean shown) throws InterruptedException {
		ActivityController<WallPaperList> controller = Robolectric.buildActivity(WallPaperList.class);
		// setup() goes through create, start, resume and visible, while create() stops after
		// onCreate. Grid children, and the thumbnail downloads from getView, come only with
		// setup().
		WallPaperList list = (shown ? controller.setup() : controller.create()).get();
		waitForPages(list);
		return list;
	}

	private void assertAllFound(String word) throws Exception {
		// Without this check, an empty list would pass the loop below vacuously.
		assertFalse(items.isEmpty());
		for(IamFunnyInfo item : items){
			// The word is encoded because SearchServer puts URLEncoder-encoded file names in its
			// links, so Korean text appears only as percent escapes.
			assertTrue(item.getP_img().contains("/thumbs/") && item.getP_img().contains(URLEncoder.encode(word, "UTF-8")));
			assertEquals(item.getP_img().replace("/thumbs/", "/images/"), item.getF_img());
		}
	}

	private static void waitForPicture(ImageView img) throws InterruptedException {
		// showPicture blanks the view first, so the bitmap stays null until the download's post is
		// applied by the idling in waitUntil.
		waitUntil(() -> ((BitmapDrawable) img.getDrawable()).getBitmap() != null);
	}

	@Test
	public void opensWithDefaultSearch() throws Exception {
		// Closed with its first page waiting for the main thread: no page shows.
		ActivityController<WallPaperList> closed = Robolectric.buildActivity(WallPaperList.class).create();
		waitForQueuedPage();
		assertTrue(items.isEmpty());
		closed.destroy();
		// Half a second lets further background work post, and the idle then runs everything
		// queued, including the destroyed activity's page. The list must still be empty
		// afterwards.
		Thread.sleep(500);
		shadowOf(getMainLooper()).idle();
		assertTrue(items.isEmpty());
		WallPaperList list = open(true);
		// The adapter holds the first page: 100 of the 119 matching pictures.
		assertEquals(100, ((GridView) list.findViewById(R.id.gridview)).getCount());
		assertAllFound("배경화면");
	}

	@Test
	public void closesWithoutNetwork() {
		// A device without a mobile radio, and Wi-Fi down.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		WallPaperList list = Robolectric.buildActivity(WallPaperList.class).create().get();
		assertEquals(list.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
		// CENTER is the gravity Util.customToastShow sets for type 1.
		assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
		assertTrue(list.isFinishing());
		// This exit animation is the same one the detail screen's finish sets.
		assertEquals(R.anim.zoom_exit_destroy, shadowOf(list).getPendingTransitionExitAnimationResourceId());
	}

	@Test
	public void searchesTypedKeywordNotEmptyOne() throws Exception {
		WallPaperList list = open(false);
		list.findViewById(R.id.btn).performClick();
		assertEquals(list.getString(R.string.plz_searchword), ShadowToast.getTextOfLatestToast());
		// The circle staying GONE shows that an empty field started no search.
		assertEquals(View.GONE, list.findViewById(R.id.progress_circle).getVisibility());
		((EditText) list.findViewById(R.id.edit)).setText("배경화면 슈퍼카");
		list.findViewById(R.id.btn).performClick();
		waitForPages(list);
		assertEquals(1, items.size());
		assertAllFound("슈퍼카");
	}

	/** Also: a tab pressed while a search loads, or after a single result, replaces it. */
	@Test
	public void tabsSearchTheirWords() throws Exception {
		WallPaperList list = Robolectric.buildActivity(WallPaperList.class).create().get();
		// The default search has posted but not yet applied its page, so the first tab press lands
		// while that search is in flight.
		waitForQueuedPage();
		int[] tabs = {R.id.tab_text_1, R.id.tab_text_2, R.id.tab_text_3, R.id.tab_text_4, R.id.tab_text_5};
		int[] words = {R.string.puppy, R.string.supercar, R.string.star, R.string.greatpic, R.string.racinggirl};
		for(int i = 0; i < tabs.length; i++){
			list.findViewById(tabs[i]).performClick();
			waitForPages(list);
			// Each later tab expects one item after a larger list. That proves a tab search
			// replaces the results rather than appending to them.
			assertEquals(i == 0 ? 100 : 1, items.size());
			assertAllFound(list.getString(words[i]));
		}
	}

	@Test
	public void scrollLoadsMoreUntilShortPage() throws Exception {
		WallPaperList list = open(true);
		GridView grid = list.findViewById(R.id.gridview);
		// Index 99 is the last item of the first page; reaching it should fetch more.
		grid.setSelection(99);
		shadowOf(getMainLooper()).idle();
		waitForPages(list);
		// The 19 remaining matches are appended in the server's sorted order, so index 100 is the
		// file numbered 100.
		assertEquals(119, items.size());
		assertTrue(items.get(100).getP_img().endsWith("_100.png"));
		grid.setSelection(118);
		shadowOf(getMainLooper()).idle();
		// That load returned a short page of 19, so reaching the new end must start no further
		// search, and the circle stays GONE.
		assertEquals(View.GONE, list.findViewById(R.id.progress_circle).getVisibility());
	}

	@Test
	public void thumbnailsAreShownAndKept() throws Exception {
		WallPaperList list = open(true);
		waitForPicture(((GridView) list.findViewById(R.id.gridview)).getChildAt(0).findViewById(R.id.img));
		// The thumbnail download must also have left at least one file in welsafen on external
		// storage.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "welsafen").list().length > 0);
	}

	@Test
	public void detailStepsAndSetsWallpaper() throws Exception {
		WallPaperList list = open(true);
		GridView grid = list.findViewById(R.id.gridview);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(items.get(1).getF_img(), intent.getStringExtra("imgurl"));
		assertEquals(R.anim.zoom_enter, shadowOf(list).getPendingTransitionEnterAnimationResourceId());
		// The detail screen is built from the very intent the list sent, so its position extra
		// comes from the list.
		WelsaFenFunny_WallPaperDetail detail = Robolectric.buildActivity(WelsaFenFunny_WallPaperDetail.class, intent).setup().get();
		detail.findViewById(R.id.next).performClick();
		waitForPicture(detail.findViewById(R.id.detail_img));
		// The next button loaded item 2 with keep on. This path repeats showPicture's naming rule
		// and must change with it.
		assertTrue(new File(Environment.getExternalStorageDirectory() + "/welsafen/" + items.get(2).getF_img().replaceAll("[^A-Za-z0-9.]", "_")).exists());
		detail.findViewById(R.id.set_wallpaper).performClick();
		// Setting the wallpaper reads the shown bitmap, which is why it comes after
		// waitForPicture.
		assertNotNull(shadowOf(WallpaperManager.getInstance(detail)).getBitmap(WallpaperManager.FLAG_SYSTEM));
	}

	@Test
	public void menuDeletesDownloads() throws Exception {
		WallPaperList list = open(false);
		File dir = new File(Environment.getExternalStorageDirectory(), "welsafen/sub");
		dir.mkdirs();
		new File(dir, "a.png").createNewFile();
		// clickMenuItem takes a menu item id, not a position. Id 0 must delete welsafen
		// recursively, nested folder and file included.
		shadowOf(list).clickMenuItem(0);
		assertFalse(dir.getParentFile().exists());
	}

	@Test
	public void menuSharesApp() throws Exception {
		WallPaperList list = open(false);
		// Id 3 is the share action; the chooser's EXTRA_INTENT carries the actual share intent
		// checked below.
		shadowOf(list).clickMenuItem(3);
		Intent chooser = shadowOf(list).getNextStartedActivity();
		assertEquals(list.getString(R.string.share), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", share.getType());
		assertEquals(list.getString(R.string.funny_name), share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void openedMenuBecomesList() throws Exception {
		WallPaperList list = open(true);
		list.openOptionsMenu();
		// After the idle, the opened menu must have turned into MenuControl's dialog, which lists
		// just two titles; ids 0 and 3 above are therefore not positions.
		shadowOf(getMainLooper()).idle();
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertArrayEquals(new CharSequence[] {list.getString(R.string.del), list.getString(R.string.share_app)}, dialog.getItems());
		// Row 1 maps to the menu's second item, so tapping it must start the same chooser as id 3.
		dialog.clickOnItem(1);
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(list).getNextStartedActivity().getAction());
	}
}
