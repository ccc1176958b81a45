/*
 * Shows a full-screen gallery that pages endlessly through the image URLs passed in the launching
 * Intent, loading each page into a zoomable PhotoView through the Universal Image Loader. The
 * adapter reports Integer.MAX_VALUE pages and maps every pager position onto the list by position
 * modulo list size, so the same image recurs in both directions. Each loaded bitmap is kept in
 * tempList under its list index, and the save button looks up the bitmap for the selected index
 * there, writes it as a JPEG and registers it with the media store. An optional row of dots
 * follows the selected index.
 */
package com.torrelia.core.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.torrelia.core.view.CustomViewPager;
import com.torrelia.indergarten.core.R;
import com.torrelia.photoview.PhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

public class BaseImageGalleryActivity extends Activity {

	/**
	 * Intent extra keys: INDEX picks the starting image (-1 when absent), IMAGELIST must hold a
	 * List<String> of URLs, IS_SHOW_TIP turns on the dot indicators.
	 */
	public static final String INDEX = "INDEX";
	public static final String IMAGELIST = "IMAGELIST";
	public static final String IS_SHOW_TIP = "IS_SHOW_TIP";

	private Base base;
	private ImageLoader imageLoader;

	/**
	 * Folder the save button writes into; saveImageToGallery creates it if it does not exist.
	 */
	private String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/com.torrelia/picture/yxt/";
	private String path2 = Environment.getExternalStoragePublicDirectory(
			Environment.DIRECTORY_DCIM).getPath()+"/Camera/";


	private CustomViewPager pager;
	private LinearLayout pointGroup;
	private ProgressBar bar;
	private ImageView save;

	private ArrayList<String> list = new ArrayList<String>();
	private ArrayList<PointView> pointList = new ArrayList<PointView>();
	/**
	 * Loaded bitmaps tagged with their list index, at most one per index, so saving needs no
	 * reload.
	 */
	private ArrayList<ImageEntity> tempList = new ArrayList<ImageEntity>();
	/**
	 * One slot per list index, holding the PhotoView most recently created for that index.
	 */
	private ArrayList<PhotoView> imageList = new ArrayList<PhotoView>();

	private DisplayImageOptions options = null;

	private BaseImageGalleryAdapter mAdapter;
	/**
	 * Cleared when any load starts and set when any load completes, so it reflects the latest load
	 * event across all pages.
	 */
	private boolean isComplete = false;

	/**
	 * List index of the selected page, kept in 0..list.size()-1 by the modulo in onPageSelected.
	 */
	private int index;
	private boolean isShowPoint = false;
	private int currentIndex = -1;

	public class ImageEntity {
		public Bitmap bitmap;
		public int position;
	}

	public class PointView {

		public ImageView pointView;
		public int position;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra must be present, because an ArrayList built from null throws.
		list = new ArrayList<String>((java.util.List<String>) getIntent().getSerializableExtra(IMAGELIST));
		currentIndex = getIntent().getIntExtra(INDEX, -1);
		index = currentIndex;
		isShowPoint = getIntent().getBooleanExtra(IS_SHOW_TIP, false);
		base = new Base(this);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_page);
		imageLoader = ImageLoader.getInstance();
		// Placeholders for empty or failed URIs, disk caching, exact scaling, 2-byte RGB_565
		// pixels, EXIF rotation and a 300 ms fade-in.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_error).resetViewBeforeLoading(true)
		.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(300)).build();
		initView();
		// Fills list.size()+1 null slots so set() in instantiateItem has a slot for every index; 3
		// URLs give 4 slots.
		for (int i = 0; i < list.size() + 1; i++) {
			imageList.add(null);
		}
	}

	@Override
	protected void onDestroy() {
		// With tempList null the save button shows the loading toast, and a late onLoadingComplete
		// recreates the list.
		list = null;
		pointList = null;
		tempList = null;
		imageList = null;
		super.onDestroy();
	}

	private void initView() {

		pager = (CustomViewPager) findViewById(R.id.viewPager);
		pointGroup = (LinearLayout) findViewById(R.id.viewGroup);
		bar = (ProgressBar) findViewById(R.id.image);
		save = (ImageView) findViewById(R.id.save_bitmap);
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saving needs a loaded list, mounted external storage, an in-range index and a
				// completed load; each failed check only shows a toast.
				if (tempList != null) {
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						
						// A random UUID names the file, so every click writes a new file.
						String picName = UUID.randomUUID().toString();
						if (index >= 0 && index < list.size()) {
							if (isComplete) {
								// onLoadingComplete stores one entry per index, so a click writes
								// at most one file.
								for (int i = 0; i < tempList.size(); i++) {
									ImageEntity entity = tempList.get(i);
									if (entity.position == index) {
										if (picName != null) {
											saveImageToGallery(
													BaseImageGalleryActivity.this,
													entity.bitmap, path,
													picName);
											base.toast("图片已保存到(手机相册/yxt)");
											}
									}
								}
							} else {
								base.toast("正在加载图片...");
							}
						}
					} else {
						base.toast("手机无sd卡，保存失败！");
					}

				} else {
					base.toast("正在加载图片...");
				}
			}
		});
		// Dots must exist before paging starts, since onPageSelected reads pointList by index.
		addPointToGroup();
		mAdapter = new BaseImageGalleryAdapter();
		pager.setAdapter(mAdapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// With 3 images, position 301 gives index 1.
				index = position % list.size();
				setImageBackground(index);		
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// list.size()*100 maps to index 0 and leaves 100 full cycles for swiping back; 3 images
		// start at position 300.
		pager.setCurrentItem(list.size() * 100);
		// When a starting index was given, the pager scrolls smoothly to that position.
		if (currentIndex != -1) {
			pager.setCurrentItem(currentIndex, true);
		}
	}

	public class BaseImageGalleryAdapter extends PagerAdapter {

		// Effectively endless paging; positions are mapped onto the list by modulo
		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The page key returned by instantiateItem is the view itself.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Several pager positions share one slot, so the view passed in for this page is
			// removed rather than whichever view was last stored for that image.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A new PhotoView is built for every page; views are not reused.
			PhotoView img = new PhotoView(BaseImageGalleryActivity.this);
			img.setScaleType(ImageView.ScaleType.FIT_CENTER);
			showImage(img, position % list.size());
			imageList.set(position % list.size(), img);
			container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return img;
		}
	}

	private void showImage(final ImageView img, final int index) {
		// This index parameter hides the field and is the page's list index, captured by the
		// listener below.
		String url = list.get(index);
		imageLoader.displayImage(url, img, options,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						// One progress bar is shared by all pages, so any page's load shows or
						// hides it.
						bar.setVisibility(View.VISIBLE);
						isComplete = false;
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						bar.setVisibility(View.INVISIBLE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						bar.setVisibility(View.INVISIBLE);
						ImageEntity entity = new ImageEntity();
						entity.bitmap = loadedImage;
						entity.position = index;
						// Only the first bitmap per index is kept; reloading the same index after
						// swiping back adds nothing.
						boolean isHave = false;
						if (tempList == null) {
							tempList = new ArrayList<BaseImageGalleryActivity.ImageEntity>();
						}
						for (int i = 0; i < tempList.size(); i++) {
							ImageEntity e = tempList.get(i);
							if (e.position == index) {
								isHave = true;
								break;
							}
						}
						if (!isHave) {
							tempList.add(entity);
						}
						isComplete = true;
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						bar.setVisibility(View.INVISIBLE);
					}
				});
	}

	private void addPointToGroup() {

		// Dots appear only when IS_SHOW_TIP is true and there are fewer than 20 images.
		if (isShowPoint && list.size() < 20) {
			pointGroup.setVisibility(View.VISIBLE);
		} else {
			pointGroup.setVisibility(View.GONE);
		}		
		// With a single image, swiping is turned off and the dots are hidden.
		if (list.size() == 1) {
			pager.setScrollable(false);
			pointGroup.setVisibility(View.GONE);
		}
		for (int i = 0; i < list.size(); i++) {
			PointView pointView = new PointView();
			ImageView imageView = new ImageView(BaseImageGalleryActivity.this);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(10, 10);
			imageView.setLayoutParams(params);
			// The page drawable marks the selected dot and page_now the others; dot 0 starts
			// selected, matching the initial position.
			if (i == 0) {
				imageView.setBackgroundResource(R.drawable.page);
			} else {
				imageView.setBackgroundResource(R.drawable.page_now);
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			lp.leftMargin = 5;
			lp.rightMargin = 5;
			pointView.position = i;
			pointView.pointView = imageView;
			pointList.add(pointView);
			pointGroup.addView(imageView, lp);
		}
	}

	/**
	 * Marks dot selectItems with page and every other dot with page_now; selectItems must be below
	 * pointList's size.
	 */
	private void setImageBackground(int selectItems) {
		for (int i = 0; i < list.size(); i++) {
			if (i == selectItems) {
				pointList.get(i).pointView.setBackgroundResource(R.drawable.page);
			} else {
				pointList.get(i).pointView.setBackgroundResource(R.drawable.page_now);
			}
		}
	}

	/**
	 * Broadcasts a media-scanner request for the given path.
	 */
	public void scanDirAsync(Context ctx, String dir) {
		Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		scanIntent.setData(Uri.fromFile(new File(dir)));
		ctx.sendBroadcast(scanIntent);
	}


	/**
	 * Compresses bmp to JPEG at quality 100 as appDir/fileName.JPEG, creating appDir if needed,
	 * then inserts the file into MediaStore and broadcasts a scan. I/O errors are printed and not
	 * rethrown, so the MediaStore and scan steps still run after a failed write.
	 */
	public static void saveImageToGallery(Context context, Bitmap bmp,
			String appDir, String fileName) {
		File files = new File(appDir);
		if (!files.exists()) {
			files.mkdirs();
		}
		File file = new File(appDir, fileName + ".JPEG");
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			MediaStore.Images.Media.insertImage(context.getContentResolver(),
					file.getAbsolutePath(), fileName, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		context.sendBroadcast(new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

	}

}
