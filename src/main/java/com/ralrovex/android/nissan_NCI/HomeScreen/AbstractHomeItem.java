/*
 * Empty abstract base type with no members or behavior of its own.
 */
package com.ralrovex.android.nissan_NCI.HomeScreen;

public abstract class AbstractHomeItem
{
}
