/*
 * Base for both strategies: prepareItems turns owner.urls into items ranked by stored weight, and
 * checkAllDone tells the owner the round is exhausted once every item has a request that failed or
 * completed. Subclasses start the requests, set selected, and write weights through each item's
 * weightEntry.
 */
package app.ads.waterfall;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

abstract public class WaterfallRequest
{
    final protected AdWaterfall owner;
    protected boolean hasSelected = false;
    RequestItem selected;
    protected RequestItem[] items;

    WaterfallRequest(AdWaterfall owner)
    {
        this.owner = owner;
    }

    /**
     * weight is the history sum read before this round; weightEntry is this round's fresh entry;
     * responseOrder 0 means no success was counted.
     */
    class RequestItem
    {
        AdRequest request;
        String url;
        public int weight;
        public int responseOrder;
        public int delayIndex;
        public AdWaterfall.WeightEntry weightEntry;
    }

    abstract String getName();

    public void prepareItems()
    {
        String[] urls = owner.urls;
        List<RequestItem> list = new ArrayList<>();
        for (String url : urls)
        {
            RequestItem item = new RequestItem();
            item.url = url;
            // getWeight runs before newWeightEntry adds this round's entry, so ranking uses only
            // earlier rounds.
            item.weight = owner.getWeight(url);
            item.weightEntry = owner.newWeightEntry(url);
            list.add(item);
        }
        // Highest weight first; Collections.sort is stable, so equal weights keep the order of
        // urls.
        Collections.sort(list, new Comparator<RequestItem>()
        {
            @Override
            public int compare(RequestItem o1, RequestItem o2)
            {
                int sub = o1.weight - o2.weight;
                if (sub > 0)
                {
                    return -1;
                }
                if (sub < 0)
                {
                    return 1;
                }

                return 0;
            }
        });
        items = new RequestItem[urls.length];
        list.toArray(items);
    }

    /**
     * Checks if all requests are either done or failed.
     * Then calls back to notify that all items are exhausted.
     */
    protected void checkAllDone()
    {
        // Empty slots and items without a request are skipped, so the count reaches items.length
        // only when every slot holds a started request that has ended.
        int done = 0;
        for (int i = 0; i < items.length; i++)
        {
            RequestItem item = items[i];
            if (item == null || item.request == null) continue;
            if (item.request.getState() == AdRequest.RequestState.FAILED
                    || item.request.getState() == AdRequest.RequestState.COMPLETED)
            {
                done++;
            }
        }

        if (done == items.length)
        {
            owner.onRequestExhausted(this);
        }
    }
}
