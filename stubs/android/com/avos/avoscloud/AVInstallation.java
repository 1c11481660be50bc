/* Stand-in for the AVOS Cloud SDK (push installation): a plain local replacement, see README. No push arrives. */
package com.avos.avoscloud;

/** This device's push registration: there is no push service here, so saving it changes nothing. */
public class AVInstallation {

	private static final AVInstallation current = new AVInstallation();

	private AVInstallation() {
	}

	public static AVInstallation getCurrentInstallation() {
		return current;
	}

	public void saveInBackground() {
	}
}
