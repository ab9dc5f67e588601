/*
 * Runs the card editor screen. It loads a picture from a URI passed in the intent, letterboxes it
 * into a square as wide as the screen, and cuts the crop rectangle given in the extras out of it
 * as the background. The user then stacks text views and sticker images on canvasFrame. Colour,
 * opacity, font and rotation go to the selected text or image; filters, overlays and the
 * brightness-style adjustments go to the selected image, or to the background when
 * selectedTextIndex and selectedImageIndex are both -1. Each rendered edit starts from
 * currentBitmap, which is either the untouched crop or a snapshot of the selected image taken when
 * a tool opens, and one shared slider changes meaning with adjustMode. The next button clears the
 * selection, captures canvasFrame through the same crop rectangle and hands the result to the
 * share screen through the application object.
 */
package com.pridara.postermaker;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.pridara.postermaker.application.MyApplication;
import com.pridara.postermaker.custom.CustomFrame;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * All editing state lives in fields that the anonymous listeners set up in onCreate read and
 * write. The touch, click and seek-bar callbacks run on the UI thread, so these fields change one
 * event at a time. Several views are looked up in onCreate but declared further down the class.
 */
public class CardMaker_EditActivity extends BaseActivity {

    /**
     * Overwritten on every inflate of a text or image layout. Only the view found in it by id is
     * added to canvasFrame, so the field keeps no lasting meaning between calls.
     */
    View inflatedView;

    /**
     * Alpha in 0..255. It is the tint alpha when a colour is picked for a selected image, and it
     * is fed back to opacitySeekBar when the opacity panel opens for an image.
     */
    private int imageAlpha;

    /**
     * Display width in pixels, read once in onCreate. It is the side of the square the source
     * picture is letterboxed into, and the size bound Glide uses when loading stickers.
     */
    int screenWidth;

    private AdView adView;
    /**
     * Alpha in 0..255, saved when the text opacity panel opens or its done button is pressed. The
     * panel's close button writes it back onto the selected text.
     */
    private int textAlpha;
    TextView backButton;
    TextView nextButton;

    /**
     * One slider shared by the filter, overlay, image opacity, rotation and adjustment tools.
     * adjustMode decides what a move or a release of it means.
     */
    SeekBar adjustSeekBar;
    /**
     * Image height and width captured when the scale handle goes down. Each move adds the same
     * pixel change in finger distance to both, so width and height grow by equal amounts rather
     * than in proportion.
     */
    private double gestureStartHeight;
    ImageView indicatorIcon;

    LinearLayout brightnessLayout;
    LinearLayout contrastLayout;
    LinearLayout rotateXLayout;
    LinearLayout rotateYLayout;
    LinearLayout rotateZLayout;
    LinearLayout saturationLayout;

    LinearLayout sharpnessLayout;
    LinearLayout vignetteLayout;

    private double gestureStartWidth;

    /**
     * The cropped background as first made from the letterboxed picture. Deselecting, closing a
     * selection and exporting all set currentBitmap back to it.
     */
    Bitmap originalBitmap;
    /**
     * 144 x 144 square used for the filter list previews. It is made from the background in
     * onCreate and remade from each loaded sticker, but only the one made in onCreate feeds
     * buildFilterList.
     */
    Bitmap thumbnailBitmap;
    /**
     * Base bitmap that edits render from: the background crop when nothing is selected, or a
     * snapshot of the selected image's drawable taken when a tool opens. Rendering from this
     * snapshot, rather than from what is on screen, keeps repeated filter, overlay and adjustment
     * releases from stacking on each other.
     */
    Bitmap currentBitmap;

    /**
     * Text size in pixels, taken when the scale handle goes down on a text. Each move adds a fifth
     * of the change in finger distance to it.
     */
    private double gestureStartTextSize = 0d;

    InterstitialAd interstitialAd;

    /**
     * Drawing surface that holds the background and every added text and image view. A touch on
     * its empty area clears the selection, and captureView draws it for the share screen.
     */
    CustomFrame canvasFrame = null;
    private int textColor;
    EditText textEditor = null;
    EditText textEditor2 = null;

    /**
     * Selection outline carrying the close, scale and rotate handles. It is hidden by parking it
     * at x = y = 5000 rather than by changing its visibility, so any code that shows it again must
     * also reposition it.
     */
    FrameLayout selectorFrame = null;

    ImageView originalImage = null;

    /**
     * Index into textViews of the selected text, or -1. Selecting an image sets this to -1 and
     * selecting a text clears selectedImageIndex, so the selection code keeps at most one of the
     * two set. When both are -1, edits go to the background.
     */
    private int selectedTextIndex = -1;
    /**
     * Index into imageViews of the selected sticker image, or -1. Removing an image shifts the
     * later indexes down, and the close handle clears the selection when it removes one.
     */
    private int selectedImageIndex = -1;
    /**
     * What adjustSeekBar currently drives: -3 opacity of the selected image, -2 overlay strength,
     * -1 filter strength, 0 brightness, 1 contrast, 2 saturation, 3, 4 and 5 rotation about x, y
     * and z, 6 sharpness, 7 vignette. It stays -1 until a tool is opened.
     */
    private int adjustMode = -1;

    /**
     * The adjustment values persist across tool switches, and every release applies all of them
     * together. Slider progress p maps to brightness p/50 - 1, contrast p/25 and saturation p/50,
     * so p = 50, 25 and 50 give the starting values 0, 1 and 1.
     */
    private float brightnessValue = 0F;
    private float contrastValue = 1F;
    private float saturationValue = 1F;
    /**
     * Sharpness maps p to -4 + 8p/100. At p = 50 this gives 0, the neutral value, and then no
     * sharpen pass is added.
     */
    private float sharpnessValue = 0F;
    /**
     * Vignette maps p to 0.30 + 0.45p/100. At p = 100 this gives 0.75, equal to defaultVignette,
     * and then no vignette pass is added; lower progress moves the value toward 0.30.
     */
    private float vignetteValue = 0.75F;
    private float neutralValue = 0F;
    private float sharpnessMax = 4F;
    private float sharpnessMin = -4F;
    private float defaultVignette = 0.75F;
    private float vignetteMax = 0.75F;
    private float vignetteMin = 0.30F;

    LinearLayout logoToolLayout = null;
    LinearLayout backToolLayout = null;

    LinearLayout rotateToolLayout = null;
    LinearLayout rotateTool1Layout = null;

    LinearLayout selectorLayout = null;
    LinearLayout controlLayout = null;
    LinearLayout fontTextLayout = null;
    LinearLayout colorTextLayout = null;
    LinearLayout opacityTextLayout = null;
    LinearLayout fontChangeLayout = null;
    LinearLayout opacityChangeLayout = null;

    /**
     * Source picture URI, taken from the extra STRING_I_NEED. When it is absent no background is
     * loaded, and originalBitmap and currentBitmap stay null.
     */
    String sourceUriString = null;
    Uri sourceUri = null;

    private RecyclerView filterRecycler;
    private RecyclerView fontRecycler;
    private RecyclerView colorRecycler;
    private RecyclerView overlayRecycler;

    private FilterAdapter filterAdapter;
    private ColorAdapter colorAdapter;
    private FontAdapter fontAdapter;
    private OverlayAdapter overlayAdapter;

    /**
     * Item lists handed to their adapters by reference. They are filled in place after the
     * adapters exist and the adapter is then notified. colorItems is the exception:
     * initColorPalette replaces it before its adapter is made.
     */
    private ArrayList<RatioItem> filterItems = new ArrayList<RatioItem>();
    private ArrayList<RatioItem> fontItems = new ArrayList<RatioItem>();
    private ArrayList<RatioItem> colorItems = new ArrayList<RatioItem>();
    private ArrayList<RatioItem> overlayItems = new ArrayList<RatioItem>();

    private RecyclerView logoRecycler;
    private StickerAdapter logoAdapter;
    private ArrayList<RatioItem> stickerItems = new ArrayList<RatioItem>();
    /**
     * 0 while logoRecycler shows the category thumbnails, 1 while it shows the files of one
     * category. selectedStickerPos keeps the chosen category.
     */
    private int stickerMode = 0;
    private int selectedStickerPos = -1;

    /**
     * Crop rectangle from the crop screen, as x, y, width and height inside the screenWidth
     * square. The same rectangle later cuts the canvas capture in captureView. A width or height
     * of 0 leaves no background and makes the capture null.
     */
    int cropOffsetX = 0;
    int cropWidth = 0;
    int cropOffsetY = 0;
    int cropHeight = 0;

    /**
     * Shared by the filter list and the overlay list; adjustMode -1 or -2 decides which list it
     * indexes, and each tool resets it when it opens. Position 0 is the "Original" or "No
     * Overlay" entry.
     */
    int selectedFilterPos = 0;
    /**
     * Length of the editor text when the selector was last fitted to it. Both editors compare
     * against this one value, so the selector is refitted whenever the visible editor's length
     * differs from it.
     */
    int lastTextLength = 0;
    LinearLayout textLayout = null;
    LinearLayout addTextLayout = null;

    /**
     * Filter clicks since the last ad chance. Counting from 0, the sixth click finds 5, tries to
     * show the interstitial and resets the count. The sticker counter works the same way and fires
     * on the eleventh click.
     */
    int filterAdCounter = 0;
    int stickerAdCounter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is set before the content view, and the listener installed in hideSystemUi
        // keeps it set.
        hideSystemUi();
        setContentView(R.layout.cardmaker_activity_edit);
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        interstitialAd = new InterstitialAd(CardMaker_EditActivity.this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interest_ad_unit_id));
        // The interstitial is requested now so one can be ready for the next button or a filter or
        // sticker milestone. Each place that shows it requests a new one once it closes.
        loadInterstitialAd();

        // A recreated activity, one with saved state, finishes at once, because the URI and crop
        // extras are read only on a fresh start.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if(extras == null) {
                sourceUriString= null;
            } else {
                sourceUriString= extras.getString("STRING_I_NEED");
                // The four ints become x, y, width and height in Bitmap.createBitmap, so they must
                // lie inside the screenWidth square or that call throws.
                cropOffsetX=extras.getInt("x");
                cropOffsetY=extras.getInt("y");
                cropWidth=extras.getInt("xo");
                cropHeight=extras.getInt("yo");
            }
        } else {
            finish();
        }

        originalImage = findViewById(R.id.image);
        // Only the display width is kept; the letterbox is a square with this side.
        final Display display = getWindowManager().getDefaultDisplay();
        final Point size = new Point();
        display.getSize(size);
        screenWidth=size.x;

        textToolIcon=findViewById(R.id.iv_texttool);
        filterToolIcon=findViewById(R.id.iv_filtertool);
        logoToolIcon=findViewById(R.id.iv_logotool);
        overlayToolIcon=findViewById(R.id.iv_overlaytool);
        backToolIcon=findViewById(R.id.iv_backtool);
        colorToolIcon=findViewById(R.id.iv_colortool);
        rotateToolIcon=findViewById(R.id.iv_rotatetool);
        overlayToolLayout=findViewById(R.id.ll_overlaytool);
        backToolLayout=findViewById(R.id.ll_backtool);
        logoToolLayout=findViewById(R.id.ll_logotool);
        rotateToolLayout=findViewById(R.id.ll_rotatetool);
        rotateTool1Layout=findViewById(R.id.ll_rotatetool1);
        textLayout=findViewById(R.id.ll_text);
        filterLayout=findViewById(R.id.ll_filter);
        editTextLayout=findViewById(R.id.ll_edittext);
        textEditor =findViewById(R.id.et_edittext);
        editText2Layout=findViewById(R.id.ll_edittext2);
        textEditor2=findViewById(R.id.et_edittext2);
        controlLayout=findViewById(R.id.ll_contol);
        adLayout=findViewById(R.id.ll_iklan);
        doneButton =findViewById(R.id.tv_done);
        canvasFrame=findViewById(R.id.cf_draw);
        selectorFrame=findViewById(R.id.fl_selector);
        selectorLayout=findViewById(R.id.ll_selector);
        closeHandle=findViewById(R.id.tv_selectorX);
        scaleHandle=findViewById(R.id.tv_selectorS);
        rotateHandle=findViewById(R.id.tv_selectorR);
        leftAlignButton =findViewById(R.id.tv_left);
        centerAlignButton =findViewById(R.id.tv_center);
        rightAlignButton =findViewById(R.id.tv_right);
        addTextLayout=findViewById(R.id.ll_addtext);
        fontTextLayout=findViewById(R.id.ll_fonttext);
        colorTextLayout=findViewById(R.id.ll_colortext);
        opacityTextLayout=findViewById(R.id.ll_opacitytext);
        fontChangeLayout=findViewById(R.id.ll_fontchange);
        opacityChangeLayout=findViewById(R.id.ll_opacitychange);
        opacityCloseIcon=findViewById(R.id.tv_opacityclose);
        opacityDoneIcon=findViewById(R.id.tv_opacitydone);
        colorChangeLayout=findViewById(R.id.ll_colorchange);
        colorCloseIcon=findViewById(R.id.tv_colorclose);
        colorDoneIcon=findViewById(R.id.tv_colordone);
        fontCloseIcon=findViewById(R.id.tv_fontclose);
        fontDoneIcon=findViewById(R.id.tv_fontdone);
        opacitySeekBar=findViewById(R.id.seekBar1);

        backButton=findViewById(R.id.ib_back);
        nextButton=findViewById(R.id.ib_next);
        backgroundImage=findViewById(R.id.iv_bacground);

        adjustSeekBar=findViewById(R.id.seekBar2);

        indicatorIcon=findViewById(R.id.tv_indicator);

        brightnessLayout=findViewById(R.id.ll_brightness);
        contrastLayout=findViewById(R.id.ll_contrast);
        saturationLayout=findViewById(R.id.ll_saturation);
        rotateXLayout=findViewById(R.id.ll_rotate_x);
        rotateYLayout=findViewById(R.id.ll_rotate_y);
        rotateZLayout=findViewById(R.id.ll_rotate_z);
        sharpnessLayout=findViewById(R.id.ll_sharpness);
        vignetteLayout=findViewById(R.id.ll_vignette);

        // The adjustment sub-tools only switch adjustMode and move the slider to the stored value.
        // The value is applied when the slider is released.
        adjustSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener());
        brightnessLayout.setOnClickListener(new BrightnessClickListener());
        contrastLayout.setOnClickListener(new ContrastClickListener());
        saturationLayout.setOnClickListener(new SaturationClickListener());

        sharpnessLayout.setOnClickListener(new SharpnessClickListener());
        vignetteLayout.setOnClickListener(new VignetteClickListener());
        rotateXLayout.setOnClickListener(new RotateXClickListener());
        // Y rotation maps back to progress as degrees * 100 / 360, so 90 degrees gives 25. With no
        // image selected the slider stays where it is.
        rotateYLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                indicatorIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_rotate_y));
                adjustMode =4;

                if(selectedImageIndex!=-1){
                    adjustSeekBar.setProgress((int)(imageViews.get(selectedImageIndex).getRotationY()*100F/360F));
                }
            }
        });
        rotateZLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                indicatorIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_rotate_z));
                adjustMode =5;
                if(selectedImageIndex!=-1){
                    // The z angle is brought into 0..360 before the mapping: -30 becomes 360 - 30
                    // = 330, and 450 becomes 450 % 360 = 90. An angle of 330 then gives progress
                    // 330 * 100 / 360 = 91.67, cut to 91.
                    float sudut= imageViews.get(selectedImageIndex).getRotation();
                    Log.d("pesan","sudut="+sudut);
                    if(sudut<0){
                        sudut= 360F-(-sudut %360);
                    }
                    float rotasi=0F;
                    if(sudut>360){
                        rotasi=sudut%360;
                    }else{
                        rotasi=sudut;
                    }
                    float sudut1=rotasi*100F/360F;
                    Log.d("pesan","sudut1="+sudut1);

                    adjustSeekBar.setProgress((int)(sudut1));
                }
            }
        });
        // Glide fits the picture inside a screenWidth square before the letterbox below.
        // Everything that edits the background depends on this asynchronous load having finished.
        if(sourceUriString !=null){
            sourceUri= Uri.parse(sourceUriString);
            Glide.with(this).load(sourceUri).asBitmap().override(screenWidth,screenWidth).fitCenter().into(new SimpleTarget < Bitmap > () {
                @Override
                public void onResourceReady(final Bitmap resource, final GlideAnimation <? super Bitmap> glideAnimation) {
                    // Letterboxes the loaded picture into a square of side screenWidth, as the
                    // crop screen did: a 1080 x 720 picture on a 1080 screen is drawn at y = 180.
                    // If the width differs, only x is offset and the picture is drawn at y = 0.
                    // The crop offsets from the crop screen already include that margin.
                    Bitmap letterboxed= Bitmap.createBitmap(screenWidth,screenWidth,Bitmap.Config.ARGB_8888);
                    Canvas canvas=new Canvas(letterboxed);
                    if(screenWidth != resource.getWidth()){
                        canvas.drawBitmap(resource,(screenWidth-resource.getWidth())/2,0,null);
                    }else if(screenWidth != resource.getHeight()){
                        canvas.drawBitmap(resource,0,(screenWidth-resource.getHeight())/2,null);
                    }
                    else{
                        canvas.drawBitmap(resource,0,0,null);
                    }

                    // Two separate crops are made, so code that later replaces currentBitmap
                    // leaves originalBitmap as loaded. Without a crop size, neither bitmap is set.
                    if(cropWidth>0 && cropHeight>0){
                        originalBitmap=Bitmap.createBitmap(letterboxed,cropOffsetX,cropOffsetY,cropWidth,cropHeight);
                        currentBitmap=Bitmap.createBitmap(letterboxed,cropOffsetX,cropOffsetY,cropWidth,cropHeight);

                        // Posted with a 50 ms delay on the main thread. buildFilterList needs
                        // thumbnailBitmap, so the runnable makes the thumbnail first.
                        new Handler().postDelayed(new ScaleImageRunnable(),50);
                    }
                }
                class ScaleImageRunnable implements Runnable {
                    @Override
                    public void run() {
                        // Divisor that brings the shorter side down to about 144 px. A 1080 x 720
                        // bitmap gives 720/144 = 5, so it scales to 216 x 144 and a centred 144 x
                        // 144 square is cut 36 px in. Below 144 px the divisor stays 1.
                        int bagi=Math.max(1, currentBitmap.getWidth()>currentBitmap.getHeight()?currentBitmap.getHeight()/144:currentBitmap.getWidth()/144);
                        Log.d("pesan","bagi="+bagi);
                        Bitmap scale=Bitmap.createScaledBitmap(currentBitmap, currentBitmap.getWidth()/bagi, currentBitmap.getHeight()/bagi, false);
                        Bitmap squ;
                        if(scale.getWidth()>=scale.getHeight()){
                            int lebar =scale.getHeight();
                            int marginx=(scale.getWidth()/2)-(scale.getHeight()/2);
                            squ= Bitmap.createBitmap(scale, marginx, 0, lebar, lebar);
                        }else{
                            // Portrait bitmaps are cut the same way, vertically: 144 x 216 gives a
                            // margin of 216/2 - 144/2 = 36 from the top.
                            int lebar =scale.getWidth();
                            int marginy=(scale.getHeight()/2)-(scale.getWidth()/2);
                            squ= Bitmap.createBitmap(scale, 0, marginy, lebar, lebar);
                        }
                        thumbnailBitmap=squ;

                        // buildFilterList appends to filterItems, so it must run once per load; a
                        // second call would add a second Original entry and a second set of
                        // filters.
                        buildFilterList();
                        filterAdapter.notifyDataSetChanged();
                        // At this point currentBitmap is still the untouched crop, so that is what
                        // the background shows.
                        backgroundImage.setImageBitmap(currentBitmap);
                    }
                }
            });
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Export waits for the interstitial to close if one is loaded, and otherwise runs at once.
        // Both paths do the same steps.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    // The listener is attached after show(). Every place that shows the ad
                    // replaces it, so only the listener set last runs on close.
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            selectedTextIndex=-1;
                            selectedImageIndex=-1;
                            // The selection is cleared and the selector parked off-canvas before
                            // the capture, so the outline and its handles are not drawn into the
                            // exported bitmap.
                            selectorFrame.setX(5000F);
                            selectorFrame.setY(5000F);
                            currentBitmap=originalBitmap;
                            // captureView returns null when the crop size is zero, and in that
                            // case the share screen is not opened.
                            Bitmap result=captureView(canvasFrame);
                            if(result!=null){
                                Log.e("Bitmap", result.getWidth()+"");
                                ((MyApplication)getApplication()).setBitmap(result);

                                // The bitmap is handed over through the application object, and
                                // the share screen is started 100 ms later.
                                new Handler().postDelayed(new OpenShareRunnable(),100);
                            }

                            // A fresh ad is requested so the next export or filter milestone has
                            // one ready.
                            loadInterstitialAd();
                        }
                    });
                } else {
                    selectedTextIndex=-1;
                    selectedImageIndex=-1;
                    selectorFrame.setX(5000F);
                    selectorFrame.setY(5000F);
                    currentBitmap=originalBitmap;
                    Bitmap result=captureView(canvasFrame);
                    if(result!=null){
                        Log.e("Bitmap", result.getWidth()+"");
                        ((MyApplication)getApplication()).setBitmap(result);

                        new Handler().postDelayed(new OpenShareRunnable(),100);
                    }
                }
            }

            class OpenShareRunnable implements Runnable {
                @Override
                public void run() {
                    Log.d("pesan","berhenti3");
                    startActivity(new Intent(CardMaker_EditActivity.this, CardMaker_ShareActivity.class));
                }
            }


        });

        // These are the defaults the close buttons restore to: the editor's typeface, the colour
        // #fff5f5f5, and full alpha 255 for text and images.
        textTypeface=textEditor.getTypeface();
        textColor= Color.parseColor("#fff5f5f5");
        textAlpha= 255;
        imageAlpha= 255;
        // Progress is used directly as an alpha in 0..255. A text keeps its RGB and only its alpha
        // changes. An image is redrawn from currentBitmap into a new bitmap with that alpha, so
        // moving the bar back up restores it instead of fading it further. A setProgress from code
        // also fires this whenever the value changes.
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.d("pesan","int="+progress);
                if(selectedTextIndex!=-1){

                    int warna = textViews.get(selectedTextIndex).getTextColors().getDefaultColor();
                    textViews.get(selectedTextIndex).setTextColor(Color.argb(progress, Color.red(warna), Color.green(warna), Color.blue(warna)));

                }
                if(selectedImageIndex!=-1){
                    Bitmap source=currentBitmap;
                    Bitmap overlaps =Bitmap.createBitmap(source.getWidth(),source.getHeight(), Bitmap.Config.ARGB_8888);

                    Canvas canvas = new Canvas(overlaps);

                    Paint paint = new Paint();
                    paint.setAlpha(progress);

                    canvas.drawBitmap(source, 0,0, paint);

                    imageViews.get(selectedImageIndex).setImageBitmap(overlaps);
                    // imageAlpha holds a 0..255 alpha, here and in the adjustment slider's opacity
                    // mode.
                    imageAlpha=progress;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The sticker tool always reopens on the category list: loadDefaultStickers refills
        // stickerItems, and the adapter goes back to mode 0 with item size 100, matching
        // stickerMode 0.
        logoToolIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fontChangeLayout.setVisibility(View.GONE);
                textLayout.setVisibility(View.GONE);
                filterLayout.setVisibility(View.GONE);
                colorChangeLayout.setVisibility(View.GONE);
                opacityChangeLayout.setVisibility(View.GONE);
                overlayToolLayout.setVisibility(View.GONE);
                backToolLayout.setVisibility(View.GONE);
                logoToolLayout.setVisibility(View.VISIBLE);
                rotateToolLayout.setVisibility(View.GONE);
                rotateTool1Layout.setVisibility(View.GONE);

                resetToolIcons();
                logoToolIcon.setImageResource(R.drawable.ic_sticker_selected);
                loadDefaultStickers();
                logoAdapter.setItemSize(100);
                logoAdapter.setMode(0);
                logoAdapter.notifyDataSetChanged();
                stickerMode =0;
                selectedStickerPos =-1;
            }
        });
        // Shows the overlay panel together with the shared slider. The setProgress(100) below
        // fires onProgressChanged with fromUser false, which does nothing in mode -2, so nothing
        // renders until an overlay is picked.
        overlayToolIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fontChangeLayout.setVisibility(View.GONE);
                textLayout.setVisibility(View.GONE);
                filterLayout.setVisibility(View.GONE);
                colorChangeLayout.setVisibility(View.GONE);
                opacityChangeLayout.setVisibility(View.GONE);
                overlayToolLayout.setVisibility(View.VISIBLE);
                backToolLayout.setVisibility(View.GONE);
                logoToolLayout.setVisibility(View.GONE);
                rotateToolLayout.setVisibility(View.GONE);
                rotateTool1Layout.setVisibility(View.VISIBLE);
                // Overlay strength starts at 100, full opacity of the overlay picture, and no
                // overlay is picked yet.
                adjustMode =-2;
                selectedFilterPos=0;
                adjustSeekBar.setProgress(100);
                indicatorIcon.setImageResource(R.drawable.ic_tonality_black_24dp);
                resetToolIcons();
                overlayToolIcon.setImageResource(R.drawable.ic_overlay_selected);
                // Snapshots the selected image into currentBitmap, so the overlays render from its
                // look as of this moment. The filter, colour and settings tools take the same
                // snapshot when they open.
                if(selectedImageIndex!=-1){
                    currentBitmap= ((BitmapDrawable)imageViews.get(selectedImageIndex).getDrawable()).getBitmap();
                }
            }
        });
        // Only swaps panels. Unlike the other tools, it leaves the tool icons and adjustMode as
        // they were.
        backToolIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fontChangeLayout.setVisibility(View.GONE);
                textLayout.setVisibility(View.GONE);
                filterLayout.setVisibility(View.GONE);
                colorChangeLayout.setVisibility(View.GONE);
                opacityChangeLayout.setVisibility(View.GONE);
                overlayToolLayout.setVisibility(View.GONE);
                backToolLayout.setVisibility(View.VISIBLE);
                logoToolLayout.setVisibility(View.GONE);
                rotateToolLayout.setVisibility(View.GONE);
                rotateTool1Layout.setVisibility(View.GONE);
            }
        });
        colorToolIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fontChangeLayout.setVisibility(View.GONE);
                textLayout.setVisibility(View.GONE);
                filterLayout.setVisibility(View.GONE);
                colorChangeLayout.setVisibility(View.VISIBLE);
                opacityChangeLayout.setVisibility(View.GONE);
                overlayToolLayout.setVisibility(View.GONE);
                backToolLayout.setVisibility(View.GONE);
                logoToolLayout.setVisibility(View.GONE);
                rotateToolLayout.setVisibility(View.GONE);
                rotateTool1Layout.setVisibility(View.GONE);
                // Saves what the colour panel's close puts back, as the text tool's colour button
                // does.
                if(selectedTextIndex!=-1){
                    textColor=textViews.get(selectedTextIndex).getTextColors().getDefaultColor();
                }
                if(selectedImageIndex!=-1){
                    currentBitmap= ((BitmapDrawable)imageViews.get(selectedImageIndex).getDrawable()).getBitmap();
                }
            }
        });
        // The settings tool opens on brightness: adjustMode 0 and progress (brightnessValue + 1) *
        // 50, which is 50 for the starting value 0.
        rotateToolIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fontChangeLayout.setVisibility(View.GONE);
                textLayout.setVisibility(View.GONE);
                filterLayout.setVisibility(View.GONE);
                colorChangeLayout.setVisibility(View.GONE);
                opacityChangeLayout.setVisibility(View.GONE);
                overlayToolLayout.setVisibility(View.GONE);
                backToolLayout.setVisibility(View.GONE);
                logoToolLayout.setVisibility(View.GONE);
                rotateToolLayout.setVisibility(View.VISIBLE);
                rotateTool1Layout.setVisibility(View.VISIBLE);
                adjustMode =0;
                adjustSeekBar.setProgress((int)((brightnessValue+1F)*50F));
                indicatorIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_brightness));

                resetToolIcons();
                rotateToolIcon.setImageResource(R.drawable.ic_setting_selected);
                if(selectedImageIndex!=-1){
                    currentBitmap= ((BitmapDrawable)imageViews.get(selectedImageIndex).getDrawable()).getBitmap();
                }
            }
        });
        // The text tool only shows its panel. Text is added through addTextLayout and re-edited by
        // double-tapping a text.
        textToolIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fontChangeLayout.setVisibility(View.GONE);
                textLayout.setVisibility(View.VISIBLE);
                filterLayout.setVisibility(View.GONE);
                colorChangeLayout.setVisibility(View.GONE);
                opacityChangeLayout.setVisibility(View.GONE);
                overlayToolLayout.setVisibility(View.GONE);
                backToolLayout.setVisibility(View.GONE);
                logoToolLayout.setVisibility(View.GONE);
                rotateToolLayout.setVisibility(View.GONE);
                rotateTool1Layout.setVisibility(View.GONE);

                resetToolIcons();
                textToolIcon.setImageResource(R.drawable.ic_font_selected);
            }
        });
        // Opening the filter tool resets the slider to 100 and the chosen entry to Original, so a
        // release before any pick applies nothing.
        filterToolIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fontChangeLayout.setVisibility(View.GONE);
                textLayout.setVisibility(View.GONE);
                filterLayout.setVisibility(View.VISIBLE);
                colorChangeLayout.setVisibility(View.GONE);
                opacityChangeLayout.setVisibility(View.GONE);
                overlayToolLayout.setVisibility(View.GONE);
                backToolLayout.setVisibility(View.GONE);
                logoToolLayout.setVisibility(View.GONE);
                rotateToolLayout.setVisibility(View.GONE);
                rotateTool1Layout.setVisibility(View.VISIBLE);
                adjustMode =-1;
                selectedFilterPos=0;
                // setProgress fires onProgressChanged with fromUser false, and that does nothing
                // in modes -1 and -2, so no filter is applied here.
                adjustSeekBar.setProgress(100);
                indicatorIcon.setImageResource(R.drawable.ic_tonality_black_24dp);
                if(selectedImageIndex!=-1){
                    currentBitmap= ((BitmapDrawable)imageViews.get(selectedImageIndex).getDrawable()).getBitmap();
                }
                resetToolIcons();
                filterToolIcon.setImageResource(R.drawable.ic_filter_selected);
            }
        });
        // Done keeps the typeface the font list has already applied. Close restores textTypeface,
        // which was saved when the font panel opened.
        fontDoneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fontChangeLayout.setVisibility(View.GONE);
                textLayout.setVisibility(View.VISIBLE);
                filterLayout.setVisibility(View.GONE);
                colorChangeLayout.setVisibility(View.GONE);
                opacityChangeLayout.setVisibility(View.GONE);
                overlayToolLayout.setVisibility(View.GONE);
                backToolLayout.setVisibility(View.GONE);
                logoToolLayout.setVisibility(View.GONE);
                rotateToolLayout.setVisibility(View.GONE);
                rotateTool1Layout.setVisibility(View.GONE);
            }
        });
        fontCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fontChangeLayout.setVisibility(View.GONE);
                textLayout.setVisibility(View.VISIBLE);
                filterLayout.setVisibility(View.GONE);
                colorChangeLayout.setVisibility(View.GONE);
                opacityChangeLayout.setVisibility(View.GONE);
                overlayToolLayout.setVisibility(View.GONE);
                backToolLayout.setVisibility(View.GONE);
                logoToolLayout.setVisibility(View.GONE);
                rotateToolLayout.setVisibility(View.GONE);
                rotateTool1Layout.setVisibility(View.GONE);
                // Restoring the typeface changes the text's size, so the selector is refitted
                // after a 50 ms delay, by which time the text view has been laid out again.
                if(selectedTextIndex!=-1){
                    textViews.get(selectedTextIndex).setTypeface(textTypeface);
                    new Handler().postDelayed(new ResizeSelectorRunnable(),50);
                }
            }
            // Reads selectedTextIndex when it runs, not when it was posted. The frame goes 10 dp
            // up and left of the text, the same offset used wherever the selector follows a view.
            class ResizeSelectorRunnable implements Runnable {
                @Override
                public void run() {
                    ViewGroup.LayoutParams params=selectorLayout.getLayoutParams();
                    params.width=textViews.get(selectedTextIndex).getWidth();
                    params.height=textViews.get(selectedTextIndex).getHeight();
                    selectorLayout.setLayoutParams(params);

                    selectorFrame.setX(textViews.get(selectedTextIndex).getX()-dpToPx(CardMaker_EditActivity.this,10F));
                    selectorFrame.setY(textViews.get(selectedTextIndex).getY()-dpToPx(CardMaker_EditActivity.this,10F));
                }
            }
        });
        // Cancels the colour panel. A text gets back the textColor saved when the panel opened,
        // and an image gets back its currentBitmap snapshot.
        colorCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                colorChangeLayout.setVisibility(View.GONE);
                textLayout.setVisibility(View.VISIBLE);
                filterLayout.setVisibility(View.GONE);
                colorChangeLayout.setVisibility(View.GONE);
                opacityChangeLayout.setVisibility(View.GONE);
                overlayToolLayout.setVisibility(View.GONE);
                backToolLayout.setVisibility(View.GONE);
                logoToolLayout.setVisibility(View.GONE);
                rotateToolLayout.setVisibility(View.GONE);
                rotateTool1Layout.setVisibility(View.GONE);
                if(selectedTextIndex!=-1){
                    textViews.get(selectedTextIndex).setTextColor(textColor);
                }
                if(selectedImageIndex!=-1){
                    imageViews.get(selectedImageIndex).setImageBitmap(currentBitmap);
                }

            }
        });
        // Keeps the applied colour. For a text, its current colour becomes the saved textColor;
        // with an image selected, textColor goes back to the default instead.
        colorDoneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                colorChangeLayout.setVisibility(View.GONE);
                textLayout.setVisibility(View.VISIBLE);
                filterLayout.setVisibility(View.GONE);
                colorChangeLayout.setVisibility(View.GONE);
                opacityChangeLayout.setVisibility(View.GONE);
                overlayToolLayout.setVisibility(View.GONE);
                backToolLayout.setVisibility(View.GONE);
                logoToolLayout.setVisibility(View.GONE);
                rotateToolLayout.setVisibility(View.GONE);
                rotateTool1Layout.setVisibility(View.GONE);
                if(selectedTextIndex!=-1){
                    textColor= textViews.get(selectedTextIndex).getTextColors().getDefaultColor();
                }
                if(selectedImageIndex!=-1){
                    textColor= Color.parseColor("#fff5f5f5");
                }

            }
        });
        opacityCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                colorChangeLayout.setVisibility(View.GONE);
                textLayout.setVisibility(View.VISIBLE);
                filterLayout.setVisibility(View.GONE);
                colorChangeLayout.setVisibility(View.GONE);
                opacityChangeLayout.setVisibility(View.GONE);
                overlayToolLayout.setVisibility(View.GONE);
                backToolLayout.setVisibility(View.GONE);
                logoToolLayout.setVisibility(View.GONE);
                rotateToolLayout.setVisibility(View.GONE);
                rotateTool1Layout.setVisibility(View.GONE);

                if(selectedTextIndex!=-1){
                    // Cancel puts back the alpha saved when the opacity panel opened, on the
                    // text's own colour.
                    int warna = textViews.get(selectedTextIndex).getTextColors().getDefaultColor();
                    textViews.get(selectedTextIndex).setTextColor(Color.argb(textAlpha, Color.red(warna), Color.green(warna), Color.blue(warna)));
                }
                // The image is redrawn from the snapshot at alpha 255 and the bar is set to 255.
                // If the bar was elsewhere, that setProgress also fires the opacity listener,
                // which draws the same full-alpha copy and sets imageAlpha to 255.
                if(selectedImageIndex!=-1){

                    Bitmap source=currentBitmap;
                    Bitmap overlaps =Bitmap.createBitmap(source.getWidth(),source.getHeight(), Bitmap.Config.ARGB_8888);

                    Canvas canvas = new Canvas(overlaps);

                    Paint paint = new Paint();
                    paint.setAlpha(255);

                    canvas.drawBitmap(source, 0,0, paint);

                    imageViews.get(selectedImageIndex).setImageBitmap(overlaps);
                    opacitySeekBar.setProgress(255);

                }

            }
        });
        // Done keeps the alpha on screen. For a text it becomes textAlpha. For an image, the bar
        // listener already holds it in imageAlpha.
        opacityDoneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                colorChangeLayout.setVisibility(View.GONE);
                textLayout.setVisibility(View.VISIBLE);
                filterLayout.setVisibility(View.GONE);
                colorChangeLayout.setVisibility(View.GONE);
                opacityChangeLayout.setVisibility(View.GONE);
                overlayToolLayout.setVisibility(View.GONE);
                backToolLayout.setVisibility(View.GONE);
                logoToolLayout.setVisibility(View.GONE);
                rotateToolLayout.setVisibility(View.GONE);
                rotateTool1Layout.setVisibility(View.GONE);
                if(selectedTextIndex!=-1){
                    textAlpha=Color.alpha(textViews.get(selectedTextIndex).getTextColors().getDefaultColor());
                }

            }
        });
        // Opening the font panel saves the selected text's typeface so the close button can put it
        // back.
        fontTextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fontChangeLayout.setVisibility(View.VISIBLE);
                textLayout.setVisibility(View.GONE);
                filterLayout.setVisibility(View.GONE);
                colorChangeLayout.setVisibility(View.GONE);
                opacityChangeLayout.setVisibility(View.GONE);
                overlayToolLayout.setVisibility(View.GONE);
                backToolLayout.setVisibility(View.GONE);
                logoToolLayout.setVisibility(View.GONE);
                rotateToolLayout.setVisibility(View.GONE);
                rotateTool1Layout.setVisibility(View.GONE);
                if(selectedTextIndex!=-1){
                    textTypeface=textViews.get(selectedTextIndex).getTypeface();
                }
            }
        });
        // Saves the selected text's colour, or snapshots a selected image, so the panel's close
        // button can restore it.
        colorTextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fontChangeLayout.setVisibility(View.GONE);
                textLayout.setVisibility(View.GONE);
                filterLayout.setVisibility(View.GONE);
                colorChangeLayout.setVisibility(View.VISIBLE);
                opacityChangeLayout.setVisibility(View.GONE);
                overlayToolLayout.setVisibility(View.GONE);
                backToolLayout.setVisibility(View.GONE);
                logoToolLayout.setVisibility(View.GONE);
                rotateToolLayout.setVisibility(View.GONE);
                rotateTool1Layout.setVisibility(View.GONE);
                if(selectedTextIndex!=-1){
                    textColor=textViews.get(selectedTextIndex).getTextColors().getDefaultColor();
                    Log.d("pesan","warna="+textColor);
                }
                if(selectedImageIndex!=-1){
                    currentBitmap= ((BitmapDrawable)imageViews.get(selectedImageIndex).getDrawable()).getBitmap();
                }
            }
        });
        // Moves the bar to the current alpha before the panel is used: the text's own alpha for a
        // text, or imageAlpha for an image.
        opacityTextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fontChangeLayout.setVisibility(View.GONE);
                textLayout.setVisibility(View.GONE);
                filterLayout.setVisibility(View.GONE);
                colorChangeLayout.setVisibility(View.GONE);
                opacityChangeLayout.setVisibility(View.VISIBLE);
                overlayToolLayout.setVisibility(View.GONE);
                backToolLayout.setVisibility(View.GONE);
                logoToolLayout.setVisibility(View.GONE);
                rotateToolLayout.setVisibility(View.GONE);
                rotateTool1Layout.setVisibility(View.GONE);
                if(selectedTextIndex!=-1){
                    textAlpha=Color.alpha(textViews.get(selectedTextIndex).getTextColors().getDefaultColor());
                    opacitySeekBar.setProgress(textAlpha);
                }
                if(selectedImageIndex!=-1){
                    opacitySeekBar.setProgress(imageAlpha);
                    currentBitmap= ((BitmapDrawable)imageViews.get(selectedImageIndex).getDrawable()).getBitmap();
                }
            }
        });

        filterRecycler=findViewById(R.id.recycler_view2);
        filterAdapter=new FilterAdapter(this,filterItems);
        filterRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        filterRecycler.setItemAnimator(new DefaultItemAnimator());
        filterRecycler.setAdapter(filterAdapter);
        filterRecycler.addOnItemTouchListener(new RecyclerItemTouchListener(CardMaker_EditActivity.this, filterRecycler, new RecyclerItemTouchListener.ItemTouchCallback() {
            @Override
            public void onItemClick(View view, final int position)
            {
                // The ad is shown only if it has loaded, but the count resets on the sixth click
                // either way.
                if(filterAdCounter==5){
                    filterAdCounter=0;
                    if (interstitialAd.isLoaded()){
                        interstitialAd.show();
                        interstitialAd.setAdListener(new AdListener(){
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                loadInterstitialAd();
                            }
                        });
                    }
                }else{
                    filterAdCounter++;
                }
                // This callback runs on the UI thread, so the runOnUiThread inside applyFilter
                // renders at once. Only after that is the chosen entry stored, and a later slider
                // release reapplies it at the new strength.
                selectedFilterPos=0;
                Log.d("pesan","pos="+position);
                applyFilter(position);
                selectedFilterPos=position;

            }
            @Override public void onItemLongClick(View view, int position){

            }
        }));

        // initColorPalette replaces colorItems with a new list, so it must run before ColorAdapter
        // receives the list. Called later, it would leave the adapter holding the old, empty list.
        initColorPalette();
        colorRecycler=findViewById(R.id.recycler_view_color);
        colorAdapter=new ColorAdapter(this,colorItems);
        colorRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        colorRecycler.setItemAnimator(new DefaultItemAnimator());
        colorRecycler.setAdapter(colorAdapter);
        colorAdapter.notifyDataSetChanged();
        colorRecycler.addOnItemTouchListener(new RecyclerItemTouchListener(CardMaker_EditActivity.this, colorRecycler, new RecyclerItemTouchListener.ItemTouchCallback() {
            @Override
            public void onItemClick(View view, final int position)
            {
                Log.d("pesan","pos="+position);
                // A text keeps its own alpha and takes the RGB of the picked colour.
                if(selectedTextIndex!=-1){

                    int alpha = Color.alpha(textViews.get(selectedTextIndex).getTextColors().getDefaultColor());
                    int c = Color.parseColor(colorItems.get(position).getName());
                    textViews.get(selectedTextIndex).setTextColor(Color.argb(alpha, Color.red(c), Color.green(c), Color.blue(c)));
                    Log.d("pesan","warna="+textColor);
                }
                // For an image, a rectangle the image's size is filled with the colour at
                // imageAlpha and then rendered through AlphaMaskFilter, with the image's shown
                // bitmap as the filter's bitmap. The result becomes both the shown bitmap and
                // currentBitmap, so a second colour is applied over the tinted image.
                if(selectedImageIndex!=-1) {
                    runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            int defaultcolor = Color.parseColor(colorItems.get(position).getName());
                            Bitmap bits = ((BitmapDrawable) imageViews.get(selectedImageIndex).getDrawable()).getBitmap();
                            long waktu = System.currentTimeMillis();

                            Bitmap source = bits;
                            Bitmap overlaps =Bitmap.createBitmap(source.getWidth(),source.getHeight(), Bitmap.Config.ARGB_8888);

                            Canvas canvas = new Canvas(overlaps);

                            Paint paint = new Paint();
                            paint.setColor(Color.argb(imageAlpha, Color.red(defaultcolor), Color.green(defaultcolor), Color.blue(defaultcolor)));

                            canvas.drawRect(0, 0, source.getWidth(), source.getHeight(), paint);


                            ImageFilterRenderer filter = new ImageFilterRenderer(CardMaker_EditActivity.this);
                            AlphaMaskFilter alphaMask = new AlphaMaskFilter();
                            alphaMask.setBitmap(bits);
                            filter.setFilter(alphaMask);
                            Bitmap result = filter.render(overlaps);
                            Log.d("pesan", "waktu=" + (System.currentTimeMillis() - waktu));
                            imageViews.get(selectedImageIndex).setImageBitmap(result);
                            if (selectedImageIndex != -1) {
                                currentBitmap = ((BitmapDrawable) imageViews.get(selectedImageIndex).getDrawable()).getBitmap();
                            }
                        }
                    });
                }else if(selectedTextIndex==-1 && selectedImageIndex==-1){
                    int c = Color.parseColor(colorItems.get(position).getName());
                    if(currentBitmap!=null){
                        Bitmap bgBitmap =Bitmap.createBitmap(currentBitmap.getWidth(),currentBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                        bgBitmap.eraseColor(c);
                        backgroundImage.setImageBitmap(bgBitmap);
                    }

                }
            }
            @Override public void onItemLongClick(View view, int position){

            }
        }));

        fontRecycler=findViewById(R.id.recycler_view);
        fontAdapter=new FontAdapter(this,fontItems);
        fontRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        fontRecycler.setItemAnimator(new DefaultItemAnimator());
        fontRecycler.setAdapter(fontAdapter);
        fontRecycler.addOnItemTouchListener(new RecyclerItemTouchListener(CardMaker_EditActivity.this, fontRecycler, new RecyclerItemTouchListener.ItemTouchCallback() {
            @Override
            public void onItemClick(View view, final int position)
            {
                Log.d("pesan","pos="+fontItems.get(position).getPath());
                if(selectedTextIndex!=-1){
                    // Fonts are read from the font/ asset folder, using the file name kept as the
                    // item's path.
                    textViews.get(selectedTextIndex).setTypeface(Typeface.createFromAsset(getAssets(),"font/"+ fontItems.get(position).getPath()));

                    // The new typeface changes the text's size, so the selector is refitted once
                    // the view has been laid out again.
                    new Handler().postDelayed(new ResizeSelectorRunnable(),50);
                }
            }
            class ResizeSelectorRunnable implements Runnable {
                @Override
                public void run() {
                    ViewGroup.LayoutParams params=selectorLayout.getLayoutParams();
                    params.width=textViews.get(selectedTextIndex).getWidth();
                    params.height=textViews.get(selectedTextIndex).getHeight();
                    selectorLayout.setLayoutParams(params);

                    selectorFrame.setX(textViews.get(selectedTextIndex).getX()-dpToPx(CardMaker_EditActivity.this,10F));
                    selectorFrame.setY(textViews.get(selectedTextIndex).getY()-dpToPx(CardMaker_EditActivity.this,10F));
                }
            }
            @Override public void onItemLongClick(View view, int position){

            }
        }));

        // loadFonts notifies fontAdapter, so it runs after the adapter has been created above.
        loadFonts();

        overlayRecycler=findViewById(R.id.recycler_overlay);
        overlayAdapter=new OverlayAdapter(this,overlayItems);
        overlayRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        overlayRecycler.setItemAnimator(new DefaultItemAnimator());
        overlayRecycler.setAdapter(overlayAdapter);
        Log.d("pesan","overlay");
        overlayRecycler.addOnItemTouchListener(new RecyclerItemTouchListener(CardMaker_EditActivity.this, overlayRecycler, new RecyclerItemTouchListener.ItemTouchCallback() {
            @Override
            public void onItemClick(View view, final int position)
            {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run(){
                        selectedFilterPos=0;
                        ImageFilterRenderer filter=new ImageFilterRenderer(CardMaker_EditActivity.this);
                        OverlayBlendFilter overlaysEffect= new OverlayBlendFilter();

                        String overlayPath= overlayItems.get(position).getPath().replace("file:///android_asset/","");
                        Log.d("pesan","pos="+overlayPath);
                        if(overlayPath.length()>10){

                            Bitmap bits=loadAssetBitmap(CardMaker_EditActivity.this,overlayPath, false);

                            if(bits!=null) {

                                Bitmap overlaps =Bitmap.createBitmap(bits.getWidth(),bits.getHeight(), Bitmap.Config.ARGB_8888);

                                Canvas canvas = new Canvas(overlaps);

                                Paint paint = new Paint();
                                // The overlay's alpha comes from the shared slider: progress 50
                                // gives round(50 * 255 / 100) = round(127.5) = 128.
                                paint.setAlpha(Math.round(adjustSeekBar.getProgress()*255F/100F));
                                canvas.drawBitmap(bits, 0,0, paint);

                                overlaysEffect.setBitmap(overlaps);
                                filter.setFilter(overlaysEffect);
                                // The blend renders from currentBitmap, not from what is on
                                // screen, so a new overlay replaces the previous one instead of
                                // stacking on it. The second pass gives OverlayMaskFilter the
                                // unblended bitmap.
                                Bitmap result1 = currentBitmap;
                                if (result1 != null) {
                                    Bitmap result2 = filter.render(result1);

                                    OverlayMaskFilter filter1 = new OverlayMaskFilter();
                                    filter1.setBitmap(result1);
                                    filter.setFilter(filter1);
                                    Bitmap result = filter.render(result2);
                                    // The result goes to the selected image or, with nothing
                                    // selected, to the background. With a text selected it is not
                                    // shown.
                                    if (selectedImageIndex != -1) {
                                        imageViews.get(selectedImageIndex).setImageBitmap(result);
                                    } else if (selectedImageIndex == -1 && selectedTextIndex == -1) {
                                        backgroundImage.setImageBitmap(result);
                                    }
                                }
                            }
                        }else{

                            if(selectedImageIndex!=-1){
                                imageViews.get(selectedImageIndex).setImageBitmap(currentBitmap);
                            }else if(selectedImageIndex==-1 && selectedTextIndex==-1){
                                backgroundImage.setImageBitmap(currentBitmap);
                            }

                        }
                        // Stored so that a slider release can re-render this overlay at the new
                        // strength.
                        selectedFilterPos=position;
                    }});
            }
            @Override public void onItemLongClick(View view, int position){

            }
        }));
        // loadOverlays notifies overlayAdapter, so it runs after the adapter has been set.
        loadOverlays();

        // stickerItems is cleared and refilled in place, so the adapter made below sees the 13
        // category entries.
        loadDefaultStickers();

        logoRecycler=findViewById(R.id.recycler_logo);
        logoAdapter=new StickerAdapter(this,stickerItems);
        logoRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        logoRecycler.setItemAnimator(new DefaultItemAnimator());
        logoRecycler.setAdapter(logoAdapter);
        Log.d("pesan","overlay");
        logoAdapter.setItemSize(100);
        logoAdapter.setMode(0);
        logoAdapter.notifyDataSetChanged();
        logoRecycler.addOnItemTouchListener(new RecyclerItemTouchListener(CardMaker_EditActivity.this, logoRecycler, new RecyclerItemTouchListener.ItemTouchCallback() {
            @Override
            public void onItemClick(View view, final int position)
            {
                // Same rule as the filter counter, but on the eleventh click. The reset happens
                // whether or not an ad was ready.
                if(stickerAdCounter==10){
                    if (interstitialAd.isLoaded()){
                        interstitialAd.show();
                        interstitialAd.setAdListener(new AdListener(){
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                loadInterstitialAd();
                            }
                        });
                    }
                    stickerAdCounter=0;
                }else{
                    stickerAdCounter++;
                }
                // The file branch is tested before the category branch. The category branch sets
                // stickerMode to 1, so testing in the other order would load a sticker from the
                // new list on the same click.
                if(stickerMode ==1){
                    if(position>=0 && position<stickerItems.size()){
                        String imageAsset=stickerItems.get(position).getPath();

                        // Glide loads the asset URI within screenWidth, and addImageView runs when
                        // the bitmap arrives. Meanwhile the image tools open with the slider in
                        // opacity mode -3 at 100.
                        loadImageFromUri(Uri.parse(imageAsset),screenWidth);
                        fontChangeLayout.setVisibility(View.GONE);
                        textLayout.setVisibility(View.GONE);
                        filterLayout.setVisibility(View.GONE);
                        colorChangeLayout.setVisibility(View.VISIBLE);
                        opacityChangeLayout.setVisibility(View.GONE);
                        overlayToolLayout.setVisibility(View.GONE);
                        backToolLayout.setVisibility(View.GONE);
                        logoToolLayout.setVisibility(View.GONE);
                        rotateToolLayout.setVisibility(View.GONE);
                        rotateTool1Layout.setVisibility(View.VISIBLE);
                        indicatorIcon.setImageResource(R.drawable.ic_tonality_black_24dp);
                        adjustMode =-3;
                        adjustSeekBar.setProgress(100);
                    }
                }
                if(stickerMode ==0){
                    if(position>=0 && position<stickerItems.size()){
                        loadStickers(position);
                        // The adapter switches to mode 1 with item size 10 for the file entries,
                        // and the sticker tool icon switches it back.
                        logoAdapter.setItemSize(10);
                        logoAdapter.setMode(1);
                        logoAdapter.notifyDataSetChanged();
                        selectedStickerPos=position;
                        stickerMode =1;
                    }
                }

            }
            @Override public void onItemLongClick(View view, int position){

            }
        }));

        // The alignment goes to whichever editor is open. A committed text view copies the
        // editor's gravity on done or when the keyboard closes.
        leftAlignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("pesan","kiri");

                if(editTextLayout.getVisibility()==View.VISIBLE){
                    textEditor.setGravity(Gravity.LEFT);
                }
                if(editText2Layout.getVisibility()==View.VISIBLE){
                    textEditor2.setGravity(Gravity.LEFT);
                }

            }
        });
        centerAlignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(editTextLayout.getVisibility()==View.VISIBLE){
                    textEditor.setGravity(Gravity.CENTER);
                }
                if(editText2Layout.getVisibility()==View.VISIBLE){
                    textEditor2.setGravity(Gravity.CENTER);
                }
            }
        });
        rightAlignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(editTextLayout.getVisibility()==View.VISIBLE){
                    textEditor.setGravity(Gravity.RIGHT);
                }
                if(editText2Layout.getVisibility()==View.VISIBLE){
                    textEditor2.setGravity(Gravity.RIGHT);
                }
            }
        });

        // A down on the empty canvas clears the selection and restores currentBitmap; while the
        // keyboard is up, nothing changes. Returning true keeps the frame receiving the rest of
        // the gesture.
        canvasFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if(!keyboardVisible){
                            selectedTextIndex=-1;
                            selectedImageIndex=-1;
                            selectorFrame.setX(5000F);
                            selectorFrame.setY(5000F);
                            currentBitmap=originalBitmap;
                        }
                        break;
                }
                return true;
            }

        });
        // Deletes the selected text or image from both the canvas and its list. While the keyboard
        // is up nothing is removed, but currentBitmap is reset to the original in every case.
        closeHandle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("pesan","close"+keyboardVisible+","+selectedTextIndex);
                if(!keyboardVisible && selectedTextIndex!=-1){
                    selectorFrame.setX(5000F);
                    selectorFrame.setY(5000F);
                    canvasFrame.removeView(textViews.get(selectedTextIndex));
                    textViews.remove(selectedTextIndex);
                    selectedTextIndex=-1;
                }
                if(!keyboardVisible && selectedImageIndex!=-1){

                    selectorFrame.setX(5000F);
                    selectorFrame.setY(5000F);
                    canvasFrame.removeView(imageViews.get(selectedImageIndex));
                    imageViews.remove(selectedImageIndex);
                    selectedImageIndex=-1;
                }

                currentBitmap=originalBitmap;
            }
        });
        // The finger is converted to canvas coordinates and measured as an angle around the
        // selected view's centre. On down, the difference between that angle and the current
        // rotation is stored; each move sets rotation to the angle minus that difference. Rotation
        // 30 with a start angle of 45 gives 15, and moving the finger to 90 then sets 75.
        rotateHandle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if(selectedImageIndex!=-1){
                    int absoluteX = (int) event.getRawX()-getAbsoluteLeft(canvasFrame);
                    int absoluteY = (int) event.getRawY()-getAbsoluteTop(canvasFrame);

                    final ImageView view1 = imageViews.get(selectedImageIndex);
                    float originX = view1.getX()+view1.getWidth()/2;
                    float originY = view1.getY()+view1.getHeight()/2;
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_MOVE:
                            float angle= angleBetween(absoluteX,absoluteY,originX,originY)-(float)gestureStartValue;
                            view1.setRotation(angle);
                            selectorFrame.setRotation(angle);
                            break;
                        case MotionEvent.ACTION_DOWN:
                            Log.d("pesan","r="+view1.getRotation());
                            gestureStartValue=angleBetween(absoluteX,absoluteY,originX,originY)+(-view1.getRotation());
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            break;
                    }
                }

                // Texts turn the same way, by the same stored difference in gestureStartValue.
                if(selectedTextIndex!=-1){
                    int absoluteX = (int) event.getRawX()-getAbsoluteLeft(canvasFrame);
                    int absoluteY = (int) event.getRawY()-getAbsoluteTop(canvasFrame);

                    final TextView view1 = textViews.get(selectedTextIndex);
                    float originX = view1.getX()+view1.getWidth()/2;
                    float originY = view1.getY()+view1.getHeight()/2;
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_MOVE:
                            float angle= angleBetween(absoluteX,absoluteY,originX,originY)-(float)gestureStartValue;
                            view1.setRotation(angle);
                            selectorFrame.setRotation(angle);
                            break;
                        case MotionEvent.ACTION_DOWN:
                            Log.d("pesan","r="+view1.getRotation());
                            gestureStartValue=angleBetween(absoluteX,absoluteY,originX,originY)+(-view1.getRotation());
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            break;
                    }
                }
                return true;
            }
        });
        // For an image, each move adds the change in finger distance from the view's centre to
        // both the start width and the start height. At 540 x 360, a start distance of 300 and a
        // current distance of 350 give 590 x 410.
        scaleHandle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                if(selectedImageIndex!=-1){
                    int absoluteX = (int) event.getRawX()-getAbsoluteLeft(canvasFrame);
                    int absoluteY = (int) event.getRawY()-getAbsoluteTop(canvasFrame);

                    final ImageView view1 = imageViews.get(selectedImageIndex);
                    float xd = (absoluteX-(view1.getX()+view1.getWidth()/2));
                    float yd = (absoluteY-(view1.getY()+view1.getHeight()/2));

                    switch (event.getAction()) {

                        case MotionEvent.ACTION_MOVE:

                            double distance=Math.sqrt(xd*xd+yd*yd);
                            double faktorgambar = distance - gestureStartValue;
                            double value= gestureStartWidth+faktorgambar;
                            double value2= gestureStartHeight+faktorgambar;
                            Log.d("pesan","1="+value+",2="+value2);

                            ViewGroup.LayoutParams params = view1.getLayoutParams();
                            params.width = (int)value;
                            params.height = (int)value2;
                            view1.setLayoutParams(params);

                            ViewGroup.LayoutParams params2 = selectorLayout.getLayoutParams();
                            params2.width = (int)value;
                            params2.height = (int)value2;
                            selectorLayout.setLayoutParams(params2);

                            selectorFrame.setX(view1.getX()-dpToPx(CardMaker_EditActivity.this,10F));
                            selectorFrame.setY(view1.getY()-dpToPx(CardMaker_EditActivity.this,10F));
                            break;
                        case MotionEvent.ACTION_DOWN:
                            gestureStartValue= Math.sqrt((xd*xd+yd*yd));
                            gestureStartWidth= view1.getWidth();
                            gestureStartHeight= view1.getHeight();
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            break;
                    }

                }
                // For a text, the finger distance changes the text size instead of the layout
                // size, and the selector is refitted to the view's current size.
                if(selectedTextIndex!=-1) {
                    int absoluteX = (int) event.getRawX()-getAbsoluteLeft(canvasFrame);
                    int absoluteY = (int) event.getRawY()-getAbsoluteTop(canvasFrame);

                    final TextView view1 = textViews.get(selectedTextIndex);
                    float xd = (absoluteX-(view1.getX()+view1.getWidth()/2));
                    float yd = (absoluteY-(view1.getY()+view1.getHeight()/2));
                    switch (event.getAction()) {

                        case MotionEvent.ACTION_MOVE:
                            double faktor2 = 0.2;

                            double faktorgambar = Math.sqrt((xd*xd+yd*yd)) - gestureStartValue;
                            // The text grows by a fifth of the change in distance: 60 px at down
                            // plus a 50 px move gives 60 + 10 = 70 px.
                            double value= gestureStartTextSize+faktorgambar*faktor2;
                            Log.d("pesan","1="+value+",2="+gestureStartTextSize);
                            view1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) value);

                            ViewGroup.LayoutParams params = selectorLayout.getLayoutParams();
                            params.width = view1.getWidth();
                            params.height = view1.getHeight();
                            selectorLayout.setLayoutParams(params);

                            selectorFrame.setX(view1.getX()-dpToPx(CardMaker_EditActivity.this,10F));
                            selectorFrame.setY(view1.getY()-dpToPx(CardMaker_EditActivity.this,10F));
                            break;
                        case MotionEvent.ACTION_DOWN:
                            gestureStartValue= Math.sqrt((xd*xd+yd*yd));
                            gestureStartTextSize= view1.getTextSize();
                            Log.d("pesan","0="+view1.getTextSize());
                            view1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) gestureStartTextSize);
                            Log.d("pesan","1="+view1.getTextSize());
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            break;
                    }
                }
                return true;
            }
        });

        layoutInflater = getLayoutInflater();
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Keyboard visibility is judged from the root view being shorter than the window by more
        // than 200 dp, which is 600 px at density 3.
        final View activityRootView = findViewById(R.id.activity_edit);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                if (heightDiff > dpToPx(CardMaker_EditActivity.this,200)) { // if more than 200 dp, it's probably a keyboard...
                    Log.d("pesan","ada");
                    keyboardVisible=true;
                    Log.d("pesan","eksekusi");
                    // While typing, the selector is refitted only when the text length changes,
                    // tracked through lastTextLength.
                    if(lastTextLength!=textEditor.getText().toString().length() && editTextLayout.getVisibility()==View.VISIBLE) {
                        ViewGroup.LayoutParams params = selectorLayout.getLayoutParams();
                        params.width = editTextLayout.getWidth();
                        params.height = editTextLayout.getHeight();
                        selectorLayout.setLayoutParams(params);
                        selectorFrame.setX(editTextLayout.getX() - dpToPx(CardMaker_EditActivity.this, 10F));
                        selectorFrame.setY(editTextLayout.getY() - dpToPx(CardMaker_EditActivity.this, 10F));
                        lastTextLength = textEditor.getText().toString().length();
                        Log.d("pesan", "resize1");
                    }
                    if(lastTextLength!=textEditor2.getText().toString().length() && editText2Layout.getVisibility()==View.VISIBLE) {

                        ViewGroup.LayoutParams params = selectorLayout.getLayoutParams();
                        params.width = editText2Layout.getWidth();
                        params.height = editText2Layout.getHeight();
                        selectorLayout.setLayoutParams(params);

                        selectorFrame.setX(editText2Layout.getX()-dpToPx(CardMaker_EditActivity.this,10F));
                        selectorFrame.setY(editText2Layout.getY()-dpToPx(CardMaker_EditActivity.this,10F));
                        lastTextLength=textEditor2.getText().toString().length();
                        Log.d("pesan","resize2");
                    }
                }else if(keyboardVisible){
                    Log.d("pesan","tidak ada");

                    // Closing the keyboard on the new-text editor discards what was typed; only
                    // the done button turns it into a text view. Like a canvas tap, it leaves
                    // nothing selected and currentBitmap on the cropped original.
                    if(editTextLayout.getVisibility()==View.VISIBLE){
                        Log.d("pesan","eksekusi");
                        selectedTextIndex=-1;
                        selectedImageIndex=-1;
                        currentBitmap=originalBitmap;
                        selectorFrame.setX(5000F);
                        selectorFrame.setY(5000F);
                        editTextLayout.setVisibility(View.GONE);
                        textEditor.setText("");

                        controlLayout.setVisibility(View.GONE);
                        adLayout.setVisibility(View.VISIBLE);
                    }

                    // Closing the keyboard on the second editor commits the edit as a new text
                    // view, appended to textViews and selected, as the done button does.
                    if(editText2Layout.getVisibility()==View.VISIBLE){
                        Log.d("pesan","hayo");

                        inflatedView = layoutInflater.inflate(R.layout.cardmaker_text_layout,canvasFrame, false);
                        final TextView textView = inflatedView.findViewById(R.id.text);

                        canvasFrame.addView(textView);
                        inputMethodManager.hideSoftInputFromWindow(textEditor2.getWindowToken(), 0);
                        textView.setText(textEditor2.getText().toString());

                        textView.setGravity(textEditor2.getGravity());
                        // The + width/2 and - width/2 terms cancel, so the new text view takes the
                        // editor's top-left corner.
                        textView.setX(editText2Layout.getX()+editText2Layout.getWidth()/2-editText2Layout.getWidth()/2);
                        textView.setY(editText2Layout.getY()+editText2Layout.getHeight()/2-editText2Layout.getHeight()/2);
                        textView.setRotation(editText2Layout.getRotation());
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textEditor2.getTextSize());
                        textView.setTextColor(textEditor2.getTextColors());
                        textView.setTypeface(textEditor2.getTypeface());
                        Log.d("pesan","r="+textEditor2.getRotation());
                        textEditor2.setText("");
                        editText2Layout.setVisibility(View.GONE);

                        textViews.add(textView);
                        selectedTextIndex=textViews.size()-1;
                        selectedImageIndex=-1;

                        controlLayout.setVisibility(View.GONE);
                        adLayout.setVisibility(View.VISIBLE);

                        // Each committed text view gets its own listener instance, whose
                        // touchedView ties a double tap to the right view.
                        textView.setOnTouchListener(new TextTouchListener());
                    }
                    keyboardVisible=false;
                }
            }
            // On down, records the finger's offset from the view's corner, fits the selector to
            // the view, and selects the view by searching textViews for the same object. On move,
            // drags the view and the selector, keeping that offset. Every event is also passed to
            // the GestureDetector to catch double taps.
            class TextTouchListener implements View.OnTouchListener {
                private GestureDetector gestureDetector = new GestureDetector(CardMaker_EditActivity.this, new DoubleTapListener());
                private View touchedView = null;
                @Override public boolean onTouch(View view, MotionEvent event) {
                    int absoluteX = (int) event.getRawX()-getAbsoluteLeft(canvasFrame);
                    int absoluteY = (int) event.getRawY()-getAbsoluteTop(canvasFrame);

                    touchedView = view;
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:

                            touchOffsetX=absoluteX-(int)view.getX();
                            touchOffsetY=absoluteY-(int)view.getY();

                            ViewGroup.LayoutParams params = selectorLayout.getLayoutParams();
                            params.width = view.getWidth();
                            params.height = view.getHeight();
                            selectorLayout.setLayoutParams(params);

                            selectorFrame.setX(view.getX()-dpToPx(CardMaker_EditActivity.this,10F));
                            selectorFrame.setY(view.getY()-dpToPx(CardMaker_EditActivity.this,10F));
                            selectorFrame.setRotation(view.getRotation());
                            for(int k=0;k<textViews.size();k++){
                                if(view==textViews.get(k)){
                                    selectedTextIndex=k;
                                    selectedImageIndex=-1;
                                }
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if(selectedTextIndex!=-1) {
                                view.setX(absoluteX-touchOffsetX);
                                view.setY(absoluteY-touchOffsetY);
                                selectorFrame.setX(absoluteX-touchOffsetX-dpToPx(CardMaker_EditActivity.this,10F));
                                selectorFrame.setY(absoluteY-touchOffsetY-dpToPx(CardMaker_EditActivity.this,10F));
                            }
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            break;
                    }
                    gestureDetector.onTouchEvent(event);
                    return true;
                }
                /**
                 * A double tap reopens the touched text in the second editor through editTextAt,
                 * which removes it from textViews. The loop continues over the shifted list, but
                 * the removed view no longer matches.
                 */
                class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
                    @Override public boolean onDoubleTap(MotionEvent e) {
                        Log.d("pesan","onDoubleTap");
                        for(int k=0;k<textViews.size();k++){
                            if(touchedView==textViews.get(k)) {

                                Log.d("pesan", "k=" + k);
                                editTextAt(k);
                            }
                        }
                        return super.onDoubleTap(e);
                    }
                }
            }
        });
        // Commits whichever editor is open into a new text view, added on top of the canvas and
        // selected, with a fresh touch listener. The first editor passes only its text, gravity
        // and position. The second also passes the rotation, size, colour and typeface of the text
        // being re-edited.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("pesan","kirim....");

                fontChangeLayout.setVisibility(View.GONE);
                textLayout.setVisibility(View.VISIBLE);
                filterLayout.setVisibility(View.GONE);
                colorChangeLayout.setVisibility(View.GONE);
                opacityChangeLayout.setVisibility(View.GONE);
                overlayToolLayout.setVisibility(View.GONE);
                backToolLayout.setVisibility(View.GONE);
                logoToolLayout.setVisibility(View.GONE);
                rotateToolLayout.setVisibility(View.GONE);
                rotateTool1Layout.setVisibility(View.GONE);

                // If neither editor is open, an empty text view is still added and selected.
                inflatedView = layoutInflater.inflate(R.layout.cardmaker_text_layout,canvasFrame, false);
                final TextView textView = inflatedView.findViewById(R.id.text);

                if(editTextLayout.getVisibility()==View.VISIBLE){
                    textView.setText(textEditor.getText().toString());
                    editTextLayout.setVisibility(View.GONE);
                    inputMethodManager.hideSoftInputFromWindow(textEditor.getWindowToken(), 0);
                    Log.d("pesan","edit text22="+textEditor.getText());
                    Log.d("pesan","edit text23="+textEditor.getText().toString());
                    textView.setGravity(textEditor.getGravity());
                    Log.d("pesan","op="+editTextLayout.getWidth());
                    textView.setX(editTextLayout.getX()+editTextLayout.getWidth()/2-editTextLayout.getWidth()/2);
                    textView.setY(editTextLayout.getY()+editTextLayout.getHeight()/2-editTextLayout.getHeight()/2);
                }
                if(editText2Layout.getVisibility()==View.VISIBLE){
                    textView.setText(textEditor2.getText().toString());
                    editText2Layout.setVisibility(View.GONE);
                    inputMethodManager.hideSoftInputFromWindow(textEditor2.getWindowToken(), 0);
                    textView.setX(editText2Layout.getX()+editText2Layout.getWidth()/2-editText2Layout.getWidth()/2);
                    textView.setY(editText2Layout.getY()+editText2Layout.getHeight()/2-editText2Layout.getHeight()/2);
                    textView.setRotation(editText2Layout.getRotation());
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textEditor2.getTextSize());
                    textView.setGravity(textEditor2.getGravity());
                    textView.setTextColor(textEditor2.getTextColors());
                    textView.setTypeface(textEditor2.getTypeface());
                    Log.d("pesan","r="+textEditor2.getRotation());
                }

                canvasFrame.addView(textView);
                Log.d("pesan","goneeeee------");
                textEditor.setText("");
                textEditor2.setText("");
                textViews.add(textView);
                selectedTextIndex=textViews.size()-1;
                selectedImageIndex=-1;
                controlLayout.setVisibility(View.GONE);
                adLayout.setVisibility(View.VISIBLE);
                textView.setOnTouchListener(new TextTouchListener());
            }
            // Behaves the same as the listener attached on keyboard close; to keep text behaviour
            // consistent, both copies have to change together.
            class TextTouchListener implements View.OnTouchListener {
                private GestureDetector gestureDetector = new GestureDetector(CardMaker_EditActivity.this, new DoubleTapListener());
                private View touchedView = null;
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    int absoluteX = (int) event.getRawX()-getAbsoluteLeft(canvasFrame);
                    int absoluteY = (int) event.getRawY()-getAbsoluteTop(canvasFrame);

                    touchedView = view;
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            touchOffsetX=absoluteX-(int)view.getX();
                            touchOffsetY=absoluteY-(int)view.getY();

                            ViewGroup.LayoutParams params = selectorLayout.getLayoutParams();
                            params.width = view.getWidth();
                            params.height = view.getHeight();
                            selectorLayout.setLayoutParams(params);

                            selectorFrame.setX(view.getX()-dpToPx(CardMaker_EditActivity.this,10F));
                            selectorFrame.setY(view.getY()-dpToPx(CardMaker_EditActivity.this,10F));
                            selectorFrame.setRotation(view.getRotation());
                            for(int k=0;k<textViews.size();k++){
                                if(view==textViews.get(k)){
                                    selectedTextIndex=k;
                                    selectedImageIndex=-1;
                                }
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if(selectedTextIndex!=-1) {
                                view.setX(absoluteX-touchOffsetX);
                                view.setY(absoluteY-touchOffsetY);
                                selectorFrame.setX(absoluteX-touchOffsetX-dpToPx(CardMaker_EditActivity.this,10F));
                                selectorFrame.setY(absoluteY-touchOffsetY-dpToPx(CardMaker_EditActivity.this,10F));
                            }
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            break;
                    }
                    gestureDetector.onTouchEvent(event);
                    return true;
                }
                class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
                    @Override public boolean onDoubleTap(MotionEvent e) {
                        Log.d("pesan","onDoubleTap");
                        for(int k=0;k<textViews.size();k++){
                            if(touchedView==textViews.get(k)) {
                                Log.d("pesan", "k=" + k);
                                editTextAt(k);
                            }
                        }
                        return super.onDoubleTap(e);
                    }
                }
            }
        });
        // Opens the first editor centred on the canvas, with centred text and the keyboard forced
        // up. The centring uses the editor's size from its last layout.
        addTextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d("pesan","kirim....");

                textEditor.requestFocus();
                textEditor.setFocusableInTouchMode(true);
                inputMethodManager.showSoftInput(textEditor, InputMethodManager.SHOW_FORCED);

                editTextLayout.setVisibility(View.VISIBLE);
                controlLayout.setVisibility(View.VISIBLE);
                adLayout.setVisibility(View.INVISIBLE);
                selectorFrame.setVisibility(View.VISIBLE);

                // With a 1080 x 1080 canvas and a 600 x 120 editor, x = 540 - 300 = 240 and y =
                // 540 - 60 = 480.
                float lebarX = (float)(canvasFrame.getWidth()/2)-(float)(editTextLayout.getWidth()/2);
                float lebarY = (float)(canvasFrame.getHeight()/2)-(float)(editTextLayout.getHeight()/2);

                editTextLayout.setX(lebarX);
                editTextLayout.setY(lebarY);

                textEditor.setGravity(Gravity.CENTER);

                ViewGroup.LayoutParams params = selectorLayout.getLayoutParams();
                params.width = editTextLayout.getWidth();
                params.height = editTextLayout.getHeight();
                selectorLayout.setLayoutParams(params);

                selectorFrame.setX(lebarX-dpToPx(CardMaker_EditActivity.this,10F));
                selectorFrame.setY(lebarY-dpToPx(CardMaker_EditActivity.this,10F));
                selectorFrame.setRotation(editTextLayout.getRotation());
                selectedTextIndex=-1;

            }
        });
        // The adapters are notified once all the lists above are filled.
        refreshAdapters();
    }

    /**
     * Adds up getLeft from the view through each parent until the parent is the root view, giving
     * the left edge in root coordinates; touch code subtracts this from getRawX. Translation and
     * scroll offsets are not counted.
     */
    private int getAbsoluteLeft(View view) {
        return view.getParent() == view.getRootView() ? view.getLeft() : getAbsoluteLeft((View) view.getParent()) + view.getLeft();
    }

    /**
     * The same walk up the parents for the top edge, subtracted from getRawY.
     */
    private int getAbsoluteTop(View view) {
        return view.getParent() == view.getRootView() ? view.getTop() : getAbsoluteTop((View) view.getParent()) + view.getTop();
    }

    /**
     * Scales source to cover newWidth x newHeight and centres it, so the overflow on the longer
     * side is cut off. For 1080 x 720 into 144 x 144: scale = max(144/1080, 144/720) = 0.2, giving
     * 216 x 144, left = (144 - 216) / 2 = -36 and top = 0. Height comes before width in the
     * parameters, and the result uses the source's config.
     */
    public Bitmap centerCropBitmap(Bitmap source, int newHeight, int newWidth) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        float scale = Math.max((float) newWidth / sourceWidth, (float) newHeight / sourceHeight);
        float scaledWidth = sourceWidth * scale;
        float scaledHeight = sourceHeight * scale;
        float left = (newWidth - scaledWidth) / 2F;
        float top = (newHeight - scaledHeight) / 2F;
        RectF targetRect = new RectF(left, top, scaledWidth + left, scaledHeight + top);
        Bitmap dest = Bitmap.createBitmap(newWidth, newHeight, source.getConfig());
        new Canvas(dest).drawBitmap(source, null, targetRect, null);
        return dest;
    }

    public static Bitmap loadAssetBitmap(Context context, String path, boolean downsample) {
        Bitmap bitmap = null;
        AssetManager assets = context.getAssets();
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (downsample) {
            options.inSampleSize = 5;
        }
        try (InputStream stream = assets.open(path)) {
            bitmap = BitmapFactory.decodeStream(stream, null, options);
        } catch (IOException e) {
        }
        return bitmap;
    }

    /**
     * Draws the view at its laid-out size into a new ARGB bitmap, then cuts out the crop rectangle
     * that also cut the background. With no crop size it returns null.
     */
    public Bitmap captureView(View view) {
        int w1 = view.getWidth();
        int h1 = view.getHeight();
        Bitmap b = Bitmap.createBitmap(w1,h1, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        view.draw(c);
        if(cropWidth>0 && cropHeight>0){
            b=Bitmap.createBitmap(b,cropOffsetX,cropOffsetY,cropWidth,cropHeight);
        }else{
            b = null;
        }

        return b;
    }

    /**
     * Each item's name is the colour string that the colour list click passes to Color.parseColor,
     * so every entry must be in a form it accepts, here #AARRGGBB.
     */
    private void initColorPalette(){
        colorItems=new ArrayList<RatioItem>();
        colorItems.add(new RatioItem("#FFFAFAFA","",""));
        colorItems.add(new RatioItem("#FFF5F5F5","",""));
        colorItems.add(new RatioItem("#FFEEEEEE","",""));
        colorItems.add(new RatioItem("#FFE0E0E0","",""));
        colorItems.add(new RatioItem("#FFBDBDBD","",""));
        colorItems.add(new RatioItem("#FF9E9E9E","",""));
        colorItems.add(new RatioItem("#FF757575","",""));
        colorItems.add(new RatioItem("#FF616161","",""));
        colorItems.add(new RatioItem("#FF424242","",""));
        colorItems.add(new RatioItem("#FF212121","",""));
        colorItems.add(new RatioItem("#FFFF8A80","",""));
        colorItems.add(new RatioItem("#FFFF5252","",""));
        colorItems.add(new RatioItem("#FFFF1744","",""));
        colorItems.add(new RatioItem("#FFd50000","",""));
        colorItems.add(new RatioItem("#FFFF80AB","",""));
        colorItems.add(new RatioItem("#FFFF4081","",""));
        colorItems.add(new RatioItem("#FFF50057","",""));
        colorItems.add(new RatioItem("#FFC51162","",""));
        colorItems.add(new RatioItem("#FFEA80FC","",""));
        colorItems.add(new RatioItem("#FFE040FB","",""));
        colorItems.add(new RatioItem("#FFD500F9","",""));
        colorItems.add(new RatioItem("#FFAA00FF","",""));
        colorItems.add(new RatioItem("#FFB388FF","",""));
        colorItems.add(new RatioItem("#FF7C4DFF","",""));
        colorItems.add(new RatioItem("#FF651FFF","",""));
        colorItems.add(new RatioItem("#FF6200EA","",""));
        colorItems.add(new RatioItem("#FF8C9EFF","",""));
        colorItems.add(new RatioItem("#FF536DFE","",""));
        colorItems.add(new RatioItem("#FF3D5AFE","",""));
        colorItems.add(new RatioItem("#FF304FFE","",""));
        colorItems.add(new RatioItem("#FF82B1FF","",""));
        colorItems.add(new RatioItem("#FF448AFF","",""));
        colorItems.add(new RatioItem("#FF2979FF","",""));
        colorItems.add(new RatioItem("#FF2962FF","",""));
        colorItems.add(new RatioItem("#FF80D8FF","",""));
        colorItems.add(new RatioItem("#FF40C4FF","",""));
        colorItems.add(new RatioItem("#FF00B0FF","",""));
        colorItems.add(new RatioItem("#FF0091EA","",""));
        colorItems.add(new RatioItem("#FF84FFFF","",""));
        colorItems.add(new RatioItem("#FF18FFFF","",""));
        colorItems.add(new RatioItem("#FF00E5FF","",""));
        colorItems.add(new RatioItem("#FF00B8D4","",""));
        colorItems.add(new RatioItem("#FFA7FFEB","",""));
        colorItems.add(new RatioItem("#FF64FFDA","",""));
        colorItems.add(new RatioItem("#FF1DE9B6","",""));
        colorItems.add(new RatioItem("#FF00BFA5","",""));
        colorItems.add(new RatioItem("#FFB9F6CA","",""));
        colorItems.add(new RatioItem("#FF69F0AE","",""));
        colorItems.add(new RatioItem("#FF00E676","",""));
        colorItems.add(new RatioItem("#FF00C853","",""));
        colorItems.add(new RatioItem("#FFCCFF90","",""));
        colorItems.add(new RatioItem("#FFB2FF59","",""));
        colorItems.add(new RatioItem("#FF76FF03","",""));
        colorItems.add(new RatioItem("#FF64DD17","",""));
        colorItems.add(new RatioItem("#FFF4FF81","",""));
        colorItems.add(new RatioItem("#FFEEFF41","",""));
        colorItems.add(new RatioItem("#FFC6FF00","",""));
        colorItems.add(new RatioItem("#FFAEEA00","",""));
        colorItems.add(new RatioItem("#FFFFFF8D","",""));
        colorItems.add(new RatioItem("#FFFFFF00","",""));
        colorItems.add(new RatioItem("#FFFFEA00","",""));
        colorItems.add(new RatioItem("#FFFFD600","",""));
        colorItems.add(new RatioItem("#FFFFE57F","",""));
        colorItems.add(new RatioItem("#FFFFD740","",""));
        colorItems.add(new RatioItem("#FFFFC400","",""));
        colorItems.add(new RatioItem("#FFFFAB00","",""));
        colorItems.add(new RatioItem("#FFFFD180","",""));
        colorItems.add(new RatioItem("#FFFFAB40","",""));
        colorItems.add(new RatioItem("#FFFF9100","",""));
        colorItems.add(new RatioItem("#FFFF6D00","",""));
        colorItems.add(new RatioItem("#FFFF9E80","",""));
        colorItems.add(new RatioItem("#FFFF6E40","",""));
        colorItems.add(new RatioItem("#FFFF3D00","",""));
        colorItems.add(new RatioItem("#FFDD2C00","",""));
    }

    /**
     * Moves text k into the second editor: it copies the text, gravity, rotation, size, colour and
     * typeface, fits the selector to the text, and then removes the view from both the canvas and
     * textViews. Done or a keyboard close adds it back as a new view at the end of the list. It
     * does nothing while the keyboard is up or when k is -1.
     */
    private void editTextAt(int k){
        if(!keyboardVisible){

            if(k!=-1){

                fontChangeLayout.setVisibility(View.INVISIBLE);

                textEditor2.requestFocus();
                textEditor2.setFocusableInTouchMode(true);
                inputMethodManager.showSoftInput(textEditor2, InputMethodManager.SHOW_FORCED);

                editText2Layout.setVisibility(View.VISIBLE);
                controlLayout.setVisibility(View.VISIBLE);
                adLayout.setVisibility(View.INVISIBLE);
                selectorFrame.setVisibility(View.VISIBLE);
                textEditor2.setText(textViews.get(k).getText());
                textEditor2.setGravity(textViews.get(k).getGravity());
                // Centres the editor on the text, using the editor's current width and height.
                editText2Layout.setX(textViews.get(k).getX()+textViews.get(k).getWidth()/2-textEditor2.getWidth()/2);
                editText2Layout.setY(textViews.get(k).getY()+textViews.get(k).getHeight()/2-textEditor2.getHeight()/2);

                editText2Layout.setRotation(textViews.get(k).getRotation());
                textEditor2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textViews.get(k).getTextSize());
                textEditor2.setTextColor(textViews.get(k).getTextColors());
                textEditor2.setTypeface(textViews.get(k).getTypeface());

                ViewGroup.LayoutParams params = selectorLayout.getLayoutParams();
                params.width = textViews.get(k).getWidth();
                params.height = textViews.get(k).getHeight();
                selectorLayout.setLayoutParams(params);

                selectorFrame.setX(textViews.get(k).getX()-dpToPx(CardMaker_EditActivity.this,10F));
                selectorFrame.setY(textViews.get(k).getY()-dpToPx(CardMaker_EditActivity.this,10F));
                selectorFrame.setRotation(textViews.get(k).getRotation());
                Log.d("pesan","isi="+textViews.get(k).getText());
                // The selection is cleared before the remove, so selectedTextIndex never points at
                // a shifted or missing entry.
                selectedTextIndex=-1;
                canvasFrame.removeView(textViews.get(k));
                textViews.remove(k);
            }
        }
    }

    /**
     * 10 dp on a density-3 screen gives 30 px.
     */
    public static float dpToPx(Context context, float valueInDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
    }

    /**
     * Called once the lists are filled in onCreate, and again after a successful request 10001.
     */
    void refreshAdapters(){
        filterAdapter.notifyDataSetChanged();
        fontAdapter.notifyDataSetChanged();
        overlayAdapter.notifyDataSetChanged();
        logoAdapter.notifyDataSetChanged();

    }

    /**
     * A successful request 10001 only refreshes the adapters. A successful request 1 logs its
     * result extra and opens the colour panel, resetting textColor when an image is selected.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        if (requestCode == 10001) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                refreshAdapters();
            }
        }
        if (requestCode == 1) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                String content=data.getStringExtra("result");
                Log.d("pesan","hasil="+content);
                fontChangeLayout.setVisibility(View.GONE);
                textLayout.setVisibility(View.GONE);
                filterLayout.setVisibility(View.GONE);
                colorChangeLayout.setVisibility(View.VISIBLE);
                opacityChangeLayout.setVisibility(View.GONE);
                if(selectedImageIndex!=-1){
                    textColor = Color.parseColor("#fff5f5f5");
                }
            }
        }
    }

    /**
     * Loads the URI fitted inside an ukuran x ukuran square, and the result becomes currentBitmap.
     * 50 ms later, a 144 x 144 centre crop becomes thumbnailBitmap and the bitmap is added as a
     * new, selected image.
     */
    private void loadImageFromUri(Uri uri, final int ukuran){

        Glide.with(this).load(uri).asBitmap().override(ukuran,ukuran).fitCenter().into(new SimpleTarget < Bitmap > () {
            @Override
            public void onResourceReady(final Bitmap resource, final GlideAnimation <? super Bitmap> glideAnimation) {
                currentBitmap=resource;
                new Handler().postDelayed(new SetThumbnailRunnable(),50);
            }
            class SetThumbnailRunnable implements Runnable {
                @Override
                public void run() {
                    thumbnailBitmap = centerCropBitmap(currentBitmap, 144, 144);

                    addImageView(currentBitmap);
                    // New stickers start fully opaque on the opacity bar, set once the new
                    // sticker is the selection.
                    opacitySeekBar.setProgress(255);
                }
            }
        });
    }

    /**
     * Scales the bitmap so that first its height, then its width, is at most half the canvas
     * width, keeping its ratio. A 1080 x 720 bitmap on a 1080 canvas becomes 810 x 540 after the
     * height step and 540 x 360 after the width step. currentBitmap takes the scaled bitmap, so
     * later edits start from it.
     */
    private void addImageView(Bitmap bitmap){
        inflatedView = layoutInflater.inflate(R.layout.cardmaker_image_layout, canvasFrame, false);
        final ImageView imageView = inflatedView.findViewById(R.id.image);

        if(bitmap.getHeight()>canvasFrame.getWidth()*0.5){
            double skala=canvasFrame.getWidth()*0.5;

            bitmap =Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth()*skala/bitmap.getHeight()), (int)skala, false);
            currentBitmap=bitmap;
        }
        if(bitmap.getWidth()>canvasFrame.getWidth()*0.5){
            double skala=canvasFrame.getWidth()*0.5;
            bitmap =Bitmap.createScaledBitmap(bitmap, (int)skala, (int)(skala*bitmap.getHeight()/bitmap.getWidth()), false);
            currentBitmap=bitmap;
        }
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }

        // The image is centred on the first editor's centre, which is the canvas centre once
        // addTextLayout has run.
        imageView.setX(editTextLayout.getX()+editTextLayout.getWidth()/2-bitmap.getWidth()/2);
        imageView.setY(editTextLayout.getY()+editTextLayout.getHeight()/2-bitmap.getHeight()/2);
        canvasFrame.addView(imageView);
        selectorFrame.setVisibility(View.VISIBLE);

        ViewGroup.LayoutParams params = selectorLayout.getLayoutParams();
        params.width = bitmap.getWidth();
        params.height = bitmap.getHeight();
        selectorLayout.setLayoutParams(params);

        selectorFrame.setX(editTextLayout.getX()+editTextLayout.getWidth()/2-bitmap.getWidth()/2-dpToPx(CardMaker_EditActivity.this,10F));
        selectorFrame.setY(editTextLayout.getY()+editTextLayout.getHeight()/2-bitmap.getHeight()/2-dpToPx(CardMaker_EditActivity.this,10F));
        selectorFrame.setRotation(editTextLayout.getRotation());
        imageView.setRotation(editTextLayout.getRotation());

        // The new image is appended and selected. Its index is its place in imageViews, and it
        // moves down when an earlier image is removed.
        imageViews.add(imageView);
        selectedImageIndex=imageViews.size()-1;
        selectedTextIndex=-1;

        // On down, selects this image by searching imageViews for the same object. When the
        // selection changed, currentBitmap snapshots the image and the opacity bar returns to 255.
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int absoluteX = (int) event.getRawX()-getAbsoluteLeft(canvasFrame);
                int absoluteY = (int) event.getRawY()-getAbsoluteTop(canvasFrame);

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        touchOffsetX=absoluteX-(int)view.getX();
                        touchOffsetY=absoluteY-(int)view.getY();

                        ViewGroup.LayoutParams params = selectorLayout.getLayoutParams();
                        params.width = view.getWidth();
                        params.height = view.getHeight();
                        selectorLayout.setLayoutParams(params);

                        selectorFrame.setX(view.getX()-dpToPx(CardMaker_EditActivity.this,10F));
                        selectorFrame.setY(view.getY()-dpToPx(CardMaker_EditActivity.this,10F));
                        selectorFrame.setRotation(view.getRotation());
                        int previousImageIndex=selectedImageIndex;
                        for(int k=0;k<imageViews.size();k++){
                            if(view==imageViews.get(k)){
                                Log.d("pesan","sama="+k);
                                selectedImageIndex=k;
                                selectedTextIndex=-1;
                            }
                        }
                        if(selectedImageIndex!=-1 && previousImageIndex!=selectedImageIndex){
                            currentBitmap= ((BitmapDrawable)imageViews.get(selectedImageIndex).getDrawable()).getBitmap();
                            opacitySeekBar.setProgress(255);
                            break;
                        }
                        // an unchanged selection falls through and opens the image tools
                    case MotionEvent.ACTION_UP:
                        // Lifting the finger opens the image tools: the colour panel, plus the
                        // slider in opacity mode -3 at 100.
                        if(selectedImageIndex!=-1){
                            fontChangeLayout.setVisibility(View.GONE);
                            textLayout.setVisibility(View.GONE);
                            filterLayout.setVisibility(View.GONE);
                            colorChangeLayout.setVisibility(View.VISIBLE);
                            opacityChangeLayout.setVisibility(View.GONE);
                            overlayToolLayout.setVisibility(View.GONE);
                            backToolLayout.setVisibility(View.GONE);
                            logoToolLayout.setVisibility(View.GONE);
                            rotateToolLayout.setVisibility(View.GONE);
                            rotateTool1Layout.setVisibility(View.VISIBLE);
                            adjustMode=-3;
                            adjustSeekBar.setProgress(100);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Drags the image and the selector, keeping the finger's offset from the
                        // corner.
                        if(selectedImageIndex!=-1) {
                            view.setX(absoluteX-touchOffsetX);
                            view.setY(absoluteY-touchOffsetY);
                            selectorFrame.setX(absoluteX-touchOffsetX-dpToPx(CardMaker_EditActivity.this,10F));
                            selectorFrame.setY(absoluteY-touchOffsetY-dpToPx(CardMaker_EditActivity.this,10F));
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Renders filter entry pos over a copy of currentBitmap, using a LookupFilter at strength
     * progress/100 (progress 100 gives 1.0), then runs a second pass with AlphaMaskFilter fed the
     * unfiltered copy. Entries with paths of 10 characters or fewer, such as Original, show
     * currentBitmap unchanged. The output goes to the selected image, or to the background when
     * nothing is selected.
     */
    private void applyFilter(final int pos){

        runOnUiThread(new Runnable(){
            @Override
            public void run() {

                long waktu=System.currentTimeMillis();
                ImageFilterRenderer filter=new ImageFilterRenderer(CardMaker_EditActivity.this);
                LookupFilter lookupFilter= new LookupFilter(adjustSeekBar.getProgress()/100F);
                // A position outside the list does nothing.
                if(pos>=0 && pos<filterItems.size()){
                    String filterPath= filterItems.get(pos).getPath();
                    Log.d("pesan","filterPath="+filterPath);
                    if(filterPath.length()>10){
                        Bitmap result=Bitmap.createBitmap(currentBitmap);

                        // The lookup image is loaded at full resolution here; the list previews
                        // use a downsampled one.
                        Bitmap bits=loadAssetBitmap(CardMaker_EditActivity.this,filterPath, false);

                        if(bits!=null){
                            lookupFilter.setBitmap(bits);
                            filter.setFilter(lookupFilter);
                            Bitmap result1=filter.render(result);
                            AlphaMaskFilter alphaMask= new AlphaMaskFilter();
                            alphaMask.setBitmap(result);
                            filter.setFilter(alphaMask);
                            result=filter.render(result1);

                            Log.d("pesan","waktu2="+(System.currentTimeMillis()-waktu));

                            if(selectedImageIndex!=-1){
                                imageViews.get(selectedImageIndex).setImageBitmap(result);
                            }   else if(selectedImageIndex==-1 && selectedTextIndex==-1){
                                backgroundImage.setImageBitmap(result);
                            }
                        }
                    }else{
                        if(selectedImageIndex!=-1){
                            imageViews.get(selectedImageIndex).setImageBitmap(currentBitmap);
                        }else if(selectedImageIndex==-1 && selectedTextIndex==-1){
                            backgroundImage.setImageBitmap(currentBitmap);
                        }

                    }
                }
            }});
    }

    /**
     * Appends Original with the plain thumbnail, then one entry per file in the Filters asset
     * folder, each with a preview rendered onto thumbnailBitmap by the same two passes as
     * applyFilter. Names follow the folder index, Filter 1, Filter 2 and so on, so a file that
     * fails to decode leaves a gap in the numbering. thumbnailBitmap must be set before this runs.
     */
    private void buildFilterList(){
        RatioItem f0=new RatioItem("Original","","");
        f0.setThumbnail(thumbnailBitmap);
        filterItems.add(f0);
        String[] filterFiles=new String[0];
        try {
            filterFiles = getAssets().list("Filters");
        } catch (IOException e) {
        }
        // If listing fails, the empty array is left and the loop is skipped.
        if(filterFiles.length>0){
            ImageFilterRenderer filter=new ImageFilterRenderer(CardMaker_EditActivity.this);
            // One LookupFilter, built without a strength argument, is reused for every preview.
            LookupFilter lookupFilter= new LookupFilter();
            for(int k=0;k<filterFiles.length;k++){
                Log.d("pesan","filter ="+filterFiles[k]);
                String lokasi="Filters/"+filterFiles[k];
                Bitmap bits=loadAssetBitmap(CardMaker_EditActivity.this,lokasi, true);
                if(bits!=null){

                    lookupFilter.setBitmap(bits);
                    filter.setFilter(lookupFilter);
                    Bitmap result1=filter.render(thumbnailBitmap);

                    Bitmap result=Bitmap.createBitmap(thumbnailBitmap);
                    AlphaMaskFilter alphaMask= new AlphaMaskFilter();
                    alphaMask.setBitmap(result);
                    filter.setFilter(alphaMask);
                    result=filter.render(result1);

                    RatioItem f=new RatioItem("Filter "+(k+1),lokasi,"");
                    f.setThumbnail(result);
                    filterItems.add(f);
                }
            }
        }
    }

    /**
     * Replaces stickerItems with the files of category pos, as asset URIs. The pos order must
     * match loadDefaultStickers, because the click passes the category's position in that list. A
     * listing failure leaves the list empty.
     */
    private void loadStickers(int pos){
        stickerItems.clear();
        try {
            String name="";
            if(pos==0){
                name="Sticker/Badges";
            }else if(pos==1){
                name="Sticker/Birthday";
            }else if(pos==2){
                name="Sticker/Car";
            }else if(pos==3){
                name="Sticker/Coupne";
            }else if(pos==4){
                name="Sticker/Hallovon";
            }else if(pos==5){
                name="Sticker/Icons";
            }else if(pos==6){
                name="Sticker/Logo";
            }else if(pos==7){
                name="Sticker/Love";
            }else if(pos==8){
                name="Sticker/Ornaments";
            }else if(pos==9){
                name="Sticker/Party";
            }else if(pos==10){
                name="Sticker/Ribons";
            }else if(pos==11){
                name="Sticker/Sport";
            }else if(pos==12){
                name="Sticker/Toy";
            }

            String[] stickerFiles=getAssets().list(name);

            for(int k=0;k<stickerFiles.length;k++){
                String asset="file:///android_asset/"+name+"/"+stickerFiles[k];
                stickerItems.add(new RatioItem(stickerFiles[k],asset,""));
            }
        } catch (IOException e) {
        }
    }

    /**
     * Thirteen category entries at positions 0..12, each pointing at a thumbnail png, in the order
     * loadStickers maps to folders.
     */
    private void loadDefaultStickers(){
            stickerItems.clear();
            stickerItems.add(new RatioItem("Badges","file:///android_asset/Sticker/Badges.png",""));
            stickerItems.add(new RatioItem("Birthday","file:///android_asset/Sticker/Birthday.png",""));
            stickerItems.add(new RatioItem("Car","file:///android_asset/Sticker/Car.png",""));
            stickerItems.add(new RatioItem("Coupne","file:///android_asset/Sticker/Coupne.png",""));
            stickerItems.add(new RatioItem("Hallovon","file:///android_asset/Sticker/Hallovon.png",""));
            stickerItems.add(new RatioItem("Icon","file:///android_asset/Sticker/Icon.png",""));
            stickerItems.add(new RatioItem("Logo","file:///android_asset/Sticker/Logo.png",""));
            stickerItems.add(new RatioItem("Love","file:///android_asset/Sticker/Love.png",""));
            stickerItems.add(new RatioItem("Ornaments","file:///android_asset/Sticker/Ornaments.png",""));
            stickerItems.add(new RatioItem("Party","file:///android_asset/Sticker/Party.png",""));
            stickerItems.add(new RatioItem("Ribons","file:///android_asset/Sticker/Ribons.png",""));
            stickerItems.add(new RatioItem("Sport","file:///android_asset/Sticker/Sport.png",""));
            stickerItems.add(new RatioItem("Toy","file:///android_asset/Sticker/Toy.png",""));
    }


    /**
     * Entry 0 is No Overlay with an empty path. The others are named Leak 1, Leak 2 and so on, and
     * keep asset URIs that the click strips back to asset paths. A listing failure leaves only
     * entry 0.
     */
    private void loadOverlays() {
        overlayItems.add(new RatioItem("No Overlay", "",""));

        String[] files = new String[0];

        try {
            files = getAssets().list("flares");
        } catch (IOException e) {

        }

        // Same failed-listing rule as buildFilterList.
        if (files.length > 0) {

            for (int i = 0; i < files.length; i++) {

                String filename="file:///android_asset/flares/"+files[i];

                overlayItems.add(new RatioItem("Leak "+(i+1),filename,""));
            }
        }
        overlayAdapter.notifyDataSetChanged();
    }

    /**
     * Display names drop .otf and turn - and _ into spaces, so My_Font-Bold.otf shows as My Font
     * Bold. The path keeps the full file name.
     */
    private void loadFonts() {
        String[] files = new String[0];

        try {
            files = getAssets().list("font");
        } catch (IOException e) {

        }

        if (files.length > 0) {

            for (int i = 0; i < files.length; i++) {

                String filename=files[i];
                fontItems.add(new RatioItem(files[i].replace(".otf","").replace("-"," ").replace("_"," "),filename,""));

            }
        }
        fontAdapter.notifyDataSetChanged();
    }

    /**
     * Angle in degrees of point 1 around point 2, in 0..360, with screen y growing downward: a
     * point to the right is 0, below is 90, left is 180 and above is 270.
     */
    public float angleBetween(double x1, double y1, double x2, double y2 ) {
        float angle = (float) Math.toDegrees( Math.atan2( y1 - y2, x1 - x2 ) );
        if( angle < 0 ){
            angle += 360;
        }
        return angle;
    }
    /**
     * Maps the current x rotation to progress as degrees * 100 / 360, so 90 gives 25.
     */
    class RotateXClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            indicatorIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_rotate_x));
            adjustMode =3;

            if(selectedImageIndex!=-1){
                adjustSeekBar.setProgress((int)(imageViews.get(selectedImageIndex).getRotationX()*100F/360F));
            }
        }
    }
    /**
     * Only image opacity and the three rotations respond while the slider moves. Filter, overlay
     * and the five adjustments render once, when the finger lifts.
     */
    class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener{

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Mode -3 redraws currentBitmap at the new alpha each time, so opacity never
            // compounds. Only the user's own move redraws, not a setProgress from code, which
            // would wipe an adjustment just applied. imageAlpha keeps the 0..255 alpha.
            if(adjustMode == -3 && selectedImageIndex!=-1 && fromUser){
                Bitmap source=currentBitmap;
                Bitmap overlaps =Bitmap.createBitmap(source.getWidth(),source.getHeight(), Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(overlaps);

                Paint paint = new Paint();
                paint.setAlpha(progress*255/100);

                canvas.drawBitmap(source, 0,0, paint);

                imageViews.get(selectedImageIndex).setImageBitmap(overlaps);
                imageAlpha=progress*255/100;

            }
            // The rotation modes map progress to degrees as progress * 360 / 100 in integers: 91
            // gives 327 and 25 gives 90. They also run on setProgress from code, so switching to a
            // rotation mode reapplies the mapped angle.
            if(adjustMode == 3){
                int degrees= (seekBar.getProgress()*360/100);

                if(selectedImageIndex!=-1){
                    imageViews.get(selectedImageIndex).setRotationX(degrees);
                }
            }
            if(adjustMode == 4){
                int degrees= (seekBar.getProgress()*360/100);

                if(selectedImageIndex!=-1){
                    imageViews.get(selectedImageIndex).setRotationY(degrees);
                }
            }
            // The z rotation turns the selector along with the image.
            if(adjustMode == 5){
                int degrees= (seekBar.getProgress()*360/100);

                if(selectedImageIndex!=-1){
                    imageViews.get(selectedImageIndex).setRotation(degrees);
                    selectorFrame.setRotation(degrees);
                }
            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Reapplies the chosen filter at the strength released; Original, entry 0, is skipped.
            if(adjustMode == -1 && selectedFilterPos!=0){
                applyFilter(selectedFilterPos);
            }
            // Repeats the overlay click's render at the new strength for the entry stored in
            // selectedFilterPos; No Overlay, entry 0, is skipped.
            if(adjustMode == -2 && selectedFilterPos!=0){
                ImageFilterRenderer filter=new ImageFilterRenderer(CardMaker_EditActivity.this);
                OverlayBlendFilter overlaysEffect= new OverlayBlendFilter();

                String overlayPath= overlayItems.get(selectedFilterPos).getPath().replace("file:///android_asset/","");
                Log.d("pesan","pos="+overlayPath);
                if(overlayPath.length()>10){

                    Bitmap bits=loadAssetBitmap(CardMaker_EditActivity.this,overlayPath, false);

                    if(bits!=null) {

                        Bitmap overlaps =Bitmap.createBitmap(bits.getWidth(),bits.getHeight(), Bitmap.Config.ARGB_8888);

                        Canvas canvas = new Canvas(overlaps);

                        Paint paint = new Paint();
                        paint.setAlpha(Math.round(adjustSeekBar.getProgress()*255F/100F));
                        canvas.drawBitmap(bits, 0,0, paint);

                        overlaysEffect.setBitmap(overlaps);
                        filter.setFilter(overlaysEffect);
                        Bitmap result1 = currentBitmap;

                        Bitmap result2 = filter.render(result1);

                        OverlayMaskFilter filter1 =  new OverlayMaskFilter();
                        filter1.setBitmap(result1);
                        filter.setFilter(filter1);
                        Bitmap result = filter.render(result2);
                        if(selectedImageIndex!=-1){
                            imageViews.get(selectedImageIndex).setImageBitmap(result);
                        }else if(selectedImageIndex==-1 && selectedTextIndex==-1){
                            backgroundImage.setImageBitmap(result);
                        }
                    }

                }else{

                    if(selectedImageIndex!=-1){
                        imageViews.get(selectedImageIndex).setImageBitmap(currentBitmap);
                    }else if(selectedImageIndex==-1 && selectedTextIndex==-1){
                        backgroundImage.setImageBitmap(currentBitmap);
                    }

                }

            }

            // A release at 75 gives brightness 0.5, contrast 3, saturation 1.5, sharpness 2 or
            // vignette 0.6375, depending on the mode.
            if(adjustMode == 0){
                brightnessValue = seekBar.getProgress() / 50F - 1F;
            }
            if(adjustMode == 1){
                contrastValue = seekBar.getProgress() / 25F;
            }
            if(adjustMode == 2){
                saturationValue = seekBar.getProgress() / 50F;
            }
            if(adjustMode == 6){
                sharpnessValue= sharpnessMin+((sharpnessMax- sharpnessMin)*(seekBar.getProgress())/100F);
            }
            if(adjustMode == 7){
                vignetteValue= vignetteMin+((vignetteMax- vignetteMin)*(seekBar.getProgress())/100F);
            }

            // All five values are applied together each time, from currentBitmap, so earlier
            // releases do not stack. The order is brightness, contrast and saturation, then
            // vignette and sharpen only when they are off their neutral values, followed by an
            // AlphaMaskFilter pass fed currentBitmap.
            if(selectedImageIndex !=-1 && (adjustMode == 0|| adjustMode == 1|| adjustMode == 2|| adjustMode == 6|| adjustMode == 7)){

                ImageFilterRenderer filter=new ImageFilterRenderer(CardMaker_EditActivity.this);
                FilterGroup filters= new FilterGroup();

                filters.addFilter(new BrightnessFilter(brightnessValue));
                filters.addFilter(new ContrastFilter(contrastValue));
                filters.addFilter(new SaturationFilter(saturationValue));

                if(vignetteValue!= defaultVignette){
                    filters.addFilter(new VignetteFilter( new PointF(0.5f, 0.5f), new float[]{0.0f, 0.0f, 0.0f}, vignetteValue, 0.75f));
                }
                if(sharpnessValue!= neutralValue){
                    filters.addFilter(new SharpenFilter(sharpnessValue));
                }
                filter.setFilter(filters);
                Bitmap result1 = currentBitmap;
                result1 = filter.render(result1);

                AlphaMaskFilter alphaMask= new AlphaMaskFilter();
                alphaMask.setBitmap(currentBitmap);
                filter.setFilter(alphaMask);
                result1= filter.render(result1);
                imageViews.get(selectedImageIndex).setImageBitmap(result1);

            }else if(selectedImageIndex ==-1 && selectedTextIndex == -1 && (adjustMode == 0|| adjustMode == 1|| adjustMode == 2|| adjustMode == 6|| adjustMode == 7)){
                // The same chain for the background when nothing is selected. With a text
                // selected, nothing is rendered.
                ImageFilterRenderer filter=new ImageFilterRenderer(CardMaker_EditActivity.this);
                FilterGroup filters= new FilterGroup();

                filters.addFilter(new BrightnessFilter(brightnessValue));
                filters.addFilter(new ContrastFilter(contrastValue));
                filters.addFilter(new SaturationFilter(saturationValue));

                if(vignetteValue!= defaultVignette){
                    filters.addFilter(new VignetteFilter( new PointF(0.5f, 0.5f), new float[]{0.0f, 0.0f, 0.0f}, vignetteValue, 0.75f));
                }
                if(sharpnessValue!= neutralValue){
                    filters.addFilter(new SharpenFilter(sharpnessValue));
                }
                filter.setFilter(filters);
                Bitmap result1 = currentBitmap;
                result1 = filter.render(result1);

                AlphaMaskFilter alphaMask= new AlphaMaskFilter();
                alphaMask.setBitmap(currentBitmap);
                filter.setFilter(alphaMask);
                result1= filter.render(result1);

                backgroundImage.setImageBitmap(result1);
            }

        }
    }

    /**
     * Tool bar icons, switched between plain and selected drawables by resetToolIcons and by each
     * tool's click.
     */
    ImageView logoToolIcon=null;
    ImageView backToolIcon=null;
    ImageView colorToolIcon=null;
    ImageView filterToolIcon=null;
    ImageView overlayToolIcon=null;
    ImageView rotateToolIcon=null;
    ImageView textToolIcon=null;

    /**
     * Shows the background inside canvasFrame. Filters, overlays, adjustments and colour picks
     * write to it when nothing is selected.
     */
    ImageView backgroundImage;

    TextView centerAlignButton=null;
    ImageView colorCloseIcon = null;
    ImageView colorDoneIcon = null;
     ImageView fontCloseIcon = null;
     ImageView fontDoneIcon = null;
    TextView doneButton=null;
    TextView leftAlignButton=null;
    ImageView opacityCloseIcon = null;
     ImageView opacityDoneIcon =null;
    SeekBar opacitySeekBar;
    TextView rightAlignButton=null;
    ImageView rotateHandle=null;
    ImageView scaleHandle=null;
    ImageView closeHandle=null;

     /**
      * editTextLayout holds the editor for new text and editText2Layout the editor for re-editing
      * an existing text. Done and the keyboard listener decide which one to commit by checking
      * which is visible.
      */
     LinearLayout filterLayout = null;
     LinearLayout editTextLayout = null;
     LinearLayout editText2Layout = null;
     LinearLayout colorChangeLayout = null;
     LinearLayout adLayout = null;

    /**
     * Sticker images on the canvas in the order they were added; selectedImageIndex indexes this
     * list.
     */
    ArrayList<ImageView> imageViews=new ArrayList<ImageView>();

    /**
     * Set by the global layout listener from the change in window height. While it is true, canvas
     * taps, the close handle and double taps leave the selection alone.
     */
    boolean keyboardVisible =false;
    /**
     * Text views on the canvas in the order they were added or committed; selectedTextIndex
     * indexes this list.
     */
    ArrayList<TextView> textViews=new ArrayList<TextView>();
    /**
     * The finger's offset from the dragged view's top-left, set on down and kept during moves.
     * Text and image drags share it.
     */
    private int touchOffsetY;
    private int touchOffsetX;
    /**
     * The typeface restored by the font panel's close button.
     */
    private Typeface textTypeface;
    LayoutInflater layoutInflater;
    InputMethodManager inputMethodManager;

    /**
     * Shared by both handles: for rotate it holds the start angle offset in degrees, for scale the
     * start finger distance in px.
     */
    private double gestureStartValue;

    /**
     * Maps contrast back to progress as contrast * 25, so the starting value 1 gives 25.
     */
    class ContrastClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            indicatorIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_contrast));

            adjustMode =1;
            float output=(contrastValue *25F);
            Log.d("pesan","seek="+output);
            adjustSeekBar.setProgress((int)output);

        }
    }

    /**
     * Maps brightness back as (value + 1) * 50, so 0 gives 50.
     */
    class BrightnessClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            indicatorIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_brightness));

            adjustMode =0;
            adjustSeekBar.setProgress((int) ((brightnessValue+1F)*50F));

        }
    }

    /**
     * Maps saturation back as saturation * 50, so 1 gives 50.
     */
    class SaturationClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            indicatorIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_saturation));
            adjustMode =2;
            float output=(saturationValue *50F);
            Log.d("pesan","seek="+output);
            adjustSeekBar.setProgress((int)output);

        }
    }
    /**
     * Maps sharpness back as (value + 4) * 100 / 8, rounded, so 0 gives 50.
     */
    class SharpnessClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            indicatorIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_edit6));
            adjustMode =6;
            float output=((sharpnessValue-sharpnessMin) * 100F /(sharpnessMax-sharpnessMin));
            adjustSeekBar.setProgress(Math.round(output));

        }
    }
    /**
     * Maps vignette back as (value - 0.30) * 100 / 0.45, rounded, so 0.75 gives 100.
     */
    class VignetteClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            indicatorIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_vignette2));
            adjustMode =7;
            float output=((vignetteValue-vignetteMin) * 100F /(vignetteMax-vignetteMin));
            adjustSeekBar.setProgress(Math.round(output));

        }

    }

    /**
     * Sets fullscreen, and sets it again whenever the system reports the flag cleared, so the
     * status bar is hidden again after being revealed.
     */
    public void hideSystemUi() {
        final View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        decorView.setOnSystemUiVisibilityChangeListener
                (new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        if((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                        }
                    }
                });
    }

    /**
     * Fullscreen is set again each time the activity becomes visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * The banner is paused, resumed and destroyed along with the activity.
     */
    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Builds a new request each time; callers reload after an ad closes.
     */
    private void loadInterstitialAd() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

     /**
      * Panel holding the overlay list, shown only by the overlay tool.
      */
     LinearLayout overlayToolLayout=null;

    /**
     * Sets the five tool icons back to their ic_ic_ drawables. Each tool click calls this first
     * and then sets its own icon, so the active tool ends up the only one with its selected
     * drawable.
     */
    private void resetToolIcons(){
        textToolIcon.setImageResource(R.drawable.ic_ic_font_selected);
        filterToolIcon.setImageResource(R.drawable.ic_ic_filter_selected);
        logoToolIcon.setImageResource(R.drawable.ic_ic_sticker_selected);
        overlayToolIcon.setImageResource(R.drawable.ic_ic_overlay_selected);
        rotateToolIcon.setImageResource(R.drawable.ic_ic_setting_selected);
    }

}
