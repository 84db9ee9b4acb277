/**
 * Holds build-time flags and fixed values on top of the shared default constants.
 */
public class Constants implements DefaultConstants {

    static final int KEY_IGNORE = -10;
    static final String ICON_SIZE = "52x52";

    static final boolean USE_PROGUARD = false;

    static final boolean HAS_THUMBNAILS = false;

    static final boolean IMAGES_USE_LEFT_TOP_ANCHOR = true;
}//end class Constants
