/*
 * Keeps one shared instance per history name that lists the activities resolving an intent and
 * records each choice as a timestamped, weighted record. New records trigger pruning to the newest
 * 50, an asynchronous save and a re-sort through the sorter callback. Observers are then notified.
 * Loading and saving run on one background thread, so they execute in submission order. Most
 * methods guard the shared lists with lock.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.DataSetObservable;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

class IntentTargetHistory extends DataSetObservable
{
	static final String LOG_TAG = IntentTargetHistory.class.getSimpleName();
	/**
	 * Guards sRegistries, which maps the name passed to getInstance to its shared instance.
	 */
	private static final Object sRegistryLock = new Object();
	private static final Map sRegistries = new HashMap();
	/**
	 * A single thread runs load and save tasks one at a time, in the order queued.
	 */
	private static final Executor sExecutor = Executors.newSingleThreadExecutor();
	final Object lock = new Object();
	private final List activities = new ArrayList();
	final List historicalRecords = new ArrayList();
	/**
	 * Given the activity list and a read-only view of the history whenever sortActivities runs.
	 */
	private ListCallback sorter = new ScoreSorter(this, (byte)0);
	/**
	 * Upper bound on stored records; pruneHistory trims to this.
	 */
	private int historySize = 50;
	/**
	 * readPending arms a load in getInstance; historyRead records that one was started;
	 * historyChanged marks unsaved records.
	 */
	private boolean readPending = true;
	private boolean historyRead = false;
	boolean historyChanged;
	final Context context;
	final String historyFileName;
	private Intent intent;
	final Handler handler = new Handler();
	private PlaybackCondition listener;

	/**
	 * Appends ".xml" unless the name is empty or already ends with it, e.g. "share" becomes
	 * "share.xml"; an empty name disables loading and saving.
	 */
	private IntentTargetHistory(Context context1, String historyFileName)
	{
		historyChanged = true;
		context = context1.getApplicationContext();
		if(TextUtils.isEmpty(historyFileName) || historyFileName.endsWith(".xml"))
		{
			this.historyFileName = historyFileName;
		} else
		{
			this.historyFileName = historyFileName + ".xml";
		}
	}

	/**
	 * The registry key is the name as passed, before any ".xml" suffix, so the same string always
	 * returns the same instance.
	 */
	public static IntentTargetHistory getInstance(Context context1, String s)
	{
		IntentTargetHistory intenttargethistory;
		synchronized(sRegistryLock)
		{
			intenttargethistory = (IntentTargetHistory)sRegistries.get(s);
			if(intenttargethistory == null)
			{
				intenttargethistory = new IntentTargetHistory(context1, s);
				sRegistries.put(s, intenttargethistory);
			}
			synchronized(intenttargethistory.lock)
			{
				// Start loading the history file once
				if(intenttargethistory.readPending && intenttargethistory.historyChanged)
				{
					intenttargethistory.readPending = false;
					intenttargethistory.historyRead = true;
					if(!TextUtils.isEmpty(intenttargethistory.historyFileName))
						sExecutor.execute(new LoadHistoryTask(intenttargethistory, (byte)0));
				}
			}
		}
		return intenttargethistory;
	}

	/**
	 * Records a choice, prunes, queues a save and re-sorts, all under lock.
	 */
	private boolean addHistoricalRecord(ComponentTimeWeight componenttimeweight)
	{
		synchronized(lock)
		{
			boolean flag = historicalRecords.add(componenttimeweight);
			if(flag)
			{
				historyChanged = true;
				pruneHistory();
				synchronized(lock)
				{
					// Precondition: getInstance must have started the history load first,
					// otherwise this throws.
					if(!historyRead)
					{
						throw new IllegalStateException("No preceding call to #readHistoricalData");
					}
					// The save clears historyChanged and re-arms readPending for a later
					// getInstance.
					if(historyChanged)
					{
						historyChanged = false;
						readPending = true;
						if(!TextUtils.isEmpty(historyFileName))
						{
							sExecutor.execute(new SaveHistoryTask(this, (byte)0));
						}
					}
				}
				sortActivities();
			}
			return flag;
		}
	}

	/**
	 * Does nothing, and notifies no observers, when there is no sorter or no activities.
	 */
	final void sortActivities()
	{
		synchronized(lock)
		{
			if(sorter != null && !activities.isEmpty())
			{
				ListCallback callback = sorter;
				Intent intent1 = intent;
				List list = activities;
				List list1 = Collections.unmodifiableList(historicalRecords);
				callback.onListsReady(list, list1);
				notifyChanged();
			}
		}
	}

	/**
	 * Drops the oldest records from the front: with 53 records and a limit of 50, three removals
	 * at index 0. Callers hold lock.
	 */
	final void pruneHistory()
	{
		List list = historicalRecords;
		int history;
		history = list.size() - historySize;
		if(history > 0)
		{
			historyChanged = true;
			for(int i = 0; i < history; i++)
			{
				list.remove(0);
			}
		}
	}

	public final int getActivityCount()
	{
		int i;
		synchronized(lock)
		{
			i = activities.size();
		}
		return i;
	}

	/**
	 * Compares ResolveInfo by reference and returns -1 when none is the same object.
	 */
	public final int getActivityIndex(ResolveInfo resolveInfo)
	{
		int j;
		List list;
		int i;
		list = activities;
		j = list.size();
		i = 0;
		while(i < j)
		{
			if(((WeightedResolveInfo)list.get(i)).resolveInfo == resolveInfo)
				return i;
			++i;
		}

		return -1;
	}

	public final ResolveInfo getActivity(int i)
	{
		synchronized(lock)
		{
			ResolveInfo resolveinfo = ((WeightedResolveInfo)activities.get(i)).resolveInfo;
			return resolveinfo;
		}
	}

	/**
	 * Re-setting the same Intent object does nothing. A null intent clears the list and notifies.
	 * Otherwise the matches are queried and sorted, which notifies only if some were found.
	 */
	public final void setIntent(Intent intent1)
	{
		synchronized(lock)
		{
			if(intent != intent1)
			{
				intent = intent1;
				activities.clear();
				if(intent == null)
				{
					notifyChanged();
				} else
				{
					PackageManager packagemanager = context.getPackageManager();
					List list = packagemanager.queryIntentActivities(intent1, 0);
					int i = list.size();
					for(int j = 0; j < i; j++)
					{
						ResolveInfo resolveinfo = (ResolveInfo)list.get(j);
						activities.add(new WeightedResolveInfo(this, resolveinfo));
					}

					sortActivities();
				}
			}
		}
	}

	public final void setOnChooseActivityListener(PlaybackCondition alarmSettingsIntentHandler)
	{
		listener = alarmSettingsIntentHandler;
	}

	/**
	 * Builds an explicit copy of the intent aimed at the chosen component. If a listener is set
	 * and reports ready, null is returned and no record is added. Otherwise a record of weight 1.0
	 * is stored.
	 */
	public final Intent chooseActivity(int i)
	{
		WeightedResolveInfo weightedresolveinfo = (WeightedResolveInfo)activities.get(i);
		ComponentName componentname = new ComponentName(weightedresolveinfo.resolveInfo.activityInfo.packageName, weightedresolveinfo.resolveInfo.activityInfo.name);
		Intent intent1 = new Intent(intent);
		intent1.setComponent(componentname);
		if(listener != null)
		{
			new Intent(intent1);
			if(listener.isReady())
				return null;
		}
		addHistoricalRecord(new ComponentTimeWeight(componentname, System.currentTimeMillis(), 1.0F));
		return intent1;
	}

	public final ResolveInfo getDefaultActivity()
	{
		synchronized(lock)
		{
			if(!activities.isEmpty())
			{
				ResolveInfo resolveinfo = ((WeightedResolveInfo)activities.get(0)).resolveInfo;
				return resolveinfo;
			} else
			{
				return null;
			}
		}
	}

	/**
	 * The weight is the first entry's weight minus the chosen one's, plus 5: with 3.0 and 1.0 that
	 * gives 7.0. Choosing index 0 gives 5.0.
	 */
	public final void setDefaultActivity(int i)
	{
		WeightedResolveInfo weightedresolveinfo = (WeightedResolveInfo)activities.get(i);
		WeightedResolveInfo weightedresolveinfo1 = (WeightedResolveInfo)activities.get(0);
		float weight;
		if(weightedresolveinfo1 != null)
		{
			weight = (weightedresolveinfo1.weight - weightedresolveinfo.weight) + 5F;
		} else
		{
			weight = 1.0F;
		}
		ComponentName componentname = new ComponentName(weightedresolveinfo.resolveInfo.activityInfo.packageName, weightedresolveinfo.resolveInfo.activityInfo.name);
		addHistoricalRecord(new ComponentTimeWeight(componentname, System.currentTimeMillis(), weight));
	}
}
