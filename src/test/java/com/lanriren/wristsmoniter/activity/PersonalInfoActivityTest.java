/*
 * Exercises the profile screen opened from MeActivity: editing and saving fields, changing the
 * device code, replacing the avatar from the album or the camera through CropPicActivity, and
 * browsing photo albums. setUp resets StandIn, stores login and user info taken from a fresh login
 * reply, and registers MediaProvider under the "media" authority. MediaStore queries from the app
 * therefore reach an in-memory SQLite database whose rows point at generated PNG files. The
 * helpers chain screens: choose taps a row of the avatar popup and returns the intent it starts,
 * crop runs CropPicActivity and reads the file at Constants.TOUXIANGPATH, and answer hands a
 * finished activity's result back to its caller.
 */
package com.lanriren.wristsmoniter.activity;

import static com.lanriren.wristsmoniter.StandIn.waitFor;
import static com.lanriren.wristsmoniter.activity.LoginActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanriren.wristsmoniter.R;
import com.lanriren.wristsmoniter.StandIn;
import com.lanriren.wristsmoniter.data.AppSpData;
import com.lanriren.wristsmoniter.data.MediaImage;
import com.lanriren.wristsmoniter.data.MediaStoreBucket;
import com.lanriren.wristsmoniter.util.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

/** The profile, the avatar from the album or the camera, and the photo albums. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalInfoActivityTest {
	/**
	 * Fetching this URL both logs zhangsan in and returns the profile the server holds, so
	 * profile() uses it to read values back after a save.
	 */
	private static final String LOGIN = StandIn.HOST + "/user/login?username=zhangsan&password=123456";
	/**
	 * The avatar URL the screen loads. open waits for its bitmap, and the album test compares the
	 * uploaded file's bytes with what this URL serves.
	 */
	private static final String AVATAR = "http://www.healthband.example/avatar/10001";
	/**
	 * Set up fresh in setUp; tests add photos to it with photo() before opening the album.
	 */
	private MediaProvider media;

	@Before
	public void setUp() throws Exception {
		StandIn.reset();
		Application app = RuntimeEnvironment.getApplication();
		AppSpData.setLoginInfo(app, "zhangsan", "123456");
		// Stores the login reply as user info, so the profile screen starts from server values.
		AppSpData.setUserInfo(app, new JSONObject(StandIn.get(LOGIN)));
		// "media" is the authority of MediaStore content URIs, so the app's image queries, file
		// opens and calls land in this provider.
		media = Robolectric.setupContentProvider(MediaProvider.class, "media");
	}

	/** The profile that the server holds. */
	private static JSONObject profile() throws Exception {
		// The profile sits under the reply's "data" key.
		return new JSONObject(StandIn.get(LOGIN)).getJSONObject("data");
	}

	/** Opens the profile from the Me tab, once its avatar has loaded. */
	private static PersonalInfoActivity open() throws Exception {
		MeActivity me = Robolectric.setupActivity(MeActivity.class);
		me.findViewById(R.id.personalsetting).performClick();
		PersonalInfoActivity p = Robolectric.buildActivity(PersonalInfoActivity.class, shadowOf(me).getNextStartedActivity())
				.setup().get();
		// Waiting until ImageLoader's memory cache holds the avatar keeps later bitmap checks from
		// racing the loader.
		waitFor(() -> !MemoryCacheUtils.findCachedBitmapsForImageUri(AVATAR, ImageLoader.getInstance().getMemoryCache()).isEmpty());
		return p;
	}

	/** Taps the save button and waits for its answer. */
	private static void save(PersonalInfoActivity p) throws Exception {
		// The toast count is taken before the click, so the wait is for a new toast and an earlier
		// one with the same text cannot satisfy it.
		int toasts = ShadowToast.shownToastCount();
		p.findViewById(R.id.mMyPressView_main_update).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("个人信息已成功修改", ShadowToast.getTextOfLatestToast());
	}

	/** Taps a row of the avatar popup (0 take photo, 1 from album, 2 cancel) and returns the intent that it starts. */
	private static Intent choose(PersonalInfoActivity p, int row) {
		p.findViewById(R.id.linearLayout_avatar).performClick();
		// The popup is not part of the activity's views, so its list is reached through the latest
		// popup window.
		ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.popList);
		// The row view is built from the adapter and clicked directly; its click handler starts
		// the intent that the caller returns.
		list.getAdapter().getView(row, null, list).performClick();
		return shadowOf(p).getNextStartedActivity();
	}

	/** Hands the result of the activity that intent started back to the one that started it. */
	private static void answer(Activity from, Intent intent, Activity to) {
		// Passes the original intent back so the receiving activity can match the result to its
		// request, together with the code and data that `to` set.
		shadowOf(from).receiveResult(intent, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
	}

	/** Crops the picture that from sent to CropPicActivity, answers from, and returns the square crop shown. */
	private static Bitmap crop(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		CropPicActivity crop = Robolectric.buildActivity(CropPicActivity.class, intent).setup().windowFocusChanged(true).get();
		crop.findViewById(R.id.titleOk).performClick();
		answer(from, intent, crop);
		// CropPicActivity writes its result to Constants.TOUXIANGPATH; the file is read through a
		// file: URL.
		byte[] file = bytes("file://" + Constants.TOUXIANGPATH);
		Bitmap b = BitmapFactory.decodeByteArray(file, 0, file.length);
		// The crop is always square, whatever the shape of the source photo.
		assertEquals(b.getWidth(), b.getHeight());
		return b;
	}

	private static Bitmap shown(Activity a) {
		// Assumes the portrait ImageView holds a BitmapDrawable, which is true once a crop has
		// been shown.
		return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.imageView_protrait)).getDrawable()).getBitmap();
	}

	private static byte[] bytes(String url) throws Exception {
		// URL.openStream serves both the file: path and the http avatar URL, so the same helper
		// compares local and served bytes.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void editedFieldsAndDeviceCodeReachTheServer() throws Exception {
		PersonalInfoActivity p = open();
		// Initial values shown, in the order: name, phone, device, gender, birthday, height,
		// weight, blood type.
		assertEquals(Arrays.asList("张三", "13800000001", "WB10001", "男", "1958-03-12", "172", "70", "A型"),
				Arrays.asList(text(p, R.id.textView_username), text(p, R.id.textView_phoneNo), text(p, R.id.textView_deviceID),
						text(p, R.id.textView_gender), text(p, R.id.textView_birthday), text(p, R.id.textView_height),
						text(p, R.id.textView_weight), text(p, R.id.textView_bloodtype)));
		EditText name = p.findViewById(R.id.textView_username);
		// The field is enabled for typing only after its row has been tapped.
		p.findViewById(R.id.relativeLayout_username).performClick();
		assertTrue(name.isEnabled());
		name.setText("张三丰");
		p.findViewById(R.id.relativeLayout_weight).performClick();
		((EditText) p.findViewById(R.id.textView_weight)).setText("68");
		p.findViewById(R.id.relativeLayout_birthday).performClick();
		// Tapping the birthday row and then its text opens a DatePickerDialog.
		p.findViewById(R.id.textView_birthday).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so month 4 is May and the text becomes "1960-05-06".
		picker.updateDate(1960, 4, 6);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the dialog's listener, which writes the chosen date into the field.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1960-05-06", text(p, R.id.textView_birthday));
		choose(p, 2); // 取消: nothing is uploaded
		save(p);
		JSONObject u = profile();
		// Weight and height come back as numbers; height is still 172 because it was not edited.
		assertEquals(Arrays.asList("张三丰", 68, "1960-05-06", 172), Arrays.asList(u.get("nickname"), u.get("weight"), u.get("birthday"), u.get("height")));

		// a second save sends the values of now, once each
		name.setText("张老三");
		// The earlier name edit must not be sent again; the server holds the new name only.
		save(p);
		assertEquals("张老三", profile().getString("nickname"));

		p.findViewById(R.id.relativeLayout_deviceNo).performClick();
		// The device row opens an AlertDialog whose custom view is the EditText for the code.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("WB20001");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The device code reaches the server on confirming the dialog, without the save button.
		waitFor(() -> profile().getString("device-id").equals("WB20001"));
	}

	@Test
	public void albumPhotoIsCroppedShownUploadedAndServedAsTheAvatar() throws Exception {
		// Photo id 7, solid red, in bucket b1.
		media.photo(7, "b1", "相机", Color.RED);
		PersonalInfoActivity p = open();
		Intent intent = choose(p, 1);
		AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
		((GridView) album.findViewById(R.id.myGrid)).performItemClick(null, 0, 0);
		Bitmap cropped = crop(album);
		// The centre pixel stays red, so the crop keeps the photo's content.
		assertEquals(Color.RED, cropped.getPixel(cropped.getWidth() / 2, cropped.getHeight() / 2));
		// The album's result then reaches the profile, which must show exactly the cropped bitmap.
		answer(p, intent, album);
		assertTrue(cropped.sameAs(shown(p)));

		save(p);
		byte[] file = bytes("file://" + Constants.TOUXIANGPATH);
		// The upload runs asynchronously after the save toast, so the test waits until AVATAR
		// serves the same bytes as the cropped file.
		waitFor(() -> Arrays.equals(file, bytes(AVATAR)));
	}

	@Test
	public void cameraPhotoIsCroppedAndShown() throws Exception {
		PersonalInfoActivity p = open();
		Intent camera = choose(p, 0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera must write to the URI in EXTRA_OUTPUT; media.file resolves that URI through
		// the provider so the test can write a blue PNG there.
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (OutputStream o = new FileOutputStream(media.file(out))) {
			MediaProvider.png(o, Color.BLUE);
		}
		// Result data is null because the picture is already in the output file.
		shadowOf(p).receiveResult(camera, Activity.RESULT_OK, null);
		// Here the profile itself starts CropPicActivity, so crop reads the started intent from p.
		Bitmap cropped = crop(p);
		assertEquals(Color.BLUE, cropped.getPixel(cropped.getWidth() / 2, cropped.getHeight() / 2));
		assertTrue(cropped.sameAs(shown(p)));
	}

	@Test
	public void chosenAlbumFillsTheGridWithItsPhotosOnly() throws Exception {
		media.photo(1, "b1", "相机", Color.RED);
		media.photo(2, "b2", "截图", Color.GREEN);
		// date_added equals the id, so photo 3 is the newest; b1 holds photos 1 and 3.
		media.photo(3, "b1", "相机", Color.BLUE);
		AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, choose(open(), 1)).setup().get();
		GridView grid = album.findViewById(R.id.myGrid);
		// Before an album is chosen, the grid lists all three photos.
		assertEquals(3, grid.getAdapter().getCount());

		album.findViewById(R.id.titleAlbum).performClick();
		Intent intent = shadowOf(album).getNextStartedActivity();
		AlbumChanceActivity chance = Robolectric.buildActivity(AlbumChanceActivity.class, intent).setup().get();
		ListView albums = chance.findViewById(R.id.chance_photo_lv);
		String names = "";
		for (int i = 0; i < albums.getAdapter().getCount(); i++) {
			names += ((MediaStoreBucket) albums.getAdapter().getItem(i)).getName() + ",";
		}
		// The combined entry comes first, then the buckets.
		assertEquals("最近照片,相机,截图,", names);
		// Position 1 is the first bucket, b1.
		albums.performItemClick(null, 1, 1);
		answer(album, intent, chance);
		waitFor(() -> grid.getVisibility() == GridView.VISIBLE);
		assertEquals("相机", text(album, R.id.titleTitle));
		assertEquals(2, grid.getAdapter().getCount());
		// Only b1's photos remain, newest first: ids 3 then 1.
		assertEquals(Arrays.asList(3, 1), Arrays.asList(((MediaImage) grid.getAdapter().getItem(0)).getID(),
				((MediaImage) grid.getAdapter().getItem(1)).getID()));
	}

	/** The device's photos: MediaStore's provider over an in-memory table of images and one of their thumbnails. */
	public static class MediaProvider extends ContentProvider {
		/**
		 * SQLiteDatabase.create(null) makes an in-memory database that ends with the provider.
		 */
		private final SQLiteDatabase db = SQLiteDatabase.create(null);

		@Override
		public boolean onCreate() {
			// The media table holds only the columns the app queries; photo() sets date_added to
			// the id.
			db.execSQL("CREATE TABLE media (_id INTEGER PRIMARY KEY, _data TEXT, bucket_id TEXT, bucket_display_name TEXT, date_added INTEGER)");
			db.execSQL("CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY, image_id INTEGER, _data TEXT)");
			return true;
		}

		static void png(OutputStream out, int color) {
			// The 200 × 150 shape is not square, so a square result shows the crop has cut the
			// picture.
			Bitmap b = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
			b.eraseColor(color);
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		/** Adds photo id, one colour, to an album; the newest has the highest id, its thumbnail row id + 100. */
		void photo(int id, String bucket, String name, int color) throws Exception {
			File f = new File(getContext().getCacheDir(), id + ".png");
			try (OutputStream out = new FileOutputStream(f)) {
				png(out, color);
			}
			db.execSQL("INSERT INTO media VALUES (?, ?, ?, ?, ?)", new Object[] {id, f.getPath(), bucket, name, id});
			// Thumbnail ids are the image id + 100 so they never collide with image ids; both rows
			// point at the same file.
			db.execSQL("INSERT INTO thumbnails VALUES (?, ?, ?)", new Object[] {id + 100, id, f.getPath()});
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The table is the third path segment: .../images/media/7 gives "media" and
			// .../images/thumbnails gives "thumbnails". No grouping is applied.
			return db.query(uri.getPathSegments().get(2), projection, selection, args, null, null, order);
		}

		/** The file of the image or thumbnail that uri names. */
		File file(Uri uri) {
			// Selects by the id at the end of the URI and assumes that row exists; moveToFirst's
			// result is not checked.
			Cursor c = query(uri, new String[] {"_data"}, "_id = " + uri.getLastPathSegment(), null, null);
			c.moveToFirst();
			return new File(c.getString(0));
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// The file is opened read-only whatever mode the caller asks for.
			return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
		}

		/** The media scanner's "scan_file": the file becomes an image, whose uri it answers. */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			ContentValues v = new ContentValues();
			v.put("_data", arg);
			Bundle out = new Bundle();
			// The inserted row holds only _data, and SQLite picks the next id. The answer is that
			// id appended to the external images URI. method and extras are ignored.
			out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, db.insert("media", null, v)));
			return out;
		}

		/**
		 * getType, insert, delete and update are not backed by the database: they answer null or 0
		 * rows.
		 */
		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
