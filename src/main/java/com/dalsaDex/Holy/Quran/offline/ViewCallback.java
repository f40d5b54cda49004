/*
 * Receives the host activity and view on attach, then a dismissal notice.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.app.Activity;
import android.view.View;

public interface ViewCallback
{
	void onAttached(Activity activity, View view);


	void onDismissed();
}
