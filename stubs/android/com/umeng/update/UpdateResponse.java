/* Stand-in for the Umeng update SDK: a plain local replacement, see README. */
package com.umeng.update;

/** Details of an available update. The stand-in never has one, so none is ever made. */
public class UpdateResponse {

	UpdateResponse() {
	}
}
