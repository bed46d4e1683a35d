/*
 * Shows the device's photo thumbnails in a grid and works in one of two modes, chosen by the
 * "from_main" extra. In multi-select mode, chosen images appear as a scrolling strip of previews.
 * The strip is kept in step with selectedDataList through hashMap, and the done button hands the
 * list back through Constants.APP. In the other mode, tapping a cell resolves a content Uri and
 * opens CropPicActivity, and its OK result is passed on to this activity's caller. The title opens
 * AlbumChanceActivity, and its result reloads the grid with one album, queried on a worker thread
 * and shown through mHandler.
 */
package com.lanriren.wristsmoniter.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanriren.wristsmoniter.R;
import com.lanriren.wristsmoniter.data.MediaImage;
import com.lanriren.wristsmoniter.util.AlbumGridViewAdapter;
import com.lanriren.wristsmoniter.util.Constants;
import com.lanriren.wristsmoniter.util.MediaStoreCursorHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class AlbumActivity extends Activity {

    private DisplayImageOptions options;
    private ImageLoader loader;
    private Context ctx;
    private ArrayList<MediaImage> dataList;
    private GridView gridView;
    private AlbumGridViewAdapter gridImageAdapter;
    private String id;
    private LinearLayout cancelBtn;
    private TextView chanceBtn;
    private TextView mImgLocation;
    private String imgLocation;
    private ProgressBar progressBar;
    /**
     * GETCUTIMAGE and GETCHACE are request codes for the crop and album-chooser activities;
     * GETCHANCEOK is the handler message sent once an album query finishes.
     */
    private final static int GETCUTIMAGE = 200;
    private final static int GETCHACE = 201;
    private final static int GETCHANCEOK = 202;
    private Handler mHandler;
    /**
     * Value of the "album" extra; when false, backing out clears the shared selection, and when
     * true, the done button reports RESULT_OK.
     */
    private boolean booleanExtra;

    private HorizontalScrollView scrollview;
    private LinearLayout selectedImageLayout;
    /**
     * Maps a thumbnail path to its preview view in the strip; containsKey on this map is the test
     * for whether an image is currently selected.
     */
    private HashMap<String, ImageView> hashMap = new HashMap<String, ImageView>();
    private ArrayList<MediaImage> selectedDataList = new ArrayList<MediaImage>();
    private TextView okButton;
    /**
     * Set from the "from_main" extra; true turns on multi-select with the preview strip, false
     * makes a tap open the cropper.
     */
    private Boolean fromMain = false;

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_album);
        ctx = this;
        loader = ImageLoader.getInstance();
        options = Constants.option;
        cancelBtn = (LinearLayout) this.findViewById(R.id.backLayout);
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Without the "album" flag the shared selection is discarded on cancel, so a later
                // visit starts empty.
                if (!booleanExtra) {
                    Constants.APP.getSelectedDataList().clear();
                }
                finish();
            }
        });
        chanceBtn = (TextView) this.findViewById(R.id.titleAlbum);
        chanceBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, AlbumChanceActivity.class);
                // Publishes the current selection before leaving, so that updateList can read it
                // back from Constants.APP when the chooser returns.
                Constants.APP.setSelectedDataList(selectedDataList);
                intent.putExtra("album", booleanExtra);
                startActivityForResult(intent, GETCHACE);
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        progressBar.setVisibility(View.GONE);
        gridView = (GridView) this.findViewById(R.id.myGrid);

        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Runs on the main thread after the worker has replaced dataList, so the
                    // adapter is rebuilt with the album's photos and the grid is shown again.
                    case GETCHANCEOK:
                        progressBar.setVisibility(View.GONE);
                        init();
                        initListener();
                        gridView.setVisibility(View.VISIBLE);
                        initListener();
                        break;

                }
            }
        };

        Intent intent = this.getIntent();
        if (intent.getExtras() != null) {
            fromMain = intent.getExtras().getBoolean("from_main", false);
        }
        // Fills dataList with all thumbnails first, so that the grid has data even when no album
        // id is given.
        loadPic();
        updateList(intent);
    }

    /**
     * Reads the album name, id and flags from the intent. A null id keeps the current dataList. An
     * empty id reloads every photo. Any other id queries that album off the main thread and
     * returns early, so init only runs once the handler receives GETCHANCEOK.
     */
    private void updateList(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            ArrayList<MediaImage> sharedSelectedList = Constants.APP.getSelectedDataList();
            imgLocation = bundle.getString("name");
            id = intent.getStringExtra("id");
            if (sharedSelectedList != null) {
                // Reuses the shared list object itself, so changes made here are also visible
                // through Constants.APP.
                selectedDataList = sharedSelectedList;
            }

            this.booleanExtra = bundle.getBoolean("album");
            Log.i("youzh", booleanExtra + "----");
            if (id != null) {
                if (id.equals("")) {
                    loadPic();
                } else {
                    if (TextUtils.isEmpty(imgLocation)) {
                        mImgLocation.setText("最近照片");
                    } else {
                        mImgLocation.setText(imgLocation);
                    }

                    progressBar.setVisibility(View.VISIBLE);
                    gridView.setVisibility(View.INVISIBLE);
                    new Thread() {
                        public void run() {
                            super.run();
                            // The MediaStore query runs off the UI thread; the message is sent
                            // only after dataList is assigned, so init never sees a half-loaded
                            // list.
                            dataList = MediaStoreCursorHelper.queryPhoto(
                                    (AlbumActivity) ctx, id);
                            Message msg = Message.obtain();
                            msg.what = GETCHANCEOK;
                            mHandler.sendMessage(msg);
                        }
                    }.start();

                    return;
                }
            }
        }
        init();
        initListener();
    }

    /**
     * Builds dataList from the thumbnail table, sorted by original image id in descending order.
     * For each row, ID holds the original image's id, while imageID temporarily holds the
     * thumbnail row's own _ID until an original path is resolved.
     */
    private void loadPic() {
        String[] projection = {
                BaseColumns._ID, MediaStore.Images.Thumbnails.IMAGE_ID,
                MediaStore.Images.ImageColumns.DATA
        };
        Cursor imagecursor = getContentResolver().query(
                MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                projection, null, null,
                MediaStore.Images.Thumbnails.IMAGE_ID + " DESC");
        dataList = new ArrayList<MediaImage>();

        for (int i = 0; i < imagecursor.getCount(); i++) {

            imagecursor.moveToPosition(i);
            MediaImage mediaImage = new MediaImage();
            int dataColumnIndex = imagecursor
                    .getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA);
            int imageIdColumnIndex = imagecursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.IMAGE_ID);// 原图的ID
            int thumbnailIdColumnIndex = imagecursor.getColumnIndexOrThrow(BaseColumns._ID);// 缩略图的ID
            mediaImage.setID(imagecursor.getInt(imageIdColumnIndex));
            mediaImage.setThumbnailData(imagecursor.getString(dataColumnIndex));
            mediaImage.setImageID(imagecursor.getInt(thumbnailIdColumnIndex));
            dataList.add(mediaImage);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A successful album choice returns its name, id and flags in the intent, and updateList
        // rebuilds the grid from them.
        if (requestCode == GETCHACE) {
            switch (resultCode) {
                case RESULT_OK:
                    if (intent != null) {
                        updateList(intent);
                    }
                    break;
            }
        }
        if (requestCode == GETCUTIMAGE) {
            switch (resultCode) {
                // The crop result is forwarded unchanged to whoever started this activity, and
                // then the picker closes.
                case RESULT_OK:

                    setResult(RESULT_OK, intent);

                    finish();
                    break;
            }
        }
    }

    /**
     * Sets the title, with a default label when no album name is known, and attaches a new
     * adapter. The selection list is passed only in multi-select mode, and the bottom bar is
     * hidden otherwise.
     */
    private void init() {
        mImgLocation = (TextView) findViewById(R.id.titleTitle);
        if (TextUtils.isEmpty(imgLocation)) {
            mImgLocation.setText("最近照片");
        } else {
            mImgLocation.setText(imgLocation);
        }
        if (fromMain) {
            gridImageAdapter = new AlbumGridViewAdapter(this, dataList, selectedDataList, loader, options);
        } else {
            gridImageAdapter = new AlbumGridViewAdapter(this, dataList, null, loader, options);
        }

        gridView.setAdapter(gridImageAdapter);

        if (!fromMain) {
            RelativeLayout layout = (RelativeLayout) findViewById(R.id.bottom_layout);
            layout.setVisibility(View.GONE);
        } else {
            selectedImageLayout = (LinearLayout) findViewById(R.id.selected_image_layout);
            okButton = (TextView) findViewById(R.id.ok_button);
            scrollview = (HorizontalScrollView) findViewById(R.id.scrollview);
            initSelectImage();
        }
    }

    /**
     * Rebuilds the preview strip from selectedDataList, for example when returning from the album
     * chooser. Views are removed first so entries are not doubled, and hashMap keys are
     * overwritten with the new views.
     */
    private void initSelectImage() {
        if (selectedDataList != null) {
            selectedImageLayout.removeAllViews();
            for (final MediaImage media : selectedDataList) {
                final ImageView imageView = (ImageView) LayoutInflater.from(this).inflate(R.layout.choose_imageview, selectedImageLayout, false);
                selectedImageLayout.addView(imageView);
                hashMap.put(media.getThumbnailData(), imageView);
                loader.displayImage("file://" + media.getThumbnailData(), imageView, options);
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        removePath(media.getThumbnailData());
                        // Refreshes the grid so the removed image's cell no longer appears
                        // checked.
                        gridImageAdapter.notifyDataSetChanged();
                    }
                });

            }
            okButton.setText(getResources().getString(R.string.done) + "(" + selectedDataList.size() + ")");
        }
    }

    /**
     * In multi-select mode, the adapter's checkbox callback keeps the strip, hashMap and
     * selectedDataList in step, and the done button returns the selection. In the other mode, a
     * plain grid click opens the cropper.
     */
    private void initListener() {
        if (fromMain) {
            gridImageAdapter.setOnItemClickListener(new AlbumGridViewAdapter.OnItemClickListener1() {
                @Override
                public void onItemClick(final CheckBox toggleButton, int position, final MediaImage media, boolean isChecked) {
                    // The limit is checked before adding. With two already selected, any tap
                    // unchecks the box; if the tapped image is one of the two it is removed,
                    // leaving one, and otherwise removePath returns false and the warning toast is
                    // shown.
                    if (selectedDataList.size() >= 2) {
                        toggleButton.setChecked(false);
                        boolean removePath = removePath(media.getThumbnailData());
                        if (!removePath) {
                            Toast.makeText(ctx, ctx.getResources().getString(R.string.photo_number_warning), Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        if (isChecked) {
                            // 选中时添加到已选列表
                            if (!hashMap.containsKey(media.getThumbnailData())) {
                                final ImageView imageView = (ImageView) LayoutInflater.from(AlbumActivity.this).inflate(R.layout.choose_imageview, selectedImageLayout, false);
                                selectedImageLayout.addView(imageView);
                                // Waits 100 ms so the strip has measured the new child. For
                                // example, a strip 900 px wide in a 720 px viewport scrolls to
                                // 180, bringing the newest preview into view at the right end.
                                imageView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        int width = selectedImageLayout.getMeasuredWidth();
                                        int width2 = scrollview.getWidth();
                                        int maxScrollWidth = width - width2;
                                        if (maxScrollWidth > 0) {
                                            //if HorizontalScrollView can scroll
                                            scrollview.smoothScrollTo(maxScrollWidth, 0);
                                        }


                                    }
                                }, 100);
                                hashMap.put(media.getThumbnailData(), imageView);
                                //找到原图uri
                                String[] projection1 = new String[]{
                                        BaseColumns._ID, MediaStore.Images.Media.DATA
                                };
                                // Looks up the full-size image by the original id. On a match,
                                // imageID becomes the media row's _ID; with no match, the
                                // thumbnail path stands in as the media path.
                                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection1, MediaStore.Images.Media._ID
                                        + "=" + media.getID(), null, null);
                                if (cursor !=null&&cursor.moveToNext()) {
                                    media.setMediaData(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                                    media.setImageID(cursor.getInt(cursor.getColumnIndex(BaseColumns._ID)));
                                } else {
                                    media.setMediaData(media.getThumbnailData());
                                }
                                if (cursor != null) {
                                    cursor.close();
                                }
                                selectedDataList.add(media);

                                loader.displayImage("file://" + media.getThumbnailData(), imageView, options);
                                imageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Tapping a preview also unchecks the grid cell that added
                                        // it, so checkbox and strip agree.
                                        toggleButton.setChecked(false);
                                        removePath(media.getThumbnailData());
                                    }
                                });

                                okButton.setText(getResources().getString(R.string.done) + "(" + selectedDataList.size() + ")");
                            }
                        } else {
                            // 取消选中时从已选列表中移除
                            removePath(media.getThumbnailData());
                        }
                    }

                }
            });

            okButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Stores the final selection where the caller reads it, then closes.
                    Constants.APP.setSelectedDataList(selectedDataList);
                    if (booleanExtra) {
                        setResult(RESULT_OK);
                    }
                    finish();
                }
            });
        } else {
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                        long arg3) {
                    Intent intent = new Intent(ctx, CropPicActivity.class);

                    Uri mUri;
                    MediaImage mediaImage = dataList.get(position);
                    // Resolves the original only when no media path is known yet. The chosen base
                    // Uri matches the id left in imageID: the media table when the original was
                    // found, and the thumbnail table otherwise.
                    if (mediaImage.getMediaData().equals("")) {
                        String[] projection1 = new String[]{
                                BaseColumns._ID, MediaStore.Images.Media.DATA
                        };
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection1, MediaStore.Images.Media._ID
                                + "=" + mediaImage.getID(), null, null);
                        if (cursor !=null&&cursor.moveToNext()) {
                            mediaImage.setMediaData(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                            mediaImage.setImageID(cursor.getInt(cursor.getColumnIndex(BaseColumns._ID)));
                            mUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            Log.i("touxiang", "big");
                        } else {
                            mediaImage.setMediaData(mediaImage.getThumbnailData());
                            mUri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
                            Log.i("touxiang", "small " + mediaImage.getID());
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                    } else {
                        // A path is already set, so imageID is taken to hold a media-table id from
                        // an earlier lookup.
                        mUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    }
                    Uri imageUri = Uri.withAppendedPath(mUri, mediaImage.getImageID() + "");
                    intent.putExtra("uri", imageUri);
                    startActivityForResult(intent, GETCUTIMAGE);
                }
            });
        }


    }

    /**
     * Returns true only when the path was selected; in that case it drops its preview, map entry
     * and list item, and refreshes the count on the done button.
     */
    private boolean removePath(String path) {
        boolean result;
        if (hashMap.containsKey(path)) {
            selectedImageLayout.removeView(hashMap.get(path));
            hashMap.remove(path);
            removeOneData(selectedDataList, path);
            okButton.setText(getResources().getString(R.string.done) + "(" + selectedDataList.size() + ")");
            result = true;
        } else {
            result = false;
        }
        return result;

    }

    /**
     * Removes only the first item whose thumbnail path matches; the break stops the loop right
     * after the removal, so the index shift it causes is never reached. The parameter hides the
     * field of the same name.
     */
    private void removeOneData(ArrayList<MediaImage> selectedDataList, String thumbnailData) {
        Log.i("removepath", thumbnailData);
        for (int i = 0; i < selectedDataList.size(); i++) {
            if (selectedDataList.get(i).getThumbnailData().equals(thumbnailData)) {
                selectedDataList.remove(i);
                break;
            }
        }

    }
}
