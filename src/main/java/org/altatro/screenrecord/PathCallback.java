/*
 * Receives the directory path the picker held when its confirm button was pressed.
 */
package org.altatro.screenrecord;

public interface PathCallback {
	void onPathSelected(String path);
}
