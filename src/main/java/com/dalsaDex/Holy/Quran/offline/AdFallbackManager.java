/*
 * Keeps one static reference per ad network and passes each Activity lifecycle event (create,
 * resume, destroy) to every non-null one, always in the same fixed order. As a view callback, it
 * moves a shared fallback index forward on each attach and searches from there for a network to
 * place into the view. The index goes back to zero when the view is dismissed. A chosen network
 * gets this manager as owner, is enabled, and is attached to the view that ViewReplacer returns
 * for its view id. All state is static, so every instance shares the same index and the same
 * network references.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.app.Activity;
import android.view.View;

/**
 * The only network field this class assigns itself is leadBoltNetwork, created lazily in
 * onAttached; the others are read here but never set in this class.
 */
public final class AdFallbackManager implements ViewCallback {

    /**
     * Shared across all instances. onAttached increments it before searching and onDismissed sets
     * it back to 0, so repeated attaches with no dismiss in between each start one step further
     * along: from 0 the first attach searches from 1, the next from 2.
     */
    private static int currentFallbackIndex = 0;

    /**
     * Constant false, so baseIndex in the static initializer is 0 and the LeadBolt test in
     * onAttached evaluates to false for every i.
     */
    private static final boolean debugEnabled = false;

    private static LeadBoltNetwork leadBoltNetwork;

    private static AdNetwork1 adNetwork1;
    private static AdNetwork2 adNetwork2;
    private static AdNetwork3 adNetwork3;
    private static AdNetwork4 adNetwork4;
    private static NullAdNetwork nullAdNetwork;
    private static AdNetwork5 adNetwork5;
    private static AdNetwork6 adNetwork6;
    private static AdNetwork7 adNetwork7;
    private static AdNetwork8 adNetwork8;
    private static AdNetwork9 adNetwork9;
    /**
     * Upper bound of the fallback search, set once in the static initializer; once i passes it,
     * the search ends with no network selected.
     */
    private static final int maxIndex;
    private static NullVideoNetwork nullVideoNetwork;
    private static NullNativeNetwork nullNativeNetwork;
    private static NullInterstitialNetwork nullInterstitialNetwork;
    private static NullBannerNetwork nullBannerNetwork;

    private static final boolean verboseLogging = false;

    private static int slot1 = -1;
    private static int slot2 = -1;
    private static int slot3 = -1;
    private static int slot4 = -1;
    private static int slot5 = -1;
    private static int slot6 = -1;
    private static int slot7 = 0;
    private static int slot8 = -1;
    private static int slot9 = -1;
    private static int slot10 = -1;
    private static int slot11 = -1;
    private static int slot12 = -1;
    private static int slot13 = -1;
    private static int slot14 = -1;
    private static int slot15 = -1;
    private static int slot16 = -1;
    private static int slot17 = -1;
    private static int slot18 = -1;
    private static int slot19 = -1;
    private static int slot20 = -1;
    private static int slot21 = -1;
    private static int slot22 = -1;
    private static int slot23 = -1;
    private static int slot24 = -1;
    private static int slot25 = -1;
    private static int slot26 = -1;
    private static int slot27 = -1;
    private static int slot28 = -1;
    private static int slot29 = -1;
    private static int slot30 = -1;
    private static boolean slot31 = false;

    static {
        // baseIndex is 1 only when debugEnabled is set. Math.max then gives 9 either way, since
        // neither base exceeds 9.
        int baseIndex = debugEnabled ? 1 : 0;
        maxIndex = Math.max(baseIndex, 9);
    }

    /**
     * Each network field is null-checked on its own, so networks that were never created are
     * skipped and the rest still receive the call. Resume and destroy below use this same order.
     */
    static void dispatchCreate(Activity activity) {
        if (adNetwork1 != null) adNetwork1.dispatchCreate(activity);
        if (adNetwork2 != null) adNetwork2.dispatchCreate(activity);
        if (adNetwork3 != null) adNetwork3.dispatchCreate(activity);
        if (adNetwork4 != null) adNetwork4.dispatchCreate(activity);
        if (nullAdNetwork != null) nullAdNetwork.dispatchCreate(activity);
        if (adNetwork5 != null) adNetwork5.dispatchCreate(activity);
        if (leadBoltNetwork != null) leadBoltNetwork.dispatchCreate(activity);
        if (adNetwork6 != null) adNetwork6.dispatchCreate(activity);
        if (nullNativeNetwork != null) nullNativeNetwork.dispatchCreate(activity);
        if (adNetwork7 != null) adNetwork7.dispatchCreate(activity);
        if (nullVideoNetwork != null) nullVideoNetwork.dispatchCreate(activity);
        if (adNetwork8 != null) adNetwork8.dispatchCreate(activity);
        if (nullInterstitialNetwork != null) nullInterstitialNetwork.dispatchCreate(activity);
        if (nullBannerNetwork != null) nullBannerNetwork.dispatchCreate(activity);
        if (adNetwork9 != null) adNetwork9.dispatchCreate(activity);
    }

    static void inspectNetworks() {

        if (adNetwork1 != null) {
            AdNetwork1 local1 = adNetwork1;
        }
        if (adNetwork2 != null) {
            AdNetwork2 local2 = adNetwork2;
        }
        if (adNetwork3 != null) {
            AdNetwork3 local3 = adNetwork3;
        }
        if (adNetwork4 != null) {
            AdNetwork4 local4 = adNetwork4;
        }
        if (nullAdNetwork != null) {
            NullAdNetwork local5 = nullAdNetwork;
        }
        if (adNetwork5 != null) {
            AdNetwork5 local6 = adNetwork5;
        }
        if (leadBoltNetwork != null) {
            LeadBoltNetwork local7 = leadBoltNetwork;
        }
        if (adNetwork6 != null) {
            AdNetwork6 local8 = adNetwork6;
        }
        if (nullNativeNetwork != null) {
            NullNativeNetwork local9 = nullNativeNetwork;
        }
        if (adNetwork7 != null) {
            AdNetwork7 local10 = adNetwork7;
        }
        if (nullVideoNetwork != null) {
            NullVideoNetwork local11 = nullVideoNetwork;
        }
        if (adNetwork8 != null) {
            AdNetwork8 local12 = adNetwork8;
        }
        if (nullInterstitialNetwork != null) {
            NullInterstitialNetwork local13 = nullInterstitialNetwork;
        }
        if (nullBannerNetwork != null) {
            NullBannerNetwork local14 = nullBannerNetwork;
        }
        if (adNetwork9 != null) {
            AdNetwork9 local15 = adNetwork9;
        }
    }

    /**
     * Same order and null checks as dispatchCreate, so each created network sees resume after its
     * create.
     */
    static void dispatchResume(Activity activity) {
        if (adNetwork1 != null) adNetwork1.dispatchResume(activity);
        if (adNetwork2 != null) adNetwork2.dispatchResume(activity);
        if (adNetwork3 != null) adNetwork3.dispatchResume(activity);
        if (adNetwork4 != null) adNetwork4.dispatchResume(activity);
        if (nullAdNetwork != null) nullAdNetwork.dispatchResume(activity);
        if (adNetwork5 != null) adNetwork5.dispatchResume(activity);
        if (leadBoltNetwork != null) leadBoltNetwork.dispatchResume(activity);
        if (adNetwork6 != null) adNetwork6.dispatchResume(activity);
        if (nullNativeNetwork != null) nullNativeNetwork.dispatchResume(activity);
        if (adNetwork7 != null) adNetwork7.dispatchResume(activity);
        if (nullVideoNetwork != null) nullVideoNetwork.dispatchResume(activity);
        if (adNetwork8 != null) adNetwork8.dispatchResume(activity);
        if (nullInterstitialNetwork != null) nullInterstitialNetwork.dispatchResume(activity);
        if (nullBannerNetwork != null) nullBannerNetwork.dispatchResume(activity);
        if (adNetwork9 != null) adNetwork9.dispatchResume(activity);
    }

    static void inspectNetworksAgain() {

        if (adNetwork1 != null) {
            AdNetwork1 local1 = adNetwork1;
        }
        if (adNetwork2 != null) {
            AdNetwork2 local2 = adNetwork2;
        }
        if (adNetwork3 != null) {
            AdNetwork3 local3 = adNetwork3;
        }
        if (adNetwork4 != null) {
            AdNetwork4 local4 = adNetwork4;
        }
        if (nullAdNetwork != null) {
            NullAdNetwork local5 = nullAdNetwork;
        }
        if (adNetwork5 != null) {
            AdNetwork5 local6 = adNetwork5;
        }
        if (leadBoltNetwork != null) {
            LeadBoltNetwork local7 = leadBoltNetwork;
        }
        if (adNetwork6 != null) {
            AdNetwork6 local8 = adNetwork6;
        }
        if (nullNativeNetwork != null) {
            NullNativeNetwork local9 = nullNativeNetwork;
        }
        if (adNetwork7 != null) {
            AdNetwork7 local10 = adNetwork7;
        }
        if (nullVideoNetwork != null) {
            NullVideoNetwork local11 = nullVideoNetwork;
        }
        if (adNetwork8 != null) {
            AdNetwork8 local12 = adNetwork8;
        }
        if (nullInterstitialNetwork != null) {
            NullInterstitialNetwork local13 = nullInterstitialNetwork;
        }
        if (nullBannerNetwork != null) {
            NullBannerNetwork local14 = nullBannerNetwork;
        }
        if (adNetwork9 != null) {
            AdNetwork9 local15 = adNetwork9;
        }
    }

    /**
     * The fields are not cleared after destroy, so a network stays referenced and will also
     * receive any later create or resume dispatch.
     */
    static void dispatchDestroy(Activity activity) {
        if (adNetwork1 != null) adNetwork1.dispatchDestroy(activity);
        if (adNetwork2 != null) adNetwork2.dispatchDestroy(activity);
        if (adNetwork3 != null) adNetwork3.dispatchDestroy(activity);
        if (adNetwork4 != null) adNetwork4.dispatchDestroy(activity);
        if (nullAdNetwork != null) nullAdNetwork.dispatchDestroy(activity);
        if (adNetwork5 != null) adNetwork5.dispatchDestroy(activity);
        if (leadBoltNetwork != null) leadBoltNetwork.dispatchDestroy(activity);
        if (adNetwork6 != null) adNetwork6.dispatchDestroy(activity);
        if (nullNativeNetwork != null) nullNativeNetwork.dispatchDestroy(activity);
        if (adNetwork7 != null) adNetwork7.dispatchDestroy(activity);
        if (nullVideoNetwork != null) nullVideoNetwork.dispatchDestroy(activity);
        if (adNetwork8 != null) adNetwork8.dispatchDestroy(activity);
        if (nullInterstitialNetwork != null) nullInterstitialNetwork.dispatchDestroy(activity);
        if (nullBannerNetwork != null) nullBannerNetwork.dispatchDestroy(activity);
        if (adNetwork9 != null) adNetwork9.dispatchDestroy(activity);
    }

    static void reset() {
    }

    /**
     * Only resets the shared index, so the next onAttached searches from 1 again; no network is
     * detached or disabled here.
     */
    @Override
    public final void onDismissed() {
        String msg = "resetting mCurrentFallbackIndex from " + currentFallbackIndex + " to 0";
        currentFallbackIndex = 0;
    }


    @Override
    public final void onAttached(Activity activity, View view) {
        // Returning before the index moves means a null view does not use up a fallback step.
        if (view == null) {
            return;
        }
        String initialMsg = "getNextFallbackNetwork - mCurrentFallbackIndex is: " + currentFallbackIndex;
        String startMsg = "getNextFallbackNetwork starting from: " + (currentFallbackIndex + 1);

        // The index is advanced and stored before the search, so even a search that finds nothing
        // leaves it one higher. Example: starting from 0, it becomes 1 and the loop tests i = 1
        // through 9, then stops at 10 with no network. Once the index reaches 9 or more, the loop
        // ends on its first check.
        int index = currentFallbackIndex + 1;
        currentFallbackIndex = index;

        FallbackAdNetwork selectedNetwork = null;
        int i = index;

        // LeadBolt is only chosen when debugEnabled is set and the index is -1;
        // otherwise the search runs past maxIndex and nothing is selected.
        while (true) {
            if (i > maxIndex) {
                selectedNetwork = null;
                break;
            }

            boolean handled = debugEnabled && i == -1;
            if (handled) {
                // On a match the shared index is set to the matched position, so the next attach
                // resumes searching just after it.
                currentFallbackIndex = i;

                // Created on first selection and then kept in the static field, so later
                // selections and lifecycle dispatches reuse the same instance.
                if (leadBoltNetwork == null) {
                    leadBoltNetwork = new LeadBoltNetwork();
                }

                selectedNetwork = leadBoltNetwork;
                String chosenMsg = "chose LeadBolt, index: " + i;
                break;
            }

            i++;
        }

        // Owner and enabled are set before the view swap below, so both already hold when attach
        // runs. They stay set even if no replacement view is produced.
        if (selectedNetwork != null) {
            selectedNetwork.owner = this;
            selectedNetwork.enabled = true;
        }

        if (selectedNetwork != null) {
            // The network's view id is handed to ViewReplacer, and attach is called only when a
            // replacement view comes back; a null result leaves the network enabled but not
            // attached.
            int viewId = selectedNetwork.getViewId();
            View replacedView = ViewReplacer.replaceView(view, viewId);
            if (replacedView != null) {
                selectedNetwork.attach(activity, replacedView);
            }
        }
    }
}
