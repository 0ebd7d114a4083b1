/*
 * Parcelable holder for a list of image paths. writeToParcel writes the list as a string list, and
 * CREATOR reads it back, in the same order, into a new entity's list.
 */
package com.pridanor.mt.common.utils.photo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个相册目录下的图片路径列表, 通过 Intent 传给 ImgsActivity
 */
public class FileTraversalEntity implements Parcelable {

	/** 图片文件路径 */
	public List<String> filecontent = new ArrayList<String>();

	public FileTraversalEntity() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringList(filecontent);
	}

	public static final Parcelable.Creator<FileTraversalEntity> CREATOR = new Parcelable.Creator<FileTraversalEntity>() {
		@Override
		public FileTraversalEntity createFromParcel(Parcel source) {
			FileTraversalEntity entity = new FileTraversalEntity();
			// readStringList fills an existing list, which is why the field is created non-null
			// when the entity is built.
			source.readStringList(entity.filecontent);
			return entity;
		}

		@Override
		public FileTraversalEntity[] newArray(int size) {
			return new FileTraversalEntity[size];
		}
	};
}
