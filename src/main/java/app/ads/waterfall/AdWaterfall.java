/*
 * Keeps a per-URL history of integer weights, persisted as JSON through AppUtils, and runs each
 * round of ad requests through a ParallelRequest or a StaggeredRequest. The single instance loads
 * the history when it is created. start stores the URLs and listener, picks a strategy and calls
 * prepareItems, which ranks URLs with getWeight and reserves one entry per URL with
 * newWeightEntry. Strategies fill those entries and call saveWeights, then report through
 * onRequestSuccess or onRequestExhausted, which reach the listener only for the request start
 * created last.
 */
package app.ads.waterfall;

import androidx.collection.ArrayMap;

import app.device.AppUtils;

import android.util.Log;
import app.core.AppContext;

import network.ResponseInfo;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.StringDecoder;

public class AdWaterfall
{
    private static String TAG = StringDecoder.decode(new byte[]{}, "");
    private static AdWaterfall instance;
    /**
     * Each URL keeps at most this many entries; newWeightEntry drops the oldest once the list
     * grows past it.
     */
    private final static int MAX_HISTORY_SIZE = 10;
    /**
     * Set at construction and otherwise only when a refresh is chosen, so the first interval is
     * measured from when the instance was created.
     */
    private long lastRequestTime = 0;
    private boolean firstRequest = true;
    private final static long REFRESH_INTERVAL_MS = 5 * 60 * 1000;

    /**
     * Maps each URL to its entries oldest first; saveWeights writes them in that order, so
     * loadWeights rebuilds the same history.
     */
    private final Map<String, List<WeightEntry>> weightsByKey = new ArrayMap<>();

    private WaterfallRequest currentRequest;
    private WaterfallListener listener;
    /**
     * Read by WaterfallRequest.prepareItems, which is why start assigns it before creating the
     * request.
     */
    String[] urls;

    public static class WeightEntry
    {
        public int weight;

        public void setWeight(int w)
        {
            weight = w;
        }
    }

    protected AdWaterfall()
    {
        lastRequestTime = System.currentTimeMillis();
        loadWeights();
    }

    public interface WaterfallListener
    {
        void onAdLoaded(AdRequest request, ResponseInfo info);

        void onWaterfallFailed();
    }

    /**
     * Returns 0 for an unknown key or a null list, otherwise the sum with null entries skipped:
     * entries 3, 0 and 5 give 8.
     */
    public int getWeight(String key)
    {
        if (!weightsByKey.containsKey(key)) return 0;
        List<WeightEntry> entries = weightsByKey.get(key);
        if (entries == null) return 0;
        int sum = 0;
        for (WeightEntry entry : entries)
        {
            if (entry == null) continue;
            sum += entry.weight;
        }
        return sum;
    }

    public static AdWaterfall getInstance()
    {
        if (instance == null)
        {
            instance = new AdWaterfall();
        }
        return instance;
    }

    public void init()
    {

    }

    /**
     * Each stored key becomes a list with one entry per array element; non-numeric elements load
     * as 0, and a key whose value is not an array still gets an empty list. If the text cannot be
     * parsed as a JSON object, the exception is caught and the map stays empty.
     */
    private void loadWeights()
    {
        String jsonStr = AppUtils.getString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
        try
        {
            JSONObject json = new JSONObject(jsonStr);
            Iterator<String> it = json.keys();
            while (it.hasNext())
            {
                String key = it.next();
                LinkedList<WeightEntry> list = new LinkedList<>();
                weightsByKey.put(key, list);
                JSONArray array = json.optJSONArray(key);
                if (array == null)
                    continue;
                for (int i = 0; i < array.length(); i++)
                {
                    WeightEntry entry = new WeightEntry();
                    entry.weight = array.optInt(i, 0);
                    list.add(entry);
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public void saveWeights()
    {
        try
        {
            JSONObject json = new JSONObject();
            for (Map.Entry<String, List<WeightEntry>> entry : weightsByKey.entrySet())
            {
                String key = entry.getKey();
                JSONArray array = new JSONArray();
                json.put(key, array);

                List<WeightEntry> list = entry.getValue();
                for (WeightEntry w : list)
                {
                    array.put(w.weight);
                }
            }
            AppUtils.putString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), json.toString());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The new entry starts at weight 0 and keeps it unless a strategy sets it. Example: a URL with
     * 10 entries gets an eleventh, index 0 is removed, and 10 remain.
     */
    WeightEntry newWeightEntry(String key)
    {
        WeightEntry entry = new WeightEntry();
        List<WeightEntry> list;
        if (!weightsByKey.containsKey(key))
        {
            list = new LinkedList<>();
            weightsByKey.put(key, list);
        }
        else
        {
            list = weightsByKey.get(key);
        }
        list.add(entry);
        if (list.size() > MAX_HISTORY_SIZE)
        {
            list.remove(0);
        }
        return entry;
    }

    /**
     * The first call, and any call more than five minutes after lastRequestTime, gets a
     * ParallelRequest; every other call gets a StaggeredRequest.
     */
    public void start(String[] urls, WaterfallListener listener)
    {
        this.listener = listener;
        this.urls = urls;

        if (firstRequest)
        {
            firstRequest = false;
            currentRequest = new ParallelRequest(this);
        }
        else if (System.currentTimeMillis() - lastRequestTime > REFRESH_INTERVAL_MS)
        {
            currentRequest = new ParallelRequest(this);
            lastRequestTime = System.currentTimeMillis();
        }
        else
        {
            currentRequest = new StaggeredRequest(this);
        }

        currentRequest.prepareItems();
    }

    public void onRequestSuccess(WaterfallRequest r, AdRequest request, ResponseInfo info)
    {
        // Callbacks from a request that a later start call replaced are dropped here.
        if (currentRequest != r) return;
        Log.d(TAG, r.getName() + StringDecoder.decode(new byte[]{}, "") + r.selected.url);
        if (listener != null) listener.onAdLoaded(request, info);
    }

    public void onRequestExhausted(WaterfallRequest r)
    {
        if (currentRequest != r) return;
        if (listener != null) listener.onWaterfallFailed();
    }

}
