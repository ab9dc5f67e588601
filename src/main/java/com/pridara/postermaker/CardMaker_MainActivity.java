/*
 * A start screen that lists each folder under the "Texture" asset directory as a two-column grid
 * of thumbnails. loadTextureList builds one TextureItem per folder and points its thumbnail at a
 * picture inside that folder. With mode 1, a tap opens CardMaker_Main2Activity with
 * "Texture/<folder>" in the "STRING_I_NEED" extra. The gallery button opens the system image
 * chooser, and a successful pick goes straight to CardMaker_CropActivity as a URI string. Only a
 * banner ad is used here.
 */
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

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.util.ArrayList;

public class CardMaker_MainActivity extends BaseActivity{
    private AdView adView;
    TextView galleryButton;

    private RecyclerView itemRecycler;
    private CardAdapter cardAdapter;
    private ArrayList<Object> items= new ArrayList<Object>();
    /**
     * Links the chooser started in GalleryPickClickListener to its result in onActivityResult.
     */
    int requestCode=11;
    /**
     * Selects what a grid tap does: 1 opens a folder's image list and 2 opens the crop screen for
     * an AssetItem. This class only sets it to 1.
     */
    int mode=1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request 10001 only refreshes the grid.
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            cardAdapter.notifyDataSetChanged();
        }

        // A successful chooser result with data is forwarded to the crop screen as a URI string.
        if(requestCode == this.requestCode && resultCode == Activity.RESULT_OK)
        {
            if(data==null){
                return;
            }

            Log.d("pesan","isi="+data.getData());
            Uri selectedImage = data.getData();
            Intent i = new Intent(CardMaker_MainActivity.this, CardMaker_CropActivity.class);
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
        galleryButton.setOnClickListener(new GalleryPickClickListener());

        itemRecycler = findViewById(R.id.recycler_custom);
        cardAdapter = new CardAdapter(this,items);
        itemRecycler.setItemAnimator(new DefaultItemAnimator());
        itemRecycler.setAdapter(cardAdapter);

        itemRecycler.addOnItemTouchListener(new RecyclerItemTouchListener(this, itemRecycler, new MainItemClickListener()));

        loadTextureList();

        adView= findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
    }

    private void loadTextureList(){
        // The grid has two spans per row, and MainSpanSizeLookup assigns each item's width.
        GridLayoutManager layoutManager = new GridLayoutManager(this.getApplicationContext(),2);
        layoutManager.setSpanSizeLookup(new MainSpanSizeLookup());
        itemRecycler.setLayoutManager(layoutManager);

        items.clear();
        // The empty default keeps the length check valid if listing throws.
        String[] fileList=new String[0];
        try {
            // Lists the names directly under "Texture", each of which is used as a folder name.
            fileList = this.getAssets().list("Texture");
        } catch (IOException e) {
        }
        if(fileList.length>0){
            for(int i=0;i<fileList.length;i++){
                String fileName="Texture/"+fileList[i];
                // A folder "A" gives the thumbnail path "Texture/A/A_0.jpg" and the name "A", so
                // the thumbnail expects each folder to hold an image named after itself with the
                // suffix "_0.jpg".
                items.add(new TextureItem(fileName+"/"+fileList[i]+"_0.jpg",fileList[i]));
                Log.d("pesan",i+", nama="+fileName);
            }
        }
        cardAdapter.notifyDataSetChanged();
    }

    class MainItemClickListener implements RecyclerItemTouchListener.ItemTouchCallback{
        @Override
        public void onItemClick(View childView, int position) {
            if(mode==1){
                // The cast relies on loadTextureList having filled items only with TextureItem
                // entries.
                String folderName="Texture/"+((TextureItem)items.get(position)).getFolderName();
                Intent i = new Intent(CardMaker_MainActivity.this, CardMaker_Main2Activity.class);
                i.putExtra("STRING_I_NEED", folderName);
                startActivity(i);
            }
            else{
                if(mode==2){
                    // Mode 2 skips position 0 and any entry that is not an AssetItem.
                    if(position>0){
                        if(items.get(position) instanceof AssetItem) {
                            String path="file:///android_asset/"+((AssetItem)items.get(position)).getPath();
                            Intent i = new Intent(CardMaker_MainActivity.this, CardMaker_CropActivity.class);
                            i.putExtra("STRING_I_NEED", path);
                            startActivity(i);
                        }
                    }
                }
            }
        }

        @Override
        public void onItemLongClick(View childView, int position) {
        }
    }

    class GalleryPickClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent,"Select Picture"),requestCode);
        }
    }

    class MainSpanSizeLookup extends GridLayoutManager.SpanSizeLookup{
        @Override
        public int getSpanSize(int position) {
            int returnVal=0;
            // Type 1 items span both columns, type 2 items take one column, and any other type
            // returns -1.
            int viewType=cardAdapter.getItemViewType(position);
            switch (viewType){
                case 1:
                    returnVal=2;
                    break;
                case 2:
                    returnVal=1;
                    break;
                default:
                    returnVal=-1;
                    break;
            }
            return returnVal;
        }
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
}
