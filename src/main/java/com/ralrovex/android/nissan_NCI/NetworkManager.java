/*
 * Empty class with no members, holding no state or behaviour.
 */
package com.ralrovex.android.nissan_NCI;

public class NetworkManager {
}
