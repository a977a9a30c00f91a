// Stand-in for the com.ant.liao GIF view library: the image type passed to GifView.a.
package com.ant.liao;

public enum f {
	WAIT_FINISH, SYNC_DECODER, COVER
}
