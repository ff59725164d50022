// Stand-in for the maker's video player library: player options, play states and the state listener.
package com.jalnelix.android.lib.vdplayer.view;

public class VDVideoView {

    public enum PlayerType { EXO_PLAYER }

    public enum RenderType { TEXTURE_VIEW }

    public enum DecodeType { HARDWARE }

    public static class Config {
        public PlayerType playerType;
        public RenderType renderType;
        public DecodeType decodeType;
        public boolean keepScreenOn;

        public static Config createDefault() {
            return new Config();
        }

        public Config setPlayerType(PlayerType playerType) {
            this.playerType = playerType;
            return this;
        }

        public Config setRenderType(RenderType renderType) {
            this.renderType = renderType;
            return this;
        }

        public Config setKeepScreenOn(boolean keepScreenOn) {
            this.keepScreenOn = keepScreenOn;
            return this;
        }

        public Config setDecodeType(DecodeType decodeType) {
            this.decodeType = decodeType;
            return this;
        }
    }

    /** A play state; COMPLETE is where stop() or the end of the media leaves the player. */
    public static class PlayStateParams {
        public static final int IDLE = 0, PREPARING = 1, PLAYING = 2, PAUSED = 3, COMPLETE = 4, ERROR = 5;
        public final int state;

        public PlayStateParams(int state) {
            this.state = state;
        }

        public boolean isPreparing() {
            return state == PREPARING;
        }

        public boolean isPlaying() {
            return state == PLAYING;
        }

        public boolean isPause() {
            return state == PAUSED;
        }

        public boolean isComplete() {
            return state == COMPLETE;
        }
    }

    public interface OnStateListener {
        void beforeStateChange(PlayStateParams oldState, PlayStateParams newState);

        void onStateChange(PlayStateParams oldState, PlayStateParams newState);

        void onBufferingStart();

        void onBufferingEnd();

        void onError(int frameworkError, int implError);
    }
}
