package org.obvivex.libnativemanager;

/**
 * One native ad view that a native layout rotates through: it loads its ad, shows or hides it,
 * links to the next view of the ring and plays the light sweep over the card.
 * The ad views name some steps differently (show or showAd, destroy or releaseAd,
 * startLightAnimation or playLightAnimation); each view writes one name and answers to both.
 */
public interface NatvieAdManagerInterface {
    /** Where the ad stands in the app. */
    enum ADState {
        HOMETOP, EXIT, SHARE, BANNER, CHARGE, SAVE, BACK
    }

    void loadAd();

    boolean getIsSuccess();

    boolean getIsShow();

    void setNextButtonAdManager(NatvieAdManagerInterface nextAdManager);

    NatvieAdManagerInterface getNextButtonAdManager();

    String getClassName();

    void setBigImageLightShow(boolean show);

    default void showAd() {
        show();
    }

    default void show() {
        showAd();
    }

    default void hideAd() {
        hide();
    }

    default void hide() {
        hideAd();
    }

    /** Lets go of the loaded ad. */
    default void destroyAd() {
        releaseAd();
    }

    default void releaseAd() {
        destroy();
    }

    default void destroy() {
    }

    /** Plays the light sweep again, with the big-image light as last set. */
    default void refreshAd() {
        startLightAnimation();
    }

    default void startLightAnimation() {
        playLightAnimation();
    }

    default void playLightAnimation() {
    }
}
