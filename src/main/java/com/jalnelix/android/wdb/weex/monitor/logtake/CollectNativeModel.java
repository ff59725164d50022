/*
 * Serializable model with no fields or methods of its own.
 */
package com.jalnelix.android.wdb.weex.monitor.logtake;

import java.io.Serializable;

public class CollectNativeModel implements Serializable{

}
