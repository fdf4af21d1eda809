/*
 * Searches a web image-search page by keyword, scrapes thumbnail and full-size image addresses
 * from the returned HTML, and shows them in a grid. onCreate checks for a network, wires the views
 * and starts a WebThread with a default keyword. The search button and the five tab buttons go
 * through findWallpaper, which clears the shared list, resets the counters, interrupts the running
 * thread and starts a new one. Each WebThread fetches up to ten pages, parses each and posts it to
 * the UI thread, which appends it only if that thread is still current. Scrolling to the bottom
 * while unlocked starts another batch, and tapping a cell opens the detail screen.
 */
package kr.co.WelsaFen.IamWallPaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;

import kr.co.welsafen.tiker.ticker.Auticker;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class WallPaperList extends Activity implements View.OnClickListener{
	/**
	 * Last fetched page, written by WebThread; when fetchPage throws, the previous page's text
	 * stays here and is parsed again.
	 */
	private String html = "";
	private String keyword = "";
	private RelativeLayout mAdlayout;
	private AdControll mAdControl;
	private CustomAdapter mAdapter;
	private EditText edit;
	private Button btn;
	/**
	 * Result offset sent as idx; WebThread adds 10 before each request, so after a reset to 0 a
	 * batch asks for 10, 20, up to 100.
	 */
	private int index = 0;
	private MenuControl mMc;	
	private Auticker ticker;
	private ArrayList<String> mThumbsUrl = new ArrayList<String>();
	private ArrayList<String> mFullUrl = new ArrayList<String>();
	private LinearLayout mAdmobView;
	private GridView mGrid;
	/**
	 * Static and handed to the adapter, so a grid position is also an index into this list;
	 * cleared on each new search and in onDestroy.
	 */
	public static ArrayList<IamFunnyInfo> WALLPAPER_FUNNYINFO_ARRAYLIST = new ArrayList<IamFunnyInfo>();	
	private WebThread mThread;
	private AusPref mPref;
	/**
	 * True blocks scroll-triggered loading; set while a page loads and kept true after a page
	 * splits into fewer than five pieces.
	 */
	private boolean mLockListView;
	private ProgressBar mPbar;	
	private RelativeLayout mAdLayout;
	/**
	 * Cleared in onDestroy; WebThread checks it before each page, inside fetchPage and before
	 * posting results.
	 */
	private boolean mIsActivityAlive = true;
	private boolean mFirst = true; 
	/**
	 * Pages appended by the current batch; the progress bar is hidden when the tenth page arrives.
	 */
	private int mPageCount = 0;
	private static int mCountAD = 0;
	String mPlayPackage;

	private void sendPackageData(String packagename) {
		try {
			HttpClient client = new DefaultHttpClient();
			String getURL = "http://event.example/MergeMaster/RegAppNo2.asp?appId=" + packagename + "&bannerId=" + mPlayPackage;
			HttpGet get = new HttpGet(getURL);
			HttpResponse responseGet = client.execute(get);
			HttpEntity resEntityGet = responseGet.getEntity();
			if (resEntityGet != null) {
				Log.i("RESPONSE", EntityUtils.toString(resEntityGet));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallpaperlist);
		
		mAdLayout = findViewById(R.id.ad_layout);
		
		ConnectivityManager manager = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE );
		NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// getNetworkInfo returns null for a type the device lacks, so mobile is checked before
		// use.
		boolean isMobile= mobile != null && mobile.isConnectedOrConnecting();
		boolean isWifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
		
		// With no network the activity finishes at once and none of the views or the thread are
		// set up.
		if( !isMobile && !isWifi)
		{
			Util.customToastShow(this, getResources().getString(R.string.no_network) , Toast.LENGTH_LONG , 1);
			finish();
		}else{

			ticker = new Auticker(getApplicationContext(), findViewById(R.id.au_ticker_layout) , findViewById(R.id.event_lighting) , 4 * 1000 , 2, Constants.MARKET);
			mAdControl = new AdControll(this, 2);
			
			mThread = new WebThread();

			mGrid = findViewById(R.id.gridview);
			// Starts locked so the scroll listener cannot start a second batch before the first
			// page arrives.
			mLockListView = true;

			edit = findViewById(R.id.edit);
			btn = findViewById(R.id.btn);
			
			mPbar = findViewById(R.id.progress_circle);
			
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					index = 0;  //스래드에서 글을 불러오기위해 인덱스를 0으로 초기화
					keyword  = edit.getText().toString();
					if(keyword.length() > 0)
						findWallpaper();
					else
						Util.customToastShow(WallPaperList.this, getResources().getString(R.string.plz_searchword), Toast.LENGTH_SHORT, 0);
				
				}
			});
			
			//상단 버튼
			findViewById(R.id.tab_text_1).setOnClickListener(this);
			findViewById(R.id.tab_text_2).setOnClickListener(this);
			findViewById(R.id.tab_text_3).setOnClickListener(this);
			findViewById(R.id.tab_text_4).setOnClickListener(this);
			findViewById(R.id.tab_text_5).setOnClickListener(this);

			mAdapter = new CustomAdapter(this, R.layout.wallpaper_gird_row, WALLPAPER_FUNNYINFO_ARRAYLIST,true);
			mGrid.setAdapter(mAdapter);
			 
			mGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// With 40 items and 12 visible, count is 28, so loading fires once the first
					// visible cell is 28 or later.
					int count = totalItemCount - visibleItemCount;
					// 스크롤을 맨 밑으로 내렸고, mLockListView 가 false 인 경우 실행
					if(firstVisibleItem >= count && totalItemCount != 0 && mLockListView == false)
					{
						mPbar.setVisibility(View.VISIBLE);
						// After interrupt the old thread stops at its next loop check, and its
						// pending results are dropped because mThread no longer refers to it.
						mThread.interrupt();
						mThread = new WebThread();
						mThread.start();
					}
				}
			});

			mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent i = new Intent(WallPaperList.this, WelsaFenFunny_WallPaperDetail.class);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// Works because the adapter wraps this same list, so positions match.
						i.putExtra("imgurl", WallPaperList.WALLPAPER_FUNNYINFO_ARRAYLIST.get(position).getF_img());
						i.putExtra("position", position);
						startActivity(i);
						overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
				}
			});
			index = 0;
			keyword = "배경화면";
			// The static list can still hold results left by an earlier instance, so it is emptied
			// before the first load.
			if(WALLPAPER_FUNNYINFO_ARRAYLIST.size() > 0){
				WALLPAPER_FUNNYINFO_ARRAYLIST.clear();
				mAdapter.notifyDataSetChanged();
			}
			mPbar.setVisibility(View.VISIBLE);
			mThread.start();
		}
	}
	
	/**
	 * Same as the grid's item listener but without FLAG_ACTIVITY_CLEAR_TOP.
	 */
	protected void itemclick(int position) {
		Intent i = new Intent(this, WelsaFenFunny_WallPaperDetail.class);
		i.putExtra("imgurl", WALLPAPER_FUNNYINFO_ARRAYLIST.get(position).getF_img());
		i.putExtra("position", position);
		startActivity(i);
		overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
	}	
	
	/**
	 * Adds the closing animation to every finish, including the no-network exit in onCreate.
	 */
	public void finish() {
		super.finish();
        overridePendingTransition(R.anim.zoom_enter_destroy, R.anim.zoom_exit_destroy);
	}
	@Override
	protected void onDestroy() {
		// Cleared first so a running WebThread stops fetching and discards its results.
		mIsActivityAlive = false;
		WALLPAPER_FUNNYINFO_ARRAYLIST.clear();
		if(mAdControl!=null){
			mAdControl.destory();
		}
		System.gc();
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_text_1:
			keyword = getResources().getString(R.string.puppy);
			findWallpaper();
			break;
		case R.id.tab_text_2:
			keyword = getResources().getString(R.string.supercar);
			findWallpaper();
			break;
		case R.id.tab_text_3:
			keyword = getResources().getString(R.string.star);
			findWallpaper();
			break;
		case R.id.tab_text_4:
			keyword = getResources().getString(R.string.greatpic);
			findWallpaper();
			break;
		case R.id.tab_text_5:
			keyword = getResources().getString(R.string.racinggirl);
			findWallpaper();
			break;
		}
	}
    private void findWallpaper(){
		// A ten-page batch still running is interrupted below, so the page count starts again.
		mPageCount = 0;
		index = 0;
		if(WALLPAPER_FUNNYINFO_ARRAYLIST.size() > 0){
			WALLPAPER_FUNNYINFO_ARRAYLIST.clear();
			mAdapter.notifyDataSetChanged();
		}
		InputMethodManager mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(edit.getWindowToken(), 0);	
		mPbar.setVisibility(View.VISIBLE);
		// Stops the old batch so its pages cannot mix with the new keyword's results.
		mThread.interrupt();
		mThread = new WebThread();
		mThread.start();
    }
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		 // Item ids 0 and 3 are the cases handled in onOptionsItemSelected.
		 menu.add(Menu.NONE,0,Menu.NONE,getResources().getString(R.string.del)).setIcon(R.drawable.del);
		    menu.add(Menu.NONE,3,Menu.NONE,getResources().getString(R.string.share_app)).setIcon(R.drawable.share);	
		    mMc= new MenuControl(this, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Deletes depth-first, children before the directory itself, because File.delete does not
	 * remove a non-empty directory.
	 */
	public void DeleteDir(String path){
		 File file = new File(path);
		 File[] childFileList = file.listFiles();
		 if(file.exists()){
			 for(File childFile : childFileList)
			 {
			     if(childFile.isDirectory()){
			    	 DeleteDir(childFile.getAbsolutePath());    //하위 디렉토리
			     }
			     else{
			         childFile.delete();     //하위 파일
			     }
			 }
			 file.delete();     //root 삭제
		 }
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		String str="" ;
		switch(item.getItemId()){
		case 0:
			DeleteDir(Environment.getExternalStorageDirectory()+"/welsafen/");
			break;
		       case 3:
		    	   // Constants.MARKET picks which store's share text is sent.
		    	   if(Constants.MARKET == 0){
		    		   str = getResources().getString(R.string.funny_name);
		    	   }else{
		    		   str = getResources().getString(R.string.funny_name_tstore);
		    	   }
		    		Intent msg = new Intent(Intent.ACTION_SEND);
		    		msg.addCategory(Intent.CATEGORY_DEFAULT);
		    		msg.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_share)+"\n");
		    		msg.putExtra(Intent.EXTRA_TEXT, str);
		    		msg.putExtra(Intent.EXTRA_TITLE, "");
		    		msg.setType("text/plain");
		    		startActivity(Intent.createChooser(msg, getString(R.string.share)));
		    	   break;
		}
		return super.onOptionsItemSelected(item);
	}
    
    @Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// The posted Runnable runs after this call returns, so closeMenu acts on a menu that has
		// already opened; mMc is set in onCreateOptionsMenu, which runs first.
		new Handler().post(new Runnable() { 
		public void run() {
				mMc.closeMenu();
		}});
		return super.onMenuOpened(featureId, menu);
	}    
    
	/**
	 * Loads one batch of pages for the current keyword; a new instance is made for every batch
	 * because a Thread can start only once.
	 */
	class WebThread extends Thread{
		public void run() {
				// Ten pages per batch; interrupt or a destroyed activity ends it early.
				for(int i = 0; i < 10 && !isInterrupted(); i++){
					if(mIsActivityAlive){
						// Incremented before the fetch, so the page at offset 0 is never
						// requested.
						index= index + 10;
		                	try {
		    	            	getWallPaperFromWeb(keyword, index); //웹에서 받아오는 부분
		    	            } catch (Exception e) {
		    	            	
		    	            }
	                }
				}
				// Thread.run has no target Runnable here, so this call does nothing.
				super.run();
		}
	    
	    private void getWallPaperFromWeb(String keyword, int index)
	    {
	    	// Locks scroll loading until this page is parsed.
	    	mLockListView = true;
	        try {
	        	html = fetchPage("http://www.searchmobileonline.com/simages?q=" + URLEncoder.encode(keyword, "UTF-8") + "&idx="+index+"&act=2&ac=search");
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        
	       // Thumbnails lie between the gallery-row div and GalleryFull, full-size links between
	       // GalleryFull and sponsored_links_bottom; a missing marker gives indexOf -1, substring
	       // throws, run swallows it and the lock stays set.
	       String thumbHtml = html.substring(html.indexOf("<div class=\"gallery-row\" id=\"gallery-row\">"),html.indexOf("<div id=\"GalleryFull\">"));
	       String fullHtml = html.substring(html.indexOf("<div id=\"GalleryFull\">"),html.indexOf("<div id=\"sponsored_links_bottom\">"));
	        
	        // Splitting on href= puts the text before the first link in piece 0, which has no
	        // "><img" and is skipped; thumbs[i] and fulls[i] are paired by index.
	        String[] thumbs = thumbHtml.split("href=");//썹네일 이미지 array
	        String[] fulls = fullHtml.split("href=");//풀사이즈 이미지 array

	        final ArrayList<IamFunnyInfo> page = new ArrayList<IamFunnyInfo>();
	        for (int i = 0; i < thumbs.length; i++) 
	        {
	        	IamFunnyInfo funny = new IamFunnyInfo();
	        	// Quotes are removed so the markers below match unquoted attribute text.
	        	thumbs[i] = thumbs[i].replaceAll("\"", "");
	        	if(thumbs[i].contains("><img")){
	        		// For href="a.jpg" fullimage="b.jpg"><img src=..., quote removal gives a.jpg
	        		// fullimage=b.jpg><img src=..., this cut keeps a.jpg fullimage=b.jpg, and the
	        		// thumbnail becomes a.jpg.
	        		thumbs[i] = thumbs[i].substring(0,thumbs[i].indexOf("><img src"));
				    mThumbsUrl.add(thumbs[i].substring(0,thumbs[i].indexOf(" fullimage=")));
				    funny.setP_img(thumbs[i].substring(0,thumbs[i].indexOf(" fullimage=")));//썸네일 리스트
				    //썸네일 리스트 완료 here
				    if(fulls[i].contains("/>")){
				    	// Keeps the link text before the tag's closing "/>".
				    	fulls[i] = fulls[i].substring(0,fulls[i].indexOf("/>"));//수집필터 
						mFullUrl.add(fulls[i]);//풀사이즈 리스트
						// When fulls[i] has no "/>", F_img stays unset for this item.
						funny.setF_img(fulls[i].replaceAll("\"", ""));
				    }	
				    if(mIsActivityAlive){
				    	page.add(funny); //info Arraylist here
				    }
	        	}
			 }//for
	        // The adapter's list is changed only on the main thread, so the parsed page is handed
	        // over there.
	        runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Dropped once a new batch replaces this one, or the activity is destroyed.
					if(mThread != WebThread.this || !mIsActivityAlive){
						return;
					}
					WALLPAPER_FUNNYINFO_ARRAYLIST.addAll(page);
					if(mAdapter != null){
						mAdapter.notifyDataSetChanged(); //리스트에 어댑터 적용
					}

					// Counts from 0, so the bar hides on the tenth page appended.
					if(mPageCount == 9){
						mPbar.setVisibility(View.GONE);
						mPageCount = 0;
					}else{
						mPageCount++;
					}
				}
			});
	        
	        // A page yielding fewer than five pieces is taken as the end of results, so scrolling
	        // stops requesting more.
	        mLockListView = false;
	        if(thumbs.length < 5){
	        	mLockListView = true;
	        }
	      }
	    
		/**
		 * Uses a new client per request and reads the whole body as a string; once the activity is
		 * destroyed it returns a stub holding all four markers and no links, so parsing yields no
		 * items without throwing.
		 */
		private String fetchPage(String uri) throws Exception {
	        HttpClient httpclient = new DefaultHttpClient();
	        
	        HttpGet httpGet = new HttpGet();
	        httpGet.setURI(new URI(uri));
	        	        
	        HttpResponse response = httpclient.execute(httpGet);
	        HttpEntity resEntity = response.getEntity();
	        String body = EntityUtils.toString(resEntity);       
	        if(!mIsActivityAlive){
	        	body = "<div id=\"Gallery\" class=\"Gallery\"><div class=\"gallery-row\" id=\"gallery-row\"></div></div><div id=\"GalleryFull\"></div><div id=\"sponsored_links_bottom\"></div>";
	        }
	        return body;
	    }
	}//직접구현한 스레드 
}
