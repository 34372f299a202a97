/*
 * Opens the photo album screen with the owning activity's picture URLs and starts it at the image
 * that matches the tapped button. One listener instance serves all three buttons.
 */
package com.zaldaria.activites;

import android.content.Intent;
import android.view.View;

import com.zaldaria.R;

class AlbumClickListener implements View.OnClickListener
{
    final AuthenticIndividualActivity activity;
    
    AlbumClickListener(AuthenticIndividualActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view)
    {
        Intent intent = new Intent(activity, PhotoAlbumActivity.class);
        
        intent.putExtra("photo_urls", activity.pictureUrls);
        
        // Index 0, 1 or 2 follows the button tapped; any other view id sends no "index" extra at
        // all.
        switch (view.getId())
        {
            case R.id.picture_vail_btn:
                intent.putExtra("index", 0);
                break;
                
            case R.id.idcard_positive_btn:
                intent.putExtra("index", 1);
                break;
                
            case R.id.idcard_back_btn:
                intent.putExtra("index", 2);
                break;
        }
        
        activity.startActivity(intent);
    }
}
