package com.pridara.postermaker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.util.ArrayList;

public class CardMaker_Main2Activity extends BaseActivity{
    private AdView adView;
    InterstitialAd interstitialAd;
    TextView galleryButton;
    /**
     * Links the gallery chooser started in GalleryClickListener to its result in onActivityResult.
     */
    int requestCode=11;
    private RecyclerView itemRecycler;
    private CardAdapter cardAdapter;
    private ArrayList<Object> items= new ArrayList<Object>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request 10001 only refreshes the grid.
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            cardAdapter.notifyDataSetChanged();
        }

        // Only a successful result for the chooser's code passes, and a null data intent ends
        // handling there.
        if(requestCode == this.requestCode && resultCode == Activity.RESULT_OK)
        {
            if(data==null){
                return;
            }

            Log.d("pesan","isi="+data.getData());
            Uri selectedImage = data.getData();
            Intent i = new Intent(CardMaker_Main2Activity.this, CardMaker_CropActivity.class);
            // The picked URI is passed as a string, which CardMaker_CropActivity turns back into a
            // Uri with Uri.parse.
            i.putExtra("STRING_I_NEED", selectedImage.toString());
            startActivity(i);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super .onCreate(savedInstanceState);
        setContentView(R.layout.cardmaker_activity_main);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        galleryButton=findViewById(R.id.iv_gallery);
        galleryButton.setOnClickListener(new GalleryClickListener());

        itemRecycler = findViewById(R.id.recycler_custom);
        cardAdapter = new CardAdapter(this,items);
        // No layout manager is set yet; loadAssetList installs the grid.
        itemRecycler.setItemAnimator(new DefaultItemAnimator());
        itemRecycler.setAdapter(cardAdapter);

        itemRecycler.addOnItemTouchListener(new RecyclerItemTouchListener(this, itemRecycler, new Main2ItemClickListener()));

        String textureName="";
        // Read on every creation; the intent still holds the folder after recreation.
        Bundle extras = getIntent().getExtras();
        if(extras == null) {
            textureName = null;
        } else {
            textureName = extras.getString("STRING_I_NEED");
        }

        galleryButton.setVisibility(View.INVISIBLE);

        loadAssetList(textureName);

        adView= findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

        interstitialAd= new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interest_ad_unit_id));
        loadInterstitialAd();
    }

    @Override
    public void onPause()
    {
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

    private void loadInterstitialAd(){
        AdRequest adRequest = new AdRequest.Builder()

                .build();
        interstitialAd.loadAd(adRequest);
    }

    private void loadAssetList(String textureName){
        // The grid has three spans per row, and Main2SpanSizeLookup decides how many spans each
        // item takes.
        GridLayoutManager layoutManager = new GridLayoutManager(this.getApplicationContext(),3);
        layoutManager.setSpanSizeLookup(new Main2SpanSizeLookup());
        itemRecycler.setLayoutManager(layoutManager);

        items.clear();
        // The empty default keeps the length check valid when listing throws.
        String[] fileList=new String[0];
        try {
            // AssetManager.list returns only the entry names inside the folder, without the folder
            // prefix, so the prefix is added back below.
            fileList = this.getAssets().list(textureName);
        } catch (IOException e) {
        }
        if(fileList.length>0){
            for(int i=0;i<fileList.length;i++){
                // For folder "Texture/X" and entry "a.jpg", the path is "Texture/X/a.jpg" and the
                // first entry is labelled "Image#0".
                String fileName=textureName+"/"+fileList[i];
                items.add(new AssetItem(fileName,"Image#"+i));
                Log.d("pesan",i+", nama="+fileName);
            }
        }
        cardAdapter.notifyDataSetChanged();
    }

    class Main2ItemClickListener implements RecyclerItemTouchListener.ItemTouchCallback{
        @Override
        public void onItemClick(View childView, int position) {
            if(items==null){
                return;
            }
            // A tap on an empty grid does nothing.
            if(items.size()<=0){
                return;
            }

            // With an ad ready, the crop screen opens from onAdClosed, so navigation waits until
            // the user dismisses the ad; otherwise it opens at once.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                interstitialAd.setAdListener(new AdListener(){
                    @Override
                    public void onAdClosed(){
                        super.onAdClosed();
                        // The tapped position is captured by the listener, so the item read when
                        // the ad closes is the one that was tapped.
                        String path="file:///android_asset/"+((AssetItem)items.get(position)).getPath();
                        Intent i = new Intent(CardMaker_Main2Activity.this, CardMaker_CropActivity.class);
                        i.putExtra("STRING_I_NEED", path);
                        startActivity(i);

                        loadInterstitialAd();
                    }
                });
            } else {
                String path="file:///android_asset/"+((AssetItem)items.get(position)).getPath();
                Intent i = new Intent(CardMaker_Main2Activity.this, CardMaker_CropActivity.class);
                i.putExtra("STRING_I_NEED", path);
                startActivity(i);
            }
        }

        @Override
        public void onItemLongClick(View childView, int position) {
        }
    }

    class GalleryClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), requestCode);
        }
    }

    class Main2SpanSizeLookup extends GridLayoutManager.SpanSizeLookup{
        @Override
        public int getSpanSize(int position) {
            // Type 0 items take one of the three spans, giving three per row; type 1 items span
            // all three as a full-width row; any other type returns -1.
            int returnVal=0;
            int viewType=cardAdapter.getItemViewType(position);
            switch (viewType){
                case 0:
                    returnVal=1;
                    break;
                case 1:
                    returnVal=3;
                    break;
                default:
                    returnVal=-1;
                    break;
            }
            return returnVal;
        }
    }
}
