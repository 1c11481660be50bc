/*
 * Carries a Uri and a long event type as public fields set at construction.
 */
package com.syvotix.cfph.library.events;

import android.net.Uri;

public class ImageDataEvent {
	public long EventType = -1 ;
	public Uri Target;
	
	public ImageDataEvent(Uri target,long etype)
	{
		Target = target;
		EventType = etype;
	}
}
