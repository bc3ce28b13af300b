/*
 * Shows a card rendered by the backend and shares it. onCreate reads the title, id, name1 and
 * name2 extras, builds a create_card URL with each value URL-encoded in UTF-8, and has the image
 * loader fetch that URL into imgMain. The share button calls shareImage, which works only once the
 * loader has put a BitmapDrawable in imgMain. shareImage writes that bitmap to share.png in the
 * cache directory and sends a content URI under ShareProvider.AUTHORITY, so the receiving app
 * reads the file through that provider.
 */
package com.rentazo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.rentazo.utils.Apputilz;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;

/**
 * Shows the template with the names on it, as the backend renders it for the id, name1 and name2
 * that CreateImageActivity sends, and shares that picture.
 */
public class ShareImageActivity extends BaseActivity {

    /**
     * Filled asynchronously by imageLoader; shareImage reads its drawable as the picture to send.
     */
    ImageView imgMain;
    TextView txtTitle;
    ImageLoader imageLoader;
    Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(this);
        // With a non-null root, inflate attaches the layout and returns that root, so view is the
        // middle container and the lookups below search inside it.
        View view = inflater.inflate(R.layout.layout_share_image, getMiddleContent());
        setLogoListener();
        overridePendingTransition(R.anim.slide_left, R.anim.slide_left_out);
        context = this;
        Bundle bundle = getIntent().getExtras();

        txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        // getExtras is null when the intent carries none, so whatever starts this screen must put
        // title, id, name1 and name2.
        txtTitle.setText(bundle.getString("title"));

        imgMain = (ImageView) view.findViewById(R.id.imgMain);
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        try {
            // For id 3, name1 Ann and name2 Zoé this gives base_url +
            // "create_card.php?id=3&name1=Ann&name2=Zo%C3%A9". A null id or name makes encode
            // throw, and the catch below then leaves imgMain empty.
            String url = Apputilz.base_url + Apputilz.create_card
                    + "?id=" + URLEncoder.encode(bundle.getString("id"), "UTF-8")
                    + "&name1=" + URLEncoder.encode(bundle.getString("name1"), "UTF-8")
                    + "&name2=" + URLEncoder.encode(bundle.getString("name2"), "UTF-8");
            imageLoader.displayImage(url, imgMain);
        } catch (Exception e) {
            e.printStackTrace();
        }

        view.findViewById(R.id.txtShareImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareImage();
            }
        });
    }

    /**
     * Saves the shown picture in the cache directory, where ShareProvider serves it, and sends it.
     */
    private void shareImage() {
        Drawable drawable = imgMain.getDrawable();
        // While the loader is still fetching, imgMain holds no BitmapDrawable, so the user is
        // asked to wait and no file is written.
        if (!(drawable instanceof BitmapDrawable)) {
            Apputilz.showMessage(context, "Please wait, the picture is loading");
            return;
        }
        try {
            // The name is fixed, so each share overwrites the last one, and the URI below names
            // this same file.
            FileOutputStream out = new FileOutputStream(new File(getCacheDir(), "share.png"));
            ((BitmapDrawable) drawable).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
            // The stream is closed before the send, so the file is complete when the receiver
            // opens it.
            out.close();
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("image/*");
            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://" + ShareProvider.AUTHORITY + "/share.png"));
            // Lets the receiving app read this one URI from the provider without holding a
            // permission of its own.
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(sendIntent);
        } catch (Exception e) {
            e.printStackTrace();
            Apputilz.showMessage(context, "Could not share the picture, please try again.");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_right, R.anim.slide_right_out);
    }
}
