/*
 * Shows an image saved by an earlier screen and offers ways to share it. onCreate reads the file
 * path from the "imageSaveLocation" extra, decodes it into bmp, shows it, and wires each icon to a
 * share handler. Most handlers first confirm through appInstalledOrNot that one package is
 * installed, then send an ACTION_SEND for the file at Constants.path aimed at that package. The
 * Pinterest icon instead re-encodes bmp into a new JPEG under imageSavePath and opens an
 * unrestricted chooser. A banner ad is requested only when isNetworkAvailable reports a connected
 * network.
 */
package com.example.admin.blurcamera;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ShareActivity extends AppCompatActivity {
    ImageView ivmainimage,share_twitter,share_facebook,share_whatsapp,share_skype,share_pinterest,share_instagram;
    /**
     * Decoded once in onCreate. It is both displayed and re-encoded by shareImage, so it stays
     * null if decoding failed.
     */
    Bitmap bmp;
    String               imageSaveLocation;
    /**
     * Built when the activity object is constructed, from the external storage root.
     * FileOutputStream does not create missing directories, so shareImage can write here only if
     * the folder already exists.
     */
    String               imageSavePath = Environment.getExternalStorageDirectory().getPath() + "/DSLR Blur";
    SharedPreferences    preferences,mPref;
    private AdView mAdView;
    LinearLayout lv_adview;
    TextView home1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        setContentView(R.layout.activity_share);
        lv_adview = findViewById(R.id.lv_adview);
        // Without a connection, the ad container keeps the visibility set in the layout and
        // mAdView stays null.
        if(isNetworkAvailable()) {
            lv_adview.setVisibility(View.VISIBLE);
            mAdView = findViewById(R.id.ad_view);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
        // With no extras, imageSaveLocation stays null. Then new File(null) throws, the empty
        // catch absorbs it, bmp stays null, and setImageBitmap(null) shows no image.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            imageSaveLocation = extras.getString("imageSaveLocation");
        }

        try {
            // getBitmap decodes the full-size image through the content resolver from a file URI;
            // it does not scale it down.
            bmp = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile((new File(imageSaveLocation))));

        } catch (Exception e) {
        }

        if (preferences.getBoolean("bool", false)) {
        }

        if (preferences.getBoolean("bool", false)) {

        }

        ivmainimage = findViewById(R.id.ivshareimage);
        share_whatsapp = findViewById(R.id.sharewhatsapp);
        share_facebook = findViewById(R.id.share_facebook);
        share_instagram = findViewById(R.id.share_instagram);
        share_skype = findViewById(R.id.share_skype);
        share_twitter = findViewById(R.id.share_twitter);
        share_pinterest = findViewById(R.id.share_pinterest);
        home1 = findViewById(R.id.home1);

        // Starts LandingActivity without finishing this one, so Back returns here.
        home1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(ShareActivity.this,LandingActivity.class);
                startActivity(i);
            }
        });

        share_whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other targeted handlers, this one sends straight to the package
                // without a chooser. It shares Constants.path rather than imageSaveLocation.
                boolean installed = appInstalledOrNot("com.whatsapp");
                if (installed) {
                    Uri imageUri = Uri.fromFile(new File(Constants.path));
                    Intent waIntent = new Intent();
                    waIntent.setAction(Intent.ACTION_SEND);
                    waIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    waIntent.setType("image/jpeg");
                    waIntent.setPackage("com.whatsapp");
                    startActivity(waIntent);
                } else {
                    Toast.makeText(ShareActivity.this, "Sorry You have No Application Installed", Toast.LENGTH_LONG).show();
                }
            }


        });
        share_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initShareIntentFacebook();
            }
        });
        share_instagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initShareIntentinstagram();
            }
        });
        share_skype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initShareIntentskype();
            }
        });
        share_twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initShareIntenttwitter();
            }
        });
        share_pinterest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                shareImage("all");
            }
        });
        ivmainimage.setImageBitmap(bmp);
    }
    /**
     * Only the presence of the package matters. getPackageInfo throws NameNotFoundException when
     * the id is absent, which maps to false; any other exception propagates. GET_ACTIVITIES
     * affects only what the returned info would contain.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager packageManager = getPackageManager();
        boolean app_installed = false;
        try {
            packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }
    /**
     * The last three targeted handlers repeat this pattern with a different package id. The
     * chooser is restricted by setPackage, so it offers only that app; the text extras carry a
     * fixed placeholder string.
     */
    private void initShareIntentFacebook() {
        boolean installed = appInstalledOrNot("com.facebook.katana");
        if (installed) {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            // This type is replaced by the setType("image/jpeg") call below, because only the last
            // setType counts.
            share.setType("text");
            share.putExtra(Intent.EXTRA_TEXT, "www.google.com");
            share.putExtra(Intent.EXTRA_TITLE, "www.google.com");
            share.putExtra(Intent.EXTRA_SUBJECT, "www.google.com");
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Constants.path)));
            share.setType("image/jpeg");
            // Grants the receiving app read access to the stream URI for the duration of the
            // share.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.setPackage("com.facebook.katana");
            startActivity(Intent.createChooser(share, "send"));
        } else {
            Toast.makeText(this, "Sorry You have No Application Installed", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Same steps as the Facebook handler, aimed at the Instagram package id.
     */
    private void initShareIntentinstagram() {
        boolean installed = appInstalledOrNot("com.instagram.android");
        if (installed) {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.setType("text");
            share.putExtra(Intent.EXTRA_TEXT, "www.google.com");
            share.putExtra(Intent.EXTRA_TITLE, "www.google.com");
            share.putExtra(Intent.EXTRA_SUBJECT, "www.google.com");
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Constants.path)));
            share.setType("image/jpeg");
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.setPackage("com.instagram.android");
            startActivity(Intent.createChooser(share, "send"));
        } else {
            Toast.makeText(this, "Sorry You have No Application Installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same steps as the Facebook handler, aimed at the Skype package id.
     */
    private void initShareIntentskype() {
        boolean installed = appInstalledOrNot("com.skype.raider");
        if (installed) {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.setType("text");
            share.putExtra(Intent.EXTRA_TEXT, "www.google.com");
            share.putExtra(Intent.EXTRA_TITLE, "www.google.com");
            share.putExtra(Intent.EXTRA_SUBJECT, "www.google.com");
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Constants.path)));
            share.setType("image/jpeg");
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.setPackage("com.skype.raider");
            startActivity(Intent.createChooser(share, "send"));
        } else {
            Toast.makeText(this, "Sorry You have No Application Installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same steps as the Facebook handler, aimed at the LinkedIn package id.
     */
    private void initShareIntentlinkedin() {
        boolean installed = appInstalledOrNot("com.linkedin.android");
        if (installed) {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.setType("text");
            share.putExtra(Intent.EXTRA_TEXT, "www.google.com");
            share.putExtra(Intent.EXTRA_TITLE, "www.google.com");
            share.putExtra(Intent.EXTRA_SUBJECT, "www.google.com");
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Constants.path)));
            share.setType("image/jpeg");
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.setPackage("com.linkedin.android");
            startActivity(Intent.createChooser(share, "send"));
        } else {
            Toast.makeText(this, "Sorry You have No Application Installed", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Same steps as the Facebook handler, aimed at the Twitter package id.
     */
    private void initShareIntenttwitter() {
        boolean installed = appInstalledOrNot("com.twitter.android");
        if (installed) {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.setType("text");
            share.putExtra(Intent.EXTRA_TEXT, "www.google.com");
            share.putExtra(Intent.EXTRA_TITLE, "www.google.com");
            share.putExtra(Intent.EXTRA_SUBJECT, "www.google.com");
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Constants.path)));
            share.setType("image/jpeg");
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.setPackage("com.twitter.android");
            startActivity(Intent.createChooser(share, "send"));
        } else {
            Toast.makeText(this, "Sorry You have No Application Installed", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Each call writes a new copy named after the current millisecond, so repeated shares add
     * files rather than overwrite one.
     */
    void shareImage(String shareVia) {
        File shareFile = new File(imageSavePath, System.currentTimeMillis() + ".jpg");

        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");

            // This compares references, not contents. The Pinterest click passes the literal
            // "all", which is the same interned constant, so that call leaves the package unset
            // and the chooser lists every JPEG handler.
            if (shareVia != "all") {
                shareIntent.setPackage(shareVia);
            }
            // Only this exact package id gets the styled caption; every other value, including
            // "all", gets the plain caption below.
            if(shareVia.equals("com.twitter.android")){
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Using \ud835\uddd7\ud835\udde6\ud835\udddf\ud835\udde5 \ud835\uddd6\ud835\uddee\ud835\uddfa\ud835\uddf2\ud835\uddff\ud835\uddee \ud835\uddd5\ud835\uddf9\ud835\ude02\ud835\uddff \ud835\uddd5\ud835\uddee\ud835\uddf0\ud835\uddf8\ud835\uddf4\ud835\uddff\ud835\uddfc\ud835\ude02\ud835\uddfb\ud835\uddf1 App.\n Android App Link: https://link.example/dslr-blur \n #BlurEffect #DslrBlur #blurBackground");
            }else{
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Using DSLR Blur photo edit App.\n Android App Link: https://link.example/dslr-blur \n #BlurEffect #DslrBlur #blurBackground");
            }


            // Try-with-resources closes the stream even if compress fails. The value 90 is JPEG
            // quality on the 0 to 100 scale.
            try (FileOutputStream out = new FileOutputStream(shareFile)) {
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
            }
            // The stream points at the fresh copy just written, not at the source file.
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareFile));

            startActivity(Intent.createChooser(shareIntent, "Share Image"));

        } catch (Exception e) {
            // Any failure, such as a missing folder or a null bmp, only prints a stack trace: no
            // chooser opens and the user gets no message.
            e.printStackTrace();
        }

    }
    /**
     * Opens a chooser only when the file at Constants.path exists and is readable; otherwise it
     * does nothing apart from the log line.
     */
    private void initShareIntentgoogle() {
        Log.e("string","gmail");
        final Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("image/*");
        File image = new File(Constants.path);
        if (image.exists() && image.canRead()) {
            Uri uri =Uri.fromFile(image);
            email.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            email.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(email, "Pick an Email provider"));
        }

    }
    private String getGooglePlayStoreUrl() {
        final String applicationId = getPackageName();

        final PackageManager packageManager = getApplicationContext().getPackageManager();

        final Uri marketUri = Uri.parse("market://details?id=" + applicationId);
        final Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(marketUri);

        final boolean marketAppInstalled = marketIntent.resolveActivity(packageManager) != null;

        return marketAppInstalled ? "market://details?id=" + applicationId : "https://play.google.com/store/apps/details?id=" + applicationId;

    }
    /**
     * Builds one text/plain intent per installed handler. Two mail package ids get the subject as
     * its own extra and a URI-encoded body; every other package gets "subject text" as one string.
     * If no handler exists, nothing starts.
     */
    private void shareItem(String subject, String text) {
        final String msg = subject + " " + text;

        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        // Find out what packages can handle this intent
        final PackageManager pm = getPackageManager();
        final List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, 0);

        // Build one targeted intent per package, with extras tailored to some of them
        if (!activityList.isEmpty()) {
            List<Intent> targetedShareIntents = new ArrayList<Intent>();
            for (final ResolveInfo app : activityList) {
                final String packageName = app.activityInfo.packageName;
                final Intent targetedShareIntent = new Intent(Intent.ACTION_SEND);
                targetedShareIntent.setType("text/plain");

                if ("com.twitter.android".equals(packageName)) {
                    targetedShareIntent.putExtra(Intent.EXTRA_TEXT, msg);
                } else if ("com.google.android.gm".equals(packageName)) {
                    targetedShareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    // Uri.encode percent-encodes the whole body, so a space becomes %20 and the CR
                    // LF separator becomes %0D%0A.
                    targetedShareIntent.putExtra(Intent.EXTRA_TEXT, Uri.encode(subject + "\r\n" + text));
                } else if ("com.android.email".equals(packageName)) {
                    targetedShareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    targetedShareIntent.putExtra(Intent.EXTRA_TEXT, Uri.encode(subject + "\n" + text));
                }else {
                    targetedShareIntent.putExtra(Intent.EXTRA_TEXT, msg);
                }
                targetedShareIntent.setPackage(packageName);
                targetedShareIntents.add(targetedShareIntent);
            }
            // The first targeted intent becomes the chooser's base target and the rest become
            // extra initial entries. For example, three handlers give one base plus two extras, so
            // every package appears once.
            Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Share");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
            startActivityForResult(chooserIntent, 0);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    /**
     * getActiveNetworkInfo returns null when no network is active; the null check comes first so
     * isConnected is never called on null.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
