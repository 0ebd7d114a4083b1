/*
 * Groups an Android MediaPlayer with the ImageView it drives and a Boolean flag.
 */
package com.pridanor.mt.common.entity;

import android.media.MediaPlayer;
import android.widget.ImageView;

public class MediaPlayerRecord {

	public MediaPlayer mediaPlayer;

	public Boolean isRight;

	public ImageView mediaPlayerView;

}
