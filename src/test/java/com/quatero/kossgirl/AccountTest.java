/*
 * Drives the account screens against the stub server after signIn stores a session. Each test
 * launches a screen, uses waitFor to run the main looper until the API answer lands, then checks
 * the views, the stored session and the server's records. Some tests swap the API address or grant
 * permissions through Robolectric shadows to reach error and permission paths. The photo tests run
 * with native graphics, so real bitmaps are encoded, decoded and measured.
 */
package com.quatero.kossgirl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.quatero.kossgirl.balance.BalanceActivity;
import com.quatero.kossgirl.common.Const;
import com.quatero.kossgirl.login.LoginActivity;
import com.quatero.kossgirl.parameters.PasswordActivity;
import com.quatero.kossgirl.profile.ProfileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.time.LocalDate;
import java.time.Period;

/** Jobs 10, 11, 12 and 14: balance, profile, profile photo, password. */
public class AccountTest extends AppTestBase {

    @Test
    public void balanceShowsThePaidTotalOrEndsAnExpiredSession() throws Exception {
        signIn();
        BalanceActivity balance = launch(BalanceActivity.class);
        // The balance appears only once the API answers, so waitFor polls the view's text.
        waitFor(() -> text(balance, R.id.balance_textview).equals("60 €"));

        // Resetting the server drops the token signIn created, so the next balance call is
        // refused; the screen must then close, open LoginActivity and clear the stored token.
        server.reset();
        BalanceActivity expired = launch(BalanceActivity.class);
        waitFor(expired::isFinishing);
        assertEquals(LoginActivity.class.getName(), next(expired).getComponent().getClassName());
        assertNull(session.getToken());
    }

    @Test
    public void profileShowsTheUserRefreshesHerRatingAndSavesChanges() throws Exception {
        // The rating is set before signIn and changed after it, so the bar reaching 3 proves the
        // profile fetched the user again rather than showing the stored copy.
        server.user("lea@example.com").addProperty("rate", "4.5");
        signIn();
        server.user("lea@example.com").addProperty("rate", "3");
        ProfileActivity profile = launch(ProfileActivity.class);
        assertEquals("Léa Martin", text(profile, R.id.profile_name_textview));
        // The age is computed from the seeded birthdate at run time, so the check holds on any
        // day.
        int age = Period.between(LocalDate.of(1990, 11, 20), LocalDate.now()).getYears();
        assertEquals(age + " ans", text(profile, R.id.profile_age_textview));
        assertEquals("lea@example.com", text(profile, R.id.profile_email_edittext));
        assertEquals("0601020304", text(profile, R.id.profile_portable_edittext));
        assertEquals("FR7630006000011234567890189", text(profile, R.id.profile_iban_edittext));
        RatingBar rating = (RatingBar) profile.findViewById(R.id.profile_ratingbar);
        waitFor(() -> rating.getRating() == 3f);

        type(profile, R.id.profile_portable_edittext, "0699999999");
        click(profile, R.id.profile_modify_button);
        // The new phone must reach both the stored session and the server's record.
        waitFor(() -> session.getUserObject().getPhone().equals("0699999999"));
        assertEquals("0699999999", server.user("lea@example.com").get("phone").getAsString());
        // The server's access log must not contain the sign-in password after the save.
        assertFalse(server.accessLog().contains("secret1"));
    }

    @Test
    public void leavingTheProfileWhileItLoadsClosesItsDialog() throws Exception {
        signIn();
        // A bound socket that never answers keeps the profile's request pending while the screen
        // is torn down.
        try (ServerSocket silent = new ServerSocket(0)) {
            Const.API_URL = "http://127.0.0.1:" + silent.getLocalPort();
            ActivityController<ProfileActivity> profile = Robolectric.buildActivity(ProfileActivity.class).setup();
            Dialog loading = ShadowDialog.getLatestDialog();
            profile.pause().stop().destroy();
            // Destroying the screen must dismiss its loading dialog even though the request is
            // still open.
            assertFalse(loading.isShowing());
        }
        // Closing the socket ends the pending request, and its failure then shows a toast.
        waitFor(() -> ShadowToast.getLatestToast() != null);
    }

    @Test
    public void ageCountsWholeYearsUpToTheBirthday() {
        signIn();
        ProfileActivity profile = launch(ProfileActivity.class);
        LocalDate today = LocalDate.now();
        // Three birthdays around a thirtieth: exactly thirty years ago gives 30; one day later
        // gives 29, since that birthday is tomorrow; one month earlier gives 30.
        LocalDate[] births = {today.minusYears(30), today.minusYears(30).plusDays(1), today.minusYears(30).minusMonths(1)};
        int[] ages = {30, 29, 30};
        for (int i = 0; i < births.length; i++) {
            // The birth date is the failure message, so a failing case names itself.
            assertEquals(births[i].toString(), ages[i],
                    profile.getAge(births[i].getYear(), births[i].getMonthValue(), births[i].getDayOfMonth()));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPickedPhotoIsScaledTurnedAndUploaded() throws Exception {
        signIn();
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A 1000x800 JPEG whose EXIF orientation then says rotate 90 degrees.
            Bitmap.createBitmap(1000, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(picked.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ProfileActivity profile = launch(ProfileActivity.class);
        click(profile, R.id.profile_pic_imageview);
        // Item 1 of the photo-source dialog is the gallery, which must be launched through a
        // chooser.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        IntentForResult gallery = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, gallery.intent.getAction());
        File unreadable = new File(RuntimeEnvironment.getApplication().getCacheDir(), "unreadable.jpg");
        try (FileOutputStream out = new FileOutputStream(unreadable)) {
            out.write("not an image".getBytes());
        }
        // An unreadable file is delivered first; it must not stop the later valid pick from being
        // used.
        shadowOf(profile).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(unreadable)));
        shadowOf(profile).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        click(profile, R.id.profile_modify_button);
        waitFor(() -> !session.getUserObject().getPhoto().isEmpty());
        Bitmap uploaded;
        try (InputStream in = new URL(session.getUserObject().getPhoto()).openStream()) {
            uploaded = BitmapFactory.decodeStream(in);
        }
        // 1000x800 turned a quarter turn becomes 800x1000, and halving each side gives the
        // expected 400x500.
        assertEquals(400, uploaded.getWidth());
        assertEquals(500, uploaded.getHeight());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCameraOpensOnceWriteIsGrantedAndItsPhotoSurvivesARecreatedScreen() throws Exception {
        signIn();
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        // A camera activity is registered so the image-capture intent has a handler to resolve to.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // Created so a file can be written under the public Pictures directory.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        ActivityController<ProfileActivity> profile = Robolectric.buildActivity(ProfileActivity.class).setup();
        click(profile.get(), R.id.profile_pic_imageview);
        // Item 0 is the camera; with only CAMERA granted, the screen must first ask for
        // WRITE_EXTERNAL_STORAGE.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(profile.get()).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Delivering the grant by hand resumes the flow, which must now start the capture intent.
        profile.get().onRequestPermissionsResult(shadowOf(profile.get()).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        IntentForResult capture = shadowOf(profile.get()).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes the captured photo to the output URI the screen put in the capture intent.
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(1000, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        // Recreating the screen before the result arrives checks that the output location outlives
        // the original instance.
        profile.recreate();
        shadowOf(profile.get()).receiveResult(capture.intent, Activity.RESULT_OK, null);
        Bitmap shown = ((BitmapDrawable) ((ImageView) profile.get().findViewById(R.id.profile_pic_imageview)).getDrawable()).getBitmap();
        // Here 1000x800 comes back as 500x400: halved but not turned.
        assertEquals(500, shown.getWidth());
        assertEquals(400, shown.getHeight());
    }

    @Test
    public void passwordChangesOnlyFromTheCurrentOneToTwoEqualNewOnes() throws Exception {
        signIn();
        Context app = RuntimeEnvironment.getApplication();
        PasswordActivity password = launch(PasswordActivity.class);
        // Three refusals in turn, each with its own toast: wrong current password, empty new ones,
        // and new ones that differ.
        String[][] refused = {{"wrong", "nouveau1", "nouveau1"}, {"secret1", "", ""}, {"secret1", "nouveau1", "nouveau2"}};
        int[] toasts = {R.string.toast_error_wrong_password, R.string.toast_error_password, R.string.toast_error_password};
        for (int i = 0; i < refused.length; i++) {
            type(password, R.id.password_edittext, refused[i][0]);
            type(password, R.id.password_new_edittext, refused[i][1]);
            type(password, R.id.password_confirm_edittext, refused[i][2]);
            click(password, R.id.password_modify_button);
            assertEquals(app.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
        }

        // The fields keep their last values, so the final case only needs its confirmation to
        // match the new password.
        type(password, R.id.password_confirm_edittext, "nouveau1");
        click(password, R.id.password_modify_button);
        waitFor(password::isFinishing);
        assertEquals("Votre mot de passe a été mise à jour.", ShadowToast.getTextOfLatestToast());
        // The new password must not appear in the server's access log either.
        assertFalse(server.accessLog().contains("nouveau1"));

        // A second change that starts from the new password proves it was stored; sign-in then
        // fails with the first password and works with the latest.
        PasswordActivity again = launch(PasswordActivity.class);
        type(again, R.id.password_edittext, "nouveau1");
        type(again, R.id.password_new_edittext, "nouveau2");
        type(again, R.id.password_confirm_edittext, "nouveau2");
        click(again, R.id.password_modify_button);
        waitFor(again::isFinishing);
        assertNull(server.login("lea@example.com", "secret1", "device-1"));
        assertNotNull(server.login("lea@example.com", "nouveau2", "device-1"));
    }
}
