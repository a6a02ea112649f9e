/*
 * Starts a request for every ranked URL at once, numbers successes in arrival order and reports
 * the first success to the owner. Once the round settles it stores a weight for each responder,
 * cancels every item except the selected one, and saves the weights.
 */
package app.ads.waterfall;

import androidx.annotation.Nullable;

import network.NetworkRequest;
import network.RequestListener;
import network.ResponseInfo;

import util.StringDecoder;

public class ParallelRequest extends WaterfallRequest
{
    private int responseCounter = 0;
    private int successCount;
    private boolean finished;

    @Override
    String getName()
    {
        return StringDecoder.decode(new byte[]{}, "");
    }

    ParallelRequest(AdWaterfall owner)
    {
        super(owner);
    }

    RequestListener callback = new RequestListener()
    {

        @Override
        public void onSuccess(NetworkRequest r, ResponseInfo info)
        {
            // Matches the reporting request to its item by identity; only the first success
            // becomes selected and is passed to the owner.
            for (int i = 0; i < items.length; i++)
            {
                RequestItem item = items[i];
                if (item == null || item.request == null) continue;
                if (item.request != r) continue;
                successCount++;
                item.responseOrder = ++responseCounter;
                if (!hasSelected)
                {
                    hasSelected = true;
                    selected = item;
                    owner.onRequestSuccess(ParallelRequest.this, (AdRequest) r, info);
                }
            }

            checkCompletion();
        }

        @Override
        public void onError(NetworkRequest r, int code, String msg)
        {
            checkCompletion();
            checkAllDone();
        }

        @Override
        public void onFailure(NetworkRequest r, Throwable t, @Nullable ResponseInfo info)
        {
            checkCompletion();
            checkAllDone();
        }
    };

    private void checkCompletion()
    {
        // Keeps later callbacks from setting weights, cancelling and saving a second time.
        if (finished) return;
        int pending = 0;
        for (RequestItem item : items)
        {
            if (item.request.getState() == AdRequest.RequestState.PENDING)
            {
                pending++;
            }
        }


        // Settles once a winner exists and at most one request is still pending, or once none is
        // pending.
        if ((hasSelected && pending <= 1) || pending == 0)
        {
            finished = true;
            for (RequestItem item : items)
            {
                if (item.responseOrder != 0 && item.responseOrder != items.length)
                {
                    // Earlier responders get more. Example: 3 items and two successes give
                    // responseOrder 1 the weight 6 - 1 - 2 - 1 = 2 and responseOrder 2 the weight
                    // 1. Items that never succeeded keep 0, as does one whose order equals the
                    // item count.
                    item.weightEntry.setWeight(items.length * 2 - item.responseOrder - successCount - 1);
                }
                if (item != selected)
                {
                    item.request.cancel();
                }
            }
            owner.saveWeights();
        }
    }

    @Override
    public void prepareItems()
    {
        super.prepareItems();
        for (RequestItem r : items)
        {
            r.request = new AdRequest(r.url, callback);
        }
    }

}
