/*
 * Callback interface that receives a finished Task through one method.
 */
package com.lanveria.ivip.red.helpers;

public interface OnTaskCompleteListener {
	void onTaskComplete(Task task);
}
