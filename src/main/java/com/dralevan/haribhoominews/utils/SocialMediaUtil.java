/*
 * Builds ACTION_SEND text intents that share a Story's headline and url. Some methods go through
 * the system chooser. Others are pinned to one app's package, after appInstalledOrNot confirms
 * that the package exists. Each story-based method first rejects a null story, or one without a
 * headline or url, with the TRY_AFTER_SOMETIME toast. The shared text is usually the decoded
 * headline, a space and the url. One method can attach a bitmap, which it saves to MediaStore
 * after the storage permission has been granted.
 */
package com.dralevan.haribhoominews.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dralevan.haribhoominews.model.Story;

import java.io.ByteArrayOutputStream;

public class SocialMediaUtil {

    /**
     * The one fallback message shown whenever a story, its headline or its url is missing.
     */
    public static final String TRY_AFTER_SOMETIME = "Please try after sometime.";

    /**
     * The subject is the decoded headline plus a fixed site suffix. The body is the decoded
     * headline, a space, the url and a newline. It is sent through a chooser titled "Share", so
     * the user picks the target app.
     */
    public static void shareStory(Activity mActivity, Story story) {
        if (story == null) {
            Toast.makeText(mActivity, TRY_AFTER_SOMETIME, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        String contentUrl = "";
        // Both the headline and the url must be non-null. Otherwise a toast is shown and no intent
        // is started.
        if (story.getEnglishHeadline() != null && story.getUrl() != null) {
            // Html.fromHtml is applied twice so that escaped markup is decoded and then stripped.
            // For example, "A &lt;b&gt;B&lt;/b&gt;" becomes "A <b>B</b>" and then "A B".
            intent.putExtra(Intent.EXTRA_SUBJECT, (Html.fromHtml(Html.fromHtml(story.getEnglishHeadline()).toString()).toString() + " - newsone.example "));
            String url = story.getUrl();
            contentUrl = Html.fromHtml(
                    Html.fromHtml(story.getEnglishHeadline()).toString()).toString() + " " + url + "\n";
        } else {
            Toast.makeText(mActivity, TRY_AFTER_SOMETIME, Toast.LENGTH_SHORT).show();
            return;
        }
        intent.putExtra(Intent.EXTRA_TEXT, contentUrl);
        mActivity.startActivity(Intent.createChooser(intent, "Share"));
    }


    /**
     * The subject comes from the story's headline decoded twice. The body, however, uses the
     * headline argument decoded only once, followed by the story url. The story's own headline and
     * url must still be non-null for anything to be shared.
     */
    public static void shareStoryWithImage(Activity mActivity, Story story, String headline, String imageURL) {

        if (story == null) {
            Toast.makeText(mActivity, TRY_AFTER_SOMETIME, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        String contentUrl = "";
        if (story.getEnglishHeadline() != null && story.getUrl() != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, (Html.fromHtml(Html.fromHtml(story.getEnglishHeadline()).toString()).toString() + " - newstwo.example "));
            String url = story.getUrl();
            // A headline passed in with escaped markup, such as "&lt;b&gt;", keeps its tags after
            // this single decode, unlike the subject.
            contentUrl = Html.fromHtml(
                    headline).toString() + " " + url + "\n";
        } else {
            Toast.makeText(mActivity, TRY_AFTER_SOMETIME, Toast.LENGTH_SHORT).show();
            return;
        }
        intent.putExtra(Intent.EXTRA_TEXT, contentUrl);
        mActivity.startActivity(Intent.createChooser(intent, "Share"));
        Log.e("TAG b", story.getUrl());
    }


    /**
     * Does no null checks. The headline is decoded once, and the intent goes through a chooser
     * started from the given context.
     */
    public static void shareStory(Context mContext, String headline, String url) {

        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        String contentUrl = "";

        intent.putExtra(Intent.EXTRA_SUBJECT, (Html.fromHtml(headline).toString() + " - newsthree.example "));
        contentUrl = Html.fromHtml(headline).toString() + " " + url + "\n";

        intent.putExtra(Intent.EXTRA_TEXT, contentUrl);
        mContext.startActivity(Intent.createChooser(intent, "Share"));
    }

    /**
     * Rejects missing data first, then confirms that the target package is installed. setPackage
     * sends the intent straight to that app without a chooser. If the app is installed but has no
     * activity for a plain-text SEND, the catch shows a toast instead of crashing.
     */
    public static void shareWithWhatsApp(Activity mActivity, Story story) {

        if (story == null) {
            Toast.makeText(mActivity, TRY_AFTER_SOMETIME, Toast.LENGTH_SHORT).show();
            return;
        }
        if (isEmptyData(story)) {
            Toast.makeText(mActivity, TRY_AFTER_SOMETIME, Toast.LENGTH_SHORT).show();
            return;
        }
        // Checking installation first lets the method show its own message instead of leaving the
        // failure to the startActivity call.
        boolean isAppInstalled = appInstalledOrNot(mActivity, "com.whatsapp");

        if (isAppInstalled) {

            String contentUrl = "";
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("text/plain");
            if (story.getEnglishHeadline() != null && story.getUrl() != null) {
                intent.putExtra(Intent.EXTRA_SUBJECT, (Html.fromHtml(Html.fromHtml(story.getEnglishHeadline()).toString()).toString() + " - newsone.example "));
                String url = story.getUrl();
                contentUrl = Html.fromHtml(
                        Html.fromHtml(story.getEnglishHeadline()).toString()).toString() + " " + url + "\n";

            } else {
                Toast.makeText(mActivity, TRY_AFTER_SOMETIME, Toast.LENGTH_SHORT).show();
                return;
            }
            intent.putExtra(Intent.EXTRA_TEXT, contentUrl);
            // Once a package is set, only that package's activities are matched. This is why
            // ActivityNotFoundException can occur even though appInstalledOrNot returned true.
            intent.setPackage("com.whatsapp");
            try {
                mActivity.startActivity(intent);
            } catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(mActivity, "WhatsApp is not install. Please install WhatsApp to ic_share_orange the story", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mActivity, "WhatsApp is not install. Please install ic_whatsapp for ic_share the story", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Follows the same pattern as shareWithWhatsApp, but the body is the decoded headline, a space
     * and the url with no trailing newline. It builds these from the story directly, because
     * isEmptyData has already guaranteed that both are non-null.
     */
    public static void shareWithFacebook(Activity mActivity, Story story) {

        if (story == null) {
            Toast.makeText(mActivity, TRY_AFTER_SOMETIME, Toast.LENGTH_SHORT).show();
            return;
        }
        if (isEmptyData(story)) {
            Toast.makeText(mActivity, TRY_AFTER_SOMETIME, Toast.LENGTH_SHORT).show();
            return;
        }
        boolean isAppInstalled = appInstalledOrNot(mActivity, "com.facebook.katana");

        if (isAppInstalled) {
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, (Html.fromHtml(Html.fromHtml(story.getEnglishHeadline()).toString()).toString() + " - newsone.example "));
            intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(Html.fromHtml(story.getEnglishHeadline()).toString()).toString() + " " + story.getUrl());

            intent.setPackage("com.facebook.katana");
            try {
                mActivity.startActivity(intent);
            } catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(mActivity, "Facebook is not install. Please install facebook for ic_share the story", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mActivity, "Facebook is not install. Please install facebook for ic_share the story", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The same flow as shareWithFacebook, pinned to a different package. Both the not-installed
     * case and the no-activity case show the same toast.
     */
    public static void shareWithTwitter(Activity mActivity, Story story) {

        if (story == null) {
            Toast.makeText(mActivity, TRY_AFTER_SOMETIME, Toast.LENGTH_SHORT).show();
            return;
        }
        if (isEmptyData(story)) {
            Toast.makeText(mActivity, TRY_AFTER_SOMETIME, Toast.LENGTH_SHORT).show();
            return;

        }
        boolean isAppInstalled = appInstalledOrNot(mActivity, "com.twitter.android");

        if (isAppInstalled) {
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("text/plain");

            intent.putExtra(Intent.EXTRA_SUBJECT, (Html.fromHtml(Html.fromHtml(story.getEnglishHeadline()).toString()).toString() + " - newsone.example "));
            intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(Html.fromHtml(story.getEnglishHeadline()).toString()).toString() + " " + story.getUrl());

            intent.setPackage("com.twitter.android");
            try {
                mActivity.startActivity(intent);
            } catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(mActivity, "Twitter is not install. Please install twitter for ic_share the story", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mActivity, "Twitter is not install. Please install twitter for ic_share the story", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The same flow as shareWithFacebook, pinned to another package. Install check, package
     * restriction and toast handling are unchanged.
     */
    public static void shareWithGooglePlus(Activity mActivity, Story story) {

        if (story == null) {
            Toast.makeText(mActivity, TRY_AFTER_SOMETIME, Toast.LENGTH_SHORT).show();
            return;
        }
        if (isEmptyData(story)) {
            Toast.makeText(mActivity, TRY_AFTER_SOMETIME, Toast.LENGTH_SHORT).show();
            return;

        }
        boolean isAppInstalled = appInstalledOrNot(mActivity, "com.google.android.apps.plus");

        if (isAppInstalled) {
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, (Html.fromHtml(Html.fromHtml(story.getEnglishHeadline()).toString()).toString() + " - newsone.example "));
            intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(Html.fromHtml(story.getEnglishHeadline()).toString()).toString() + " " + story.getUrl());

            intent.setPackage("com.google.android.apps.plus");
            try {
                mActivity.startActivity(intent);
            } catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(mActivity, "Google plus is not install. Please install google plus for ic_share the story", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mActivity, "Google plus is not install. Please install google plus for ic_share the story", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The same flow as shareWithFacebook, pinned to another package. Subject and body are built
     * the same way.
     */
    public static void shareWithLinkedin(Activity mActivity, Story story) {

        if (story == null) {
            Toast.makeText(mActivity, TRY_AFTER_SOMETIME, Toast.LENGTH_SHORT).show();
            return;
        }
        if (isEmptyData(story)) {
            Toast.makeText(mActivity, TRY_AFTER_SOMETIME, Toast.LENGTH_SHORT).show();
            return;

        }
        boolean isAppInstalled = appInstalledOrNot(mActivity, "com.linkedin.android");

        if (isAppInstalled) {
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, (Html.fromHtml(Html.fromHtml(story.getEnglishHeadline()).toString()).toString() + " - newsone.example "));
            intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(Html.fromHtml(story.getEnglishHeadline()).toString()).toString() + " " + story.getUrl());
            intent.setPackage("com.linkedin.android");
            try {
                mActivity.startActivity(intent);
            } catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(mActivity, "Linkedin is not install. Please install linkedin for ic_share the story", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mActivity, "Linkedin is not install. Please install linkedin for ic_share the story", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Not pinned to a package. The message/rfc822 type limits the chooser to apps that declare
     * that type. When none exists, createChooser's launch throws and the "no email client" toast
     * is shown.
     */
    public static void shareWithMail(Activity mActivity, Story story) {

        if (story == null) {
            Toast.makeText(mActivity, TRY_AFTER_SOMETIME, Toast.LENGTH_SHORT).show();
            return;
        }
        if (isEmptyData(story)) {
            Toast.makeText(mActivity, TRY_AFTER_SOMETIME, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent emailIntent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, (Html.fromHtml(Html.fromHtml(story.getEnglishHeadline()).toString()).toString() + " - newsone.example "));
        emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(Html.fromHtml(story.getEnglishHeadline()).toString()).toString() + " " + story.getUrl());
        try {
            mActivity.startActivity(Intent.createChooser(emailIntent, "Choose an email client from..."));
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(mActivity, "No email client installed!!! ", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * getPackageInfo throws NameNotFoundException when the package cannot be found, and the catch
     * turns that into false. GET_ACTIVITIES only adds activity details to the returned info, which
     * is not used.
     */
    private static boolean appInstalledOrNot(Activity mActivity, String packageName) {
        PackageManager pm = mActivity.getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * True when either field is null. Empty strings are not treated as missing, so an empty
     * headline or url is still shared.
     */
    private static boolean isEmptyData(Story story) {
        return story.getEnglishHeadline() == null || story.getUrl() == null;
    }



    /**
     * On API 23 and up, without WRITE_EXTERNAL_STORAGE it requests the permission with request
     * code 123 and returns without sharing. The caller has to call again once the grant arrives.
     * After that it shares the same text as shareStory, and attaches the bitmap as EXTRA_STREAM
     * when saving it succeeds.
     */
    public static void shareStoryWithBitmap(Activity mActivity, Story story, Bitmap bitmap) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
            return;
        }
        if (story == null) {
            Toast.makeText(mActivity, TRY_AFTER_SOMETIME, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.setType("text/plain");
        String contentUrl = "";
        if (story.getEnglishHeadline() != null && story.getUrl() != null) {
            try {
                // The title is the current millisecond count plus ".jpg", so repeated shares do
                // not reuse a title.
                String s = System.currentTimeMillis() + ".jpg";

                Uri imageUri = null;
                if (bitmap != null) {
                    imageUri = getImageUri(mActivity, s, bitmap);
                }
                if (imageUri != null) {
                    intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    intent.setType("image/*");

                }
            } catch (Exception e) {
                // Any failure while saving the image is only printed. The share continues as text
                // only.
                e.printStackTrace();
            }

            String url = story.getUrl();
            contentUrl = Html.fromHtml(
                    Html.fromHtml(story.getEnglishHeadline()).toString()).toString() + " " + url + "\n";


        } else {
            Toast.makeText(mActivity, TRY_AFTER_SOMETIME, Toast.LENGTH_SHORT).show();
            return;
        }
        intent.putExtra(Intent.EXTRA_TEXT, contentUrl);
        mActivity.startActivity(Intent.createChooser(intent, "Share"));
    }


    /**
     * Inserts the bitmap into the MediaStore images collection under the given title and parses
     * the returned path into a Uri. When insertImage returns null, Uri.parse throws
     * NullPointerException, which the catch in shareStoryWithBitmap absorbs.
     */
    private static Uri getImageUri(Activity mActivity, String fileName, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

        String path = MediaStore.Images.Media.insertImage(mActivity.getContentResolver(), inImage, fileName, null);
        return Uri.parse(path);
    }

}
