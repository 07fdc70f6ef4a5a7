/*
 * Shows the signed-in user's profile from the session, refreshes the rating from the API on every
 * resume, and sends edited email, phone and IBAN back to the server. Tapping the picture offers
 * camera or gallery. Each path checks runtime permissions first, and onRequestPermissionsResult
 * resumes the same path once they are granted. onActivityResult decodes the chosen image, scales
 * it, turns it to match its EXIF orientation and keeps it as Base64. That Base64 image is uploaded
 * through DataControllerVolley only after a successful profile update, and the upload's answer
 * arrives in onPostApiCallCompleted.
 */
package com.quatero.kossgirl.profile;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.quatero.kossgirl.R;
import com.quatero.kossgirl.common.template.TemplateActivity;
import com.quatero.kossgirl.data.DataControllerVolley;
import com.quatero.kossgirl.data.models.User;
import com.quatero.kossgirl.login.LoginActivity;
import com.ludriv.utils.AccessStoreUtil;
import com.ludriv.utils.BitmapUtils;
import com.ludriv.utils.FileUtils;
import com.ludriv.utils.L;
import com.ludriv.utils.RealPathUtil;
import com.ludriv.utils.ToastUtils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ProfileActivity extends TemplateActivity implements DataControllerVolley.Callback{

    /**
     * The generated binder assigns these fields directly, so they must stay non-private and keep
     * the same ids as in the binder.
     */
    @Bind(R.id.profile_pic_imageview)
    protected CircleImageView profilePicImageView;
    @Bind(R.id.profile_name_textview)
    protected TextView profileNameTextView;
    @Bind(R.id.profile_age_textview)
    protected TextView profileAgeTextView;
    @Bind(R.id.profile_email_edittext)
    protected EditText profileEmailEditText;
    @Bind(R.id.profile_portable_edittext)
    protected EditText profilePortableEditText;
    @Bind(R.id.profile_iban_edittext)
    protected EditText profileIbanEditText;
    @Bind(R.id.profile_ratingbar)
    protected RatingBar profileRatingBar;

    /**
     * Target file handed to the camera app; it is saved in the instance state bundle because the
     * activity may be recreated while the camera is in front.
     */
    private File photoFile;
    /**
     * imageBase64 holds the last picked picture, encoded after resizing and rotation, and is sent
     * by onModifyClicked when isPhoto is set.
     */
    private String imageBase64, mCurrentPhotoPath;
    private Uri takePictureUri;
    /**
     * These two codes serve twice: as permission request codes and as the startActivityForResult
     * codes that onActivityResult switches on.
     */
    private final int PERMISSIONS_REQUEST_CAMERA = 100;
    private final int PERMISSIONS_REQUEST_GALLERY = 200;
    // Under 256: the support FragmentActivity refuses permission request codes above 8 bits
    private final int PERMISSIONS_REQUEST_CAMERA_STORAGE = 250;
    /**
     * Set only after a picked or captured image was decoded and rotated; it decides whether
     * onModifyClicked also uploads the photo.
     */
    private boolean isPhoto = false;
    /**
     * Keeps the dialog opened by the latest onResume so onDestroy can dismiss it if the request
     * has not finished.
     */
    private ProgressDialog rateProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBodyView(R.layout.activity_profile);
        setHeaderTitle(R.string.nav_drawer_my_account, R.color.black);
        // Must follow setBodyView, since binding looks the views up in the layout just set; every
        // view field below depends on it.
        ButterKnife.bind(this);

        // Restores the camera's output path so onActivityResult can still read the photo when data
        // carries no URI.
        if (savedInstanceState != null && savedInstanceState.containsKey("photoFile")) {
            photoFile = new File(savedInstanceState.getString("photoFile"));
        }

        L.d("userSession = " + userSession.getToken());
        // Without a user object in the session the views keep their layout defaults; the rating is
        // still refreshed in onResume.
        if(userSession.getUserObject() != null) {
            L.d("userSession.getUserObject().getBirthdate() = " + userSession.getUserObject().getBirthdate());
            profileNameTextView.setText(String.format(Locale.FRANCE,
                    "%s %s",
                    userSession.getUserObject().getFirstName(),
                    userSession.getUserObject().getLastName()
            ));
            profileEmailEditText.setText(userSession.getUserObject().getEmail());
            profilePortableEditText.setText(userSession.getUserObject().getPhone());
            profileIbanEditText.setText(userSession.getUserObject().getIban());
            // An empty URL skips loading; otherwise Picasso shows the default picture until the
            // download finishes or fails.
            if(!userSession.getUserObject().getPhoto().isEmpty()) {
                Picasso.with(this)
                        .load(userSession.getUserObject().getPhoto())
                        .placeholder(R.drawable.ic_default_photo)
                        .into(profilePicImageView);
            }
            if (!userSession.getUserObject().getBirthdate().isEmpty()) {
                // The birthdate is read as day-month-year: "15-03-1990" splits into ages[0]=15,
                // ages[1]=03, ages[2]=1990, and the call passes getAge(1990, 3, 15). Fewer than
                // three parts or non-numeric parts throw here.
                String[] ages = userSession.getUserObject().getBirthdate().split("-");
                profileAgeTextView.setText(userSession.getUserObject().getBirthdate().isEmpty() ?
                        "0 ans"
                        : String.format(Locale.FRANCE,
                        "%s ans",
                        getAge(Integer.parseInt(ages[2]), Integer.parseInt(ages[1]), Integer.parseInt(ages[0]))));
            }
            else {
                // An empty birthdate shows the age string resource instead of a computed value.
                profileAgeTextView.setText(R.string.age);
            }

            if (!userSession.getUserObject().getRate().isEmpty()) {
                // The stored rate string is parsed as a float; the server value fetched in
                // onResume replaces it later.
                profileRatingBar.setRating(Float.parseFloat(userSession.getUserObject().getRate()));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new dialog is built on each resume; the field keeps only the latest one for onDestroy.
        ProgressDialog mProgressDialog = new ProgressDialog(this);
        rateProgressDialog = mProgressDialog;
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Chargement");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        // The callback refers to its own local dialog, so it dismisses the dialog it opened even
        // if a later resume has replaced the field. Retrofit's asynchronous callbacks run on the
        // main thread, so the rating bar can be updated directly.
        apiService.getRate(userSession.getToken(), new retrofit.Callback<JsonElement>() {
            @Override
            public void success(JsonElement obj, Response response) {
                if(mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                L.d("obj = " + obj);
                // Status "1" is success; the rating changes only when data also carries "rate".
                // Any other status leaves the rating as is, with no message.
                if(obj.getAsJsonObject().get("status").getAsString().equals("1")) {
                    if(obj.getAsJsonObject().get("data").getAsJsonObject().has("rate")) {
                        profileRatingBar.setRating(obj.getAsJsonObject().get("data").getAsJsonObject().get("rate").getAsFloat());
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if(mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // Network or parsing failures only show a toast; the rating from the session stays
                // on screen.
                ToastUtils.shortToast(ProfileActivity.this, R.string.toast_error_try_later);
                error.printStackTrace();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the path is stored; onCreate rebuilds the File from it.
        if (photoFile != null) {
            outState.putString("photoFile", photoFile.getPath());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog from outliving its window when the activity closes before
        // the rate request returns.
        if (rateProgressDialog != null && rateProgressDialog.isShowing()) {
            rateProgressDialog.dismiss();
        }
    }

    /**
     * Camera use needs two permissions asked one at a time: a granted CAMERA result asks for
     * WRITE_EXTERNAL_STORAGE under the combined code, and that result finally calls onCamera. The
     * gallery needs only READ_EXTERNAL_STORAGE. A denial on any step shows a toast and stops the
     * flow.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        /* Retour de l'appel de {@link ActivityCompat#requestPermissions},
         * l'argument requestCode identifie la demande d'autorisation.
         * C'est la même valeur envoyé en paramètre lors de la demande de l'autorisation.
         */

        if (requestCode == PERMISSIONS_REQUEST_CAMERA) {
            // La requête est d'obtenir la permission de la caméra.
            L.d("onRequestPermissionsResultCamera");
            if (// Vérifier si le tableau résultat est vide ou non.
                    grantResults.length > 0
                            // Si le tableau n'est pas vide alors grantResult contiendra soit
                            // PERMISSION_GRANTED soit PERMISSION_DENIED.
                            // Ici, vérifier si l'autorisation a été accordée.
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED
                            // Vérifier également si la classe utilitaire a raison:
                            && ContextCompat.checkSelfPermission(this,
                            Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                    ) {
                // L'autorisation a été accordé: Demander l'autorisation
                // d'écrire dans le stockage externe pour effectuer d'autres opérations
                if(ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    onCamera();
                    }
                else {
                    L.d("ActivityCompat");
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            PERMISSIONS_REQUEST_CAMERA_STORAGE);
                }
            }
            else {
                // Permission request was denied.
                ToastUtils.longToast(this,"Vous devez accepter la permission pour utiliser la caméra ! Allez dans les paramètres de l'application pour autoriser la permission !");
            }
        }
        else if (requestCode == PERMISSIONS_REQUEST_GALLERY) {
            // La requête est d'obtenir la permission de la galerie photo
            L.d("onRequestPermissionsResultGallery");
            if (// Vérifier si le tableau résultat est vide ou non.
                    grantResults.length > 0
                            // Si le tableau n'est pas vide alors grantResult contiendra soit
                            // PERMISSION_GRANTED soit PERMISSION_DENIED.
                            // Ici, vérifier si l'autorisation a été accordée.
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED
                            // Vérifier également si la classe utilitaire a raison:
                            && ContextCompat.checkSelfPermission(this,
                            Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    ) {
                // L'autorisation a été accordé: ouvrir la galerie
                onGallery();
            }
            else {
                // Permission request was denied.
                ToastUtils.shortToast(this, "Vous devez accepter la permission pour pouvoir récupérer les photos ! Allez dans les paramètres de l'application pour autoriser la permission !");
            }
        }
        else if (requestCode == PERMISSIONS_REQUEST_CAMERA_STORAGE) {
            // La requête est d'obtenir la permission du stockage pour la caméra
            L.d("onRequestPermissionsResultCameraStorage");
            if (// Vérifier si le tableau résultat est vide ou non.
                    grantResults.length > 0
                            // Si le tableau n'est pas vide alors grantResult contiendra soit
                            // PERMISSION_GRANTED soit PERMISSION_DENIED.
                            // Ici, vérifier si l'autorisation a été accordée.
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED

                            // Vérifier également si la classe utilitaire a raison:
                            && ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    ) {
                // L'autorisation a été accordé: lancer la caméra
                onCamera();
            }
            else {
                // Permission request was denied.
                ToastUtils.shortToast(this, "Vous devez accepter la permission pour pouvoir stocker les photos ! Allez dans les paramètres de l'application pour autoriser la permission !");
            }
        }

    }

    /**
     * Only RESULT_OK answers to the two picker codes are handled; cancellations and other codes
     * fall through with nothing done.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == PERMISSIONS_REQUEST_GALLERY && resultCode == RESULT_OK) {
            String realPath = "";
            // Below KitKat the helper for API 11 to 18 is tried first; if it throws, the path is
            // read from the MediaStore DATA column of the returned URI instead.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                try {
                    realPath = RealPathUtil.getRealPathFromURI_API11to18(this, data.getData());
                } catch (Exception e) {
                    e.printStackTrace();
                    String[] proj = { MediaStore.Images.Media.DATA };
                    //Get the Cursor that holds the data corresponding to android.net.Uri type.
                    Cursor cursor = getContentResolver().query(data.getData(), proj,  null, null, null);
                    //get the column index for the particular type of data(MediaStore.Images.Media.DATA) which you are requesting for path.
                    int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    realPath = cursor.getString(column_index);
                    cursor.close();
                }
                // A null path at this point ends handling and leaves the current picture on
                // screen.
                if(realPath == null) {
                    return;
                }
            }
            else {
                try {
                    // From KitKat on, the API 19 helper is tried, with the same MediaStore query
                    // as fallback, and an empty result is then retried through
                    // AccessStoreUtil.getPath.
                    realPath = RealPathUtil.getRealPathFromURI_API19(this, data.getData());
                } catch (Exception e) {
                    String[] proj = { MediaStore.Images.Media.DATA };
                    //Get the Cursor that holds the data corresponding to android.net.Uri type.
                    Cursor cursor = getContentResolver().query(data.getData(), proj,  null, null, null);
                    //get the column index for the particular type of data(MediaStore.Images.Media.DATA) which you are requesting for path.
                    int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    realPath = cursor.getString(column_index);
                    cursor.close();
                }
                if(realPath.isEmpty()) {
                    realPath = AccessStoreUtil.getPath(this, data.getData());
                }
            }
            if(realPath != null) {
                // A file that cannot be decoded as an image returns early, leaving the previous
                // picture and isPhoto unchanged.
                Bitmap decoded = BitmapFactory.decodeFile(realPath);
                if (decoded == null) {
                    return;
                }
                // Scaling happens before rotation and encoding, so both work on a bitmap sized by
                // the 500 by 500 arguments rather than the full photo.
                Bitmap bitmap = BitmapUtils.resizeBitmap(decoded, 500, 500);
                Bitmap rotated = null;
                try {
                    ExifInterface exif = new ExifInterface(realPath);
                    // The orientation is read from the file itself because the decoded bitmap has
                    // no EXIF data; a missing tag counts as normal.
                    int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    int rotationInDegrees = exifToDegrees(rotation);

                    Matrix matrix = new Matrix();
                    // Orientations that exifToDegrees maps to 0 add no turn, so the matrix stays
                    // identity and the bitmap keeps its shape.
                    if (rotation != 0f) {
                        matrix.preRotate(rotationInDegrees);
                    }
                    // Rotation de l'image
                    rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
                if(rotated != null) {
                    // The encoded image is only stored here; it is not sent until the user taps
                    // modify.
                    isPhoto = true;
                    imageBase64 = BitmapUtils.bitmapToBase64String(rotated);
                    profilePicImageView.setImageBitmap(rotated);
                }
            }
        }
        else if(requestCode == PERMISSIONS_REQUEST_CAMERA && resultCode == RESULT_OK) {
            String realPath = "";
            Bitmap bitmap, rotated = null;
            // With EXTRA_OUTPUT set, camera apps may return no data or no URI, so the path then
            // comes from photoFile, which onCamera created or onCreate restored.
            if (data != null) {
                takePictureUri = data.getData();
                if (takePictureUri != null) {
                    realPath = FileUtils.realPathFromURI(this, takePictureUri);
                    realPath = realPath.replaceAll("file://", "");
                }
                else {
                    realPath = photoFile.getPath();
                }
            }
            else {
                realPath = photoFile.getPath();
            }
            // From here the camera image goes through the same decode, scale, EXIF rotation and
            // encoding steps as the gallery image.
            Bitmap decoded = BitmapFactory.decodeFile(realPath);
            if (decoded == null) {
                return;
            }
            bitmap = BitmapUtils.resizeBitmap(decoded, 500, 500);

            try {
                ExifInterface exif = new ExifInterface(realPath);
                int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                int rotationInDegrees = exifToDegrees(rotation);

                Matrix matrix = new Matrix();
                if (rotation != 0f) {
                    matrix.preRotate(rotationInDegrees);
                }
                // Rotation de l'image
                rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            if(rotated != null) {
                imageBase64 = BitmapUtils.bitmapToBase64String(rotated);
                isPhoto = true;
                profilePicImageView.setImageBitmap(rotated);
            }
        }
    }

    /**
     * Completion callback for DataControllerVolley.updatePhoto: for the PHOTO request with a
     * response, the returned user JSON replaces the stored user and a confirmation toast is shown.
     */
    public void onPostApiCallCompleted(int requestCode, JsonElement data) {
        if(requestCode == DataControllerVolley.PHOTO
                && data != null) {
            userSession.setUser(data.getAsJsonObject().get("data").getAsJsonObject().get("user").toString());
            ToastUtils.shortToast(ProfileActivity.this, "Vos informations ont bien été modifé !");
        }
    }

    /**
     * Sends the edited email, phone and IBAN with the session's stored password and token;
     * userSession.getUserObject() must be non-null here.
     */
    @OnClick(R.id.profile_modify_button)
    public void onModifyClicked() {

        ProgressDialog mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Chargement");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        apiService.updateProfile(profileEmailEditText.getText().toString(),
                profilePortableEditText.getText().toString(),
                userSession.getUserObject().getPassword(),
                profileIbanEditText.getText().toString(),
                userSession.getToken(),
                new retrofit.Callback<JsonElement>() {
            @Override
            public void success(JsonElement obj, Response response) {
                if(mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                L.d("obj = " + obj);
                // On success the session is refreshed before the photo upload, so updatePhoto
                // reads the token the server just returned.
                if (obj.getAsJsonObject().get("status").getAsString().equals("1")) {
                    User user = new Gson()
                            .fromJson(obj.getAsJsonObject().get("data").getAsJsonObject().get("user"), User.class);
                    userSession.setEmail(user.getEmail());
                    userSession.setUserId(user.getUserId());
                    userSession.setUserToken(user.getToken());
                    userSession.setUser(obj.getAsJsonObject().get("data").getAsJsonObject().get("user").toString());
                    if(isPhoto) {
                        DataControllerVolley.updatePhoto(ProfileActivity.this,
                                imageBase64,
                                userSession.getToken(),
                                ProfileActivity.this);
                    }
                }
                else {
                    // Any status other than "1" ends the session: the screen closes, the login
                    // screen opens and the stored user is logged out.
                    ProfileActivity.this.finish();
                    Intent intent = new Intent(ProfileActivity.this, LoginActivity.class);
                    ProfileActivity.this.startActivity(intent);
                    userSession.logOut();
                    ToastUtils.shortToast(ProfileActivity.this, R.string.toast_error_try_later);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if(mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                ToastUtils.shortToast(ProfileActivity.this, R.string.toast_error_try_later);
                error.printStackTrace();
            }
        });
    }

    /**
     * Returns whole years between the given date and today, dropping one year if today comes
     * before the birthday in the calendar year. For example, born year Y, month 3, day 15, with
     * today at year Y+30, month 3, day 10: a starts at 30, same month and 10 < 15, so 29 is
     * returned. Months are 1-based here and shifted to Calendar's 0-based months. A date in the
     * future gives a negative age and throws IllegalArgumentException.
     */
    public int getAge(int _year, int _month, int _day) {

        GregorianCalendar cal = new GregorianCalendar();
        int y, m, d, a;

        y = cal.get(Calendar.YEAR);
        m = cal.get(Calendar.MONTH);
        d = cal.get(Calendar.DAY_OF_MONTH);
        // Reuses the same calendar after today's fields have been read, so only year, month and
        // day are replaced.
        cal.set(_year, _month - 1, _day);
        a = y - cal.get(Calendar.YEAR);
        if ((m < cal.get(Calendar.MONTH))
                || ((m == cal.get(Calendar.MONTH)) && (d < cal
                .get(Calendar.DAY_OF_MONTH)))) {
            --a;
        }
        if(a < 0)
            throw new IllegalArgumentException("Age < 0");
        return a;
    }

    @OnClick(R.id.profile_pic_imageview)
    public void onPictureClicked() {
        // The click handler picks the action by comparing these labels, so the strings in the
        // array and in the equals checks must stay identical.
        final CharSequence[] items = {"Prendre une photo", "Choisir une photo dans l'album"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Souhaitez-vous ?");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Prendre une photo")) {
                    onCameraSelected();
                }
                else if (items[item].equals("Choisir une photo dans l'album")) {
                    onGallerySelected();
                }
            }
        });
        builder.show();
    }

    /**
     * The camera needs CAMERA and WRITE_EXTERNAL_STORAGE; each missing permission is requested on
     * its own, and onRequestPermissionsResult carries the flow on to onCamera.
     */
    public void onCameraSelected() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // L'autorisation de la camera a été accordé: Vérifier si l'android a l'autorisation d'ecrire.
            L.d("onCameraSelected");
            if(ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                onCamera();
            }
            else {
                L.d("ActivityCompat");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSIONS_REQUEST_CAMERA_STORAGE);
            }
        }
        else {
            // La permission n'a pas été accordée -> demande de permission.
            L.d("ActivityCompat");
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    PERMISSIONS_REQUEST_CAMERA);
        }
    }

    /**
     * The gallery needs only READ_EXTERNAL_STORAGE; when it is missing the request result reopens
     * the flow through onGallery.
     */
    public void onGallerySelected() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // L'autorisation de lire le stockage a été accordée: ouvrir la galerie.
            L.d("onGallerySelected");
            onGallery();
        }
        else {
            // La permission n'a pas été accordée -> demande de permission.
            L.d("ActivityCompat");
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    PERMISSIONS_REQUEST_GALLERY);
        }
    }

    /**
     * Does nothing if no app can handle image capture or if the output file cannot be created. The
     * file is created first and passed as EXTRA_OUTPUT, and the result comes back under
     * PERMISSIONS_REQUEST_CAMERA.
     */
    public void onCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureUri = null;
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                takePictureUri = Uri.fromFile(photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        takePictureUri);
                startActivityForResult(takePictureIntent, PERMISSIONS_REQUEST_CAMERA);
            }
        }
    }

    /**
     * Offers only JPEG content through a chooser; the selection comes back to onActivityResult
     * under PERMISSIONS_REQUEST_GALLERY.
     */
    public void onGallery() {
        Intent intent = new Intent();
        intent.setType("image/jpeg");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(
                Intent.createChooser(intent, "Choisir"), PERMISSIONS_REQUEST_GALLERY);
    }

    /**
     * Creates an empty file in the public Pictures directory, which is why the camera flow waits
     * for WRITE_EXTERNAL_STORAGE. createTempFile inserts random digits between the prefix and
     * ".jpg", so two photos taken in the same second still get distinct names.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.FRANCE).format(new Date());
        String imageFileName = "mmsport_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }

    /**
     * Maps the three pure rotation tags to degrees; every other value, including normal, undefined
     * and the flipped orientations, gives 0, so mirrored images are not flipped back.
     */
    private static int exifToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) { return 90; }
        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {  return 180; }
        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {  return 270; }
        return 0;
    }
}
