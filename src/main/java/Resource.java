/**
 * Holds integer ids for resources, grouped by prefix: TXT_ for text, BIN_ for binary data, IM_ for
 * images and SND_ for sounds. The same number appears in more than one group, since TXT_EN,
 * SND_START and MAX_SOUND are all 0, so a value names a resource only together with its group. The
 * image ids are not consecutive.
 */
public class Resource
{
    public static final int TXT_EN = 0;
    public static final int BIN_FONT_INFO = 1;
    public static final int IM_FONT = 4;
    public static final int IM_LOGO = 7;
    public static final int IM_ONLINE = 8;
    public static final int IM_OFFLINE = 9;
    public static final int IM_ICON_CHECKBOX_EMPTY = 10;
    public static final int IM_ICON_CHECKBOX_FULL  = 11;
    public static final int IM_HOME = 12;
    public static final int IM_MESSAGES = 14;
    public static final int IM_FRIENDS = 16;
    public static final int IM_NEWS = 18;
    public static final int IM_PHOTOS = 20;
    public static final int IM_SETTINGS = 22;
    public static final int IM_REFRESH = 24;
    public static final int IM_CIRCLE = 26;
    public static final int IM_WARNING = 27;
    public static final int IM_INFO = 28;
    public static final int IM_LIKE = 30;
    public static final int IM_COMMENT = 31;
    public static final int IM_PICTURE_FILE = 32;
    public static final int IM_AUDIO_FILE = 33;
    public static final int IM_VIDEO_FILE = 34;
    public static final int IM_FILE = 35;
    public static final int IM_ADD_PHOTO = 36;
    public static final int IM_CAPTION = 37;
    public static final int IM_CAPTION_ICON = 38;
    public static final int IM_SOFTKEY_LEFT = 39;
    public static final int IM_SOFTKEY_RIGHT = 40;
    public static final int IM_LOADING = 41;
    /**
     * IM_AVATARS sits far above the other image ids.
     */
    public static final int IM_AVATARS = 200;
    public static final int SND_START = 0;
    public static final int MAX_SOUND = 0;
    
}
