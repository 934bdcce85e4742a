package com.e2g2.E2G2.events;

import android.net.Uri;

/**
 * Broadcast so any view with photo upload ability can know the action and
 * the path / uri for newly selected image.
 * 
 */
public class PhotoAttachEvent {

	public int type;

	public String path;
	public Uri selectedImage;

	/**
	 * Path and selectedImage are stored separately, so either may be null depending on the source.
	 */
	public PhotoAttachEvent(int type, String path, Uri selectedImage) {
		this.type = type;
		this.path = path;
		this.selectedImage = selectedImage;
	}

}
