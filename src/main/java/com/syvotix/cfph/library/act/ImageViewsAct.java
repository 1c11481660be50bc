/*
 * Full-screen pager over image paths passed in the intent. With more than one photo, one padding
 * page is added at each end, and landing on a padding page jumps to the real photo at the other
 * end, so swiping wraps around. The title shows the 1-based photo number. In reply mode the
 * title-bar button saves the current image as a JPEG. Otherwise it removes the photo from the list
 * and rebuilds the pager, finishing with a result code once no photos are left.
 */
package com.syvotix.cfph.library.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.syvotix.cfph.library.Constants;
import com.syvotix.cfph.library.HoloBaseActivity;
import com.syvotix.cfph.library.R;
import com.syvotix.cfph.library.photup.PhotupUtils;
import com.syvotix.cfph.library.http.ImageGet;
import com.syvotix.cfph.library.util.AppUtil;
import com.syvotix.cfph.library.util.LogUtil;
import com.syvotix.cfph.library.util.StringUtil;
import com.syvotix.cfph.library.util.TimeUtil;
import com.syvotix.cfph.library.util.ToastUtil;
import com.syvotix.cfph.library.view.MyViewPager;
import com.syvotix.cfph.library.view.ZoomImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ImageViewsAct extends HoloBaseActivity implements ViewPager.OnPageChangeListener {

    private MyViewPager mViewPager;
    /**
     * Taken from the IMAGE_BROWSE_FROM_BBS extra; picks the save button over the delete button.
     */
    private boolean fromReply = false;
    /**
     * Pager position including padding; the photo index is mPosition minus mPageOffset.
     */
    private int mPosition;
    private int maxPhotoSize = 800;
    public ImageGet mImageLoader;
    private SamplePagerAdapter pagerAdapter;
    private List<String> photoPaths;
    /**
     * 1 when there is more than one photo, else 0; it is the number of padding pages at each end.
     */
    int mPageOffset = 0;
    /**
     * Set while a save runs, so a second tap during a save returns at once.
     */
    private boolean saveImg = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imageviews);
        mImageLoader = new ImageGet(this, maxPhotoSize);
        this.setAppTitle(R.string.look_pictures);
        mViewPager = (MyViewPager) findViewById(R.id.id_img_viewpagers);
        mPageOffset = 0;

        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra(Constants.IMAGE_BROWSE_FROM_BBS))
                fromReply = intent.getBooleanExtra(Constants.IMAGE_BROWSE_FROM_BBS, false);

            photoPaths = intent.getStringArrayListExtra(Constants.IMAGE_BROWSE_EXTRAS);

            if (fromReply) {
                mTitleBar.setOKBtnClickListener(getString(R.string.title_bar_save), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // instantiateItem tags each page "myview" plus its pager position,
                                // which lets the current page be found by tag.
                                ZoomImageView imgView = (ZoomImageView) mViewPager.findViewWithTag("myview" + mViewPager.getCurrentItem());
                                if (imgView != null) {
                                    if (!saveImg) {
                                        saveImg = true;
                                    } else {
                                        return;
                                    }
                                    Drawable imgDrawable = imgView.getDrawable();
                                    if (imgDrawable != null) {
                                        Bitmap bitmap = drawableToBitmap(imgDrawable);

                                        if (bitmap != null && !bitmap.isRecycled()) {
                                            // The file is named by the current time to the second,
                                            // so a second save within the same second replaces the
                                            // earlier file.
                                            String storePath = AppUtil.getExternalStorage("MyFavorites") + "/" + TimeUtil.getDateTimeNow("yyyyMMdd_HHmmss") + ".jpg";
                                            File f = new File(storePath);
                                            FileOutputStream out = null;
                                            try {
                                                if (f.exists()) f.delete();
                                                out = new FileOutputStream(f);
                                                // Writes JPEG at quality 90. The bitmap is a new
                                                // copy from drawableToBitmap, so recycling it after
                                                // the write leaves the shown image alone.
                                                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);

                                                bitmap.recycle();
                                                out.flush();
                                                out.close();
                                                if (f != null && f.isFile()) {
                                                    try {
                                                        // A failed media scan is only printed; the save
                                                        // still counts as a success.
                                                        PhotupUtils.scanMediaJpegFile(f);
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                    ToastUtil.showMessage("图片已成功保存至:" + AppUtil.getExternalStorage("MyFavorites"));
                                                    saveImg = false;
                                                    // Only this path returns; every other outcome after
                                                    // a view was found falls through to the failure
                                                    // toast.
                                                    return;
                                                }
                                            } catch (FileNotFoundException e) {
                                                e.printStackTrace();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            } finally {
                                                // Also closes the stream when writing failed.
                                                try {
                                                    if (out != null) out.close();
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                        }
                                    }

                                    // Reached on a null drawable, a null or recycled bitmap, or a
                                    // write exception; the flag is cleared so the next tap can try
                                    // again.
                                    saveImg = false;
                                    ToastUtil.showMessage(R.string.action_fail);
                                }
                            }
                        }
                );
            } else {
                mTitleBar.setOKBtnClickListener(getString(R.string.text_delete), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deletePhoto();
                            }
                        }
                );
            }
        }

        // Runs before the offset is set, with mPosition 0, so the first title reads "(1/n)".
        PageTitleChanged();

        if (getPhotoSize() > 1) {
            mPageOffset = 1;
        }
        // The title-bar button is set up only when an intent is present, yet the index lookup
        // below reads the intent without a null check.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setPageMargin(10);
        pagerAdapter = new SamplePagerAdapter();
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setOnPageChangeListener(this);

        // The supplied index is the photo's 0-based index; the pager position adds the offset.
        if (intent.hasExtra(Constants.IMAGE_BROWSER_INDEX)){
            int position = intent.getIntExtra(Constants.IMAGE_BROWSER_INDEX, 0);
            // Example: with 3 photos and index 2, the pager opens at position 3.
            mViewPager.setCurrentItem(position + mPageOffset, false);
        } else {
            mViewPager.setCurrentItem(mPageOffset, false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    private void PageTitleChanged() {
        // Example: offset 1 and mPosition 1 give "(1/3)" for three photos.
        String titleStr = "(" + (mPosition + 1 - mPageOffset) + "/" + getPhotoSize() + ")";
        mTitleBar.setTitle(getString(R.string.look_pictures) + titleStr);
    }

    @Override
    public void onPageSelected(int position) {
        mPosition = position;
        // With 3 photos the pager has pages 0 to 4. Landing on 0 jumps to 3, the last photo;
        // landing on 4 jumps to 1, the first.
        if (mPageOffset > 0) {
            if (position == 0) {
                mPosition = getPhotoSize();
                mViewPager.setCurrentItem(mPosition, false);
            } else if (position > getPhotoSize()) {
                mPosition = mPageOffset;
                mViewPager.setCurrentItem(mPosition, false);
            }
        }
        PageTitleChanged();
    }


    private class SamplePagerAdapter extends PagerAdapter {

        private ZoomImageView mCurrentView;

        @Override
        public int getCount() {
            // Pages are the photos plus the padding at both ends: 3 photos give 5 pages, 1 photo
            // gives 1, none gives 0.
            return getPhotoSize() + mPageOffset + mPageOffset;

        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            String tagName = "myview" + position;
            int pos = position;
            // With an offset, the first and last pages wrap around to the opposite end
            if (mPageOffset > 0) {
                if (position == 0) {
                    // Page 0 shows the last photo, page n+1 shows the first, and every other page
                    // shows photo position-1.
                    pos = getPhotoSize() - 1;
                } else if (position > getPhotoSize()) {
                    pos = 0;
                } else {
                    pos = position - 1;
                }

            }
            // A new view is built for each page; the field keeps only the most recent one.
            mCurrentView = new ZoomImageView(container.getContext());


            // An empty path leaves the page blank.
            if (photoPaths != null && !StringUtil.isEmpty(photoPaths.get(pos))) {
                String path = photoPaths.get(pos);
                LogUtil.e(getClass().getName(), "instantiateItem  =========>" + path);
                File file = new File(path);
                // An existing local file is loaded as a file; any other path is handed to the
                // loader as a string.
                if (file.isFile() && file.exists()) {
                    mImageLoader.loadImage(file, mCurrentView);
                } else {
                    mImageLoader.loadImage(path, mCurrentView);
                }
            }

            mCurrentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The tag is what the save button uses to find the page on screen.
            mCurrentView.setTag(tagName);

            // Add the newly created View to the ViewPager
            container.addView(mCurrentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            return mCurrentView;
        }

        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(final View view, final Object object) {
            return view == object;
        }

    }

    private int getPhotoSize() {
        return photoPaths != null ? photoPaths.size() : 0;
    }

    @Override
    public void onBackPressed() {
        // Result code 1004 is set on back, before the base finishes and delivers it, and after
        // the last photo is deleted.
        this.setResult(Constants.ACTIVITY_RET_FROM_IMAGE_VIEW);
        super.onBackPressed();
        this.finish();
    }

    private void deletePhoto() {
        // Removes the photo under the current page when its index is in range.
        if (mPosition - mPageOffset < getPhotoSize()) {
            photoPaths.remove(mPosition - mPageOffset);
        }
        // Going down to a single photo drops the padding, since getCount must then return just
        // that photo.
        if (mPageOffset > 0 && getPhotoSize() < 2) {
            mPosition = 0;
            mPageOffset = 0;
        }
        // Example: 3 photos, offset 1, viewing the second (mPosition 2). Index 1 is removed,
        // mPosition becomes 1, and the first photo is shown. Deleting the first photo gives 0,
        // which is clamped up to 1.
        mPosition--;
        if (getPhotoSize() > 0 && mPosition < mPageOffset) {
            mPosition = mPageOffset;
        } else if (getPhotoSize() < 1) {
            this.setResult(Constants.ACTIVITY_RET_FROM_IMAGE_VIEW);
            this.finish();
            return;
        }
        // The adapter is set again so the pager rebuilds all pages from the new count and offset,
        // then moves to the chosen page.
        pagerAdapter.notifyDataSetChanged();
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setCurrentItem(mPosition);
        PageTitleChanged();
    }

    /**
     * Draws the drawable into a new bitmap at its intrinsic size. Any transparency gives
     * ARGB_8888, and a fully opaque drawable gives the smaller RGB_565. createBitmap rejects a
     * width or height of zero or below, so the drawable needs a positive intrinsic size.
     */
    Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                drawable.getOpacity() != android.graphics.PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Bounds match the bitmap, so the draw fills the whole canvas.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
