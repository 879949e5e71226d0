/*
 * Shows the two bitmaps handed over through MainActivity's static fields in a square
 * ShareMainView. A seek bar moves the split between them. On demand it renders one combined bitmap
 * and either saves it as a JPEG or sends it to another app. onCreate reads the layout type and a
 * rectangle from the intent extras, initView sizes the view and takes over the bitmaps, and
 * loadAdView adds a banner. The rendered bitmap is cached in shareBitmap and rebuilt only when
 * isSeek marks a change; the share and save handlers share this cache and the process dialog, and
 * onDestroy recycles every bitmap, MainActivity's statics included.
 */
package com.miribex.instasplitlens.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.miribex.instasplitlens.R;
import com.miribex.instasplitlens.activity.part.FragmentProcessDialog;
import com.miribex.instasplitlens.view.ShareMainView;
import com.miribex.lib.share.AsyncRollSaveTempFile;
import com.miribex.lib.share.ShareOtherApp;
import com.miribex.lib.sysutillib.ScreenInfoUtil;
import com.miribex.lib.sysutillib.SysInfoUtil;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Date;

public class ShareActivity extends FragmentActivity{

	ShareMainView img_share;
	ImageView bt_back;
	ImageView bt_save;
	ImageView bt_share1;
	ImageView bt_share2;
	ImageView bt_share3;
	ImageView bt_share_more;

	AdView adView;
	FragmentProcessDialog dlg;

	SeekBar seekBar;

	/**
	 * Holds "leftright" for a horizontal split (face mode 1); any other value gives the vertical
	 * mode 2.
	 */
	String layoutType;
	/**
	 * Filled from the four "imgRight_*" extras; its width or height is subtracted from the right
	 * bitmap's size to get the split location.
	 */
	Rect imgRect = new Rect();
	
	/**
	 * True means shareBitmap is out of date. It starts true so the first share or save renders, is
	 * set on every progress change, and is cleared after each render.
	 */
	boolean isSeek = true;

	/**
	 * Side length in pixels of the square preview chosen in initView.
	 */
	int containerWidth = 0;
	boolean isCropedImage = false;
	
	/**
	 * Tag of the last tapped share button; BtShareOnClickListener dispatches on it.
	 */
	String mshareApp = "";
	
	/**
	 * Taken over from MainActivity's static fields in initView and recycled in onDestroy.
	 */
	Bitmap 	leftBitmap;
	Bitmap 	rightBitmap;
	/**
	 * Cached full-size render reused by share and save until isSeek is set or the bitmap is
	 * recycled.
	 */
	Bitmap 	shareBitmap;
	
	String filename;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,     
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_share);
		Intent it = getIntent();
		if(it != null)
		{
			Bundle bundle = it.getExtras();
			layoutType = bundle.getString("type");
			imgRect.left = bundle.getInt("imgRight_left");
			imgRect.top = bundle.getInt("imgRight_top");
			imgRect.right = bundle.getInt("imgRight_right");
			imgRect.bottom = bundle.getInt("imgRight_bottom");
		}
		
		initView();
		loadAdView();

	}

	@Override
	protected void onDestroy()
	{
		if (adView != null) {
			adView.destroy();
		}

		// leftBitmap and MainActivity.bitmapleft can be the same object, so the isRecycled checks
		// keep the second recycle from running on an already recycled bitmap.
		img_share.clearResource();
		if(leftBitmap != null && !leftBitmap.isRecycled())
		{
			leftBitmap.recycle();
		}
		leftBitmap = null;
		
		if(rightBitmap != null && !rightBitmap.isRecycled())
		{
			rightBitmap.recycle();
		}
		rightBitmap = null;
		
		if(shareBitmap != null && !shareBitmap.isRecycled())
		{
			shareBitmap.recycle();
		}
		shareBitmap = null;
		
		if(MainActivity.bitmapleft != null && !MainActivity.bitmapleft.isRecycled())
		{
			MainActivity.bitmapleft.recycle();
		}
		MainActivity.bitmapleft = null;
		
		if(MainActivity.bitmapright != null && !MainActivity.bitmapright.isRecycled())
		{
			MainActivity.bitmapright.recycle();
		}
		MainActivity.bitmapright = null;
		
		System.gc();  
		
		super.onDestroy();
	}

	private void initView()
	{
		Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES
				).toString();
		
		
		img_share = (ShareMainView) this.findViewById(R.id.img_share);

		
		// Back just finishes; cleanup happens in onDestroy.
		bt_back = (ImageView) this.findViewById(R.id.bt_back);
		bt_back.setOnClickListener(new BtBackOnClickListener());
		bt_save = (ImageView) this.findViewById(R.id.im_save);
		bt_save.setOnClickListener(new BtSaveOnClickListener());
		bt_share1 = (ImageView) this.findViewById(R.id.im_share1);
		// These tags are the keys the share listener compares against.
		bt_share1.setTag("INSTAGRAM");
		bt_share1.setOnClickListener(new BtShareOnClickListener());
		bt_share2 = (ImageView) this.findViewById(R.id.im_share2);
		bt_share2.setTag("FACEBOOK");
		bt_share2.setOnClickListener(new BtShareOnClickListener());
		bt_share3 = (ImageView) this.findViewById(R.id.im_share3);
		bt_share3.setTag("TWITTER");
		bt_share3.setOnClickListener(new BtShareOnClickListener());
		bt_share_more = (ImageView) this.findViewById(R.id.im_more);
		bt_share_more.setTag("MORE");
		bt_share_more.setOnClickListener(new BtShareOnClickListener());

		seekBar =  (SeekBar)findViewById(R.id.trans_bar);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Passes the raw progress value to the view and marks the cached render stale.
				img_share.setFacePercent(progress);
				isSeek = true;
			}
		});

		// The square side is the smaller of screen width and screen height minus 220dp. Example: a
		// 640dp-tall screen at density 2 gives (640 − 220) × 2 = 840px; with a 720px width, 840 >
		// 720, so the side is 720.
		int containerHeight = ScreenInfoUtil.dip2px(this, ScreenInfoUtil.screenHeightDp(this)
				- 220);
		int screenWidth = ScreenInfoUtil.screenWidth(this);

		if(containerHeight > screenWidth)
		{
			FrameLayout.LayoutParams ly = (FrameLayout.LayoutParams) img_share.getLayoutParams();
			ly.width = screenWidth;
			ly.height = screenWidth;
			containerWidth = screenWidth;
		}else
		{
			FrameLayout.LayoutParams ly = (FrameLayout.LayoutParams) img_share.getLayoutParams();
			ly.width = containerHeight;
			ly.height = containerHeight;
			containerWidth = containerHeight;
		}
		
		// If leftBitmap is still empty, it adopts the static bitmap; otherwise the static one is
		// recycled and cleared so no second owner remains.
		if(MainActivity.bitmapleft != null && leftBitmap == null)
		{
			leftBitmap = MainActivity.bitmapleft;
		}else{
			if(MainActivity.bitmapleft != null && !MainActivity.bitmapleft.isRecycled())
			{
				MainActivity.bitmapleft.recycle();
			}
			MainActivity.bitmapleft = null;
		}
		
		if(MainActivity.bitmapright != null && rightBitmap == null)
		{
			rightBitmap = MainActivity.bitmapright;
		}else{
			if(MainActivity.bitmapright != null && !MainActivity.bitmapright.isRecycled())
			{
				MainActivity.bitmapright.recycle();
			}
			MainActivity.bitmapright = null;
		}
		
		System.gc();  

		// The split location is the right bitmap's size minus the rectangle's size along the split
		// axis. Example: a width of 960 with an imgRect width of 480 gives location 480 in mode 1.
		if(rightBitmap != null)
		{
			if(layoutType.equals("leftright"))
			{
				img_share.setLocation(rightBitmap.getWidth() - imgRect.width());
				img_share.setFaceMode(1);
			}else
			{
				img_share.setLocation(rightBitmap.getHeight() - imgRect.height());
				img_share.setFaceMode(2);
			}
		}
		
		// Either bitmap may be null here if MainActivity left none.
		img_share.setLeftImageBitmap(leftBitmap);
		img_share.setRightImageBitmap(rightBitmap);

	}

	//////////////ad/////////////////////

	protected void loadAdView() {

		// The banner is only created when SysInfoUtil reports WebView can open; otherwise adView
		// stays null, which onDestroy checks.
		if (!SysInfoUtil.isWebViewMayNotOpen(this)) {

			adView = new AdView(this);
			adView.setAdUnitId(SysConfig.admob_id);
			adView.setAdSize(AdSize.BANNER);

			LinearLayout layout = (LinearLayout) findViewById(R.id.ad_banner);
			layout.addView(adView);


			AdRequest request = new AdRequest.Builder().build();
			adView.loadAd(request);
		}

	}



	protected class BtBackOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View view){
			finish();
		}
	}

	/**
	 * Renders or reuses shareBitmap, then hands it to the app named by the button's tag. Each
	 * named app is checked for installation first, and a toast is shown if it is missing.
	 */
	protected class BtShareOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {

			System.gc();

			if(v.getTag() != null)
				mshareApp = v.getTag().toString();

			// The dialog is shown and dismissed within this one onClick, around the synchronous
			// render and share call.
			showProcessDialog();

			// The render size comes from SysConfig: 720, 800 or 960 depending on the device memory
			// flags.
			int squaresize = SysConfig.getImageQuality("high");
			if(shareBitmap == null || shareBitmap.isRecycled() || isSeek)
			{
				shareBitmap = img_share.getResultBitmap(squaresize);
				isSeek = false;
			}

			// If rendering returns null, nothing is shared and only the dialog is dismissed.
			if(shareBitmap != null)
			{
				ShareOtherApp.SetShareText("#InstaSplit");
				System.gc();
				if(mshareApp == "FACEBOOK")
				{
					boolean isInstall = ShareOtherApp.isFacebookInstall(ShareActivity.this);
					if(isInstall == true)
					{
						ShareOtherApp.shareFacebook(ShareActivity.this, shareBitmap, 0);
					}else
					{
						Toast.makeText(ShareActivity.this, "Need Install Facebook!", Toast.LENGTH_LONG).show();
					}
				}else if(mshareApp == "INSTAGRAM")
				{
					boolean isInstall = ShareOtherApp.isInstagramInstall(ShareActivity.this);
					if(isInstall == true)
					{
						ShareOtherApp.toInstagram(ShareActivity.this, shareBitmap, 0);
					}else
					{
						Toast.makeText(ShareActivity.this, "Need Install Instagram!", Toast.LENGTH_LONG).show();
					}
				}
				else if(mshareApp == "TWITTER")
				{
					boolean isInstall = ShareOtherApp.isTwitterInstall(ShareActivity.this);
					if(isInstall == true)
					{
						ShareOtherApp.shareTwitter(ShareActivity.this, shareBitmap, 0);
					}else
					{
						Toast.makeText(ShareActivity.this, "Need Install Twitter!", Toast.LENGTH_LONG).show();
					}
				}
				else if(mshareApp == "LINE")
				{
					boolean isInstall = ShareOtherApp.isLineInstall(ShareActivity.this);
					if(isInstall == true)
					{
						ShareOtherApp.shareLine(ShareActivity.this, shareBitmap, 0);
					}else
					{
						Toast.makeText(ShareActivity.this, "Need Install Line!", Toast.LENGTH_LONG).show();
					}
				}
				else if(mshareApp == "WEIBO")
				{
					boolean isInstall = ShareOtherApp.isSinaInstall(ShareActivity.this);
					if(isInstall == true)
					{
						ShareOtherApp.shareSina(ShareActivity.this, shareBitmap, 0);
					}else
					{
						Toast.makeText(ShareActivity.this, "Need Install Weibo!", Toast.LENGTH_LONG).show();
					}
				}
				else if(mshareApp == "TUMBLR")
				{
					boolean isInstall = ShareOtherApp.isTumblrInstall(ShareActivity.this);
					if(isInstall == true)
					{
						ShareOtherApp.shareTumblr(ShareActivity.this, shareBitmap, 0);
					}else
					{
						Toast.makeText(ShareActivity.this, "Need Install Tumblr!", Toast.LENGTH_LONG).show();
					}
				}
				else if(mshareApp == "WHATSAPP")
				{
					boolean isInstall = ShareOtherApp.isWhatsAppInstall(ShareActivity.this);
					if(isInstall == true)
					{
						ShareOtherApp.shareWhatsApp(ShareActivity.this, shareBitmap, 0);
					}else
					{
						Toast.makeText(ShareActivity.this, "Need Install WhatsApp!", Toast.LENGTH_LONG).show();
					}
				}
				else if(mshareApp == "QQ")
				{
					boolean isInstall = ShareOtherApp.isQQInstall(ShareActivity.this);
					if(isInstall == true)
					{
						ShareOtherApp.shareQQ(ShareActivity.this, shareBitmap, 0);
					}else
					{
						Toast.makeText(ShareActivity.this, "Need Install QQ!", Toast.LENGTH_LONG).show();
					}
				}else if(mshareApp == "QZONE")
				{
					boolean isInstall = ShareOtherApp.isQQZoneInstall(ShareActivity.this);
					if(isInstall == true)
					{
						ShareOtherApp.shareQQZone(ShareActivity.this, shareBitmap, 0);
					}else
					{
						Toast.makeText(ShareActivity.this, "Need Install Qzone!", Toast.LENGTH_LONG).show();
					}
				}
				else if(mshareApp == "MORE")
				{
					// "MORE" skips any install check and passes the bitmap with a title and
					// hashtag to the generic share helper.
					ShareOtherApp.toOtherApp(ShareActivity.this,
							null, "InstaSplit", "#InstaSplit",shareBitmap);
				}
			}
			dismissProcessDialog();

		}

	}

	/**
	 * Renders or reuses shareBitmap and writes it as JPEG into the SysConfig.saved_folder
	 * directory on a background task.
	 */
	protected class BtSaveOnClickListener implements View.OnClickListener{
		@Override
		public void onClick( View v){
			System.gc();

			// The file name uses the millisecond timestamp, for example a time of 123456 gives
			// "img123456.jpeg".
			Date dt = new Date();
			long ldt = dt.getTime();
			Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
			String outfilename = "img" + String.valueOf(ldt) + ".jpeg";

			showProcessDialog();

			int squaresize = SysConfig.getImageQuality("high");
			if(shareBitmap == null || shareBitmap.isRecycled() || isSeek)
			{
				shareBitmap = img_share.getResultBitmap(squaresize);
				isSeek = false;
			}

			System.gc();

			if(shareBitmap != null)
			{          

				// The dialog stays open until one of the callbacks below runs, because the save
				// finishes asynchronously.
				AsyncRollSaveTempFile.executeAsyncTask(
						ShareActivity.this,
						SysConfig.saved_folder,
						shareBitmap,
						outfilename,
						new AsyncRollSaveTempFile.OnRollSaveSaveTempFileEventListener() {

							@Override
							public void onSaveFinish() {

								dismissProcessDialog();
								// Recycling and nulling the cache after a save forces the next
								// share or save to render again.
								if(shareBitmap != null && !shareBitmap.isRecycled())
								{
									shareBitmap.recycle();
									shareBitmap = null;
								}
								Toast.makeText(ShareActivity.this, "Photo saved successfully",Toast.LENGTH_LONG).show();
							}

							@Override
							public void onSaveFail() {
								dismissProcessDialog();
								if(shareBitmap != null && !shareBitmap.isRecycled())
								{
									shareBitmap.recycle();
									shareBitmap = null;
								}
								// Failed saves are counted as a Flurry event before the user is
								// told.
								FlurryAgent.logEvent("splitlensSavePhotoFail");
								Toast.makeText(ShareActivity.this, "Sorry,Photo Saved Fail",Toast.LENGTH_LONG).show();
							}
						}
						,format);


			}else
			{
				// The render returned null, so the user is told the save failed without starting a
				// task.
				dismissProcessDialog();
				Toast.makeText(ShareActivity.this, "Sorry,Photo Saved Fail",Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Creates the dialog once with the "processing" text and reuses it. If show throws, the
	 * exception message is logged to Flurry instead of crashing.
	 */
	private void showProcessDialog()
	{
		if (dlg == null) {
			dlg = new FragmentProcessDialog();
			Bundle bunlde = new Bundle();
			String strText = this.getResources().getString(R.string.processing);
			bunlde.putString("text", strText);
			dlg.setArguments(bunlde);
		}
		try {
			dlg.show(getSupportFragmentManager(), "process");
		} catch (Exception ex) {
			FlurryAgent.logEvent(ex.getMessage());
		}

	}

	private void dismissProcessDialog()
	{
		if (dlg != null) {
			// dismissAllowingStateLoss lets the async save callbacks dismiss the dialog even after
			// the activity state has been saved.
			dlg.dismissAllowingStateLoss();
		}
	}
}
