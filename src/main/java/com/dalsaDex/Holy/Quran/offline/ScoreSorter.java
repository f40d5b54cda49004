/*
 * Weights each resolve entry by how recently and how heavily its package appears in the usage
 * list, then sorts the resolve list in place. Weights are reset and the package map is rebuilt on
 * every call, so the results of one call do not carry over to the next.
 */
package com.dalsaDex.Holy.Quran.offline;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Ranks resolve entries by recent usage; the sort relies on WeightedResolveInfo's natural ordering.
 */
final class ScoreSorter implements ListCallback {
    
    private ScoreSorter(IntentTargetHistory resolverContext) {
        resolver = resolverContext;
        scores = new HashMap<String, WeightedResolveInfo>();
    }

    /**
     * The byte argument is ignored; this constructor only delegates to the private one.
     */
    ScoreSorter(IntentTargetHistory resolverContext, byte unused) {
        this(resolverContext);
    }

    private final Map scores;
    final IntentTargetHistory resolver;

    @Override
    public final void onListsReady(List resolveList, List usageList) {
        // Clearing the map keeps entries from an earlier call from receiving weight.
        scores.clear();

        WeightedResolveInfo resolve;
        for(int i = 0; i < resolveList.size(); i++) {
            resolve = (WeightedResolveInfo)resolveList.get(i);
            resolve.weight = 0.0F;
            // Entries are keyed by package name, so when two entries share a package, only the
            // later one receives weight and the earlier one stays at 0.
            scores.put(((WeightedResolveInfo) (resolve)).resolveInfo.activityInfo.packageName, ((resolve)));
        }

        // Most recent usage records count most; each older one is weighted 5% less.
        float w = 1.0F;
        // The list is walked from its end, treating later records as the most recent.
        for(int i = usageList.size() - 1; i >= 0; i--) {
            ComponentTimeWeight usageRecord = (ComponentTimeWeight)usageList.get(i);
            resolve = (WeightedResolveInfo)scores.get(usageRecord.component.getPackageName());
            if(resolve != null) {
                // w shrinks only when a record matches an entry. For example, records A(2), B(1),
                // A(1) read from the end give A 1, then B 0.95, then A 2×0.9025, so A totals
                // 2.805.
                resolve.weight += usageRecord.weight * w;
                w *= 0.95F;
            }
        }

        Collections.sort(resolveList);
    }
}
