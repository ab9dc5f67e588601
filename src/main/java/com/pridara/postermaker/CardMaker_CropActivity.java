/*
 * Shows the picked image fitted into a screen-width square, lets the user darken it down to an
 * aspect ratio, and passes the resulting crop rectangle to CardMaker_EditActivity. onCreate reads
 * the image URI string from the "STRING_I_NEED" extra and has Glide load it scaled to fit the
 * square. CropBitmapTarget then places the image on the square and records where it sits. Taps on
 * the horizontal ratio list go through EffectItemClickListener to applyRatio, which redraws a mask
 * over a copy of the preview and updates the shared crop fields. EditClickListener forwards those
 * fields as the "x", "y", "xo" and "yo" extras, so the edit screen gets whatever applyRatio set
 * last.
 */
package com.pridara.postermaker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class CardMaker_CropActivity extends BaseActivity{
    private AdView adView;
    InterstitialAd interstitialAd;
    String imagePath;
    private ImageView previewImage;
    TextView nextButton;
    Bitmap previewBitmap;
    int screenWidth;
    /**
     * Mask direction: 1 (the initial value) puts the dark bands at the left and right, 0 puts them
     * at the top and bottom; applyRatio only flips between these two values.
     */
    int orientation=1;
    /**
     * Last chosen ratio as width:height. Both start at 1, so a rotate tap before any ratio tap
     * gives zero-width bands and no visible mask.
     */
    int ratioWidth=1;
    int ratioHeight=1;

    private RecyclerView ratioRecycler;
    private RatioAdapter ratioAdapter;
    private ArrayList<RatioItem> ratioList= new ArrayList<RatioItem>();

    /**
     * offsetX/offsetY give where the fitted image's left/top edge sits in the square; cropX/cropY
     * and cropXo/cropYo give the crop origin and its width/height in square coordinates;
     * imageWidth/imageHeight give the fitted image size.
     */
    int offsetX=0,cropX=0,imageWidth=0,cropXo=0;
    int offsetY=0,cropY=0,imageHeight=0,cropYo=0;

    /**
     * Counts ratio taps between interstitial attempts, as used in
     * EffectItemClickListener.onItemClick.
     */
    int clickCount=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super .onCreate(savedInstanceState);
        setContentView(R.layout.cardmaker_activity_crop);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The path is read on every creation; the intent still holds it after recreation.
        Bundle extras = getIntent().getExtras();
        if(extras == null) {
            imagePath = null;
        } else {
            imagePath = extras.getString("STRING_I_NEED");
        }

        previewImage= findViewById(R.id.iv_image);

        nextButton= findViewById(R.id.iv_gallery);
        nextButton.setOnClickListener(new EditClickListener());

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The screen width in pixels is the side of the square preview and the base of every mask
        // computation.
        screenWidth=size.x;

        if(imagePath!=null){
            Uri imageUri=Uri.parse(imagePath);
            if (imageUri != null) {
                // override plus fitCenter scales the image to fit inside a screenWidth square
                // while keeping its aspect, so at most one side comes out shorter than
                // screenWidth; the bitmap arrives later in CropBitmapTarget.
                Glide.with(this)
                        .load(imageUri)
                        .asBitmap()
                        .override(screenWidth, screenWidth)
                        .fitCenter()
                        .into(new CropBitmapTarget());
            }
        }


        ratioRecycler = findViewById(R.id.rv_effect2);
        ratioAdapter = new RatioAdapter(this,ratioList);
        ratioRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        ratioRecycler.setItemAnimator(new DefaultItemAnimator());
        ratioRecycler.setAdapter(ratioAdapter);

        Log.d("pesan","overlay");

        // A tap's position indexes the list in the order loadRatioItems builds it, which is the
        // order applyRatio switches on.
        ratioRecycler.addOnItemTouchListener(new RecyclerItemTouchListener(this, ratioRecycler, new EffectItemClickListener()));

        // Runs after the adapter is attached, so its notifyDataSetChanged reaches the recycler.
        loadRatioItems();

        adView= findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

        // One interstitial instance is reused; loadInterstitialAd requests a new ad for it after
        // each close.
        interstitialAd= new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interest_ad_unit_id));
        loadInterstitialAd();
    }

    @Override
    public void onPause()
    {
        // Pauses, resumes and destroys the banner together with the activity so it only refreshes
        // while the screen is visible.
        if(adView!=null){
            adView.pause();
        }
        super.onPause();
    }
    @Override
    protected void onResume() {
        if(adView!=null){
            adView.resume();
        }
        super.onResume();
    }
    @Override
    public void onDestroy() {
        if(adView!=null){
            adView.destroy();
        }
        super.onDestroy();
    }

    // Centers the loaded image on a square canvas of screen width and remembers its offsets
    class CropBitmapTarget extends SimpleTarget<Bitmap> {

        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            // These are the sizes of the fitted bitmap, not of the source file.
            imageWidth=resource.getWidth();
            imageHeight=resource.getHeight();
            Bitmap bitmap1 = Bitmap.createBitmap(screenWidth, screenWidth, Bitmap.Config.ARGB_8888);
            Canvas canvas= new Canvas(bitmap1);
            // With screenWidth 1080, a fitted 720x1080 image gets offsetX 180 and is drawn
            // centered horizontally; a 1080x720 image falls to the else branch and gets offsetY
            // 180. Only one offset is set and the other stays 0.
            if(screenWidth!=resource.getWidth()) {
                offsetX=(screenWidth-resource.getWidth())/2;
                canvas.drawBitmap(resource,(screenWidth-resource.getWidth())/2 , 0, null);
            }
            else{
                if(screenWidth!=resource.getHeight()) {
                    offsetY=(screenWidth-resource.getHeight())/2;
                    canvas.drawBitmap(resource, 0, (screenWidth - resource.getHeight()) / 2, null);
                }
                else {
                    canvas.drawBitmap(resource, 0, 0, null);
                }
            }
            // previewBitmap keeps the unmasked square, which applyRatio copies on each tap, so
            // masks never stack.
            previewBitmap = bitmap1;
            previewImage.setImageBitmap(previewBitmap);

            // Until a ratio is chosen, the crop is exactly the image's own area in the square.
            cropX=offsetX;
            cropY=offsetY;
            cropXo=imageWidth;
            cropYo=imageHeight;
        }
    }

    class EditClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The crop fields are read at tap time; before the image has loaded they are all still
            // 0.
            Intent i = new Intent(CardMaker_CropActivity.this, CardMaker_EditActivity.class);
            i.putExtra("STRING_I_NEED", imagePath);
            i.putExtra("x",cropX);
            i.putExtra("y",cropY);
            i.putExtra("xo",cropXo);
            i.putExtra("yo",cropYo);

            Log.d("pesan","x="+cropX+",y="+cropY+",xo="+cropXo+",yo="+cropYo);

            startActivity(i);
        }
    }

    class EffectItemClickListener implements RecyclerItemTouchListener.ItemTouchCallback{
        @Override
        public void onItemClick(View childView, int position) {
            // clickCount goes from 0 to 1 to 2 on the first two taps. The third tap resets it and
            // shows the interstitial if one is ready, so an ad appears on at most every third tap.
            if(clickCount==2){
                clickCount=0;
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener(){
                        @Override
                        public void onAdClosed(){
                            super.onAdClosed();
                            // An interstitial is shown only once, so a new one is requested for
                            // later taps.
                            loadInterstitialAd();
                        }
                    });
                }
            }
            else{
                clickCount++;
            }

            // The ratio is applied on every tap, whether or not an ad was shown.
            applyRatio(position);
        }

        @Override
        public void onItemLongClick(View childView, int position) {
        }
    }

    private void loadInterstitialAd(){
        AdRequest adRequest = new AdRequest.Builder()

                .build();
        interstitialAd.loadAd(adRequest);
    }

    // Position 0 toggles the mask orientation, the others select an aspect ratio
    private void applyRatio(int position){
        if(previewBitmap!=null) {
            // Draws onto a fresh copy of the unmasked preview, so the previous mask is discarded.
            Bitmap bitmap2 = Bitmap.createBitmap(previewBitmap.getWidth(), previewBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap2);
            canvas.drawBitmap(previewBitmap, 0, 0, null);

            Paint paint = new Paint();
            // Semi-transparent black (alpha 0x77 in #AARRGGBB) darkens the area outside the crop
            // while keeping it visible.
            paint.setColor(Color.parseColor("#77000000"));

            if (position == 0) {
                if (orientation == 0) {
                    orientation = 1;
                } else {
                    if (orientation == 1) {
                        orientation = 0;
                    }
                }

                // Rotate reuses the last ratio and only swaps direction. With screenWidth 1080 and
                // 16:9, factor = round(607.5) = 608 and crop = 472, so each band is 236 px and the
                // kept strip is 608 px.
                int factor = Math.round((float) screenWidth * ratioHeight / ratioWidth);
                int crop = screenWidth - factor;
                if (orientation == 0) {
                    canvas.drawRect(0, 0, screenWidth, crop / 2, paint);
                    canvas.drawRect(0, screenWidth - crop / 2, screenWidth, screenWidth, paint);
                    // If the image reaches into a band (its offset is smaller than the band), the
                    // crop is clipped to the strip between the bands. Otherwise the image already
                    // lies inside the strip and its own bounds are the crop.
                    if (offsetY < crop / 2) {
                        cropX = offsetX;
                        cropY = crop / 2;
                        cropXo = imageWidth;
                        cropYo = screenWidth - crop;
                    }
                    else{
                        cropX = offsetX;
                        cropY = offsetY;
                        cropXo = imageWidth;
                        cropYo = imageHeight;
                    }
                } else {
                    // Vertical bands apply the same clipping rule on the x axis.
                    canvas.drawRect(0, 0, crop / 2, screenWidth, paint);
                    canvas.drawRect(screenWidth - crop / 2, 0, screenWidth, screenWidth, paint);
                    if (offsetX < crop / 2) {
                        cropX = crop / 2;
                        cropY = offsetY;
                        cropXo = screenWidth - crop;
                        cropYo = imageHeight;
                    }
                    else{
                        cropX = offsetX;
                        cropY = offsetY;
                        cropXo = imageWidth;
                        cropYo = imageHeight;
                    }
                }
            }
            if (position >= 1) {
                // finalSize is the total band thickness, which is screenWidth minus the kept
                // strip. It stays screenWidth only for positions above 7.
                int finalSize = screenWidth;

                //1:1
                if (position == 1) {
                    // For 1:1 the whole square is kept, so finalSize is 0 and the bands have no
                    // height.
                    finalSize = screenWidth - Math.round(screenWidth * 1f / 1f);
                    ratioWidth = 1;
                    ratioHeight = 1;
                }

                //4:3
                if (position == 2) {
                    finalSize = screenWidth - Math.round(screenWidth * 3f / 4f);
                    ratioWidth = 4;
                    ratioHeight = 3;
                }

                //3:2
                if (position == 3) {
                    finalSize = screenWidth - Math.round(screenWidth * 2f / 3f);
                    ratioWidth = 3;
                    ratioHeight = 2;
                }

                //16:9
                if (position == 4) {
                    finalSize = screenWidth - Math.round(screenWidth * 9f / 16f);
                    ratioWidth = 16;
                    ratioHeight = 9;
                }

                //17:10
                if (position == 5) {
                    finalSize = screenWidth - Math.round(screenWidth * 10f / 17f);
                    ratioWidth = 17;
                    ratioHeight = 10;
                }

                //27:10
                if (position == 6) {
                    // With screenWidth 1080, 1080*10/27 = 400, so finalSize is 680 and each band
                    // is 340 px.
                    finalSize = screenWidth - Math.round(screenWidth * 10f / 27f);
                    ratioWidth = 27;
                    ratioHeight = 10;
                }

                //19:10
                if (position == 7) {
                    finalSize = screenWidth - Math.round(screenWidth * 10f / 19f);
                    ratioWidth = 19;
                    ratioHeight = 10;
                }

                // In the top/bottom case with a 1080 square and 4:3, finalSize = 1080 - 810 = 270
                // and each band is 135 px. A full-height image (offsetY 0) gets cropY 135 and
                // cropYo 810. A 1080x720 image (offsetY 180 ≥ 135) keeps its own bounds.
                if (orientation == 0) {
                    canvas.drawRect(0, 0, screenWidth, finalSize / 2, paint);
                    canvas.drawRect(0, screenWidth - finalSize / 2, screenWidth, screenWidth, paint);
                    if (offsetY < finalSize / 2) {
                        cropX = offsetX;
                        cropY = finalSize / 2;
                        cropXo = imageWidth;
                        cropYo = screenWidth - finalSize;
                    }
                    else{
                        cropX = offsetX;
                        cropY = offsetY;
                        cropXo = imageWidth;
                        cropYo = imageHeight;
                    }

                } else {
                    canvas.drawRect(0, 0, finalSize / 2, screenWidth, paint);
                    canvas.drawRect(screenWidth - finalSize / 2, 0, screenWidth, screenWidth, paint);
                    // In the left/right case, the same rule is applied to offsetX, and the crop
                    // width becomes the strip width.
                    if (offsetX < finalSize / 2) {
                        cropX = finalSize / 2;
                        cropY = offsetY;
                        cropXo = screenWidth - finalSize;
                        cropYo = imageHeight;
                    }
                    else{
                        cropX = offsetX;
                        cropY = offsetY;
                        cropXo = imageWidth;
                        cropYo = imageHeight;
                    }
                }
            }
            // Only the masked copy is shown. previewBitmap stays unmasked as the base for the next
            // tap.
            previewImage.setImageBitmap(bitmap2);
        }
    }

    /**
     * The item order defines the positions applyRatio handles: 0 is Rotate and 1 to 7 are the
     * ratios. The other two constructor arguments are empty strings.
     */
    private void loadRatioItems() {
        ratioList.clear();

        ratioList.add(new RatioItem("Rotate", "", ""));
        ratioList.add(new RatioItem("1:1", "", ""));
        ratioList.add(new RatioItem("4:3", "", ""));
        ratioList.add(new RatioItem("3:2", "", ""));
        ratioList.add(new RatioItem("16:9", "", ""));
        ratioList.add(new RatioItem("17:10", "", ""));
        ratioList.add(new RatioItem("27:10", "", ""));
        ratioList.add(new RatioItem("19:10", "", ""));

        ratioAdapter.notifyDataSetChanged();
    }
}
