/*
 * Stand-in for dkplayer's player-ijk module, which no registry serves: hands on to dkplayer's own
 * MediaPlayer-based player.
 */
package xyz.doikki.videoplayer.ijk;

import xyz.doikki.videoplayer.player.AndroidMediaPlayerFactory;

public class IjkPlayerFactory {
    public static AndroidMediaPlayerFactory create() {
        return AndroidMediaPlayerFactory.create();
    }
}
