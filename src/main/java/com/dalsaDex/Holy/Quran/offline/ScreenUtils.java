/*
 * Decides whether the display counts as small by its pixel height, reading metrics from an
 * Activity's window when it can and otherwise from the context's resources.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class ScreenUtils
{
	public static boolean isSmallScreen(Context context)
	{
		boolean result;
		DisplayMetrics metrics;

		metrics = new DisplayMetrics();

		if ( context != null )
		{
			if ( context instanceof Activity )
			{
				( (Activity) context ).getWindowManager().getDefaultDisplay().getMetrics( metrics );
			}
			else
			{
				Resources res = context.getResources();
				metrics = new DisplayMetrics();
				// If resources are null, metrics stays a fresh DisplayMetrics with zero height, so
				// the check below reports small.
				if ( res != null )
				{
					metrics = res.getDisplayMetrics();
				}
			}
		}

		// Without a context or metrics the screen is not treated as small
		result = context != null
				&& metrics != null
				&& metrics.heightPixels <= 500;

		// The threshold is inclusive: a height of 500 pixels counts as small, 501 does not.
		return result;
	}
}
