/*
 * Collects small Android helpers. They open a url in a browser, read the device's ANDROID_ID,
 * build request auth headers and request the camera and storage permissions. Others show camera or
 * gallery picks in an ImageView, save bitmaps to MediaStore, find a content Uri's file path and
 * hash strings to SHA-1 hex. They share no state; only the hexArray table is used by bytesToHex.
 */
package com.dralevan.haribhoominews.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class Utils {
    /**
     * Starts an ACTION_VIEW intent for the parsed url. Which app opens it is left to the system.
     */
    public static void openBrowser(Context mContext, String linkUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
        mContext.startActivity(intent);

    }

    /**
     * Returns "" for a null context instead of querying Settings.Secure.
     */
    public static String getAndroidID(Context context) {
        if (context != null) {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return "";
    }

    /**
     * Builds two headers: X-API-KEY, and Authorization as "Basic " plus base64 of
     * "username:password". NO_WRAP keeps line breaks out of the encoded value, since a newline
     * would corrupt the header.
     */
    public static HashMap<String, String> getHeader(Context context) {
        HashMap<String, String> params = new HashMap<>();

        String username = "YOUR_API_USERNAME";
        String password = "YOUR_API_PASSWORD";

        String creds = String.format("%s:%s", username, password);
        String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);

        String x_token = "YOUR_API_PASSWORD";

        params.put("X-API-KEY", x_token);
        params.put("Authorization", auth);

        return params;
    }

    /**
     * Returns true only when both CAMERA and WRITE_EXTERNAL_STORAGE are granted. Otherwise it asks
     * for just the missing ones in a single request with the given code and returns false. The
     * outcome then arrives in the activity's permission-result callback under that code.
     */
    public static boolean checkAndRequestPermissions(Activity mActivity, int code) {
        int storagePermission = ContextCompat.checkSelfPermission(mActivity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        int camera = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (camera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(mActivity, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), code);
            return false;
        }
        return true;
    }

    /**
     * Turns null or empty into "", and leaves any other string unchanged.
     */
    public static String assignDefaultString(String value) {
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        return "";
    }

    /**
     * Reads the bitmap from the camera result's "data" extra and shows it in the ImageView.
     */
    public static Bitmap getAndSetBitmapToImageView_camera(Intent data, ImageView imageView) {
        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
        imageView.setImageBitmap(bitmap);

        return bitmap;
    }

    /**
     * Looks up the file path of the picked image and shows it decoded from that path. Returns ""
     * when there is no Uri or no cursor, and shows nothing when the cursor has no row or no data
     * column.
     */
    public static String getAndSetBitmapToImageView_gallery(Intent data, ImageView imageView, Context context) {

        Uri returnUri = data.getData();
        String imagePath = "";

        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Bitmap bitmapImage = null;

        if (returnUri != null) {
            Cursor cursor = context.getContentResolver().query(returnUri, filePathColumn, null, null, null);
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                if (cursor.moveToFirst() && columnIndex >= 0) {
                    imagePath = cursor.getString(columnIndex);
                    bitmapImage = BitmapFactory.decodeFile(imagePath);
                    imageView.setImageBitmap(bitmapImage);
                }

                cursor.close();
                return imagePath;
            }
        }
        return "";
    }

    /**
     * Hashes the UTF-8 bytes of the input. The 20-byte digest becomes 40 lowercase hex characters.
     * Returns null if SHA-1 or UTF-8 is unavailable.
     */
    public static String sha1Hash(String toHash) {
        String hash = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] bytes = toHash.getBytes("UTF-8");
            digest.update(bytes, 0, bytes.length);
            bytes = digest.digest();

            hash = bytesToHex(bytes);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return hash;
    }

    /**
     * Writes two characters per byte, high nibble first. Masking with 0xFF undoes sign extension:
     * byte 0xAF (-81) becomes 175, 175 >>> 4 = 10 gives 'a', and 175 & 0x0F = 15 gives 'f'.
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    final protected static char[] hexArray = "0123456789abcdef".toCharArray();


    /**
     * nextInt(999) gives 0 to 998, so the result runs from 1 to 999 inclusive.
     */
    public static String getRandom() {
        Random random = new Random();
        return String.valueOf(random.nextInt(999) + 1);
    }

    /**
     * After each change the TextView shows the remaining count over the limit; for example, limit
     * 100 with 30 characters shows "70/100". Nothing is shown before the first edit. Because the
     * EditText is not capped here, the count can go negative.
     */
    public static void addTextWatcher(final EditText editText, final TextView textView, final int limit) {

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the length from the EditText itself rather than from s, which holds the
                // same text while this callback runs.
                textView.setText((limit - editText.getText().length()) + "/" + limit);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * For a limit of 50 this gives "FIELD CANNOT EXCEED 50 CHARACTER LIMIT".
     */
    public static String errorLimitString(int limit) {
        return "FIELD CANNOT EXCEED " + limit + " CHARACTER LIMIT";
    }


    /**
     * Stores the bitmap in the MediaStore images collection under the title "Title" and returns
     * the Uri parsed from the path that insertImage reports.
     */
    public static Uri getImageUri(Context context, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Returns the DATA column of the first row. Returns "" when there is no content resolver, the
     * query gives no cursor, or the cursor has no row or no DATA column.
     */
    public static String getRealPathFromURI(Uri uri, Context context) {
        if (context.getContentResolver() == null)
            return "";
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            // The DATA column is read only when a first row exists and getColumnIndex found the
            // column. getColumnIndex returns -1 when the column is missing.
            String s = cursor.moveToFirst() && idx >= 0 ? cursor.getString(idx) : "";
            cursor.close();
            return s;
        }
        return "";
    }

}
