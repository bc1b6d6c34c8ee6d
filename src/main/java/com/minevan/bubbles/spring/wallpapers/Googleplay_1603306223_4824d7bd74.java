package com.minevan.bubbles.spring.wallpapers;

import android.content.Context;
import android.widget.Toast;

public class Googleplay_1603306223_4824d7bd74
{
    public void runIntent(Context context)
    {
        String link = context.getApplicationContext().getResources().getString(R.string.Googleplay_1603306223_4824d7bd74_sublink);
        if (FeatureFlags.isAmazonBuild())
        {
            String itemID = FeatureFlags.getAmazonItemId(link);
            // An empty item id cannot form a link, so the user sees a short toast instead.
            if (itemID.length() > 0)
            {
                FeatureFlags.openMarketLink(context, "amzn://apps/" + itemID, "http://www.amazon.com/gp/mas/dl/" + itemID);
            }
            else
            {
                Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
            }
        }
        else if (FeatureFlags.isAlternateStoreBuild())
        {
            String storeLink = FeatureFlags.getStoreLink(context, link);
            // A null or empty store link does nothing and shows no message.
            if (storeLink != null && !storeLink.equals(""))
            {
                FeatureFlags.openMarketLink(context, storeLink, storeLink);
            }
        }
        else
        {
            String prefix = "";
            if (link.startsWith("details?") || link.startsWith("developer?"))
            {
                prefix = "http://play.google.com/store/apps/";
            }
            else if (link.startsWith("dev?"))
            {
                prefix = "https://play.google.com/store/apps/";
            }
            else
            {
                prefix = "http://play.google.com/store/";
            }
            FeatureFlags.openMarketLink(context, "market://" + link, prefix + link);
        }
    }
}
