package com.rendania.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.mh.yunfangdao.R;
import com.rendania.MediaScanner;
import com.rendania.app.AppContext;
import com.rendania.ui.PersonalCenterActivity;
import com.rendania.util.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** The personal center shows the user, and a new avatar is cropped, uploaded, saved and shown. */
public class PersonalCenterTest extends MeCase {

	private static final Uri PHOTO = Uri.parse("content://media/external/images/media/7");

	/** Taps the avatar, then the popup's item; returns the request the screen started for its result. */
	private static IntentForResult choose(PersonalCenterActivity center, int item) {
		tap(center, R.id.ll_picture);
		tapPopup(item);
		return shadowOf(center).getNextStartedActivityForResult();
	}

	/** Answers the request as the other app would; returns the next request. */
	private static IntentForResult answer(Activity activity, IntentForResult request, Intent data) {
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	/** The crop's answer: a 250×250 picture of one colour. */
	private static Intent cropped(int colour) {
		Bitmap bitmap = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(colour);
		return new Intent().putExtra("data", bitmap);
	}

	@Test
	public void albumAvatarIsUploadedSavedAndShownOnTheNextOpen() {
		PersonalCenterActivity center = center();
		assertEquals("13800000001", text(center, R.id.tv_person_phone));
		IntentForResult pick = choose(center, R.id.item_select_photo_album);
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		IntentForResult crop = answer(center, pick, new Intent().setData(PHOTO));
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(PHOTO, crop.intent.getData());
		answer(center, crop, cropped(Color.RED));

		await(() -> !owner.headUri.isEmpty() && owner.headUri.equals(AppContext.mUser.getHeadUri()));
		String key = backend.serviceApi().uploadedKeys().get(0);
		assertTrue(key, key.matches("13800000001\\d{17}\\.png"));
		byte[] png = backend.serviceApi().uploaded(key);
		assertEquals(Color.RED, BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(125, 125));
		assertEquals(Constants.IMG_URL + key, owner.headUri);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		center.finish();

		// the next open: Glide fades from the placeholder to the picture fetched from the stand-in
		PersonalCenterActivity again = center();
		ImageView picture = again.findViewById(R.id.iv_picture);
		await(() -> picture.getDrawable() instanceof TransitionDrawable);
		assertEquals(Arrays.asList(key), backend.serviceApi().served());

		// a second one replaces it, and the old file goes
		answer(again, answer(again, choose(again, R.id.item_select_photo_album), new Intent().setData(PHOTO)),
				cropped(Color.BLUE));
		await(() -> !AppContext.mUser.getHeadUri().endsWith(key));
		List<String> keys = backend.serviceApi().uploadedKeys();
		assertEquals(1, keys.size());
		assertEquals(Constants.IMG_URL + keys.get(0), owner.headUri);
	}

	@Test
	public void cameraPhotoIsCroppedAndNeedsAStorageCard() throws Exception {
		MediaScanner.register();
		PersonalCenterActivity center = center();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		IntentForResult capture = choose(center, R.id.item_select_photo_graph);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		// the camera writes the photo; the screen crops that file, uploads the crop and deletes the photo
		File photo = new File(Environment.getExternalStorageDirectory(), "temp_photo.png");
		assertTrue(photo.exists() || photo.createNewFile());
		IntentForResult crop = answer(center, capture, null);
		assertEquals(Uri.fromFile(photo), crop.intent.getData());
		answer(center, crop, cropped(Color.GREEN));
		assertFalse(photo.exists());
		await(() -> !owner.headUri.isEmpty());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		answer(center, choose(center, R.id.item_select_photo_graph), null);
		assertEquals("未找到存储卡，无法存储照片！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedUploadClosesItsDialog() {
		PersonalCenterActivity center = center();
		IntentForResult crop = answer(center, choose(center, R.id.item_select_photo_album), new Intent().setData(PHOTO));
		// the upload server cannot be reached
		Constants.IMG_URL = "http://127.0.0.1:1/img/";
		answer(center, crop, cropped(Color.RED));
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("", owner.headUri);
	}
}
