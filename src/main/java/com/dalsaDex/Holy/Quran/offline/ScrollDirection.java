/*
 * Three scroll states: none, downward and upward.
 */
package com.dalsaDex.Holy.Quran.offline;

public enum ScrollDirection
{
	NONE,
	DOWN,
	UP
}
