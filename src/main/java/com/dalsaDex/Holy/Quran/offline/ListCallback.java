/*
 * Callback handing over two lists together once both are ready.
 */
package com.dalsaDex.Holy.Quran.offline;

import java.util.List;

public interface ListCallback
{
	void onListsReady(List first, List second);
}
