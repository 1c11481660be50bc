package com.syvotix.cfph.library.photup;

/**
 * A folder (bucket) of the MediaStore's images. The bucket of all photos has a null id.
 */
public class MediaStoreBucket {

	/**
	 * Null for the all-photos bucket that MediaStoreBucketsAsyncTask puts first.
	 */
	private final String mBucketId;
	private final String mBucketName;

	public MediaStoreBucket(String id, String name) {
		mBucketId = id;
		mBucketName = name;
	}

	public String getId() {
		return mBucketId;
	}

	/**
	 * The label the bucket spinner shows.
	 */
	@Override
	public String toString() {
		return mBucketName;
	}
}
