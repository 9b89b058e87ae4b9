package cn.tormerio.base.utilities;

/**
 * Told the outcome of a picture upload: its url, or that no picture could be had.
 */
public interface PhotoResultCallback {

	void backImagFile();

	void backImagUrl(String url);
}
