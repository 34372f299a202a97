/*
 * Starts the search results screen with the activity's search keyword and the client's contact
 * summary as extras, then dismisses the web search dialog.
 */
package com.zaldaria.activites;

import android.content.Intent;
import android.view.View;

class SearchClickListener implements View.OnClickListener
{
    final ClientDetailsActivity activity;
    
    SearchClickListener(ClientDetailsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(activity, SearchResultsActivity.class);
        
        intent.putExtra("Sogou_Search_Keyword", activity.searchKeyword);
        intent.putExtra("Sogou_Search_Site", activity.client.getContactSummary());
        activity.startActivity(intent);
        
        activity.searchWebDialog.dismiss();
    }
}
