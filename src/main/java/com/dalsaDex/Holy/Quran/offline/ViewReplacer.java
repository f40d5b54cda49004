/*
 * Swaps a view in its parent for a freshly inflated layout at the same child position, returning
 * the new view, or null when the old view, inflater or parent is missing.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class ViewReplacer
{
	public static View replaceView(
			View oldView,
			int layoutRes)
	{
		LayoutInflater inflater;
		ViewGroup parent;
		int index;
		View newView;
		
		newView = null;
		
		if ( oldView == null )
		{
			return newView;
		}

		inflater = (LayoutInflater) oldView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if ( inflater == null )
		{
			return newView;
		}

		parent = (ViewGroup) oldView.getParent();
		if ( parent == null )
		{
			return newView;
		}

		// The index is read before removal so the new view can take the same slot; a view at index
		// 2 is replaced at index 2.
		index = parent.indexOfChild(oldView);
		parent.removeView(oldView);
		newView = inflater.inflate(layoutRes, parent, false);
		parent.addView(newView, index);

		return newView;
	}
}
