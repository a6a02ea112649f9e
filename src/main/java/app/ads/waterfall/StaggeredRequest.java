/*
 * Starts ranked URLs one at a time on the main thread with growing gaps and keeps the first
 * success. That success stops further starts, cancels and clears the other started items, weights
 * the winner, saves and tells the owner; errors and failures only check whether every item has
 * ended.
 */
package app.ads.waterfall;

import android.os.Handler;
import android.os.Looper;

import network.NetworkRequest;
import network.RequestListener;
import network.ResponseInfo;

import util.StringDecoder;

public class StaggeredRequest extends WaterfallRequest
{
    private int staggerIndex = 0;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    StaggeredRequest(AdWaterfall owner)
    {
        super(owner);
    }

    @Override
    String getName()
    {
        return StringDecoder.decode(new byte[]{}, "");
    }

    RequestListener callback = new RequestListener()
    {
        @Override
        public void onSuccess(NetworkRequest r, ResponseInfo info)
        {
            // Any success after a winner is chosen is ignored.
            if (!hasSelected)
            {
                hasSelected = true;
                mHandler.removeCallbacks(mRunnable);
                for (int i = 0; i < items.length; i++)
                {
                    RequestItem item = items[i];
                    if (item == null || item.request == null) continue;
                    if (item.request == r)
                    {
                        selected = item;
                        if (item.delayIndex != 0)
                        {
                            // A winner at delayIndex 0 keeps weight 0; one at delayIndex 2 gets 2
                            // * 3 - 1 = 5.
                            item.weightEntry.setWeight(item.delayIndex * 3 - 1);
                        }
                    }
                    else
                    {
                        item.request.cancel();
                        items[i] = null;
                    }
                }
                owner.saveWeights();
                owner.onRequestSuccess(StaggeredRequest.this, (AdRequest) r, info);
            }
        }

        @Override
        public void onError(NetworkRequest r, int code, String msg)
        {
            checkAllDone();
        }

        @Override
        public void onFailure(NetworkRequest r, Throwable t, ResponseInfo info)
        {
            checkAllDone();
        }
    };

    /**
     * Each run starts items[staggerIndex] and, unless it was the last, schedules the next after
     * (staggerIndex + 1) seconds: item 0 at 0 s, item 1 at 2 s, item 2 at 5 s. With no items it
     * returns at once.
     */
    Runnable mRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            if (staggerIndex > items.length - 1) return;

            RequestItem item = items[staggerIndex];
            item.delayIndex = staggerIndex;
            item.request = new AdRequest(item.url, callback);

            if (staggerIndex >= items.length - 1) return;

            staggerIndex++;
            mHandler.postDelayed(mRunnable, (staggerIndex + 1) * 1000);
        }
    };

    @Override
    public void prepareItems()
    {
        super.prepareItems();
        // Runs synchronously, so the top-ranked item starts before prepareItems returns.
        mRunnable.run();
    }
}
